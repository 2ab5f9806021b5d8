/*
 * Robolectric screen tests for the home tab of MainActivity: recommended users with paging, the
 * banner, the filter popup, category tiles, the city picker, news search and login redirects. home
 * opens the tab and stores main and list, which header, banner and the tests read afterwards, so
 * it must be called first. Adapter position 0 of list is the header, which holds the banner and
 * tiles, so user row n is drawn at position n + 1. Server answers are seeded or made to fail per
 * path, and the tests check rows, intents, saved preferences and toasts.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolia.blinddate.Adapter.YuLanPictureActivity;
import com.obvolia.blinddate.Home.ActivityArea0Fragment;
import com.obvolia.blinddate.Home.ActivityAreaActivity;
import com.obvolia.blinddate.Home.AddFriendsActivity;
import com.obvolia.blinddate.Home.HomeListActivity;
import com.obvolia.blinddate.Home.NewsDetailsActivity;
import com.obvolia.blinddate.Home.NewsSearchActivity;
import com.obvolia.blinddate.Mine.MyAddressActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenTest {
    private MainActivity main;
    private ListView list;

    /** Opens the main screen on its first tab (首页) and waits for the recommended users. */
    private View home(int users) {
        // The count waited for is user rows only; rows() leaves out the header.
        main = open(MainActivity.class);
        View page = tab(main, "首页");
        list = page.findViewById(R.id.list_view);
        waitFor(users + " users", () -> rows(list).size() == users);
        return page;
    }

    /** The list's header: the banner, its title and the category tiles. */
    private View header() {
        return list.getAdapter().getView(0, null, list);
    }

    private RecyclerView banner(int pages) {
        // The banner widget's first child is the RecyclerView of pages. The wait needs both an
        // adapter and the expected page count.
        RecyclerView banner = (RecyclerView) ((ViewGroup) header().findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(pages + " banners", () -> banner.getAdapter() != null && banner.getAdapter().getItemCount() == pages);
        return banner;
    }

    /** Swipes the banner to a page and taps it. */
    private static void tap(RecyclerView banner, int page) {
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null. The exact 720 by 320 specs give it a
        // size, so the scrolled-to page gets bound.
        banner.scrollToPosition(page);
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 720, 320);
        banner.findViewHolderForAdapterPosition(page).itemView.performClick();
    }

    private static String label(View root, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theHomeTabShowsBannersAndUsersAndABannerOpensItsPage() {
        signIn("13800000001");
        View page = home(4);
        // With no city saved, the address label reads 未知.
        assertEquals("未知", label(page, R.id.tv_address));
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("快乐的小熊 海曙区 | ") && rows(list).get(0).endsWith("| 180 | 硕士 暂时没有填写"));
        RecyclerView banner = banner(2);
        assertEquals("西湖端午相亲联谊会报名中", label(header(), R.id.tv_banner));

        // The first banner opens activity.html with activityId 1. The second opens an article URL
        // whose id and catalogId come from the query string.
        tap(banner, 0);
        Activity activity = next("activity page");
        assertTrue(activity instanceof WebActivity);
        assertEquals("活动详情", text(activity, R.id.tv_nav));
        assertEquals(AllUrl.WebHOST + "static/html/activity.html", activity.getIntent().getStringExtra("url"));
        assertEquals("1", activity.getIntent().getStringExtra("activityId"));
        tap(banner, 1);
        Activity link = next("banner link");
        assertEquals("轮播图", text(link, R.id.tv_nav));
        assertEquals(AllUrl.WebHOST + "static/html/article.html?id=4&catalogId=1", link.getIntent().getStringExtra("url"));
    }

    @Test
    public void pagingBringsTheNextUsersWithoutRepeatsAndAResumeAddsNone() {
        signIn("13800000001");
        // 40 new users plus 4 seeded give 44, that is a page of 30 and one of 14.
        for (int i = 1; i <= 40; i++) {
            server.insert("users", "{NickName: '会员" + i + "'}");
        }
        View page = home(30);
        RefreshLayout more = page.findViewById(R.id.layout_refresh);
        more.autoLoadMore();
        waitFor("second page", () -> rows(list).size() == 44 && more.getState() == RefreshState.None);
        // A set of the rows as large as the list proves that no row repeats.
        assertEquals(44, new HashSet<>(rows(list)).size());
        // Resuming reloads from the first page, replacing the rows, so 30 distinct rows remain.
        hide(main);
        back(main);
        waitFor("reloaded on resume", () -> rows(list).size() == 30);
        assertEquals(30, new HashSet<>(rows(list)).size());
    }

    @Test
    public void theHomeTabOutlivesAnEarlyLeaveAnErrorPageOrCodeAndTakesBackAPageTheNetworkLost() throws Exception {
        signIn("13800000001");
        String path = "api/AppUserInfoAllView/GetPageData";
        // The served count lets waitForAnswer wait for this screen's own users request.
        int before = server.served(path);
        synchronized (server) { // the server takes this lock to answer, so it answers after the tab is left
            close(open(MainActivity.class));
        }
        // The lock is released before this wait, so the held-back request is answered now for a
        // screen already closed, and the test goes on only once it has been.
        waitForAnswer(path, before);

        for (int i = 1; i <= 40; i++) {
            server.insert("users", "{NickName: '会员" + i + "'}");
        }
        // The banner request gets a 502 and the users request an error code, which shows the
        // server-error toast. A refresh then loads 30 rows.
        server.answerNext("api/RepeatImages/GetPageData", 502, ERROR_PAGE);
        server.answerNext(path, 200, ERROR_CODE);
        main = open(MainActivity.class);
        View page = tab(main, "首页");
        waitForToast("服务器错误");
        list = page.findViewById(R.id.list_view);
        RefreshLayout more = page.findViewById(R.id.layout_refresh);
        more.autoRefresh();
        waitFor("first page", () -> more.getState() == RefreshState.None && rows(list).size() == 30);

        nextPageFails(more, path);
        // After the failed next page, loading more reaches 44, so the lost page is asked for again
        // instead of skipped.
        more.autoLoadMore();
        waitFor("second page", () -> more.getState() == RefreshState.None && rows(list).size() == 44);
    }

    @Test
    public void theFilterNarrowsTheRecommendedUsersAChoiceTakenBackAndResetShowAllAgain() {
        signIn("13800000001");
        View page = home(4);
        page.findViewById(R.id.layout_screen).performClick();
        // Each tap on layout_screen opens the popup again, and choices are chips confirmed by
        // layout_submit.
        ZoneTest.chip(ZoneTest.popup(), "170-180cm");
        ZoneTest.popup().findViewById(R.id.layout_submit).performClick();
        waitFor("tall users", () -> rows(list).size() == 2);
        page.findViewById(R.id.layout_screen).performClick();
        ZoneTest.chip(ZoneTest.popup(), "硕士");
        ZoneTest.popup().findViewById(R.id.layout_submit).performClick();
        // Choices combine: the height range and 硕士 together leave only one user.
        waitFor("tall masters", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("快乐的小熊"));
        page.findViewById(R.id.layout_screen).performClick();
        // Tapping 硕士 again takes it back, so only the height choice remains and 2 users show.
        ZoneTest.chip(ZoneTest.popup(), "硕士");
        ZoneTest.popup().findViewById(R.id.layout_submit).performClick();
        waitFor("master taken back", () -> rows(list).size() == 2);
        page.findViewById(R.id.layout_screen).performClick();
        // Reset alone, with no submit, clears every choice and brings back all 4 users.
        ZoneTest.popup().findViewById(R.id.layout_reset).performClick();
        waitFor("all users", () -> rows(list).size() == 4);
        page.findViewById(R.id.layout_screen).performClick();
        // Three chips chosen in one popup narrow the list together.
        for (String chip : new String[]{"28-35岁", "未婚", "A"}) {
            ZoneTest.chip(ZoneTest.popup(), chip);
        }
        ZoneTest.popup().findViewById(R.id.layout_submit).performClick();
        waitFor("unmarried, 28 to 35, blood type A", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("阳光的小鹿"));
    }

    @Test
    public void aUserRowOpensTheProfileFollowsAndAsksToBeFriendsOnce() {
        signIn("13800000001");
        home(4);
        clickRow(list, 0, R.id.layout_item);
        Activity profile = next("profile");
        assertEquals("用户详情", text(profile, R.id.tv_nav));
        // Row 0 is user 4.
        assertEquals("4", profile.getIntent().getStringExtra("userid"));

        int follows = server.table("follows").size();
        clickRow(list, 1, R.id.iv_collection);
        // Row 1, user 3, is drawn at adapter position 2 because of the header. Following adds one
        // row with UserId 3 and turns the icon to home_collection_0, and the second tap removes
        // the row and restores home_collection_1.
        waitFor("followed", () -> server.table("follows").size() == follows + 1 && icon(list.getAdapter().getView(2, null, list), R.id.iv_collection) == R.mipmap.home_collection_0);
        assertEquals("3", server.table("follows").get(follows).getAsJsonObject().get("UserId").getAsString());
        clickRow(list, 1, R.id.iv_collection);
        waitFor("unfollowed", () -> server.table("follows").size() == follows && icon(list.getAdapter().getView(2, null, list), R.id.iv_collection) == R.mipmap.home_collection_1);

        clickRow(list, 1, R.id.iv_follow);
        Activity ask = next("friend request");
        assertTrue(ask instanceof AddFriendsActivity);
        // The request form gets the row's user id as "friendsId".
        assertEquals("3", ask.getIntent().getStringExtra("friendsId"));
        type(ask, R.id.et_suggest, "你好，想认识你");
        click(ask, R.id.layout_submit);
        waitFor("request sent", () -> ask.isFinishing());
        JsonArray asks = server.table("friendAsks");
        assertEquals("你好，想认识你", asks.get(asks.size() - 1).getAsJsonObject().get("Description").getAsString());
        clickRow(list, 1, R.id.iv_follow);
        waitForToast("已经申请过，请勿重复添加");
    }

    @Test
    public void theCategoryTilesOpenTheActivityAreaAndTheZones() {
        // Without signing in, the home tab still lists 4 users.
        home(4);
        View header = header();
        header.findViewById(R.id.layout_category_0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // tile's intent.
        assertEquals(ActivityAreaActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        String[][] zones = {{"智能匹配", "matching"}, {"大学专区", "university"}, {"未婚专区", "unmarried"}, {"再婚专区", "remarriage"}, {"团队专区", "team"}};
        int[] tiles = {R.id.layout_category_1, R.id.layout_category_2, R.id.layout_category_3, R.id.layout_category_4, R.id.layout_category_5};
        // Each zone tile opens HomeListActivity with its own title and type, and all five share
        // one page URL.
        for (int i = 0; i < zones.length; i++) {
            header.findViewById(tiles[i]).performClick();
            Intent zone = shadowOf(app()).getNextStartedActivity();
            assertEquals(HomeListActivity.class.getName(), zone.getComponent().getClassName());
            assertEquals(zones[i][0], zone.getStringExtra("title"));
            assertEquals(zones[i][1], zone.getStringExtra("type"));
            assertEquals(AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html", zone.getStringExtra("url"));
        }
        header.findViewById(R.id.layout_category_6).performClick();
        // The last tile only shows a toast, which is checked immediately.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityPickedFromTheServersListIsSavedAndNarrowsTheHomeTab() {
        signIn("13800000001");
        View page = home(4);
        banner(2);
        page.findViewById(R.id.tv_address).performClick();
        Activity cities = next("city picker");
        assertTrue(cities instanceof MyAddressActivity);
        // Main is hidden before the pick, so back(main) below resumes it, and only then does the
        // city choice show on the home tab.
        hide(main);
        ListView cityList = cities.findViewById(R.id.list_view);
        waitFor("cities", () -> rows(cityList).size() == 10);
        assertEquals("杭州市-西湖区", rows(cityList).get(0));
        // Picking the row saves the district as CITY and its id, 3 for 杭州市-西湖区, as CITYID, and
        // finishes the picker.
        clickRow(cityList, 0, R.id.layout_item);
        assertTrue(cities.isFinishing());
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
        assertEquals("西湖区", prefs.getString("userInfoFile", "CITY", ""));
        assertEquals("3", prefs.getString("userInfoFile", "CITYID", ""));

        back(main);
        assertEquals("西湖区", label(page, R.id.tv_address));
        // Both the users and the banners narrow to that city, to 1 each.
        waitFor("the city's users", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("阳光的小鹿"));
        banner(1);
        assertEquals("西湖端午相亲联谊会报名中", label(header(), R.id.tv_banner));

        header().findViewById(R.id.layout_category_0).performClick();
        FragmentActivity area = (FragmentActivity) next("activity area");
        // The one-element array lets the lambda keep what it found between polls. Each poll takes
        // the list of an ActivityArea0Fragment if one is attached.
        ListView[] activities = new ListView[1];
        waitFor("the city's activities", () -> {
            for (Fragment f : area.getSupportFragmentManager().getFragments()) {
                activities[0] = f instanceof ActivityArea0Fragment ? f.getView().findViewById(R.id.list_view) : activities[0];
            }
            return activities[0] != null && rows(activities[0]).size() == 1;
        });
        assertTrue(rows(activities[0]).get(0), rows(activities[0]).get(0).contains("西湖端午相亲联谊会"));
    }

    @Test
    public void aCityListRefusedByTheServerIsShown() {
        // The city picker shows the refusal message returned by the server as a toast.
        server.answerNext("api/Sys_Areas/GetArea", 200, refused("服务器错误"));
        open(MyAddressActivity.class);
        waitForToast("服务器错误");
    }

    @Test
    public void theSearchFindsNewsByTitleAndOpensTheArticle() {
        signIn("13800000001");
        home(4).findViewById(R.id.layout_search).performClick();
        Activity search = next("search");
        assertTrue(search instanceof NewsSearchActivity);
        // "婚" matches two titles, and each row reads title, source and date.
        type(search, R.id.et_search, "婚");
        click(search, R.id.layout_search);
        ListView found = search.findViewById(R.id.list_view);
        waitFor("found", () -> rows(found).size() == 2);
        assertEquals("[端午假期婚姻登记预约开启 民政局  2024-05-30, 青年婚恋观调查：真诚最重要 相亲联谊报  2024-05-28]", rows(found).toString());
        // Position 1 opens the second result, news 3 in category 1.
        found.performItemClick(null, 1, 1);
        Activity article = next("article");
        assertTrue(article instanceof NewsDetailsActivity);
        assertEquals("3", article.getIntent().getStringExtra("newsId"));
        assertEquals("1", article.getIntent().getStringExtra("categoryId"));
    }

    @Test
    public void visitorsAndExpiredLoginsAreSentToLoginAndEmptySearchesRefused() {
        home(4);
        // A visitor who taps a friend-request icon is sent to LoginActivity.
        clickRow(list, 1, R.id.iv_follow);
        assertTrue(next("login") instanceof LoginActivity);

        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
        // An unusable token is stored with isLogin true, so opening main must send the user back
        // to login.
        prefs.putString("userInfoFile", "token", "expired");
        prefs.putBoolean("userInfoFile", "isLogin", true);
        open(MainActivity.class);
        assertTrue(next("login again") instanceof LoginActivity);
        // The getter defaults "x" and true differ from the expected values, so these asserts prove
        // the token was blanked and isLogin set to false.
        assertEquals("", prefs.getString("userInfoFile", "token", "x"));
        assertTrue(!prefs.getBoolean("userInfoFile", "isLogin", true));

        Activity search = open(NewsSearchActivity.class);
        // An empty query is refused at once. A query with no match shows its toast only after the
        // search.
        click(search, R.id.layout_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "没有这篇新闻");
        click(search, R.id.layout_search);
        waitForToast("没有找到相关新闻");
    }

    @Test
    public void aPicturePreviewClosesOnTap() {
        Activity preview = open(YuLanPictureActivity.class, new Intent(app(), YuLanPictureActivity.class)
                .putExtra("url", AllUrl.HOST + "Upload/Images/Banner/small/1.png"));
        click(preview, R.id.yulan);
        assertTrue(preview.isFinishing());
    }
}
