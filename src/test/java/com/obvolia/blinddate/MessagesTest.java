/*
 * Checks the messages tab's entry for system messages and the notice details screen, including
 * that marking a message read and counting a notice view are written back to the server's tables.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.NoticeBean;
import com.obvolia.blinddate.Mine.MessageActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Service.NoticeDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends ScreenTest {

    @Test
    public void systemMessagesOpenFromTheMessagesTabAndAreMarkedRead() {
        signIn("13800000001");
        MainActivity main = open(MainActivity.class);
        ListView tab = tab(main, "消息").findViewById(R.id.list_view);
        // Builds the tab's first row straight from its adapter and clicks it, with no layout pass.
        tab.getAdapter().getView(0, null, tab).findViewById(R.id.layout_item).performClick();
        Activity messages = next("system messages");
        assertTrue(messages instanceof MessageActivity);
        ListView list = messages.findViewById(R.id.list_view);
        waitFor("messages", () -> rows(list).size() == 2);
        // The first message starts unread.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("您的资料已通过审核") && rows(list).get(0).endsWith("未读"));

        // A click on position 0 marks the first message read, both on screen and in the table.
        list.performItemClick(null, 0, 0);
        waitFor("read", () -> rows(list).get(0).endsWith("已读"));
        // The message shown first is row 1 of the messages table.
        assertEquals(1, server.table("messages").get(1).getAsJsonObject().get("IsRead").getAsInt());
    }

    @Test
    public void readingANoticeCountsTheView() {
        signIn("13800000001");
        // The notice is built from the server's own first row, so the screen gets the same Content
        // the test compares.
        NoticeBean notice = new Gson().fromJson(server.table("notices").get(0), NoticeBean.class);
        Activity details = open(NoticeDetailsActivity.class, new Intent(app(), NoticeDetailsActivity.class).putExtra("bean", notice));
        assertEquals("端午联谊活动报名开始", text(details, R.id.tv_title));
        assertEquals(notice.Content, text(details, R.id.tv_content));
        // Opening the notice raises its stored view count from 0 to 1.
        waitFor("view counted", () -> server.table("notices").get(0).getAsJsonObject().get("Count").getAsInt() == 1);
    }

    @Test
    public void aNoticeWhoseViewCannotBeCountedStillReads() throws Exception {
        signIn("13800000001");
        NoticeBean notice = new Gson().fromJson(server.table("notices").get(0), NoticeBean.class);
        Intent intent = new Intent(app(), NoticeDetailsActivity.class).putExtra("bean", notice);
        String views = "api/Notices_Preview/Add";
        server.answerNext(views, 502, ERROR_PAGE);
        int served = server.served(views);
        open(NoticeDetailsActivity.class, intent);
        // The error page only has to be answered; the next opening, with an error code, still
        // shows the title and toasts 服务器错误.
        waitForAnswer(views, served);
        server.answerNext(views, 200, ERROR_CODE);
        assertEquals("端午联谊活动报名开始", text(open(NoticeDetailsActivity.class, intent), R.id.tv_title));
        waitForToast("服务器错误");
    }
}
