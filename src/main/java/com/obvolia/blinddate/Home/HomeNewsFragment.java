/*
 * Shows a paged news list for one category and lets the user open any item. The category comes
 * from the fragment arguments, and each page is fetched with an HTTP POST. Pull-to-refresh resets
 * `page` to 1 and load-more increments it. On a background thread the response is read and parsed
 * as JSON; on the UI thread the rows are converted into `newsListBean`, which is replaced on page
 * 1 and appended to otherwise. `setUpDatas` then rebuilds or refreshes the adapter, and a failed
 * load rolls `page` back. The adapter picks one of five row layouts per item, and a tap stores the
 * item in a history list kept by Hawk before opening the details screen.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Bean.NewsCategoryBean;
import com.obvolia.blinddate.Bean.NewsListBean;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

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

/**
 * 新闻列表Fragment页面
 */

public class HomeNewsFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initViews looks up the list and the refresh layout
     * inside it, so it must be assigned first.
     */
    private View view;
    private ListView listView;
    private NewsListViewAdapt adapt;

    /**
     * Every item loaded so far, across all pages. It is replaced by a new list when page 1 arrives
     * and appended to for later pages. The adapter holds this same list object, so appends show up
     * after notifyDataSetChanged.
     */
    private List<NewsListBean> newsListBean;
    /**
     * Category whose id filters the request and is passed on to the details screen from most row
     * layouts.
     */
    private NewsCategoryBean categoryBean;
    private RefreshLayout refreshLayout;
    /**
     * One-based number of the page to request next. It is reset to 1 on refresh, raised on
     * load-more, and lowered again when a page beyond the first fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_news, container, false);

        // The arguments must carry a Serializable under "categoryBean". It is read before
        // loadNewsListDatas because the request body uses categoryBean.id.
        categoryBean = (NewsCategoryBean)getArguments().getSerializable("categoryBean");

        // Views and listeners are set up before the first load, so the response can reach
        // refreshLayout and listView.
        initViews();
        loadNewsListDatas();

        return view;
    }

    private void initViews() {

        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);

        // Both a footer and a header are installed, so the same layout handles pull-to-refresh at
        // the top and load-more at the bottom.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the next successful response replace the list and
                // create a new adapter, instead of appending.
                page = 1;
                // The refresh header is closed at once with no delay; the reload keeps running in
                // the background, and its result appears when it arrives.
                HomeNewsFragment.this.refreshLayout.finishRefresh(0);
                loadNewsListDatas();
                Log.i("i", "刷新");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is sent. If the request fails, the failure
                // paths lower it again, so the same page is asked for on the next load-more.
                page += 1;
                loadNewsListDatas();
                Log.i("i", "加载更多");
            }
        });

    }

    /**
     * Must run on the UI thread after newsListBean is filled. On page 1 it binds a new adapter to
     * the fresh list. For later pages the existing adapter already points at the grown list, so
     * notifying it is enough.
     */
    private void setUpDatas() {

        if (page == 1) {
            adapt = new NewsListViewAdapt(newsListBean);
            listView.setAdapter(adapt);
        }
        // On page 1 this runs right after setAdapter; on later pages it is the only step that
        // makes the appended rows visible.
        adapt.notifyDataSetChanged();

    }

    /**
     * Posts the current page, category filter, page size and sort order as a JSON body, with the
     * bearer token field not declared in this class. The answer is handled asynchronously in the
     * callback below. Its success path calls setUpDatas; every other path except 401 closes the
     * load-more footer and may lower page.
     */
    private void loadNewsListDatas() {

        // A new client is built on every call, so no connection pool or settings are shared
        // between loads.
        OkHttpClient okHttpClient = new OkHttpClient();

        MediaType mediaType = MediaType.parse("application/json");
        JSONObject parms = new JSONObject();

        try {

            // The page number comes from the shared field at the moment of the call. For example,
            // two load-more gestures from page 1 send page 2, then page 3.
            parms.put("page", page);
            // The filter is a single-quoted JSON-like string built by concatenation, not a nested
            // JSONObject. For category id 7 it becomes
            // [{'name':'CatalogId','value':'7','displaytype':'text'}].
            parms.put("wheres",
                    "[{'name':'CatalogId','value':'" + String.valueOf(categoryBean.id) + "','displaytype':'text'}]");
            parms.put("rows","30");
            parms.put("sort", "OrderNum");
            parms.put("order", "desc");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint path is appended to the shared host constant, so AllUrl.HOST must end with
        // a slash.
        String url = AllUrl.HOST + "api/NewsView/GetPageList";

        Log.i("i", url);
        Log.i("i", String.valueOf(parms));

        // The body is the JSON object's string form, sent as application/json, with the token
        // prefixed by "Bearer ".
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(mediaType, String.valueOf(parms)))
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, which is why every UI change
        // below goes through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached, and nothing can be shown
                // then.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    // The page is rolled back only past the first page. A failed page 3 returns
                    // page to 2, so the next load-more asks for page 3 again, while a failed page
                    // 1 stays at 1.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body skips all handling, so no footer is closed and page is not rolled
                // back in that case.
                if (response.body() != null) {
                    String bodyString  = null;
                    try {
                        bodyString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body that cannot be read is handled like a network failure: toast,
                        // footer closed as failed, page rolled back.
                        onFailure(call, e);
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(bodyString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object is wrapped in an IOException so that it
                        // takes the same failure path.
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i", bodyString);

                    // optInt yields 0 when "code" is missing, which falls into the final else
                    // branch and shows msg (an empty string if "msg" is also missing).
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Checked only after parsing, so a response that arrives after the user left
                    // the screen is read but then dropped.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    if (code == 200) {

                        // The items of the page sit in the top-level "rows" array of the response.
                        final JSONArray rows = jsonObject.optJSONArray("rows");

                        Log.i("i", String.valueOf(jsonObject));

                        Gson gson = new Gson();


                        // Parsing and list changes run on the UI thread, so newsListBean is only
                        // modified on that thread, the same thread the adapter reads it from.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // A new list is needed for page 1, so a refresh replaces the earlier rows
                        // instead of adding duplicates below them.
                        if (page == 1) {
                            newsListBean = new ArrayList<>();
                        }

                        for (int i = 0; i < rows.length(); i++) {

                            // Each row is turned back into a string and mapped by Gson onto the
                            // bean's fields by name.
                            final NewsListBean listBean = gson.fromJson(rows.optJSONObject(i).toString(), NewsListBean.class);
                            newsListBean.add(listBean);
                        }

                                // The footer state depends on how many rows came back: 9 rows end
                                // load-more with no more data, while 10 or more (for example the
                                // 30 requested) leave load-more enabled.
                                if (rows.length() < 10) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // The adapter is updated only after the rows are added and the
                                // footer is settled.
                                setUpDatas();

                            }
                        });

                    } else if (code == 401) {

                        // A 401 marks the user as logged out and opens the login screen as a new
                        // task, clearing the back stack. The footer and page are left as they are.
                        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
                        Intent intent = new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        // Any other code shows the server's msg and takes the same footer and page
                        // rollback steps as a network failure.
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }

                }
            }
        });

    }

    /**
     * Adapter over a list of news beans that picks one of five layouts per row. Type decides the
     * video layout; otherwise CoverMode decides between no picture, left picture, big picture and
     * three pictures.
     */
    class NewsListViewAdapt extends BaseAdapter {


        /**
         * These constants are the view-type ids. ListView needs them to stay in the range 0 to
         * getViewTypeCount()-1.
         */
        private final int PicNo = 0;
        private final int PicLeft = 1;
        private final int PicBig = 2;
        private final int PicThere = 3;
        private final int PicVideo = 4;


        private RequestOptions options = new RequestOptions();
        List<NewsListBean> list;

        public NewsListViewAdapt(List<NewsListBean> list) {
            super();
            // Every cover image is loaded with corners rounded by 10 pixels. This replaces the
            // default options made in the field initializer.
            this.options = RequestOptions.bitmapTransform(new RoundedCorners(10));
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

        /**
         * Must equal the number of distinct values getItemViewType can return (0 to 4), so that
         * ListView keeps a separate recycle pool for each layout.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Type 2 is checked first and wins over CoverMode. An item with Type 2 and CoverMode 3
         * gets PicVideo. A non-video item with CoverMode 3, 2 or 1 gets three pictures, big or
         * left, and any other CoverMode, such as 0, gets PicNo.
         */
        @Override
        public int getItemViewType(int position) {
            NewsListBean model = list.get(position);
            if (model.Type == 2) {
                return PicVideo;
            }
            if (model.CoverMode == 3) {
                return PicThere;
            } else if (model.CoverMode == 2) {
                return PicBig;
            } else if (model.CoverMode == 1) {
                return PicLeft;
            } else {
                return PicNo;
            }
        }

        /**
         * The position doubles as the id, so ids are not stable when the list is replaced on
         * refresh.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each branch either inflates its layout and stores a ViewHolder in the view's tag, or
         * reuses a recycled view. Because views are recycled per view type, the tag of a reused
         * view holds the fields for the same layout.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final NewsListBean bean = list.get(i);
            // Only the holder fields that exist in the chosen layout are filled; for example,
            // iv_pic is left null in the PicNo layout.
            ViewHolder holder = null;

            int viewType = getItemViewType(i);

            Log.i("i", String.valueOf(viewType) + "类型");

            switch (viewType) {

                case PicNo:

                    // Inflating with a null parent means layout parameters from the item XML's
                    // root are not applied against the ListView.
                    if (view == null) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_0, null);
                        holder = new ViewHolder();
                        holder.tv_title = view.findViewById(R.id.tv_title);
                        holder.tv_info = view.findViewById(R.id.tv_info);
                        holder.layout_item = view.findViewById(R.id.layout_item);
                        holder.layout_advert = view.findViewById(R.id.layout_advert);
                        holder.tv_top = view.findViewById(R.id.tv_top);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    // Visibility is set both ways on every bind, so a recycled row does not keep
                    // the top badge or ad label of the item it showed before.
                    if (bean.IsTop == 1) {
                        holder.tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_top.setVisibility(View.GONE);
                    }
                    if (bean.IsAdvert == 1) {
                        holder.layout_advert.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_advert.setVisibility(View.GONE);
                    }

                    holder.tv_title.setText(bean.Title);
                    // The info line joins source, publish date and comment count with two spaces,
                    // and the count is followed by 评. For example, source S, date D and 12
                    // comments show as "S  D  12评".
                    holder.tv_info.setText(bean.Source + "  " + bean.PublishDate + "  " + String.valueOf(bean.CommentCount) + "评");

                    // A new listener is set on every bind so that it captures the bean of the
                    // current position instead of one left from a recycled row.
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveHistoryBeans(bean);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("newsId", String.valueOf(bean.Id));
                            // In this branch the category id comes from the item's own CatalogId;
                            // the other branches send the fragment's categoryBean.id.
                            intent.putExtra("categoryId", String.valueOf(bean.CatalogId));
                            intent.putExtra("type", String.valueOf(bean.Type));
                            startActivity(intent);

                        }
                    });

                    break;
                case PicLeft:

                    if (view == null) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_1, null);
                        holder = new ViewHolder();
                        holder.tv_title = view.findViewById(R.id.tv_title);
                        holder.tv_info = view.findViewById(R.id.tv_info);
                        holder.iv_pic = view.findViewById(R.id.iv_pic);
                        holder.layout_item = view.findViewById(R.id.layout_item);
                        holder.layout_advert = view.findViewById(R.id.layout_advert);
                        holder.tv_top = view.findViewById(R.id.tv_top);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    if (bean.IsTop == 1) {
                        holder.tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_top.setVisibility(View.GONE);
                    }
                    if (bean.IsAdvert == 1) {
                        holder.layout_advert.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_advert.setVisibility(View.GONE);
                    }

                    holder.tv_title.setText(bean.Title);
                    holder.tv_info.setText(bean.Source + "  " + bean.PublishDate + "  " + String.valueOf(bean.CommentCount) + "评");
                    // The cover path is appended to the host, so CoverUrl is treated as a path
                    // relative to the server.
                    Glide.with(getActivity())
                            .load(AllUrl.HOST + bean.CoverUrl)
                            .apply(options)
                            .into(holder.iv_pic);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveHistoryBeans(bean);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("newsId", String.valueOf(bean.Id));
                            // The details screen gets all three ids as strings.
                            intent.putExtra("categoryId", String.valueOf(categoryBean.id));
                            intent.putExtra("type", String.valueOf(bean.Type));
                            startActivity(intent);
                        }
                    });

                    break;
                case PicBig:
                    if (view == null) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_2, null);
                        holder = new ViewHolder();
                        holder.tv_title = view.findViewById(R.id.tv_title);
                        holder.tv_info = view.findViewById(R.id.tv_info);
                        holder.iv_pic = view.findViewById(R.id.iv_pic);
                        holder.layout_item = view.findViewById(R.id.layout_item);
                        holder.layout_advert = view.findViewById(R.id.layout_advert);
                        holder.tv_top = view.findViewById(R.id.tv_top);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    if (bean.IsTop == 1) {
                        holder.tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_top.setVisibility(View.GONE);
                    }
                    if (bean.IsAdvert == 1) {
                        holder.layout_advert.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_advert.setVisibility(View.GONE);
                    }

                    holder.tv_title.setText(bean.Title);
                    holder.tv_info.setText(bean.Source + "  " + bean.PublishDate + "  " + String.valueOf(bean.CommentCount) + "评");
                    Glide.with(getActivity())
                            .load(AllUrl.HOST + bean.CoverUrl)
                            .apply(options)
                            .into(holder.iv_pic);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveHistoryBeans(bean);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("newsId", String.valueOf(bean.Id));
                            intent.putExtra("categoryId", String.valueOf(categoryBean.id));
                            intent.putExtra("type", String.valueOf(bean.Type));
                            startActivity(intent);
                        }
                    });

                    break;
                case PicThere:
                    if (view == null) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_3, null);
                        holder = new ViewHolder();
                        holder.tv_title = view.findViewById(R.id.tv_title);
                        holder.tv_info = view.findViewById(R.id.tv_info);
                        holder.iv_pic_0 = view.findViewById(R.id.iv_pic_0);
                        holder.iv_pic_1 = view.findViewById(R.id.iv_pic_1);
                        holder.iv_pic_2 = view.findViewById(R.id.iv_pic_2);
                        holder.layout_item = view.findViewById(R.id.layout_item);
                        holder.layout_advert = view.findViewById(R.id.layout_advert);
                        holder.tv_top = view.findViewById(R.id.tv_top);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    if (bean.IsTop == 1) {
                        holder.tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_top.setVisibility(View.GONE);
                    }
                    if (bean.IsAdvert == 1) {
                        holder.layout_advert.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_advert.setVisibility(View.GONE);
                    }


                    holder.tv_title.setText(bean.Title);
                    holder.tv_info.setText(bean.Source + "  " + bean.PublishDate + "  " + String.valueOf(bean.CommentCount) + "评");

                    // The same CoverUrl is loaded into each of the three image slots.
                    Glide.with(getActivity())
                            .load(AllUrl.HOST + bean.CoverUrl)
                            .apply(options)
                            .into(holder.iv_pic_0);
                    Glide.with(getActivity())
                            .load(AllUrl.HOST + bean.CoverUrl)
                            .apply(options)
                            .into(holder.iv_pic_1);
                    Glide.with(getActivity())
                            .load(AllUrl.HOST + bean.CoverUrl)
                            .apply(options)
                            .into(holder.iv_pic_2);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveHistoryBeans(bean);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("newsId", String.valueOf(bean.Id));
                            intent.putExtra("categoryId", String.valueOf(categoryBean.id));
                            intent.putExtra("type", String.valueOf(bean.Type));
                            startActivity(intent);
                        }
                    });

                    break;
                case PicVideo:
                    if (view == null) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_4, null);
                        holder = new ViewHolder();
                        holder.tv_title = view.findViewById(R.id.tv_title);
                        holder.tv_info = view.findViewById(R.id.tv_info);
                        holder.iv_pic = view.findViewById(R.id.iv_pic);
                        holder.layout_item = view.findViewById(R.id.layout_item);
                        holder.layout_advert = view.findViewById(R.id.layout_advert);
                        holder.tv_top = view.findViewById(R.id.tv_top);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    if (bean.IsTop == 1) {
                        holder.tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_top.setVisibility(View.GONE);
                    }
                    if (bean.IsAdvert == 1) {
                        holder.layout_advert.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_advert.setVisibility(View.GONE);
                    }

                    holder.tv_title.setText(bean.Title);
                    // The video layout shows one cover, loaded the same way as the single-picture
                    // layouts.
                    Glide.with(getActivity())
                            .load(AllUrl.HOST + bean.CoverUrl)
                            .apply(options)
                            .into(holder.iv_pic);
                    holder.tv_info.setText(bean.Source + "  " + bean.PublishDate + "  " + String.valueOf(bean.CommentCount) + "评");

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveHistoryBeans(bean);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("newsId", String.valueOf(bean.Id));
                            intent.putExtra("categoryId", String.valueOf(categoryBean.id));
                            intent.putExtra("type", String.valueOf(bean.Type));
                            startActivity(intent);
                        }
                    });

                    break;
            }
            // Returns the inflated or reused row. Every view type has a case in the switch, so
            // this is never null for the types getItemViewType returns.
            return view;
        }

        /**
         * Holds the child views found once per inflated row, kept in the row's tag so that
         * rebinding skips findViewById. Which fields are set depends on the layout.
         */
        class ViewHolder {
            private TextView tv_title,tv_time,tv_top;
            private ImageView iv_pic,iv_pic_0,iv_pic_1,iv_pic_2;
            private TextView tv_info;
            private RelativeLayout layout_advert;
            private LinearLayout  layout_item;
        }
    }

    /**
     * Keeps a newest-first list of opened items under the Hawk key "history". An item whose Id is
     * already present is not added again and is not moved. Opening C with history [A, B] stores
     * [C, A, B], while opening A again leaves the history unchanged.
     */
    private void saveHistoryBeans(NewsListBean bean) {
        List<NewsListBean> newsHistoryBeans = Hawk.get("history");

        // 判断历史记录是否为空
        if (newsHistoryBeans == null) {
            // A missing key gives null, so the first saved item starts a new list.
            newsHistoryBeans = new ArrayList<>();
        }
        // 判断历史记录中是否含有当前新闻
        for (int i = 0; i < newsHistoryBeans.size(); i ++) {
            // Items are matched by Id only, so a changed title or cover for the same Id does not
            // create a second entry.
            if (newsHistoryBeans.get(i).Id == bean.Id) {
                return;
            }
        }
        // 保存新闻到历史记录（倒序）
        newsHistoryBeans.add(0, bean);
        // The whole list is written back on each new item; there is no cap on its size.
        Hawk.put("history", newsHistoryBeans);

    }
}
