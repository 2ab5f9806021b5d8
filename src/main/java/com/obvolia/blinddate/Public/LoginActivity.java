/*
 * Signs a user in with either a phone number and password or a phone number and SMS code, then
 * routes them onward. Password login first fetches a public key, RSA-encrypts the password with it
 * and sends the cipher text along with the key's id; code login posts the code directly. Both
 * paths end in loginResult, which stores the token and user id and then asks, using the new token,
 * whether basic profile info exists. If it does, isLogin is set and the app restarts at
 * MainActivity; otherwise the profile form opens. isTime blocks new code requests during the
 * 60-second countdown, and isCodeLogin decides which fields login reads.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.blinddate.Mine.ForgetPasswordActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;
import com.orhanobut.hawk.Hawk;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

//登录: 密码登录 或 验证码登录
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_password, et_code;
    private View layout_password, layout_code;
    private TextView bt_code, tv_switch;
    private ImageView iv_eye;
    /**
     * isCodeLogin selects which input group login reads, eyeOpen tracks password visibility, and
     * isTime is true while the resend countdown runs.
     */
    private boolean isCodeLogin = false, eyeOpen = false, isTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        et_code = findViewById(R.id.et_code);
        layout_password = findViewById(R.id.layout_password);
        layout_code = findViewById(R.id.layout_code);
        bt_code = findViewById(R.id.bt_code);
        tv_switch = findViewById(R.id.tv_switch);
        iv_eye = findViewById(R.id.iv_eye);
        for (int id : new int[]{R.id.bt_code, R.id.tv_switch, R.id.iv_eye, R.id.layout_login, R.id.tv_register, R.id.tv_forget}) {
            findViewById(id).setOnClickListener(this);
        }
        //启动页广告链接
        String bannerUrl = getIntent().getStringExtra("bannerUrl");
        // A banner link passed in opens in the web view on top of this screen, so closing that
        // page returns here.
        if (bannerUrl != null && bannerUrl.length() > 0) {
            startActivity(new Intent(this, WebActivity.class).putExtra("title", "轮播图").putExtra("url", bannerUrl));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //密码 是否显示
            case R.id.iv_eye:
                eyeOpen = !eyeOpen;
                iv_eye.setImageResource(eyeOpen ? R.mipmap.eye_1 : R.mipmap.eye_0);
                et_password.setTransformationMethod(eyeOpen ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                break;
            //切换登录方式
            case R.id.tv_switch:
                isCodeLogin = !isCodeLogin;
                layout_code.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
                layout_password.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
                tv_switch.setText(isCodeLogin ? "密码登录" : "验证码登录");
                break;
            case R.id.bt_code:
                loadSendVcodeDatas();
                break;
            case R.id.layout_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterOneActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty-phone toast itself, so callers only check the length and return, and the
     * message is never shown twice.
     */
    private String getPhone() {
        String phone = String.valueOf(et_phone.getText());
        if (phone.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
        return phone;
    }

    //获取验证码
    private void loadSendVcodeDatas() {
        String phone = getPhone();
        // While the countdown runs, a tap does nothing at all, not even a toast.
        if (phone.length() == 0 || isTime) {
            return;
        }
        // The empty token leaves out the Authorization header for this call.
        post(AllUrl.发送验证码, "", json("PhoneNo", phone), new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                // The server message is always shown; only a true status starts the timer, so a
                // failed send can be retried at once.
                if (jsonObject.optBoolean("status")) {
                    isTime = true;
                    // 60000 ms with 1000 ms ticks; the label shows whole seconds left, so 59999 ms
                    // left shows as 59.
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bt_code.setText(millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            isTime = false;
                            bt_code.setText("验证码");
                        }
                    }.start();
                }
            }
        });
    }

    private void login() {
        final String phone = getPhone();
        if (phone.length() == 0) {
            return;
        }
        if (isCodeLogin) {
            String code = String.valueOf(et_code.getText());
            if (code.length() == 0) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Code login skips encryption and reuses the same result handler as password login.
            post(AllUrl.验证码登录, "", json("PhoneNo", phone, "ValidateCode", code), loginResult);
            return;
        }
        final String password = String.valueOf(et_password.getText());
        if (password.length() == 0) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //先获取公钥, 密码加密后登录
        post(AllUrl.获取公钥, "", "", new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Both code 311 and a data object are required; otherwise the server message is
                // shown and nothing more is sent.
                if (jsonObject.optInt("code") != 311 || data == null) {
                    Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // If encryption fails, rsaEncode returns an empty string, and that string is still
                // posted as UserPwd.
                String rsaPass = rsaEncode(data.optString("publicKey"), password);
                // The key's id from the same response is sent as RsaId alongside the cipher text.
                post(AllUrl.密码登录, "", json("UserName", phone, "UserPwd", rsaPass, "RsaId", data.optString("id")), loginResult);
            }
        });
    }

    //登录结果: 保存token, 再查询基本信息是否已提交
    private final OnResult loginResult = new OnResult() {
        @Override
        public void onResult(JSONObject jsonObject) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Success here is judged by status and the presence of a data object, not by code.
            if (!jsonObject.optBoolean("status") || data == null) {
                Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            final String newToken = data.optString("token");
            // The token and user id are saved before the profile check, but isLogin stays false
            // until that check passes, so an unfinished profile does not count as logged in.
            preferencesUtil.putString("userInfoFile", "token", newToken);
            preferencesUtil.putInt("userInfoFile", "USERID", data.optInt("userId"));
            // The new token is passed in explicitly because the inherited token field still holds
            // the value read in onCreate.
            post(AllUrl.信息提交状态, newToken, "", new OnResult() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    if (!jsonObject.optBoolean("status")) {
                        Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("data") > 0) {
                        preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                        // Clearing the task means nothing remains beneath MainActivity, including
                        // this screen.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        //基本信息未提交: 进入资料填写
                        Hawk.delete("info");
                        // Unlike the branch above, this one leaves isLogin false.
                        startActivity(new Intent(LoginActivity.this, SubmitSexInfoActivity.class));
                        finish();
                    }
                }
            });
        }
    };

    /**
     * Builds a JSON string from arguments given as key, value pairs; json("PhoneNo", p) gives
     * {"PhoneNo":p}.
     */
    private static String json(String... keyValues) {
        JSONObject root = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                root.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(root);
    }

    //RSA公钥加密, 与注册页相同; 修改密码页也用
    public static String rsaEncode(String publicKey, String pass) {
        try {
            // Strips the PEM header, footer and CRLF line breaks so that only the Base64 text of
            // the X.509 key is decoded.
            String key = publicKey.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace("\r\n", "");
            PublicKey rsaPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding limits the plaintext to the key size minus 11 bytes, so 117
            // bytes for a 1024-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            // Base64.DEFAULT output contains line breaks, and they go into the JSON unchanged.
            return Base64.encodeToString(cipher.doFinal(pass.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed key, returns an empty string instead of throwing.
            return "";
        }
    }
}
