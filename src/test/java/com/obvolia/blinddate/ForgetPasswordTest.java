package com.obvolia.blinddate;

import android.app.Activity;

import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;

import org.junit.Test;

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
        type(forget, R.id.et_code, server.smsCode("13800000001"));
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password_again, "newpass2");
        click(forget, R.id.layout_submit);
        waitForToast("两次密码不一致");

        type(forget, R.id.et_password_again, "newpass1");
        type(forget, R.id.et_code, "x" + server.smsCode("13800000001"));
        click(forget, R.id.layout_submit);
        waitForToast("验证码错误");

        type(forget, R.id.et_code, server.smsCode("13800000001"));
        click(forget, R.id.layout_submit);
        waitFor("reset done", forget::isFinishing);

        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.layout_login);
        assertTrue(next("main screen") instanceof MainActivity);
    }
}
