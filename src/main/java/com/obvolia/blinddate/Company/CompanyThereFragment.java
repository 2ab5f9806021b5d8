/*
 * Shows a paged, pull-to-refresh list of users fetched from a fans page-data endpoint, with row
 * buttons to follow or unfollow a user and to start a friend request. onCreateView inflates the
 * layout, wires the refresh layout and requests the current page; onResume requests again while
 * the list is still null or empty. loadFanListDatas posts the page number, parses the returned
 * rows on the UI thread, replaces the list on page 1 and appends to it on later pages. The follow
 * and unfollow calls change one entry of that same shared list by position and refresh the
 * adapter. Every network callback runs off the UI thread, so all view and list changes are posted
 * through runOnUiThread.
 */
package com.obvolia.blinddate.Company;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Company.Bean.CompanyThereBean;
import com.obvolia.blinddate.Home.AddFriendsActivity;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.WebActivity;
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

public class CompanyThereFragment extends BaseFragment {


    /**
     * Root view kept so initViews can look up its children after inflation.
     */
    private View view;

    private RelativeLayout layout_empty;
    private ListView listView;
    private RefreshLayout refreshLayout;

    /**
     * Shared with the adapter by reference; it stays null until the first page-1 response is
     * handled, and each page-1 response replaces it with a new list.
     */
    private List<CompanyThereBean> fanBeans;
    private FanListViewAdapt adapt;

    /**
     * One-based page number sent with each list request. Refresh resets it to 1, load-more
     * increments it before the request, and failure paths step it back.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The onResume that follows also requests data, because fanBeans is still null until a
        // response arrives, so the first display sends two page-1 requests.
        view = inflater.inflate(R.layout.fragment_company_there, container, false);

        initViews();
        loadFanListDatas();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing has been shown yet. A list that already has rows is kept when
        // the user comes back to this screen.
        if (fanBeans == null) {
            loadFanListDatas();
        } else {
            if (fanBeans.size() == 0) {
                loadFanListDatas();
            }
        }
    }

    private void initViews() {
        layout_empty = view.findViewById(R.id.layout_empty);
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response handler build a new list and adapter instead
                // of appending.
                page = 1;
                loadFanListDatas();
                Log.i("i", "刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; the failure paths lower it again so the
                // same page is asked for on the next attempt.
                page++;
                loadFanListDatas();
                Log.i("i", "加载更多");
            }
        });
    }

    //获取【粉丝列表】数据
    private void loadFanListDatas() {
        // Each call builds its own client and posts the current page value. The response decides
        // whether rows replace or extend fanBeans.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("wheres","[]");
            // The page size is sent as the string "10" and must match the 10 used below to detect
            // the last page.
            jsonObject.put("rows", "10");
            jsonObject.put("sort", "CreateDate");
            jsonObject.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/AppMyFans_View/GetPageData");
        Log.i("i", String.valueOf(jsonObject));
        // The bearer token comes from BaseFragment.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/AppMyFans_View/GetPageData")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject))).build();
        // enqueue runs the request off the UI thread, and both callbacks also arrive off it.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached, and the posted UI work
                // needs an Activity.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Step the page back so the next load-more asks for the failed page again. For
                    // example, if loading page 3 fails, page returns to 2 and the next load-more
                    // sends 3. Page 1 is never lowered.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null body nothing else runs, so the refresh and load-more indicators are
                // not finished on that path.
                if (response.body() != null) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read and parse errors reuse onFailure so the toast, indicator reset and
                        // page rollback happen the same way as for a network failure.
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

                    Log.i("i", "粉丝专区" + result);

                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    // A missing code reads as -1, so it takes the error branch and shows the
                    // server message.
                    int code = json.optInt("code",-1);
                    String message = json.optString("message");
                    if (code == 200) {
                        Log.i("i", String.valueOf(json));
                    } else {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                        return;
                    }

                    JSONArray rows = json.optJSONArray("rows");

                    // Gson maps each row object onto CompanyThereBean fields by name.
                    Gson gson = new Gson();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    // Page 1 starts a fresh list, and later pages append to the existing one.
                    // Parsing runs inside the UI-thread task so the list is only changed on that
                    // thread.
                    if (page == 1) {
                        fanBeans = new ArrayList<>();
                    }

                    for (int i = 0; i < rows.length(); i++) {
                        CompanyThereBean fanBean = gson.fromJson(rows.optJSONObject(i).toString(), CompanyThereBean.class);
                        fanBeans.add(fanBean);
                    }

                            refreshLayout.finishRefresh();
                            // A short page means the server has no more rows. For example, 7 rows
                            // on page 2 ends paging and shows the no-more-data footer, while
                            // exactly 10 rows allows another load-more.
                            if (rows.length() < 10) {
                                //第page+1页没有数据了。根据实际情况判断
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                            // The empty-state layout is visible only when no rows were loaded at
                            // all.
                            if (fanBeans.size() > 0) {
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                            // A new list was created for page 1, so a new adapter is bound to it.
                            // For later pages the adapter already holds the same list object, so
                            // notifying is enough.
                            if (page == 1) {
                                adapt = new FanListViewAdapt(fanBeans);
                                listView.setAdapter(adapt);
                            }
                            adapt.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds CompanyThereBean rows to item_company_2 views and wires each row's click, follow and
     * friend buttons to the fragment's request methods.
     */
    class FanListViewAdapt extends BaseAdapter {
        /**
         * The same list object as fanBeans, so appends and flag changes made by the fragment show
         * up after notifyDataSetChanged.
         */
        private List<CompanyThereBean> list;

        public FanListViewAdapt(List<CompanyThereBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled row views keep their child lookups in a ViewHolder stored as the tag, so
            // findViewById runs only when a row is first inflated.
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_company_2, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item = view.findViewById(R.id.layout_item);
                viewHolder.layout_cer = view.findViewById(R.id.layout_cer);
                viewHolder.iv_follow = view.findViewById(R.id.iv_follow);
                viewHolder.iv_collection = view.findViewById(R.id.iv_collection);
                viewHolder.iv_user = view.findViewById(R.id.iv_user);
                viewHolder.tv_user = view.findViewById(R.id.tv_user);
                viewHolder.tv_info = view.findViewById(R.id.tv_info);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Declared final so the click listeners below can capture this row's bean and
            // position.
            final CompanyThereBean fanBean = list.get(i);

            // Each flag counts as set only when it equals 1. Any other value takes the else
            // branch, so recycled views are always reset.
            if (fanBean.IsNameCertification == 1) {
                viewHolder.layout_cer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_cer.setVisibility(View.GONE);
            }

            if (fanBean.IsFriend == 1) {
                viewHolder.iv_follow.setImageResource(R.mipmap.home_follow_0);
            } else {
                viewHolder.iv_follow.setImageResource(R.mipmap.home_follow_1);
            }

            if (fanBean.IsFollow == 1) {
                viewHolder.iv_collection.setImageResource(R.mipmap.home_collection_0);
            } else {
                viewHolder.iv_collection.setImageResource(R.mipmap.home_collection_1);
            }

            // A non-empty image path is treated as relative to AllUrl.HOST. A null or empty path
            // loads the bundled user icon, which also replaces any image left on a recycled view.
            if (fanBean.HeadImageUrl != null && fanBean.HeadImageUrl.length() > 0){
                Picasso.with(getActivity()).load(AllUrl.HOST + fanBean.HeadImageUrl).into(viewHolder.iv_user);
            } else {
                Picasso.with(getActivity()).load(R.mipmap.user_icon).into(viewHolder.iv_user);
            }

            if (fanBean.NickName != null){
                viewHolder.tv_user.setText(fanBean.NickName);
            } else {
                viewHolder.tv_user.setText("");
            }

            // The info line joins the non-empty parts with " | ". For example, Address "A", Age
            // 25, a null Height and Qualifications "B" give "A | 25岁 | B".
            String addressStr = "";
            if (fanBean.Address != null && fanBean.Address.length() > 0){
                addressStr = fanBean.Address;
            }

            // String.valueOf never returns null or an empty string, so this condition holds for
            // any Age value and the age part is always added.
            if (String.valueOf(fanBean.Age) != null && String.valueOf(fanBean.Age).length() > 0){
                if (addressStr.length() > 0) {
                    addressStr = addressStr + " | " + String.valueOf(fanBean.Age) + "岁";
                } else {
                    addressStr = String.valueOf(fanBean.Age) + "岁";
                }
            }

            if (fanBean.Height != null && fanBean.Height.length() > 0) {
                if (addressStr.length() > 0) {
                    addressStr = addressStr + " | " + fanBean.Height;
                } else {
                    addressStr = fanBean.Height;
                }
            }

            if (fanBean.Qualifications != null && fanBean.Qualifications.length() > 0){
                if (addressStr.length() > 0) {
                    addressStr = addressStr + " | " + fanBean.Qualifications;
                } else {
                    addressStr = fanBean.Qualifications;
                }
            }

            viewHolder.tv_info.setText(addressStr);

            // Tapping the row opens the user detail web page, passing the row's CreateID as
            // userid.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid", String.valueOf(fanBean.CreateID));
                    intent.putExtra("title", "用户详情");
                    startActivity(intent);
                }
            });

            // The action follows the flag at tap time: 1 sends an unfollow, anything else sends a
            // follow. The row position is passed so the response can update that entry.
            viewHolder.iv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fanBean.IsFollow == 1) {
                        loadDelCollectionDatas(String.valueOf(fanBean.CreateID), i);
                    } else {
                        loadAddCollectionDatas(String.valueOf(fanBean.CreateID), i);
                    }
                }
            });

            viewHolder.iv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Friend requests start only for users not already marked as friends. For
                    // friends, a tap does nothing.
                    if (fanBean.IsFriend != 1) {
                        loadIsFriendDatas(String.valueOf(fanBean.CreateID));
                    }
                }
            });


            return view;
        }

        class ViewHolder {
            /**
             * Child views of one row, looked up once at inflation and reused when the row is
             * recycled.
             */
            RelativeLayout layout_item, layout_cer;
            ImageView iv_follow, iv_collection, iv_user;
            TextView tv_user, tv_info;
        }
    }

    //【添加关注】
    private void loadAddCollectionDatas(String userId, int position) {
        // Posts a follow request for userId and, when the response status is true, sets IsFollow
        // to 1 on the entry at position.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObjectA = new JSONObject();
        try {
            jsonObjectA.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The posted body is the bare UserId object; this MainData wrapper is only written to
            // the log.
            jsonObject.put("MainData", jsonObjectA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/App_UserFollows/AddFollow");
        Log.i("i", String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserFollows/AddFollow")
                .post(RequestBody.create(JSON, String.valueOf(jsonObjectA))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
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
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    Log.i("i", result);

                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    // A missing status reads as false, so the server message is shown as a toast
                    // and the row is left unchanged.
                    boolean status = json.optBoolean("status",false);
                    String message = json.optString("message");
                    if (status) {
                        Log.i("i", json + "点赞");
                        JSONObject data = json.optJSONObject("data");
                    } else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                        return;
                    }


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entry is found by the position captured when the row was tapped,
                            // in whatever list fanBeans holds when the response arrives.
                            CompanyThereBean fanBean = fanBeans.get(position);
                            fanBean.IsFollow = 1;
                            fanBeans.set(position, fanBean);
                            adapt.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    //【取消关注】
    private void loadDelCollectionDatas(String userId, int position) {
        // Mirrors the follow request against the DelFollow endpoint and, when the response status
        // is true, sets IsFollow to 0 on the entry at position.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObjectA = new JSONObject();
        try {
            jsonObjectA.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/App_UserFollows/DelFollow");
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserFollows/DelFollow")
                .post(RequestBody.create(JSON, String.valueOf(jsonObjectA))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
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
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    Log.i("i", result);

                    // Stop if the fragment has been detached, since the toast and the row update
                    // both need the Activity.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    boolean status = json.optBoolean("status",false);
                    String message = json.optString("message");
                    if (status) {
                        Log.i("i", json + "点赞");
                        JSONObject data = json.optJSONObject("data");
                    } else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                        return;
                    }


                    // The list and adapter are only changed on the UI thread, where the adapter
                    // reads them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CompanyThereBean fanBean = fanBeans.get(position);
                            fanBean.IsFollow = 0;
                            fanBeans.set(position, fanBean);
                            adapt.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    //【进入好友申请】
    private void loadIsFriendDatas(final String otherId) {
        // Asks the server whether a friend request to otherId may be sent, and opens
        // AddFriendsActivity with that id when it may.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObjectA = new JSONObject();
        try {
            jsonObjectA.put("UserId", otherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/Friend_AskFor/GetIsAskFor");
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/Friend_AskFor/GetIsAskFor")
                .post(RequestBody.create(JSON, String.valueOf(jsonObjectA))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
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
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    Log.i("i", result );
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    // A missing code reads as -1 and falls through to the final branch, which
                    // shows the server message as a toast.
                    int code = json.optInt("code" ,-1);
                    String message = json.optString("message");

                    // Code 311 carries the answer in status: true opens the friend-request screen,
                    // and false shows an already-applied notice.
                    if (code == 311 ) {
                        boolean status = json.optBoolean("status", false);
                        if (status) {
                            Intent intent = new Intent();
                            intent.setClass(activity, AddFriendsActivity.class);
                            intent.putExtra("friendsId", otherId);
                            startActivity(intent);
                        } else {
                            activity.runOnUiThread(() -> Toast.makeText(activity, "已经申请过，请勿重复添加", Toast.LENGTH_SHORT).show());
                        }

                        Log.i("i", String.valueOf(json));
                    }else if (code == 401 || code == 202){
                        clearLoginInfo();
                    } else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

}
