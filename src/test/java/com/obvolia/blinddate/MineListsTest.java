/*
 * Tests the list screens of the 我的 page, the points screen and the cooperation proposals screen.
 * The list helper signs in and takes one paged list through no network, an error code and an error
 * page before loading its first two pages, so each test using it starts with `second` rows.
 * moment, liked, icon and image seed or read the server's tables and views for the checks.
 * proposals and details find a tab's list by polling the fragment manager until the page is built
 * and holds the expected count.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvolia.blinddate.Home.ActivityAreaActivity;
import com.obvolia.blinddate.Home.NewsDetailsActivity;
import com.obvolia.blinddate.Mine.CompanyReceiveFragment;
import com.obvolia.blinddate.Mine.CompanySendFragment;
import com.obvolia.blinddate.Mine.MyCollectionActivity;
import com.obvolia.blinddate.Mine.MyCommentActivity;
import com.obvolia.blinddate.Mine.MyCompanyActivity;
import com.obvolia.blinddate.Mine.MyFollowActivity;
import com.obvolia.blinddate.Mine.MyLikeActivity;
import com.obvolia.blinddate.Mine.MyOrderActivity;
import com.obvolia.blinddate.Mine.MyPointActivity;
import com.obvolia.blinddate.Mine.ReceiveDetailsActivity;
import com.obvolia.blinddate.Mine.SendDetailsActivity;
import com.obvolia.blinddate.Mine.UserInfoActivity;
import com.obvolia.blinddate.Video.PublishDynamicActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.obvolia.blinddate.MomentsTest.likes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineListsTest extends ScreenTest {

    /** Signs in and opens a list screen of the "me" page with no network, then pulls it up (no crash), down (refused
     *  with an error code, then loaded: first rows) and up (an error page, then the second page: second rows, with the
     *  same adapter); each failure is told, the footer comes to rest and a failed page is asked again. */
    private ListView list(String phone, Class<? extends Activity> screen, String path, int first, int second) throws Exception {
        signIn(phone);
        // Status 0 with an empty body is the no-network case, which the screen reports as 网络出现了问题.
        server.answerNext(path, 0, "");
        ListView list = open(screen).findViewById(R.id.list_view);
        waitForToast("网络出现了问题");
        RefreshLayout pull = (RefreshLayout) list.getParent();
        // A load-more on the empty list must not crash, and the footer must come back to rest once
        // the adapter is set.
        assertTrue(pull.autoLoadMore());
        waitFor("footer at rest", () -> list.getAdapter() != null && pull.getState() == RefreshState.None);
        server.answerNext(path, 200, ERROR_CODE);
        assertTrue(pull.autoRefresh());
        waitForToast("服务器错误");
        // The count taken here lets the wait cover the refresh's own answer before the row count
        // is checked.
        int served = server.served(path);
        MomentsTest.refresh(list, first);
        waitForAnswer(path, served);
        assertEquals(first, list.getCount());
        server.answerNext(path, 502, ERROR_PAGE);
        assertTrue(pull.autoLoadMore());
        waitForToast("网络出现了问题");
        waitFor("footer at rest", () -> pull.getState() == RefreshState.None);
        // A load-more refused with an error code keeps `first` rows; the next one asks for the
        // second page again and must reach `second` on the same adapter.
        server.answerNext(path, 200, ERROR_CODE);
        MomentsTest.nextPage(list, first);
        waitForToast("服务器错误");
        ListAdapter adapter = list.getAdapter();
        MomentsTest.nextPage(list, second);
        assertSame(adapter, list.getAdapter());
        return list;
    }

    private static int icon(ListView list, int row, int id) {
        // Builds the row's view afresh from the adapter instead of reading laid-out children, so a
        // row off screen can still be read.
        return shadowOf(((ImageView) list.getAdapter().getView(row, null, list).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean liked(int moment, int user) {
        // True only if a row matches both moment and user; for example, liked(11, 1) holds while
        // user 1's like of moment 11 is stored.
        for (int i = 0; i < server.table("momentLikes").size(); i++) {
            JsonObject like = server.table("momentLikes").get(i).getAsJsonObject();
            if (like.get("MomentId").getAsInt() == moment && like.get("CreateID").getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    /** Adds a moment of the author (dated before the seed's likes) and returns its Id. */
    private int moment(int author) {
        // insert returns the new row's Id, which callers use to link likes to the moment.
        return server.insert("moments", "{CreateID:" + author + ", CreateDate:'2024-04-20 08:00:00', Content:'{\"Description\":\"随手记\",\"Images\":\"\",\"Address\":\"\"}'}");
    }

    @Test
    public void myMomentsAreListedPageByPageAndLikedAndUnliked() throws Exception {
        // 16 moments of user 1 plus the seeded ones make 20 rows in pages of 10; rows 16 and later
        // are seeded moments.
        for (int i = 0; i < 16; i++) {
            moment(1);
        }
        ListView mine = list("13800000001", MyCollectionActivity.class, "api/AppMyMoments_View/GetPageData", 10, 20);
        MomentsTest.nextPage(mine, 20);
        List<String> rows = rows(mine);
        assertTrue(rows.get(16), rows.get(16).startsWith("阳光的小鹿 实名 西湖区 · ") && rows.get(16).contains("想找个人一起去看展"));
        assertTrue(rows.get(19).contains("今天加班到九点"));
        assertEquals("0", likes(mine, 16));
        clickRow(mine, 16, R.id.layout_like);
        waitFor("liked", () -> likes(mine, 16).equals("1"));
        assertEquals(R.mipmap.video_like_1, icon(mine, 16, R.id.iv_like));
        // Row 16 is moment 11, so the like is stored and removed as moment 11 for user 1.
        assertTrue(liked(11, 1));
        clickRow(mine, 16, R.id.layout_like);
        waitFor("unliked", () -> likes(mine, 16).equals("0"));
        assertFalse(liked(11, 1));
    }

    @Test
    public void myCommentsShowTheirArticles() {
        signIn("13800000003");
        Activity article = open(NewsDetailsActivity.class, NewsTest.article("2", "1"));
        // Posts 40 comments; with the one seeded comment the table holds 41.
        for (int i = 1; i <= 40; i++) {
            type(article, R.id.et_comment, "第" + i + "条评论");
            click(article, R.id.layout_send_comment);
        }
        waitFor("comments posted", () -> server.table("newsComments").size() == 41);
        Activity screen = open(MyCommentActivity.class);
        ListView comments = screen.findViewById(R.id.list_view);
        waitFor("first page", () -> comments.getAdapter() != null && comments.getCount() == 30);
        assertTrue(rows(comments).get(0), rows(comments).get(0).matches("安静的白云 \\S+ \\S+ 第\\d+条评论 端午假期婚姻登记预约开启"));
        RefreshLayout more = screen.findViewById(R.id.layout_refresh);
        more.autoLoadMore();
        // Pages hold 30, so one load-more brings in the last 11 rows.
        waitFor("second page", () -> comments.getCount() == 41 && more.getState() == RefreshState.None);
        assertEquals("安静的白云 2024-06-02 10:00:00 活动办得很好，希望多举办！ 市总工会举办单身青年联谊活动", rows(comments).get(40));
    }

    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    @Test
    public void myCommentsRecoverFromFailedPagesAndKeepTheirPlace() {
        String path = "api/MyNewsComments_View/getPageData";
        for (int i = 1; i <= 40; i++) {
            server.insert("newsComments", "{TargetId:2, Type:1, content:'第" + i + "条评论', creator:'安静的白云', createID:3, createDate:'2024-06-03 10:00:00'}");
        }
        signIn("13800000003");
        // The first load is refused with the message 服务器错误 in its answer.
        server.answerNext(path, 200, refused("服务器错误"));
        Activity screen = open(MyCommentActivity.class);
        waitForToast("服务器错误");
        ListView comments = screen.findViewById(R.id.list_view);
        RefreshLayout more = screen.findViewById(R.id.layout_refresh);
        server.answerNext(path, 0, "");
        assertTrue(more.autoLoadMore());
        waitForToast("网络出现了问题");
        waitFor("footer finished", () -> more.getState() == RefreshState.None);
        // With no page loaded yet, this load-more fetches the first page of 30.
        assertTrue(more.autoLoadMore());
        waitFor("first page", () -> comments.getCount() == 30 && more.getState() == RefreshState.None);
        ShadowToast.reset();
        server.answerNext(path, 502, ERROR_PAGE);
        assertTrue(more.autoLoadMore());
        waitForToast("网络出现了问题");
        waitFor("footer finished", () -> more.getState() == RefreshState.None);
        server.answerNext(path, 200, ERROR_CODE);
        assertTrue(more.autoLoadMore());
        waitForToast("服务器错误");
        waitFor("footer finished", () -> more.getState() == RefreshState.None);
        // Selects row 25 and loads to 41, then checks after layout that the list was not sent back
        // to row 0.
        comments.setSelection(25);
        layOut(comments);
        MomentsTest.nextPage(comments, 41);
        layOut(comments);
        assertTrue(String.valueOf(comments.getFirstVisiblePosition()), comments.getFirstVisiblePosition() > 0);
        // All 41 rows are loaded, so autoLoadMore returns false.
        assertFalse(more.autoLoadMore());
    }

    @Test
    public void aLongPressTakesAUserOffTheBlacklistPagedFromItsStart() throws Exception {
        for (int i = 0; i < 39; i++) {
            // Each pass creates a user and blacklists it for user 1; 39 plus the seeded entry make
            // 40 rows.
            server.insert("blacks", "{UserId:1, BlackUserId:" + server.insert("users", "{NickName:'路人" + i + "'}") + "}");
        }
        ListView blacklist = list("13800000001", MyFollowActivity.class, "api/MyFriendListView/GetPageData", 30, 40);
        assertTrue(rows(blacklist).get(39), rows(blacklist).get(39).startsWith("安静的白云 上城区 | "));
        // Row 39 is selected and laid out first, because getChildAt counts from the first visible
        // row: the index is 39 minus getFirstVisiblePosition().
        blacklist.setSelection(39);
        blacklist.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        blacklist.layout(0, 0, 720, 1280);
        blacklist.getChildAt(39 - blacklist.getFirstVisiblePosition()).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要从黑名单中移除吗", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal must drop the record and reload from the first page of 30; the blacklist then
        // pages to 39 without the removed user.
        waitFor("removed, the first page again", () -> server.table("blacks").size() == 39 && blacklist.getCount() == 30);
        MomentsTest.nextPage(blacklist, 39);
        assertFalse(rows(blacklist).toString().contains("安静的白云"));
    }

    @Test
    public void momentsILikedShowTheirAuthorsPageByPage() throws Exception {
        for (int i = 0; i < 39; i++) {
            // Each like links a new moment by user 4 to user 1, which with the seeded like makes
            // 40 rows.
            server.insert("momentLikes", "{MomentId:" + moment(4) + ", CreateID:1, CreateDate:'2024-05-01 08:00:00'}");
        }
        ListView liked = list("13800000001", MyLikeActivity.class, "api/AppMyMomentsLike_View/GetPageData", 30, 40);
        // Row 0 is the seeded like, not one of the 39 inserted.
        assertEquals("快乐的小熊 宁波的海鲜果然名不虚传 2024-05-11 12:20:00", rows(liked).get(0));
        MomentsTest.nextPage(liked, 40);
    }

    @Test
    public void myLiveBookingsAreListedPageByPageAndOneIsCancelled() throws Exception {
        // 19 streams, each booked by user 3, plus the seeded booking make 20 rows.
        for (int i = 0; i < 19; i++) {
            int stream = server.insert("liveReserves", "{LiveRoomId:101, Title:'周末相亲直播', BeginDate:'2024-09-07 20:00:00', CoverUrl:'Upload/Images/Live/1.png', State:0}");
            server.insert("liveSubscribes", "{LiveReserveId:" + stream + ", UserId:3, Platform:'Android'}");
        }
        ListView bookings = list("13800000003", MyOrderActivity.class, "api/LiveReserveCountView/GetPageData", 10, 20);
        assertEquals("情感导师在线答疑 2024-06-15 20:00:00 1人预约 已预约", rows(bookings).get(0));
        MomentsTest.nextPage(bookings, 20);
        clickRow(bookings, 0, R.id.layout_order);
        // Cancelling row 0 deletes the booking of reserve 2, which leaves 19 records.
        waitFor("cancelled", () -> !server.table("liveSubscribes").toString().contains("\"LiveReserveId\":2,"));
        assertEquals(19, server.table("liveSubscribes").size());
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** User 1 (30 points, no check-in today) opens the points screen. */
    private static Activity points() {
        // Waits for the score of 30 before tapping, so that later changes can be told apart from
        // the first load.
        Activity points = open(MyPointActivity.class);
        waitFor("points", () -> text(points, R.id.tv_score).equals("30"));
        return points;
    }

    @Test
    public void theDailyCheckInIsScoredAndStoredOnceADay() {
        signIn("13800000001");
        Activity points = points();
        // Checking in adds 10 points (30 to 40), counts 1 day and marks only task 0 done.
        assertEquals("0天", text(points, R.id.tv_day));
        click(points, R.id.layout_sign);
        waitFor("signed in", () -> text(points, R.id.tv_score).equals("40"));
        assertEquals("1天", text(points, R.id.tv_day));
        assertEquals(Arrays.asList(R.mipmap.point_sign_1, R.mipmap.point_day_1, R.mipmap.point_day_0),
                Arrays.asList(image(points, R.id.layout_sign), image(points, R.id.iv_sign_1), image(points, R.id.iv_sign_2)));
        int[] tasks = {R.id.iv_status_0, R.id.iv_status_1, R.id.iv_status_2, R.id.iv_status_3, R.id.iv_status_4};
        for (int i = 0; i < tasks.length; i++) {
            assertEquals("task " + i, i == 0 ? R.mipmap.point_type_status_1 : R.mipmap.point_type_status_0, image(points, tasks[i]));
        }
        // Index 2 is the new record, stored after the two already in the table.
        JsonObject record = server.table("scoreRecords").get(2).getAsJsonObject();
        assertEquals("1 签到 10", record.get("UserId") + " " + record.get("Type").getAsString() + " " + record.get("Score"));

        click(points, R.id.iv_status_0);
        waitForToast("今天已经签到过了");
        // A second check-in through the task icon is refused and stores nothing, so the table
        // stays at 3.
        assertEquals(3, server.table("scoreRecords").size());
    }

    @Test
    public void pointsThatFailToLoadAreToldAndTheirTasksWait() {
        signIn("13800000001");
        String path = "api/App_SocreRecords/GetMySocrePageInfo";
        server.answerNext(path, 502, ERROR_PAGE);
        Activity points = open(MyPointActivity.class);
        waitForToast("网络出现了问题");
        // With the points not loaded, a task tap starts no screen.
        click(points, R.id.iv_status_1);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        server.answerNext("api/App_UserSignRecords/AddSignRecord", 0, "");
        ShadowToast.reset();
        click(points, R.id.layout_sign);
        waitForToast("网络出现了问题");
        // The sign-in tap reloads the points, so the error code primed for the points path shows
        // as 服务器错误.
        server.answerNext(path, 200, ERROR_CODE);
        click(points, R.id.layout_sign);
        waitForToast("服务器错误");
    }

    @Test
    public void pointTasksOpenTheirScreens() {
        signIn("13800000001");
        Activity points = points();
        // Parallel to `tasks`: entry i is the screen task i must open.
        Class<?>[] screens = {PublishDynamicActivity.class, UserInfoActivity.class, ActivityAreaActivity.class};
        int[] tasks = {R.id.iv_status_1, R.id.iv_status_3, R.id.iv_status_4};
        for (int i = 0; i < tasks.length; i++) {
            click(points, tasks[i]);
            assertTrue(screens[i].isInstance(next("task screen")));
        }
    }

    /** The list of a tab of the cooperation proposals screen, once it shows the number of rows. */
    static ListView proposals(MyCompanyActivity screen, int tab, Class<? extends Fragment> page, int count) {
        ((TabLayout) screen.findViewById(R.id.tab_category)).getTabAt(tab).select();
        // Matches the exact class, not subclasses, and polls until the list exists, has an adapter
        // and holds exactly `count` rows.
        ListView[] list = new ListView[1];
        waitFor("proposals", () -> {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                list[0] = f.getClass() == page && f.getView() != null ? f.getView().findViewById(R.id.list_view) : list[0];
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getCount() == count;
        });
        return list[0];
    }

    /** Signs in, opens the proposals screen, taps the first row of a tab and opens the details it starts. */
    private static Activity details(String phone, int tab, Class<? extends Fragment> page, String row) {
        signIn(phone);
        // Each tab here holds a single proposal, so row 0 is the one the test names.
        ListView list = proposals(open(MyCompanyActivity.class), tab, page, 1);
        assertEquals(row, rows(list).get(0));
        clickRow(list, 0, R.id.layout_item);
        return next("details");
    }

    @Test
    public void proposalsReceivedAndSentShowTheirDetails() {
        Activity received = details("13800000003", 0, CompanyReceiveFragment.class, "海曙青年创业协会 创业青年交友沙龙 | 2024-06-05 15:30:00");
        assertTrue(received instanceof ReceiveDetailsActivity);
        assertEquals(Arrays.asList("海曙青年创业协会", "合作类型：需求", "13800000004", "协会想借贵中心的场地办一场交友沙龙", "欢迎合作，请来电详谈"),
                Arrays.asList(text(received, R.id.tv_name), text(received, R.id.tv_type), text(received, R.id.tv_phone),
                        text(received, R.id.tv_content), text(received, R.id.et_result)));
        // An answered received proposal is read only: the reply box is disabled and the submit row
        // hidden.
        assertFalse(received.findViewById(R.id.et_result).isEnabled() || visible(received, R.id.layout_submit));

        Activity sent = details("13800000003", 1, CompanySendFragment.class, "海曙青年创业协会 七夕联合相亲会 | 2024-06-03 10:00:00");
        assertTrue(sent instanceof SendDetailsActivity);
        // The sent proposal has no reply yet, so et_result is empty and the joined text ends with
        // a space.
        assertEquals("合作类型：合作 希望与贵协会合办七夕单身青年联谊活动 ", text(sent, R.id.tv_type) + " " + text(sent, R.id.tv_content) + " " + text(sent, R.id.et_result));
    }

    @Test
    public void aReplyToAReceivedProposalIsStoredAndSeenByItsSender() {
        Activity received = details("13800000004", 0, CompanyReceiveFragment.class, "上城婚恋服务中心 七夕联合相亲会 | 2024-06-03 10:00:00");
        click(received, R.id.layout_submit);
        // An empty reply is refused at once, before any request.
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        type(received, R.id.et_result, "很乐意合办，下周面谈");
        server.answerNext("api/ECooperateView/UpdateAndReply", 200, refused("回复失败"));
        click(received, R.id.layout_submit);
        waitForToast("回复失败");
        // An error page shows no toast, so the wait is on the second served request instead.
        server.answerNext("api/ECooperateView/UpdateAndReply", 502, ERROR_PAGE);
        click(received, R.id.layout_submit);
        waitFor("the error page", () -> server.served("api/ECooperateView/UpdateAndReply") == 2);
        click(received, R.id.layout_submit);
        // The third submit succeeds and finishes the screen with the 提交成功 toast.
        waitFor("replied", received::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonArray stored = server.table("cooperates");
        assertEquals("很乐意合办，下周面谈", stored.get(0).getAsJsonObject().get("Reply").getAsString());

        Activity sent = details("13800000003", 1, CompanySendFragment.class, "海曙青年创业协会 七夕联合相亲会 | 2024-06-03 10:00:00");
        // The reply is read back on the sender's own details screen.
        assertEquals("很乐意合办，下周面谈", text(sent, R.id.et_result));
    }
}
