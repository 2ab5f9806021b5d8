/*
 * Per-user record with id, name, audio flag, two flip flags, and separate camera and screen
 * surface views from org.webrtc.sdk.
 */
package com.obvolia.blinddate.Bean;

import org.webrtc.sdk.SophonSurfaceView;

public class ChartUserBean {
    public String mUserId;
    public String mUserName;

    public boolean isAudio;
    public boolean mIsCameraFlip;
    public boolean mIsScreenFlip;
    public SophonSurfaceView mCameraSurface;
    public SophonSurfaceView mScreenSurface;
}
