/*
 * Drives the login screen's password and SMS-code paths against `server`, and checks what a
 * successful login stores in the userInfoFile preferences.
 */
package com.obvolia.blinddate;

import android.app.Activity;

import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ScreenTest {

    @Test
    public void passwordLoginRefusesWrongPasswordThenOpensMainScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "wrong-pass");
        click(login, R.id.layout_login);
        waitForToast("账号或密码错误");
        // No activity started: a wrong password keeps the user on the login screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        type(login, R.id.et_password, "123456");
        click(login, R.id.layout_login);
        Activity main = next("main screen");
        assertTrue(main instanceof MainActivity);
        assertTrue(visible(main, R.id.tab_main));
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
        // A successful login stores the login flag, user id 1 and a non-empty token.
        assertTrue(prefs.getBoolean("userInfoFile", "isLogin", false));
        assertEquals(1, prefs.getInt("userInfoFile", "USERID", 0));
        assertTrue(prefs.getString("userInfoFile", "token", "").length() > 0);
    }

    @Test
    public void smsCodeLoginNeedsPhoneThenUsesTheSentCode() {
        LoginActivity login = open(LoginActivity.class);
        // tv_switch changes the form to code login; asking for a code with no phone is refused at
        // once.
        click(login, R.id.tv_switch);
        click(login, R.id.bt_code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.bt_code);
        waitForToast("验证码已发送");
        // The code typed is the one the server issued for this phone.
        type(login, R.id.et_code, server.smsCode("13800000001"));
        click(login, R.id.layout_login);
        assertTrue(next("main screen") instanceof MainActivity);
    }
}
