/*
 * Checks the media side of the Live chat room, with user 1 talking to a Peer connected as user 4.
 * Picking a photo or holding the voice button uploads a file and sends its link. A received video
 * opens in the player, and a voice message without its length is still listed. Before each test,
 * openChat registers EmptyMediaStore under the "media" authority and makes every media source
 * report 2000 ms. It then seeds the chat store through startConversation, opens the room at index
 * 0 and waits for its profile request. Other test classes also use startConversation to seed a
 * conversation.
 */
package com.obvolia.blinddate;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.obvolia.blinddate.Live.Bean.ChatBean;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Live.ChatRoomActivity;
import com.obvolia.blinddate.Live.JZPlayerActivity;
import com.obvolia.blinddate.Utils.AllUrl;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatMediaTest extends ScreenTest {

    /** The phone's media store, holding no photos and refusing apps without the storage permission: the chat room looks
     *  there for a fresh one. */
    public static class EmptyMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Without READ_EXTERNAL_STORAGE the query throws instead of returning rows, so the
            // room's handling of a refused media store gets exercised.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading the media store requires READ_EXTERNAL_STORAGE");
            }
            // A permitted query gets a cursor with the requested columns and no rows.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted but not kept: insert gives no uri, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A conversation in the phone's chat store, as the profile page's chat link starts it. */
    static void startConversation(int userId, String name) {
        ChatListBean conversation = new ChatListBean();
        // chatId is the peer's user id; the room opened at index 0 talks to this user.
        conversation.chatId = userId;
        conversation.name = name;
        conversation.chatBeans = new ArrayList<>();
        conversation.chatBeans.add(new ChatBean());
        // One opening line with type 2 and messageType 1, which the room lists before any other
        // message.
        conversation.chatBeans.get(0).type = 2;
        conversation.chatBeans.get(0).messageType = 1;
        conversation.chatBeans.get(0).content = "我们已经是好友了，一起来聊天吧！";
        // This replaces the whole stored list, so index 0 refers to this conversation. It is
        // stored as an ArrayList rather than the fixed-size singleton list.
        Hawk.put("chatList", new ArrayList<>(Collections.singletonList(conversation)));
    }

    private Peer bear;
    private Activity chat;

    /** User 1 opens the conversation with user 4 that the profile page started. */
    @Before
    public void openChat() throws Exception {
        // Registering under "media", the authority of media store uris, sends the room's queries
        // to EmptyMediaStore.
        Robolectric.buildContentProvider(EmptyMediaStore.class).create("media");
        // Any source reports a 2000 ms duration with no preparation delay, so recorded voice has a
        // known length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        signIn("13800000001");
        startConversation(4, "快乐的小熊");
        bear = new Peer("4");
        // The count is read before opening, so the wait below is for this room's profile request.
        int profiles = server.served(ChatTest.PROFILE);
        chat = open(ChatRoomActivity.class, new Intent(app(), ChatRoomActivity.class).putExtra("index", 0));
        waitForAnswer(ChatTest.PROFILE, profiles);
    }

    private View lastRow() {
        ListView list = chat.findViewById(R.id.list_view);
        // This builds a new row view for the last adapter position instead of reading a laid-out
        // child, so it works whether or not the list has been measured.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, the point 10,10 lies inside the view, and there
        // is no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void picturesAndVoiceAreUploadedAndSentAsSuch() throws Exception {
        click(chat, R.id.layout_add);
        // The first option of the add panel picks photos.
        click(chat, R.id.layout_bottom_0);
        pickPhotos(chat, "photo.jpg");
        // The uploaded file is later compared with these bytes.
        byte[] bytes = "photo.jpg".getBytes("UTF-8");
        JsonObject picture = bear.next();
        // Protocol 5 carries a picture, with its uploaded URL as the message.
        assertEquals("5", picture.get("Protocol").getAsString());
        String url = picture.getAsJsonObject("Body").get("message").getAsString();
        assertTrue(url, url.startsWith(AllUrl.HOST + "Upload/Chat/") && url.endsWith("/photo.jpg"));
        assertArrayEquals(bytes, download(url));
        // Pending main-thread work runs here so the sent picture's row is in the adapter before
        // lastRow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastRow().findViewById(R.id.iv_pic) != null);

        // layout_left switches input to voice, which must show the hold-to-talk area.
        click(chat, R.id.layout_left);
        View voice = chat.findViewById(R.id.layout_voice);
        assertTrue(voice.isShown());
        touch(voice, MotionEvent.ACTION_DOWN);
        // Two seconds pass on the main looper between press and release; this is the length of the
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(voice, MotionEvent.ACTION_UP);
        JsonObject audio = bear.next();
        // Protocol 7 is voice, and its message is "length,url", for example
        // 2,<HOST>Upload/Chat/abc/voice_123.amr.
        assertEquals("7", audio.get("Protocol").getAsString());
        String message = audio.getAsJsonObject("Body").get("message").getAsString();
        // Dots in HOST are escaped so that they match only dots in the regular expression.
        assertTrue(message, message.matches("2," + AllUrl.HOST.replace(".", "\\.") + "Upload/Chat/\\w+/voice_\\d+\\.amr"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastRow().findViewById(R.id.layout_audio) != null);
        bear.stop();
    }

    @Test
    public void aVideoMessagePlaysInThePlayer() throws Exception {
        String video = AllUrl.HOST + "Upload/Chat/clip.mp4";
        // Protocol 6 sends a video link. The adapter count reaches three once the video lands.
        bear.send("1", "6", video);
        waitFor("video message", () -> ((ListView) chat.findViewById(R.id.list_view)).getAdapter().getCount() == 3);
        // The video row shows a picture view, and clicking it opens the player.
        lastRow().findViewById(R.id.iv_pic).performClick();
        Activity player = next("player");
        assertTrue(player instanceof JZPlayerActivity);
        assertEquals("播放视频", text(player, R.id.tv_nav));
        VideoView view = player.findViewById(R.id.video_view);
        // The VideoView must be given the exact URL from the message and must be playing.
        assertEquals(video, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        bear.stop();
    }

    @Test
    public void aVoiceMessageWhoseLengthWasNotFoundIsListed() throws Exception {
        // The length before the comma is empty. The row must still be built with its audio layout.
        bear.send("1", "7", "," + AllUrl.HOST + "Upload/Chat/voice.amr");
        waitFor("voice message", () -> ((ListView) chat.findViewById(R.id.list_view)).getAdapter().getCount() == 3);
        assertTrue(lastRow().findViewById(R.id.layout_audio) != null);
        bear.stop();
    }
}
