/*
 * Exercises the Live chat room as user 1 against Peers for users 4 and 3. The room is either
 * reached from the messages tab of MainActivity or opened at index 0 over a conversation seeded by
 * ChatMediaTest.startConversation. talkInARoomFromTheTab builds the common start: a text arrives
 * in the tab, its row opens the room, and one text goes each way. The tests then check messages
 * kept while user 1 is away, the unread count after a round trip, a blocked receiver, and a room
 * whose profile and block requests fail. PROFILE and BLOCKED name server paths whose served counts
 * the tests wait on.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvolia.blinddate.Live.ChatRoomActivity;
import com.obvolia.blinddate.Public.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ScreenTest {
    /**
     * The other chat test classes also use this path to wait for a room's profile request.
     */
    static final String PROFILE = "api/AppUserCompleteInfo_View/GetPageData";
    static final String BLOCKED = "api/Friends_Relationship/GetIsBlack";

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    private static ListView messages(Activity main) {
        // The messages tab is found by its title within the main screen.
        return tab(main, "消息").findViewById(R.id.list_view);
    }

    /**
     * The keyboard's send action on the field triggers sending, not a button.
     */
    private static void say(Activity chat, String text) {
        type(chat, R.id.et_comment, text);
        ((EditText) chat.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private Peer bear;
    private MainActivity main;
    private ListView tab;

    /** The bear's text arrives in the messages tab, whose row opens the chat room over the main screen; both talk there. */
    private Activity talkInARoomFromTheTab() throws Exception {
        signIn("13800000001");
        bear = new Peer("4");
        main = open(MainActivity.class);
        tab = messages(main);
        // Waiting for the tab's connection means the peer's text is delivered live rather than
        // kept for later.
        waitFor("messages tab connected", () -> server.online("1"));
        bear.send("1", "0", "在吗？");
        waitFor("conversation in the messages tab", () -> rows(tab).size() == 1);
        String row = rows(tab).get(0);
        // The row must name the sender, quote the text and contain a 1.
        assertTrue(row, row.contains("快乐的小熊") && row.contains("在吗？") && row.contains("1"));

        int profiles = server.served(PROFILE);
        clickRow(tab, 0, R.id.layout_item);
        Activity chat = next("chat room");
        // The main screen goes to the background behind the room.
        hide(main);
        assertTrue(chat instanceof ChatRoomActivity);
        assertEquals("[在吗？]", rows(list(chat)).toString());
        waitForAnswer(PROFILE, profiles);
        say(chat, "在的，你好");
        JsonObject sent = bear.next();
        assertEquals("在的，你好", sent.getAsJsonObject("Body").get("message").getAsString());
        // Frames name user 1 as the sender.
        assertEquals("1", sent.get("SendUserId").getAsString());
        bear.send("1", "0", "周末有空吗");
        // There are three rows: the received text, the sent one and the reply.
        waitFor("reply in the chat room", () -> rows(list(chat)).size() == 3);
        assertEquals("周末有空吗", rows(list(chat)).get(2));
        return chat;
    }

    @Test
    public void textsGoBothWaysAndWaitForAnAbsentPeer() throws Exception {
        Activity chat = talkInARoomFromTheTab();
        Thread.sleep(1000); // the room asks for kept messages a second after it connects

        // The room is left through its own back button. The main screen then resumes and is
        // closed, so user 1 goes offline.
        click(chat, R.id.layout_back);
        close(chat);
        back(main);
        close(main);
        waitFor("user 1 away", () -> !server.online("1"));
        // This text is sent while user 1 is offline. Reopening the main screen must bring it into
        // the tab's first row.
        bear.send("1", "0", "晚安");
        ListView again = messages(open(MainActivity.class));
        waitFor("message kept while away", () -> rows(again).get(0).contains("晚安"));
        clickRow(again, 0, R.id.layout_item);
        Activity chatAgain = next("chat room again");
        List<String> rows = rows(list(chatAgain));
        // The reopened room must end with the text sent while user 1 was away.
        assertEquals("晚安", rows.get(rows.size() - 1));
        bear.stop();
    }

    @Test
    public void afterARoundTripThroughAChatRoomANewTextCountsOnceAndTheRoomKeepsBothSides() throws Exception {
        Activity chat = talkInARoomFromTheTab();
        click(chat, R.id.layout_back);
        close(chat);
        back(main);
        // This text arrives while the main screen is resumed after the room.
        bear.send("1", "0", "晚安");
        waitFor("new text in the messages tab", () -> rows(tab).get(0).contains("晚安"));
        // The pause gives pending updates time, and idling the main looper then runs them, so the
        // badge read below is settled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        TextView unread = tab.getAdapter().getView(1, null, tab).findViewById(R.id.tv_unread);
        // The badge shows 1: the new text counts once, not again for the round trip through the
        // room.
        assertEquals("1", unread.getText().toString());
        clickRow(tab, 0, R.id.layout_item);
        // The room keeps both sides of the earlier talk plus the new text: four messages in order.
        assertEquals("[在吗？, 在的，你好, 周末有空吗, 晚安]", rows(list(next("chat room again"))).toString());
        bear.stop();
    }

    @Test
    public void aBlockedUserGetsNothingAndTheSenderSeesTheNotice() throws Exception {
        signIn("13800000001");
        ChatMediaTest.startConversation(3, "安静的白云");
        Peer cloud = new Peer("3");
        // Both counts are taken before opening, so the room's profile and block checks are awaited
        // before anything is sent.
        int profiles = server.served(PROFILE), blocks = server.served(BLOCKED);
        Activity chat = open(ChatRoomActivity.class, new Intent(app(), ChatRoomActivity.class).putExtra("index", 0));
        waitForAnswer(PROFILE, profiles);
        waitForAnswer(BLOCKED, blocks);
        say(chat, "你好");
        // Row 1 shows a notice that the message was sent but refused by the other side.
        assertEquals("消息已发出，但被对方拒收了", rows(list(chat)).get(1));
        int uploads = server.served("api/os/UploadImage");
        click(chat, R.id.layout_add);
        click(chat, R.id.layout_bottom_0);
        pickPhotos(chat, "photo.jpg");
        // The picture is still uploaded, and its row is the same notice.
        waitForAnswer("api/os/UploadImage", uploads);
        assertEquals("消息已发出，但被对方拒收了", rows(list(chat)).get(2));
        Thread.sleep(500);
        // Half a second later the blocked peer has received no frame at all.
        assertTrue(cloud.received.isEmpty());
        cloud.stop();
    }

    /** A room whose profile can't be had still sends, under the default name; one left at once lets go of its connection. */
    @Test
    public void aRoomWithoutItsProfileStillSendsAndOneLeftAtOnceLetsGoOfItsConnection() throws Exception {
        signIn("13800000001");
        ChatMediaTest.startConversation(4, "快乐的小熊");
        bear = new Peer("4");
        Intent intent = new Intent(app(), ChatRoomActivity.class).putExtra("index", 0);
        // The profile request fails with a 502, and the block check gets a 200 whose body is an
        // error code.
        server.answerNext(PROFILE, 502, ERROR_PAGE);
        server.answerNext(BLOCKED, 200, ERROR_CODE);
        int profiles = server.served(PROFILE);
        Activity chat = open(ChatRoomActivity.class, intent);
        waitForAnswer(PROFILE, profiles);
        // The failure shows a server error toast, and the room stays usable.
        waitForToast("服务器错误");
        say(chat, "你好");
        // Without a profile, the frame carries the default name.
        assertEquals("用户", bear.next().getAsJsonObject("Body").get("name").getAsString());
        close(chat);

        // A second room opened and closed at once must not stay connected past the time of its
        // delayed request.
        close(open(ChatRoomActivity.class, intent)); // by the system back key
        Thread.sleep(1200); // past the time the room asks for kept messages
        assertFalse(server.online("1"));
        bear.stop();
    }
}
