/*
 * Stand-in for the AliRTC video surface (org.webrtc.sdk), which no registry here serves.
 * A renderer is not rebuilt: the app only names this type in a bean.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}
