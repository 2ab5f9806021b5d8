/*
 * Robolectric screen tests for the friends tab's three lists, friend requests and the cooperation
 * proposal form, run against the in-process test server whose tables they seed and then inspect.
 * friendsTab signs a user in and fills the shared fields main, friends, follows and fans, so it
 * must run before those fields are read. toUser4 seeds users who point at user 4, and answer calls
 * a friend-request endpoint directly with the saved token. Failures are injected per path with
 * server.answerNext, and the tests check that each list keeps its rows and shows a toast.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolia.blinddate.Company.AddCooperateActivity;
import com.obvolia.blinddate.Company.CompanyOneFragment;
import com.obvolia.blinddate.Company.CompanyThereFragment;
import com.obvolia.blinddate.Company.CompanyTwoFragment;
import com.obvolia.blinddate.Company.FriendsApplyActivity;
import com.obvolia.blinddate.Home.AddFriendsActivity;
import com.obvolia.blinddate.Mine.CompanyReceiveFragment;
import com.obvolia.blinddate.Mine.MyCompanyActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.obvolia.blinddate.MomentsTest.list;
import static com.obvolia.blinddate.MomentsTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendsTest extends ScreenTest {
    /**
     * Paths passed to server.answerNext to make the next fans page or friend-request page answer
     * fail.
     */
    private static final String FANS = "api/AppMyFans_View/GetPageData", ASKS = "api/FriendAskForView/GetPageData";
    private ListView friends, follows, fans;
    private MainActivity main;

    private void friendsTab() {
        // User 4, signed in by this phone, has one friend and two fans in the seed data.
        friendsTab("13800000004", 1, 2);
    }

    /** A user opens the friends tab and waits for its three lists (with so many friends and fans; one follow). */
    private void friendsTab(String phone, int friendCount, int fanCount) {
        signIn(phone);
        main = open(MainActivity.class);
        tab(main, "好友");
        friends = list(page(main, CompanyOneFragment.class));
        follows = list(page(main, CompanyTwoFragment.class));
        fans = list(page(main, CompanyThereFragment.class));
        // The three lists load independently, so all counts are checked together; every caller
        // expects exactly one follow.
        waitFor("lists", () -> friends.getCount() == friendCount && follows.getCount() == 1 && fans.getCount() == fanCount);
    }

    /** Adds a user of that nickname to the server with a row of the table (and fields) from it to user 4. */
    private void toUser4(String nickName, String table, String fields) {
        // The id returned by insert becomes CreateID. In "follows" the new user therefore follows
        // user 4 and shows as a fan, and in "friendAsks" they ask user 4. fields is appended after
        // CreateDate, so it must start with a comma, e.g. ", Description:'你好', Status:0".
        int user = server.insert("users", "{NickName:'" + nickName + "'}");
        server.insert(table, "{CreateID:" + user + ", UserId:4, CreateDate:'2024-04-01 08:00:00'" + fields + "}");
    }

    /** Answers a friend request as the signed-in user through the server's endpoint (AllUrl 同意好友申请 or 拒绝好友申请). */
    private static void answer(String url, int ask) throws Exception {
        String token = new SharedPreferencesUtil(app()).getString("userInfoFile", "token", "");
        // The URL constant holds the placeholder FriendAskId, which is replaced by the request id,
        // e.g. 2. An empty body with no media type keeps the call a POST.
        Request request = new Request.Builder().url(url.replace("FriendAskId", String.valueOf(ask)))
                .addHeader("Authorization", "Bearer " + token).post(RequestBody.create(null, "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The call runs synchronously on the test thread. The JSON "code" must be 311 for the
            // answer to count, and try-with-resources closes the response.
            assertEquals(311, JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt());
        }
    }

    private static int icon(ListView list, int row, int id) {
        // Builds a fresh row view with no recycled view, then returns the resource its drawable
        // was created from, so an icon's state can be compared with R.mipmap ids.
        return shadowOf(((ImageView) list.getAdapter().getView(row, null, list).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean following(String follower, String user) {
        for (int i = 0; i < server.table("follows").size(); i++) {
            JsonObject row = server.table("follows").get(i).getAsJsonObject();
            // Both ids are compared as strings, e.g. following("4", "3") is true once user 4
            // follows user 3.
            if (row.get("CreateID").getAsString().equals(follower) && row.get("UserId").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view showing the text in the latest dialog (the type picker's buttons). */
    private static boolean tapInDialog(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A match returns the result of performClick, so a view with no click listener yields
            // false and the parent's loop goes on to its siblings.
            return view.performClick();
        }
        // Depth-first, stopping at the first successful tap; a view that is not a ViewGroup fails
        // the loop condition at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapInDialog(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void friendsFollowsAndFansAreListedAndAFriendsPageOpens() {
        for (int i = 0; i < 18; i++) {
            // 18 extra fans plus the two seeded ones make 20, that is two pages of 10.
            toUser4("粉丝" + i, "follows", "");
        }
        friendsTab("13800000004", 1, 10);
        MomentsTest.refresh(fans, 10);
        Object shown = fans.getAdapter();
        // The second page raises the count to 20, and the unchanged adapter object shows the rows
        // were appended rather than the list rebuilt.
        MomentsTest.nextPage(fans, 20);
        assertSame("the list keeps its place", shown, fans.getAdapter());
        // With all 20 loaded, another page adds nothing.
        MomentsTest.nextPage(fans, 20);
        assertTrue(rows(friends).get(0), rows(friends).get(0).startsWith("阳光的小鹿 实名 西湖区 | ") && rows(friends).get(0).endsWith("| 175 | 大学本科"));
        assertTrue(rows(follows).get(0).startsWith("阳光的小鹿 实名"));
        assertTrue(rows(fans).get(0), rows(fans).get(0).startsWith("安静的白云 上城区 | "));
        assertTrue(rows(fans).get(1).startsWith("阳光的小鹿 实名"));
        assertEquals(R.mipmap.home_follow_0, icon(fans, 1, R.id.iv_follow));
        clickRow(friends, 0, R.id.layout_item);
        Activity profile = next("friend's page");
        assertTrue(profile instanceof WebActivity);
        assertEquals("1", profile.getIntent().getStringExtra("userid"));
    }

    @Test
    public void theFansListOutlastsNoNetworkAnErrorPageAndAnErrorCode() {
        for (int i = 0; i < 18; i++) {
            toUser4("粉丝" + i, "follows", "");
        }
        friendsTab("13800000004", 1, 10);
        // Status 0 with an empty body makes the next page fail with the network toast, and the
        // count stays at 10.
        server.answerNext(FANS, 0, "");
        MomentsTest.nextPage(fans, 10);
        waitForToast("网络出现了问题");
        MomentsTest.nextPage(fans, 20); // the page missed, not the one after it
        // An error code inside a 200 answer shows the server-error toast and keeps the 20 rows;
        // the later 502 and error-code refreshes keep them too.
        server.answerNext(FANS, 200, ERROR_CODE);
        MomentsTest.nextPage(fans, 20);
        waitForToast("服务器错误");
        server.answerNext(FANS, 502, ERROR_PAGE);
        MomentsTest.refresh(fans, 20);
        server.answerNext(FANS, 200, ERROR_CODE);
        MomentsTest.refresh(fans, 20);
        waitForToast("服务器错误");
        // The friends and follows lists each keep their one row, after an error code and after a
        // lost connection respectively.
        server.answerNext("api/MyFriendListView/GetPageData", 200, ERROR_CODE);
        MomentsTest.refresh(friends, 1);
        server.answerNext("api/AppMyFollows_View/GetPageData", 0, "");
        MomentsTest.refresh(follows, 1);
        waitForToast("网络出现了问题");
    }

    @Test
    public void followingAFanBackListsThemUnderFollowsUntilUnfollowed() {
        friendsTab();
        // home_collection_1 marks a fan whom user 4 does not follow yet. The tap switches it to
        // home_collection_0 and adds a 4→3 row.
        assertEquals(R.mipmap.home_collection_1, icon(fans, 0, R.id.iv_collection));
        clickRow(fans, 0, R.id.iv_collection);
        waitFor("followed back", () -> icon(fans, 0, R.id.iv_collection) == R.mipmap.home_collection_0);
        assertTrue(following("4", "3"));

        // After a pull-to-refresh the follows page shows 2 rows, with user 3 first.
        MomentsTest.refresher(page(main, CompanyTwoFragment.class)).autoRefresh();
        waitFor("follows refreshed", () -> follows.getCount() == 2);
        assertTrue(rows(follows).get(0).startsWith("安静的白云"));
        clickRow(follows, 0, R.id.iv_collection);
        waitFor("unfollowed", () -> follows.getCount() == 1);
        // Unfollowing from this list removes only the 4→3 row, while user 4 still follows user 1.
        assertTrue(!following("4", "3") && following("4", "1"));
    }

    @Test
    public void aFansPageOpensAndTheyAreAskedToBeFriendsOnlyOnce() {
        friendsTab();
        clickRow(fans, 0, R.id.layout_item);
        assertEquals("3", next("fan's page").getIntent().getStringExtra("userid"));

        // The fan row's iv_follow opens the request form, and submitting it finishes the form and
        // stores a 4→3 ask with the typed text.
        clickRow(fans, 0, R.id.iv_follow);
        Activity add = next("friend request");
        assertTrue(add instanceof AddFriendsActivity);
        type(add, R.id.et_suggest, "谢谢关注，交个朋友吧");
        click(add, R.id.layout_submit);
        waitFor("request sent", add::isFinishing);
        JsonArray asks = server.table("friendAsks");
        JsonObject ask = asks.get(asks.size() - 1).getAsJsonObject();
        assertEquals("4>3 谢谢关注，交个朋友吧", ask.get("CreateID").getAsString() + ">" + ask.get("UserId").getAsString() + " " + ask.get("Description").getAsString());

        // A second request to the same fan only shows the duplicate toast.
        clickRow(fans, 0, R.id.iv_follow);
        waitForToast("已经申请过，请勿重复添加");
    }

    @Test
    public void friendRequestsShowTheirStatePageByPageAndTheirSendersPage() throws Exception {
        for (int i = 0; i < 40; i++) {
            // These 40 asks plus the two seeded ones make 42, shown 30 per page.
            toUser4("路人" + i, "friendAsks", ", Description:'你好', Status:0");
        }
        signIn("13800000004");
        // The opening load fails with an error code, and the refresh below then brings in the
        // first 30.
        server.answerNext(ASKS, 200, ERROR_CODE);
        Activity requests = open(FriendsApplyActivity.class);
        waitForToast("服务器错误");
        ListView list = requests.findViewById(R.id.list_view);
        MomentsTest.refresh(list, 30);
        assertEquals("等待同意 安静的白云 看了你的动态，想认识一下", rows(list).get(0));
        assertEquals("已同意 阳光的小鹿 实名 你好，我们都喜欢旅行", rows(list).get(1));
        // A 502 on the second page shows the network toast and keeps 30 rows. The next try asks
        // for the same page and reaches 42.
        server.answerNext(ASKS, 502, ERROR_PAGE);
        MomentsTest.nextPage(list, 30);
        waitForToast("网络出现了问题");
        MomentsTest.nextPage(list, 42);
        server.answerNext(ASKS, 200, ERROR_CODE);
        MomentsTest.nextPage(list, 42);
        waitForToast("服务器错误");
        MomentsTest.nextPage(list, 42);
        clickRow(list, 0, R.id.layout_item);
        Activity sender = next("sender's page");
        assertEquals("3", sender.getIntent().getStringExtra("userid"));
        // Request 2 is the pending one from user 3 in row 0. After it is refused on the server,
        // returning to the screen reloads it from page one, giving 30 rows with row 0 now refused.
        answer(AllUrl.拒绝好友申请, 2);
        hide(requests);
        close(sender);
        back(requests);
        waitFor("states again", () -> list.getCount() == 30 && rows(list).get(0).startsWith("已拒绝 安静的白云"));
    }

    @Test
    public void afterARequestIsAgreedEachSeesTheOtherAmongFriends() throws Exception {
        signIn("13800000004");
        // Agreeing to request 2 from user 3 gives user 4 two friends, with user 3 first.
        answer(AllUrl.同意好友申请, 2);
        friendsTab("13800000004", 2, 2);
        assertTrue(rows(friends).get(0).startsWith("安静的白云 上城区 | "));
        // friendsTab signs in again, so the same helper checks user 3's side, which shows one
        // friend and no fans.
        friendsTab("13800000003", 1, 0);
        assertTrue(rows(friends).get(0).startsWith("快乐的小熊 实名 海曙区 | "));
    }

    /** Confirms the type picker's first choice. */
    private static void chooseType(Activity form) {
        click(form, R.id.layout_type);
        // Nothing is picked before confirming, so the dialog's default choice, 合作, is kept.
        assertTrue(tapInDialog(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    private static Activity proposal() {
        signIn("13800000004");
        // The company_id extra "2" becomes the sent proposal's EnterpriseId.
        return open(AddCooperateActivity.class, new Intent(app(), AddCooperateActivity.class).putExtra("company_id", "2"));
    }

    @Test
    public void aCooperationProposalIsSentWithItsPicture() throws Exception {
        Activity form = proposal();
        chooseType(form);
        assertEquals("合作", text(form, R.id.tv_type));
        type(form, R.id.et_theme, "联合举办端午相亲会");
        type(form, R.id.et_phone, "13800000004");
        type(form, R.id.et_suggest, "希望与贵中心合办一场青年联谊活动");
        // The picked file is expected to hold the UTF-8 bytes of its own name, and the same bytes
        // must later be downloaded from the stored path.
        byte[] bytes = "poster.jpg".getBytes("UTF-8");
        // Counting served uploads first lets waitForAnswer wait for this upload and not an earlier
        // one.
        int uploads = server.served("api/App_Enterprise_Cooperate/Upload");
        click(form, R.id.iv_pic_0);
        pickPhotos(form, "poster.jpg");
        waitForAnswer("api/App_Enterprise_Cooperate/Upload", uploads);
        click(form, R.id.layout_submit);
        waitFor("sent", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Two proposals are seeded, so the new one sits at index 2.
        JsonObject sent = server.table("cooperates").get(2).getAsJsonObject();
        assertEquals("2 1 合作 联合举办端午相亲会 13800000004 希望与贵中心合办一场青年联谊活动", String.join(" ", sent.get("EnterpriseId").getAsString(),
                sent.get("MyEnterpriseId").getAsString(), sent.get("MyType").getAsString(), sent.get("MyTitle").getAsString(),
                sent.get("MyPhone").getAsString(), sent.get("MyReason").getAsString()));
        String photo = sent.get("MyPhotos").getAsString();
        assertTrue(photo, photo.matches("Upload/Cooperate/\\w+/poster\\.jpg"));
        assertArrayEquals(bytes, download(AllUrl.HOST + photo));

        // Dropping the picker's intent lets next() below return the proposal details.
        shadowOf(app()).clearNextStartedActivities(); // the picture picker's
        signIn("13800000003");
        // Signed in as user 3, the receiver, the received list holds 2 rows with the new proposal
        // first.
        ListView received = MineListsTest.proposals(open(MyCompanyActivity.class), 0, CompanyReceiveFragment.class, 2);
        assertTrue(rows(received).get(0), rows(received).get(0).startsWith("海曙青年创业协会 联合举办端午相亲会 | "));
        clickRow(received, 0, R.id.layout_item);
        Activity details = next("received proposal");
        assertEquals("希望与贵中心合办一场青年联谊活动", text(details, R.id.tv_content));
    }

    private static void refused(Activity form, String toast) {
        // Validation runs on submit, and its toast is read immediately without waiting.
        click(form, R.id.layout_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProposalTheServerRefusesStaysOpenWithItsMessages() throws Exception {
        Activity form = proposal();
        chooseType(form);
        type(form, R.id.et_theme, "合办活动");
        type(form, R.id.et_phone, "13800000004");
        type(form, R.id.et_suggest, "希望合作");
        MomentsTest.refusedForm(server, form, "api/App_Enterprise_Cooperate/Upload", "api/App_Enterprise_Cooperate/Add");
    }

    @Test
    public void anIncompleteProposalIsRefusedFieldByField() {
        Activity form = proposal();
        refused(form, "请选择类型");
        chooseType(form);
        refused(form, "请输入主题");
        type(form, R.id.et_theme, "合办活动");
        refused(form, "请输入手机号");
        type(form, R.id.et_phone, "13800000004");
        refused(form, "请输入留言内容");
        // No refused submit reached the server, so only the 2 seeded rows remain.
        assertEquals(2, server.table("cooperates").size());
    }
}
