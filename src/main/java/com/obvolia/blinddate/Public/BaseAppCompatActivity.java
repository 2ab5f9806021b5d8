/*
 * Abstract base for full-screen activities: a subclass only supplies a layout id. onCreate then
 * sets the window flags, inflates that layout and paints a white status bar with dark icons.
 * Despite its name, it extends the plain platform Activity.
 */
package com.obvolia.blinddate.Public;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvolia.blinddate.R;

public abstract class BaseAppCompatActivity extends Activity {

    private static final String TAG = BaseAppCompatActivity.class.getSimpleName();

    /**
     * Layout resource that onCreate inflates, read once per creation.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar, and the immersive and hide-navigation bits
        // are written into the window attributes before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getAttributes().systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        setContentView(getLayoutId());
        clickWhiteColor();
    }

    /**
     * Sets the status bar to white, then sets the decor view's system UI visibility to exactly
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, replacing any other flags the decor view held.
     */
    public void clickWhiteColor() {
        setStatusBarColor(getWindow(), getResources().getColor(R.color.whiteColor), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The colour needs API 21 and the icon flag API 23, so each step has its own version guard and
     * older devices skip it.
     */
    public static void setStatusBarColor(Window window, int color, boolean isLightIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            if (isLightIcons) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
