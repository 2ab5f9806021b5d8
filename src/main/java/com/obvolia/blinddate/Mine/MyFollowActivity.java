/*
 * Shows a paged list of users filtered on IsBlackList equal to "1" and lets the user take one off
 * that list. loadBlackListDatas posts paging options with that filter to the MyFriendListView
 * GetPageData endpoint. On the UI thread it then fills blackListBeans and binds or refreshes the
 * adapter. The page field is shared: the refresh and load-more listeners set it, and the error
 * paths step it back. A long press asks for confirmation, then loadRemoveBlackDatas posts
 * IsBlackList "0" with the row's Id and reloads from page 1 when the reply code is 311.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Company.Bean.CompanyOneBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class MyFollowActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private RefreshLayout refreshLayout;

    /**
     * The 1-based page sent with the next request; page 1 rebuilds the list and higher pages
     * append to it.
     */
    private int page = 1; // 第一页
    /**
     * Stays null until the first successful reply binds an adapter.
     */
    private BlackListViewAdapt adapt;

    /**
     * Starts as an empty list and is replaced by a new list whenever a page 1 reply arrives; later
     * pages append to it.
     */
    private List<CompanyOneBean> blackListBeans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadBlackListDatas();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes blackListBeans directly. This matches the rows on screen
                // because the bound adapter holds this same list object.
                final CompanyOneBean bean = blackListBeans.get(position);
                Log.i("i", String.valueOf(position));
                new AlertDialog.Builder(MyFollowActivity.this)
                        .setTitle(null)
                        .setMessage("确定要从黑名单中移除吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button sends the removal; the cancel button
                                // just closes the dialog.
                                loadRemoveBlackDatas(String.valueOf(bean.Id));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                return true;
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_my_follow);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = findViewById(R.id.list_view);

        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // The header is closed at once rather than when the reply comes.
                MyFollowActivity.this.refreshLayout.finishRefresh(0);
                loadBlackListDatas();
                Log.i("i", "刷新");

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Always moves one page forward; if the request then fails, the failure path steps
                // it back.
                page = page + 1;
                loadBlackListDatas();
                Log.i("i", "加载更多");
            }
        });

    }

    private void setUpDatas() {

        adapt = new BlackListViewAdapt(blackListBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * Builds the paging request from the current page and posts it asynchronously with the bearer
     * token from BaseActivity. On a 200 code it merges the returned rows into blackListBeans on
     * the UI thread; on any error it shows a toast and rolls the page back.
     */
    private void loadBlackListDatas() {

        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //定义Json格式数据
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonData = new JSONObject();
        try {
            // Values go out as JSON strings. wheres is a JSON text string holding the IsBlackList
            // filter, and rows are sorted by Id in descending order, 30 per page.
            jsonData.put("page", String.valueOf(page));
            jsonData.put("wheres", "[{'name':'IsBlackList','value':'1','displaytype':'text'}]");
            jsonData.put("rows", "30");
            jsonData.put("order", "desc");
            jsonData.put("sort", "Id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/MyFriendListView/GetPageData");
        Log.i("i", String.valueOf(jsonData));
        okhttp3.Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/MyFriendListView/GetPageData")
                .post(RequestBody.create(JSON, String.valueOf(jsonData)))
                .build();
        //发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so the UI work is posted to the main
                // thread.
                runOnUiThread(() -> {
                    Toast.makeText(MyFollowActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    // Example: a failed request for page 4 leaves page at 3, so the next load-more
                    // asks for page 4 again. Page 1 is never decremented.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read errors, and parse errors at 593, go through the same failure
                        // handling as network errors.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--ss" + result);
                    // optInt gives 0 when code is missing, which lands in the error branch along
                    // with every other code that is not 200.
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    if (code == 200) {
                        JSONArray list = json.optJSONArray("rows");
                        Gson gson = new Gson();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // page is read when this runnable runs on the UI thread, not when
                                // the reply arrived.
                                if (page == 1) {
                                    blackListBeans = new ArrayList<>();
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    CompanyOneBean bean = gson.fromJson(list.optJSONObject(i).toString(), CompanyOneBean.class);
                                    blackListBeans.add(bean);
                                }
                                // The footer stops offering load-more when a page returns fewer
                                // than 10 rows, for example 7; with 10 or more rows it stays
                                // enabled.
                                if (list.length() < 10) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // A new list object from page 1, or no adapter yet, needs a
                                // freshly bound adapter. Otherwise the current adapter already
                                // sees the appended rows and only needs notifying.
                                if (page == 1 || adapt == null) {
                                    adapt = new BlackListViewAdapt(blackListBeans);
                                    listView.setAdapter(adapt);
                                }
                                adapt.notifyDataSetChanged();

                            }
                        });

                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(MyFollowActivity.this, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts IsBlackList "0" for the given Id. The list is reloaded only after a reply carrying
     * code 311; any other code shows the server's message.
     */
    private void loadRemoveBlackDatas(String Id) {

        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //定义Json格式数据
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonData = new JSONObject();
        try {
            // Both the flag and the Id are sent as JSON strings.
            jsonData.put("IsBlackList", "0");
            jsonData.put("Id", Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/Friends_Relationship/UpdateFriendBlack");
        Log.i("i", String.valueOf(jsonData));
        okhttp3.Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/Friends_Relationship/UpdateFriendBlack")
                .post(RequestBody.create(JSON, String.valueOf(jsonData)))
                .build();
        //发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--ss" + result);
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    // Only code 311 triggers the reload. page is reset on the UI thread, so
                    // loadBlackListDatas asks for the first page and builds a new list.
                    if (code == 311) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                page = 1;
                                loadBlackListDatas();
                            }
                        });

                    } else {
                        // For any other code the server's message is shown and the list is left as
                        // it is.
                        runOnUiThread(() -> Toast.makeText(MyFollowActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
            return;
        }
    }

    /**
     * Works over the list it is given without copying it, and uses row positions as item ids.
     */
    class BlackListViewAdapt extends BaseAdapter {
        private List<CompanyOneBean> list;

        public BlackListViewAdapt(List<CompanyOneBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when there is none to reuse; the ViewHolder kept in its
            // tag saves repeated lookups on recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFollowActivity.this).inflate(R.layout.item_company_1, null);
                holder = new ViewHolder();

                holder.layout_item = convertView.findViewById(R.id.layout_item);

                holder.layout_cer = convertView.findViewById(R.id.layout_cer);

                holder.iv_follow = convertView.findViewById(R.id.iv_follow);

                holder.iv_user = convertView.findViewById(R.id.iv_user);

                holder.tv_user = convertView.findViewById(R.id.tv_user);

                holder.tv_info = convertView.findViewById(R.id.tv_info);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CompanyOneBean bean = list.get(position);

            // The certification badge shows only when IsNameCertification equals 1. Every other
            // value hides it, which also resets recycled rows.
            if (bean.IsNameCertification == 1) {
                holder.layout_cer.setVisibility(View.VISIBLE);
            } else {
                holder.layout_cer.setVisibility(View.GONE);
            }


            if (bean.NickName != null) {
                holder.tv_user.setText(bean.NickName);
            }

            if (bean.TrueNickName != null) {
                holder.tv_user.setText(bean.TrueNickName);
            }

            // The avatar loads only for a non-empty path, which is joined to AllUrl.HOST.
            if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0) {

                Picasso.with(MyFollowActivity.this).load(AllUrl.HOST + bean.HeadImageUrl).into(holder.iv_user);

            }
            if (bean.NickName != null) {
                holder.tv_user.setText(bean.NickName);
            }

            // The summary joins the non-empty parts with " | ". Address "A", Age 25, an empty
            // Height and Qualifications "B" give "A | 25岁 | B".
            String str = "";
            if (bean.Address != null && bean.Address.length() > 0) {
                str = bean.Address;
            }

            if (String.valueOf(bean.Age) != null && String.valueOf(bean.Age).length() > 0) {

                if (str.length() > 0) {
                    str += " | " + String.valueOf(bean.Age) + "岁";
                } else {
                    str = String.valueOf(bean.Age) + "岁";
                }
            }


            if (bean.Height != null && bean.Height.length() > 0) {

                if (str.length() > 0) {
                    str += " | " + bean.Height;
                } else {
                    str = bean.Height;
                }
            }


            if (bean.Qualifications != null && bean.Qualifications.length() > 0) {

                if (str.length() > 0) {
                    str += " | " + bean.Qualifications;
                } else {
                    str = bean.Qualifications;
                }
            }
            holder.tv_info.setText(str);

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            RelativeLayout layout_cer;

            ImageView iv_user;
            ImageView iv_follow;

            TextView tv_user;
            TextView tv_info;
        }

    }
}
