/*
 * Shows the table of contents of one newspaper issue as a two-level list. Each section row carries
 * a heading and its own nested list of article titles, and tapping a title opens
 * NewsDetailsActivity. The activity calls loadPaperCatalogDatas with an issue id. The answer is
 * parsed on OkHttp's background thread into newsPaperBeans, and setUpDatas then binds the list on
 * the UI thread. setUpDatas uses the RecyclerView found in onCreateView, so a load should only
 * finish after the view exists.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvolia.blinddate.Home.Bean.NewsPaperBean;
import com.obvolia.blinddate.Home.Bean.NewsPaperPointBean;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsOrderFragment extends BaseFragment {
    /**
     * Kept so initViews can look up child views after inflation.
     */
    private View view;
    private MultiTypeAdapter allAdapter;
    private RecyclerView allRecyclerView;
    /**
     * Filled by the network callback and handed to the adapter only in setUpDatas; a fresh list
     * replaces it whenever page is 1.
     */
    private List<NewsPaperBean> newsPaperBeans;
    /**
     * While this is 1, each load starts a new list; any other value would make the loop append to
     * the existing one.
     */
    private int page = 1;

    public NewsOrderFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_order, container, false);
        initViews();
        return view;
    }

    /**
     * Only the RecyclerView is found here; its layout manager and adapter are set later, once data
     * has arrived.
     */
    private void initViews() {
        allRecyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so each finished load
     * rebinds the whole list; it touches views, so callers must run it on the UI thread.
     */
    private void setUpDatas() {
        allAdapter = new MultiTypeAdapter();
        allAdapter.setItems(newsPaperBeans);
        allAdapter.register(NewsPaperBean.class, new PaperViewAllBinder());
        allRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        allRecyclerView.setAdapter(allAdapter);
        allAdapter.notifyDataSetChanged();
    }


    /**
     * Outer row binder: one row per NewsPaperBean, with numString as the heading and the bean's
     * points shown in a nested list.
     */
    public class PaperViewAllBinder extends ItemViewBinder<NewsPaperBean, PaperViewAllBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_news_paper_all, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsPaperBean item) {
            // Holders are recycled, so each bind swaps this item's points into the holder's inner
            // adapter; otherwise a reused row would keep the previous section's articles.
            holder.tv_title.setText(item.numString);
            holder.adapter.setItems(item.points);
            holder.adapter.notifyDataSetChanged();
        }

        /**
         * The inner adapter and its NewsViewBinder are created once per holder, not on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView recyclerView;
            private TextView tv_title;
            private MultiTypeAdapter adapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_title = itemView.findViewById(R.id.tv_title);
                adapter = new MultiTypeAdapter();
                adapter.register(NewsPaperPointBean.class, new NewsViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);

            }
        }
    }

    /**
     * Inner binder: one clickable title per NewsPaperPointBean.
     */
    public class NewsViewBinder extends ItemViewBinder<NewsPaperPointBean, NewsViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_news_paper, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsPaperPointBean item) {
            holder.tv_title.setText(item.title);
            // The listener is replaced on every bind so a recycled row opens the article it
            // currently shows, captured through item.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewsDetailsActivity.class);
                    // All three ids are sent as strings under the same keys NewsPaperFragment uses
                    // for web links, so NewsDetailsActivity receives the same extras from either
                    // path.
                    intent.putExtra("newsId",String.valueOf(item.targetId));
                    intent.putExtra("categoryId",String.valueOf(item.catalogId));
                    intent.putExtra("type",String.valueOf(item.type));
                    startActivity(intent);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout_item;
            TextView tv_title;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layout_item = itemView.findViewById(R.id.layout_item);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * 获取期刊版目
     */
    public void loadPaperCatalogDatas(String id) {
        // The issue id travels only in the path; the POST body is empty, and the bearer value
        // comes from token, which this class does not declare and so inherits.
        String url = AllUrl.HOST + "api/Newspaper/GetNewsPaperInfoById/" + id;
        OkHttpClient client = new OkHttpClient();
        //封装参数
        MediaType mediaType = MediaType.parse("application/json");
        Log.i("i", url +"报纸栏目");

        //创建Request
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(mediaType, ""))
                .build();
        //创建Call
        Call call = client.newCall(request);
        //执行Call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // With no body the callback ends silently and the list keeps its old contents.
                if (response.body() != null) {
                    //得到返回的数据
                    String data = null;
                    try {
                        // string() consumes the body, so it is read exactly once here, still on
                        // the background thread.
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    //数据解析
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", "报纸栏目" + data);
                    // optInt gives 0 when code is missing, so such an answer falls through to the
                    // error toast.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");
                    // Fetched once and reused both to post to the UI thread and as the toast
                    // context.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    //311代表获取成功了
                    if (code == 311) {
                        Log.i("i", String.valueOf(jsonObject));
                        JSONArray rowsArr = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        // A new list is created, not the old one cleared, so the adapter still
                        // showing the previous issue is not changed from this background thread.
                        if (page == 1) {
                            newsPaperBeans = new ArrayList<>();
                        }
                        for (int i = 0; i < rowsArr.length(); i++) {
                            JSONObject newsObj = rowsArr.optJSONObject(i);
                            //Gson解析
                            NewsPaperBean newsPaperBean = gson.fromJson(newsObj.toString(), NewsPaperBean.class);
                            newsPaperBeans.add(newsPaperBean);
                        }
                        //刷新
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //进行添加适配器
                                setUpDatas();
                            }
                        });
                    } else {
                        // Any other code shows the server's msg text as a short toast on the UI
                        // thread.
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }
}
