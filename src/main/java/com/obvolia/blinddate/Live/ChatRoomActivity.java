/*
 * Runs a one-to-one chat screen. It loads the stored conversation list from Hawk, opens the entry
 * at the intent's "index", shows that entry's messages in a ListView through the inner adapter,
 * and exchanges messages with the partner over a JfSocketSdk connection opened by initService.
 * Text goes to the socket at once. Pictures, videos and voice clips are first posted as multipart
 * uploads with OkHttp, and are only sent once the server answers with code 311 and a folder path.
 * Incoming frames are parsed with Gson, turned from a protocol string into a message kind,
 * appended by saveReceiveChatDatas and written back to Hawk. Every path reads and changes the
 * shared fields chatListBeans, myIndex and listBean, so these must keep pointing at the same
 * stored conversation.
 */
package com.obvolia.blinddate.Live;

import com.obvolia.blinddate.Utils.AllUrl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ilike.voicerecorder.utils.PathUtil;
import com.ilike.voicerecorder.widget.VoiceRecorderView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;
import com.rckj.rcsocket.JfSocketEvent;
import com.rckj.rcsocket.JfSocketSdk;
import com.obvolia.blinddate.Bean.BarrageInfobean;
import com.obvolia.blinddate.Bean.LiveWoShouReciviceBean;
import com.obvolia.blinddate.Bean.ReceiveChatMessageBean;
import com.obvolia.blinddate.Bean.ReceiveMessage;
import com.obvolia.blinddate.Bean.ReceiveOfflineChatMessageBean;
import com.obvolia.blinddate.Live.Bean.ChatBean;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Mine.Bean.UserInfoAllBean;
import com.obvolia.blinddate.Mine.HandSendBean;
import com.obvolia.blinddate.Mine.HandSocketBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity receives the socket callbacks through JfSocketEvent and
 * handles clicks for the back button, send button and the two bottom-menu entries in onClick.
 */
public class ChatRoomActivity extends BaseActivity implements JfSocketEvent, View.OnClickListener {
    /**
     * Starts with zero permits. initService waits on it for at most three seconds after starting
     * the connection. OnHandShake, sendMessage, sendOfflineMessage and the back button each
     * release one permit, so permits can pile up and a later wait may end at once.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);
    /**
     * Null means there is no connection. Every stop sets it back to null, so initService can build
     * a new one and the senders skip sending.
     */
    private JfSocketSdk jfSockSDK;
    /**
     * One player is shared by all voice bubbles. playerAudioUrl resets it before each clip, so
     * starting a clip ends the one that was playing.
     */
    private MediaPlayer mediaPlayer;
    private ListView listView;
    private ChatRoomListViewAdapt adapt;
    /**
     * Position of the open conversation inside chatListBeans. saveReceiveChatDatas recomputes it,
     * because a new conversation from another sender is inserted at index 0 and shifts every later
     * entry.
     */
    private int myIndex;//当前列表位置
    /**
     * The open conversation. The adapter is built on its chatBeans list, so rows appended to that
     * list show up after notifyDataSetChanged.
     */
    private ChatListBean listBean;
    /**
     * The user's own profile, filled in later by loadUserInfoDatas. Until then every sender falls
     * back to an empty head URL and the default name.
     */
    private UserInfoAllBean userInfoBean;
    private RelativeLayout layout_add, layout_send;
    private LinearLayout layout_more;
    private boolean isShowBottom = false;//底部菜单是否显示

    /**
     * Set by onClick before the picker opens and read in onActivityResult: 0 sends the file to the
     * picture upload, 1 to the video upload, and any other value to the audio upload.
     */
    private int fileType = -1;//上传文件类型
    /**
     * A nonzero value tells updateSendChatDatas that upLoadRecorderDatas already added the row
     * with the local path, so it sends without adding a second row. Only updateSendChatDatas
     * clears it, during whichever send comes next.
     */
    private int fileIndex = 0;

    private ImageView iv_pic_auto, iv_left;
    private RelativeLayout layout_bottom_input, layout_bottom_voice;

    private EditText et_comment;
    private VoiceRecorderView voice_recorder;
    /**
     * True while the bottom bar shows the hold-to-talk area instead of the text field; the left
     * button flips it.
     */
    private boolean isVoice = false;
    /**
     * The whole stored list under the Hawk key "chatList". Each save method changes it in place
     * and then writes all of it back.
     */
    private List<ChatListBean> chatListBeans;

    /**
     * Only loadIsBlackDatas sets it, and only ever to true. While it is true, sends become local
     * rows of type 3 instead of socket messages.
     */
    private boolean isBlack = false;//是否是拉黑的用户

    /**
     * Built with the default constructor while the activity is created, so it runs on the main
     * thread's looper. Code 0 expects a ReceiveMessage whose JSON has UserName, SendDate and
     * Message. Code 1 expects a LiveWoShouReciviceBean holding a JSON array. Code 3 shuts the
     * connection and closes the screen.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    ReceiveMessage receiveMessage = (ReceiveMessage) msg.obj;
                    String.valueOf(receiveMessage.getUserCount());
                    // getString throws JSONException when a key is missing; the catch below logs
                    // it and drops the message.
                    JSONObject json = new JSONObject(receiveMessage.getMessage());
                    String userName = json.getString("UserName");
                    json.getString("SendDate");
                    String message = json.getString("Message");
                    BarrageInfobean infobean = new BarrageInfobean();
                    infobean.setInfo(userName + ":" + message);
                    infobean.setHeadimage("");
                } else if (msg.what == 1) {
                    LiveWoShouReciviceBean woShouBean = (LiveWoShouReciviceBean) msg.obj;
                    String.valueOf(woShouBean.getUserCount());
                    new JSONArray(woShouBean.getMessage());
                } else if (msg.what == 3 && jfSockSDK != null) {
                    jfSockSDK.stop();
                    jfSockSDK = null;
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        chatListBeans = Hawk.get("chatList");
        myIndex = getIntent().getIntExtra("index", 0);
        listBean = chatListBeans.get(myIndex);
        // Clears the unread count of the opened conversation and stores the list again, so the
        // stored copy counts it as read from now on.
        ChatListBean b = chatListBeans.get(myIndex);
        b.unread = 0;
        chatListBeans.set(myIndex, b);
        Hawk.put("chatList", chatListBeans);

        // The player must exist before any rows are drawn, because voice rows call playerAudioUrl
        // when tapped.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        initViews();
        setUpDatas();
        // Can block the main thread for up to three seconds while waiting for the handshake
        // permit. onResume calls it again, but the guard inside returns at once while a connection
        // exists.
        initService();
        // Both requests are asynchronous. Messages sent before they answer use the default name
        // and head image, and count the partner as not blocked.
        loadUserInfoDatas();
        loadIsBlackDatas(String.valueOf(listBean.chatId));
    }

    //获取相册中的最新一张照片路径
    public static Pair<Long, String> getLatestPhoto(Context context) {
        String DATA_DIRECTORY_NAME = "Camera";
        File dcim = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/" + DATA_DIRECTORY_NAME);
        String screenshotsPath = getScreenshotsPath();
        // Folders are matched by bucket id, not by path, so both ids come from getBucketId.
        String cameraBucketId = getBucketId(dcim.toString());
        String screenBucketId = getBucketId(screenshotsPath);

        // 要查询的列
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
        // 拍照的图片们
        String camereSelection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {cameraBucketId};

        Cursor cameraCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                camereSelection,
                selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // 最新拍摄的图片
        Pair<Long, String> cameraPicture = null;
        // moveToFirst is false on an empty result, and the pair then stays null.
        if (cameraCursor.moveToFirst()) {
            cameraPicture = new Pair<>(cameraCursor.getLong(cameraCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)),
                    cameraCursor.getString(cameraCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
        }
        if (!cameraCursor.isClosed()) {
            cameraCursor.close();
        }

        // 截屏的图片们
        String screenShotsSelection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] screenShotSelectionArgs = {screenBucketId};
        Cursor screenshotsCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                screenShotsSelection,
                screenShotSelectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // 最新截屏的图片
        Pair<Long, String> screenshotPicture = null;
        if (screenshotsCursor.moveToFirst()) {
            screenshotPicture = new Pair<>(screenshotsCursor.getLong(screenshotsCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)),
                    screenshotsCursor.getString(screenshotsCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
        }

        // 回收资源
        if (!screenshotsCursor.isClosed()) {
            screenshotsCursor.close();
        }

        // 返回结果
        if (cameraPicture != null && screenshotPicture != null) {
            // The comparison is strict, so when both pictures have the same time the screenshot is
            // returned.
            return cameraPicture.first > screenshotPicture.first ? cameraPicture : screenshotPicture;
        } else {
            if (cameraPicture != null && screenshotPicture == null) {
                return cameraPicture;
            } else if (cameraPicture == null && screenshotPicture != null) {
                return screenshotPicture;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取bucketId
     */
    private static String getBucketId(String path) {
        // The result is compared with MediaStore's BUCKET_ID column, so it must be built the same
        // way as that column: the lower-cased path, Java String.hashCode, written as a decimal
        // string. A negative hash keeps its minus sign.
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /*
     * 获取截屏的路径
     * */
    public static String getScreenshotsPath() {
        String SCREENSHOTS_DIRECTORY_NAME = "Screenshots";
        File screenShots = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/" + SCREENSHOTS_DIRECTORY_NAME);
        // Uses DCIM/Screenshots when that folder exists. Otherwise it returns the
        // Pictures/Screenshots path without checking whether that folder exists.
        if (!screenShots.exists()) {
            screenShots = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + SCREENSHOTS_DIRECTORY_NAME);
        }

        return screenShots.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * prepare runs synchronously on the calling thread, so the tap that starts a clip waits until
     * the source is ready. After start, isPlaying is set to 1 only on the row at position and the
     * adapter redraws, which shows the playing icon. On IOException the flags stay as they were.
     */
    private void playerAudioUrl(String url, int position) {
        if (url != null) {
            Log.i("i", "播放" + url);
            // A player that is started or completed cannot take a new data source, so it must be
            // reset first.
            mediaPlayer.reset();
            try {
                Uri myUri = Uri.parse(url);
                mediaPlayer.setDataSource(this, myUri);
                mediaPlayer.prepare();
                mediaPlayer.start();

                // Clears any earlier playing flag, so at most one row shows the playing icon.
                for (int i = 0; i < listBean.chatBeans.size(); i++) {
                    ChatBean b = listBean.chatBeans.get(i);
                    if (b.isPlaying == 1) {
                        b.isPlaying = 0;
                        listBean.chatBeans.set(i, b);
                    }
                }

                ChatBean b = listBean.chatBeans.get(position);
                b.isPlaying = 1;
                listBean.chatBeans.set(position, b);
                adapt.notifyDataSetChanged();
                // When the clip ends, the listener clears the flag of the row that started it.
                // Position is captured here, so a row inserted above it during playback would
                // shift which message gets cleared.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ChatBean b = listBean.chatBeans.get(position);
                        b.isPlaying = 0;
                        listBean.chatBeans.set(position, b);
                        adapt.notifyDataSetChanged();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Request code for Matisse results. onActivityResult only logs what is picked under this code.
     */
    private final static int REQUEST_CODE_CHOOSE = 23;

    /**
     * The parameter is a PictureMimeType value and hides the field of the same name. The caller
     * must set the field first, because onActivityResult routes the result by it. The picker
     * allows one item, compresses it, offers the camera, limits recorded video to 10 seconds and
     * answers under CHOOSE_REQUEST.
     */
    private void openVideo(int fileType) {
        PictureSelector.create(this).openGallery(fileType)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(com.luck.picture.lib.config.PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .recordVideoSecond(10)
                .forResult(com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Picture send. The row holding the local path is added before uploading, so it shows at once
     * through Glide. When the server answers 311, updateSendChatDatas sends the server URL with
     * protocol "5". Because fileIndex is nonzero it adds no second row, so the local row keeps its
     * local path. With an empty chat, fileIndex is 0 and a second row with the URL is added.
     */
    public void upLoadRecorderDatas(String imagePath) {
        fileIndex = listBean.chatBeans.size();
        // A blocked partner gets a placeholder row. The upload still runs, but on success the
        // !isBlack check below stops the send.
        if (isBlack) {
            sendBlackMessage(2);
        } else {
            saveSendChatDatas(1, 2, imagePath, getCurrentTime(), userInfoBean == null ? null : userInfoBean.NickName, userInfoBean == null ? null : userInfoBean.HeadImageUrl);
            adapt.notifyDataSetChanged();
        }

        // Each upload builds its own client with a 10 MB response cache in the external cache
        // directory, a 15 s connect timeout and 20 s write and read timeouts.
        final File cacheDir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(imagePath);
        Log.i("i", "文件名：" + file.getName());
        // The server reads the form field "fileInput", and the file name sent here is reused below
        // to build the stored URL.
        builder.addFormDataPart("fileInput", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));

        RequestBody requestBody = builder.build();
        // token is inherited from the base activity and goes in as a bearer header.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/os/UploadImage")
                .post(requestBody)
                .build();

        // OkHttp calls back on its own worker thread, so list and UI changes go through
        // runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads the whole body and can be read only once.
                final String remsg = response.body().string();
                try {
                    JSONObject json = new JSONObject(remsg);
                    int code = json.optInt("code");
                    final String msg = json.optString("message");

                    String data = json.optString("data");
                    Log.i("--------", String.valueOf(json));
                    // 311 is this server's success code for uploads, and "data" holds the folder.
                    // With "data" equal to "files/img" and a file named "a.jpg", the message
                    // content becomes HOST + "files/img/a.jpg".
                    if (code == 311) {
                        final String imageUrl = data + "/" + file.getName();
                        Log.i("i", imageUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = AllUrl.HOST + imageUrl;
                                if (!isBlack) {
                                    updateSendChatDatas(1, 2, url, "5");
                                }
                            }
                        });
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Voice send, used for recorded clips and for audio picked when fileType is neither 0 nor 1.
     * No row is added before the upload. On 311 the content becomes "seconds,url". A 7-second clip
     * gives "7," followed by the full URL, sent with protocol "7". The adapter's audio rows split
     * on that comma.
     */
    public void upLoadAudioDatas(String path) {
        final File cacheDir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(path);

        Log.i("i", "文件名：" + file.getName() + path);
        builder.addFormDataPart("fileInput", file.getName(), RequestBody.create(MediaType.parse("mp3"), file));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/os/UploadFile")
                .post(requestBody)
                .build();
        Log.i("i", "文件名：" + AllUrl.HOST + "api/App_UserInfo/UploadFile");
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String remsg = response.body().string();
                try {
                    JSONObject json = new JSONObject(remsg);
                    int code = json.optInt("code");
                    final String msg = json.optString("message");

                    String data = json.optString("data");
                    Log.i("--------", String.valueOf(json));
                    if (code == 311) {
                        final String imageUrl = data + "/" + file.getName();
                        Log.i("i", imageUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = AllUrl.HOST + imageUrl;
                                // The duration is read from the local file on the main thread. If
                                // reading fails the content becomes ",url", and the audio rows
                                // then skip the label and width because the first part is empty.
                                String time = getAudioUrlDuration(path) + "," + url;
                                if (isBlack) {
                                    sendBlackMessage(4);
                                } else {
                                    updateSendChatDatas(1, 4, time, "7");
                                }
                            }
                        });
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the file in a separate player, prepares it and returns the duration in whole seconds.
     * Integer division drops the fraction, so 7900 ms gives "7". A null path or an IOException
     * gives "". The finally block releases the player on every path.
     */
    private String getAudioUrlDuration(String url) {
        if (url != null) {
            Log.i("i", "播放" + url);
            MediaPlayer player = new MediaPlayer();// its own player: a voice that plays goes on
            try {
                Uri myUri = Uri.parse(url);
                player.setDataSource(this, myUri);
                player.prepare();

                return String.valueOf(player.getDuration() / 1000);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                player.release();
            }
        }
        return "";
    }

    /**
     * Video send, following the same steps as the other uploads. No row is added beforehand, and
     * on 311 the plain URL is sent with protocol "6" and shown as messageType 3.
     */
    public void upLoadVideoRecorderDatas(String path) {
        final File cacheDir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(path);

        Log.i("i", "文件名：" + file.getName() + path);
        builder.addFormDataPart("fileInput", file.getName(), RequestBody.create(MediaType.parse("mp4"), file));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/os/UploadFile")
                .post(requestBody)
                .build();
        Log.i("i", "文件名：" + AllUrl.HOST + "api/App_UserInfo/UploadFile");
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String remsg = response.body().string();
                try {
                    JSONObject json = new JSONObject(remsg);
                    int code = json.optInt("code");
                    final String msg = json.optString("message");

                    String data = json.optString("data");
                    Log.i("--------", String.valueOf(json));
                    if (code == 311) {
                        final String imageUrl = data + "/" + file.getName();
                        Log.i("i", imageUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = AllUrl.HOST + imageUrl;
                                if (isBlack) {
                                    sendBlackMessage(3);
                                } else {
                                    updateSendChatDatas(1, 3, url, "6");
                                }
                            }
                        });
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected.toString());
        } else if (resultCode == RESULT_OK && requestCode == com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST) {

            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = localMedias.get(0);
            if (fileType == 0) {
                upLoadRecorderDatas(media.getPath());
            } else if (fileType == 1) {
                upLoadVideoRecorderDatas(media.getPath());
            } else {
                upLoadAudioDatas(media.getPath());
            }
        }
    }

    //页面刷新用户详情数据
    private void loadUserInfoDatas() {
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        Log.i("i", AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData");
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData")
                .post(RequestBody.create(JSON, ""))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                } else {
                    String string = null;
                    JSONObject json = null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        json = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", string);
                    int code = json.optInt("code");
                    final String msg = json.optString("message");
                    if (code == 200) {
                        Log.i("i", String.valueOf(json));
                        // optJSONArray gives null when "rows" is absent.
                        JSONArray array = json.optJSONArray("rows");
                        if (array.length() > 0) {
                            try {
                                JSONObject obj = array.getJSONObject(0);
                                Gson gson = new Gson();
                                userInfoBean = gson.fromJson(obj.toString(), UserInfoAllBean.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setUpDatas();
                                    }
                                });
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    //判断是否被拉黑
    private void loadIsBlackDatas(String chatId) {
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", chatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/Friends_Relationship/GetIsBlack");
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/Friends_Relationship/GetIsBlack")
                .post(RequestBody.create(JSON, String.valueOf(obj)))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                } else {
                    String string = null;
                    JSONObject json = null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        json = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", string);
                    int code = json.optInt("code");
                    final String msg = json.optString("message");
                    if (code == 311) {
                        boolean status = json.optBoolean("status");
                        if (status) {
                            isBlack = status;
                        }
                        Log.i("i", String.valueOf(json));
                    } else if (code == 400) {
                        boolean status = json.optBoolean("status");
                        if (status) {
                            isBlack = status;
                        }
                        Log.i("i", String.valueOf(json));
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Creates the chat/voice folders before the recorder needs them, then sets the layout. Every
     * findViewById below depends on setContentView having run first.
     */
    private void initViews() {
        PathUtil.getInstance().createDirs("chat", "voice", this);
        setContentView(R.layout.activity_chat_room);
        iv_pic_auto = findViewById(R.id.iv_pic_auto);
        // The thumbnail is shown only by showLastPic, which returns early when getLatestPhoto
        // finds no photo. A tap uploads that newest picture as a picture message and hides the
        // thumbnail.
        iv_pic_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pair<Long, String> p = getLatestPhoto(ChatRoomActivity.this);
                Log.e("aa", p.first.toString());
                Log.e("aa", p.second.toString());
                upLoadRecorderDatas(p.second.toString());
                iv_pic_auto.setVisibility(View.GONE);
            }
        });
        TextView tv_nav = findViewById(R.id.tv_nav);
        // The toolbar shows the name of the opened conversation.
        tv_nav.setText(String.valueOf(listBean.name));
        layout_more = findViewById(R.id.layout_more);
        layout_add = findViewById(R.id.layout_add);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBottomView();
            }
        });
        iv_left = findViewById(R.id.iv_left);
        layout_bottom_input = findViewById(R.id.layout_input);
        layout_bottom_voice = findViewById(R.id.layout_voice);
        RelativeLayout layout_left = findViewById(R.id.layout_left);
        // Switches between the text field and the hold-to-talk area and changes the left icon to
        // match.
        layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVoice = !isVoice;
                if (isVoice) {
                    iv_left.setImageResource(R.mipmap.chat_bottom_voice);
                    layout_bottom_input.setVisibility(View.GONE);
                    layout_bottom_voice.setVisibility(View.VISIBLE);
                } else {
                    iv_left.setImageResource(R.mipmap.chat_bottom_input);
                    layout_bottom_input.setVisibility(View.VISIBLE);
                    layout_bottom_voice.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout layout_bottom_0 = findViewById(R.id.layout_bottom_0);
        RelativeLayout layout_bottom_1 = findViewById(R.id.layout_bottom_1);
        layout_bottom_0.setOnClickListener(this);
        layout_bottom_1.setOnClickListener(this);

        voice_recorder = findViewById(R.id.voice_recorder);
        voice_recorder.setShowMoveUpToCancelHint("松开手指，取消发送");
        voice_recorder.setShowReleaseToCancelHint("手指上滑，取消发送");
        // Every touch on the voice area goes to the recorder, and its return value tells the view
        // whether the event was used. The reported length is only logged; upLoadAudioDatas
        // measures the file again.
        layout_bottom_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return voice_recorder.onPressToSpeakBtnTouch(v, event, new VoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        //發送語音消息
                        Log.i("i", "voiceFilePath" + voiceFilePath + "  time = " + voiceTimeLength);
                        upLoadAudioDatas(voiceFilePath);
                    }
                });
            }
        });
        listView = findViewById(R.id.list_view);
        // The header is added before setAdapter runs in setUpDatas. It takes ListView position 0,
        // while the adapter's positions start at the first message.
        View headerView = LayoutInflater.from(this).inflate(R.layout.chat_header_view, null);
        listView.addHeaderView(headerView);
        // Kept as a final local so the text watcher can capture it; the field with the same name
        // is not assigned.
        final RelativeLayout layout_send = findViewById(R.id.layout_send);
        layout_send.setOnClickListener(this);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        ImageView iv_book_add = findViewById(R.id.iv_book_add);
        iv_book_add.setOnClickListener(this);
        et_comment = findViewById(R.id.et_comment);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the field holds text, the send button replaces the add button; when it is
                // empty, the add button comes back.
                if (String.valueOf(et_comment.getText()).length() > 0) {
                    layout_send.setVisibility(View.VISIBLE);
                    layout_add.setVisibility(View.GONE);
                } else {
                    layout_send.setVisibility(View.GONE);
                    layout_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action takes the same path as the send button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessageDatas();
                    return true;
                }
                return false;
            }
        });
    }

    //菜单页面是否弹出
    private void refreshBottomView() {
        isShowBottom = !isShowBottom;
        if (isShowBottom) {
            layout_more.setVisibility(View.VISIBLE);
        } else {
            layout_more.setVisibility(View.GONE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showLastPic();
        }
    }

    /**
     * Empty input only shows a toast. Otherwise the field is cleared before sending. A blocked
     * partner gets a placeholder row; anyone else gets a text message, protocol "0" and
     * messageType 1.
     */
    private void sendMessageDatas() {
        String s = String.valueOf(et_comment.getText());
        if (s.length() > 0) {
            et_comment.setText("");
            if (isBlack) {
                sendBlackMessage(1);
            } else {
                updateSendChatDatas(1, 1, s, "0");
            }
        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        }
    }

    //发送拉黑时的刷新
    private void sendBlackMessage(int messageType) {
        String url = userInfoBean == null || userInfoBean.HeadImageUrl == null ? "" : userInfoBean.HeadImageUrl;
        String name = userInfoBean == null || userInfoBean.NickName == null ? "用户" : userInfoBean.NickName;
        saveSendChatDatas(3, messageType, "", getCurrentTime(),
                name, url);
        adapt.notifyDataSetChanged();
    }

    //发送消息并保存
    private void updateSendChatDatas(int type, int messageType, String title, String protocol) {
        HandSendBean.SendMessageBodyBean bean = new HandSendBean.SendMessageBodyBean();
        if (userInfoBean == null || userInfoBean.HeadImageUrl == null) {
            bean.headUrl = "";
        } else {
            bean.headUrl = userInfoBean.HeadImageUrl;
        }
        bean.time = getCurrentTime();
        if (userInfoBean == null || userInfoBean.NickName == null) {
            bean.name = "用户";
        } else {
            bean.name = userInfoBean.NickName;
        }
        bean.message = title;
        sendMessage(bean, protocol);
        if (fileIndex == 0) {
            saveSendChatDatas(type, messageType, title, bean.time, bean.name, bean.headUrl);
            adapt.notifyDataSetChanged();
        } else {
            fileIndex = 0;
        }
    }

    //消息保存和更新数据库
    private void saveSendChatDatas(int type, int messageType, String title, String time, String userName, String headUrl) {
        ChatListBean b = chatListBeans.get(myIndex);
        b.title = title;
        b.time = time;
        ChatBean bean = new ChatBean();
        bean.type = type;
        bean.messageType = messageType;
        bean.headUrl = headUrl;
        bean.content = title;
        bean.time = time;
        bean.isPlaying = 0;
        bean.userName = userName;
        b.chatBeans.add(bean);
        chatListBeans.set(myIndex, b);
        Hawk.put("chatList", chatListBeans);
        listBean = b;
    }

    //首次加载列表数据
    private void setUpDatas() {
        adapt = new ChatRoomListViewAdapt(listBean.chatBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
        listView.setSelection(listBean.chatBeans.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // The back button stops and releases the player and stops the connection before
                // finishing. It also releases a permit, so any wait in initService ends.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                if (jfSockSDK != null) {
                    jfSockSDK.stop();
                    jfSockSDK = null;
                }
                mLoginSemphore.release();
                finish();
                break;
            case R.id.layout_bottom_0://图片
                // fileType is set before the picker opens, because onActivityResult reads it to
                // choose the upload. Closing the menu at the same time also hides the thumbnail.
                fileType = 0;
                openVideo(PictureMimeType.ofImage());
                refreshBottomView();
                break;
            case R.id.layout_bottom_1://视频
                fileType = 1;
                openVideo(PictureMimeType.ofVideo());
                refreshBottomView();
                break;
            case R.id.layout_send://发送消息按钮
                sendMessageDatas();
                // sendMessageDatas has already cleared the field when it sent, so clearing it
                // again only matters after the empty-input toast.
                et_comment.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initService();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("BRG", "没有权限");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            showLastPic();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //requestCode即所声明的权限获取码，在requestPermissions时传入
        if (requestCode == 100) {
            //获取到权限后显示最新照片
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLastPic();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Loads the newest photo into the thumbnail. The thumbnail stays visible only while the menu
     * is open and the photo changed at most 60 seconds ago. Both times are in seconds. At now =
     * 1000, a photo at 950 (50 s old) shows and one at 930 (70 s old) stays hidden. Glide loads
     * the file even when the view ends up hidden.
     */
    private void showLastPic() {
        Pair<Long, String> p = getLatestPhoto(this);
        if (p == null) {
            return;
        }
        Log.e("aa", p.second.toString());
        File file = new File(p.second.toString());
        Glide.with(ChatRoomActivity.this).load(file).into(iv_pic_auto);
        Long time = System.currentTimeMillis() / 1000;
        Log.e("时间--照片aa", p.first.toString());
        Log.e("时间--当前aa", time.toString());
        if ((time - p.first > 60) || (!isShowBottom)) {
            iv_pic_auto.setVisibility(View.GONE);
        } else {
            iv_pic_auto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Starts the connection to AllUrl.LiveService and AllUrl.LiveHost. When start reports success,
     * the SDK is set to a 50,000-byte message limit, a check every 5 seconds with 2 attempts, and
     * no-delay sending. The instance is stored before start, so it stays set whatever start
     * returns, and later calls stop at the guard.
     */
    private void initService() {
        if (jfSockSDK != null) {//已连接: onCreate 与 onResume 都会调用
            return;
        }
        jfSockSDK = new JfSocketSdk(this);
        boolean ret = jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost, true);

        if (ret) {
            android.util.Log.i("live", "开始连接聊天室服务器");
            jfSockSDK.SetMaxMessageSize(50 * 1000); //50k
            jfSockSDK.SetDetectInterval(5 * 1000); //5s
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);
            try {
                // The result of tryAcquire is not checked, so the caller continues after at most
                // three seconds, whether or not a permit came.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("i", "消息onDestroy");
        mediaPlayer.release();
        if (jfSockSDK != null) {// left by the system back key (the back arrow stops it itself)
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        finish();
    }

    /**
     * Returns quietly when there is no connection. Otherwise it wraps the body in a HandSendBean
     * addressed from uid to the partner's chatId with MessageType "0" and the given protocol. It
     * sends the JSON as bytes in Android's default charset, UTF-8, which OnReceive uses to decode.
     */
    private void sendMessage(HandSendBean.SendMessageBodyBean bodyBean, String ProtocolId) {
        if (jfSockSDK == null) {
            return;
        }
        HandSendBean.AuthBean auth = new HandSendBean.AuthBean();
        auth.Password = "YOUR_SOCKET_PASSWORD";
        HandSendBean.DataBean dataBean = new HandSendBean.DataBean();
        dataBean.Body = bodyBean;
        // uid is inherited from the base activity and identifies this user on the socket.
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.ReceiveUserId = String.valueOf(listBean.chatId);
        dataBean.Protocol = ProtocolId;
        dataBean.MessageType = "0";

        Log.i("i", "消息SendUserId" + String.valueOf(uid));
        Log.i("i", "消息ReceiveUserId" + String.valueOf(listBean.chatId));
        String msg = "";
        HandSendBean sendBean = new HandSendBean();
        sendBean.Data = dataBean;
        sendBean.Auth = auth;
        msg = GsonUtil.BeanToJson(sendBean);
        android.util.Log.i("live", "发送消息" + msg);
        jfSockSDK.send(msg.getBytes());
        mLoginSemphore.release();
    }

    @Override
    public boolean OnConnect(long connId) {
        return true;
    }

    @Override
    public boolean OnHandShake(long connId) {
        android.util.Log.i("live", "OnHandShake");

        Message message = new Message();
        message.what = 0;
        message.obj = "  握手：" + connId;
        HandSocketBean.AuthBean auth = new HandSocketBean.AuthBean();
        auth.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.MessageType = "1";

        String msg = "";
        HandSocketBean sendBean = new HandSocketBean();
        sendBean.Data = dataBean;
        sendBean.Auth = auth;
        msg = GsonUtil.BeanToJson(sendBean);
        android.util.Log.i("live", "握手消息" + msg);
        // The field is read once into a local, so a stop on another thread between the null check
        // and the send cannot leave a null reference.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            return true;
        }
        sdk.send(msg.getBytes());
        mLoginSemphore.release();
        timer.schedule(task, 1000);
        return true;
    }
    /**
     * The timer runs task on its own background thread. The task cancels the timer after its one
     * run.
     */
    Timer     timer = new Timer();//实例化Timer类
    TimerTask task  = new TimerTask() {
        public void run() {

            sendOfflineMessage();
            timer.cancel();
        }
    };

    //请求离线消息
    private void sendOfflineMessage() {
        Log.i("i", "发送离线消息申请ReceiveUserId" + String.valueOf(listBean.chatId));
        HandSocketBean.AuthBean auth = new HandSocketBean.AuthBean();
        auth.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.ReceiveUserId = String.valueOf(listBean.chatId);
        dataBean.MessageType = "3";

        String msg = "";
        HandSocketBean sendBean = new HandSocketBean();
        sendBean.Data = dataBean;
        sendBean.Auth = auth;
        msg = GsonUtil.BeanToJson(sendBean);
        android.util.Log.i("live", "离线消息" + msg);
        JfSocketSdk sdk = jfSockSDK;
        if (sdk != null) {// null once the screen is left
            sdk.send(msg.getBytes());
        }
        mLoginSemphore.release();
    }

    @Override
    public boolean OnReceive(long connId, byte[] bytes, int len) {
        // Decodes the whole array as UTF-8; len is not used.
        String str = new String(bytes, StandardCharsets.UTF_8);
        android.util.Log.i("test", "收到的消息" + str);
        ReceiveChatMessageBean receiveChatMessageBean = GsonUtil.GsonToBean(str, ReceiveChatMessageBean.class);

        // A frame with a Protocol is one live message. A frame without one is an offline batch
        // whose Data.Body is a list of JSON strings.
        if (receiveChatMessageBean.Protocol != null) {
            android.util.Log.i("test", "收到的正常消息" + str);
            // The list is changed only on the main thread, so the adapter never sees it change
            // during a layout pass.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateReceiveChatDatas(receiveChatMessageBean);
                }
            });
        } else {
            android.util.Log.i("test", "收到的离线消息" + str);
            ReceiveOfflineChatMessageBean chatMessageBean = GsonUtil.GsonToBean(str, ReceiveOfflineChatMessageBean.class);
            // Frames whose Body is missing or empty, such as handshake replies with nothing
            // pending, are ignored.
            if (chatMessageBean.Data.Body != null && chatMessageBean.Data.Body.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < chatMessageBean.Data.Body.size(); i++) {
                            // Each batch entry is itself a JSON string and is parsed a second time
                            // into MessageBodyBean.
                            ReceiveOfflineChatMessageBean.MessageBodyBean messageBodyBean = GsonUtil.GsonToBean(chatMessageBean.Data.Body.get(i), ReceiveOfflineChatMessageBean.MessageBodyBean.class);
                            Log.i("i", "消息"+messageBodyBean.Body.message);
                            // Same mapping as updateReceiveChatDatas: "0" becomes text, "5"
                            // picture, "6" video, and any other protocol is stored as voice.
                            if (messageBodyBean.Protocol.equals("0")) {
                                saveReceiveChatDatas(messageBodyBean.SendUserId, messageBodyBean.Body.message, 2, 1, messageBodyBean.Body.time, messageBodyBean.Body.name,
                                        messageBodyBean.Body.headUrl);
                            } else if (messageBodyBean.Protocol.equals("5")) {
                                saveReceiveChatDatas(messageBodyBean.SendUserId, messageBodyBean.Body.message, 2, 2, messageBodyBean.Body.time, messageBodyBean.Body.name,
                                        messageBodyBean.Body.headUrl);
                            } else if (messageBodyBean.Protocol.equals("6")) {
                                saveReceiveChatDatas(messageBodyBean.SendUserId, messageBodyBean.Body.message, 2, 3, messageBodyBean.Body.time, messageBodyBean.Body.name,
                                        messageBodyBean.Body.headUrl);
                            } else {
                                saveReceiveChatDatas(messageBodyBean.SendUserId, messageBodyBean.Body.message, 2, 4, messageBodyBean.Body.time, messageBodyBean.Body.name,
                                        messageBodyBean.Body.headUrl);
                            }
                            adapt.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * Turns the protocol into a messageType and stores the message as a row from the other side
     * (type 2). For example, "6" becomes messageType 3, which the adapter draws as OtherVideo.
     * Protocols other than "0", "5" and "6" are stored as voice.
     */
    private void updateReceiveChatDatas(ReceiveChatMessageBean chatMessageBean) {
        if (chatMessageBean.Protocol.equals("0")) {
            saveReceiveChatDatas(chatMessageBean.SendUserId, chatMessageBean.Body.message, 2, 1, chatMessageBean.Body.time, chatMessageBean.Body.name,
                    chatMessageBean.Body.headUrl);
        } else if (chatMessageBean.Protocol.equals("5")) {
            saveReceiveChatDatas(chatMessageBean.SendUserId, chatMessageBean.Body.message, 2, 2, chatMessageBean.Body.time, chatMessageBean.Body.name,
                    chatMessageBean.Body.headUrl);
        } else if (chatMessageBean.Protocol.equals("6")) {
            saveReceiveChatDatas(chatMessageBean.SendUserId, chatMessageBean.Body.message, 2, 3, chatMessageBean.Body.time, chatMessageBean.Body.name,
                    chatMessageBean.Body.headUrl);
        } else {
            saveReceiveChatDatas(chatMessageBean.SendUserId, chatMessageBean.Body.message, 2, 4, chatMessageBean.Body.time, chatMessageBean.Body.name,
                    chatMessageBean.Body.headUrl);
        }
        adapt.notifyDataSetChanged();
    }

    //消息保存和更新数据库
    private void saveReceiveChatDatas(String userId, String title, int type, int messageType, String time, String name, String headUrl) {
        int index = -1;
        for (int i = 0; i < chatListBeans.size(); i++) {
            // The loop does not stop at the first match, so with duplicate chatIds the last one
            // wins.
            if (chatListBeans.get(i).chatId == Integer.valueOf(userId)) {
                index = i;
            }
        }
        if (index == -1) {
            ChatListBean b = new ChatListBean();
            b.chatId = Integer.valueOf(userId);
            b.headUrl = headUrl;
            b.name = name;
            b.time = time;
            b.title = title;
            b.chatBeans = new ArrayList<>();
            ChatBean bean = new ChatBean();
            bean.type = type;
            bean.headUrl = headUrl;
            bean.content = title;
            bean.time = time;
            bean.userName = name;
            bean.isPlaying = 0;
            bean.messageType = messageType;
            b.chatBeans.add(0, bean);
            // Inserting at index 0 moves every existing conversation down by one, which is why
            // myIndex is recomputed below.
            chatListBeans.add(0, b);
            Log.i("i", "添加消息" + title);
        } else {
            ChatListBean b = chatListBeans.get(index);
            b.headUrl = headUrl;
            b.title = title;
            b.time = time;
            b.name = name;
            ChatBean bean = new ChatBean();
            bean.type = type;
            bean.headUrl = headUrl;
            bean.content = title;
            bean.time = time;
            bean.userName = name;
            bean.isPlaying = 0;
            bean.messageType = messageType;
            b.chatBeans.add(bean);
            chatListBeans.set(index, b);
            Log.i("i", "更新消息" + title + String.valueOf(index));
        }

        // Finds the open conversation again by its chatId. If the open chat was at index 2 and a
        // new sender is inserted, it moves to 3 and myIndex becomes 3.
        for (int i = 0; i < chatListBeans.size(); i++) {
            ChatListBean b = chatListBeans.get(i);
            if (listBean.chatId == b.chatId) {
                myIndex = i;
            }
        }
        // Entries are changed in place, so this returns the same object the adapter already holds.
        listBean = chatListBeans.get(myIndex);
        Hawk.put("chatList", chatListBeans);
    }

    @Override
    public boolean OnPrepareConnect(long connId) {
        return true;
    }

    @Override
    public boolean OnClose(long connId, int operation, int errorCode) {
        android.util.Log.i("i", "socket报错----" + String.valueOf(errorCode));
        return false;
    }

    @Override
    public boolean OnSend(long connId, byte[] bytes, int len) {
        return false;
    }

    //adapt
    class ChatRoomListViewAdapt extends BaseAdapter {
        /**
         * Values 0 to 8. ListView requires every view type to be smaller than getViewTypeCount,
         * and it recycles a row only into the same type, so the tag casts below stay valid.
         */
        private final int My = 0;
        private final int Other = 1;
        private final int MyPic = 2;
        private final int OtherPic = 3;
        private final int MyVideo = 4;
        private final int OtherVideo = 5;
        private final int MyAudio = 6;
        private final int OtherAudio = 7;
        private final int Black = 8;
        private List<ChatBean> list = null;

        /**
         * Keeps a reference to the conversation's chatBeans, not a copy, so rows appended by the
         * save methods appear after notifyDataSetChanged.
         */
        public ChatRoomListViewAdapt(List<ChatBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return.
            return 9;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: type 1 with messageType 3 gives MyVideo (4); type 3 gives Black whatever
            // its messageType.
            ChatBean b = list.get(position);
            if (b.type == 1) {
                if (b.messageType == 1) {
                    return My;
                } else if (b.messageType == 2) {
                    return MyPic;
                } else if (b.messageType == 3) {
                    return MyVideo;
                } else {
                    return MyAudio;
                }
            } else if (b.type == 2) {
                if (b.messageType == 1) {
                    return Other;
                } else if (b.messageType == 2) {
                    return OtherPic;
                } else if (b.messageType == 3) {
                    return OtherVideo;
                } else {
                    return OtherAudio;
                }
            } else {
                return Black;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChatBean bean = list.get(position);
            int type = getItemViewType(position);
            if (type == Other) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_left, null);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Head taps on the partner's rows open the profile page for listBean.chatId; head
                // taps on my rows use uid.
                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(listBean.chatId));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                holder.tv_content.setText(bean.content);
                // The head image is loaded only when a path exists. Otherwise a recycled row keeps
                // whatever image it showed before.
                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    // Head paths are relative and get the HOST prefix; on error the default user
                    // icon is shown.
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }
            } else if (type == My) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_right, null);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(uid));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                holder.tv_content.setText(bean.content);
                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }
            } else if (type == MyPic) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_right_pic, null);
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    holder.iv_video = convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }
                // Content containing "http" is the server URL, loaded with Picasso. Anything else
                // is the local path of a row added before its upload finished, loaded from the
                // file with Glide.
                if (bean.content.contains("http")) {
                    Picasso.with(ChatRoomActivity.this).load(bean.content).into(holder.iv_pic);
                } else {

                    File file = new File(bean.content);
                    Glide.with(ChatRoomActivity.this).load(file).into(holder.iv_pic);
                }

                // Picture and video rows share this layout, so the play icon must be hidden here.
                holder.iv_video.setVisibility(View.GONE);
                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(uid));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A remote image opens the pager viewer on a one-item list without a
                        // download button. A local path opens PicActivity with the path in "url".
                        if (bean.content.contains("http")) {
                            List<String> imgs = new ArrayList<>();
                            imgs.add(bean.content);
                            Log.i("i", "图片" + bean.content);
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData((ArrayList) imgs)   // 图片数据List<String> list
                                    .setPosition(0)   // 图片下标（从第position张图片开始浏览）
                                    .needDownload(false)  //是否显示下载按钮
                                    .build();
                            ImagePagerActivity.startActivity(ChatRoomActivity.this, config);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("url", bean.content);
                            intent.setClass(ChatRoomActivity.this, PicActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type == OtherPic) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_left_pic, null);
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    holder.iv_video = convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(listBean.chatId));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }
                if (bean.content.contains("http")) {
                    Picasso.with(ChatRoomActivity.this).load(bean.content).into(holder.iv_pic);
                } else {
                    File file = new File(bean.content);
                    Glide.with(ChatRoomActivity.this).load(file).into(holder.iv_pic);
                }
                holder.iv_video.setVisibility(View.GONE);
                holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.content.contains("http")) {
                            List<String> imgs = new ArrayList<>();
                            imgs.add(bean.content);
                            Log.i("i", "图片" + bean.content);
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData((ArrayList) imgs)   // 图片数据List<String> list
                                    .setPosition(0)   // 图片下标（从第position张图片开始浏览）
                                    .needDownload(false)  //是否显示下载按钮
                                    .build();
                            ImagePagerActivity.startActivity(ChatRoomActivity.this, config);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("url", bean.content);
                            intent.setClass(ChatRoomActivity.this, PicActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type == MyVideo) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_right_pic, null);
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    holder.iv_video = convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }
                // Glide receives the video URL for the preview, and the play icon marks the row as
                // a video.
                Glide.with(ChatRoomActivity.this).load(bean.content).into(holder.iv_pic);
                holder.iv_video.setVisibility(View.VISIBLE);
                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(uid));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The player screen reads the address from the "vivo_url" extra.
                        intent.setClass(ChatRoomActivity.this, JZPlayerActivity.class);
                        intent.putExtra("vivo_url", bean.content);
                        intent.putExtra("image_url", "");
                        intent.putExtra("title", "播放视频");
                        startActivity(intent);
                    }
                });
            } else if (type == OtherVideo) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_left_pic, null);
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    holder.iv_video = convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }
                Glide.with(ChatRoomActivity.this).load(bean.content).into(holder.iv_pic);
                holder.iv_video.setVisibility(View.VISIBLE);
                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(listBean.chatId));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, JZPlayerActivity.class);
                        intent.putExtra("vivo_url", bean.content);
                        intent.putExtra("image_url", "");
                        intent.putExtra("title", "播放视频");
                        startActivity(intent);
                    }
                });
            } else if (type == OtherAudio) {
                // Voice content is "seconds,url". The label shows the seconds, and the bubble
                // width grows with them.
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_left_audio, null);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    holder.layout_audio = convertView.findViewById(R.id.layout_audio);
                    holder.iv_playing = convertView.findViewById(R.id.iv_playing);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The bubble width is (screen width − 120 dp) × seconds / 60 + 80 dp. At 1080 px
                // and density 3, the available width is 720 px. A 15-second clip gives 720 × 0.25
                // = 180, plus 240, so 420 px. Clips longer than 60 seconds grow wider than the
                // available width. getScreenWidth comes from the base activity.
                int width = getScreenWidth(ChatRoomActivity.this) - dip2px(ChatRoomActivity.this, 120);
                // While the row's isPlaying is 1, the playing drawable is loaded with Glide;
                // otherwise the static play icon is set.
                if (bean.isPlaying == 1) {
                    Glide.with(ChatRoomActivity.this).load(R.drawable.other_playing).into(holder.iv_playing);
                } else {
                    holder.iv_playing.setImageResource(R.drawable.other_play);
                }
                String[] time_url = bean.content.split(",");

                // The label and width are set only when both parts exist and the seconds are not
                // empty. Otherwise a recycled row keeps its previous width. A non-numeric first
                // part makes Float.valueOf throw.
                if (time_url.length > 1 && time_url[0].length() > 0) {
                    String  time = time_url[0];
                    holder.tv_content.setText(time + " ''");

                    float blei = Float.valueOf(time) / 60;
                    Log.i("i", "比例：" + String.valueOf(blei));
                    int cWidth = (int) (width * blei);
                    Log.i("i", "cell宽度：" + String.valueOf(cWidth));
                    cWidth += dip2px(ChatRoomActivity.this, 80);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.layout_audio.getLayoutParams();
                    params.width = cWidth;
                    holder.layout_audio.setLayoutParams(params);
                }
                holder.layout_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] time_url = bean.content.split(",");
                        if (time_url.length > 1) {
                            String  url = time_url[1];
                            // Position is the adapter's index, which matches listBean.chatBeans,
                            // the list playerAudioUrl flags.
                            playerAudioUrl(url, position);
                        }
                    }
                });

                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }

                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(listBean.chatId));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
                // Same handler as the one above. A view keeps only the last OnClickListener set,
                // so this one is what runs.
                holder.layout_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] time_url = bean.content.split(",");
                        if (time_url.length > 1) {
                            String  url = time_url[1];
                            playerAudioUrl(url, position);
                        }
                    }
                });
            } else if (type == MyAudio) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_right_audio, null);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    holder.layout_audio = convertView.findViewById(R.id.layout_audio);
                    holder.iv_playing = convertView.findViewById(R.id.iv_playing);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (bean.headUrl != null && bean.headUrl.length() > 0) {
                    Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
                }

                // Same width rule as the partner's voice rows, so both sides size a clip of equal
                // length alike.
                int width = getScreenWidth(ChatRoomActivity.this) - dip2px(ChatRoomActivity.this, 120);
                if (bean.isPlaying == 1) {
                    Glide.with(ChatRoomActivity.this).load(R.drawable.my_playing).into(holder.iv_playing);
                } else {
                    holder.iv_playing.setImageResource(R.drawable.my_play);
                }
                String[] time_url = bean.content.split(",");

                if (time_url.length > 1 && time_url[0].length() > 0) {
                    String  time = time_url[0];
                    holder.tv_content.setText(time + " ''");

                    float blei = Float.valueOf(time) / 60;
                    Log.i("i", "比例：" + String.valueOf(blei));
                    int cWidth = (int) (width * blei);
                    Log.i("i", "cell宽度：" + String.valueOf(cWidth));
                    cWidth += dip2px(ChatRoomActivity.this, 80);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.layout_audio.getLayoutParams();
                    params.width = cWidth;
                    holder.layout_audio.setLayoutParams(params);
                }
                holder.layout_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] time_url = bean.content.split(",");
                        if (time_url.length > 1) {
                            String  url = time_url[1];
                            playerAudioUrl(url, position);
                        }
                    }
                });

                holder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                        intent.putExtra("userid", String.valueOf(uid));
                        intent.putExtra("title", "用户详情");
                        startActivity(intent);
                    }
                });
            } else {
                // The placeholder layout shows no message data, so its holder holds no views and
                // only marks the row as inflated.
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_black, null);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            return convertView;
        }

        /**
         * Each layout fills only the views it contains: text rows set tv_content and iv_user;
         * picture and video rows set layout_item, iv_pic, iv_user and iv_video; voice rows set
         * tv_content, iv_user, layout_audio and iv_playing.
         */
        class ViewHolder {
            LinearLayout layout_item;
            LTRoundImageView iv_user;
            TextView tv_title;
            TextView tv_content;
            TextView tv_check;
            ImageView iv_pic;
            ImageView iv_video, iv_playing;
            RelativeLayout layout_audio;
        }
    }
}
