package com.obvolia.blinddate.Home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Home.Bean.HomeRecommandBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索: 按昵称搜索用户 (推荐列表), 点击打开用户详情
public class NewsSearchActivity extends BaseActivity {
    private EditText et_search;
    private final List<HomeRecommandBean> users = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        et_search = findViewById(R.id.et_search);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        findViewById(R.id.layout_search).setOnClickListener(v -> search());
        findViewById(R.id.layout_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.list_view);
        adapter = new SimpleAdapter(this, rows, R.layout.item_news_search, new String[]{"name", "info"}, new int[]{R.id.tv_title, R.id.tv_info});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
            intent.putExtra("userid", users.get(position).UserId);
            intent.putExtra("title", "用户详情");
            startActivity(intent);
        });
    }

    private void search() {
        String key = et_search.getText().toString().trim();
        if (key.isEmpty()) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject mainData = new JSONObject();
        try {
            mainData.put("page", "1");
            mainData.put("rows", "30");
            mainData.put("sort", "Id");
            mainData.put("order", "desc");
            JSONObject where = new JSONObject().put("name", "NickName").put("value", key).put("displaytype", "like");
            mainData.put("wheres", new JSONArray().put(where).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(AllUrl.HOST + "api/AppUserInfoAllView/GetPageData", token, String.valueOf(mainData), jsonObject -> {
            users.clear();
            rows.clear();
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                HomeRecommandBean bean = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), HomeRecommandBean.class);
                users.add(bean);
                Map<String, String> row = new HashMap<>();
                row.put("name", bean.NickName);
                row.put("info", (bean.WorkCityName == null ? "" : bean.WorkCityName + " | ") + bean.Age + "岁");
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
            if (users.isEmpty()) {
                Toast.makeText(this, jsonObject.optInt("code") == 200 ? "没有找到相关用户" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
