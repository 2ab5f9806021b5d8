package com.obvolia.blinddate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvolia.blinddate.Bean.NewsCategoryBean;
import com.obvolia.blinddate.Bean.NewsListBean;
import com.obvolia.blinddate.Home.HomeNewsFragment;
import com.obvolia.blinddate.Home.NewsDetailsActivity;
import com.obvolia.blinddate.Home.NewsPaperActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.contrarywind.view.WheelView;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends ScreenTest {

    static Intent article(String newsId, String categoryId) {
        // Defaults to type "1", an ordinary article; callers replace it with another putExtra,
        // which overwrites the value under the same key.
        return new Intent(app(), NewsDetailsActivity.class).putExtra("newsId", newsId).putExtra("categoryId", categoryId).putExtra("type", "1");
    }

    /** The details screen's list header (the article page, the like button and the recommendations). */
    private static View header(Activity details) {
        ListView list = details.findViewById(R.id.list_view);
        // The list's adapter is set only after the screen loads, so the header is read once it
        // exists.
        waitFor("comments", () -> list.getAdapter() != null);
        // Row 0 is built without a recycled view, so every call returns a new header view.
        return list.getAdapter().getView(0, null, list);
    }

    private static int image(ImageView view) {
        // Identifies the picture shown by the resource its drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The views below root whose text is the given one. */
    static List<View> find(View root, String text, List<View> out) {
        // String.valueOf makes a null text read as the text "null" instead of throwing.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            out.add(root);
        }
        // Depth-first: matches are added in tree order, parent before its children, into the list
        // that is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), text, out);
        }
        return out;
    }

    @Test
    public void aCategoryListsItsNewsAndOpensThemKeepingTheHistory() {
        signIn("13800000001");
        // 36 extra news in catalog 1 ensure that more than one page exists.
        for (int i = 1; i <= 36; i++) {
            server.insert("news", "{Title: '联谊快讯" + i + "', Type: 1, CatalogId: 1, Source: '相亲联谊报', PublishDate: '2024-05-01'}");
        }
        NewsCategoryBean category = new NewsCategoryBean();
        category.id = 1;
        HomeNewsFragment news = new HomeNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryBean", category);
        news.setArguments(args);
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        ListView list = news.getView().findViewById(R.id.list_view);
        // The first page holds 30 rows.
        waitFor("news", () -> rows(list).size() == 30);
        // The seed's pinned article comes first.
        assertEquals("市总工会举办单身青年联谊活动 置顶 相亲联谊报  2024-06-01  1评", rows(list).get(0));
        assertTrue(rows(list).get(3), rows(list).get(3).startsWith("交友防骗指南"));
        RefreshLayout more = news.getView().findViewById(R.id.layout_refresh);
        more.autoLoadMore();
        waitFor("second page", () -> rows(list).size() == 40 && more.getState() == RefreshState.None);
        // The second page adds 10 rows, and all 40 rows differ, so no row repeats across the page
        // boundary.
        assertEquals(40, new HashSet<>(rows(list)).size());

        // Opens row 2, then row 0, then row 2 again; row 0 holds news 1 and row 2 news 3.
        for (int row : new int[]{2, 0, 2}) {
            clickRow(list, row, R.id.layout_item);
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(row == 0 ? "1" : "3", opened.getStringExtra("newsId"));
            assertEquals("1", opened.getStringExtra("categoryId"));
        }
        List<NewsListBean> history = Hawk.get("history");
        // The repeated visit to news 3 does not add a third entry: the history holds 1 then 3.
        assertEquals(2, history.size());
        assertEquals(1, history.get(0).Id);
        assertEquals(3, history.get(1).Id);
    }

    /** Shows catalog 1's news list in the screen. */
    private static HomeNewsFragment newsList(FragmentActivity host) {
        NewsCategoryBean category = new NewsCategoryBean();
        category.id = 1;
        HomeNewsFragment news = new HomeNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryBean", category);
        news.setArguments(args);
        // commitNow is synchronous, so the fragment's view exists as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        return news;
    }

    @Test
    public void aCategoryListOutlivesAnEarlyLeaveAnErrorPageOrCodeAndKeepsItsPlaceAndPageWhenTheNetworkFails() throws Exception {
        signIn("13800000001");
        for (int i = 1; i <= 36; i++) {
            server.insert("news", "{Title: '联谊快讯" + i + "', Type: 1, CatalogId: 1, Source: '相亲联谊报', PublishDate: '2024-05-01'}");
        }
        String path = "api/NewsView/GetPageList";
        FragmentActivity host = open(FragmentActivity.class);
        int before = server.served(path);
        // The server cannot answer while this lock is held, so the list is added and removed
        // before its first answer arrives.
        synchronized (server) { // the server takes this lock to answer, so it answers after the list is left
            HomeNewsFragment left = newsList(host);
            host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        }
        // Waits until that late answer has been served to the removed fragment.
        waitForAnswer(path, before);

        server.answerNext(path, 502, ERROR_PAGE);
        HomeNewsFragment news = newsList(host);
        // An error page gives the network toast, while an error code below gives a server error
        // toast.
        waitForToast("网络出现了问题");
        RefreshLayout more = news.getView().findViewById(R.id.layout_refresh);
        server.answerNext(path, 200, ERROR_CODE);
        more.autoRefresh();
        waitForToast("服务器错误");
        ListView list = news.getView().findViewById(R.id.list_view);
        // A new refresh is started only once the previous one is over.
        waitFor("idle", () -> more.getState() == RefreshState.None);
        more.autoRefresh();
        // The third attempt gets a real answer and fills the first page of 30.
        waitFor("news", () -> more.getState() == RefreshState.None && rows(list).size() == 30);

        nextPageFails(more, path);
        // Scrolls to row 10 before loading more, so the check below can see whether the list
        // jumped.
        list.setSelection(10);
        more.autoLoadMore();
        waitFor("second page", () -> more.getState() == RefreshState.None && rows(list).size() == 40);
        assertEquals(10, list.getFirstVisiblePosition()); // the list stays where it was
    }

    @Test
    public void anArticleShowsItsPageLikesCommentsAndRecommendations() throws Exception {
        signIn("13800000001");
        Activity details = open(NewsDetailsActivity.class, article("1", "1"));
        View header = header(details);
        // Article pages are web pages keyed by the news id and the category passed in the intent.
        String url = AllUrl.WebHOST + "static/html/article.html?id=1&catalogId=1";
        // The header's web view is reached through its getView, which returns the platform WebView
        // that Robolectric can shadow.
        assertEquals(url, shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) header.findViewById(R.id.wv_web)).getView()).getLastLoadedUrl());
        // The served page must itself call the news API.
        assertTrue(pageText(url).contains("api/NewsView/GetPageList"));
        // The article has one approved comment.
        assertEquals("[安静的白云 活动办得很好，希望多举办！ 2024-06-02 10:00:00]", rows(details.findViewById(R.id.list_view)).toString());
        waitFor("recommendations", () -> "青年婚恋观调查：真诚最重要".equals(((TextView) header.findViewById(R.id.tv_title_0)).getText().toString()));
        assertEquals("端午假期婚姻登记预约开启", ((TextView) header.findViewById(R.id.tv_title_1)).getText().toString());
        TextView likes = header.findViewById(R.id.tv_like);
        waitFor("like count", () -> "1".equals(likes.getText().toString()));

        header.findViewById(R.id.layout_recommend_0).performClick();
        // The first recommendation opens news 3, the second news 2.
        assertEquals("3", shadowOf(app()).getNextStartedActivity().getStringExtra("newsId"));
        header.findViewById(R.id.layout_recommend_1).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("2", opened.getStringExtra("newsId"));

        // a picture set (type 3) and a video (type 2) have their own pages
        for (String[] t : new String[][]{{"6", "3", "setImage.html"}, {"7", "2", "video.html"}}) {
            View other = header(open(NewsDetailsActivity.class, article(t[0], "2").putExtra("type", t[1])));
            String page = AllUrl.WebHOST + "static/html/" + t[2] + "?id=" + t[0] + "&catalogId=2";
            assertEquals(page, shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) other.findViewById(R.id.wv_web)).getView()).getLastLoadedUrl());
            assertTrue(pageText(page).contains("api/NewsView/GetPageList"));
        }
    }

    @Test
    public void likingAndStoringAnArticleToggleOnTheServer() {
        signIn("13800000001");
        Activity details = open(NewsDetailsActivity.class, article("1", "1"));
        View header = header(details);
        TextView likes = header.findViewById(R.id.tv_like);
        waitFor("like count", () -> "1".equals(likes.getText().toString()));
        header.findViewById(R.id.layout_like).performClick();
        waitFor("liked", () -> "2".equals(likes.getText().toString()));
        assertEquals(R.mipmap.news_like_1, image(header.findViewById(R.id.iv_like)));
        // The seed holds one like, so the new one is at index 1, for user 1.
        assertEquals("1", server.table("newsLikes").get(1).getAsJsonObject().get("UserId").getAsString());
        header.findViewById(R.id.layout_like).performClick();
        waitFor("unliked", () -> "1".equals(likes.getText().toString()));
        // Unliking deletes the stored like.
        assertEquals(1, server.table("newsLikes").size());

        ImageView star = details.findViewById(R.id.iv_star);
        click(details, R.id.iv_star);
        waitFor("stored", () -> image(star) == R.mipmap.news_details_star_1);
        JsonArray stores = server.table("newsStores");
        assertEquals("1", stores.get(0).getAsJsonObject().get("TargetId").getAsString());
        click(details, R.id.iv_star);
        waitFor("unstored", () -> image(star) == R.mipmap.news_details_star_0);
        // Taking the bookmark back deletes the stored row.
        assertEquals(0, server.table("newsStores").size());
    }

    @Test
    public void aPostedCommentWaitsForReviewAndAnEmptyOneIsRefused() {
        signIn("13800000001");
        Activity details = open(NewsDetailsActivity.class, article("2", "1"));
        ListView list = details.findViewById(R.id.list_view);
        // An article without comments shows a single placeholder row.
        waitFor("no comments yet", () -> rows(list).equals(Collections.singletonList("暂无评论，快来抢沙发吧")));
        click(details, R.id.layout_send_comment);
        // Sending with the box left empty is refused with one message, and spaces only with
        // another.
        waitForToast("请输入内容");
        type(details, R.id.et_comment, "  ");
        click(details, R.id.layout_send_comment);
        waitForToast("评论内容不能为空");
        type(details, R.id.et_comment, "恭喜新人！");
        click(details, R.id.layout_send_comment);
        waitForToast("评论已提交，请等待审核");
        // The comment box is cleared after a successful post.
        assertEquals("", text(details, R.id.et_comment));
        JsonObject comment = server.table("newsComments").get(1).getAsJsonObject();
        assertEquals("恭喜新人！", comment.get("content").getAsString());
        assertEquals("阳光的小鹿", comment.get("creator").getAsString());
        // The stored comment has status 0, which the toast shows means awaiting review.
        assertEquals(0, comment.get("Status").getAsInt());
    }

    @Test
    public void anArticleStaysOpenWhenItsServerAnswersAnErrorPageOrCode() throws Exception {
        signIn("13800000001");
        String page = ERROR_PAGE, error = ERROR_CODE;
        // In the first round likes get an error page and comments an error code; in the second the
        // two swap, so each failure is tried on each request.
        for (boolean likesFail : new boolean[]{true, false}) {
            String failing = likesFail ? "api/Article_Likes/GetNewsIsLike" : "api/Article_Comments/GetNewsComments";
            int before = server.served(failing);
            server.answerNext("api/Article_Likes/GetNewsIsLike", likesFail ? 502 : 200, likesFail ? page : error);
            server.answerNext("api/Article_Comments/GetNewsComments", likesFail ? 200 : 502, likesFail ? error : page);
            // Recommendations also get an error code, so the screen opens with every request
            // failing.
            server.answerNext("api/NewsView/GetPageList", 200, error);
            // Cleared so the previous round's toast cannot satisfy this round's wait.
            ShadowToast.reset();
            open(NewsDetailsActivity.class, article("1", "1"));
            // Only the error-page request is waited for, because it gives no toast of its own.
            waitForAnswer(failing, before);
            waitForToast("服务器错误");
        }
        int before = server.served("api/NewsView/GetPageList");
        // The screen is opened and closed while the lock is held, so its recommendation answer
        // reaches an activity that is already closed.
        synchronized (server) { // the server takes this lock to answer, so the recommendations come after the article is left
            close(open(NewsDetailsActivity.class, article("1", "1")));
        }
        waitForAnswer("api/NewsView/GetPageList", before);
    }

    @Test
    public void aVisitorSeesTheLikeCountAndIsSentToLoginToLikeStoreOrComment() {
        Activity details = open(NewsDetailsActivity.class, article("1", "1"));
        TextView likes = header(details).findViewById(R.id.tv_like);
        waitFor("like count", () -> "1".equals(likes.getText().toString()));
        // The first click must send the visitor to login; each loop round checks the previous
        // click, then makes the next one.
        header(details).findViewById(R.id.layout_like).performClick();
        for (int id : new int[]{R.id.iv_star, R.id.layout_send_comment}) {
            assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
            click(details, id);
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // No like was stored for the visitor.
        assertEquals(1, server.table("newsLikes").size());
    }

    @Test
    public void theNewspaperOfAPickedDayShowsItsPagesAndContentsAndOpensArticles() throws Exception {
        signIn("13800000001");
        NewsPaperActivity paper = open(NewsPaperActivity.class);
        // The day shown first has no issue, so the screen says so.
        waitForToast("该日没有期刊发布");
        pickJuneFirst(paper);
        assertEquals("2024-06-01", text(paper, R.id.tv_date));

        WebView pages = paper.findViewById(R.id.wv_web);
        String url = AllUrl.WebHOST + "static/html/newspaper.html?id=1";
        waitFor("newspaper page", () -> url.equals(shadowOf(pages).getLastLoadedUrl()));
        // The newspaper page links to articles with this address, which the screen intercepts.
        assertTrue(pageText(url).contains("http://clickappnewspaper/"));
        // From this address the test expects category 2 and news 5: the first path segment is the
        // category and the last is the news id.
        shadowOf(pages).getWebViewClient().shouldOverrideUrlLoading(pages, "http://clickappnewspaper/2/1/5");
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("5", opened.getStringExtra("newsId"));
        assertEquals("2", opened.getStringExtra("categoryId"));

        ((TabLayout) paper.findViewById(R.id.tab_category)).getTabAt(1).select();
        waitFor("contents", () -> find(paper.getWindow().getDecorView(), "第02版：婚恋课堂", new ArrayList<>()).size() == 1);
        ((View) find(paper.getWindow().getDecorView(), "端午假期婚姻登记预约开启", new ArrayList<>()).get(0).getParent()).performClick();
        Activity details = next("article");
        assertTrue(details instanceof NewsDetailsActivity);
        assertEquals("2", details.getIntent().getStringExtra("newsId"));
    }

    @Test
    public void theNewspaperTurnedOrAnsweredWithErrorsStaysOpenAndShowsItsIssue() throws Exception {
        String error = ERROR_CODE, contents = "api/Newspaper/GetNewsPaperInfoById/1";
        // The first issue list gets an error code and must only cause a toast.
        server.answerNext("api/Newspaper/GetPageList", 200, error);
        ActivityController<NewsPaperActivity> screen = Robolectric.buildActivity(NewsPaperActivity.class).setup();
        waitForToast("服务器错误");
        server.answerNext("api/Newspaper/GetPageList", 502, ERROR_PAGE);
        int lists = server.served("api/Newspaper/GetPageList");
        // Recreating the activity restores its fragments from the fragment manager, and the new
        // load meets an error page.
        screen.recreate(); // turned: its pages come back from the fragment manager
        waitForAnswer("api/Newspaper/GetPageList", lists);
        // Cleared so the later wait needs a new server error toast.
        ShadowToast.reset();
        server.answerNext(contents, 200, error);
        NewsPaperActivity paper = screen.get();
        pickJuneFirst(paper);
        String url = AllUrl.WebHOST + "static/html/newspaper.html?id=1";
        // The issue's page is still loaded even though its contents request failed.
        waitFor("newspaper page", () -> url.equals(shadowOf((WebView) paper.findViewById(R.id.wv_web)).getLastLoadedUrl()));
        waitForToast("服务器错误");
        server.answerNext(contents, 502, ERROR_PAGE);
        int answered = server.served(contents);
        pickJuneFirst(paper);
        // Picking the same day again requests the contents again, this time meeting an error page.
        waitForAnswer(contents, answered);
        // Runs the screen to its end, so a late answer cannot reach it while it is still alive.
        screen.pause().stop().destroy();
    }

    /** Picks 2024-06-01, the day of the seed's issue, in the date picker. */
    private static void pickJuneFirst(NewsPaperActivity paper) {
        click(paper, R.id.iv_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's wheels are found in tree order: year, month, then day.
        List<WheelView> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The year wheel counts from 1900, so the year is offset by that; the month and day wheels
        // start at 0.
        wheels.get(0).setCurrentItem(2024 - 1900);
        wheels.get(1).setCurrentItem(5);
        wheels.get(2).setCurrentItem(0);
        find(picker.getWindow().getDecorView(), "确定", new ArrayList<>()).get(0).performClick();
    }

    private static void collect(View root, List<WheelView> out) {
        // Collects every wheel in depth-first order, the same order find uses for text.
        if (root instanceof WheelView) {
            out.add((WheelView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), out);
        }
    }
}
