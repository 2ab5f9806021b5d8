/*
 * Stand-in for the KSY player's KSYTextureView (com.ksyun.media.player), written for this app: a video
 * renderer is not rebuilt. This view keeps its data source and state: prepareAsync() reports onPrepared
 * on the main thread, start() plays until stop(); reload() switches the source and needs a new prepare.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private String dataSource;
    private boolean prepared, playing;
    private float bufferTimeMax;
    private int prepareTimeout, readTimeout, scalingMode;

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBuffering = listener;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setTimeout(int prepareSeconds, int readSeconds) {
        prepareTimeout = prepareSeconds;
        readTimeout = readSeconds;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("no data source");
        }
        dataSource = path;
        prepared = playing = false;
    }

    /** Prepares the source and reports it on the main thread. */
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync without a data source");
        }
        String source = dataSource;
        main.post(() -> {
            if (source.equals(dataSource) && !prepared) {
                prepared = true;
                if (onPrepared != null) {
                    onPrepared.onPrepared(this);
                }
            }
        });
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void start() {
        playing = prepared;
    }

    /** Switches to another source; it plays after the next prepare. */
    public void reload(String path, boolean flushBuffer) {
        dataSource = path;
        prepared = playing = false;
    }

    /** A live stream has no duration: 0. */
    public long getDuration() {
        return 0;
    }

    public void stop() {
        prepared = playing = false;
    }
}
