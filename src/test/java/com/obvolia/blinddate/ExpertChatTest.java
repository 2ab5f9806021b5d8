/*
 * Exercises the two expert chat screens, the Live and the Company ChatDoctorActivity. Each is
 * opened with chatId "4" and chatName extras, as signed-in user 1, with a Peer connected as user
 * 4. The first test runs the same checks on both classes: a title from chatName, a text that
 * reaches the peer, and a received report link that is listed, opens in WebActivity and is saved
 * to the history Hawk keeps under the chat id. The other tests make the profile or report requests
 * fail, or close the screen at once. They check that texts still go out under the default name and
 * that no empty report is sent.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvolia.blinddate.Bean.ChatBean;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExpertChatTest extends ScreenTest {

    @Test
    public void bothExpertChatsSendTextsAndOpenReceivedReports() throws Exception {
        signIn("13800000001");
        Peer expert = new Peer("4");
        // Both classes run the same steps in one loop, with one peer kept across both.
        List<Class<? extends Activity>> twins = Arrays.asList(
                com.obvolia.blinddate.Live.ChatDoctorActivity.class, com.obvolia.blinddate.Company.ChatDoctorActivity.class);
        for (Class<? extends Activity> twin : twins) {
            // The count is read per iteration so each screen's own profile request is awaited.
            int profiles = server.served(ChatTest.PROFILE);
            Activity chat = open(twin, new Intent(app(), twin).putExtra("chatId", "4").putExtra("chatName", "快乐的小熊"));
            waitForAnswer(ChatTest.PROFILE, profiles);
            // The class name in the assertion message identifies which screen failed.
            assertEquals(twin.getName(), "快乐的小熊", text(chat, R.id.tv_nav));
            ListView list = chat.findViewById(R.id.list_view);
            int before = list.getAdapter().getCount();
            type(chat, R.id.et_comment, "老师您好");
            ((EditText) chat.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
            JsonObject sent = expert.next();
            assertEquals("老师您好", sent.getAsJsonObject("Body").get("message").getAsString());
            // The receiver comes from the chatId extra.
            assertEquals("4", sent.get("ReceiveUserId").getAsString());

            String report = AllUrl.WebHOST + "static/html/gaugeReport.html?id=1";
            expert.send("1", "1", report);
            // Two more rows are expected: the sent text and the report.
            waitFor("report row", () -> list.getAdapter().getCount() == before + 2);
            // clickRow takes a row index without header views, so the header count is subtracted
            // from the last adapter position. For example, 5 positions with 1 header gives row 3.
            clickRow(list, list.getAdapter().getCount() - 1 - list.getHeaderViewsCount(), R.id.layout_item);
            Activity page = next("report page");
            assertTrue(page instanceof WebActivity);
            // The report opens as a web page titled 测评结果 at the exact received URL.
            assertEquals("测评结果", page.getIntent().getStringExtra("title"));
            assertEquals(report, page.getIntent().getStringExtra("url"));
            // This chat's history is kept in Hawk under its chat id, and its last entry must be
            // the report.
            List<ChatBean> history = Hawk.get("4");
            assertEquals(report, history.get(history.size() - 1).content);
            Thread.sleep(1000); // the chat asks for kept messages a second after it connects
            close(chat);
        }
        expert.stop();
    }

    /** The chat sends texts under the default name when its profile can't be had, and no report before one is chosen. */
    @Test
    public void anExpertChatWithoutItsProfileSendsTextsAndNoEmptyReport() throws Exception {
        signIn("13800000001");
        Peer expert = new Peer("4");
        Class<com.obvolia.blinddate.Live.ChatDoctorActivity> cls = com.obvolia.blinddate.Live.ChatDoctorActivity.class;
        Intent intent = new Intent(app(), cls).putExtra("chatId", "4").putExtra("chatName", "快乐的小熊");
        // Only the next profile answer fails, so the name in the frame falls back to the default.
        server.answerNext(ChatTest.PROFILE, 502, ERROR_PAGE);
        int profiles = server.served(ChatTest.PROFILE);
        Activity chat = open(cls, intent);
        waitForAnswer(ChatTest.PROFILE, profiles);
        click(chat, R.id.layout_add);
        // Opening the report panel and pressing send with nothing chosen must send nothing.
        // Otherwise the peer's next frame would be that report and not the text sent below.
        click(chat, R.id.layout_send);
        type(chat, R.id.et_comment, "老师您好");
        ((EditText) chat.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        JsonObject sent = expert.next();
        assertEquals("老师您好", sent.getAsJsonObject("Body").get("message").getAsString());
        // 用户 is the name sent when there is no profile.
        assertEquals("用户", sent.getAsJsonObject("Body").get("name").getAsString());
        close(chat);

        // The second open gets a 200 whose body is an error code, which shows a server error
        // toast.
        server.answerNext(ChatTest.PROFILE, 200, ERROR_CODE);
        close(open(cls, intent)); // left at once
        waitForToast("服务器错误");
        Thread.sleep(1200); // past the time the chat asks for kept messages
        expert.stop();
    }

    @Test
    public void theExpertChatSendsTextsButNoEmptyReportWhenItsRequestsFail() throws Exception {
        signIn("13800000001");
        Peer expert = new Peer("4");
        int profiles = server.served(ChatTest.PROFILE), reports = server.served(REPORTS);
        server.answerNext(ChatTest.PROFILE, 502, ERROR_PAGE);
        // Both the profile and the list of the user's tests fail, so the report panel opens empty.
        server.answerNext(REPORTS, 502, ERROR_PAGE);
        Class<? extends Activity> expertChat = com.obvolia.blinddate.Company.ChatDoctorActivity.class;
        Activity chat = open(expertChat, new Intent(app(), expertChat).putExtra("chatId", "4").putExtra("chatName", "快乐的小熊"));
        waitForAnswer(ChatTest.PROFILE, profiles);
        waitForAnswer(REPORTS, reports);
        ListView list = chat.findViewById(R.id.list_view);
        type(chat, R.id.et_comment, "老师您好");
        ((EditText) chat.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("用户", expert.next().getAsJsonObject("Body").get("name").getAsString());
        int shown = list.getAdapter().getCount();
        click(chat, R.id.layout_add); // the list of my tests, empty
        click(chat, R.id.layout_send); // closes it: no report was chosen
        // The empty report panel added no row.
        assertEquals(shown, list.getAdapter().getCount());
        expert.stop();
    }

    @Test
    public void theExpertChatLeftAtOnceStaysQuiet() throws Exception {
        signIn("13800000001");
        Class<? extends Activity> expertChat = com.obvolia.blinddate.Company.ChatDoctorActivity.class;
        // The screen is opened and closed at once. The test passes if nothing fails during the
        // wait after it.
        close(open(expertChat, new Intent(app(), expertChat).putExtra("chatId", "4").putExtra("chatName", "快乐的小熊")));
        Thread.sleep(1500); // past the second after which the chat asks for kept messages
    }

    /**
     * This is the server path of the user's test list shown in the report panel.
     */
    private static final String REPORTS = "api/MyGauTestView/GetPageData";
}
