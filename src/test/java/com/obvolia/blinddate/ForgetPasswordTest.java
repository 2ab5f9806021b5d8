/*
 * Walks the password reset screen against the test server for account 13800000001. The first test
 * reaches it from the login screen and gets a code. It is refused once for unequal passwords and
 * once for a wrong code, and after the reset finishes it logs in with the new password into
 * MainActivity. The second test opens the screen directly and makes the code request and the key
 * request fail. It checks that the screen stays open and that the reset request is never made.
 */
package com.obvolia.blinddate;

import android.app.Activity;

import com.obvolia.blinddate.Mine.ForgetPasswordActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPasswordTest extends ScreenTest {

    @Test
    public void resetFromLoginRefusesWrongCodeThenLogsInWithTheNewPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity forget = next("password reset screen");
        type(forget, R.id.et_phone, "13800000001");
        click(forget, R.id.tv_code);
        waitForToast("验证码已发送");
        // smsCode returns the code the server issued for this phone.
        type(forget, R.id.et_code, server.smsCode("13800000001"));
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password_again, "newpass2");
        click(forget, R.id.layout_submit);
        // Unequal passwords are refused with the mismatch toast.
        waitForToast("两次密码不一致");

        type(forget, R.id.et_password_again, "newpass1");
        // The x prefix makes the code wrong while the passwords now match.
        type(forget, R.id.et_code, "x" + server.smsCode("13800000001"));
        click(forget, R.id.layout_submit);
        waitForToast("验证码错误");

        type(forget, R.id.et_code, server.smsCode("13800000001"));
        click(forget, R.id.layout_submit);
        // Success closes the reset screen, leaving the login screen under it to be used below.
        waitFor("reset done", forget::isFinishing);

        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.layout_login);
        assertTrue(next("main screen") instanceof MainActivity);
    }

    @Test
    public void refusedOrUnreadableAnswersLeaveTheResetScreenOpen() throws InterruptedException {
        Activity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, "13800000001");
        // A 200 answer that refuses shows the server's own message as the toast.
        server.answerNext("api/User/SendPhoneMsg", 200, refused("短信发送失败"));
        click(forget, R.id.tv_code);
        waitForToast("短信发送失败");
        type(forget, R.id.et_code, "123456");
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password_again, "newpass1");
        // Submitting first fetches a public key. When that is refused, the toast shows and the
        // reset goes no further.
        server.answerNext("api/os/createPublicKey", 200, refused("服务器错误"));
        click(forget, R.id.layout_submit);
        waitForToast("服务器错误");
        int keys = server.served("api/os/createPublicKey");
        // A 502 error page for the key also leaves the screen open.
        server.answerNext("api/os/createPublicKey", 502, ERROR_PAGE);
        click(forget, R.id.layout_submit);
        waitForAnswer("api/os/createPublicKey", keys);
        assertFalse(forget.isFinishing());
        // Neither failure led to the reset request itself.
        assertEquals(0, server.served("api/User/ForgetPwd"));
    }
}
