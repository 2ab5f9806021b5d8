/*
 * Stand-in for Matisse's SelectionCreator, written for this app: collects the options the app
 * chains and starts the system picker (ACTION_GET_CONTENT) for the chosen mime types.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    /** Numbered check marks in Matisse's own grid; the system picker has none. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Thumbnail size in Matisse's own grid; the system picker draws its own. */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Where a camera capture is stored; capture is not switched on by the app. */
    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    /** Loader for Matisse's own grid; the system picker loads its own thumbnails. */
    public SelectionCreator imageEngine(GlideEngine engine) {
        return this;
    }

    /** The picker is only ever offered the chosen types. */
    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimes = new String[mimeTypes.size()];
        int i = 0;
        String group = null;
        for (MimeType t : mimeTypes) {
            mimes[i++] = t.mime;
            String g = t.mime.substring(0, t.mime.indexOf('/'));
            group = group == null || group.equals(g) ? g : "*";
        }
        if (mimes.length == 1) {
            intent.setType(mimes[0]);
        } else {
            intent.setType((group == null ? "*" : group) + "/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        }
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
