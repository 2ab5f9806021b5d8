/*
 * Stand-in for the KSY player's IMediaPlayer (com.ksyun.media.player), written for this app:
 * the player type its listeners receive, with the three listener interfaces the app implements.
 */
package com.ksyun.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
