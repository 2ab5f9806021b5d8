/*
 * Robolectric tests of LaunchActivity's start page: its picture, its countdown and where it leads.
 * With the user logged out the countdown ends on LoginActivity, while a logged-in user's skip
 * opens MainActivity. Tapping the picture opens MainActivity and then the activity page for the
 * saved city. Login state and city are written to SharedPreferences before the screen opens.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.os.Looper;

import com.obvolia.blinddate.Public.LaunchActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ScreenTest {

    @Test
    public void startPageCountsDownToLoginWhenLoggedOut() {
        LaunchActivity launch = open(LaunchActivity.class);
        waitFor("start page picture", () -> visible(launch, R.id.iv_bg));
        assertTrue(visible(launch, R.id.layout_time));
        // The countdown label reads digits followed by s, e.g. "3s".
        waitFor("countdown", () -> text(launch, R.id.tv_time).matches("\\d+s"));
        Activity next = next("end of the countdown");
        assertTrue(next instanceof LoginActivity);
    }

    @Test
    public void leavingDuringTheCountdownOpensNothingAfterwards() throws Exception {
        LaunchActivity launch = open(LaunchActivity.class);
        waitFor("countdown", () -> text(launch, R.id.tv_time).matches("\\d+s"));
        close(launch);
        // 120 rounds of a 50 ms sleep, about 6 seconds of real time, each idling the main looper
        // so delayed posts due by then run, and still no activity is started.
        for (int i = 0; i < 120; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void skipGoesToMainScreenWhenLoggedIn() {
        // With isLogin true, the skip button leads to MainActivity.
        new SharedPreferencesUtil(app()).putBoolean("userInfoFile", "isLogin", true);
        LaunchActivity launch = open(LaunchActivity.class);
        waitFor("skip button", () -> visible(launch, R.id.layout_time));
        click(launch, R.id.layout_time);
        assertTrue(next("skip") instanceof MainActivity);
    }

    /** The start page of the chosen city (3), or the general one where the city (7) has none. */
    @Test
    public void adTapOpensTheCitysActivityPageOverTheMainScreen() {
        adTapOpens("3", "2");
        adTapOpens("7", "1");
    }

    private void adTapOpens(String city, String activityId) {
        new SharedPreferencesUtil(app()).putBoolean("userInfoFile", "isLogin", true);
        // Both values are written before the screen opens, so the start page matches that city.
        new SharedPreferencesUtil(app()).putString("userInfoFile", "CITYID", city);
        LaunchActivity launch = open(LaunchActivity.class);
        waitFor("start page picture", () -> visible(launch, R.id.iv_bg));
        click(launch, R.id.iv_bg);
        // The tap starts MainActivity first and then the activity's WebActivity over it, in that
        // order.
        assertTrue(next("ad tap") instanceof MainActivity);
        Activity page = next("activity page");
        assertTrue(page instanceof WebActivity);
        assertEquals("活动详情", page.getIntent().getStringExtra("title"));
        assertEquals(activityId, page.getIntent().getStringExtra("activityId"));
    }
}
