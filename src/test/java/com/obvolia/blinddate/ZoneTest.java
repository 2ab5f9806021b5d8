/*
 * Tests the member zone list, its filter popup, paging and error toasts, the web match page and
 * its link hand-offs, and the stand-alone filter screen. Each test signs in, or seeds the city
 * preference, before opening its screen through the `ScreenTest` helpers against the test server.
 * The filter popups are driven by `chip`, which forces every group of the popup's RecyclerView to
 * lay out before looking for a chip's text. `anyChips` counts one "不限" chip per group, so its
 * result is the number of groups shown.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolia.blinddate.Home.AddFriendsActivity;
import com.obvolia.blinddate.Home.CategoryManagerActivity;
import com.obvolia.blinddate.Home.HomeListActivity;
import com.obvolia.blinddate.Home.NewsListActivity;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Live.ChatRoomActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.obvolia.blinddate.NewsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZoneTest extends ScreenTest {

    private static void city(String id) {
        // The city id is written under userInfoFile/CITYID; with "4" the zone lists only the one
        // user in 上城区.
        new SharedPreferencesUtil(app()).putString("userInfoFile", "CITYID", id);
    }

    /** Taps the chip with this text in a filter list shown in the view (its groups laid out at full length, as if scrolled to). */
    static void chip(View root, String text) {
        RecyclerView groups = root.findViewById(R.id.recyclerView);
        waitFor("chip " + text, () -> {
            // Measuring and laying out at 720 by 20000 px gives every group room to be bound, so
            // chips far down the list exist as views; this is redone on each poll in case the
            // groups arrive later.
            groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            groups.layout(0, 0, 720, 20000);
            return !find(root, text, new ArrayList<>()).isEmpty();
        });
        ((View) find(root, text, new ArrayList<>()).get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean selected(View root, String text) {
        // A chip counts as selected when its text is drawn in whiteColor.
        return ((TextView) find(root, text, new ArrayList<>()).get(0)).getCurrentTextColor() == app().getColor(R.color.whiteColor);
    }

    /** How many chips of a filter list shown in the view read "不限" (one per group). */
    private static int anyChips(View root) {
        RecyclerView groups = root.findViewById(R.id.recyclerView);
        groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 720, 20000);
        return find(root, "不限", new ArrayList<>()).size();
    }

    static View popup() {
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        // This is read afresh on each call, so after the popup is reopened it returns the newest
        // window's content.
        return window.getContentView();
    }

    @Test
    public void aZoneListsItsUsersOfTheChosenCityAndFollowsOne() {
        signIn("13800000001");
        city("4");
        NewsListActivity zone = open(NewsListActivity.class, new Intent(app(), NewsListActivity.class).putExtra("title", "未婚专区"));
        assertEquals("未婚专区", text(zone, R.id.tv_nav));
        ListView list = zone.findViewById(R.id.list_view);
        waitFor("users", () -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("安静的白云") && rows(list).get(0).contains("上城区"));

        // The follows count is taken first, so the new follow is found at that index whatever rows
        // already exist.
        int follows = server.table("follows").size();
        clickRow(list, 0, R.id.iv_collection);
        waitFor("followed", () -> server.table("follows").size() == follows + 1);
        // The followed row is user 3, the one shown for city 4.
        assertEquals("3", server.table("follows").get(follows).getAsJsonObject().get("UserId").getAsString());
        waitFor("follow shown", () -> {
            // A fresh row view is built from the adapter, so the icon reflects the data after the
            // follow rather than a row drawn before it.
            ImageView follow = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_collection);
            return shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.home_collection_0;
        });
    }

    @Test
    public void theZoneFilterNarrowsTheList() {
        signIn("13800000001");
        NewsListActivity zone = open(NewsListActivity.class, new Intent(app(), NewsListActivity.class).putExtra("title", "未婚专区"));
        ListView list = zone.findViewById(R.id.list_view);
        // No city is set here, so three users are listed.
        waitFor("users", () -> rows(list).size() == 3);
        click(zone, R.id.tv_pop);
        // This popup for 未婚专区 has no 婚姻状况 group, so it shows 11 groups, against 12 on the match
        // popup and the filter screen.
        assertTrue(find(popup(), "婚姻状况", new ArrayList<>()).isEmpty());
        assertEquals(11, anyChips(popup()));
        chip(popup(), "硕士");
        popup().findViewById(R.id.layout_submit).performClick();
        // 硕士 alone leaves two users; adding blood type O after reopening the popup leaves one.
        waitFor("filtered", () -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("快乐的小熊") && rows(list).get(1).startsWith("安静的白云"));
        click(zone, R.id.tv_pop);
        chip(popup(), "O");
        popup().findViewById(R.id.layout_submit).performClick();
        waitFor("blood type O", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("安静的白云"));
    }

    @Test
    public void theZoneListLoadsItsNextPage() {
        signIn("13800000001");
        // Forty more unmarried users plus the three seeded give 43, which is more than the first
        // page of 30.
        for (int i = 1; i <= 40; i++) {
            server.insert("users", "{NickName: '会员" + i + "', Marital: '未婚'}");
        }
        NewsListActivity zone = open(NewsListActivity.class, new Intent(app(), NewsListActivity.class).putExtra("title", "未婚专区"));
        ListView list = zone.findViewById(R.id.list_view);
        waitFor("first page", () -> rows(list).size() == 30);
        List<String> first = rows(list);
        RefreshLayout more = zone.findViewById(R.id.layout_refresh);
        nextPageFails(more, "api/AppUserInfoAllView/GetPageData");
        // The list is moved to row 29, the last row of the first page, so the check below can show
        // that loading more does not jump back.
        list.setSelection(29);
        int shown = LiveTest.firstShown(list);
        more.autoLoadMore();
        waitFor("second page", () -> more.getState() == RefreshState.None && list.getCount() == 43);
        assertTrue("the list keeps its place", LiveTest.firstShown(list) >= shown);
        assertEquals(first, rows(list).subList(0, 30));
        // 43 distinct rows means the second page added no duplicates.
        assertEquals(43, new HashSet<>(rows(list)).size());
    }

    @Test
    public void theZoneListAndAFollowTellOfAnErrorPageOrCode() {
        signIn("13800000001");
        city("4");
        String path = "api/AppUserInfoAllView/GetPageData";
        // Only the first list request fails with an error page; the pull-to-refresh below gets the
        // error code.
        server.answerNext(path, 502, ERROR_PAGE);
        NewsListActivity zone = open(NewsListActivity.class, new Intent(app(), NewsListActivity.class).putExtra("title", "未婚专区"));
        waitForToast("网络出现了问题");
        server.answerNext(path, 200, ERROR_CODE);
        RefreshLayout pull = zone.findViewById(R.id.layout_refresh);
        // `autoRefresh` returns true only if a refresh actually started.
        assertTrue(pull.autoRefresh());
        // The wait needs both the toast and an idle refresh layout, so the failed refresh has
        // finished before the list is used.
        waitFor("error told", () -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()) && pull.getState() == RefreshState.None);
        ListView list = zone.findViewById(R.id.list_view);
        MomentsTest.refresh(list, 1);
        // The follow is refused with a message, and the toast shows that message from the server.
        server.answerNext("api/App_UserFollows/AddFollow", 200, refused("关注失败"));
        clickRow(list, 0, R.id.iv_collection);
        waitForToast("关注失败");
    }

    @Test
    public void theMatchPageGetsTheFiltersAndItsLinksOpenAProfileAChatAndAFriendRequest() throws Exception {
        signIn("13800000001");
        String url = AllUrl.WebHOST + "static/html/CanOnlyMatch/CanOnlyMatch.html";
        HomeListActivity zone = open(HomeListActivity.class, new Intent(app(), HomeListActivity.class)
                .putExtra("url", url).putExtra("title", "智能匹配").putExtra("type", "matching"));
        WebView web = zone.findViewById(R.id.wv_web);
        WebViewClient page = shadowOf(web).getWebViewClient();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page must define `preview`, since the screen calls it when loading finishes.
        assertTrue(pageText(url).contains("function preview("));
        String token = new SharedPreferencesUtil(app()).getString("userInfoFile", "token", "");
        page.onPageFinished(web, url);
        // With no filter chosen, the screen calls preview with the type, an empty JSON array and
        // the stored token.
        assertEquals("preview('matching','[]','" + token + "')", shadowOf(web).getLastEvaluatedJavascript());

        click(zone, R.id.tv_pop);
        chip(popup(), "硕士");
        assertTrue(selected(popup(), "硕士"));
        chip(popup(), "O");
        popup().findViewById(R.id.layout_submit).performClick();
        page.onPageFinished(web, url);
        // The chosen filters are sent as name/value pairs in group order, Qualifications before
        // BloodType, whatever order they were tapped in.
        assertEquals("preview('matching','[{\"name\":\"Qualifications\",\"value\":\"硕士\"},{\"name\":\"BloodType\",\"value\":\"O\"}]','" + token + "')",
                shadowOf(web).getLastEvaluatedJavascript());
        click(zone, R.id.tv_pop);
        // Tapping 硕士 again clears it; the count of 12 "不限" chips is one per group, so it stays the
        // same whichever chips are selected.
        chip(popup(), "硕士");
        assertEquals(12, anyChips(popup()));
        popup().findViewById(R.id.layout_submit).performClick();
        page.onPageFinished(web, url);
        // Only BloodType is left after 硕士 is cleared, so this shows the popup keeps the other
        // choice.
        assertEquals("preview('matching','[{\"name\":\"BloodType\",\"value\":\"O\"}]','" + token + "')",
                shadowOf(web).getLastEvaluatedJavascript());

        // Links to made-up hosts carry commands: viewdetails/3 opens the profile web page with
        // userid 3.
        page.shouldOverrideUrlLoading(web, "http://viewdetails/3");
        Activity profile = next("profile");
        assertTrue(profile instanceof WebActivity);
        assertEquals("3", profile.getIntent().getStringExtra("userid"));
        // isfriends takes an id, a URL-encoded name and a head image path; it opens a chat titled
        // with the decoded name and puts chat 4, with a greeting, first in the stored chat list.
        page.shouldOverrideUrlLoading(web, "http://isfriends/4," + URLEncoder.encode("快乐的小熊", "UTF-8") + ",Upload/Images/Head/4.png");
        Activity chat = next("chat");
        assertTrue(chat instanceof ChatRoomActivity);
        assertEquals("快乐的小熊", text(chat, R.id.tv_nav));
        List<ChatListBean> chats = Hawk.get("chatList");
        assertEquals(4, chats.get(0).chatId);
        assertEquals("我们已经是好友了，一起来聊天吧！", chats.get(0).chatBeans.get(0).content);
        // addfriends/3 opens the friend request screen with friendsId 3.
        page.shouldOverrideUrlLoading(web, "http://addfriends/3");
        Activity add = next("friend request");
        assertTrue(add instanceof AddFriendsActivity);
        assertEquals("3", add.getIntent().getStringExtra("friendsId"));
    }

    @Test
    public void theFilterScreenKeepsOneChoicePerGroup() {
        CategoryManagerActivity filters = open(CategoryManagerActivity.class);
        View root = filters.getWindow().getDecorView();
        chip(root, "23-28岁");
        // Choosing 28-35岁 in the same group as 23-28岁 takes the selection away from 23-28岁.
        chip(root, "28-35岁");
        assertTrue(selected(root, "28-35岁"));
        assertTrue(!selected(root, "23-28岁"));
        // Tapping the selected chip again leaves nothing in that group selected.
        chip(root, "28-35岁");
        assertTrue(!selected(root, "28-35岁"));
        // The filter screen has 12 groups, each with its own "不限" chip.
        assertEquals(12, ((RecyclerView) filters.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(12, anyChips(root));
        click(filters, R.id.iv_close);
        assertTrue(filters.isFinishing());
    }
}
