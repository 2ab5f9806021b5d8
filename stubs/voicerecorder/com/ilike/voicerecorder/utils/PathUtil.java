/*
 * Stand-in for the voicerecorder library's PathUtil, written for this app: creates and keeps the
 * directory voice recordings are written to.
 */
package com.ilike.voicerecorder.utils;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private File voicePath;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Makes &lt;external files dir, else files dir&gt;/parent/child and keeps it as the voice directory. */
    public void createDirs(String parent, String child, Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        voicePath = new File(new File(base, parent), child);
        voicePath.mkdirs();
    }

    /** The voice directory (null until createDirs); read by VoiceRecorderView. */
    public File getVoicePath() {
        return voicePath;
    }
}
