/*
 * Shows the home recommendation screen. Its header holds an auto-turning banner and category
 * shortcuts, and below it is a paged list of user cards loaded from the server, which a popup of
 * filter options can narrow. onResume reloads the banner and page 1 of the list. Pull-to-refresh,
 * load-more and the popup's submit and reset buttons each set or advance the shared page counter
 * and call loadNewsListDatas, which turns the saved city and the filter fields into
 * where-conditions. Every network call is enqueued on OkHttp, so its callbacks run on a worker
 * thread and post view changes back with runOnUiThread. Card buttons either follow or unfollow a
 * user and patch that row's entry, or check whether a friend request may be sent.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.BannerBean;
import com.obvolia.blinddate.Bean.WheresBean;
import com.obvolia.blinddate.Home.Bean.CategoryAllBean;
import com.obvolia.blinddate.Home.Bean.HomeRecommandBean;
import com.obvolia.blinddate.Mine.MyAddressActivity;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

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

/**
 * Implements View.OnClickListener so the address label, the search and filter bars and the eight
 * header shortcuts all route to one onClick, which tells them apart by view id.
 */
public class HomeRecommendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * view is the inflated fragment layout that initViews searches; headerView is the
     * banner-and-shortcut block added above the list rows; layout is the filter popup's content,
     * inflated again each time the popup opens.
     */
    private View view,headerView,layout;
    private ListView listView;
    private TextView tv_address,tv_banner;
    private List<BannerBean> bannerBeans;
    private NewsListViewAdapt adapt;
    private List<HomeRecommandBean>  recommandBeans;
    /**
     * 1-based page number sent to the list endpoint. Resume, refresh, submit and reset set it to
     * 1, and load-more increments it. When a page after the first fails it is decremented again,
     * so the next load-more asks for the same page.
     */
    private int page=1;
    /**
     * The filter popup most recently opened, kept so the submit, reset and background handlers can
     * dismiss it.
     */
    private PopupWindow menuWindow;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The twelve filter groups built by setUpDialogDatas. Each group's options carry the select
     * flags the option grid draws, and the popup's adapter shows this same list, so flag changes
     * appear after notifyDataSetChanged.
     */
    private List<CategoryAllBean> categoryAllBeans;
    /**
     * Current filter choices held as option labels; an empty string adds no condition for that
     * field. AgeId holds a code from 1 to 6 picked from the age label, and loadNewsListDatas reads
     * AgeId, not Age.
     */
    private  String Age="",AgeId="",Height="",Qualifications="",Income="",Marital="",HasBuyRoom="",HasBuyCar="",HasChildren="",BloodType="",Zodiac="",Constellation="",UnitType="";
    /**
     * Pull-to-refresh container around the list. Its refresh and load-more callbacks drive paging,
     * and list responses and failures finish its header or footer animation.
     */
    private RefreshLayout refreshLayout;
    private LayoutInflater inflater;
    /**
     * Auto-turning banner inside the list header, filled by setUpBannerDatas once banner rows
     * arrive.
     */
    private ConvenientBanner convenientBanner;


    /**
     * Builds the view tree and the filter groups only. Nothing is fetched here; onResume, which
     * follows, loads the banner and the first list page.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view    =   inflater.inflate(R.layout.fragment_home_recommend,container,false);

        initViews();


        categoryAllBeans=new ArrayList<>();

        // Filter groups are built once per view creation, so their select flags start over when
        // the view is recreated, while the filter string fields live on the fragment.
        setUpDialogDatas();

        return view;
    }

    /**
     * Finds the list and header views and wires the click and refresh listeners. It must run
     * before onResume, which writes tv_address, and before any load callback, since those touch
     * refreshLayout and listView.
     */
    private void initViews() {
        listView    =   view.findViewById(R.id.list_view);
        tv_address  =   view.findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        // The header is inflated without a parent and added with addHeaderView before any adapter
        // is set, so it scrolls as the list's first row; the banner and shortcut views are looked
        // up inside headerView, not in view.
        headerView  =   LayoutInflater.from(getActivity()).inflate(R.layout.home_recommend_header_view,null);
        listView.addHeaderView(headerView);

        convenientBanner=headerView.findViewById(R.id.convenientBanner);
        tv_banner   =   headerView.findViewById(R.id.tv_banner);

        // The eight shortcut blocks all use this fragment as their listener; onClick separates
        // them by id.
        RelativeLayout layout_category_0    =   headerView.findViewById(R.id.layout_category_0);
        layout_category_0.setOnClickListener(this);
        RelativeLayout layout_category_1    =   headerView.findViewById(R.id.layout_category_1);
        layout_category_1.setOnClickListener(this);
        RelativeLayout layout_category_2    =   headerView.findViewById(R.id.layout_category_2);
        layout_category_2.setOnClickListener(this);
        RelativeLayout layout_category_3    =   headerView.findViewById(R.id.layout_category_3);
        layout_category_3.setOnClickListener(this);
        RelativeLayout layout_category_4    =   headerView.findViewById(R.id.layout_category_4);
        layout_category_4.setOnClickListener(this);
        RelativeLayout layout_category_5    =   headerView.findViewById(R.id.layout_category_5);
        layout_category_5.setOnClickListener(this);
        RelativeLayout layout_category_6    =   headerView.findViewById(R.id.layout_category_6);
        layout_category_6.setOnClickListener(this);
        RelativeLayout layout_category_7    =   headerView.findViewById(R.id.layout_category_7);
        layout_category_7.setOnClickListener(this);


        // The search and filter bars are found in the fragment layout, not the header, so they do
        // not scroll with the list.
        RelativeLayout       layout_search       =   view.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);
        RelativeLayout       layout_screen       =   view.findViewById(R.id.layout_screen);
        layout_screen.setOnClickListener(this);

        // Both a header and a footer are installed, so pulling down refreshes and pulling up past
        // the end loads the next page.
        refreshLayout=view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging at page 1; the page-1 response then replaces the list
                // and creates a new adapter.
                page=1;
                // Closes the pull-down header at once instead of waiting for the server; the
                // page-1 response also calls finishRefresh.
                refreshLayout.finishRefresh(0);
                loadNewsListDatas();

                Log.i("i","刷新");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances before the call so loadNewsListDatas sends the next page. On failure
                // the callbacks step it back: for example, if page 3 fails, page returns to 2 and
                // the next pull asks for 3 again.
                page++;
                loadNewsListDatas();
                Log.i("i","加载更多");
            }
        });
    }
    //设置Banner数据
    private void setUpBannerDatas() {

        // Binds the banner to bannerBeans. The creator supplies one LocalImageHolderView per page,
        // inflated from item_m_banner. Item clicks and page selections look up the entry by
        // position in that same list.
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public LocalImageHolderView createHolder(View itemView) {
                        return new LocalImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_m_banner;
                    }
                }, bannerBeans)
                //设置指示器图片
                .setPageIndicator(new int[]{R.mipmap.banner_round_0,
                        R.mipmap.banner_round_1})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // position is the page's index within bannerBeans.
                        BannerBean bannerBean=bannerBeans.get(position);

                        // GotoType 0 opens the activity-detail web page and passes TargetId as the
                        // activityId extra. GotoType 1 opens the banner's own Link in WebActivity.
                        // Any other value does nothing.
                        if (bannerBean.GotoType==0) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebActivity.class);
                            intent.putExtra("url", AllUrl.WebHOST + "static/html/activity.html");
                            intent.putExtra("title", "活动详情");
                            intent.putExtra("activityId", String.valueOf(bannerBean.TargetId));
                            startActivity(intent);
                        }else if (bannerBean.GotoType==1){

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebActivity.class);
                            intent.putExtra("title", "轮播图");
                            intent.putExtra("url", bannerBean.Link);
                            startActivity(intent);

                        }
                    }
                });


        //开始自动翻页
        convenientBanner.startTurning();
        // Only onPageSelected changes the screen, copying the selected page's Title into the
        // caption under the banner; the two scroll callbacks only log.
        convenientBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.i("i","-------"+String.valueOf(newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.i("i","++++++++"+String.valueOf(dx));
            }

            @Override
            public void onPageSelected(int index) {
                // index is the page's position in bannerBeans, so the caption follows the image
                // shown.
                BannerBean bean=bannerBeans.get(index);

                tv_banner.setText(bean.Title);
                Log.i("i",")))))))"+String.valueOf(index));
            }
        });
    }

    /**
     * Banner page holder: initView finds the image view, and updateUI loads each page's picture
     * with Picasso.
     */
    public class LocalImageHolderView extends Holder<BannerBean> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(BannerBean data) {
            // ImageUrl is a relative path joined to AllUrl.HOST. A null or empty ImageUrl leaves
            // the image view as it was.
            if (data.ImageUrl!=null&&data.ImageUrl.length()>0) {
                String pictoure = AllUrl.HOST + data.ImageUrl;
                //加载网络图片
                Picasso.with(imageView.getContext()).load(pictoure).into(imageView);
            }

        }
    }

    //加载首页轮播图数据
    private void loadBannerDatas() {
        // Requests page 1 with up to 100 rows sorted by Id descending, limited to the saved city
        // when one is stored.
        String url=AllUrl.HOST + "api/RepeatImages/GetPageData";
        Log.i("i",url);

        OkHttpClient client=new OkHttpClient();
        final MediaType mediaType=MediaType.parse("application/json");

        JSONObject mainData= new JSONObject();

        // CITYID is read from the shared user preferences; an empty value sends an empty wheres
        // list, which adds no condition.
        String cityId=preferencesUtil.getString("userInfoFile", "CITYID", "");

        try {
            mainData.put("page","1");

            if (cityId.length()>0){
                // Here wheres is a string holding a single-quoted, JSON-like array, not a nested
                // JSON array; the city id is pasted into it unchanged.
                mainData.put("wheres","[{'name':'CityId','value':'"+cityId+"','displayType':'text'}]");
            }else {
                mainData.put("wheres","[]");
            }
            mainData.put("rows","100");
            mainData.put("sort","Id");
            mainData.put("order","desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // token is the inherited bearer token. The request body is the JSON text of mainData,
        // posted as application/json.
        Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url)
                .post(RequestBody.create(mediaType,String.valueOf(mainData))).build();

        Call call=client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so the view changes below are
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            // Transport failures, and the read and parse errors forwarded here below, are dropped;
            // the banner keeps whatever pages it had.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A response without a body is ignored.
                if (response.body()!=null){
                    String resultStr=null;
                    try {
                        resultStr   =   response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed body read is handed to onFailure so it shares that handling;
                        // the same happens with a parse error, wrapped as an IOException.
                        onFailure(call, e);
                        return;
                    }

                    JSONObject   jsonObject=null;
                    try {
                        jsonObject=new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i","轮播图"+resultStr);
                    int code=jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    // code 200 means success here. Each element of rows is parsed with Gson into a
                    // BannerBean, keeping the server's order.
                    if (code==200){
                        Log.i("i",String.valueOf(jsonObject));

                        JSONArray jsonArray=jsonObject.optJSONArray("rows");
                        Gson gson=new Gson();

                        // The new list is built on the worker thread and swapped in;
                        // setUpBannerDatas then runs on the UI thread and rebinds the banner to
                        // it.
                        bannerBeans=new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            BannerBean bean=gson.fromJson(jsonArray.optJSONObject(i).toString(),BannerBean.class);
                            bannerBeans.add(bean);
                        }


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                               setUpBannerDatas();
                            }
                        });

                    }else{
                        // Any other code shows the server's msg in a toast and leaves the current
                        // banner pages in place.
                        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                    }

                }

            }
        });
    }

    /**
     * Runs each time the fragment becomes visible and refreshes the city label, the banner and
     * page 1 of the list, so a city saved in preferences while away is picked up on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        // CITY falls back to 未知 when no city has been saved.
        String address=preferencesUtil.getString("userInfoFile", "CITY", "未知");
        tv_address.setText(address);

        loadBannerDatas();
        // page is reset before loading because an earlier load-more may have left it higher, and
        // only a page-1 response replaces the list instead of appending to it.
        page=1;
        loadNewsListDatas();
    }

    //监听
    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id: address label, search bar, filter bar and the eight
        // header shortcuts.
        switch (view.getId()){

            case R.id.tv_address:
                Intent intent_0=new Intent();
                intent_0.setClass(getActivity(),MyAddressActivity.class);
                startActivity(intent_0);

                break;

            case R.id.layout_search:
                Intent intent_2=new Intent();
                intent_2.setClass(getActivity(),NewsSearchActivity.class);
                startActivity(intent_2);
                break;
            // The filter bar only opens the popup; nothing is loaded until submit or reset is
            // pressed there.
            case R.id.layout_screen:

                showMoreDialogLayout();

                break;

            case R.id.layout_category_0:
                Intent intent_4=new Intent();
                intent_4.setClass(getActivity(),ActivityAreaActivity.class);
                startActivity(intent_4);
                break;

            // Shortcuts 1 to 5 all open HomeListActivity with the same web page and differ only in
            // the title and type extras.
            case R.id.layout_category_1:
                Intent intent_6=new Intent();
                intent_6.setClass(getActivity(),HomeListActivity.class);
                intent_6.putExtra("url",AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html");
                intent_6.putExtra("title","智能匹配");
                intent_6.putExtra("type","matching");
                startActivity(intent_6);
                break;

            case R.id.layout_category_2:
                Intent intent_7=new Intent();
                intent_7.setClass(getActivity(),HomeListActivity.class);
                intent_7.putExtra("url",AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html");
                intent_7.putExtra("title","大学专区");
                intent_7.putExtra("type","university");
                startActivity(intent_7);
                break;

            case R.id.layout_category_3:
                Intent intent_8=new Intent();
                intent_8.setClass(getActivity(),HomeListActivity.class);
                intent_8.putExtra("url",AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html");
                intent_8.putExtra("title","未婚专区");
                intent_8.putExtra("type","unmarried");
                startActivity(intent_8);
                break;

            case R.id.layout_category_4:
                Intent intent_9=new Intent();
                intent_9.setClass(getActivity(),HomeListActivity.class);
                intent_9.putExtra("url",AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html");
                intent_9.putExtra("title","再婚专区");
                intent_9.putExtra("type","remarriage");
                startActivity(intent_9);
                break;

            case R.id.layout_category_5:
                Intent intent_10=new Intent();
                intent_10.setClass(getActivity(),HomeListActivity.class);
                intent_10.putExtra("url",AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html");
                intent_10.putExtra("title","团队专区");
                intent_10.putExtra("type","team");
                startActivity(intent_10);
                break;

            // Shortcuts 6 and 7 only show a toast.
            case R.id.layout_category_6:
                Toast.makeText(getActivity(),"暂未开放",Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_category_7:
                Toast.makeText(getActivity(),"暂未开放",Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Posts one page of the user list: the current page, 30 rows, sorted by Id descending, with a
     * wheres list built from the saved city and each non-empty filter field. A page-1 response
     * starts a new list; later pages append to it.
     */
    private void loadNewsListDatas() {
        String url=AllUrl.HOST + "api/AppUserInfoAllView/GetPageData";

        OkHttpClient client=new OkHttpClient();
        final MediaType mediaType=MediaType.parse("application/json");

        JSONObject mainData= new JSONObject();
        try {
            // page goes out as a number, while rows is sent as the string "30".
            mainData.put("page",page);
            mainData.put("rows","30");
            mainData.put("sort","Id");
            mainData.put("order","desc");

            // Conditions are collected as WheresBean objects and serialized together at the end. A
            // field left empty adds nothing, so with no city and no filters this list stays empty.
            List<WheresBean> wheres    =   new ArrayList<>();

            String cityId=preferencesUtil.getString("userInfoFile", "CITYID", "");

            if (cityId.length()>0) {
                //城市
                WheresBean wheresBean0 = new WheresBean();
                wheresBean0.name = "CityId";
                wheresBean0.value = cityId;
                wheres.add(wheresBean0);

            }


            // AgeId codes map to inclusive ranges, with a thanorequal lower bound and a
            // lessorequal upper bound: 1 is 18–23, 2 is 23–28, 3 is 28–35, 4 is 35–40 and 5 is
            // 40–50. Neighbouring ranges share an end, so age 23 matches both code 1 and code 2.
            if (AgeId.length()>0&&!AgeId.equals("")){
                    if (AgeId.equals("1")){
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Age";
                        wheresBean0.value = "18";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Age";
                        wheresBean1.value = "23";
                        wheresBean1.displaytype = "lessorequal";
                        wheres.add(wheresBean1);
                    }else if (AgeId.equals("2")){
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Age";
                        wheresBean0.value = "23";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Age";
                        wheresBean1.value = "28";
                        wheresBean1.displaytype = "lessorequal";
                        wheres.add(wheresBean1);
                    }else if (AgeId.equals("3")){
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Age";
                        wheresBean0.value = "28";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Age";
                        wheresBean1.value = "35";
                        wheresBean1.displaytype = "lessorequal";
                        wheres.add(wheresBean1);
                    }else if (AgeId.equals("4")){
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Age";
                        wheresBean0.value = "35";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Age";
                        wheresBean1.value = "40";
                        wheresBean1.displaytype = "lessorequal";
                        wheres.add(wheresBean1);
                    }else if (AgeId.equals("5")){
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Age";
                        wheresBean0.value = "40";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Age";
                        wheresBean1.value = "50";
                        wheresBean1.displaytype = "lessorequal";
                        wheres.add(wheresBean1);
                    }else {
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Age";
                        wheresBean0.value = "50";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                    }
            }


            // Height is matched by its label. Each of the three ranged labels gives two bounds;
            // for example, 160-170cm sends Height thanorequal 160 and Height lessorequal 170. Any
            // other non-empty label besides 不限 sends only Height thanorequal 180; from the grid,
            // that label is 180cm以上.
            if (Height.length()>0) {
                if (!Height.equals("不限")) {

                    if (Height.equals("150-160cm")) {
                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Height";
                        wheresBean0.value = "150";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean02 = new WheresBean();
                        wheresBean02.name = "Height";
                        wheresBean02.value = "160";
                        wheresBean02.displaytype = "lessorequal";
                        wheres.add(wheresBean02);

                    }else if (Height.equals("160-170cm")) {

                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Height";
                        wheresBean0.value = "160";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean02 = new WheresBean();
                        wheresBean02.name = "Height";
                        wheresBean02.value = "170";
                        wheresBean02.displaytype = "lessorequal";
                        wheres.add(wheresBean02);
                    }else if (Height.equals("170-180cm")) {

                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Height";
                        wheresBean0.value = "170";
                        wheresBean0.displaytype = "thanorequal";
                        wheres.add(wheresBean0);

                        WheresBean wheresBean02 = new WheresBean();
                        wheresBean02.name = "Height";
                        wheresBean02.value = "180";
                        wheresBean02.displaytype = "lessorequal";
                        wheres.add(wheresBean02);
                    }else {

                            WheresBean wheresBean0 = new WheresBean();
                            wheresBean0.name = "Height";
                            wheresBean0.value = "180";
                            wheresBean0.displaytype = "thanorequal";
                            wheres.add(wheresBean0);
                        }


                }
            }


            // The remaining fields are sent as a name and the option label itself as the value,
            // with no displaytype; for example, choosing 未婚 sends Marital with value 未婚.
            if (Qualifications.length()>0) {
                if (!Qualifications.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "Qualifications";
                    wheresBean0.value = Qualifications;
                    wheres.add(wheresBean0);
                }
            }


            if (Income.length()>0) {
                if (!Income.equals("不限")) {

                        WheresBean wheresBean0 = new WheresBean();
                        wheresBean0.name = "Income";
                        wheresBean0.value = Income;
                        wheres.add(wheresBean0);

                }
            }

            if (Marital.length()>0) {
                if (!Marital.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "Marital";
                    wheresBean0.value = Marital;
                    wheres.add(wheresBean0);

                }
            }

            if (HasBuyRoom.length()>0) {
                if (!HasBuyRoom.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "HasBuyRoom";
                    wheresBean0.value = HasBuyRoom;
                    wheres.add(wheresBean0);

                }
            }

            if (HasBuyCar.length()>0) {
                if (!HasBuyCar.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "HasBuyCar";
                    wheresBean0.value = HasBuyCar;
                    wheres.add(wheresBean0);

                }
            }

            if (HasChildren.length()>0) {
                if (!HasChildren.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "HasChildren";
                    wheresBean0.value = HasChildren;
                    wheres.add(wheresBean0);

                }
            }

            if (BloodType.length()>0) {
                if (!BloodType.equals("不限")) {
                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "BloodType";
                    wheresBean0.value = BloodType;
                    wheres.add(wheresBean0);
                }
            }

            if (Zodiac.length()>0) {
                if (!Zodiac.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "Zodiac";
                    wheresBean0.value = Zodiac;
                    wheres.add(wheresBean0);

                }
            }

            if (Constellation.length()>0) {
                if (!Constellation.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "Constellation";
                    wheresBean0.value = Constellation;
                    wheres.add(wheresBean0);

                }
            }

            if (UnitType.length()>0) {
                if (!UnitType.equals("不限")) {

                    WheresBean wheresBean0 = new WheresBean();
                    wheresBean0.name = "UnitType";
                    wheresBean0.value = UnitType;
                    wheres.add(wheresBean0);

                }
            }




            //输出数组
            String str=GsonUtil.BeanToJson(wheres);
            Log.i("i",str+"----参数");

            // wheres is put as a string of serialized JSON, not as a nested array, the same form
            // the banner request uses.
            mainData.put("wheres",str);

        } catch (JSONException e) {
            // If a put fails, the remaining puts are skipped, and the request still goes out with
            // whatever mainData already holds.
            e.printStackTrace();
        }

        Log.i("i",url);
        Log.i("i",String.valueOf(mainData));

        // Same request shape as the banner call: the bearer token and a JSON body.
        Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url)
                .post(RequestBody.create(mediaType,String.valueOf(mainData))).build();

        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on the worker thread, both for transport failures and for the read and
                // parse errors forwarded below. The activity is needed both to post to the UI
                // thread and to show the toast.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    // finishLoadMore(false) ends the footer animation as a failed load. page is
                    // then stepped back so the next load-more asks for the failed page again; page
                    // 1 stays 1.
                    refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body()!=null){
                    String resultStr=null;
                    try {
                        resultStr   =   response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }

                    JSONObject   jsonObject=null;
                    try {
                        jsonObject=new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i","首页"+resultStr);
                    int code=jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    // 200 delivers rows. Gson parsing and list edits happen inside the posted
                    // runnable, so recommandBeans and adapt are changed on the UI thread.
                    if (code==200){
                        Log.i("i",String.valueOf(jsonObject));

                        JSONArray jsonArray=jsonObject.optJSONArray("rows");
                        Gson gson=new Gson();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Page 1 starts a fresh list, and later pages append to it; after two full
                        // pages of 30 rows, the list holds 60 entries.
                        if (page==1){
                             recommandBeans=new ArrayList<>();
                        }



                        for (int i = 0; i < jsonArray.length(); i++) {

                            HomeRecommandBean bean=gson.fromJson(jsonArray.optJSONObject(i).toString(),HomeRecommandBean.class);

                            recommandBeans.add(bean);


                        }



                                // Only page 1 builds a new adapter over the new list and sets it.
                                // For later pages the existing adapter already holds
                                // recommandBeans and only needs notifyDataSetChanged.
                                if (page==1) {
                                    refreshLayout.finishRefresh();
                                    adapt = new NewsListViewAdapt(recommandBeans);
                                    //适配器

                                    listView.setAdapter(adapt);
                                }

                                // A page with fewer than 10 rows ends paging through
                                // finishLoadMoreWithNoMoreData: 7 rows ends it, while 30 rows only
                                // closes the footer and leaves load-more on.
                                if (jsonArray.length()<10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }

                                adapt.notifyDataSetChanged();

                            }
                        });

                    }
                    else if (code==401||code==202){

                        // 401 and 202 both call the inherited clearLoginInfo directly on this
                        // worker thread. The list and the footer are left untouched.
                        clearLoginInfo();


                    }
                    else{
                        // Any other code shows msg, marks the load as failed and rolls page back,
                        // the same as onFailure.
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
     * Unfollows the user collectionID and, on success, sets IsFocus to 0 on the entry at position
     * so that row's collection icon switches. Unlike the list call, success is read from a boolean
     * status field and the text from message.
     */
    private void loadDelCollectionDatas(String collectionID,final int position) {
        String url=AllUrl.HOST + "api/App_UserFollows/DelFollow";


        OkHttpClient client=new OkHttpClient();
        final MediaType mediaType=MediaType.parse("application/json");

        JSONObject mainData =   new JSONObject();

        try {

            // The body is a flat object holding only UserId.
            mainData.put("UserId", collectionID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",url);




        Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url)
                .post(RequestBody.create(mediaType,String.valueOf(mainData))).build();

        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            // Failures are silent here: the entry keeps its IsFocus value, so the icon shows the
            // old state.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String resultStr=null;
                if (response.body()!=null){
                    try {
                        resultStr   =   response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }

                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i",resultStr);

                    boolean status=jsonObject.optBoolean("status");
                    String message    =   jsonObject.optString("message");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }


                    // position was captured when the row was bound, and the entry at that index in
                    // recommandBeans is the one patched.
                    if (status==true){

                        Log.i("i",jsonObject+"点赞");
                        jsonObject.optJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The bean is changed in place; set then stores the same object
                                // back at position before the adapter redraws the rows.
                                HomeRecommandBean bean=recommandBeans.get(position);
                                bean.IsFocus=0;
                                recommandBeans.set(position,bean);


                                adapt.notifyDataSetChanged();




                            }
                        });
                    }

                    else{
                        // A false or missing status shows the server's message.
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }




                }

            }
        });



    }



    /**
     * Follows the user collectionID, mirroring loadDelCollectionDatas: a true status sets IsFocus
     * to 1 on the entry at position, and a false status shows message.
     */
    private void loadAddCollectionDatas(String collectionID,final int position) {
        String url=AllUrl.HOST + "api/App_UserFollows/AddFollow";
        OkHttpClient client=new OkHttpClient();
        final MediaType mediaType=MediaType.parse("application/json");




        JSONObject mainData= new JSONObject();

        try {


            mainData.put("UserId",collectionID);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject mainData1= new JSONObject();

        try {



            mainData1.put("MainData",mainData);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("i",url);
        Log.i("i",String.valueOf(mainData1));


        // Posts the flat UserId object with the bearer token.
        Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url)
                .post(RequestBody.create(mediaType,String.valueOf(mainData))).build();

        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            // Failures are silent; the row keeps its current icon.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String resultStr=null;
                if (response.body()!=null){
                    try {
                        resultStr   =   response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }

                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i",resultStr);

                    boolean status=jsonObject.optBoolean("status");
                    String message    =   jsonObject.optString("message");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }


                    if (status==true){

                        Log.i("i",jsonObject+"点赞");
                        jsonObject.optJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The same in-place patch as the unfollow reply, with IsFocus set
                                // to 1 instead.
                                HomeRecommandBean bean=recommandBeans.get(position);
                                bean.IsFocus=1;
                                recommandBeans.set(position,bean);


                                adapt.notifyDataSetChanged();




                            }
                        });
                    }

                    else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }




                }

            }
        });

    }


    /**
     * Asks whether a friend request to friendsId may be sent. The answer counts only when code is
     * 311: then status true opens AddFriendsActivity with friendsId, and status false shows a
     * toast saying a request already exists.
     */
    private void loadIsFriendDatas(String friendsId) {

        String url=AllUrl.HOST + "api/Friend_AskFor/GetIsAskFor";

        OkHttpClient client=new OkHttpClient();
        final MediaType mediaType=MediaType.parse("application/json");

        JSONObject mainData= new JSONObject();



        try {


            mainData.put("UserId",friendsId);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i",url);



        Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url)
                .post(RequestBody.create(mediaType,String.valueOf(mainData))).build();

        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body()!=null){
                    String resultStr=null;
                    try {
                        resultStr   =   response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }

                    JSONObject   jsonObject=null;
                    try {
                        jsonObject=new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i",resultStr);


                    int code=jsonObject.optInt("code");
                    // This endpoint's text is read from message, not msg.
                    String msg=jsonObject.optString("message");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    // Both status branches sit under code 311; for other codes, status is not
                    // read.
                    if (code==311){



                        boolean status=jsonObject.optBoolean("status");


                        if (status==true){

                            Intent intent=new Intent();
                            intent.setClass(activity, AddFriendsActivity.class);
                            intent.putExtra("friendsId",friendsId);
                            startActivity(intent);

                        }else{
                            activity.runOnUiThread(() -> Toast.makeText(activity, "已经申请过，请勿重复添加", Toast.LENGTH_SHORT).show());

                        }



                        Log.i("i",String.valueOf(jsonObject));
                    }else if (code==401||code==202){

                        // 401 and 202 call clearLoginInfo, as the list call does.
                        clearLoginInfo();


                    }
                    else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                    }

                }

            }
        });

    }


    /**
     * ListView adapter over HomeRecommandBean entries. It stores the list it is given, so rows
     * appended to recommandBeans show after notifyDataSetChanged without a new adapter.
     */
    class NewsListViewAdapt extends BaseAdapter{


        List<HomeRecommandBean>  list;

        //构造方法
        public NewsListViewAdapt(List<HomeRecommandBean> list) {
            this.list = list;
        }

        //元素个数
        @Override
        public int getCount() {
            // Counts data rows only; the ListView adds the header row on top itself.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions and carry no user identity.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // Holder reuse: a new row is inflated and its views cached in the tag, while a
            // recycled row reads them back. Any field left unset on a recycled row keeps the
            // previous row's value.
            ViewHolder viewHolder=null;
            if (view==null){
                // Inflated without a parent, so the root's layout_ attributes from the XML are not
                // applied.
                view  =   LayoutInflater.from(getActivity()).inflate(R.layout.item_home_recommend,null);
                viewHolder  =   new ViewHolder();

                viewHolder.tv_user    =   view.findViewById(R.id.tv_user);
                viewHolder.tv_info    =   view.findViewById(R.id.tv_info);
                viewHolder.layout_item  =   view.findViewById(R.id.layout_item);
                viewHolder.layout_cer  =   view.findViewById(R.id.layout_cer);
                viewHolder.tv_online    =   view.findViewById(R.id.tv_online);
                viewHolder.tv_remark    =   view.findViewById(R.id.tv_remark);
                viewHolder.iv_collection    =   view.findViewById(R.id.iv_collection);
                viewHolder.iv_follow    =   view.findViewById(R.id.iv_follow);
                viewHolder.iv_user    =   view.findViewById(R.id.iv_user);
                view.setTag(viewHolder);

            }else{
                viewHolder=(ViewHolder) view.getTag();
            }




            final    HomeRecommandBean   bean   =list.get(i);

            // A null or empty Profile shows the 暂时没有填写 placeholder.
            if (bean.Profile!=null&&bean.Profile.length()>0) {
                viewHolder.tv_remark.setText(bean.Profile);
            }else{
                viewHolder.tv_remark.setText("暂时没有填写");
            }

            // Only IsOnline 1 shows the online label; the same goes for IsNameCertification 1 and
            // the certification block below.
            if (bean.IsOnline==1){
                viewHolder.tv_online.setVisibility(View.VISIBLE);

            }else{
                viewHolder.tv_online.setVisibility(View.GONE);
            }

            // The avatar is a relative path joined to AllUrl.HOST and loaded with Glide; a null or
            // empty path skips loading.
            if (bean.HeadImageUrl!=null&&bean.HeadImageUrl.length()>0) {
                Glide.with(getActivity())
                .load(AllUrl.HOST+bean.HeadImageUrl).into(viewHolder.iv_user);
            }

            if (bean.IsNameCertification==1){
                viewHolder.layout_cer.setVisibility(View.VISIBLE);
            }else{
                viewHolder.layout_cer.setVisibility(View.GONE);
            }

            // IsFocus 1 picks home_collection_0, and any other value picks home_collection_1;
            // IsFriend picks the two follow icons the same way.
            if (bean.IsFocus==1){


                viewHolder.iv_collection.setImageResource(R.mipmap.home_collection_0);


            }else{


                viewHolder.iv_collection.setImageResource(R.mipmap.home_collection_1);
            }

            if (bean.IsFriend==1){
                viewHolder.iv_follow.setImageResource(R.mipmap.home_follow_0);
            }else{
                viewHolder.iv_follow.setImageResource(R.mipmap.home_follow_1);
            }

            if (bean.NickName!=null) {
                viewHolder.tv_user.setText(bean.NickName);
            }

            // Builds the info line from work city, age, height and education, putting " | " only
            // between parts that are present. For example, a city, age 25 and height 170cm with no
            // education give city | 25岁 | 170cm.
            String info="";
            if (bean.WorkCityName!=null&&bean.WorkCityName.length()>0) {



                info=bean.WorkCityName;
            }

            if (String.valueOf(bean.Age)!=null&&String.valueOf(bean.Age).length()>0) {
                if (info.length()>0) {
                    info=info+" | "+String.valueOf(bean.Age)+"岁";
                }else{
                    info=String.valueOf(bean.Age)+"岁";
                }
            }

            if (bean.Height!=null&&bean.Height.length()>0) {
                if (info.length()>0) {
                    info=info+" | "+bean.Height;
                }else{
                    info=bean.Height;
                }
            }

            if (bean.Qualifications!=null&&bean.Qualifications.length()>0) {
                if (info.length()>0) {
                    info=info+" | "+bean.Qualifications;
                }else{
                    info=bean.Qualifications;
                }
            }

            viewHolder.tv_info.setText(info);

            // Asks the server only when the user is not yet a friend; otherwise the click does
            // nothing.
            viewHolder.iv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (bean.IsFriend!=1){
                        loadIsFriendDatas(bean.UserId);

                    }
                }
            });


            // Toggles by the bound bean's IsFocus: 1 unfollows, and anything else follows. i is
            // passed so the reply patches this row's entry.
            viewHolder.iv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (bean.IsFocus==1){
                        loadDelCollectionDatas(String.valueOf(bean.UserId),i);

                    }else{
                        loadAddCollectionDatas(bean.UserId,i);
                    }
                }
            });

            // Tapping the card opens the user-detail web page with the user's id in the userid
            // extra.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    Intent intent=new Intent();
                    intent.setClass(getActivity(),WebActivity.class);
                    intent.putExtra("url",AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid",String.valueOf(bean.UserId));
                    intent.putExtra("title","用户详情");
                    startActivity(intent);





                }
            });



            return view;
        }

        /**
         * Caches the row's views so getView does not search the row again on reuse.
         */
        class ViewHolder{
            TextView tv_user,tv_info,tv_online,tv_remark;
            RelativeLayout layout_item,layout_cer;
            ImageView iv_collection,iv_follow,iv_user;


        }

    }

    //弹出第一个POPUP,筛选
    public void showMoreDialogLayout() {
        // Opens the filter popup over the activity's content view, with a newly inflated layout
        // and PopupWindow each time. Its vertical list shows one row per group bound to
        // categoryAllBeans, so choices made earlier reappear when it is reopened.
        inflater         = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_mine_more, null);

        // 设置自定义布局的宽高
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Full-screen window shown at the bottom of the content view; only the submit, reset and
        // layout_bg handlers below close it.
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

        recyclerView = layout.findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter();

        // Items are set and the group binder registered before setAdapter, so the first bind finds
        // both.
        adapter.setItems(categoryAllBeans);
        adapter.register(CategoryAllBean.class, new LiveViewAllBinder());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        RelativeLayout layout_submit               =   layout.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit applies the filter fields already set by option taps: it reloads from
                // page 1 and closes the popup. Tapping options alone sends nothing.
                page=1;
                loadNewsListDatas();
                menuWindow.dismiss();

            }
        });

        RelativeLayout layout_reset               =   layout.findViewById(R.id.layout_reset);
        layout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset clears every filter field, then selects the first option of each group and
                // unselects the rest, the same state setUpDialogDatas creates, before reloading
                // page 1.
                Age="";
                AgeId="";
                Height="";
                Qualifications="";
                Income="";
                Marital="";
                HasBuyRoom="";
                HasBuyCar="";
                HasChildren="";
                BloodType="";
                Zodiac="";
                Constellation="";
                UnitType="";


                for (int i = 0; i < categoryAllBeans.size(); i++) {
                    CategoryAllBean bean=categoryAllBeans.get(i);

                    for (int j = 0; j < bean.category.size(); j++) {

                        CategoryAllBean.CategoryBean bean2=bean.category.get(j);
                        if (j==0){
                            bean2.select=true;
                        }else{
                            bean2.select=false;
                        }
                        bean.category.set(j,bean2);
                    }


                    categoryAllBeans.set(i,bean);

                }

                page=1;
                loadNewsListDatas();
                adapter.notifyDataSetChanged();
                menuWindow.dismiss();

            }
        });





        RelativeLayout layout_bg               =   layout.findViewById(R.id.layout_bg);

        // Tapping the background closes the popup without reloading, but choices tapped in it stay
        // in the filter fields and apply at the next load, such as the one onResume starts.
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });


    }

    /**
     * Looks up the platform dimension status_bar_height by name and returns it in pixels.
     * getIdentifier returns 0 when no such resource exists, and getDimensionPixelSize then throws
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Builds the filter groups shown in the popup. Each title's position in titleList becomes the
     * group's index and every option's superIndex. LiveViewBinder uses superIndex to choose the
     * filter field a tap sets, so this order must match its branches, from 0 for age through 11
     * for unit type.
     */
    private void setUpDialogDatas() {

        categoryAllBeans = new ArrayList<>();

        List<String> titleList  =   new ArrayList<>();
        titleList.add("年龄");
        titleList.add("身高");
        titleList.add("学历");
        titleList.add("月收入");
        titleList.add("婚姻状况");
        titleList.add("住房状况");
        titleList.add("买车状况");
        titleList.add("是否有小孩");
        titleList.add("血型");
        titleList.add("属相");
        titleList.add("星座");
        titleList.add("单位性质");

        //年龄
        List<String> listChild0 = new ArrayList<>();
        // These age labels must equal the strings LiveViewBinder compares to pick AgeId 1 to 5;
        // the last one falls to code 6.
        listChild0.add("不限");
        listChild0.add("18-23岁");
        listChild0.add("23-28岁");
        listChild0.add("28-35岁");
        listChild0.add("35-40岁");
        listChild0.add("40-50岁");
        listChild0.add("50岁以上");
        List<String> listChild1 = new ArrayList<>();
        //身高
        listChild1.add("不限");
        // loadNewsListDatas compares these height labels literally; the last one takes its branch
        // for 180 and above.
        listChild1.add("150-160cm");
        listChild1.add("160-170cm");
        listChild1.add("170-180cm");
        listChild1.add("180cm以上");
        List<String> listChild2 = new ArrayList<>();
        //学历
        listChild2.add("不限");
        // From here on, the labels are sent to the server unchanged as condition values, so
        // changing their text changes the filter sent.
        listChild2.add("高中及以下");
        listChild2.add("中专");
        listChild2.add("大专");
        listChild2.add("大学本科");
        listChild2.add("硕士");
        listChild2.add("博士");

        List<String> listChild3 = new ArrayList<>();
        //月收入
        listChild3.add("不限");
        listChild3.add("3000元以下");
        listChild3.add("3001-5000元");
        listChild3.add("5001-8000元");
        listChild3.add("8001-12000元");
        listChild3.add("12001-20000元");
        listChild3.add("20001-50000元");
        listChild3.add("50000元以上");
        List<String> listChild4 = new ArrayList<>();
        //婚姻状况
        listChild4.add("不限");
        listChild4.add("未婚");
        listChild4.add("离异");
        listChild4.add("丧偶");

        List<String> listChild5 = new ArrayList<>();

        //住房情况
        listChild5.add("不限");
        listChild5.add("已购");
        listChild5.add("未购");

        List<String> listChild6 = new ArrayList<>();

        //买车情况
        listChild6.add("不限");
        listChild6.add("已购");
        listChild6.add("未购");

        List<String> listChild7 = new ArrayList<>();
        listChild7.add("不限");
        listChild7.add("是");
        listChild7.add("否");

        List<String> listChild8 = new ArrayList<>();
        listChild8.add("不限");
        listChild8.add("AB");
        listChild8.add("O");
        listChild8.add("A");
        listChild8.add("B");
        listChild8.add("其他");

        List<String> listChild9 = new ArrayList<>();
        listChild9.add("不限");
        listChild9.add("鼠");
        listChild9.add("牛");
        listChild9.add("虎");
        listChild9.add("兔");
        listChild9.add("龙");
        listChild9.add("蛇");
        listChild9.add("马");
        listChild9.add("羊");
        listChild9.add("猴");
        listChild9.add("鸡");
        listChild9.add("狗");
        listChild9.add("猪");

        List<String> listChild10 = new ArrayList<>();
        listChild10.add("不限");
        listChild10.add("白羊座");
        listChild10.add("金牛座");
        listChild10.add("双子座");
        listChild10.add("巨蟹座");
        listChild10.add("狮子座");
        listChild10.add("处女座");
        listChild10.add("天秤座");
        listChild10.add("天蝎座");
        listChild10.add("射手座");
        listChild10.add("摩羯座");
        listChild10.add("水瓶座");
        listChild10.add("双鱼座");

        List<String> listChild11 = new ArrayList<>();
        listChild11.add("不限");
        listChild11.add("公务员");
        listChild11.add("事业单位");
        listChild11.add("国企");
        listChild11.add("私企");
        listChild11.add("个体");
        listChild11.add("在读大学生");


        // One branch per group index, each building the same kind of option list from its own
        // label list. The final else serves index 11 only, because titleList has twelve entries.
        for (int i = 0; i < titleList.size(); i++) {

            CategoryAllBean categoryAllBean = new CategoryAllBean();

            categoryAllBean.title = titleList.get(i);
            categoryAllBean.index = i;
            if (i == 0) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild0.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild0.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    // Position 0 is the 不限 entry, the only option selected at start.
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            } else if (i == 1) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild1.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild1.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            } else if (i == 2) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild2.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild2.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            } else if (i == 3) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild3.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild3.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 4) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild4.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild4.get(j);
                    categotyBeanChild0.index = j;

                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }

                    categotyBeanChild0.superIndex = i;
                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 5) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild5.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild5.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 6) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild6.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild6.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 7) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild7.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild7.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 8) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild8.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild8.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 9) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild9.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild9.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else if (i == 10) {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild10.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild10.get(j);
                    categotyBeanChild0.index = j;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }

                    categotyBeanChild0.superIndex = i;
                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }else {
                List<CategoryAllBean.CategoryBean> categotyBeansChild0 = new ArrayList<>();
                for (int j = 0; j < listChild11.size(); j++) {

                    CategoryAllBean.CategoryBean categotyBeanChild0 = new CategoryAllBean.CategoryBean();
                    categotyBeanChild0.name = listChild11.get(j);
                    categotyBeanChild0.index = j;
                    categotyBeanChild0.superIndex = i;
                    if (j == 0) {
                        categotyBeanChild0.select = true;
                    } else {
                        categotyBeanChild0.select = false;
                    }


                    categotyBeansChild0.add(categotyBeanChild0);

                }
                categoryAllBean.category = categotyBeansChild0;

            }



            // Groups are added in title order, so each group's position in categoryAllBeans equals
            // its index and its options' superIndex, which LiveViewBinder relies on when it calls
            // get(superIndex).
            categoryAllBeans.add(categoryAllBean);
        }





    }

    /**
     * Binds one filter group: a title and a nested three-column grid of its options. Each row
     * holder owns its own MultiTypeAdapter, which onBindViewHolder points at the group's option
     * list, so a recycled row shows the right options.
     */
    public class LiveViewAllBinder extends ItemViewBinder<CategoryAllBean, LiveViewAllBinder.ViewHolder> {


        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_manager_all, parent, false);

            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull CategoryAllBean categoryAllBean) {
            // tv_submit exists in the row layout but is hidden on this screen.
            viewHolder.tv_submit.setVisibility(View.GONE);
            viewHolder.tv_title.setText(categoryAllBean.title);
            // The inner grid is given this group's options and redrawn on every bind, so select
            // flags changed by a tap show once the outer adapter rebinds the row.
            viewHolder.samllAdapter.setItems(categoryAllBean.category);
            viewHolder.samllAdapter.notifyDataSetChanged();


        }


        class ViewHolder extends RecyclerView.ViewHolder {

            private RecyclerView recyclerView;
            private MultiTypeAdapter samllAdapter;
            private TextView tv_submit,tv_title;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_submit    =   itemView.findViewById(R.id.tv_submit);
                tv_title    =   itemView.findViewById(R.id.tv_title);
                samllAdapter = new MultiTypeAdapter();
                samllAdapter.register(CategoryAllBean.CategoryBean.class, new LiveViewBinder());

                // Options are laid out three per row.
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                recyclerView.setAdapter(samllAdapter);

            }
        }
    }

    /**
     * Binds one filter option and handles its tap. A tap first updates the filter field chosen by
     * superIndex, then the select flags of every option in that group. It then redraws the outer
     * popup adapter so the group rows rebind.
     */
    public class LiveViewBinder extends ItemViewBinder<CategoryAllBean.CategoryBean, LiveViewBinder.ViewHolder> {


        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_manager, parent, false);

            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull CategoryAllBean.CategoryBean categoryContent) {

            viewHolder.tv_title.setText(categoryContent.name);
            // Selected options get white text on border_screen_1; unselected ones get middleColor
            // text on border_screen_0.
            if (categoryContent.select==true){
                viewHolder.tv_title.setTextColor(getResources().getColor(R.color.whiteColor));
                viewHolder.layout_item.setBackgroundResource(R.drawable.border_screen_1);
            }else{
                viewHolder.tv_title.setTextColor(getResources().getColor(R.color.middleColor));
                viewHolder.layout_item.setBackgroundResource(R.drawable.border_screen_0);
            }

            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // superIndex picks the field: 0 Age, 1 Height, 2 Qualifications, 3 Income, 4
                    // Marital, 5 HasBuyRoom, 6 HasBuyCar, 7 HasChildren, 8 BloodType, 9 Zodiac, 10
                    // Constellation, and anything else UnitType.
                    if (categoryContent.superIndex==0){
                        Log.i("i",categoryContent.name+"---");
                        // An unselected option other than 不限 sets the field; tapping the selected
                        // option again, or tapping 不限, clears it. For example, tapping 23-28岁 sets
                        // Age to that label and AgeId to 2, and tapping it again empties both.
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Age = categoryContent.name;

                            if (categoryContent.name.equals("18-23岁")){
                                AgeId="1";
                            }else if (categoryContent.name.equals("23-28岁")){
                                AgeId="2";
                            }else if (categoryContent.name.equals("28-35岁")){
                                AgeId="3";
                            }else if (categoryContent.name.equals("35-40岁")){
                                AgeId="4";
                            }else if (categoryContent.name.equals("40-50岁")){
                                AgeId="5";
                            }else {
                                // Any other age label, which among the grid's labels is 50岁以上,
                                // becomes code 6; loadNewsListDatas sends that as age at least 50.
                                AgeId="6";
                            }



                        }else{
                            Age="";
                            AgeId="";
                        }
                    }else if (categoryContent.superIndex==1){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Height = categoryContent.name;
                        }else{
                            Height="";
                        }
                    }else if (categoryContent.superIndex==2){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Qualifications = categoryContent.name;
                        }else{
                            Qualifications="";
                        }
                    }else if (categoryContent.superIndex==3){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Income = categoryContent.name;
                        }else{
                            Income="";
                        }
                    }else if (categoryContent.superIndex==4){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Marital = categoryContent.name;
                        }else{
                            Marital="";
                        }
                    }else if (categoryContent.superIndex==5){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            HasBuyRoom = categoryContent.name;
                        }else{
                            HasBuyRoom="";
                        }
                    }else if (categoryContent.superIndex==6){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            HasBuyCar = categoryContent.name;
                        }else{
                            HasBuyCar="";
                        }
                    }else if (categoryContent.superIndex==7){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            HasChildren = categoryContent.name;
                        }else{
                            HasChildren="";
                        }
                    }else if (categoryContent.superIndex==8){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            BloodType = categoryContent.name;
                        }else{
                            BloodType="";
                        }
                    }else if (categoryContent.superIndex==9){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Zodiac = categoryContent.name;
                        }else{
                            Zodiac="";
                        }
                    }else if (categoryContent.superIndex==10){
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            Constellation = categoryContent.name;
                        }else{
                            Constellation="";
                        }
                    }else{
                        if (!categoryContent.select && !categoryContent.name.equals("不限")) {
                            UnitType = categoryContent.name;
                        }else{
                            UnitType="";
                        }
                    }

                    // select still holds the state from before this tap. Tapping a selected option
                    // clears its whole group, so no option, not even 不限, stays highlighted.
                    if (categoryContent.select==true){
                        CategoryAllBean bean=categoryAllBeans.get(categoryContent.superIndex);

                        for (int i = 0; i < bean.category.size(); i++) {

                            CategoryAllBean.CategoryBean categoryBean=bean.category.get(i);

                            if (i==categoryContent.index){
                                categoryBean.select=false;
                            }else{
                                categoryBean.select=false;
                            }
                            bean.category.set(i,categoryBean);

                        }




                        categoryAllBeans.set(categoryContent.superIndex,bean);
                        // The outer adapter is notified because each group row's inner adapter is
                        // refreshed in LiveViewAllBinder.onBindViewHolder.
                        adapter.notifyDataSetChanged();
                    }else{

                        // Otherwise the tapped option becomes the only selected one in its group,
                        // which also unselects 不限 or any earlier choice.
                        CategoryAllBean bean=categoryAllBeans.get(categoryContent.superIndex);

                        for (int i = 0; i < bean.category.size(); i++) {

                            CategoryAllBean.CategoryBean categoryBean=bean.category.get(i);

                            if (i==categoryContent.index){
                                categoryBean.select=true;
                            }else{
                                categoryBean.select=false;
                            }
                            bean.category.set(i,categoryBean);

                        }



                        categoryAllBeans.set(categoryContent.superIndex,bean);
                        adapter.notifyDataSetChanged();


                    }



                }
            });








        }


        /**
         * Holds the option's tappable block and its label.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout layout_item;
            private TextView tv_title;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layout_item         =   itemView.findViewById(R.id.layout_item);
                tv_title         =   itemView.findViewById(R.id.tv_title);

            }
        }
    }





}
