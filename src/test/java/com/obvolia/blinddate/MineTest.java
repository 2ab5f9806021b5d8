/*
 * Drives the account, profile, privacy and settings screens end to end under Robolectric against
 * the test server, checking both what each screen shows and what lands in the server's tables.
 * Each test signs in as a user the server already knows. It opens a screen directly or through a
 * settings row, types and taps through it, and waits on toasts, finishing activities or
 * served-request counts before asserting, because answers arrive asynchronously. Failure paths are
 * set up by making the next call to a path answer with a refusal, an error page or no connection,
 * then checking that the screen reports it and the stored data stays unchanged.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.obvolia.blinddate.Mine.AboutUsActivity;
import com.obvolia.blinddate.Mine.ChangePhoneTwoActivity;
import com.obvolia.blinddate.Mine.IdCerOneActivity;
import com.obvolia.blinddate.Mine.PrivacyActivity;
import com.obvolia.blinddate.Mine.SettingActivity;
import com.obvolia.blinddate.Mine.UserInfoActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ScreenTest {

    /** Signs in and taps a row of the settings screen; returns the screen it opens. */
    private static Activity fromSettings(String phone, int row) {
        // The settings screen is opened only after signing in, so whatever it opens runs with the
        // new session; next then hands back the screen the row started.
        signIn(phone);
        click(open(SettingActivity.class), row);
        return next("screen of the settings row");
    }

    /**
     * Depth-first, pre-order search that tests the root before its children and returns the first
     * match, or null when nothing in the tree matches. A leaf that is not a ViewGroup skips the
     * loop, because the instanceof test is part of the loop condition.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the latest text dialog and confirms it. */
    private static void enter(String text) {
        // Throws if the latest dialog is not an AlertDialog; if it holds no EditText, find returns
        // null and setText fails, so a wrong dialog shows up as an exception rather than a silent
        // pass.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Turns the latest picker's wheel to an option and confirms it. */
    private static void pick(int option) {
        // Only the first WheelView in the dialog is turned, and the first TextView reading 确定 is
        // tapped; contentEquals compares the text as a CharSequence, so styled text with the same
        // characters still matches.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(picker, v -> v instanceof WheelView)).setCurrentItem(option);
        find(picker, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
    }

    /**
     * Position 0 of a HeaderViewListAdapter is the first header view, so the id is looked up there
     * and not among the data rows; this needs the list to already have an adapter.
     */
    private static void tapHeader(ListView list, int id) {
        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(id).performClick();
    }

    /**
     * The test treats row 0 of the users table as the signed-in user 1, so the avatar checks read
     * it straight from the server's data.
     */
    private JsonObject me() {
        return server.table("users").get(0).getAsJsonObject();
    }

    /** From settings: asks codes for user 1's number and 13900000009, and enters the old number's code. */
    private Activity phoneChangeWithOldCode() {
        // Row 0 of the settings opens the two-number phone change form.
        Activity change = fromSettings("13800000001", R.id.layout_cell_0);
        type(change, R.id.et_phone, "13800000001");
        click(change, R.id.tv_code);
        type(change, R.id.et_phone_new, "13900000009");
        click(change, R.id.tv_code_new);
        // each answer toasts, then counts down on its button
        waitFor("codes sent", () -> text(change, R.id.tv_code).endsWith("秒") && text(change, R.id.tv_code_new).endsWith("秒"));
        type(change, R.id.et_code, server.smsCode("13800000001"));
        return change;
    }

    @Test
    public void phoneIsChangedWithCodesToBothNumbersAndLogsInAfterwards() {
        // Submitting needs the new number's code as well as the old one's, which is entered next.
        Activity change = phoneChangeWithOldCode();
        type(change, R.id.et_code_new, server.smsCode("13900000009"));
        click(change, R.id.layout_submit);
        waitFor("changed", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new number must map to the same user Id 1, so the change moves the account rather
        // than creating a new one.
        assertEquals("1", server.user("13900000009").get("Id").getAsString());
        // Signing in with the new number succeeds only if the server now stores it for the
        // account.
        signIn("13900000009");
    }

    @Test
    public void theOneStepPhoneChangeNeedsOnlyTheNewNumbersCode() {
        signIn("13800000001");
        // This form is opened directly and has a single number and code field, so only the new
        // number ever gets a code.
        Activity change = open(ChangePhoneTwoActivity.class);
        type(change, R.id.et_phone, "13900000008");
        click(change, R.id.tv_code);
        // Waits for the server to hold a code for the number before reading it, since sending is
        // asynchronous.
        waitFor("code", () -> server.smsCode("13900000008") != null);
        type(change, R.id.et_code, server.smsCode("13900000008"));
        click(change, R.id.tv_submit);
        waitFor("changed", change::isFinishing);
        assertEquals("1", server.user("13900000008").get("Id").getAsString());
    }

    /**
     * Paths of the code-sending and phone-changing calls, shared by the failure tests below so
     * each queued answer targets the right request.
     */
    private static final String SEND = "api/User/SendPhoneMsg", MODIFY = "api/User/ModifyPhoneNo";

    @Test
    public void phoneChangeRequestsThatFailAreShownAndChangeNothing() throws InterruptedException {
        Activity change = fromSettings("13800000001", R.id.layout_cell_0);
        type(change, R.id.et_phone, "13800000001");
        type(change, R.id.et_phone_new, "13900000009");
        // The next code request gets a 200 answer whose body is a refusal, so the screen must show
        // the server's message rather than treat the status as success.
        server.answerNext(SEND, 200, refused("旧号码发送失败"));
        click(change, R.id.tv_code);
        waitForToast("旧号码发送失败");
        server.answerNext(SEND, 200, refused("新号码发送失败"));
        click(change, R.id.tv_code_new);
        waitForToast("新号码发送失败");
        // The same button is tapped again while the server answers with an error page, checking
        // that the screen survives a non-JSON reply.
        tapOnErrorPage(change, R.id.tv_code_new, SEND);
        // Both buttons still show their first label, so no countdown started after any of the
        // three failed sends.
        assertEquals("获取验证码 获取验证码", text(change, R.id.tv_code) + " " + text(change, R.id.tv_code_new));
        type(change, R.id.et_code, "1");
        type(change, R.id.et_code_new, "2");
        // Submitting with made-up codes against an error page must leave the form open.
        tapOnErrorPage(change, R.id.layout_submit, MODIFY);
        assertFalse(change.isFinishing());
    }

    @Test
    public void theOneStepPhoneChangeShowsRefusalsAndChangesNothingOnAnErrorPage() throws InterruptedException {
        signIn("13800000001");
        Activity change = open(ChangePhoneTwoActivity.class);
        type(change, R.id.et_phone, "13900000008");
        server.answerNext(SEND, 200, refused("短信发送失败"));
        click(change, R.id.tv_code);
        waitForToast("短信发送失败");
        tapOnErrorPage(change, R.id.tv_code, SEND);
        type(change, R.id.et_code, "000000");
        click(change, R.id.tv_submit);
        // The code 000000 is refused by the server before the error-page case is tried on the same
        // submit button.
        waitForToast("验证码错误");
        tapOnErrorPage(change, R.id.tv_submit, MODIFY);
        assertFalse(change.isFinishing());
        // No user holds the new number, so neither failure moved the account.
        assertEquals(null, server.user("13900000008"));
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOneAndLogsInAfterwards() {
        Activity change = fromSettings("13800000001", R.id.layout_cell_1);
        // A wrong old password is tried first, so the later success proves the old one is checked,
        // not just accepted.
        type(change, R.id.et_password_old, "654321");
        type(change, R.id.et_password, "abc789");
        type(change, R.id.et_password_again, "abc789");
        click(change, R.id.layout_submit);
        waitForToast("原密码错误");
        type(change, R.id.et_password_old, "123456");
        click(change, R.id.layout_submit);
        waitFor("changed", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Logging out and in with the new password proves the server stored it, not only that the
        // screen finished.
        LoginActivity login = logOut();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "abc789");
        click(login, R.id.layout_login);
        assertTrue(next("main screen") instanceof MainActivity);
    }

    /** Puts files in the app's caches, taps a clear-cache row and sees them gone. */
    private static void clearFrom(View row) throws Exception {
        // One file sits in a subfolder of the internal cache and one directly in the external
        // cache, so both cache roots are covered. The test checks that the pictures folder itself
        // is removed, not only the file inside it.
        File[] cached = {new File(app().getCacheDir(), "pictures/a.jpg"), new File(app().getExternalCacheDir(), "b.tmp")};
        for (File file : cached) {
            file.getParentFile().mkdirs();
            // 2048 zero bytes give each file a nonzero size.
            Files.write(file.toPath(), new byte[2048]);
        }
        // Reset so the toast checked below can only come from this click and not from an earlier
        // screen.
        ShadowToast.reset();
        row.performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertFalse(cached[0].getParentFile().exists() || cached[1].exists());
    }

    @Test
    public void clearingTheCacheDeletesTheCachedFiles() throws Exception {
        signIn("13800000001");
        // Row 3 of the 我的 tab and row 2 of the settings screen both clear the cache; clearFrom
        // writes fresh files each time, so the second call is not passed by the first one's
        // result.
        clearFrom(tab(open(MainActivity.class), "我的").findViewById(R.id.layout_cell_3));
        clearFrom(open(SettingActivity.class).findViewById(R.id.layout_cell_2));
    }

    @Test
    public void feedbackIsStored() {
        Activity suggest = fromSettings("13800000001", R.id.layout_cell_3);
        type(suggest, R.id.et_suggest, "希望增加同城活动的筛选");
        // The first submit is refused with a 200 answer; the second, with no answer queued, is
        // expected to go through and finish the screen.
        server.answerNext("api/App_Feedback/Add", 200, refused("服务器繁忙"));
        click(suggest, R.id.layout_submit);
        waitForToast("服务器繁忙");
        click(suggest, R.id.layout_submit);
        waitFor("sent", suggest::isFinishing);
        JsonObject row = server.table("feedbacks").get(0).getAsJsonObject();
        // CreateID is the signed-in user's Id 1, joined with the content so one comparison checks
        // both columns.
        assertEquals("1 希望增加同城活动的筛选", row.get("CreateID").getAsString() + " " + row.get("Content").getAsString());
    }

    @Test
    public void aUserIsReportedWithAPicture() throws Exception {
        Activity report = fromSettings("13800000001", R.id.layout_cell_4);
        // The test expects the picked photo's content to equal the UTF-8 bytes of its name, which
        // the download at the end is compared against.
        byte[] bytes = "proof.jpg".getBytes(StandardCharsets.UTF_8);
        // The served count is taken before the pick so waitForAnswer can wait until a later upload
        // has been answered.
        int uploads = server.served("api/App_Complaints/Upload");
        click(report, R.id.iv_pic);
        pickPhotos(report, "proof.jpg");
        waitForAnswer("api/App_Complaints/Upload", uploads);
        type(report, R.id.et_phone, "3");
        type(report, R.id.et_suggest, "发送骚扰信息");
        // An error page on the first submit must leave the report screen open; the second submit,
        // with nothing queued, is expected to succeed.
        tapOnErrorPage(report, R.id.layout_submit, "api/App_Complaints/AddAppComplaints");
        assertFalse(report.isFinishing());
        click(report, R.id.layout_submit);
        waitFor("sent", report::isFinishing);

        JsonObject row = server.table("complaints").get(0).getAsJsonObject();
        // UserId is the reported user typed into the id field, 3, while CreateID is the reporter,
        // user 1.
        assertEquals("3 1 发送骚扰信息", row.get("UserId").getAsString() + " " + row.get("CreateID").getAsString() + " " + row.get("Description").getAsString());
        String picture = row.get("Images").getAsString();
        // The stored path is Upload/Complaints/, one folder of word characters, then the original
        // file name; the picture message prints the path if it does not match.
        assertTrue(picture, picture.matches("Upload/Complaints/\\w+/proof\\.jpg"));
        assertArrayEquals(bytes, download(AllUrl.HOST + picture));
    }

    @Test
    public void aboutPageShowsTheVersion() {
        Activity about = fromSettings("13800000001", R.id.layout_cell_5);
        assertTrue(about instanceof AboutUsActivity);
        // The version text is filled in after the screen opens, so it is waited for rather than
        // read at once.
        waitFor("version", () -> text(about, R.id.tv_version).equals("版本 1.2.0"));
    }

    @Test
    public void agreementAndPrivacyPolicyPagesAreShown() throws Exception {
        signIn("13800000001");
        SettingActivity setting = open(SettingActivity.class);
        // Rows and titles are paired by index: row 6 opens 用户协议 and row 7 opens 隐私政策, each in the
        // same WebActivity.
        int[] rows = {R.id.layout_cell_6, R.id.layout_cell_7};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            Activity web = next(titles[i]);
            assertTrue(web instanceof WebActivity);
            assertEquals(titles[i], text(web, R.id.tv_nav));
            String url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
            // The page at the loaded URL must contain 相亲联谊 followed by the page's title, so each
            // row loads its own page.
            assertTrue(pageText(url).contains("相亲联谊" + titles[i]));
        }
    }

    /** Taps 退出登录 in the settings and confirms; returns the login screen it opens. */
    private static LoginActivity logOut() {
        SettingActivity setting = open(SettingActivity.class);
        // Tapping 退出登录 only shows a confirm dialog; nothing is cleared until its positive button
        // is pressed.
        click(setting, R.id.layout_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the confirm before checking that the settings
        // screen finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        return (LoginActivity) next("login");
    }

    @Test
    public void logoutClearsTheStoredDataAndShowsTheLogin() {
        signIn("13800000001");
        // A stored entry is put into Hawk first, so the count of zero below proves logout empties
        // it rather than finding it already empty.
        Hawk.put("chatList", new ArrayList<>());
        logOut();
        assertEquals(0, Hawk.count());
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
        // The default passed for isLogin is true, so false here proves a stored false value, not
        // an absent key.
        assertFalse(prefs.getBoolean("userInfoFile", "isLogin", true));
        // The null default likewise shows that an empty token was stored.
        assertEquals("", prefs.getString("userInfoFile", "token", null));
        WebView me = tab(open(MainActivity.class), "我的").findViewById(R.id.wv_web);
        // The page finish is triggered by hand because the shadow WebView loads nothing; the tab
        // then passes an empty argument to preview, as there is no logged-in user.
        shadowOf(me).getWebViewClient().onPageFinished(me, shadowOf(me).getLastLoadedUrl());
        assertEquals("preview('')", shadowOf(me).getLastEvaluatedJavascript());
    }

    @Test
    public void myProfileIsEditedAndShownAgainWhenReopened() throws Exception {
        signIn("13800000001");
        UserInfoActivity info = open(UserInfoActivity.class);
        ListView list = info.findViewById(R.id.list_view);
        waitFor("profile", () -> list.getAdapter() != null);
        // Row 0 of the profile list is the nickname, shown as label and value joined by a space.
        assertEquals("昵称 阳光的小鹿", rows(list).get(0));

        byte[] bytes = "face.png".getBytes(StandardCharsets.UTF_8);
        tapHeader(list, R.id.layout_cell_0);
        pickPhotos(info, "face.png");
        // The avatar is uploaded and saved asynchronously, so the test waits until the user row's
        // HeadImageUrl points under Upload/UserInfo/.
        waitFor("avatar", () -> me().get("HeadImageUrl").getAsString().startsWith("Upload/UserInfo/"));
        assertArrayEquals(bytes, download(AllUrl.HOST + me().get("HeadImageUrl").getAsString()));

        tapHeader(list, R.id.layout_cell_2);
        enter("旅行、摄影");
        // Hobbies are shown in a TextView of their own and not in the list rows.
        waitFor("hobbies", () -> "旅行、摄影".equals(text(info, R.id.tv_love)));
        clickRow(list, 0, R.id.layout_item);
        // Eleven characters exceed the limit of ten named in the toast, so the nickname must stay
        // unchanged until the next entry.
        enter("一二三四五六七八九十一");
        waitForToast("输入内容不能超过10个汉字");
        clickRow(list, 0, R.id.layout_item);
        enter("小鹿");
        waitFor("nickname", () -> rows(list).get(0).equals("昵称 小鹿"));
        clickRow(list, 4, R.id.layout_item);
        // Option 5 of the income wheel is 20001-50000元, which row 4 must then show.
        pick(5);
        waitFor("income", () -> rows(list).get(4).equals("月收入 20001-50000元"));

        // Closing and reopening shows the values come back from the server rather than from the
        // first screen's state.
        close(info);
        UserInfoActivity again = open(UserInfoActivity.class);
        ListView shown = again.findViewById(R.id.list_view);
        waitFor("profile again", () -> shown.getAdapter() != null);
        assertEquals("昵称 小鹿", rows(shown).get(0));
        assertEquals("月收入 20001-50000元", rows(shown).get(4));
        assertEquals("旅行、摄影", text(again, R.id.tv_love));
    }

    @Test
    public void aProfileThatFailsToLoadIsToldAndItsTabsWait() throws Exception {
        signIn("13800000001");
        String path = "api/AppUserCompleteInfo_View/GetPageData";
        int served = server.served(path);
        // The next profile load gets a 502 with an error page instead of data.
        server.answerNext(path, 502, ERROR_PAGE);
        UserInfoActivity info = open(UserInfoActivity.class);
        waitForAnswer(path, served);
        ListView list = info.findViewById(R.id.list_view);
        // With no rows loaded the list has no adapter, so the header views are read from the
        // ListView's private field by reflection.
        List<ListView.FixedViewInfo> headers = ReflectionHelpers.getField(list, "mHeaderViewInfos"); // no rows, so no adapter yet
        headers.get(0).view.findViewById(R.id.layout_category_right).performClick();
        // Tapping the right-hand tab after the failed load must not build the list.
        assertEquals(null, list.getAdapter());
        close(info);
        // A 200 answer carrying an error code must be reported as 服务器错误.
        server.answerNext(path, 200, ERROR_CODE);
        open(UserInfoActivity.class);
        waitForToast("服务器错误");
    }

    @Test
    public void partnerConditionsAreSavedAndShownAgainWhenReopened() {
        signIn("13800000001");
        UserInfoActivity info = open(UserInfoActivity.class);
        ListView list = info.findViewById(R.id.list_view);
        waitFor("profile", () -> list.getAdapter() != null);
        // The right-hand header tab switches the list to the partner conditions, whose age row
        // starts as 不限.
        tapHeader(list, R.id.layout_category_right);
        assertEquals("年龄 不限", rows(list).get(0));
        clickRow(list, 0, R.id.layout_item);
        // Age option 2 is 23-28岁; education option 3 is 大学本科.
        pick(2);
        waitFor("age", () -> rows(list).get(0).equals("年龄 23-28岁"));
        clickRow(list, 3, R.id.layout_item);
        pick(3);
        waitFor("education", () -> rows(list).get(3).equals("学历 大学本科"));

        close(info);
        UserInfoActivity again = open(UserInfoActivity.class);
        ListView shown = again.findViewById(R.id.list_view);
        waitFor("profile again", () -> shown.getAdapter() != null);
        // The tab must be chosen again after reopening, since the screen shows the profile first.
        tapHeader(shown, R.id.layout_category_right);
        assertEquals("年龄 23-28岁", rows(shown).get(0));
        assertEquals("学历 大学本科", rows(shown).get(3));
    }

    private static int icon(ListView list, int row) {
        // Adds 1 to the row because position 0 of the adapter is the header. For example, row 0 is
        // read from position 1. It returns the resource id the switch icon was created from, so
        // switch_0 and switch_1 can be compared.
        return shadowOf(((ImageView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void privacySwitchesAreSavedAndReadBack() throws Exception {
        signIn("13800000001");
        PrivacyActivity privacy = open(PrivacyActivity.class);
        ListView list = privacy.findViewById(R.id.list_view);
        waitFor("switches", () -> list.getAdapter() != null);
        assertEquals("我的爱好", rows(list).get(0));
        assertEquals(R.mipmap.switch_1, icon(list, 0));
        // The update count is taken before the tap so waitForAnswer waits for this toggle's
        // answer.
        int updates = server.served("api/App_UserPrivacy/Update");
        clickRow(list, 0, R.id.iv_status);
        waitForAnswer("api/App_UserPrivacy/Update", updates);
        close(privacy);

        ListView again = open(PrivacyActivity.class).findViewById(R.id.list_view);
        waitFor("switches again", () -> again.getAdapter() != null);
        // The toggled row 0 now reads switch_0 from the server, while row 1, untouched, keeps
        // switch_1.
        assertEquals(R.mipmap.switch_0, icon(again, 0));
        assertEquals(R.mipmap.switch_1, icon(again, 1));
    }

    @Test
    public void aPrivacySwitchTheServerDidNotSaveShowsItsValueThere() throws InterruptedException {
        signIn("13800000001");
        String load = "api/App_UserPrivacy/GetPageData", update = "api/App_UserPrivacy/Update";
        // A refused first load shows its message; a second load that gets an error page is only
        // waited on, with no toast checked.
        server.answerNext(load, 200, refused("服务器错误"));
        open(PrivacyActivity.class);
        waitForToast("服务器错误");
        int loads = server.served(load);
        server.answerNext(load, 502, ERROR_PAGE);
        open(PrivacyActivity.class);
        waitForAnswer(load, loads);

        ListView list = open(PrivacyActivity.class).findViewById(R.id.list_view);
        waitFor("switches", () -> list.getAdapter() != null);
        // A status of 0 with an empty body stands for no connection.
        server.answerNext(update, 0, "");
        server.answerNext(load, 0, ""); // no network: the switches can't be asked for again either
        clickRow(list, 0, R.id.iv_status);
        waitForToast("网络出现了问题");
        // After each failed update the switch must show switch_1 again and not keep the tapped
        // state.
        waitFor("the saved value", () -> icon(list, 0) == R.mipmap.switch_1);
        server.answerNext(update, 200, refused("修改失败"));
        clickRow(list, 1, R.id.iv_status);
        waitForToast("修改失败");
        // Rows 1 and 2 repeat the check with a refusal and an error page, so each kind of failure
        // is tested on its own row.
        waitFor("the saved value", () -> icon(list, 1) == R.mipmap.switch_1);
        server.answerNext(update, 502, ERROR_PAGE);
        clickRow(list, 2, R.id.iv_status);
        waitForToast("网络出现了问题");
        waitFor("the saved value", () -> icon(list, 2) == R.mipmap.switch_1);
    }

    @Test
    public void realNameVerificationIsStored() {
        signIn("13800000003");
        Activity cer = open(IdCerOneActivity.class);
        type(cer, R.id.et_id_card, "33010219950812002X");
        click(cer, R.id.layout_submit);
        // The toast is read right away, without waiting, so the missing name is caught on the
        // screen before any request.
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type(cer, R.id.et_name, "李静");
        click(cer, R.id.layout_submit);
        waitFor("verified", cer::isFinishing);
        JsonObject user = server.user("13800000003");
        // IsNameCertification becomes 1 and the typed name is stored for the same user.
        assertEquals("1 李静", user.get("IsNameCertification").getAsString() + " " + user.get("UserTrueName").getAsString());
    }

    @Test
    public void settingsFormsRefuseBadInput() throws Exception {
        Activity change = phoneChangeWithOldCode();
        // The old number's code is right but the new one is wrong, so only the new code is
        // refused.
        type(change, R.id.et_code_new, "x");
        click(change, R.id.layout_submit);
        waitForToast("验证码错误");
        // Switching to a number that already belongs to user 2 is refused, even though the other
        // fields are filled in.
        type(change, R.id.et_phone_new, "13800000002");
        click(change, R.id.layout_submit);
        waitForToast("新手机号为空或已注册");

        // The settings screen stays open while each form it starts is checked in turn.
        Activity suggest = open(SettingActivity.class);
        click(suggest, R.id.layout_cell_3);
        Activity feedback = next("feedback");
        click(feedback, R.id.layout_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        click(suggest, R.id.layout_cell_4);
        Activity report = next("report");
        click(report, R.id.layout_submit);
        // The empty id is reported before the empty content, and both are checked on the screen
        // without a request.
        assertEquals("请输入id", ShadowToast.getTextOfLatestToast());
        type(report, R.id.et_phone, "3");
        click(report, R.id.layout_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Id 99 matches no user, so the server refuses the report.
        type(report, R.id.et_phone, "99");
        type(report, R.id.et_suggest, "骚扰");
        click(report, R.id.layout_submit);
        waitForToast("被举报的用户不存在");
        server.answerNext("api/App_Complaints/Upload", 200, refused("上传失败"));
        click(report, R.id.iv_pic);
        pickPhotos(report, "proof.jpg");
        waitForToast("上传失败");

        Activity cer = open(IdCerOneActivity.class);
        type(cer, R.id.et_name, "张明");
        // A ten-digit number is too short for an ID card number; the refusal is waited for because
        // the check is asynchronous.
        type(cer, R.id.et_id_card, "3301021992");
        click(cer, R.id.layout_submit);
        waitFor("refused", () -> "姓名或身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused forms may leave a feedback or complaint row on the server.
        assertEquals(0, server.table("feedbacks").size() + server.table("complaints").size());
    }
}
