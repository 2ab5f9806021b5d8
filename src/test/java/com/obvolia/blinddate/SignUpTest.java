/*
 * Sign-up tests driven through the screens against the in-process server. The first covers the
 * register screen with a password mismatch, then logging in with the new account, then refusal of
 * the same phone. The second answers each sign-up request first with an error page, then with an
 * error code, then normally. The third covers the longer RegisterTwoActivity form, its pickers and
 * the user row it stores.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.RegisterOneActivity;
import com.obvolia.blinddate.Public.RegisterTwoActivity;
import com.obvolia.blinddate.Public.SubmitSexInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignUpTest extends ScreenTest {

    /**
     * Types the phone, asks for a code and waits for the sent toast. It then types the code the
     * server issued for that phone, the password "abc123" and the given confirmation, and taps
     * next. A confirmation other than "abc123" exercises the mismatch check.
     */
    private void fillSignUp(Activity register, String phone, String again) {
        type(register, R.id.et_phone, phone);
        click(register, R.id.bt_code);
        waitForToast("验证码已发送");
        type(register, R.id.et_code, server.smsCode(phone));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_password_again, again);
        click(register, R.id.layout_next);
    }

    @Test
    public void signUpFromLoginThenLogInAndRefuseTheSamePhoneTwice() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        Activity register = next("sign-up screen");
        // "abc124" differs from the password "abc123", so the screen must refuse with the mismatch
        // toast and stay open.
        fillSignUp(register, "13900000009", "abc124");
        waitForToast("两次密码不一致");

        type(register, R.id.et_password_again, "abc123");
        click(register, R.id.layout_next);
        // A successful sign-up finishes the register screen, and the login screen under it is
        // still open for the next steps.
        waitFor("sign-up done", register::isFinishing);

        type(login, R.id.et_phone, "13900000009");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.layout_login);
        // A new account is sent to the sex-info wizard after login, not to the main screen.
        assertTrue(next("wizard of the new account") instanceof SubmitSexInfoActivity);

        // A fresh register screen with the phone just registered; the server's refusal message
        // must be shown as a toast.
        fillSignUp(open(RegisterOneActivity.class), "13900000009", "abc123");
        waitForToast("该手机号已注册");
    }


    /** Each request of the sign-up answered by an error page ends nothing; a refusal shows its message. */
    @Test
    public void signUpOnAFailingServerShowsTheRefusalAndGoesOn() throws Exception {
        Activity register = open(RegisterOneActivity.class);
        type(register, R.id.et_phone, "13900000011");
        // The three requests in the order the screen makes them: sending the code, fetching the
        // public key, then registering.
        String code = "api/User/SendPhoneMsg", key = "api/os/createPublicKey", signUp = "api/User/AddAppRegister";
        // With an error page the test asserts nothing on screen. The screen only has to survive,
        // which ScreenTest's after-test check of dead or stuck threads enforces.
        tapOnErrorPage(register, R.id.bt_code, code);
        server.answerNext(code, 200, ERROR_CODE);
        click(register, R.id.bt_code);
        waitForToast("服务器错误");
        // The overrides are used up, so this tap gets the ordinary answer and the code is really
        // sent, as the toast confirms.
        click(register, R.id.bt_code);
        waitForToast("验证码已发送");
        type(register, R.id.et_code, server.smsCode("13900000011"));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_password_again, "abc123");
        // The key is fetched when next is tapped with all fields filled, so this error page hits
        // the key request first.
        tapOnErrorPage(register, R.id.layout_next, key);
        server.answerNext(key, 200, ERROR_CODE);
        click(register, R.id.layout_next);
        waitForToast("服务器错误");
        // The key request now succeeds and the register request itself gets the error page; the
        // test ends once that answer arrives.
        tapOnErrorPage(register, R.id.layout_next, signUp);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; it
     * returns null when no view matches. It is used to find the confirm button inside a dialog's
     * decor view.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void olderFullProfileSignUpRegistersWithItsExtras() throws Exception {
        // The phone and password come only from these extras, as they would from the earlier
        // sign-up step.
        Intent intent = new Intent(app(), RegisterTwoActivity.class).putExtra("phone", "13900000010").putExtra("password", "abc123");
        Activity register = open(RegisterTwoActivity.class, intent);
        type(register, R.id.et_nick_name, "晴天");
        type(register, R.id.et_true_name, "王晴");
        // Each picker opens a dialog, and tapping its confirm button accepts the choice the dialog
        // shows first.
        int[] pickers = {R.id.layout_sex, R.id.layout_age, R.id.layout_vocation, R.id.layout_education,
                R.id.layout_income, R.id.layout_marriage, R.id.layout_level};
        for (int picker : pickers) {
            click(register, picker);
            Dialog dialog = ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), "确定").performClick();
        }
        // The sex picker's accepted default must show as 男 on the form.
        assertEquals("男", text(register, R.id.tv_sex));
        String path = "api/User/AddAppRegister";
        tapOnErrorPage(register, R.id.layout_register, path);
        server.answerNext(path, 200, ERROR_CODE);
        click(register, R.id.layout_register);
        waitForToast("服务器错误");
        click(register, R.id.layout_register);
        waitForToast("注册成功");
        assertTrue(next("login after sign-up") instanceof LoginActivity);
        // The stored user row must carry the nickname typed on the form.
        assertEquals("晴天", server.user("13900000010").get("NickName").getAsString());
    }
}
