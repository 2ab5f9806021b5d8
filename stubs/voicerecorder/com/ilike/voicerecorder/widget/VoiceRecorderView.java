/*
 * Stand-in for the voicerecorder library's VoiceRecorderView, written for this app: an overlay
 * (built in code, no resources) shown while the press-to-speak button is held; it records with the
 * platform MediaRecorder into the PathUtil directory and hands the file and its length in seconds
 * to the callback, unless the finger is released above the button or the recording is under 1 s.
 */
package com.ilike.voicerecorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ilike.voicerecorder.utils.PathUtil;

import java.io.File;

public class VoiceRecorderView extends FrameLayout {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final TextView hint;
    private String moveUpToCancelHint = "";
    private String releaseToCancelHint = "";
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorderView(Context context) {
        this(context, null);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xAA000000);
        hint.setPadding(pad, pad, pad, pad);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(INVISIBLE);
    }

    /** Shown while the finger is above the button (the app's text: release to cancel). */
    public void setShowMoveUpToCancelHint(String text) {
        moveUpToCancelHint = text;
    }

    /** Shown while the finger is on the button (the app's text: slide up to cancel). */
    public void setShowReleaseToCancelHint(String text) {
        releaseToCancelHint = text;
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                start();
                hint.setText(releaseToCancelHint);
                setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? moveUpToCancelHint : releaseToCancelHint);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                setVisibility(INVISIBLE);
                if (file == null) return true;
                File done = file;
                int seconds = stop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0 && seconds >= 1) {
                    callback.onVoiceRecordComplete(done.getAbsolutePath(), seconds);
                } else {
                    done.delete();
                }
                return true;
            default:
                return false;
        }
    }

    private void start() {
        if (file != null) {
            file.delete();
            stop();
        }
        File dir = PathUtil.getInstance().getVoicePath();
        if (dir == null) dir = getContext().getFilesDir();
        dir.mkdirs();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        startTime = SystemClock.elapsedRealtime();
        try {
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.w("VoiceRecorderView", "recorder failed, file stays empty: " + e);
            release();
        }
    }

    /** Stops recording and returns its length in whole seconds. */
    private int stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                Log.w("VoiceRecorderView", "stop failed: " + e);
            }
            release();
        }
        file = null;
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void release() {
        if (recorder != null) recorder.release();
        recorder = null;
    }
}
