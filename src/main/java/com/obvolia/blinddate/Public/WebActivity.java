/*
 * Shows a web page in a WebView under a title bar, and when a page from AllUrl.WebHOST finishes
 * loading it calls a JavaScript function chosen by the screen title, passing an id and the session
 * token. Pages ask for native actions by navigating to special http URLs (clickchat,
 * clickenterthesite, clickaddfriends, clickcode, clickmap). The WebViewClient intercepts these to
 * open a chat, a nested WebActivity for the event site, the add-friend screen, the scanner, or a
 * map app's route. The title, url, user id and activity id come from the launching Intent's
 * extras, and they decide both the script that runs and how the back key behaves.
 */
package com.obvolia.blinddate.Public;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Home.AddFriendsActivity;
import com.obvolia.blinddate.Live.Bean.ChatBean;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Live.ChatRoomActivity;
import com.obvolia.blinddate.Mine.Bean.MapBean;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {
    private RelativeLayout layout_back,layout_nav;
    private TextView tv_nav;
    /**
     * title must be non-null, because it is compared with equals in onKeyDown, onResume and the
     * page callbacks. activityId is set to "" in onCreate when it is absent, so its length check
     * never sees null.
     */
    private String title, url = "", userid = "",activityId = "";
    private WebView webView;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later. A second press
     * while it is still true finishes the activity.
     */
    private boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The double-press exit applies only when an activity id was passed and the title is
            // not 活动详情; every other case uses the default back behavior. Example: a press at 0 s
            // shows the toast, a press at 1.5 s finishes, but a press at 2.5 s only shows the
            // toast again.
            if (activityId.length() > 0) {
                if (title.equals("活动详情")){
                    return super.onKeyDown(keyCode, event);
                }
                if (isExit) {
                    finish();
                } else {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    isExit = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);
                }
                // Returning true consumes the event, so the first press leaves the activity open.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Only activityId gets a default here; title, url and userid are used as passed, so the
        // caller must supply at least title and url.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        userid = bundle.getString("userid");
        activityId = bundle.getString("activityId");
        if (activityId == null){
            activityId = "";
        }
        Log.i("i", "详情url" + url);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to a 活动详情 screen reloads the page, which fires onPageFinished again and so
        // calls getPageData again with the current token.
        if (title.equals("活动详情")){
            webView.reload();
        }
    }

    private void initViews() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layout_nav = findViewById(R.id.layout_nav);
        // The 活动现场 screen hides the navigation bar; every other title shows it with the title as
        // its text.
        if (title.equals("活动现场")){
            layout_nav.setVisibility(View.GONE);
        }else {
            layout_nav.setVisibility(View.VISIBLE);
        }
        tv_nav = findViewById(R.id.tv_nav);
        tv_nav.setText(title);
        webView = findViewById(R.id.wv_web);
        // JavaScript is needed both for the pages' own scripts and for the evaluateJavascript call
        // after loading. Access from file URLs is turned off just below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //支持App内部javascript交互
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // script stays empty for pages outside AllUrl.WebHOST and for titles that match no
                // branch below, so the token is placed only into scripts for the app's own host.
                String script = "";
                if (!url.startsWith(AllUrl.WebHOST)) {
                    //令牌只交给本应用的网页
                } else if (title.equals("用户详情")) {
                    // The ids and the token are inserted between single quotes as JS string
                    // literals. For example, userid 42 gives preview('42','<token>').
                    script = "preview('" + userid + "','" + token + "')";
                    Log.i("i", "加载完成" + userid);
                } else if (title.equals("活动详情")) {
                    script = "getPageData('" + activityId + "','" + token + "')";
                    Log.i("i", "加载完成" + activityId);
                } else if (title.equals("活动现场")) {
                    script = "preview('" + activityId + "','" + token + "')";
                    Log.i("i", "加载完成" + activityId);
                }
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //此处为 js 返回的结果
                        Log.i("mine-----", s);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("i", "专家详情1" + url);
                if (url.contains("http://clickchat/")) {
                    String result = url.replace("http://clickchat/", "");
                    Log.i("i", "聊天" + result);
                    String[] resultStr = result.split(",");
                    if (resultStr.length >= 2) {
                        String id = resultStr[0];
                        String name = resultStr[1];
                        String headImage = "";
                        if (resultStr.length >= 3) {
                            headImage = resultStr[2];
                        }
                        try {
                            name = URLDecoder.decode(name, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("i", "报纸3" + id + "," + name);
                        // Conversations are stored in Hawk under "chatList". The loop finds the
                        // entry whose chatId equals the parsed id, and if several match, the last
                        // one wins. A non-numeric id makes Integer.valueOf throw
                        // NumberFormatException.
                        List<ChatListBean> chatList = Hawk.get("chatList");
                        if (chatList == null) {
                            chatList = new ArrayList<>();
                        }
                        int position = -1;
                        for (int i = 0; i < chatList.size(); i++) {
                            ChatListBean bean = chatList.get(i);
                            if (Integer.valueOf(id).intValue() == bean.chatId) {
                                Log.i("i", "----" + id);
                                position = i;
                            }
                        }
                        // With no existing conversation, a new one is inserted at index 0, holding
                        // one greeting message with the friend's name and avatar, so position
                        // becomes 0.
                        if (position == -1) {
                            ChatListBean bean = new ChatListBean();
                            bean.chatBeans = new ArrayList<>();
                            ChatBean chatBean = new ChatBean();
                            chatBean.headUrl = headImage;
                            chatBean.time = "";
                            chatBean.type = 2;
                            chatBean.messageType = 1;
                            chatBean.content = "我们已经是好友了，一起来聊天吧！";
                            chatBean.userName = name;
                            bean.chatBeans.add(0,chatBean);
                            bean.chatId = Integer.valueOf(id);
                            bean.headUrl = headImage;
                            bean.name = name;
                            bean.time = "";
                            bean.title = "";
                            chatList.add(0,bean);
                            position = 0;
                        }
                        // The list is saved before ChatRoomActivity starts, so the index passed in
                        // the intent refers to the stored order.
                        Hawk.put("chatList", chatList);
                        Intent intent = new Intent();
                        intent.setClass(WebActivity.this, ChatRoomActivity.class);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.contains("http://clickenterthesite/")) {
                    // The text after the prefix becomes the activityId of a nested 活动现场 screen
                    // that loads process.html. Because it carries an id, that screen needs a
                    // double back press to exit.
                    String result = url.replace("http://clickenterthesite/", "");
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, WebActivity.class);
                    intent.putExtra("title","活动现场");
                    intent.putExtra("url",AllUrl.WebHOST + "static/html/activityList/process.html");
                    intent.putExtra("activityId", result);
                    startActivity(intent);
                    return true;
                } else if (url.contains("http://clickaddfriends/")) {
                    // The text after the prefix is passed unchanged as friendsId.
                    String result = url.replace("http://clickaddfriends/", "");
                    Log.i("i", "报纸3" + result);
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, AddFriendsActivity.class);
                    intent.putExtra("friendsId", result);
                    startActivity(intent);
                    return true;
                }else if (url.contains("http://clickcode/")) {
                    // The scanner receives the text after the prefix under the same friendsId key.
                    String result = url.replace("http://clickcode/", "");
                    Log.i("i", "报纸3" + result);
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, CaptureActivity.class);
                    intent.putExtra("friendsId", result);
                    startActivity(intent);
                    return true;
                }else if (url.contains("http://clickmap/")) {
                    // The payload is URL-decoded JSON that Gson maps into MapBean, whose lat and
                    // lng fill the destination of the deep link.
                    String result = url.replace("http://clickmap/", "");
                    try {
                        result = URLDecoder.decode(result,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MapBean mapBean = new Gson().fromJson(result,MapBean.class);
                    Log.i("i", "报纸3" + result);
                    // The two map apps are checked in a fixed order, and only the first one
                    // installed is launched. If neither is installed, only a toast is shown.
                    if (isAvilible(WebActivity.this, "com.baidu.BaiduMap")) {
                        Toast.makeText(WebActivity.this, "即将打开百度地图",
                                Toast.LENGTH_SHORT).show();
                        String uri = "baidumap://map/direction?destination=latlng:"+mapBean.lat+","+mapBean.lng+"|name:活动目的地&mode=driving";
                        Intent in = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(in);
                    }else if (isAvilible(WebActivity.this, "com.autonavi.minimap")) {
                        Toast.makeText(WebActivity.this, "即将打开高德地图",
                                Toast.LENGTH_SHORT).show();
                        String uri = "amapuri://route/plan/?dlat="+mapBean.lat+"&dlon="+mapBean.lng+"&dname=活动目的地&dev=0&t=0";
                        Intent in = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(in);
                    }else {
                        Toast.makeText(WebActivity.this,"请安装第三方地图方可导航",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Any other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The client is set before this load, so the first page's onPageFinished already runs the
        // title-specific script.
        webView.loadUrl(url);
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName ：应用包名
     */

    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包
        List<String> packageNames = new ArrayList<>();
        //将包名取出并保存
        if (packageInfos != null) {
            // Every installed package name is gathered into a list first and then checked with
            // contains, so only an exact package-name match returns true.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName1 = packageInfos.get(i).packageName;
                packageNames.add(packageName1);
            }
        }
        return packageNames.contains(packageName);

    }

    /**
     * Builds a second WebViewClient on the same WebView. If this method is called, it replaces the
     * client set in initViews, and the title scripts and click URLs are no longer handled.
     */
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 针对JS以及window.open不执行不回调
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("i", "专家详情" + url);
                // Only an exact match of the close URL finishes the activity. Returning false for
                // any other URL lets the WebView load it itself.
                if (url.equals("https://monkeymall/chat/close")) {
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request overload reads the URL into a local variable and then hands the
                // request to the default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
    }
}
