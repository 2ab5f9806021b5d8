/*
 * Stand-in for the KSY player's KSYTextureView (com.ksyun.media.player), written for this app: a video renderer
 * is not rebuilt, so this view is a plain stand-in over the platform's MediaPlayer. It hands the data source to it,
 * prepares and starts it, and reports back through the KSY listeners the app sets; the view's texture is its surface.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.io.UncheckedIOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                player.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                player.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    /** The platform player buffers and times out by itself. */
    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareSeconds, int readSeconds) {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** Prepares the source; the prepared listener is called on the main thread. */
    public void prepareAsync() {
        player.prepareAsync();
    }

    /** The app's mode 0 is none of the platform's: the picture keeps the view's scaling. */
    public void setVideoScalingMode(int mode) {
    }

    public void start() {
        player.start();
    }

    /** Switches to another source; it plays after the next prepare. */
    public void reload(String path, boolean flushBuffer) {
        player.reset();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long getDuration() {
        return player.getDuration();
    }

    /** Stops the stream (whatever the player's state) and leaves it idle. */
    public void stop() {
        player.reset();
    }

    /** Frees the player and what it holds; it can't be used after this. */
    public void release() {
        player.release();
    }
}
