package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.obvolia.blinddate.Mine.AboutUsActivity;
import com.obvolia.blinddate.Mine.IdCerOneActivity;
import com.obvolia.blinddate.Mine.MessageActivity;
import com.obvolia.blinddate.Mine.MyCollectionActivity;
import com.obvolia.blinddate.Mine.MyCompanyActivity;
import com.obvolia.blinddate.Mine.MyFollowActivity;
import com.obvolia.blinddate.Mine.MyLikeActivity;
import com.obvolia.blinddate.Mine.MyPointActivity;
import com.obvolia.blinddate.Mine.PrivacyActivity;
import com.obvolia.blinddate.Mine.SettingActivity;
import com.obvolia.blinddate.Mine.ShareActivity;
import com.obvolia.blinddate.Mine.SuggestActivity;
import com.obvolia.blinddate.Mine.UserInfoActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends ScreenTest {
    /** The links of the user centre that need a login, and the screens they open. */
    private static final String[] LINKS = {"clickdynamic", "clickintegral", "clicklike", "clickcer", "clickblacklist",
            "clickprivacy", "clicksetting", "clickuserinfo"};
    /**
     * Same length and order as LINKS, so that index i gives the screen expected for link i.
     */
    private static final Class<?>[] SCREENS = {MyCollectionActivity.class, MyPointActivity.class, MyLikeActivity.class,
            IdCerOneActivity.class, MyFollowActivity.class, PrivacyActivity.class, SettingActivity.class, UserInfoActivity.class};

    /**
     * Both fields are set by meTab and used by the tests afterwards.
     */
    private MainActivity main;
    private WebView web;

    /** Opens the 我的 tab and lets its page finish loading; returns the page's link handler. */
    private WebViewClient meTab() throws Exception {
        main = open(MainActivity.class);
        web = tab(main, "我的").findViewById(R.id.wv_web);
        String url = AllUrl.WebHOST + "static/html/AppUserCenter.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String html = pageText(url);
        assertTrue(html.contains("function preview(token)"));
        for (String link : LINKS) {
            assertTrue(link, html.contains("href=\"http://" + link + "/\""));
        }
        // The Robolectric WebView runs no page, so onPageFinished is fired here by hand; the
        // client then evaluates preview with the stored token.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return shadowOf(web).getWebViewClient();
    }

    /**
     * Reads the first users row afresh on each call, so waits see the server's latest writes.
     */
    private JsonObject me() {
        return server.table("users").get(0).getAsJsonObject();
    }

    @Test
    public void meTabShowsMyUserCentreAndItsLinksOpenTheirScreens() throws Exception {
        signIn("13800000001");
        WebViewClient page = meTab();
        String token = new SharedPreferencesUtil(app()).getString("userInfoFile", "token", "");
        assertTrue(token.length() > 0);
        assertEquals("preview('" + token + "')", shadowOf(web).getLastEvaluatedJavascript());

        for (int i = 0; i < LINKS.length; i++) {
            // A true return means the app handled the link itself rather than loading it in the
            // WebView.
            assertTrue(page.shouldOverrideUrlLoading(web, "http://" + LINKS[i] + "/"));
            Activity screen = next(LINKS[i]);
            assertEquals(LINKS[i], SCREENS[i], screen.getClass());
            close(screen);
        }
        page.shouldOverrideUrlLoading(web, "http://clickpreview/");
        Activity preview = next("my page");
        assertTrue(preview instanceof WebActivity);
        assertEquals("用户详情", text(preview, R.id.tv_nav));
        // The preview page is opened for user id 1, the signed-in account.
        assertEquals("1", preview.getIntent().getStringExtra("userid"));
        assertTrue(preview.getIntent().getStringExtra("url").endsWith("static/html/userMessage/user.html"));
        // 刷新 and 人脸认证 stay on the page
        assertTrue(page.shouldOverrideUrlLoading(web, "http://clickreset/"));
        assertTrue(page.shouldOverrideUrlLoading(web, "http://clickface/"));
        // Neither link may start an activity.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void theRowsBelowTheUserCentreOpenTheirScreens() throws Exception {
        signIn("13800000001");
        meTab();
        int[] rows = {R.id.layout_top_0, R.id.layout_top_1, R.id.layout_cell_1, R.id.layout_cell_2, R.id.layout_cell_4, R.id.layout_cell_5, R.id.layout_cell_6};
        Class<?>[] screens = {MessageActivity.class, PrivacyActivity.class, MyCompanyActivity.class, SuggestActivity.class,
                AboutUsActivity.class, SettingActivity.class, ShareActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            Activity screen = next("row " + i);
            assertEquals(screens[i], screen.getClass());
            close(screen);
        }
    }

    @Test
    public void aLoggedOutUserIsSentToTheLogin() throws Exception {
        WebViewClient page = meTab();
        // Signed out, the token is empty, so preview is called with ''.
        assertEquals("preview('')", shadowOf(web).getLastEvaluatedJavascript());
        for (String link : LINKS) {
            page.shouldOverrideUrlLoading(web, "http://" + link + "/");
            Intent started = shadowOf(app()).getNextStartedActivity();
            // Each link in LINKS, signed out, must start LoginActivity instead of its own screen.
            assertEquals(link, LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void photosAreAddedToTheWallAndTheAvatarIsChanged() throws Exception {
        signIn("13800000001");
        WebViewClient page = meTab();
        page.shouldOverrideUrlLoading(web, "http://clickaddphoto/");
        pickPhotos(main, "beach.jpg", "mountain.jpg");
        waitFor("photo wall", () -> me().has("Images"));
        waitForToast("上传成功");
        // Images holds comma-separated stored paths, one per picked photo.
        String[] wall = me().get("Images").getAsString().split(",");
        assertEquals(2, wall.length);
        // The stored path keeps the file name, under an Upload/UserInfo folder.
        assertTrue(wall[0], wall[0].matches("Upload/UserInfo/\\w+/beach\\.jpg"));
        // The picked file's bytes are its name in UTF-8, so downloading the second path must
        // return the bytes of "mountain.jpg".
        assertArrayEquals("mountain.jpg".getBytes(StandardCharsets.UTF_8), download(AllUrl.HOST + wall[1]));

        Thread.sleep(800); // the picker takes no second tap within 0.8 s (real time)
        page.shouldOverrideUrlLoading(web, "http://clickuserhead/");
        pickPhotos(main, "face.png");
        // The avatar path must end with the picked file's name, and downloading it must return
        // that file's bytes.
        waitFor("avatar", () -> me().get("HeadImageUrl").getAsString().endsWith("/face.png"));
        assertArrayEquals("face.png".getBytes(StandardCharsets.UTF_8), download(AllUrl.HOST + me().get("HeadImageUrl").getAsString()));
    }

    @Test
    public void aRefusedOrBrokenUploadIsToldAndAnAnswerAfterLeavingIsDropped() throws Exception {
        signIn("13800000001");
        WebViewClient page = meTab();
        // Each triple is the link to tap, the App_UserInfo step made to fail, and the answer it
        // gets: first the Upload step, then the second step (AddImages for the wall, UpdateInfo
        // for the avatar) with an error code and with an error page.
        String[][] answers = {{"clickaddphoto", "Upload", ERROR_CODE}, {"clickaddphoto", "AddImages", ERROR_CODE}, {"clickaddphoto", "AddImages", ERROR_PAGE},
                {"clickuserhead", "Upload", ERROR_CODE}, {"clickuserhead", "UpdateInfo", ERROR_CODE}, {"clickuserhead", "UpdateInfo", ERROR_PAGE}};
        for (String[] answer : answers) {
            String path = "api/App_UserInfo/" + answer[1];
            int served = server.served(path);
            // An error code comes with status 200, an error page with 502.
            server.answerNext(path, ERROR_CODE.equals(answer[2]) ? 200 : 502, answer[2]);
            ShadowToast.reset();
            page.shouldOverrideUrlLoading(web, "http://" + answer[0] + "/");
            pickPhotos(main, "beach.jpg");
            waitForAnswer(path, served);
            // An error code must toast 服务器错误, while an error page must leave no toast at all.
            assertEquals(ERROR_CODE.equals(answer[2]) ? "服务器错误" : null, ShadowToast.getTextOfLatestToast());
            Thread.sleep(800); // the picker takes no second tap within 0.8 s (real time)
        }

        // The count taken before the upload lets the wait see its late answer, which arrives only
        // after the main screen is closed.
        int uploads = server.served("api/App_UserInfo/Upload");
        page.shouldOverrideUrlLoading(web, "http://clickaddphoto/");
        synchronized (server) { // the stand-in answers once the screen is gone
            pickPhotos(main, "beach.jpg");
            close(main);
        }
        waitForAnswer("api/App_UserInfo/Upload", uploads);
    }
}
