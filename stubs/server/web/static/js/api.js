// Stand-in pages' helper: reads one row by Id from the stand-in API (port 9002 of this page's host) and builds links.
var API = 'http://' + location.hostname + ':9002/';

function loadRow(path, id, token, fill) {
  fetch(API + path, {
    method: 'POST',
    headers: {'Content-Type': 'application/json', 'Authorization': 'Bearer ' + token},
    body: JSON.stringify({page: '1', rows: '1', wheres: JSON.stringify([{name: 'Id', value: String(id), displaytype: 'text'}])})
  }).then(function (r) { return r.json(); }).then(function (j) {
    document.getElementById('links').innerHTML = '';
    if (j.rows && j.rows.length) fill(j.rows[0]); else show('info', j.code == 200 ? '没有找到' : j.message);
  }).catch(function (e) { show('info', '加载失败: ' + e); });
}

function show(id, text) {
  document.getElementById(id).textContent = text || '';
}

function link(href, text) {
  var a = document.createElement('a');
  a.href = href;
  a.textContent = text;
  document.getElementById('links').appendChild(a);
}
