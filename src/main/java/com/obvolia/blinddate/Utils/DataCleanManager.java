/*
 * Measures and empties the app's internal and external cache directories. Size is summed
 * recursively over every file. Clearing deletes each child of both directories depth-first and
 * leaves the directories themselves. A null external directory is skipped by both.
 */
package com.obvolia.blinddate.Utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

//缓存清理: 应用的内部与外部缓存目录
public class DataCleanManager {

    //缓存大小, 如 "1.25MB"
    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += size(dir);
        }
        // Bytes are divided by 1048576, so 1310720 bytes gives 1.25MB.
        return String.format(Locale.CHINA, "%.2fMB", size / 1048576.0);
    }

    //删除缓存目录下的所有文件, 目录本身保留
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] files = dir == null ? null : dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                delete(files[i]);
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long size(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, so a file contributes its own length, and a
            // null directory adds 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File f : files) {
            size += size(f);
        }
        return size;
    }

    private static void delete(File file) {
        // Children are removed first because File.delete fails on a non-empty directory.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }
}
