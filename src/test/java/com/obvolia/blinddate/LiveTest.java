/*
 * Drives the activity area's three tabs, the live room, the live booking list and the video lesson
 * list against `server`, using the ScreenTest helpers. areaTab opens the area, selects a tab and
 * polls the fragment manager until that tab's page has a view. tapLiveStream and openLiveRoom
 * build on areaTab to enter the live room. failingLoads walks a paged list through an error code,
 * an error page and a load-more with no network. Several tests hold the `server` monitor while
 * closing a screen, so its answers come only after the screen is gone, and then check that the
 * test still finishes.
 */
package com.obvolia.blinddate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolia.blinddate.Home.ActivityArea0Fragment;
import com.obvolia.blinddate.Home.ActivityArea1Fragment;
import com.obvolia.blinddate.Home.ActivityArea2Fragment;
import com.obvolia.blinddate.Home.ActivityAreaActivity;
import com.obvolia.blinddate.Live.Bean.LiveBean;
import com.obvolia.blinddate.Live.JZPlayerActivity;
import com.obvolia.blinddate.Live.LiveOrderActivity;
import com.obvolia.blinddate.Mine.MyOrderActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Service.ClassRoomActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends ScreenTest {
    /**
     * Set by areaTab and by the early-leave test, and kept as a field so that the waitFor lambda
     * and the later shadowOf(area) permission checks see the area opened last.
     */
    private ActivityAreaActivity area;

    /** Opens the activity area as the home tab and the points screen do, taps a tab and returns its page. */
    private View areaTab(int index, Class<? extends Fragment> page) {
        area = open(ActivityAreaActivity.class);
        ((TabLayout) area.findViewById(R.id.tab_category)).getTabAt(index).select();
        // A one-element array lets the polling lambda hand back the view it found, since a lambda
        // may only capture effectively final locals.
        View[] view = new View[1];
        waitFor("tab " + index, () -> {
            for (Fragment f : area.getSupportFragmentManager().getFragments()) {
                // Only fragments of the wanted class change the result, and the last one of them
                // in the manager's list decides it, so the poll ends once that tab's page has
                // created its view.
                view[0] = page.isInstance(f) ? f.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Opens the live stream on air from the activity area's live tab. */
    private Activity openLiveRoom() {
        tapLiveStream();
        return next("live room");
    }

    private void tapLiveStream() {
        // the platform player plays any stream (for an hour) here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        RecyclerView grid = areaTab(1, ActivityArea1Fragment.class).findViewById(R.id.recyclerView);
        // Waits for exactly one stream, so that adapter position 0 is the stream these tests mean
        // to open.
        waitFor("live streams", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // A manual 720x1280 layout pass makes the grid create and bind its view holders; without
        // it findViewHolderForAdapterPosition(0) returns null and the click below throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
    }

    /**
     * Reads back, through the Robolectric drawable shadow, the resource id the ImageView's
     * drawable was made from, so tests can compare it with the liked and unliked mipmap ids.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theActivitiesOfTheUsersCityPageAndOneOpensOnceTheCameraIsAllowed() {
        // Ten activities of city 3 fill the first page, so the seeded activity of that city is
        // pushed to row 10 and must arrive with the second page (11 rows).
        new SharedPreferencesUtil(app()).putString("userInfoFile", "CITYID", "3"); // as the city picker keeps 西湖区
        for (int i = 0; i < 10; i++) {
            server.insert("activities", "{Title:'湖畔徒步交友', LongTitle:'环湖徒步', Enable:1, CityId:3, SignBeginDate:'2024-07-01 09:00:00', SignEndDate:'2024-07-10 18:00:00', Status:0}");
        }
        ListView list = areaTab(0, ActivityArea0Fragment.class).findViewById(R.id.list_view);
        waitFor("a page of activities", () -> rows(list).size() == 10);
        // Loads more until the list holds 11 rows: the ten inserted plus one seeded activity of
        // city 3, with Id 1 as the intent check below shows.
        MomentsTest.nextPage(list, 11);
        assertEquals("报名中 西湖端午相亲联谊会 游船、破冰游戏，结识身边的单身青年 报名时间：2024-05-20 ~2024-06-08  报名人数：36人", rows(list).get(10));
        assertFalse(rows(list).toString().contains("线上读书交友会")); // city 0's
        // Without the camera permission the first tap only requests it and starts the platform
        // request screen; no activity page opens.
        clickRow(list, 10, R.id.layout_item);
        assertEquals(Manifest.permission.CAMERA, shadowOf(area).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The same tap, once the permission is granted, now opens the web page for the activity.
        clickRow(list, 10, R.id.layout_item);
        Activity page = next("activity page");
        assertTrue(page instanceof WebActivity);
        assertEquals("活动详情", text(page, R.id.tv_nav));
        assertEquals(AllUrl.WebHOST + "static/html/activity.html", page.getIntent().getStringExtra("url"));
        assertEquals("1", page.getIntent().getStringExtra("activityId"));
    }

    @Test
    public void theActivitiesTellOfFailedLoadsAndBringAFailedPageAgain() {
        new SharedPreferencesUtil(app()).putString("userInfoFile", "CITYID", "3");
        for (int i = 0; i < 10; i++) {
            server.insert("activities", "{Title:'湖畔徒步交友', LongTitle:'环湖徒步', Enable:1, CityId:3, SignBeginDate:'2024-07-01 09:00:00', SignEndDate:'2024-07-10 18:00:00', Status:0}");
        }
        failingLoads(0, ActivityArea0Fragment.class, "api/ActivitysManagerView/GetPageData2", 10, 11);
    }

    /** Opens a list whose server answers an error code, pulls it down to an error page and, after a full first page, up with
     *  no network: each failure is told, the list comes to rest, and the failed page comes next time, below the place shown. */
    private void failingLoads(int tab, Class<? extends Fragment> page, String path, int first, int all) {
        // The first load gets status 200 with ERROR_CODE, which the screen reports with the 服务器错误
        // toast.
        server.answerNext(path, 200, ERROR_CODE);
        ListView list = areaTab(tab, page).findViewById(R.id.list_view);
        waitForToast("服务器错误");
        // The list's parent is the refresh layout, so the pull-down and the load-more can be
        // triggered directly on it.
        RefreshLayout pull = (RefreshLayout) list.getParent();
        // Round 502 pulls down and gets an error page; round 0 loads more and gets no network.
        // Both must toast 网络出现了问题 and bring the layout back to RefreshState.None.
        for (int status : new int[]{502, 0}) {
            server.answerNext(path, status, ERROR_PAGE);
            // Clears earlier toasts so that the wait below can only be met by this round's toast.
            ShadowToast.reset();
            assertTrue(status == 502 ? pull.autoRefresh() : pull.autoLoadMore());
            waitFor("failure told", () -> "网络出现了问题".equals(ShadowToast.getTextOfLatestToast()) && pull.getState() == RefreshState.None);
            if (status == 502) {
                // After the failed pull-down, a real refresh fills the first page (`first` rows),
                // so that the load-more round starts from a full page.
                MomentsTest.refresh(list, first);
            }
        }
        server.answerNext(path, 200, ERROR_CODE);
        // A load-more refused with an error code must leave the count at `first`, with no rows
        // added or lost.
        MomentsTest.nextPage(list, first);
        waitForToast("服务器错误");
        // Scrolls to the last row of the first page. For example, with first=30 the selection is
        // row 29, and after the list grows to 40 the first row shown must not be above the one
        // recorded here.
        list.setSelection(first - 1);
        int shown = firstShown(list);
        MomentsTest.nextPage(list, all);
        assertTrue("the list keeps its place", firstShown(list) >= shown);
    }

    /** The first row a list shows, laid out as on a phone. */
    static int firstShown(ListView list) {
        // Measures and lays the list out at a fixed 720x1280 before reading
        // getFirstVisiblePosition, so the position reflects any setSelection made since the last
        // layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void activitiesAndReplaysAnsweredAfterTheScreenIsLeftAreDropped() throws InterruptedException {
        // Served counts taken before opening let each waitForAnswer wait for that page's own late
        // answer.
        int activities = server.served("api/ActivitysManagerView/GetPageData2"), replays = server.served("api/LiveRoom_Historys/GetPageData");
        for (Fragment page : new Fragment[]{new ActivityArea0Fragment(), new ActivityArea2Fragment()}) {
            synchronized (server) { // the server answers only once the screen is gone
                FragmentActivity host = open(FragmentActivity.class);
                // commitNow attaches the fragment synchronously, so it is added and started before
                // its host is closed inside the lock.
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                close(host);
            }
        }
        // The test passes once both late answers have reached fragments whose screen is already
        // gone, with nothing thrown.
        waitForAnswer("api/ActivitysManagerView/GetPageData2", activities);
        waitForAnswer("api/LiveRoom_Historys/GetPageData", replays);
    }

    @Test
    public void aLiveRoomPlaysItsStreamAndEveryoneInItSeesAComment() throws Exception {
        signIn("13800000001");
        // Peer "4" is a second member of room 101. Each bear.next() yields its next JSON message,
        // whose UserCount tells how many are in the room.
        Peer bear = new Peer("4");
        bear.joinRoom(101);
        assertEquals(1, bear.next().get("UserCount").getAsInt());
        Activity room = openLiveRoom();
        // Opening the room must raise the count from 1 to 2, which shows the app joined the same
        // room as the peer.
        assertEquals(2, bear.next().get("UserCount").getAsInt());
        // The texture view's private `player` field is read by reflection so that the state of the
        // shadowed MediaPlayer can be checked.
        MediaPlayer player = ReflectionHelpers.getField(room.findViewById(R.id.textureView), "player");
        waitFor("stream playing", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        // The data source is built from AllUrl.LiveService and the room id 101.
        assertEquals(DataSource.toDataSource("rtmp://" + AllUrl.LiveService + "/live/101"), shadowOf(player).getDataSource());
        assertEquals("周末相亲直播间", text(room, R.id.tv_title));
        assertEquals("周末相亲直播：遇见对的人", text(room, R.id.tv_info));

        click(room, R.id.layout_right);
        type(room, R.id.et_comment, "大家晚上好");
        click(room, R.id.layout_send_comment);
        JsonObject comment = bear.next();
        assertEquals(2, comment.get("UserCount").getAsInt());
        // The message's Message field is itself a JSON string whose own Message is the typed text,
        // so it is parsed a second time.
        assertEquals("大家晚上好", JsonParser.parseString(comment.get("Message").getAsString()).getAsJsonObject().get("Message").getAsString());
        ListView comments = room.findViewById(R.id.list_view);
        // The comment comes back through the room and is shown as nickname:text, the only row.
        waitFor("comment back in the room", () -> rows(comments).equals(Collections.singletonList("阳光的小鹿:大家晚上好")));

        close(room);
        // Closing the room must leave it (the count falls back to 1) and release the player.
        assertEquals(1, bear.next().get("UserCount").getAsInt());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()); // released with the room
        bear.stop();
    }

    @Test
    public void aLiveRoomLeftBeforeItsAnswersCameNeitherPlaysNorJoins() throws Exception {
        signIn("13800000001");
        Peer bear = new Peer("4");
        bear.joinRoom(101);
        // Takes the peer's own join message off its queue, so the later poll can only see messages
        // caused by the app.
        bear.next();
        // The room's profile request is the one held up by the lock; the count taken here lets the
        // wait below see its late answer.
        int profiles = server.served(ChatTest.PROFILE);
        tapLiveStream();
        Activity room;
        synchronized (server) { // a slow network: the server answers the room only once the user has left it
            room = next("live room");
            close(room);
        }
        // Waiting for that answer makes sure the late reply has been handled before the player and
        // the peer are checked.
        waitForAnswer(ChatTest.PROFILE, profiles);
        MediaPlayer player = ReflectionHelpers.getField(room.findViewById(R.id.textureView), "player");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState()); // the stream does not play
        // A one-second poll that returns null means the peer received no join from the app.
        assertEquals(null, bear.received.poll(1, TimeUnit.SECONDS)); // nor seen to join
        bear.stop();
    }

    @Test
    public void theLiveTabOutlivesAnEarlyLeaveAnErrorPageAndAnErrorCode() throws Exception {
        String path = "api/LiveRoomReserveView/GetPageData";
        // The count taken before opening lets waitForAnswer see the answer that comes after the
        // area is closed.
        int before = server.served(path);
        synchronized (server) { // the server takes this lock to answer, so it answers after the area is left
            area = open(ActivityAreaActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the tabs' pages
            close(area);
        }
        waitForAnswer(path, before);

        // A 502 on the live tab's list only has to be answered without crashing; no toast is
        // checked for it.
        server.answerNext(path, 502, ERROR_PAGE);
        areaTab(1, ActivityArea1Fragment.class);
        waitForAnswer(path, before + 1);
        // An error code on the same request must still be reported with the 服务器错误 toast.
        server.answerNext(path, 200, ERROR_CODE);
        areaTab(1, ActivityArea1Fragment.class);
        waitForToast("服务器错误");
    }

    @Test
    public void aLikeIsCountedAndTakenBack() {
        signIn("13800000001");
        server.answerNext(ChatTest.PROFILE, 502, ERROR_PAGE); // the room's comments stay offline
        Activity room = openLiveRoom();
        // Waits for the room's like count to load, which starts at 0.
        waitFor("likes", () -> text(room, R.id.tv_like).equals("0"));
        click(room, R.id.layout_like);
        waitFor("liked", () -> text(room, R.id.tv_like).equals("1"));
        assertEquals(R.mipmap.live_like_1, icon(room, R.id.iv_like));
        // The stored like belongs to user 1, the signed-in account.
        assertEquals("1", server.table("liveLikes").get(0).getAsJsonObject().get("UserId").getAsString());
        click(room, R.id.layout_like);
        // Unliking must show 0 again and also delete the stored row.
        waitFor("unliked", () -> text(room, R.id.tv_like).equals("0") && server.table("liveLikes").size() == 0);
        assertEquals(R.mipmap.live_like_0, icon(room, R.id.iv_like));
    }

    @Test
    public void aReplayPlaysInTheVideoPlayer() {
        // 38 inserted replays plus the seeded ones make 40 rows, loaded in pages of 30.
        for (int i = 0; i < 38; i++) {
            server.insert("liveHistorys", "{Title:'周末相亲直播回看', Duration:'01:00:00', Url:'Upload/Video/history1.mp4'}");
        }
        ListView list = areaTab(2, ActivityArea2Fragment.class).findViewById(R.id.list_view);
        waitFor("a page of replays", () -> rows(list).size() == 30);
        // Refreshes back to 30 rows, loads to 40, then loads once more to check that a load-more
        // past the end keeps exactly 40 rows.
        MomentsTest.refresh(list, 30);
        MomentsTest.nextPage(list, 40);
        MomentsTest.nextPage(list, 40);
        // Row 38 is a seeded replay, whose Url (history2) differs from the inserted ones.
        assertEquals("情感导师答疑回看 时长：00:45:10", rows(list).get(38));
        clickRow(list, 38, R.id.layout_item);
        Activity player = next("player");
        assertTrue(player instanceof JZPlayerActivity);
        assertEquals("回看", text(player, R.id.tv_nav));
        // The video URL handed to the player is the stored relative Url joined onto AllUrl.HOST.
        assertEquals(AllUrl.HOST + "Upload/Video/history2.mp4", player.getIntent().getStringExtra("vivo_url"));
    }

    @Test
    public void theReplaysTellOfFailedLoadsAndBringAFailedPageAgain() {
        for (int i = 0; i < 38; i++) {
            server.insert("liveHistorys", "{Title:'周末相亲直播回看', Duration:'01:00:00', Url:'Upload/Video/history1.mp4'}");
        }
        failingLoads(2, ActivityArea2Fragment.class, "api/LiveRoom_Historys/GetPageData", 30, 40);
    }

    @Test
    public void aLiveStreamIsBookedWithThePushIdAndCancelled() {
        // 18 inserted reservations plus the seeded ones make 20 rows, in pages of 10; the second
        // nextPage checks that the count stays at 20.
        for (int i = 0; i < 18; i++) {
            server.insert("liveReserves", "{LiveRoomId:101, Title:'周末相亲直播', BeginDate:'2024-09-07 20:00:00', CoverUrl:'Upload/Images/Live/1.png', State:0}");
        }
        signIn("13800000001");
        ListView list = open(LiveOrderActivity.class).findViewById(R.id.list_view);
        waitFor("a page of upcoming streams", () -> rows(list).size() == 10);
        MomentsTest.nextPage(list, 20);
        MomentsTest.nextPage(list, 20);
        // Row 0 is a seeded stream that already has one booking, so booking it adds the second
        // liveSubscribes record, read at index 1.
        assertEquals("情感导师在线答疑 2024-06-15 20:00:00 1人预约 预约", rows(list).get(0));
        clickRow(list, 0, R.id.layout_order);
        waitFor("booked", () -> rows(list).get(0).endsWith("已预约"));
        JsonObject booking = server.table("liveSubscribes").get(1).getAsJsonObject();
        assertEquals("1", booking.get("UserId").getAsString());
        // The booking must carry the device's push registration id, as returned by JPushInterface.
        assertEquals(JPushInterface.getRegistrationID(app()), booking.get("RegistrationId").getAsString());
        Activity mine = open(MyOrderActivity.class);
        ListView bookings = mine.findViewById(R.id.list_view);
        // The bookings screen shows only this user's booking, now counted at 2 people.
        waitFor("my bookings", () -> bookings.getAdapter() != null && rows(bookings).equals(Collections.singletonList("情感导师在线答疑 2024-06-15 20:00:00 2人预约 已预约")));
        close(mine);
        clickRow(list, 0, R.id.layout_order);
        // A second tap cancels: the row ends with 预约 again and only the earlier record is left.
        waitFor("cancelled", () -> rows(list).get(0).endsWith(" 预约") && server.table("liveSubscribes").size() == 1);
    }

    @Test
    public void upcomingStreamsShowWhatWentWrongAndKeepTheirPlace() {
        for (int i = 0; i < 18; i++) {
            server.insert("liveReserves", "{LiveRoomId:101, Title:'周末相亲直播', BeginDate:'2024-09-07 20:00:00', CoverUrl:'Upload/Images/Live/1.png', State:0}");
        }
        signIn("13800000001");
        ListView list = open(LiveOrderActivity.class).findViewById(R.id.list_view);
        waitFor("a page of upcoming streams", () -> rows(list).size() == 10);
        // The first adapter is kept to prove that the later loads update it rather than replace
        // it.
        ListAdapter shown = list.getAdapter();
        server.answerNext("api/LiveRoomReserveView/GetPageList", 200, ERROR_CODE);
        // A refresh refused with an error code must keep the 10 rows already shown.
        MomentsTest.refresh(list, 10);
        waitForToast("服务器错误");
        server.answerNext("api/LiveRoomReserveView/GetPageList", 502, ERROR_PAGE);
        RefreshLayout more = (RefreshLayout) list.getParent();
        assertTrue(more.autoLoadMore());
        waitFor("load-more given up", () -> "网络出现了问题".equals(ShadowToast.getTextOfLatestToast()) && more.getState() == RefreshState.None);
        server.answerNext("api/LiveRoomReserveView/GetPageList", 200, ERROR_CODE);
        // The refused load-more keeps 10 rows; the next load-more asks for the second page again
        // and reaches 20.
        MomentsTest.nextPage(list, 10);
        waitForToast("服务器错误");
        MomentsTest.nextPage(list, 20); // the second page again, under the first
        assertSame(shown, list.getAdapter());

        // A refusal from AddReserve shows its own message and leaves row 0 unbooked, until a plain
        // second tap books it.
        server.answerNext("api/LiveRoom_Subscribe/AddReserve", 200, refused("预约失败"));
        clickRow(list, 0, R.id.layout_order);
        waitForToast("预约失败");
        assertTrue(rows(list).get(0).endsWith(" 预约"));
        clickRow(list, 0, R.id.layout_order);
        waitFor("booked", () -> rows(list).get(0).endsWith("已预约"));
        // The delete request's path ends with the booking Id of row 0, read from the adapter's
        // LiveBean item.
        server.answerNext("api/LiveRoom_Subscribe/DeleteReserve/" + ((LiveBean) list.getAdapter().getItem(0)).Id, 200, refused("取消失败"));
        clickRow(list, 0, R.id.layout_order);
        waitForToast("取消失败");
        assertTrue(rows(list).get(0).endsWith("已预约"));
    }

    @Test
    public void aVideoLessonOpensItsPage() throws Exception {
        ListView list = open(ClassRoomActivity.class).findViewById(R.id.list_view);
        // The lesson list holds the two seeded lessons.
        waitFor("lessons", () -> rows(list).size() == 2);
        assertEquals("第一次约会注意什么 2024-05-18", rows(list).get(0));
        clickRow(list, 0, R.id.layout_item);
        Activity page = next("video page");
        assertEquals("视频详情", text(page, R.id.tv_nav));
        String url = page.getIntent().getStringExtra("url");
        // Row 0 opens the lesson with id 2, passed as a query parameter of the web page URL.
        assertEquals(AllUrl.WebHOST + "static/html/video.html?id=2", url);
        // The fetched page itself must call the lesson list API, so the web page can load its
        // data.
        assertTrue(pageText(url).contains("api/VideoKnowledge_View/GetPageList"));
    }

    @Test
    public void videoLessonsThatCannotBeHadLeaveTheScreenOpenAndSayWhy() throws Exception {
        String lessons = "api/VideoKnowledge_View/GetPageList";
        server.answerNext(lessons, 502, ERROR_PAGE);
        int served = server.served(lessons);
        open(ClassRoomActivity.class);
        // An error page only has to be answered with the screen left open; the error code that
        // follows must toast.
        waitForAnswer(lessons, served);
        server.answerNext(lessons, 200, ERROR_CODE);
        open(ClassRoomActivity.class);
        waitForToast("服务器错误");
    }

    @Test
    public void signedOutBookingsAndEmptyCommentsAreRefused() {
        ListView list = open(LiveOrderActivity.class).findViewById(R.id.list_view);
        waitFor("upcoming streams", () -> rows(list).size() == 2);
        // Signed out, the book tap opens the login screen, and the table keeps only its one seeded
        // record.
        clickRow(list, 0, R.id.layout_order);
        assertTrue(next("login") instanceof LoginActivity);
        assertEquals(1, server.table("liveSubscribes").size());

        Activity room = openLiveRoom();
        click(room, R.id.layout_send_comment);
        // An empty comment is refused at once with a toast, so no wait is needed.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
