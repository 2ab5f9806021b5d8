/*
 * Hosts a web page listing matching profiles and lets the user narrow it with a full-screen filter
 * popup, then pushes the chosen filters into the page. onCreate reads the title, url and type
 * extras, initViews loads the page, and setUpDialogDatas builds the category model the popup
 * shows. Tapping an option in the popup writes its value straight into one of the string filter
 * fields. Submit or reset reloads the page, and each finished load on the starting origin calls
 * the page's preview function with getWheresString's JSON. Three pseudo-URLs the page navigates to
 * are caught and routed to native profile, chat and add-friend screens.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Bean.WheresBean;
import com.obvolia.blinddate.Home.Bean.CategoryAllBean;
import com.obvolia.blinddate.Live.Bean.ChatBean;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Live.ChatRoomActivity;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Single activity owning both the WebView and the filter popup; the two inner binder classes are
 * non-static so their click handlers can write the activity's filter fields and notify its adapter
 * directly.
 */
public class HomeListActivity extends BaseActivity {

    private RelativeLayout layout_back;
    private RelativeLayout layout_nav;
    private TextView tv_nav;
    /**
     * Receives the preview call after every load on the starting origin, and is reloaded by the
     * popup's submit and reset buttons to apply the current filters.
     */
    private WebView webView;//设计网页内容页面

    /**
     * Starting address from the intent, loaded once by initViews and kept as the origin reference
     * that isSameOrigin compares each finished page against.
     */
    private String url = "";//点击进入网页地址
    /**
     * Shown in the header, and also matched against fixed zone names: setUpDialogDatas drops
     * categories for some zones and getWheresString adds a preset condition for four of them. Both
     * call equals on it, so it must not be null.
     */
    private String title;//网页的标题内容
    /**
     * Passed unchanged as the first argument of the page's preview call.
     */
    private String type = "";//网页的类型

    //------------筛选条件------------
    private String Age = "";//年龄 18-23岁，23-28岁，28-35岁，35-40岁，40-50岁，50岁以上，不限
    /**
     * Set only together with Age by the age option handler, and the one age value getWheresString
     * reads; "1" to "6" follow the six age ranges in list order, and empty means no age filter.
     */
    private String AgeId = "";//年龄区间编号 1-6
    private String Height = "";//身高 150-160cm，160-170cm，170-180cm，180cm以上，不限
    private String Qualifications = "";//文化程度 高中及以下，中专，大专，大学本科，硕士，博士，不限
    private String Income = "";//月收入 3000以下，3001-5000，5001-8000，8001-12000，12001-20000，20001-50000，50000以上，不限
    private String Marital = "";//婚姻状况 未婚，离异，丧偶，不限
    private String HasBuyRoom = "";//房屋状况 已购，未购，不限
    private String HasBuyCar = "";//汽车状况 已购，未购，不限
    private String HasChildren = "";//是否有小孩 是，否，不限
    private String BloodType = "";//血型 AB,O,A,B,其他,不限
    private String Zodiac = "";//属相 不限,鼠,牛,虎,兔,龙,蛇,马,羊,猴,鸡,狗,猪
    private String Constellation = "";//星座 不限,天蝎座,天秤座,处女座,狮子座,巨蟹座,双子座,金牛座,白羊座,双鱼座,水瓶座,摩羯座,射手座
    private String UnitType = "";//单位性质 不限，公务员，事业单位，国企，私企，个体，在读大学生

    /**
     * Shared model for the popup: the outer adapter shows it, option clicks toggle the select
     * flags inside it, and reset restores them. Because the same list survives each reopening of
     * the popup, earlier selections stay highlighted.
     */
    private List<CategoryAllBean> categoryAllBeans;
    private RecyclerView recyclerView;
    /**
     * Recreated on every popup opening; the option click handler calls notifyDataSetChanged on
     * whichever instance was created last.
     */
    private MultiTypeAdapter adapter;
    /**
     * Reassigned each time the popup opens; the submit, reset and background handlers dismiss the
     * instance current at click time.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        // The launching intent must carry extras, since getExtras is dereferenced without a check;
        // missing title, url or type keys come back as null.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        type = bundle.getString("type");
        Log.i("i", "详情url" + url);
        // Order matters only loosely: initViews starts an asynchronous load, and setUpDialogDatas
        // finishes within onCreate, so the model is ready before the user can open the popup.
        initViews();
        setUpDialogDatas();
    }

    /**
     * Wires the filter button, back button and header title, configures the WebView, installs the
     * client that injects filters and intercepts pseudo-URLs, then starts loading url.
     */
    private void initViews() {
        RelativeLayout tv_pop = findViewById(R.id.tv_pop);
        tv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialogLayout();
            }
        });
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layout_nav = findViewById(R.id.layout_nav);
        tv_nav = findViewById(R.id.tv_nav);
        tv_nav.setText(title);
        //宽度自适应
        webView = findViewById(R.id.wv_web);
        // JavaScript must stay on, because the filters reach the page only through
        // evaluateJavascript calling its preview function.
        webView.getSettings().setJavaScriptEnabled(true);//加载js
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
        webView.getSettings().setAllowContentAccess(true);// 是否可访问Content Provider的资源
        webView.getSettings().setAllowFileAccess(true);// 是否可访问本地文件
        // File URLs may not read other local files or arbitrary resources through JavaScript,
        // while content and file access stay enabled for the page itself.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);// 是否允许通过file url加载的Javascript读取本地文件
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);// 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        // The client does two jobs: after a load it hands the filter JSON to the page, and before
        // a navigation it checks for the three pseudo-URL prefixes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages on another scheme, host or port than the starting url get no preview call,
                // so the filters and the token are passed only to the starting origin.
                if (!isSameOrigin(url, HomeListActivity.this.url)) {
                    return;
                }
                String wheres = getWheresString();
                // Builds a script call with three single-quoted string arguments: type, the JSON
                // array from getWheresString, and the token. With no filters and no city the
                // middle argument is the JSON of an empty list.
                String wherestr = "preview('" + type + "','" + wheres + "','" + token + "')";
                Log.i("i", "加载完成" + wherestr);
                // The callback only logs what the script returned; nothing else depends on it.
                webView.evaluateJavascript(wherestr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.i("mine-----", value);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("i", "专家详情1" + url);
                // Everything after the prefix is treated as the user id and sent to WebActivity
                // together with a fixed user-detail page address under AllUrl.WebHOST.
                if (url.contains("http://viewdetails/")) {
                    String userId = url.replace("http://viewdetails/", "");
                    Log.i("i", "聊天" + userId);
                    Intent intent = new Intent();
                    intent.setClass(HomeListActivity.this, WebActivity.class);
                    intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid", userId);
                    intent.putExtra("title", "用户详情");
                    startActivity(intent);
                    return true;
                } else if (url.contains("http://isfriends/")) {
                    String chatUrl = url.replace("http://isfriends/", "");
                    Log.i("i", "聊天" + chatUrl);
                    //用户ID,用户名,头像
                    String[] chatUrls = chatUrl.split(",");
                    // With fewer than three comma-separated parts nothing opens, yet the link is
                    // still consumed by the return true below.
                    if (chatUrls.length >= 3) {
                        int index = 0;
                        String userId = chatUrls[0];
                        String userName = chatUrls[1];
                        String headUrl = chatUrls[2];
                        if (headUrl == null) {
                            headUrl = "";
                        }
                        // Only the name is decoded; the id must parse as an integer further down
                        // or Integer.valueOf throws NumberFormatException.
                        try {
                            userName = URLDecoder.decode(userName, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("i", "报纸3" + userId + "," + userName);
                        // Local chat list stored by Hawk under "chatList"; a missing entry starts
                        // an empty list so the new conversation can be added.
                        List<ChatListBean> chatListBeans = Hawk.get("chatList");
                        if (chatListBeans == null) {
                            chatListBeans = new ArrayList<>();
                        }
                        int existingIndex = -1;
                        // Scans the whole list without breaking, so if the id occurs more than
                        // once the last matching position is kept.
                        for (int i = 0; i < chatListBeans.size(); i++) {
                            ChatListBean chatListBean = chatListBeans.get(i);
                            if (Integer.valueOf(userId) == chatListBean.chatId) {
                                Log.i("i", "----" + userId);
                                existingIndex = i;
                            }
                        }
                        // A new conversation gets a single opening message of type 2 and message
                        // type 1 and is inserted at the head of the list, so index keeps its
                        // initial 0 and points at it.
                        if (existingIndex == -1) {
                            ChatListBean chatListBean = new ChatListBean();
                            List<ChatBean> chatBeans = new ArrayList<>();
                            ChatBean chatBean = new ChatBean();
                            chatBean.headUrl = headUrl;
                            chatBean.time = "";
                            chatBean.type = 2;
                            chatBean.messageType = 1;
                            chatBean.content = "我们已经是好友了，一起来聊天吧！";
                            chatBean.userName = userName;
                            chatBeans.add(0, chatBean);
                            chatListBean.chatBeans = chatBeans;
                            chatListBean.chatId = Integer.valueOf(userId);
                            chatListBean.headUrl = headUrl;
                            chatListBean.name = userName;
                            chatListBean.time = "";
                            chatListBean.title = "";
                            chatListBeans.add(0, chatListBean);
                        } else {
                            // An existing conversation is reused in place; the list order does not
                            // change and the chat room opens at its position.
                            index = existingIndex;
                        }
                        // The list is written back before the chat room starts, so the index
                        // passed below refers to the stored list including any newly inserted
                        // entry.
                        Hawk.put("chatList", chatListBeans);
                        Intent intent = new Intent();
                        intent.setClass(HomeListActivity.this, ChatRoomActivity.class);
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                    // Returned for every isfriends link, whether or not a chat room was opened.
                    return true;
                } else if (url.contains("http://addfriends/")) {
                    // Everything after the prefix is forwarded as the friend id without parsing.
                    String friendsId = url.replace("http://addfriends/", "");
                    Log.i("i", "报纸3" + friendsId);
                    Intent intent = new Intent();
                    intent.setClass(HomeListActivity.this, AddFriendsActivity.class);
                    intent.putExtra("friendsId", friendsId);
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Starts the first load; onPageFinished then sends the current filters, all empty at this
        // point apart from a stored city and the zone preset.
        webView.loadUrl(url);
    }

    private static boolean isSameOrigin(String pageUrl, String startUrl) {
        if (pageUrl == null || startUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(startUrl);
        // A page without scheme or host never matches, because the null checks run before
        // equalsIgnoreCase.
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getPort() == start.getPort();
    }

    /**
     * 加载数据
     */
    private void setUpDialogDatas() {
        // Builds up to twelve categories, each holding its options with option 0 "不限"
        // pre-selected. Every option records its own index and its category number as superIndex,
        // which the option click handler uses to pick the filter field to set.
        categoryAllBeans = new ArrayList<>();
        List<String> data_list = new ArrayList<String>();
        data_list.add("年龄");
        data_list.add("身高");
        data_list.add("学历");
        data_list.add("月收入");
        data_list.add("婚姻状况");
        data_list.add("住房状况");
        data_list.add("买车状况");
        data_list.add("是否有小孩");
        data_list.add("血型");
        data_list.add("属相");
        data_list.add("星座");
        data_list.add("单位性质");
        List<String> ages = new ArrayList<>();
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
        List<String> educations = new ArrayList<>();//文化程度
        educations.add("不限");
        educations.add("高中及以下");
        educations.add("中专");
        educations.add("大专");
        educations.add("大学本科");
        educations.add("硕士");
        educations.add("博士");
        List<String> incomes = new ArrayList<>();//月收入
        incomes.add("不限");
        incomes.add("3000元以下");
        incomes.add("3001-5000元");
        incomes.add("5001-8000元");
        incomes.add("8001-12000元");
        incomes.add("12001-20000元");
        incomes.add("20001-50000元");
        incomes.add("50000元以上");
        List<String> maritals = new ArrayList<>();//婚姻状况
        maritals.add("不限");
        maritals.add("未婚");
        maritals.add("离异");
        maritals.add("丧偶");
        List<String> houses = new ArrayList<>();//房屋状况
        houses.add("不限");
        houses.add("已购");
        houses.add("未购");
        List<String> cars = new ArrayList<>();//汽车状况
        cars.add("不限");
        cars.add("已购");
        cars.add("未购");
        List<String> childs = new ArrayList<>();//是否有小孩
        childs.add("不限");
        childs.add("是");
        childs.add("否");
        List<String> bloods = new ArrayList<>();//血型
        bloods.add("不限");
        bloods.add("AB");
        bloods.add("O");
        bloods.add("A");
        bloods.add("B");
        bloods.add("其他");
        List<String> zodiacs = new ArrayList<>();//属相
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
        List<String> constellations = new ArrayList<>();//星座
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
        List<String> units = new ArrayList<>();//单位性质
        units.add("不限");
        units.add("公务员");
        units.add("事业单位");
        units.add("国企");
        units.add("私企");
        units.add("个体");
        units.add("在读大学生");
        // The loop counter i is the fixed category number; each branch below copies one option
        // list into CategoryBean objects with the same shape.
        for (int i = 0; i < data_list.size(); i++) {
            CategoryAllBean categoryAllBean = new CategoryAllBean();
            categoryAllBean.title = data_list.get(i);
            // index keeps the category number even when an earlier category is skipped, so a list
            // position and its category number can differ.
            categoryAllBean.index = i;
            if (i == 0) {
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < ages.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = ages.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    // Only the first option starts selected, matching the empty filter field
                    // meaning no restriction.
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 1) {
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < heights.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = heights.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 2) {
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < educations.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = educations.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 3) {
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < incomes.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = incomes.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 4) {//婚姻状况
                // The two marriage zones get no marital category, leaving eleven entries; for
                // example under "未婚专区" housing, category 5, sits at list position 4.
                if (title.equals("未婚专区") || title.equals("再婚专区")) {//婚姻不用筛选

                } else {
                    List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                    for (int j = 0; j < maritals.size(); j++) {
                        CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                        categoryBean.name = maritals.get(j);
                        categoryBean.index = j;
                        if (j == 0) {
                            categoryBean.select = true;
                        } else {
                            categoryBean.select = false;
                        }
                        categoryBean.superIndex = i;
                        categoryBeans.add(categoryBean);
                    }
                    categoryAllBean.category = categoryBeans;
                    categoryAllBeans.add(categoryAllBean);
                }
            } else if (i == 5) {//房屋状况
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < houses.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = houses.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 6) {//购车状况
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < cars.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = cars.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 7) {//小孩
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < childs.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = childs.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 8) {//血型
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < bloods.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = bloods.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 9) {//属相
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < zodiacs.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = zodiacs.get(j);
                    categoryBean.index = j;
                    categoryBean.superIndex = i;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else if (i == 10) {//星座
                List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                for (int j = 0; j < constellations.size(); j++) {
                    CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                    categoryBean.name = constellations.get(j);
                    categoryBean.index = j;
                    if (j == 0) {
                        categoryBean.select = true;
                    } else {
                        categoryBean.select = false;
                    }
                    categoryBean.superIndex = i;
                    categoryBeans.add(categoryBean);
                }
                categoryAllBean.category = categoryBeans;
                categoryAllBeans.add(categoryAllBean);
            } else {//单位性质
                // The university zone gets no workplace category; the else branch covers only i
                // equal to 11, the last of the twelve names.
                if (title.equals("大学专区")) {//大学专区不用筛选

                } else {
                    List<CategoryAllBean.CategoryBean> categoryBeans = new ArrayList<>();
                    for (int j = 0; j < units.size(); j++) {
                        CategoryAllBean.CategoryBean categoryBean = new CategoryAllBean.CategoryBean();
                        categoryBean.name = units.get(j);
                        categoryBean.index = j;
                        categoryBean.superIndex = i;
                        if (j == 0) {
                            categoryBean.select = true;
                        } else {
                            categoryBean.select = false;
                        }
                        categoryBeans.add(categoryBean);
                    }
                    categoryAllBean.category = categoryBeans;
                    categoryAllBeans.add(categoryAllBean);
                }
            }
        }
    }


    /**
     * 显示菜单
     */
    public void showMoreDialogLayout() {
        // Inflates a fresh popup view on every call and rebinds it to the shared categoryAllBeans,
        // so earlier selections are shown again.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_mine_more, null);
        //高度自适应
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //全屏显示
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown full screen anchored to the bottom of the activity's content view; the layout_bg
        // view inside it acts as the dismissal area.
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        recyclerView = layout.findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter();
        // Items are set before the binder is registered; both happen before the adapter is
        // attached to the RecyclerView, so the first layout already knows the CategoryAllBean
        // type.
        adapter.setItems(categoryAllBeans);
        adapter.register(CategoryAllBean.class, new LiveViewAllBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeListActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        RelativeLayout layout_submit = layout.findViewById(R.id.layout_submit);
        // Submit only reloads: the filter fields were already set by the option clicks, and the
        // reload triggers onPageFinished, which rebuilds the JSON from them.
        layout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_reset = layout.findViewById(R.id.layout_reset);
        layout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears every filter field, reselects option 0 in each shown category,
                // reloads the page and refreshes the list before closing.
                Age = "";//年龄 18-23岁，23-28岁，28-35岁，35-40岁，40-50岁，50岁以上，不限
                AgeId = "";//年龄区间编号 1-6
                Height = "";//身高 150-160cm，160-170cm，170-180cm，180cm以上，不限
                Qualifications = "";//文化程度 高中及以下，中专，大专，大学本科，硕士，博士，不限
                Income = "";//月收入 3000以下，3001-5000，5001-8000，8001-12000，12001-20000，20001-50000，50000以上，不限
                Marital = "";//婚姻状况 未婚，离异，丧偶，不限
                HasBuyRoom = "";//房屋状况 已购，未购，不限
                HasBuyCar = "";//汽车状况 已购，未购，不限
                HasChildren = "";//是否有小孩 是，否，不限
                BloodType = "";//血型 AB,O,A,B,其他,不限
                Zodiac = "";//属相 不限,鼠,牛,虎,兔,龙,蛇,马,羊,猴,鸡,狗,猪
                Constellation = "";//星座 不限,天蝎座,天秤座,处女座,狮子座,巨蟹座,双子座,金牛座,白羊座,双鱼座,水瓶座,摩羯座,射手座
                UnitType = "";//单位性质 不限，公务员，事业单位，国企，私企，个体，在读大学生
                // Walks only the categories present for this zone, so skipped categories need no
                // handling.
                for (int i = 0; i < categoryAllBeans.size(); i++) {
                    CategoryAllBean bean = categoryAllBeans.get(i);
                    for (int j = 0; j < bean.category.size(); j++) {
                        CategoryAllBean.CategoryBean categoryBean = bean.category.get(j);
                        if (j == 0) {
                            categoryBean.select = true;
                        } else {
                            categoryBean.select = false;
                        }
                        bean.category.set(j, categoryBean);
                    }
                    categoryAllBeans.set(i, bean);
                }
                // Reloading makes the page receive an unfiltered condition list, apart from the
                // zone preset and the stored city.
                webView.reload();
                adapter.notifyDataSetChanged();
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_bg = layout.findViewById(R.id.layout_bg);
        // Tapping outside the content only closes the popup; filter fields already changed by
        // option taps stay set and are sent on the next page load.
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Binds one row per category: its title plus a three-column grid of options that has its own
     * adapter.
     */
    public class LiveViewAllBinder extends ItemViewBinder<CategoryAllBean, LiveViewAllBinder.ViewHolder> {

        @NonNull
        @Override
        protected LiveViewAllBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_manager_all, parent, false);
            return new LiveViewAllBinder.ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull LiveViewAllBinder.ViewHolder holder, @NonNull CategoryAllBean item) {
            // The row layout's submit label is not used in this filter popup.
            holder.tv_submit.setVisibility(View.GONE);
            holder.tv_title.setText(item.title);
            // Each bind swaps the category's option list into the holder's grid adapter, so
            // recycled rows show the right options.
            holder.samllAdapter.setItems(item.category);
            holder.samllAdapter.notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView recyclerView;
            private TextView tv_title, tv_submit;
            private MultiTypeAdapter samllAdapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_submit = itemView.findViewById(R.id.tv_submit);
                tv_title = itemView.findViewById(R.id.tv_title);
                // The inner adapter is created once per holder and registered for CategoryBean, so
                // rebinding only replaces its items.
                samllAdapter = new MultiTypeAdapter();
                samllAdapter.register(CategoryAllBean.CategoryBean.class, new LiveViewBinder());
                // Options are laid out three per row; for example the thirteen constellation
                // entries take five rows.
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                recyclerView.setAdapter(samllAdapter);
            }
        }
    }

    /**
     * Binds one option chip: highlight styling follows its select flag, and a tap updates both the
     * matching filter field and the select flags of its category.
     */
    public class LiveViewBinder extends ItemViewBinder<CategoryAllBean.CategoryBean, LiveViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected LiveViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_manager, parent, false);
            return new LiveViewBinder.ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull LiveViewBinder.ViewHolder holder, @NonNull CategoryAllBean.CategoryBean item) {
            holder.tv_title.setText(item.name);

            // Selected chips get white text on the border_screen_1 background; the rest use
            // middleColor on border_screen_0.
            if (item.select) {
                holder.tv_title.setTextColor(getResources().getColor(R.color.whiteColor));
                holder.layout_item.setBackgroundResource(R.drawable.border_screen_1);
            } else {
                holder.tv_title.setTextColor(getResources().getColor(R.color.middleColor));
                holder.layout_item.setBackgroundResource(R.drawable.border_screen_0);
            }
            // The handler closes over the bound item, so it reads the item's select flag as it was
            // at the moment of the tap.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.superIndex == 0) {//年龄 18-23岁，23-28岁，28-35岁，35-40岁，40-50岁，50岁以上，不限
                        Log.i("i", item.name + "---");
                        // A tap stores the option name only when the chip was not selected and is
                        // not "不限"; tapping the selected chip or "不限" clears the field, so a
                        // second tap toggles the filter off.
                        if (!item.select && !item.name.equals("不限")) {
                            Age = item.name;
                            // Age options map to AgeId by name; the ranges share end points, so
                            // "23-28岁" gives "2" and getWheresString later turns it into 23 to 28.
                            if (item.name.equals("18-23岁")) {
                                AgeId = "1";
                            } else if (item.name.equals("23-28岁")) {
                                AgeId = "2";
                            } else if (item.name.equals("28-35岁")) {
                                AgeId = "3";
                            } else if (item.name.equals("35-40岁")) {
                                AgeId = "4";
                            } else if (item.name.equals("40-50岁")) {
                                AgeId = "5";
                            } else {
                                AgeId = "6";
                            }
                        } else {
                            Age = "";
                            AgeId = "";
                        }
                    } else if (item.superIndex == 1) {//身高 150-160cm，160-170cm，170-180cm，180cm以上，不限
                        if (!item.select && !item.name.equals("不限")) {
                            Height = item.name;
                        } else {
                            Height = "";
                        }
                    } else if (item.superIndex == 2) {//文化程度 高中及以下，中专，大专，大学本科，硕士，博士，不限
                        if (!item.select && !item.name.equals("不限")) {
                            Qualifications = item.name;
                        } else {
                            Qualifications = "";
                        }
                    } else if (item.superIndex == 3) {//月收入 3000以下，3001-5000，5001-8000，8001-12000，12001-20000，20001-50000，50000以上，不限
                        if (!item.select && !item.name.equals("不限")) {
                            Income = item.name;
                        } else {
                            Income = "";
                        }
                    } else if (item.superIndex == 4) {//婚姻状况 未婚，离异，丧偶，不限
                        if (!item.select && !item.name.equals("不限")) {
                            Marital = item.name;
                        } else {
                            Marital = "";
                        }
                    } else if (item.superIndex == 5) {//房屋状况 已购，未购，不限
                        if (!item.select && !item.name.equals("不限")) {
                            HasBuyRoom = item.name;
                        } else {
                            HasBuyRoom = "";
                        }
                    } else if (item.superIndex == 6) {//汽车状况 已购，未购，不限
                        if (!item.select && !item.name.equals("不限")) {
                            HasBuyCar = item.name;
                        } else {
                            HasBuyCar = "";
                        }
                    } else if (item.superIndex == 7) {//是否有小孩 是，否，不限
                        if (!item.select && !item.name.equals("不限")) {
                            HasChildren = item.name;
                        } else {
                            HasChildren = "";
                        }
                    } else if (item.superIndex == 8) {//血型 AB,O,A,B,其他,不限
                        if (!item.select && !item.name.equals("不限")) {
                            BloodType = item.name;
                        } else {
                            BloodType = "";
                        }
                    } else if (item.superIndex == 9) {//属相 不限,鼠,牛,虎,兔,龙,蛇,马,羊,猴,鸡,狗,猪
                        if (!item.select && !item.name.equals("不限")) {
                            Zodiac = item.name;
                        } else {
                            Zodiac = "";
                        }
                    } else if (item.superIndex == 10) {//星座 不限,天蝎座,天秤座,处女座,狮子座,巨蟹座,双子座,金牛座,白羊座,双鱼座,水瓶座,摩羯座,射手座
                        if (!item.select && !item.name.equals("不限")) {
                            Constellation = item.name;
                        } else {
                            Constellation = "";
                        }
                    } else {//单位性质 不限，公务员，事业单位，国企，私企，个体，在读大学生
                        if (!item.select && !item.name.equals("不限")) {
                            UnitType = item.name;
                        } else {
                            UnitType = "";
                        }
                    }
                    //分类可能被跳过，按分类序号查找其在列表中的位置
                    int position = item.superIndex;
                    // Translates the category number into a list position because categories may
                    // have been skipped; for example superIndex 5 under "未婚专区" resolves to
                    // position 4. If no entry matched, superIndex is used as the position.
                    for (int i = 0; i < categoryAllBeans.size(); i++) {
                        if (categoryAllBeans.get(i).index == item.superIndex) {
                            position = i;
                        }
                    }
                    // Tapping an already selected chip leaves every option in its category
                    // unselected, including "不限", consistent with the field just being cleared.
                    if (item.select) {//选中取消
                        CategoryAllBean bean = categoryAllBeans.get(position);//上级分类
                        for (int i = 0; i < bean.category.size(); i++) {
                            CategoryAllBean.CategoryBean categoryBean = bean.category.get(i);
                            if (i == item.index) {
                                categoryBean.select = false;//点击一个，刷新父类其他置为不选中
                            } else {
                                categoryBean.select = false;
                            }
                            bean.category.set(i, categoryBean);
                        }
                        categoryAllBeans.set(position, bean);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Otherwise only the tapped option is marked, giving single selection
                        // within a category, and the whole outer list is redrawn so the grids
                        // rebind.
                        CategoryAllBean bean = categoryAllBeans.get(position);//上级分类
                        for (int i = 0; i < bean.category.size(); i++) {
                            CategoryAllBean.CategoryBean categoryBean = bean.category.get(i);
                            if (i == item.index) {
                                categoryBean.select = true;//只选中点击的一项
                            } else {
                                categoryBean.select = false;
                            }
                            bean.category.set(i, categoryBean);
                        }
                        categoryAllBeans.set(position, bean);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout_item;
            TextView tv_title;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layout_item = itemView.findViewById(R.id.layout_item);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * 获取筛选的参数
     */
    private String getWheresString() {
        // Collects conditions as name, value and optional displaytype and serializes them as one
        // JSON array. Order is zone preset, city, age, height, then the text filters in
        // declaration order; the result is what onPageFinished passes to preview.
        List<WheresBean> wheresBeans = new ArrayList<>();
        // City id from the preferences file "userInfoFile" under "CITYID"; empty means no city
        // condition.
        String cityId = preferencesUtil.getString("userInfoFile", "CITYID", "");
        // Four zone titles add a fixed condition: TeamId greater than 0, Qualifications equal to
        // "大学本科", Marital equal to "未婚", or Marital not equal to "未婚".
        if (title.equals("团队专区")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "TeamId";
            wheresBean.value = "0";
            wheresBean.displaytype = "gt";
            wheresBeans.add(wheresBean);
        } else if (title.equals("大学专区")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Qualifications";
            wheresBean.value = "大学本科";
            wheresBean.displaytype = "text";
            wheresBeans.add(wheresBean);
        } else if (title.equals("未婚专区")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Marital";
            wheresBean.value = "未婚";
            wheresBean.displaytype = "text";
            wheresBeans.add(wheresBean);
        } else if (title.equals("再婚专区")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Marital";
            wheresBean.value = "未婚";
            wheresBean.displaytype = "noteq";
            wheresBeans.add(wheresBean);
        }
        // The city condition carries no displaytype, unlike the zone presets and ranges.
        if (cityId.length() > 0) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "CityId";
            wheresBean.value = cityId;
            wheresBeans.add(wheresBean);
        }
        // Ranges become two conditions, a lower bound with thanorequal and an upper bound with
        // lessorequal; for example AgeId "3" gives Age 28 and Age 35.
        if (AgeId.length() > 0) {
            if (AgeId.equals("1")) {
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
            } else if (AgeId.equals("2")) {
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
            } else if (AgeId.equals("3")) {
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
            } else if (AgeId.equals("4")) {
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
            } else if (AgeId.equals("5")) {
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
            } else {
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "Age";
                wheresBean.value = "50";
                wheresBean.displaytype = "thanorequal";
                wheresBeans.add(wheresBean);
            }
        }
        //150-160cm，160-170cm，170-180cm，180cm以上，不限
        if (Height.length() > 0 && !Height.equals("不限")) {
            if (Height.equals("150-160cm")) {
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
            } else if (Height.equals("160-170cm")) {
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
            } else if (Height.equals("170-180cm")) {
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
            } else {
                WheresBean wheresBean = new WheresBean();
                wheresBean.name = "Height";
                wheresBean.value = "180";
                wheresBean.displaytype = "thanorequal";
                wheresBeans.add(wheresBean);
            }
        }
        // The remaining filters pass the chosen display text unchanged as the value, with no
        // displaytype; the "不限" check duplicates what the click handler already guarantees.
        if (Qualifications.length() > 0 && !Qualifications.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Qualifications";
            wheresBean.value = Qualifications;
            wheresBeans.add(wheresBean);
        }
        if (Income.length() > 0 && !Income.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Income";
            wheresBean.value = Income;
            wheresBeans.add(wheresBean);
        }
        if (Marital.length() > 0 && !Marital.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Marital";
            wheresBean.value = Marital;
            wheresBeans.add(wheresBean);
        }
        if (HasBuyRoom.length() > 0 && !HasBuyRoom.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "HasBuyRoom";
            wheresBean.value = HasBuyRoom;
            wheresBeans.add(wheresBean);
        }
        if (HasBuyCar.length() > 0 && !HasBuyCar.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "HasBuyCar";
            wheresBean.value = HasBuyCar;
            wheresBeans.add(wheresBean);
        }
        if (HasChildren.length() > 0 && !HasChildren.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "HasChildren";
            wheresBean.value = HasChildren;
            wheresBeans.add(wheresBean);
        }
        if (BloodType.length() > 0 && !BloodType.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "BloodType";
            wheresBean.value = BloodType;
            wheresBeans.add(wheresBean);
        }
        if (Zodiac.length() > 0 && !Zodiac.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Zodiac";
            wheresBean.value = Zodiac;
            wheresBeans.add(wheresBean);
        }
        if (Constellation.length() > 0 && !Constellation.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "Constellation";
            wheresBean.value = Constellation;
            wheresBeans.add(wheresBean);
        }
        if (UnitType.length() > 0 && !UnitType.equals("不限")) {
            WheresBean wheresBean = new WheresBean();
            wheresBean.name = "UnitType";
            wheresBean.value = UnitType;
            wheresBeans.add(wheresBean);
        }
        // With no zone, city or filters the result is the JSON of an empty list.
        String wheresBeanStr = GsonUtil.BeanToJson(wheresBeans);
        Log.i("i", wheresBeanStr + "----参数");
        return wheresBeanStr;
    }
}
