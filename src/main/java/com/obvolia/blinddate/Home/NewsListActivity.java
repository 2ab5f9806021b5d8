/*
 * Shows a paged list of user profiles for the zone named by the "title" intent extra, plus a popup
 * of filter groups that narrows the server search. onCreate reads the title, wires the views and
 * refresh listeners, starts the first search, then builds the filter model categoryAllBeans. The
 * popup renders that model through two nested MultiType binders, and option clicks write the
 * string filter fields and toggle select flags. loadSearchNewsListDatas turns the title, stored
 * city id and those fields into a JSON "wheres" list, posts it with OkHttp, and on the UI thread
 * replaces or extends recommandBeans by page before setUpDatas rebinds the ListView. Row buttons
 * open the friend or web detail screens, or post a follow request that sets IsFocus on success.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.WheresBean;
import com.obvolia.blinddate.Home.Bean.CategoryAllBean;
import com.obvolia.blinddate.Home.Bean.HomeRecommandBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.obvolia.blinddate.Utils.LTRoundImageView;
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
 * Holds all list, filter and paging state as fields. Network callbacks touch that state only
 * inside runOnUiThread, so page, recommandBeans and the adapters are read and written on the main
 * thread.
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private NewsListViewAdapt adapt;
    /**
     * Zone name that selects the endpoint, the fixed zone conditions and which filter groups
     * exist. initViews turns a missing extra (null) into "" so the later title.equals calls do not
     * throw.
     */
    private String title = "";
    /**
     * Rows collected across pages. It stays null until the first successful response, which
     * creates it because page is 1; later pages append to the same list, and the ListView adapter
     * holds this same reference.
     */
    private List<HomeRecommandBean> recommandBeans;
    private RefreshLayout refreshLayout;
    /**
     * One-based page number sent as "page". Refresh, submit and reset set it to 1, load-more
     * increments it before requesting, and a failed or rejected response steps it back by one when
     * it is above 1.
     */
    private int page = 1;
    /**
     * Popup holding the filter groups. showMoreDialogLayout rebuilds it from a fresh inflated
     * layout on every open, and the submit, reset and backdrop handlers dismiss it.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;
    /**
     * Filter model: one group per filter title, each with its option list and select flags. It
     * outlives the popup, so options chosen earlier are still highlighted the next time the popup
     * opens.
     */
    private List<CategoryAllBean> categoryAllBeans;
    private RecyclerView recyclerView;
    /**
     * Outer popup adapter over categoryAllBeans. Option clicks and reset call notifyDataSetChanged
     * on it so every group row rebinds and shows the new select flags.
     */
    private MultiTypeAdapter adapter;

    /**
     * Current filter choices, read by loadSearchNewsListDatas; "" means no condition for that
     * field. Option clicks set them straight away, so any later load, including refresh or
     * load-more without pressing submit, already uses them. Age keeps the chosen label, while
     * AgeId carries the "1".."6" key that the search turns into numeric bounds.
     */
    private String Age = "";
    private String AgeId = "";
    private String Height = "";
    private String Qualifications = "";
    private String Income = "";
    private String Marital = "";
    private String HasBuyRoom = "";
    private String HasBuyCar = "";
    private String HasChildren = "";
    private String BloodType = "";
    private String Zodiac = "";
    private String Constellation = "";
    private String UnitType = "";
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs initViews before the first search because the search calls title.equals and its
        // callbacks use refreshLayout and listView. setUpDialogDatas runs last; it too needs
        // initViews to have replaced a null title.
        super.onCreate(savedInstanceState);
        // Null when the starting intent has no "title" extra; initViews handles that case.
        title = getIntent().getStringExtra("title");
        Log.i("i",title + "-----标题");
        initViews();
        //加载数据
        loadSearchNewsListDatas();
        setUpDialogDatas();
    }

    /**
     * Builds the filter model from twelve titled lists. A group's position in titles (0 to 11)
     * becomes its index and every option's superIndex, and an option's position in its list
     * becomes its index. The click handler uses these numbers to choose which field to set and
     * which option to highlight. Option 0 of every list is the "不限" entry, which starts selected.
     */
    private void setUpDialogDatas(){
        categoryAllBeans = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("年龄");
        titles.add("身高");
        titles.add("学历");
        titles.add("月收入");
        titles.add("婚姻状况");
        titles.add("住房状况");
        titles.add("买车状况");
        titles.add("是否有小孩");
        titles.add("血型");
        titles.add("属相");
        titles.add("星座");
        titles.add("单位性质");
        // The order of these labels matters: the option click handler maps each label to AgeId
        // "1".."6", and the search turns those keys into Age bounds.
        List<String> ages = new ArrayList<>();
        ages.add("不限");
        ages.add("18-23岁");
        ages.add("23-28岁");
        ages.add("28-35岁");
        ages.add("35-40岁");
        ages.add("40-50岁");
        ages.add("50岁以上");
        // The search compares these labels literally to build Height bounds, so changing any text
        // here also needs the matching branch in loadSearchNewsListDatas.
        List<String> heights = new ArrayList<>();
        heights.add("不限");
        heights.add("150-160cm");
        heights.add("160-170cm");
        heights.add("170-180cm");
        heights.add("180cm以上");
        // Education, income and the remaining lists are sent to the server as plain label text, so
        // their wording is what the search filters on.
        List<String> educations = new ArrayList<>();
        educations.add("不限");
        educations.add("高中及以下");
        educations.add("中专");
        educations.add("大专");
        educations.add("大学本科");
        educations.add("硕士");
        educations.add("博士");
        List<String> incomes = new ArrayList<>();
        incomes.add("不限");
        incomes.add("3000元以下");
        incomes.add("3001-5000元");
        incomes.add("5001-8000元");
        incomes.add("8001-12000元");
        incomes.add("12001-20000元");
        incomes.add("20001-50000元");
        incomes.add("50000元以上");
        List<String> maritals = new ArrayList<>();
        maritals.add("不限");
        maritals.add("未婚");
        maritals.add("离异");
        maritals.add("丧偶");
        List<String> hasBuyRooms = new ArrayList<>();
        hasBuyRooms.add("不限");
        hasBuyRooms.add("已购");
        hasBuyRooms.add("未购");
        List<String> hasBuyCars = new ArrayList<>();
        hasBuyCars.add("不限");
        hasBuyCars.add("已购");
        hasBuyCars.add("未购");
        List<String> hasChildrens = new ArrayList<>();
        hasChildrens.add("不限");
        hasChildrens.add("是");
        hasChildrens.add("否");
        List<String> bloodTypes = new ArrayList<>();
        bloodTypes.add("不限");
        bloodTypes.add("AB");
        bloodTypes.add("O");
        bloodTypes.add("A");
        bloodTypes.add("B");
        bloodTypes.add("其他");
        List<String> zodiacs = new ArrayList<>();
        zodiacs.add("不限");
        zodiacs.add("鼠");
        zodiacs.add("牛");
        zodiacs.add("虎");
        zodiacs.add("兔");
        zodiacs.add("龙");
        zodiacs.add("蛇");
        zodiacs.add("马");
        zodiacs.add("羊");
        zodiacs.add("猴");
        zodiacs.add("鸡");
        zodiacs.add("狗");
        zodiacs.add("猪");
        List<String> constellations = new ArrayList<>();
        constellations.add("不限");
        constellations.add("白羊座");
        constellations.add("金牛座");
        constellations.add("双子座");
        constellations.add("巨蟹座");
        constellations.add("狮子座");
        constellations.add("处女座");
        constellations.add("天秤座");
        constellations.add("天蝎座");
        constellations.add("射手座");
        constellations.add("摩羯座");
        constellations.add("水瓶座");
        constellations.add("双鱼座");
        List<String> unitTypes = new ArrayList<>();

        unitTypes.add("不限");
        unitTypes.add("公务员");
        unitTypes.add("事业单位");
        unitTypes.add("国企");
        unitTypes.add("私企");
        unitTypes.add("个体");
        unitTypes.add("在读大学生");
        // Every branch below builds the same structure and differs only in the source list. Groups
        // are added in order, so positions in categoryAllBeans match index unless a group is
        // skipped.
        for(int i = 0;i < titles.size();i++){
            CategoryAllBean allBean = new CategoryAllBean();
            allBean.title = titles.get(i);
            allBean.index = i;
            if(i == 0){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < ages.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = ages.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    // Only option 0 starts selected, which matches the empty filter fields.
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 1){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < heights.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = heights.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 2){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < educations.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = educations.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 3){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < incomes.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = incomes.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 4){
                // For these two zones the marital group is not added, leaving eleven groups. Every
                // later group then sits one position before its index; for example blood type,
                // index 8, is at position 7.
                if(title.equals("未婚专区") || title.equals("再婚专区")){

                }else{
                    List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                    for(int j = 0;j < maritals.size();j++){
                        CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                        categoryBean.name = maritals.get(j);
                        categoryBean.index = j;
                        if(j == 0){
                            categoryBean.select = true;
                        }else{
                            categoryBean.select = false;
                        }
                        categoryBean.superIndex = i;
                        data.add(categoryBean);
                    }
                    allBean.category = data;
                    categoryAllBeans.add(allBean);
                }
            }else if(i == 5){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < hasBuyRooms.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = hasBuyRooms.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 6){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < hasBuyCars.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = hasBuyCars.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 7){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < hasChildrens.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = hasChildrens.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 8){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < bloodTypes.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = bloodTypes.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 9){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < zodiacs.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = zodiacs.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else if(i == 10){
                List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                for(int j = 0;j < constellations.size();j++){
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = constellations.get(j);
                    categoryBean.index = j;
                    if(j == 0){
                        categoryBean.select = true;
                    }else{
                        categoryBean.select = false;
                    }
                    categoryBean.superIndex = i;
                    data.add(categoryBean);
                }
                allBean.category = data;
                categoryAllBeans.add(allBean);
            }else{
                // This last branch covers i == 11, the unit type group. In the university zone it
                // is skipped, so categoryAllBeans ends with the constellation group.
                if(title.equals("大学专区")){

                }else{
                    List<CategoryAllBean.CategoryBean> data = new ArrayList<>();
                    for(int j = 0;j < unitTypes.size();j++){
                        CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                        categoryBean.name = unitTypes.get(j);
                        categoryBean.index = j;
                        categoryBean.superIndex = i;
                        if(j == 0){
                            categoryBean.select = true;
                        }else{
                            categoryBean.select = false;
                        }
                        data.add(categoryBean);
                    }
                    allBean.category = data;
                    categoryAllBeans.add(allBean);
                }

            }
        }
    }

    /**
     * Sets the content view, shows the title, hooks up the back and filter buttons, and attaches
     * the pull-to-refresh header and load-more footer.
     */
    private void initViews(){
        setContentView(R.layout.activity_news_list);
        // Normalises a missing title so the title.equals calls made by setUpDialogDatas and
        // loadSearchNewsListDatas work.
        if(title == null){
            title = "";
        }
        listView = findViewById(R.id.list_view);

        TextView textView = findViewById(R.id.tv_nav);
        textView.setText(title);

        RelativeLayout layout = findViewById(R.id.tv_pop);
        layout.setOnClickListener(this);

        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        // The refresh layout's two listeners drive paging. Refresh restarts at page 1, and
        // load-more asks for the next page.
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes the success callback replace recommandBeans and setUpDatas build a
                // new adapter, instead of appending.
                page = 1;
                // The header closes at once, without waiting for the request. The old rows stay
                // visible until the page-1 response replaces them.
                refreshLayout.finishRefresh(0);
                loadSearchNewsListDatas();
                Log.i("i","刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. If the request fails, the failure path
                // decrements it again so the next load-more asks for the same page.
                page++;
                loadSearchNewsListDatas();
                Log.i("i","加载更多");
            }
        });
    }

    /**
     * Dispatches the two clicks registered in initViews: back closes the activity and tv_pop opens
     * the filter popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_pop:
                showMoreDialogLayout();
                break;
        }
    }

    /**
     * Inflates dialog_mine_more, shows it full size at the bottom of the content view, and fills
     * its list with the shared categoryAllBeans. Submit reloads page 1 with the current fields,
     * reset clears every choice and reloads, and a tap on the backdrop only closes the popup.
     */
    public void showMoreDialogLayout(){
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_mine_more,
                null);
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is the window that gets shown and dismissed: MATCH_PARENT in both directions.
        menuWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM,0, 0);

        recyclerView = layout.findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter();
        // The adapter holds categoryAllBeans itself, so select changes made by option clicks show
        // up on the next notifyDataSetChanged.
        adapter.setItems(categoryAllBeans);
        adapter.register(CategoryAllBean.class, new LiveViewAllBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The fields were already set by the option clicks, so submit only restarts paging at 1
        // and requests again before closing the popup.
        RelativeLayout layout_submit = layout.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadSearchNewsListDatas();
                menuWindow.dismiss();
            }
        });
        // Reset puts the model back to its starting state. For example, with "170-180cm" chosen,
        // Height becomes "" and the "不限" option of the height group is selected again before page
        // 1 is requested.
        RelativeLayout layout_reset = layout.findViewById(R.id.layout_reset);
        layout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Age = "";
                AgeId = "";
                Height = "";
                Qualifications = "";
                Income = "";
                Marital = "";
                HasBuyRoom = "";
                HasBuyCar = "";
                HasChildren = "";
                BloodType = "";
                Zodiac = "";
                Constellation = "";
                UnitType = "";
                // Walks every group that exists (eleven or twelve) and selects only option 0,
                // matching the cleared fields.
                for(int j = 0;j < categoryAllBeans.size();j++){
                    CategoryAllBean allBean = categoryAllBeans.get(j);
                    for(int i = 0;i < allBean.category.size();i++){
                        CategoryAllBean.CategoryBean categoryBean = allBean.category.get(i);
                        if(i == 0){
                            categoryBean.select = true;
                        }else{
                            categoryBean.select = false;
                        }
                        allBean.category.set(i,categoryBean);

                    }
                    categoryAllBeans.set(j,allBean);
                }
                page = 1;
                loadSearchNewsListDatas();
                // Redraws the popup rows before it closes, so the popup already shows the defaults
                // when it is opened again.
                adapter.notifyDataSetChanged();
                menuWindow.dismiss();
            }
        });
        // Closing through the backdrop sends no request, but the choices stay in the fields and
        // apply to the next refresh or load-more.
        RelativeLayout layout_bg = layout.findViewById(R.id.layout_bg);
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns its size in pixels.
     * If the name is not found, getIdentifier returns 0 and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Called on the UI thread after a successful search. On page 1 recommandBeans has just been
     * replaced by a new list, so a new adapter is bound to it. On later pages the rows were
     * appended to the list the adapter already holds, so notifying is enough.
     */
    private void setUpDatas(){
        if(page == 1 || adapt == null){
            adapt = new NewsListViewAdapt(recommandBeans);
            listView.setAdapter(adapt);
        }
        adapt.notifyDataSetChanged();
    }

    /**
     * ListView adapter over the list reference it was given, not a copy. Rows added to
     * recommandBeans appear after notifyDataSetChanged, and the follow callback edits items in
     * place through the same list.
     */
    class NewsListViewAdapt extends BaseAdapter {

        List<HomeRecommandBean> list;

        public NewsListViewAdapt(List<HomeRecommandBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Needs a non-null list; setUpDatas only builds this adapter after a successful
            // response has created recommandBeans.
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

        /**
         * Uses the view-holder pattern: the row layout is inflated and its views looked up once,
         * then the holder is kept in the tag and reused. Because rows are recycled, the
         * flag-driven views set both of their states here. The click listeners are set again on
         * every bind so they capture this position's bean.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(NewsListActivity.this).inflate(R.layout.item_home_recommend,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_user = convertView.findViewById(R.id.tv_user);
                viewHolder.tv_info = convertView.findViewById(R.id.tv_info);
                viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
                viewHolder.layout_cer = convertView.findViewById(R.id.layout_cer);
                viewHolder.tv_online = convertView.findViewById(R.id.tv_online);
                viewHolder.tv_remark = convertView.findViewById(R.id.tv_remark);
                viewHolder.iv_collection = convertView.findViewById(R.id.iv_collection);
                viewHolder.iv_follow = convertView.findViewById(R.id.iv_follow);
                viewHolder.iv_user = convertView.findViewById(R.id.iv_user);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            HomeRecommandBean bean = list.get(position);
            // Shows a placeholder text when the profile is null or empty.
            if(bean.Profile != null && bean.Profile.length() > 0){
                viewHolder.tv_remark.setText(bean.Profile);
            }else{
                viewHolder.tv_remark.setText("暂时没有填写");
            }
            // Flag fields are compared with 1; any other value takes the hidden or unmarked
            // branch.
            if(bean.IsOnline == 1){
                viewHolder.tv_online.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_online.setVisibility(View.GONE);
            }
            if(bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0){
                // HeadImageUrl is joined to AllUrl.HOST, so the server returns a relative path.
                Picasso.with(NewsListActivity.this).load(AllUrl.HOST + bean.HeadImageUrl).into(viewHolder.iv_user);
            }
            if(bean.IsNameCertification == 1){
                viewHolder.layout_cer.setVisibility(View.VISIBLE);
            }else{
                viewHolder.layout_cer.setVisibility(View.GONE);
            }
            // IsFocus == 1 shows the home_collection_0 icon; the same value also decides below
            // whether the collection click sends a request.
            if(bean.IsFocus == 1){
                viewHolder.iv_collection.setImageResource(R.mipmap.home_collection_0);
            }else{
                viewHolder.iv_collection.setImageResource(R.mipmap.home_collection_1);
            }
            // IsFriend == 1 shows home_follow_0, and the follow click does nothing for such rows.
            if(bean.IsFriend == 1){
                viewHolder.iv_follow.setImageResource(R.mipmap.home_follow_0);
            }else{
                viewHolder.iv_follow.setImageResource(R.mipmap.home_follow_1);
            }
            if(bean.NickName != null){
                viewHolder.tv_user.setText(bean.NickName);
            }
            // Joins city, age, height and education, each only when present, with " | ". For
            // example city "X", age 26, height "170cm" and education "大专" give "X | 26岁 | 170cm |
            // 大专"; with no city the text starts at the age.
            String infoStr = "";
            if(bean.WorkCityName != null && bean.WorkCityName.length() > 0){
                infoStr = bean.WorkCityName;
            }
            // The age part is appended whenever its string form is non-empty, followed by the 岁
            // suffix.
            if(String.valueOf(bean.Age) != null && String.valueOf(bean.Age).length() > 0){
                if(infoStr.length() > 0){
                    infoStr = infoStr + " | " + String.valueOf(bean.Age) + "岁";
                }else{
                    infoStr = String.valueOf(bean.Age) + "岁";
                }
            }
            if(bean.Height != null && bean.Height.length() > 0){
                if(infoStr.length() > 0){
                    infoStr = infoStr + " | " + bean.Height;
                }else{
                    infoStr = bean.Height;
                }
            }
            if(bean.Qualifications != null && bean.Qualifications.length() > 0){
                if(infoStr.length() > 0){
                    infoStr = infoStr + " | " + bean.Qualifications;
                }else{
                    infoStr = bean.Qualifications;
                }
            }
            viewHolder.tv_info.setText(infoStr);
            // Opens AddFriendsActivity with the row's UserId as "friendsId", only when the two
            // users are not already friends.
            viewHolder.iv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.IsFriend != 1){
                            //跳转界面
                            Intent intent = new Intent();
                            intent.setClass(NewsListActivity.this,AddFriendsActivity.class);
                            intent.putExtra("friendsId",bean.UserId);
                            startActivity(intent);

                    }
                }
            });
            // Passes the row position so the success callback can set IsFocus on that same bean
            // and redraw it.
            viewHolder.iv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.IsFocus != 1){
                        //加载数据
                        loadAddCollectionDatas(bean.UserId,position);
                    }
                }
            });
            // Opens the user detail web page in WebActivity, passing the page address, the UserId
            // as a string and a fixed title.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转Web界面
                    Intent intent = new Intent();
                    intent.setClass(NewsListActivity.this, WebActivity.class);
                    intent.putExtra("url",AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid",String.valueOf(bean.UserId));
                    intent.putExtra("title","用户详情");
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Views looked up once per inflated row and kept in the row's tag.
         */
        class ViewHolder{
            TextView tv_user;
            TextView tv_info;
            RelativeLayout layout_item;
            LTRoundImageView iv_user;
            RelativeLayout layout_cer;
            TextView tv_online;
            TextView tv_remark;
            ImageView iv_collection;
            ImageView iv_follow;
        }
    }

    /**
     * Draws one filter group: its title and a three-column grid of its options. Each holder
     * creates its own inner adapter once, and binding only swaps in the group's option list.
     */
    public class LiveViewAllBinder extends ItemViewBinder<CategoryAllBean, LiveViewAllBinder.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView recyclerView;
            private TextView tv_submit;
            private TextView tv_title;
            private MultiTypeAdapter samllAdapter;
            public ViewHolder(View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_submit = itemView.findViewById(R.id.tv_submit);
                tv_title = itemView.findViewById(R.id.tv_title);
                // The inner adapter is registered for option beans only; groups go through the
                // outer adapter built in showMoreDialogLayout.
                samllAdapter = new MultiTypeAdapter();
                samllAdapter.register(CategoryAllBean.CategoryBean.class, new LiveViewBinder());
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                recyclerView.setAdapter(samllAdapter);
            }
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_manager_all, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CategoryAllBean item) {
            // tv_submit in the shared item layout is hidden for every group here.
            holder.tv_submit.setVisibility(View.GONE);
            holder.tv_title.setText(item.title);
            // The grid gets the group's own option list, the same objects the click handler edits,
            // so a rebind of the outer adapter shows the new select flags.
            holder.samllAdapter.setItems(item.category);
            holder.samllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws one option cell and handles its click, which both updates the matching filter field
     * and rewrites the select flags of the option's group.
     */
    public class LiveViewBinder extends ItemViewBinder<CategoryAllBean.CategoryBean, LiveViewBinder.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout_item;
            TextView tv_title;
            public ViewHolder(View itemView) {
                super(itemView);
                layout_item = itemView.findViewById(R.id.layout_item);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_manager, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CategoryAllBean.CategoryBean item) {
            holder.tv_title.setText(item.name);
            // A selected option gets white text on border_screen_1; an unselected one gets
            // middleColor text on border_screen_0.
            if(item.select){
                holder.tv_title.setTextColor(getResources().getColor(R.color.whiteColor));
                holder.layout_item.setBackgroundResource(R.drawable.border_screen_1);
            }else{
                holder.tv_title.setTextColor(getResources().getColor(R.color.middleColor));
                holder.layout_item.setBackgroundResource(R.drawable.border_screen_0);
            }
            // Clicks toggle options. A click on an unselected option other than "不限" stores its
            // label in the field chosen by superIndex. A click on the selected option, or on "不限",
            // clears the field. The flags then change to match: selecting highlights only the
            // clicked option, while clicking the selected one leaves no option in that group
            // highlighted.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上级选项
                    if(item.superIndex == 0){
                        Log.i("i",item.name + "---");
                        // The branch tests the flag from before the click, because the flags are
                        // only changed further down.
                        if(!item.select && !item.name.equals("不限")){
                            Age = item.name;
                            // Maps the label to the key used by the search. Any other label
                            // reaching the final else, which in the list built here is only
                            // "50岁以上", gets "6".
                            if(item.name.equals("18-23岁")){
                                AgeId = "1";
                            }else if(item.name.equals("23-28岁")){
                                AgeId = "2";
                            }else if(item.name.equals("28-35岁")){
                                AgeId = "3";
                            }else if(item.name.equals("35-40岁")){
                                AgeId = "4";
                            }else if(item.name.equals("40-50岁")){
                                AgeId = "5";
                            }else{
                                AgeId = "6";
                            }
                        }else{
                            Age = "";
                            AgeId = "";
                        }

                    }else if(item.superIndex == 1) {
                        // Groups 1 to 11 follow the same rule, each writing its own field. Any
                        // superIndex above 10 ends in the final branch for UnitType.
                        if (!item.select && !item.name.equals("不限")) {
                            Height = item.name;
                        } else {
                            Height = "";
                        }
                    }else if(item.superIndex == 2){
                        if(!item.select && !item.name.equals("不限")){
                            Qualifications = item.name;
                        }else{
                            Qualifications = "";
                        }
                    }else if(item.superIndex == 3){
                        if(!item.select && !item.name.equals("不限")){
                            Income = item.name;
                        }else{
                            Income = "";
                        }
                    }else if(item.superIndex == 4){
                        if(!item.select && !item.name.equals("不限")){
                            Marital = item.name;
                        }else{
                            Marital = "";
                        }
                    }else if(item.superIndex == 5){
                        if(!item.select && !item.name.equals("不限")){
                            HasBuyRoom = item.name;
                        }else{
                            HasBuyRoom = "";
                        }
                    }else if(item.superIndex == 6){
                        if(!item.select && !item.name.equals("不限")){
                            HasBuyCar = item.name;
                        }else{
                            HasBuyCar = "";
                        }
                    }else if(item.superIndex == 7){
                        if(!item.select && !item.name.equals("不限")){
                            HasChildren = item.name;
                        }else{
                            HasChildren = "";
                        }
                    }else if(item.superIndex == 8){
                        if(!item.select && !item.name.equals("不限")){
                            BloodType = item.name;
                        }else{
                            BloodType = "";
                        }
                    }else if(item.superIndex == 9){
                        if(!item.select && !item.name.equals("不限")){
                            Zodiac = item.name;
                        }else{
                            Zodiac = "";
                        }
                    }else if(item.superIndex == 10){
                        if(!item.select && !item.name.equals("不限")){
                            Constellation = item.name;
                        }else{
                            Constellation = "";
                        }
                    }else{
                        if(!item.select && !item.name.equals("不限")){
                            UnitType = item.name;
                        }else{
                            UnitType = "";
                        }
                    }

                    // groups may be left out of the list, so look the group up by its index
                    int groupPosition = 0;
                    // Group indexes are unique, so at most one position matches. If none matches,
                    // groupPosition stays 0 and the first group would be changed.
                    for(int k = 0;k < categoryAllBeans.size();k++){
                        if(categoryAllBeans.get(k).index == item.superIndex){
                            groupPosition = k;
                        }
                    }
                    // Tests the flag from before the click: if the option was selected, every flag
                    // in the group is cleared, because both branches of the inner test set false.
                    if(item.select){
                        CategoryAllBean allBean = categoryAllBeans.get(groupPosition);
                        for(int i = 0;i < allBean.category.size();i++){
                            CategoryAllBean.CategoryBean bean = allBean.category.get(i);
                            if(i == item.index){
                                bean.select = false;
                            }else{
                                bean.select = false;
                            }
                            allBean.category.set(i,bean);
                        }
                        categoryAllBeans.set(groupPosition,allBean);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Selects only the clicked option by comparing each position with
                        // item.index. This works because option indexes equal their positions in
                        // the list.
                        CategoryAllBean allBean = categoryAllBeans.get(groupPosition);
                        for(int i = 0;i < allBean.category.size();i++){
                            CategoryAllBean.CategoryBean bean = allBean.category.get(i);
                            if(i == item.index){
                                bean.select = true;
                            }else{
                                bean.select = false;
                            }
                            allBean.category.set(i,bean);
                        }
                        categoryAllBeans.set(groupPosition,allBean);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Runs a search for the current page. The four named zones post to the AllView endpoint and
     * every other title posts to the ForAIView endpoint. The body holds page, rows "30", sort Id
     * descending and "wheres". The callback fills or extends the list, or undoes the page step on
     * error.
     */
    private void loadSearchNewsListDatas(){
        String spUrl = "";
        if(title.equals("团队专区")){
            spUrl = AllUrl.HOST + "api/AppUserInfoAllView/GetPageData";
        }else if(title.equals("大学专区")){
            spUrl = AllUrl.HOST + "api/AppUserInfoAllView/GetPageData";
        }else if(title.equals("未婚专区")){
            spUrl = AllUrl.HOST + "api/AppUserInfoAllView/GetPageData";
        }else if(title.equals("再婚专区")){
            spUrl = AllUrl.HOST + "api/AppUserInfoAllView/GetPageData";
        }else{
            spUrl = AllUrl.HOST + "api/AppUserInfoForAIView/GetPageData";
        }
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        //构建JSONObject对象，然后使用gson解析
        JSONObject jsonObject = new JSONObject();
        // All puts share one try block, so a JSONException part way through sends a body with only
        // the keys added before it.
        try {
            jsonObject.put("page",page);
            jsonObject.put("rows","30");
            jsonObject.put("sort","Id");
            jsonObject.put("order","desc");
            List<WheresBean> wheresBeans = new ArrayList<>();
            // City id read from the "userInfoFile" preferences under "CITYID"; the default "" adds
            // no city condition.
            String CityId = preferencesUtil.getString("userInfoFile","CITYID","");
            // Each named zone adds one fixed condition: TeamId "gt" 0, Qualifications "text" 大学本科,
            // Marital "text" 未婚, or Marital "noteq" 未婚. Other titles add none here.
            if(title.equals("团队专区")){
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "TeamId";
                wheresBean.value = "0";
                wheresBean.displaytype = "gt";
                wheresBeans.add(wheresBean);
            }else if(title.equals("大学专区")){
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "Qualifications";
                wheresBean.value = "大学本科";
                wheresBean.displaytype = "text";
                wheresBeans.add(wheresBean);
            }else if(title.equals("未婚专区")){
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "Marital";
                wheresBean.value = "未婚";
                wheresBean.displaytype = "text";
                wheresBeans.add(wheresBean);
            }else if(title.equals("再婚专区")){
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "Marital";
                wheresBean.value = "未婚";
                wheresBean.displaytype = "noteq";
                wheresBeans.add(wheresBean);
            }
            // The city condition and the plain-text filters below set only name and value;
            // displaytype keeps whatever WheresBean gives it.
            if(CityId.length() > 0){
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "CityId";
                wheresBean.value = CityId;
                wheresBeans.add(wheresBean);
            }
            // Each AgeId becomes a lower bound with "thanorequal" and an upper bound with
            // "lessorequal". For example "3" sends Age 28 and Age 35, and neighbouring ranges
            // share their edge value, such as 23 in "1" and "2". Any key other than "1" to "5"
            // sends only Age 50 as a lower bound.
            if(AgeId.length() > 0){
                if(AgeId.equals("1")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Age";
                    wheresBean.value = "18";
                    wheresBean.displaytype = "thanorequal";
                    wheresBeans.add(wheresBean);
                    WheresBean wheresBean1 = new WheresBean();
                    wheresBean1.name = "Age";
                    wheresBean1.value = "23";
                    wheresBean1.displaytype = "lessorequal";
                    wheresBeans.add(wheresBean1);
                }else if(AgeId.equals("2")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Age";
                    wheresBean.value = "23";
                    wheresBean.displaytype = "thanorequal";
                    wheresBeans.add(wheresBean);
                    WheresBean wheresBean1 = new WheresBean();
                    wheresBean1.name = "Age";
                    wheresBean1.value = "28";
                    wheresBean1.displaytype = "lessorequal";
                    wheresBeans.add(wheresBean1);
                }else if(AgeId.equals("3")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Age";
                    wheresBean.value = "28";
                    wheresBean.displaytype = "thanorequal";
                    wheresBeans.add(wheresBean);
                    WheresBean wheresBean1 = new WheresBean();
                    wheresBean1.name = "Age";
                    wheresBean1.value = "35";
                    wheresBean1.displaytype = "lessorequal";
                    wheresBeans.add(wheresBean1);
                }else if(AgeId.equals("4")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Age";
                    wheresBean.value = "35";
                    wheresBean.displaytype = "thanorequal";
                    wheresBeans.add(wheresBean);
                    WheresBean wheresBean1 = new WheresBean();
                    wheresBean1.name = "Age";
                    wheresBean1.value = "40";
                    wheresBean1.displaytype = "lessorequal";
                    wheresBeans.add(wheresBean1);
                }else if(AgeId.equals("5")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Age";
                    wheresBean.value = "40";
                    wheresBean.displaytype = "thanorequal";
                    wheresBeans.add(wheresBean);
                    WheresBean wheresBean1 = new WheresBean();
                    wheresBean1.name = "Age";
                    wheresBean1.value = "50";
                    wheresBean1.displaytype = "lessorequal";
                    wheresBeans.add(wheresBean1);
                }else{
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Age";
                    wheresBean.value = "50";
                    wheresBean.displaytype = "thanorequal";
                    wheresBeans.add(wheresBean);
                }
            }
            // Same pattern as age, matched on the label text. A label other than the three ranges,
            // which from the list here is "180cm以上", sends only Height 180 "thanorequal". The "不限"
            // check is extra, since option clicks never store that label.
            if(Height.length() > 0){
                if(!Height.equals("不限")){
                    if(Height.equals("150-160cm")){
                        WheresBean wheresBean = new WheresBean();
                        wheresBean.name = "Height";
                        wheresBean.value = "150";
                        wheresBean.displaytype = "thanorequal";
                        wheresBeans.add(wheresBean);
                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Height";
                        wheresBean1.value = "160";
                        wheresBean1.displaytype = "lessorequal";
                        wheresBeans.add(wheresBean1);
                    }else if(Height.equals("160-170cm")){
                        WheresBean wheresBean = new WheresBean();
                        wheresBean.name = "Height";
                        wheresBean.value = "160";
                        wheresBean.displaytype = "thanorequal";
                        wheresBeans.add(wheresBean);
                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Height";
                        wheresBean1.value = "170";
                        wheresBean1.displaytype = "lessorequal";
                        wheresBeans.add(wheresBean1);
                    }else if(Height.equals("170-180cm")){
                        WheresBean wheresBean = new WheresBean();
                        wheresBean.name = "Height";
                        wheresBean.value = "170";
                        wheresBean.displaytype = "thanorequal";
                        wheresBeans.add(wheresBean);
                        WheresBean wheresBean1 = new WheresBean();
                        wheresBean1.name = "Height";
                        wheresBean1.value = "180";
                        wheresBean1.displaytype = "lessorequal";
                        wheresBeans.add(wheresBean1);
                    }else{
                        WheresBean wheresBean = new WheresBean();
                        wheresBean.name = "Height";
                        wheresBean.value = "180";
                        wheresBean.displaytype = "thanorequal";
                        wheresBeans.add(wheresBean);
                    }
                }
            }
            // The remaining fields are sent as their label text under the server field of the same
            // name, with no displaytype set here.
            if(Qualifications.length() > 0){
                if(!Qualifications.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Qualifications";
                    wheresBean.value = Qualifications;
                    wheresBeans.add(wheresBean);
                }
            }
            if(Income.length() > 0){
                if(!Income.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Income";
                    wheresBean.value = Income;
                    wheresBeans.add(wheresBean);
                }
            }
            if(Marital.length() > 0){
                if(!Marital.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Marital";
                    wheresBean.value = Marital;
                    wheresBeans.add(wheresBean);
                }
            }
            if(HasBuyRoom.length() > 0){
                if(!HasBuyRoom.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "HasBuyRoom";
                    wheresBean.value = HasBuyRoom;
                    wheresBeans.add(wheresBean);
                }
            }
            if(HasBuyCar.length() > 0){
                if(!HasBuyCar.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "HasBuyCar";
                    wheresBean.value = HasBuyCar;
                    wheresBeans.add(wheresBean);
                }
            }
            if(HasChildren.length() > 0){
                if(!HasChildren.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "HasChildren";
                    wheresBean.value = HasChildren;
                    wheresBeans.add(wheresBean);
                }
            }
            if(BloodType.length() > 0){
                if(!BloodType.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "BloodType";
                    wheresBean.value = BloodType;
                    wheresBeans.add(wheresBean);
                }
            }
            if(Zodiac.length() > 0){
                if(!Zodiac.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Zodiac";
                    wheresBean.value = Zodiac;
                    wheresBeans.add(wheresBean);
                }
            }
            if(Constellation.length() > 0){
                if(!Constellation.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "Constellation";
                    wheresBean.value = Constellation;
                    wheresBeans.add(wheresBean);
                }
            }
            if(UnitType.length() > 0){
                if(!UnitType.equals("不限")){
                    WheresBean wheresBean = new WheresBean();
                    wheresBean.name = "UnitType";
                    wheresBean.value = UnitType;
                    wheresBeans.add(wheresBean);
                }
            }
            // The conditions go in as a JSON text string under "wheres", not as a nested array, so
            // the server gets the list encoded inside a string.
            String wheres = GsonUtil.BeanToJson(wheresBeans);
            Log.i("i",wheres + "----参数");
            jsonObject.put("wheres",wheres);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",spUrl);
        Log.i("i",String.valueOf(jsonObject));
        // The bearer token and the JSON media type are the same for every request this activity
        // sends.
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+token)
                .url(spUrl)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        // OkHttp runs the callbacks on a background thread. That is why every change to page,
        // recommandBeans and the views below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure shows a toast, closes the load-more footer as failed and steps
                // page back. For example, a failed request for page 3 leaves page at 2, so the
                // next load-more asks for 3 again.
                runOnUiThread(() -> {
                    Toast.makeText(NewsListActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null body nothing happens: no toast, no page step and no footer change.
                if(response.body() != null){
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Body read errors and invalid JSON reuse onFailure, so they get the same
                        // toast and page rollback as a network error.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject responsebody = null;
                    try {
                        responsebody = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i",str);
                    // This endpoint reports its result in "code" and "msg"; only 200 is treated as
                    // success, with the data in the "rows" array.
                    int code = responsebody.optInt("code");
                    String msg = responsebody.optString("msg");
                    if(code == 200){
                        Log.i("i",String.valueOf(responsebody));
                        JSONArray dataJson = responsebody.optJSONArray("rows");
                        Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 starts a new list, which setUpDatas then binds to a new
                                // adapter; other pages append to the existing list.
                                if(page == 1){
                                    recommandBeans = new ArrayList<>();
                                }
                                for(int i = 0;i < dataJson.length();i++){
                                    HomeRecommandBean bean = gson.fromJson(dataJson.optJSONObject(i).toString(),HomeRecommandBean.class);
                                    recommandBeans.add(bean);
                                }
                                // A page with fewer than 10 rows ends paging and disables further
                                // load-more; for example, 7 rows show the no-more-data footer. A
                                // page with 10 or more leaves load-more enabled.
                                if(dataJson.length() < 10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }
                                //初始化数据
                                setUpDatas();
                            }
                        });
                    }else{
                        // Codes 401 and 202 call clearLoginInfo from the base activity, with no
                        // toast and no page rollback. Any other code shows the server message and
                        // rolls page back like a failure.
                        if(code == 401 || code == 202){
                            clearLoginInfo();
                        }else {
                            runOnUiThread(() -> {
                                Toast.makeText(NewsListActivity.this, msg, Toast.LENGTH_SHORT).show();
                                refreshLayout.finishLoadMore(false);
                                if (page > 1) page--;
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a follow request for one user. On success it sets IsFocus = 1 on the row at position
     * and redraws the list, so that row shows the collected icon and its click stops sending
     * requests.
     */
    private void loadAddCollectionDatas(String UserId,int position){
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId",UserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // subObject wraps the user id under "MainData" and is only logged; the body posted below
        // is jsonObject, {"UserId": ...}.
        JSONObject subObject = new JSONObject();
        try {
            subObject.put("MainData",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String spUrl = AllUrl.HOST + "api/App_UserFollows/AddFollow";
        Log.i("i",spUrl);
        Log.i("i",String.valueOf(subObject));
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+token)
                .url(spUrl)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Body read errors and invalid JSON end the callback with nothing shown.
                if(response.body() != null){
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject responsebody = null;
                    try {
                        responsebody = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",str);
                    // This endpoint reports its result in a boolean "status" and a "message",
                    // unlike the code/msg shape of the search endpoint.
                    boolean status = responsebody.optBoolean("status");
                    String msg = responsebody.optString("message");
                    if(status){
                        Log.i("i",responsebody + "点赞");
                        responsebody.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // position is the index this row had when it was bound. It still
                                // points at the same bean only if recommandBeans has not been
                                // replaced by a refresh in the meantime.
                                HomeRecommandBean bean = recommandBeans.get(position);
                                bean.IsFocus = 1;
                                recommandBeans.set(position,bean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else {
                        runOnUiThread(() -> Toast.makeText(NewsListActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }
}
