/*
 * StartApp opens the manifest's launcher activity, then repeatedly runs the main looper for up to
 * 8 s waiting for the app to start another activity. After each wait it prints the current
 * screen's shown texts and opens the started activity, if any. When a wait ends with nothing
 * started, the current screen is taken as the last. That screen's decor view is drawn into a
 * bitmap and saved as target/last-screen.png. Native graphics mode makes the drawing produce real
 * pixels.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the stand-in server and the app from the manifest's launcher
 * activity, prints each screen it reaches with its visible texts, and saves a PNG of the last one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTest {

    @Test
    public void start() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        while (true) {
            // Each screen gets its own 8 s window, so a screen that moves on after a delay, such
            // as a splash, is followed.
            long end = System.currentTimeMillis() + 8000;
            while (shadowOf(app()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            print(screen);
            // Checked again after printing: nothing started within the window means this screen is
            // the last, and the loop stops.
            if (shadowOf(app()).peekNextStartedActivity() == null) {
                break;
            }
            screen = next("next screen");
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/last-screen.png");
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so input fields still print their prompt;
            // views with neither text nor hint add nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
