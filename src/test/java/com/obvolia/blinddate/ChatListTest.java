/*
 * Drives the conversation list and the Company chat room as signed-in user 1, with a Peer
 * connected as user 4 that sends frames to user 1 and reads the frames user 1 sends. room() builds
 * the shared start: a text from the peer becomes the only list row, and clicking it opens the
 * room, which must show that text. talk() then sends from the room and waits for the peer's reply.
 * The tests cover returning to the list, a pause of the room, a room whose profile request fails,
 * and the socket check screen.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvolia.blinddate.Mine.SocketTestActivity;
import com.obvolia.blinddate.Service.ChatListActivity;
import com.obvolia.blinddate.Utils.AllUrl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatListTest extends ScreenTest {

    private Peer bear;
    private ChatListActivity conversations;

    /** Lets a text of the bear's arrive in the conversation list and opens its chat room from there. */
    private Activity room() throws Exception {
        // The signed-in account is user 1: the peer addresses its frames to "1", and
        // server.online("1") tracks this account.
        signIn("13800000001");
        bear = new Peer("4");
        conversations = open(ChatListActivity.class);
        ListView list = conversations.findViewById(R.id.list_view);
        // The arguments are the receiver, the Protocol and the body. Protocol 0 is the text kind
        // here, while 1 carries a report link in a later test.
        bear.send("1", "0", "你好呀");
        waitFor("conversation", () -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("快乐的小熊") && rows(list).get(0).contains("你好呀"));

        // The served count is read before the click, so waitForAnswer waits for the room's own
        // profile request and not one answered earlier.
        int profiles = server.served(ChatTest.PROFILE);
        clickRow(list, 0, R.id.layout_item);
        Activity chat = next("chat room");
        // The list goes to the background as the room covers it.
        hide(conversations);
        assertTrue(chat instanceof com.obvolia.blinddate.Company.ChatRoomActivity);
        waitForAnswer(ChatTest.PROFILE, profiles);
        // The room opens holding only the text that produced the list row.
        assertEquals("[你好呀]", rows(chat.findViewById(R.id.list_view)).toString());
        return chat;
    }

    /** Sends a text from the chat room and lets a reply of the bear's arrive there. */
    private void talk(Activity chat, String text, String reply) throws Exception {
        ListView messages = chat.findViewById(R.id.list_view);
        // The wait below needs exactly two more rows, the sent text and the reply. For example, 1
        // row shown means waiting for 3.
        int shown = rows(messages).size();
        type(chat, R.id.et_comment, text);
        ((EditText) chat.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The frame the peer receives must carry the typed text in Body.message, which shows the
        // send went out before the reply is triggered.
        JsonObject sent = bear.next();
        assertEquals(text, sent.getAsJsonObject("Body").get("message").getAsString());
        bear.send("1", "0", reply);
        waitFor("reply", () -> rows(messages).size() == shown + 2);
    }

    @Test
    public void aChatThatArrivesIsListedAndReopensToSendAndReceive() throws Exception {
        Activity chat = room();
        talk(chat, "你好，很高兴认识你", "周末见");

        // back in the list, the next text keeps what was said in the room
        close(chat);
        // The room's connection must be gone before the list resumes, so the reconnection awaited
        // below belongs to the list.
        waitFor("the room's connection closed", () -> !server.online("1"));
        back(conversations);
        waitFor("the list connected again", () -> server.online("1"));
        bear.send("1", "0", "不见不散");
        ListView list = conversations.findViewById(R.id.list_view);
        // The list's first row must update to the newest text.
        waitFor("next text listed", () -> rows(list).get(0).contains("不见不散"));
        // the same conversation opens in the messages tab's chat room
        Activity live = open(com.obvolia.blinddate.Live.ChatRoomActivity.class,
                new Intent(app(), com.obvolia.blinddate.Live.ChatRoomActivity.class).putExtra("index", 0));
        // The chat room of the other package, opened at index 0, must show the whole conversation
        // in order: the three room messages and the text that arrived while the list was showing.
        assertEquals("[你好呀, 你好，很高兴认识你, 周末见, 不见不散]", rows(live.findViewById(R.id.list_view)).toString());
        bear.stop();
    }

    @Test
    public void theChatRoomStillSendsAndReceivesAfterAPause() throws Exception {
        Activity chat = room();
        // The room alone is paused and resumed. It must be online again before talk() relies on
        // its connection.
        hide(chat);
        back(chat);
        waitFor("connected again", () -> server.online("1"));
        talk(chat, "你好，很高兴认识你", "周末见");
        bear.stop();
    }

    @Test
    public void theChatRoomSendsWithoutItsProfileAndLeavesNoConnectionBehind() throws Exception {
        // Only the next PROFILE answer fails, with a 502 and an error page. The room must still
        // send and receive.
        server.answerNext(ChatTest.PROFILE, 502, ERROR_PAGE);
        Activity chat = room();
        talk(chat, "你好，很高兴认识你", "周末见");
        // Readers are counted with the room open, so closing the room should lower the count by
        // one.
        int readers = chatReaders();
        String report = AllUrl.WebHOST + "static/html/gaugeReport.html?id=1";
        bear.send("1", "1", report);
        ListView messages = chat.findViewById(R.id.list_view);
        // There are four rows: the opening text, the two from talk() and the report link.
        waitFor("report row", () -> messages.getAdapter().getCount() == 4);
        // Clicking the report row opens its page over the room.
        clickRow(messages, 3, R.id.layout_item);
        Activity page = next("report page");
        hide(chat);
        close(page);
        back(chat);
        hide(chat); // within a second of connecting again
        Thread.sleep(1500); // past the second after which the room asks for kept messages
        close(chat);
        // Closing the room must end its one reader thread, for example 3 alive before becomes 2,
        // even though the room was hidden within a second of reconnecting.
        waitFor("the room's connections closed", () -> chatReaders() == readers - 1);
        bear.stop();
    }

    /** Chat connections open in this process (each has its reader thread). */
    private static int chatReaders() {
        // The thread name must match exactly, and finished threads are skipped, so a connection
        // whose reader has ended no longer counts.
        int readers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            readers += thread.getName().equals("rcsocket-reader") && thread.isAlive() ? 1 : 0;
        }
        return readers;
    }

    @Test
    public void theSocketCheckScreenConnectsAndItsFrameReachesTheServer() throws Exception {
        // This test runs without signIn. The check screen's frame goes from sender01 with Protocol
        // 0 and reaches the peer connected as receiver01.
        Peer receiver = new Peer("receiver01");
        Activity check = open(SocketTestActivity.class);
        click(check, R.id.layout_send);
        JsonObject frame = receiver.next();
        assertEquals("sender01", frame.get("SendUserId").getAsString());
        assertEquals("0", frame.get("Protocol").getAsString());
        receiver.stop();
    }
}
