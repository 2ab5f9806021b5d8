/*
 * Searches news by title and lists the matches; tapping one opens the news details screen. The
 * keyboard action and the search button both call search. search posts one request for up to 30
 * matches and replaces the earlier results when the reply arrives. Two lists are kept in step:
 * news holds the parsed beans used on tap, and rows holds the title and info maps that the
 * SimpleAdapter shows. Index i in one list always matches index i in the other.
 */
package com.obvolia.blinddate.Home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.NewsListBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索: 按标题搜索新闻 (新闻列表), 点击打开新闻详情
public class NewsSearchActivity extends BaseActivity {
    private EditText et_search;
    /**
     * Parsed results in display order; tap handling reads them by list position.
     */
    private final List<NewsListBean> news = new ArrayList<>();
    /**
     * Display maps for the SimpleAdapter, filled in the same loop as news so positions line up.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        et_search = findViewById(R.id.et_search);
        // Any editor action runs the search, and returning true consumes the event.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        findViewById(R.id.layout_search).setOnClickListener(v -> search());
        findViewById(R.id.layout_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.list_view);
        // Maps the title key to tv_title and the info key to tv_info in each row.
        adapter = new SimpleAdapter(this, rows, R.layout.item_news_search, new String[]{"title", "info"}, new int[]{R.id.tv_title, R.id.tv_info});
        listView.setAdapter(adapter);
        // The position is valid in news only because news and rows are cleared and filled
        // together.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            NewsListBean bean = news.get(position);
            Intent intent = new Intent(this, NewsDetailsActivity.class);
            intent.putExtra("newsId", String.valueOf(bean.Id));
            intent.putExtra("categoryId", String.valueOf(bean.CatalogId));
            intent.putExtra("type", String.valueOf(bean.Type));
            startActivity(intent);
        });
    }

    private void search() {
        String key = et_search.getText().toString().trim();
        // The key is trimmed first, so input made only of spaces is rejected here with no request.
        if (key.isEmpty()) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject mainData = new JSONObject();
        try {
            // First page only, 30 rows, highest OrderNum first; no further pages are ever asked
            // for.
            mainData.put("page", "1");
            mainData.put("rows", "30");
            mainData.put("sort", "OrderNum");
            mainData.put("order", "desc");
            // A single like condition on Title with the typed key.
            JSONObject where = new JSONObject().put("name", "Title").put("value", key).put("displaytype", "like");
            // wheres is sent as a JSON array encoded into a string, not as a nested array.
            mainData.put("wheres", new JSONArray().put(where).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(AllUrl.新闻列表, token, String.valueOf(mainData), jsonObject -> {
            // Old results are cleared as soon as any reply arrives, so an error reply also empties
            // the list.
            news.clear();
            rows.clear();
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            // A missing rows array simply adds nothing.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                NewsListBean bean = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), NewsListBean.class);
                news.add(bean);
                Map<String, String> row = new HashMap<>();
                row.put("title", bean.Title);
                // Info line is source and publish date separated by two spaces; a null field
                // appears as the text null.
                row.put("info", bean.Source + "  " + bean.PublishDate);
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
            // An empty result toasts "no matching news" on code 200; otherwise it toasts the
            // server's message.
            if (news.isEmpty()) {
                Toast.makeText(this, jsonObject.optInt("code") == 200 ? "没有找到相关新闻" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
