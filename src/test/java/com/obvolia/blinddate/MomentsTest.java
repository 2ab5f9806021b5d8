package com.obvolia.blinddate;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolia.blinddate.Mine.MyCollectionActivity;
import com.obvolia.blinddate.Mine.MyLikeActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Video.PublishDynamicActivity;
import com.obvolia.blinddate.Video.VideoLeftFragment;
import com.obvolia.blinddate.Video.VideoRightFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MomentsTest extends ScreenTest {
    /**
     * Request paths of the two feeds, used both to count served requests and to queue failing
     * answers.
     */
    static final String HOT = "api/HotMoments_View/GetPageData", FRIENDS = "api/AppMyFriendMoments_View/GetPageData";

    /** The view of the first fragment of the class the main screen holds, at any depth. */
    static View page(Activity main, Class<? extends Fragment> cls) {
        // Breadth-first search: child fragments are appended to the same list the loop walks, so
        // top-level fragments are checked before nested ones. The first match in that order wins,
        // and the loop ends only when no fragment is left to expand.
        List<Fragment> all = new ArrayList<>(((FragmentActivity) main).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) {
                return all.get(i).getView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Reached only after every fragment at every depth was checked without a match.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static ListView list(View page) {
        return page.findViewById(R.id.list_view);
    }

    static RefreshLayout refresher(View page) {
        return page.findViewById(R.id.layout_refresh);
    }

    /** Pulls the list down to reload it; waits until it shows count rows and its header is at rest again. */
    static void refresh(ListView list, int count) {
        // Relies on the list sitting directly inside its refresh layout; otherwise the cast fails.
        RefreshLayout pull = (RefreshLayout) list.getParent();
        // autoRefresh reports whether a refresh actually started; a false result would leave the
        // wait below to time out for the wrong reason.
        assertTrue(pull.autoRefresh());
        // The row count alone is not enough, because a failed reload keeps the old rows; the state
        // check makes the wait last until the header has finished.
        waitFor("refreshed", () -> list.getCount() == count && pull.getState() == RefreshState.None);
    }

    /** Pulls the list up for its next page; waits until it shows count rows and its footer is at rest again. */
    static void nextPage(ListView list, int count) {
        RefreshLayout more = (RefreshLayout) list.getParent();
        // Same reasoning as refresh: a refused load-more would otherwise pass silently if the
        // count were already right.
        assertTrue(more.autoLoadMore());
        waitFor(count + " rows", () -> list.getCount() == count && more.getState() == RefreshState.None);
    }

    /** How many pictures a row of a moments list shows. */
    static int pictures(ListView list, int row) {
        // Builds a fresh row with no recycled view, so nothing from an earlier row can leak into
        // the count.
        View view = list.getAdapter().getView(row, null, list);
        int shown = 0;
        for (int id : new int[]{R.id.iv_pic_0, R.id.iv_pic_1, R.id.iv_pic_2}) {
            // A slot counts only if the picture container is visible too, so a hidden container
            // gives 0 even when its slots are visible; the result ranges from 0 to 3.
            shown += view.findViewById(R.id.layout_pic).getVisibility() == View.VISIBLE && view.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    static String likes(ListView list, int row) {
        // String.valueOf turns the CharSequence into a String so callers can compare it with
        // equals.
        return String.valueOf(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_like)).getText());
    }

    /** A form's picture upload is refused, then its sending meets an error page and an error code: it stays open with the messages. */
    static void refusedForm(StandInServer server, Activity form, String upload, String send) throws Exception {
        // The upload is answered with success status but a refusing body, so the refusal must come
        // from the body and not from the status.
        server.answerNext(upload, 200, refused("上传失败"));
        click(form, R.id.iv_pic_0);
        pickPhotos(form, "lake.jpg");
        waitForToast("上传失败");
        // Counted before queuing the 502, so the wait below finishes only once that failing
        // request has actually reached the server.
        int sent = server.served(send);
        server.answerNext(send, 502, ERROR_PAGE);
        click(form, R.id.layout_submit);
        // An error page gives no toast to wait for, so the request count is the only sign that the
        // 502 was handled.
        waitFor("error page", () -> server.served(send) > sent);
        server.answerNext(send, 200, ERROR_CODE);
        click(form, R.id.layout_submit);
        waitForToast("服务器错误");
        // After both failed sends the form must still be open.
        assertFalse(form.isFinishing());
    }

    private MainActivity moments() {
        // Signs in as a seeded user, whose id is 1 as the stored rows in the tests show.
        signIn("13800000001");
        MainActivity main = open(MainActivity.class);
        tab(main, "动态");
        return main;
    }

    @Test
    public void hotAndFriendsMomentsLoadPageByPageAndRefresh() throws Exception {
        MainActivity main = moments();
        ListView hot = list(page(main, VideoLeftFragment.class)), friends = list(page(main, VideoRightFragment.class));
        // The adapter is set only after the first answer, so it is checked for null before the
        // count is read.
        waitFor("hot moments", () -> hot.getAdapter() != null && hot.getCount() == 10);
        String first = rows(hot).get(0);
        assertTrue(first, first.startsWith("王磊 实名 海曙区") && first.contains("天一阁一日游") && first.contains("2024-05-13 19:36:00"));
        // Row 2 is by another author, showing that the hot feed is not limited to the user's
        // friends.
        assertTrue(rows(hot).get(2).startsWith("安静的白云")); // not a friend of this user
        waitFor("friends' moments", () -> friends.getAdapter() != null && friends.getCount() == 4);
        for (String row : rows(friends)) {
            assertTrue(row, row.startsWith("王磊"));
        }

        RefreshLayout more = refresher(page(main, VideoLeftFragment.class));
        more.autoLoadMore();
        // The second page adds only 2 rows, 10 + 2 = 12; row 11 is its last.
        waitFor("second page", () -> hot.getCount() == 12 && more.getState() == RefreshState.None);
        assertTrue(rows(hot).get(11).contains("周末去西溪湿地走了走"));
        // Taken before refreshing, because the count drops back to 10 and that alone could not
        // prove a new request was made.
        int served = server.served(HOT);
        more.autoRefresh();
        waitFor("refreshed", () -> server.served(HOT) > served && hot.getCount() == 10 && more.getState() == RefreshState.None);
    }

    @Test
    public void theMomentsListsOutlastNoNetworkAnErrorPageAndAnErrorCode() {
        MainActivity main = moments();
        ListView hot = list(page(main, VideoLeftFragment.class)), friends = list(page(main, VideoRightFragment.class));
        waitFor("both lists", () -> hot.getCount() == 10 && friends.getCount() == 4);
        // Status 0 with an empty body stands for a request that gets no answer at all, as the
        // expected network toast shows.
        server.answerNext(HOT, 0, "");
        // A failed next page must keep the 10 rows already shown.
        nextPage(hot, 10);
        waitForToast("网络出现了问题");
        server.answerNext(HOT, 200, ERROR_CODE);
        nextPage(hot, 10);
        waitForToast("服务器错误");
        // After two failures the load asks for page 2 again and reaches 12 rows, so a failed page
        // is not skipped.
        nextPage(hot, 12); // the page missed, not the one after it
        server.answerNext(HOT, 502, ERROR_PAGE);
        // A refresh that meets an error page keeps the 12 rows instead of clearing the list.
        refresh(hot, 12);
        server.answerNext(FRIENDS, 502, ERROR_PAGE);
        refresh(friends, 4);
        server.answerNext(HOT, 200, ERROR_CODE);
        refresh(hot, 12);
        waitForToast("服务器错误");
        // Cleared so the following wait cannot be satisfied by the toast from the hot list's
        // failure.
        ShadowToast.reset();
        server.answerNext(FRIENDS, 200, ERROR_CODE);
        refresh(friends, 4);
        waitForToast("服务器错误");
    }

    @Test
    public void leavingTheMomentsAndFriendsTabsBeforeTheirListsArriveIsHarmless() throws Exception {
        signIn("13800000004");
        MainActivity main = open(MainActivity.class);
        ListView home = list(tab(main, "首页"));
        waitFor("home", () -> rows(home).size() > 1);
        // Request counts taken before the tabs are opened, so each wait below requires the request
        // those tabs start.
        int hot = server.served(HOT), friends = server.served(FRIENDS), fans = server.served("api/AppMyFans_View/GetPageData");
        synchronized (server) { // the server answers once the screen is gone
            tab(main, "动态");
            tab(main, "好友");
            close(main);
        }
        // Each wait returns once the server has answered the late request; the test passes as long
        // as those late answers do not crash the closed screen.
        waitForAnswer(HOT, hot);
        waitForAnswer(FRIENDS, friends);
        waitForAnswer("api/AppMyFans_View/GetPageData", fans);
    }

    @Test
    public void likingAMomentIsStoredAndCountedAndUndone() throws Exception {
        ListView hot = list(page(moments(), VideoLeftFragment.class));
        waitFor("hot moments", () -> hot.getAdapter() != null && hot.getCount() == 10);
        // The first hot moment starts with one like.
        assertEquals("1", likes(hot, 0));
        clickRow(hot, 0, R.id.layout_like);
        waitFor("liked", () -> likes(hot, 0).equals("2"));
        JsonArray stored = server.table("momentLikes");
        // The seed holds 2 likes, so the new like is the third entry, index 2, with moment 12 and
        // the signed-in user 1 as creator.
        assertEquals(3, stored.size());
        assertEquals(12, stored.get(2).getAsJsonObject().get("MomentId").getAsInt());
        assertEquals(1, stored.get(2).getAsJsonObject().get("CreateID").getAsInt());
        Activity myLikes = open(MyLikeActivity.class);
        ListView liked = list(myLikes.getWindow().getDecorView());
        // The user's likes list holds the seeded like plus the new one.
        waitFor("my likes", () -> liked.getAdapter() != null && liked.getCount() == 2);
        assertTrue(rows(liked).get(0), rows(liked).get(0).startsWith("快乐的小熊 天一阁一日游"));
        close(myLikes);
        clickRow(hot, 0, R.id.layout_like);
        waitFor("unliked", () -> likes(hot, 0).equals("1"));
        // Unliking deletes the stored row, bringing the table back to 2.
        assertEquals(2, server.table("momentLikes").size());
    }

    @Test
    public void aMomentOpensItsAuthorsPageAndItsPictures() throws Exception {
        ListView hot = list(page(moments(), VideoLeftFragment.class));
        waitFor("hot moments", () -> hot.getAdapter() != null && hot.getCount() == 10);
        clickRow(hot, 0, R.id.iv_user);
        Activity profile = next("author's page");
        assertTrue(profile instanceof WebActivity);
        // The author page opens as a web screen that gets the author's id as a string extra.
        assertEquals("4", profile.getIntent().getStringExtra("userid"));

        // Clicking the second picture opens the viewer on position 1 of the moment's two picture
        // URLs.
        clickRow(hot, 0, R.id.iv_pic_1);
        Activity pictures = next("picture viewer");
        assertTrue(pictures instanceof ImagePagerActivity);
        List<String> urls = pictures.getIntent().getStringArrayListExtra("pictureviewer.list");
        assertEquals(Arrays.asList(AllUrl.HOST + "Upload/Images/Moments/1.png", AllUrl.HOST + "Upload/Images/Moments/2.png"), urls);
        assertEquals(1, pictures.getIntent().getIntExtra("pictureviewer.position", 0));
        assertTrue(download(urls.get(1)).length > 0);
    }

    @Test
    public void aRowReusedForAnAuthorWithoutAPictureShowsTheDefaultOne() {
        // A new user without a picture and a newer moment by that user, which the test expects in
        // row 0.
        int user = server.insert("users", "{NickName:'新来的'}");
        server.insert("moments", "{CreateID:" + user + ", Content:'{\"Description\":\"大家好\"}', CreateDate:'2024-06-01 08:00:00'}");
        ListView hot = list(page(moments(), VideoLeftFragment.class));
        waitFor("hot moments", () -> hot.getCount() == 10);
        // Row 1's author has a picture, so this view starts out holding that picture.
        View row = hot.getAdapter().getView(1, null, hot); // its author has a picture
        // The view is passed back as convertView for row 0, so the adapter must replace the
        // earlier author's picture rather than keep it.
        ImageView avatar = hot.getAdapter().getView(0, row, hot).findViewById(R.id.iv_user);
        // Polling is needed because the picture may be set asynchronously; the default picture is
        // recognised by the resource its bitmap was created from.
        waitFor("the default picture", () -> avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromResId() == R.mipmap.user_icon);
    }

    @Test
    public void aPublishedMomentWithPicturesIsListed() throws Exception {
        MainActivity main = moments();
        View hotPage = page(main, VideoLeftFragment.class);
        waitFor("hot moments", () -> list(hotPage).getCount() == 10);
        tab(main, "动态").findViewById(R.id.tv_pulish).performClick();
        Activity publish = next("publish screen");
        assertTrue(publish instanceof PublishDynamicActivity);
        click(publish, R.id.layout_submit);
        // An empty submit is refused at once on the screen, so the toast can be read without
        // waiting.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        click(publish, R.id.iv_pic_0);
        pickPhotos(publish, "lake.jpg", "tea.jpg");
        // The test takes the third slot becoming visible as the sign that both uploads finished.
        waitFor("two pictures uploaded", () -> visible(publish, R.id.iv_pic_2));
        type(publish, R.id.et_suggest, "周末去了南浔古镇");
        click(publish, R.id.layout_submit);
        waitFor("published", publish::isFinishing);

        JsonArray stored = server.table("moments");
        // The newest moment is the last row of the table.
        JsonObject moment = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(1, moment.get("CreateID").getAsInt());
        // Content is a JSON document stored as a string inside the row, so it is parsed a second
        // time.
        JsonObject content = JsonParser.parseString(moment.get("Content").getAsString()).getAsJsonObject();
        assertEquals("周末去了南浔古镇", content.get("Description").getAsString());
        // Image paths are stored as one comma-separated string, here with two entries.
        List<String> images = Arrays.asList(content.get("Images").getAsString().split(","));
        assertEquals(2, images.size());
        for (String image : images) {
            assertTrue(image, image.startsWith("Upload/Moments/"));
            // Each picked photo's stored bytes equal the bytes of its file name, so the download
            // shows which photo each path holds.
            assertArrayEquals((image.endsWith("lake.jpg") ? "lake.jpg" : "tea.jpg").getBytes("UTF-8"), download(AllUrl.HOST + image));
        }

        // The hot list shows the new moment only after a refresh.
        refresher(hotPage).autoRefresh();
        waitFor("new moment listed", () -> rows(list(hotPage)).get(0).contains("周末去了南浔古镇"));
        assertEquals(2, pictures(list(hotPage), 0));
        ListView mine = list(open(MyCollectionActivity.class).getWindow().getDecorView());
        // The user's own moments list then holds 5 entries, with the new one first.
        waitFor("my moments", () -> mine.getAdapter() != null && mine.getCount() == 5);
        assertTrue(rows(mine).get(0).contains("周末去了南浔古镇"));
        assertEquals(2, pictures(mine, 0));
    }

    @Test
    public void aMomentTheServerRefusesStaysOnTheScreenWithItsMessage() throws Exception {
        signIn("13800000001");
        Activity publish = open(PublishDynamicActivity.class);
        type(publish, R.id.et_suggest, "周末去了南浔古镇");
        // The moment text is typed before refusedForm runs, so a send can pass the screen's own
        // check and reach the server.
        refusedForm(server, publish, "api/HotMoments_View/Upload", "api/App_UserMoments/AddAppUserMoments");
    }

    @Test
    public void anAuthorIsFollowedFromTheFeedAndAVisitorIsSentToLogin() {
        // Nobody is signed in, so following must send the visitor to the login screen.
        MainActivity visit = open(MainActivity.class);
        tab(visit, "动态");
        ListView seen = list(page(visit, VideoLeftFragment.class));
        waitFor("hot moments for a visitor", () -> seen.getAdapter() != null && seen.getCount() == 10);
        clickRow(seen, 2, R.id.layout_follow);
        assertTrue(next("login") instanceof LoginActivity);

        ListView hot = list(page(moments(), VideoLeftFragment.class));
        waitFor("hot moments", () -> hot.getAdapter() != null && hot.getCount() == 10);
        // follow_0 marks an author who is not followed, follow_1 one who is.
        assertEquals(R.mipmap.follow_0, follow(hot, 2));
        clickRow(hot, 2, R.id.layout_follow);
        // Rows 2 and 5 must both change, so a follow updates every row by that author, not only
        // the clicked one.
        waitFor("followed", () -> follow(hot, 2) == R.mipmap.follow_1 && follow(hot, 5) == R.mipmap.follow_1);
        JsonArray follows = server.table("follows");
        JsonObject follow = follows.get(follows.size() - 1).getAsJsonObject();
        // The newest follow is by user 1 and targets user 3.
        assertEquals("1>3", follow.get("CreateID").getAsString() + ">" + follow.get("UserId").getAsString());
    }

    private static int follow(ListView list, int row) {
        // Identifies the follow state by the resource the row's background was created from.
        return shadowOf(list.getAdapter().getView(row, null, list).findViewById(R.id.layout_follow).getBackground()).getCreatedFromResId();
    }
}
