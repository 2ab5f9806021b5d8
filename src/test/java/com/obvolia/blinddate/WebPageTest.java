/*
 * WebPageTest covers the app's web pages shown in WebActivity. It opens a page with an id extra
 * and reports the load as finished. It checks that the screen then evaluates preview(id, token)
 * with the stored session token, and that the served page defines that function. It passes link
 * URLs to the page's WebViewClient to check the screens they open: chat, friend request and the QR
 * scanner. The scanner is fed a generated camera frame holding a QR code. A page from another host
 * must not receive the token.
 */
package com.obvolia.blinddate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvolia.blinddate.Home.AddFriendsActivity;
import com.obvolia.blinddate.Live.ChatRoomActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;
import com.obvolia.blinddate.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends ScreenTest {

    /** Opens a web page as the app's screens do and lets it finish loading; returns the page's link handler. */
    private static WebViewClient openPage(String title, String page, String idExtra, String id) throws Exception {
        // The same URL goes into the intent and is fetched below to check the served page.
        String url = AllUrl.WebHOST + page;
        WebActivity web = open(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("title", title).putExtra("url", url).putExtra(idExtra, id));
        WebView view = web.findViewById(R.id.wv_web);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The page is never really loaded in the test, so the test calls onPageFinished itself;
        // that callback is where the screen runs its script.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        String token = new SharedPreferencesUtil(app()).getString("userInfoFile", "token", "");
        // The token is what sign-in stored in the "userInfoFile" preferences; e.g. id "4" and
        // token "t" must give preview('4','t').
        assertEquals("preview('" + id + "','" + token + "')", shadowOf(view).getLastEvaluatedJavascript());
        // The served page must define the function the screen calls, or the call would do nothing
        // in a browser.
        assertTrue(pageText(url).contains("function preview("));
        return shadowOf(view).getWebViewClient();
    }

    private static WebView webView() {
        return new WebView(app());
    }

    @Test
    public void profilePageStartsAChatAndSendsAFriendRequest() throws Exception {
        signIn("13800000001");
        WebViewClient page = openPage("用户详情", "static/html/userMessage/user.html", "userid", "4");
        // A clickchat link carries the user id, the URL-encoded nickname and the head image path,
        // separated by commas. The handler must return true to take the link instead of loading
        // it.
        assertTrue(page.shouldOverrideUrlLoading(webView(), "http://clickchat/4," + URLEncoder.encode("快乐的小熊", "UTF-8") + ",Upload/Images/Head/4.png"));
        Activity chat = next("chat room");
        assertTrue(chat instanceof ChatRoomActivity);
        assertEquals("快乐的小熊", text(chat, R.id.tv_nav));
        // The new chat shows a single row, the note that the two users are already friends.
        assertEquals("[我们已经是好友了，一起来聊天吧！]", rows(chat.findViewById(R.id.list_view)).toString());

        page.shouldOverrideUrlLoading(webView(), "http://clickaddfriends/4");
        Activity add = next("friend request");
        assertTrue(add instanceof AddFriendsActivity);
        click(add, R.id.layout_submit);
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_suggest, "你好，想认识一下");
        type(add, R.id.et_remark, "小熊");
        // The count is taken before the error page so waitForAnswer waits for this request and not
        // an earlier one.
        int asked = server.served("api/Friend_AskFor/AddFriend");
        server.answerNext("api/Friend_AskFor/AddFriend", 502, ERROR_PAGE);
        click(add, R.id.layout_submit);
        waitForAnswer("api/Friend_AskFor/AddFriend", asked);
        server.answerNext("api/Friend_AskFor/AddFriend", 200, ERROR_CODE);
        click(add, R.id.layout_submit);
        waitForToast("服务器错误");
        click(add, R.id.layout_submit);
        // Only the ordinary answer finishes the screen; the two failures above leave it open for
        // another tap.
        waitFor("request sent", add::isFinishing);
        JsonArray asks = server.table("friendAsks");
        JsonObject ask = asks.get(asks.size() - 1).getAsJsonObject();
        assertEquals("4", ask.get("UserId").getAsString());
        assertEquals("你好，想认识一下", ask.get("Description").getAsString());
        // The signed-in seed account 13800000001 is expected to be user 1, the sender recorded on
        // the request.
        assertEquals("1", ask.get("CreateID").getAsString());
    }

    /** The profile page leads to a page that is not the app's: that page gets no session token. */
    @Test
    public void aPageThatIsNotTheAppsGetsNoToken() {
        signIn("13800000001");
        String token = new SharedPreferencesUtil(app()).getString("userInfoFile", "token", "");
        WebActivity web = open(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("title", "用户详情")
                .putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html").putExtra("userid", "4"));
        WebView view = web.findViewById(R.id.wv_web);
        // The finished URL is on another host than WebHOST, so whatever script the screen runs
        // must not contain the token.
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://example.com/user.html");
        // Asserting the token is non-empty keeps the check below meaningful, since every string
        // contains the empty string.
        assertTrue(token.length() > 0);
        assertFalse(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(token));
    }

    @Test
    public void activitySitePageScansACode() throws Exception {
        signIn("13800000001");
        // The scanner screen opens the camera, which needs this permission granted first.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        WebViewClient page = openPage("活动现场", "static/html/activityList/process.html", "activityId", "1");
        page.shouldOverrideUrlLoading(webView(), "http://clickcode/1");
        Activity capture = next("scanner");
        assertTrue(capture instanceof CaptureActivity);

        // CaptureActivity's private camera field is read to learn the preview size and to deliver
        // a frame through its shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("签到:1", BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // A YUV 4:2:0 frame needs width×height luma bytes plus half as many chroma bytes; e.g. a
        // 640×480 preview gives 460,800 bytes. Filling with 128 leaves the chroma neutral, and the
        // loop then writes only the luma plane.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The 300×300 code sits at the top-left corner: dark modules get luma 0 and every
                // other pixel 255, so the preview must be at least 300 pixels each way.
                boolean dark = x < 300 && y < 300 && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The test checks the result right after this call, so decoding and finishing the scanner
        // must happen within the callback.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // The decoded text comes back to the caller as the "result" extra.
        assertEquals("签到:1", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
