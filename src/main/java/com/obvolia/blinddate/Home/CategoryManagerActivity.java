/*
 * Shows a screen of twelve partner-filter groups, each a titled grid of option chips, and
 * remembers which option the user taps in each group. setUpDatas builds one CategoryAllBean per
 * group from fixed option lists and hands them to an outer vertical MultiTypeAdapter. Each outer
 * row's view holder owns its own three-column inner adapter, which shows that group's CategoryBean
 * chips. A chip tap records the option in the String field for its group, updates the select flags
 * in the shared categoryAllBeans list, and refreshes the outer adapter so every group is rebound
 * from that list.
 */
package com.obvolia.blinddate.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolia.blinddate.Home.Bean.CategoryAllBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The close icon is wired through the activity's own onClick; the two inner binder classes are
 * inner (non-static) so that they can read and write the filter fields, categoryAllBeans and
 * adapter.
 */
public class CategoryManagerActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Backing list for the outer adapter; position i holds the group whose superIndex is i, which
     * the chip click handler relies on when it looks a group up by superIndex.
     */
    private List<CategoryAllBean> categoryAllBeans;
    private MultiTypeAdapter adapter;

    /**
     * Each filter field starts empty and is overwritten with the tapped option's name for its
     * group; a "不限" tap or a deselect leaves the previous value in place.
     */
    private String Age = "";//年龄
    private String Height = "";//身高
    private String Qualifications = "";//学历
    private String Income = "";//月收入
    private String Marital = "";//婚姻状况
    private String HasBuyRoom = "";//是否买房
    private String HasBuyCar = "",//是否买车
            HasChildren = "",//是否有小孩
            BloodType = "", //血型
            Zodiac = "", //属相
            Constellation = "", //星座
            UnitType = ""; //企业/事业单位

    /**
     * initViews must run before setUpDatas, because setUpDatas attaches the layout manager and
     * adapter to the recyclerView found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_manager);
        initViews();
        setUpDatas();
    }

    /**
     * Looks up the list and the close button and makes the activity the button's click listener.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        categoryAllBeans = new ArrayList<>();
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    /**
     * Builds all twelve groups, then attaches the outer adapter; the position of each title in
     * titles decides which option list the loop below pairs it with.
     */
    private void setUpDatas() {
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
        List<String> ages = new ArrayList<>();
        // Each option list puts "不限" at index 0; the click handler matches that exact string to
        // skip recording a choice.
        ages.add("不限");
        ages.add("18-23岁");
        ages.add("23-28岁");
        ages.add("28-35岁");
        ages.add("35-40岁");
        ages.add("40-50岁");
        ages.add("50岁以上");
        List<String> heights = new ArrayList<>();
        heights.add("不限");
        heights.add("150-160cm");
        heights.add("160-170cm");
        heights.add("170-180cm");
        heights.add("180cm以上");
        List<String> qualifications = new ArrayList<>();
        qualifications.add("不限");
        qualifications.add("高中及以下");
        qualifications.add("中专");
        qualifications.add("大专");
        qualifications.add("大学本科");
        qualifications.add("硕士");
        qualifications.add("博士");
        List<String> incomes = new ArrayList<>();
        incomes.add("不限");
        incomes.add("3000元以下");
        incomes.add("3001-5000元");
        incomes.add("5001-8000元");
        incomes.add("8001-12000元");
        incomes.add("12001-20000元");
        incomes.add("20001-50000元");
        incomes.add("50000元以上");
        List<String> marital_statuses = new ArrayList<>();
        marital_statuses.add("不限");
        marital_statuses.add("未婚");
        marital_statuses.add("离异");
        marital_statuses.add("丧偶");
        List<String> housings = new ArrayList<>();
        housings.add("不限");
        housings.add("已购");
        housings.add("未购");
        List<String> cars = new ArrayList<>();
        cars.add("不限");
        cars.add("已购");
        cars.add("未购");
        List<String> children = new ArrayList<>();
        children.add("不限");
        children.add("是");
        children.add("否");
        //血型
        List<String> bloods = new ArrayList<>();
        bloods.add("不限");
        bloods.add("AB");
        bloods.add("O");
        bloods.add("A");
        bloods.add("B");
        bloods.add("其他");
        //属相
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
        //星座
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
        // Branches on the title position i: i from 0 to 10 picks a specific list, and every other
        // i, here only 11 ("单位性质"), falls to the final else branch.
        for (int i = 0; i < titles.size(); i++) {
            CategoryAllBean categoryAllBean = new CategoryAllBean();
            categoryAllBean.title = titles.get(i);
            // The group's index equals its position in categoryAllBeans, since groups are added in
            // the same order as titles.
            categoryAllBean.index = i;
            if (i == 0) {//年龄
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < ages.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = ages.get(j);
                    // index is the chip's position inside its group and superIndex its group's
                    // position; for example "160-170cm" gets index 2 and superIndex 1.
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    categoryBean.select = false;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 1) {//身高
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < heights.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = heights.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    categoryBean.select = false;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 2) {//学历
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < qualifications.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = qualifications.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    categoryBean.select = false;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 3) {//月收入
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < incomes.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = incomes.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    categoryBean.select = false;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 4) {//婚姻状况
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < marital_statuses.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = marital_statuses.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 5) {//住房状况
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < housings.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = housings.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 6) {//买车状况
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < cars.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = cars.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 7) {//是否有小孩
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < children.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = children.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 8) {//血型
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < bloods.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = bloods.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 9) {//属相
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < zodiacs.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = zodiacs.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else if (i == 10) {//星座
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < constellations.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = constellations.get(j);
                    categoryBean.index = j;
                    categoryBean.select = false;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            } else {//单位性质
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < unitTypes.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = unitTypes.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
            }
            categoryAllBeans.add(categoryAllBean);
        }
        // MultiTypeAdapter picks a binder by item class, so CategoryAllBean must be registered
        // before the list is first bound; here that happens in the next two lines, before
        // setAdapter.
        adapter = new MultiTypeAdapter();
        adapter.setItems(categoryAllBeans);
        adapter.register(CategoryAllBean.class, new LiveViewAllBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Asks the list to redraw from the items set above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the close icon is handled; it ends the activity, and no filter field is passed anywhere
     * in this method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Binds one filter group per outer row: it sets the title and feeds the group's chip list into
     * the row's inner grid adapter.
     */
    public class LiveViewAllBinder extends ItemViewBinder<CategoryAllBean, LiveViewAllBinder.ViewHolder> {
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_category_manager_all, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Called again for every row whenever the outer adapter is notified, which is how select
         * changes from a chip tap reach the inner grids.
         */
        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, CategoryAllBean item) {
            // The submit text inside each group row is hidden on every bind.
            holder.tv_submit.setVisibility(View.GONE);
            holder.tv_title.setText(item.title);
            // Replaces the inner adapter's items with this group's chips, so a recycled holder
            // shows the right group instead of the one it showed before.
            holder.samllAdapter.setItems(item.category);
            holder.samllAdapter.notifyDataSetChanged();
        }

        /**
         * Creates the inner grid and its adapter once per holder, so binds only need to swap items
         * and not rebuild the grid.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView recyclerView;
            private TextView tv_submit;
            private TextView tv_title;
            private MultiTypeAdapter samllAdapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_submit = itemView.findViewById(R.id.tv_submit);
                tv_title = itemView.findViewById(R.id.tv_title);

                samllAdapter = new MultiTypeAdapter();
                // Each inner adapter registers its own LiveViewBinder; all of them write to the
                // same activity fields and categoryAllBeans list.
                samllAdapter.register(CategoryAllBean.CategoryBean.class, new LiveViewBinder());
                // Three chips per row; for example the thirteen zodiac options take five rows, the
                // last holding one chip.
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                recyclerView.setAdapter(samllAdapter);
            }
        }
    }

    /**
     * Binds one option chip, styles it from its select flag and handles taps that update the
     * group's selection.
     */
    public class LiveViewBinder extends ItemViewBinder<CategoryAllBean.CategoryBean, LiveViewBinder.ViewHolder> {
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_category_manager, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Styling must cover both branches because holders are reused; without the else a recycled
         * chip would keep the selected colours.
         */
        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, CategoryAllBean.CategoryBean item) {
            holder.tv_title.setText(item.name);
            if (item.select) {
                holder.tv_title.setTextColor(getResources().getColor(R.color.whiteColor));
                holder.layout_item.setBackgroundResource(R.drawable.border_screen_1);
            } else {
                holder.tv_title.setTextColor(getResources().getColor(R.color.middleColor));
                holder.layout_item.setBackgroundResource(R.drawable.border_screen_0);
            }
            // A new listener is set on every bind, replacing the previous one, so the listener
            // always acts on the item currently bound to this holder.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // superIndex picks the field to write, following the title order set up in
                    // setUpDatas; any superIndex other than 0 to 10 writes UnitType.
                    if (item.superIndex == 0) {
                        // Example: tapping "160-170cm" in group 1 sets Height to "160-170cm",
                        // while tapping "不限" there leaves Height unchanged.
                        if (!"不限".equals(item.name)) {
                            Age = item.name;
                        }
                    } else if (item.superIndex == 1) {
                        if (!"不限".equals(item.name)) {
                            Height = item.name;
                        }
                    } else if (item.superIndex == 2) {
                        if (!"不限".equals(item.name)) {
                            Qualifications = item.name;
                        }
                    } else if (item.superIndex == 3) {
                        if (!"不限".equals(item.name)) {
                            Income = item.name;
                        }
                    } else if (item.superIndex == 4) {
                        if (!"不限".equals(item.name)) {
                            Marital = item.name;
                        }
                    } else if (item.superIndex == 5) {
                        if (!"不限".equals(item.name)) {
                            HasBuyRoom = item.name;
                        }
                    } else if (item.superIndex == 6) {
                        if (!"不限".equals(item.name)) {
                            HasBuyCar = item.name;
                        }
                    } else if (item.superIndex == 7) {
                        if (!"不限".equals(item.name)) {
                            HasChildren = item.name;
                        }
                    } else if (item.superIndex == 8) {
                        if (!"不限".equals(item.name)) {
                            BloodType = item.name;
                        }
                    } else if (item.superIndex == 9) {
                        if (!"不限".equals(item.name)) {
                            Zodiac = item.name;
                        }
                    } else if (item.superIndex == 10) {
                        if (!"不限".equals(item.name)) {
                            Constellation = item.name;
                        }
                    } else {
                        if (!"不限".equals(item.name)) {
                            UnitType = item.name;
                        }
                    }
                    // Tapping a chip that is already selected clears every chip in its group, so
                    // no chip in that group shows as selected afterwards.
                    if (item.select) {
                        // The group is fetched by superIndex, so this holds only while
                        // categoryAllBeans positions match superIndex as built in setUpDatas.
                        CategoryAllBean categoryAllBean = categoryAllBeans.get(item.superIndex);
                        for (int i = 0; i < categoryAllBean.category.size(); i++) {
                            CategoryAllBean.CategoryBean categoryBean = categoryAllBean.category.get(i);
                            if (i == item.index) {
                                categoryBean.select = false;
                            } else {
                                categoryBean.select = false;
                            }
                            categoryAllBean.category.set(i, categoryBean);
                        }
                        categoryAllBeans.set(item.superIndex, categoryAllBean);
                        // Notifies the outer adapter rather than the inner one, so every group row
                        // is rebound and its inner adapter reloads from categoryAllBeans.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Tapping an unselected chip makes it the only selected chip in its group:
                        // the chip whose position equals item.index is set true and all others
                        // false.
                        CategoryAllBean categoryAllBean = categoryAllBeans.get(item.superIndex);
                        for (int i = 0; i < categoryAllBean.category.size(); i++) {
                            CategoryAllBean.CategoryBean categoryBean = categoryAllBean.category.get(i);
                            // item.index must match the chip's position in the group list; for
                            // "160-170cm" index 2 means the loop sets position 2 to true and
                            // positions 0, 1, 3 and 4 to false.
                            if (i == item.index) {
                                categoryBean.select = true;
                            } else {
                                categoryBean.select = false;
                            }
                            // The same bean objects are set back in place, so these set calls
                            // leave the list's contents unchanged; the select flags were already
                            // changed on the beans themselves.
                            categoryAllBean.category.set(i, categoryBean);
                        }
                        categoryAllBeans.set(item.superIndex, categoryAllBean);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Holds the chip's text and its clickable container, whose background shows the selected
         * or unselected state.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title;
            private RelativeLayout layout_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layout_item = itemView.findViewById(R.id.layout_item);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }

}
