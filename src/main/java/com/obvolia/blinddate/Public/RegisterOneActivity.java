/*
 * Runs the first registration screen: it collects a phone number, an SMS verification code and a
 * password typed twice, asks the server to send the code, and submits the registration. Pressing
 * next first fetches an RSA public key and key id, stores them in fields, and only then validates
 * the inputs on the UI thread, encrypts the password with that key and posts the registration, so
 * loadPublicKey must finish before loadRegisterNextDatas runs. OkHttp callbacks run off the main
 * thread and return through runOnUiThread for toasts and finish. A Timer and the handler share
 * Time, isTime and timer to show a 60-second countdown on the code button.
 */
package com.obvolia.blinddate.Public;

import com.obvolia.blinddate.Utils.AllUrl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.blinddate.R;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//注册 一
public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All four fields are read as strings by changeLoginBtnBg and loadRegisterNextDatas; the phone
     * field is also read by loadSendVcodeDatas.
     */
    private EditText et_phone,//手机号
            et_code,//验证码
            et_password,//密码
            et_password_again;//再次输入密码

    /**
     * Each eye icon toggles plain-text display for its own password field; the matching state
     * flags are eyeOpen and eyeAgaginOpen.
     */
    private ImageView iv_eye,//密码 眼睛啊
            iv_eye_again;//密码 眼睛啊

    /**
     * Clicking it requests an SMS code, and during the countdown its text shows the seconds left.
     */
    private TextView bt_code;//验证码 按钮

    private RelativeLayout layout_next;//下一步 按钮


    /**
     * One shared watcher is attached to all four inputs, so any edit re-evaluates the next
     * button's background.
     */
    private TextWatcher textWatcher;//监听edittext

    /**
     * These are the message ids the handler switches on; Code is the one sent once per second by
     * the countdown timer.
     */
    private final static int SUCCESS = 1;
    private final static int FALL = 2;
    private final static int Code = 3;

    //预留
    Handler handler = new Handler() {
        // The handler is created in a field initializer on the main thread, so it runs on the main
        // looper; that is why the Timer thread posts here instead of touching bt_code directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    byte[] Picture = (byte[]) msg.obj;
                    BitmapFactory.decodeByteArray(Picture, 0, Picture.length);
                    break;
                case FALL:
                    Toast.makeText(RegisterOneActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    break;
                //一分钟 倒计时
                case Code:
                    // Each one-second tick lowers Time by one, starting from 60, so the button
                    // shows "59秒" on the first tick.
                    Time--;
                    // After the 60th tick Time reaches 0; the countdown resets Time to 60, sets
                    // isTime back to true so another code can be requested, restores the label and
                    // cancels the Timer.
                    if (Time == 0) {
                        Time = 60;
                        isTime = true;
                        bt_code.setText("验证码");
                        timer.cancel();
                    } else {
                        bt_code.setText(Time + "秒");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the seconds left in the countdown; the handler updates it and resets it to 60 when it
     * reaches zero.
     */
    private int Time = 60;

    /**
     * Stays true while no countdown is running; the Timer task sets it false on its first tick,
     * and the handler sets it true again when the count ends.
     */
    private boolean isTime = true;

    /**
     * This field holds the countdown Timer created after a successful code request; the handler
     * cancels it when Time hits zero.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        initView();
    }

    /**
     * Binds the views and registers this activity as the click listener for the eye icons, the
     * code button, next, login and back.
     */
    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        iv_eye = findViewById(R.id.iv_eye);
        iv_eye.setOnClickListener(this);
        iv_eye_again = findViewById(R.id.iv_eye_again);
        iv_eye_again.setOnClickListener(this);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeLoginBtnBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_code.addTextChangedListener(textWatcher);
        et_phone.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        et_password_again.addTextChangedListener(textWatcher);
        // The watcher can fire changeLoginBtnBg while the user types, and that method uses
        // layout_next.
        bt_code = findViewById(R.id.bt_code);
        bt_code.setOnClickListener(this);
        layout_next = findViewById(R.id.layout_next);
        layout_next.setOnClickListener(this);
        TextView tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }


    //改变下一步按钮背景
    private void changeLoginBtnBg() {
        String phone = String.valueOf(et_phone.getText());
        String code = String.valueOf(et_code.getText());
        String password = String.valueOf(et_password.getText());
        String passwordAgain = String.valueOf(et_password_again.getText());

        // The background switches to border_login_btn only when all four inputs are non-empty; it
        // changes only the look, because the click still goes through loadPublicKey and the checks
        // in loadRegisterNextDatas.
        if (phone.length() > 0 && code.length() > 0 && password.length() > 0 && passwordAgain.length() > 0) {
            layout_next.setBackgroundResource(R.drawable.border_login_btn);
        } else {
            layout_next.setBackgroundResource(R.drawable.border_login_btn_0);
        }

    }


    //获取验证码 网络请求
    private void loadSendVcodeDatas() {
        String phone = String.valueOf(et_phone.getText());
        // An empty phone field stops the request and shows a toast instead.
        if (phone.length() > 0) {
            final String url = AllUrl.HOST + "api/User/SendPhoneMsg";
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");

            // The body is a JSON object with a single PhoneNo entry, sent as an application/json
            // POST.
            JSONObject root = new JSONObject();
            try {
                root.put("PhoneNo", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(root));
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Log.i("i", url);
            // enqueue runs the call on an OkHttp worker thread, so everything in these callbacks
            // must use runOnUiThread before touching views.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A body that cannot be read or is not valid JSON makes the callback return
                    // with no message shown to the user.
                    if (response.body() != null) {
                        String result = null;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        assert jsonObject != null;
                        // optBoolean returns false when "status" is missing, so such a reply takes
                        // the failure branch and toasts message, which is "" if that key is absent
                        // too.
                        boolean status = jsonObject.optBoolean("status");
                        final String message = jsonObject.optString("message");
                        if (status) {
                            Log.i("i", result);
                            jsonObject.optJSONObject("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterOneActivity.this, message, Toast.LENGTH_SHORT).show();

                                    // A new Timer starts only when no countdown is running, so
                                    // repeated successful requests during a countdown do not speed
                                    // up the ticks.
                                    if (isTime) {
                                        timer = new Timer();
                                        // Delay 0 and period 1000 ms make the first tick immediate
                                        // and later ticks one second apart.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                isTime = false;
                                                handler.sendEmptyMessage(Code);
                                            }
                                        }, 0, 1000);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(() -> Toast.makeText(RegisterOneActivity.this, message, Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    //注册 网络请求
    private void loadRegisterNextDatas() {

        // It is called from loadPublicKey's callback on the UI thread, after public_KEY and rsaId
        // have been filled in.
        String phone = String.valueOf(et_phone.getText());
        String code = String.valueOf(et_code.getText());
        String password = String.valueOf(et_password.getText());
        String passwordAgain = String.valueOf(et_password_again.getText());
        // Checks run in a fixed order: phone, code, password, repeated password, password length,
        // then match. Only the first failing check shows its toast, and no request is sent.
        if (phone.length() > 0) {
            if (code.length() > 0) {
                if (password.length() > 0) {
                    if (passwordAgain.length() > 0) {
                        // The length is counted in chars and checked only after both password
                        // fields are non-empty; for example "abc12" has 5 chars and fails here,
                        // while a 6-char password passes.
                        if (password.length() >= 6 && password.length() <= 20) {
                            // Encryption and the request happen only when both entries are equal;
                            // for example "secret1" against "secret2" shows the mismatch toast.
                            if (password.equals(passwordAgain)) {

                                //加密的密码
                                String rsaPass = rsaEncode(password);

                                final String url = AllUrl.HOST + "api/User/AddAppRegister";
                                Log.i("i", url);
                                OkHttpClient okHttpClient = new OkHttpClient();
                                MediaType mediaType = MediaType.parse("application/json");

                                JSONObject root = new JSONObject();
                                try {
                                    root.put("PhoneNo", phone);
                                    root.put("ValidateCode", code);
                                    // The phone number is sent both as PhoneNo and as UserName.
                                    root.put("UserName", phone);
                                    // UserPwd is the Base64 RSA ciphertext from rsaEncode, which
                                    // is "" if encryption threw. RsaId is the id from the same
                                    // createPublicKey reply that supplied the key.
                                    root.put("UserPwd", rsaPass);
                                    root.put("RsaId", rsaId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(root));
                                Request request = new Request.Builder().url(url).post(requestBody).build();
                                okHttpClient.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.body() != null) {
                                            String result = null;
                                            try {
                                                result = response.body().string();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(result);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                return;
                                            }

                                            assert jsonObject != null;
                                            boolean status = jsonObject.optBoolean("status");
                                            final String message = jsonObject.optString("message");
                                            // A true status closes this screen; any other reply
                                            // shows the server's message and keeps the inputs for
                                            // another try.
                                            if (status) {
                                                Log.i("i", result);
                                                jsonObject.optJSONObject("data");
                                                //成功 后的操作
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // finish runs on the UI thread and ends this
                                                        // activity, returning to whatever screen started it.
                                                        finish();
                                                    }
                                                });


                                            } else {
                                                runOnUiThread(() -> Toast.makeText(RegisterOneActivity.this, message, Toast.LENGTH_SHORT).show());
                                            }
                                        }
                                    }
                                });

                            } else {
                                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "密码长度为6-20位之内", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "再次输入密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both flags start false, so each password field begins masked; each click on an eye flips its
     * flag and swaps the icon and the transformation method.
     */
    private boolean eyeOpen = false, eyeAgaginOpen = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //密码 是否显示
            case R.id.iv_eye:
                eyeOpen = !eyeOpen;
                if (eyeOpen) {
                    iv_eye.setImageResource(R.mipmap.eye_1);
                    // HideReturnsTransformationMethod shows the text as typed, and
                    // PasswordTransformationMethod masks it again.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_eye.setImageResource(R.mipmap.eye_0);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            //再次输入密码 是否显示
            case R.id.iv_eye_again:
                eyeAgaginOpen = !eyeAgaginOpen;
                if (eyeAgaginOpen) {
                    iv_eye_again.setImageResource(R.mipmap.eye_1);
                    et_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_eye_again.setImageResource(R.mipmap.eye_0);
                    et_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;


            //验证码
            case R.id.bt_code:
                loadSendVcodeDatas();
                break;
            //下一步
            case R.id.layout_next:
                // Next does not register directly: it first fetches a fresh key pair id, and the
                // registration runs from that response.
                loadPublicKey();
                break;

            // Both the login link and the back button just close this activity.
            case R.id.tv_login:
                finish();
                break;

            case R.id.layout_back:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Both fields are written on the OkHttp thread in loadPublicKey and read later on the UI
     * thread by rsaEncode and loadRegisterNextDatas. Until a key arrives they are empty.
     */
    private String public_KEY = "";
    private String rsaId = "";

    /**
     * Each call posts an empty JSON body to fetch a new public key and its id. On a matching reply
     * it stores them and chains into the registration; otherwise it toasts the server message.
     */
    private void loadPublicKey() {
        final String url = AllUrl.HOST + "api/os/createPublicKey";
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    assert jsonObject != null;
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");

                    Log.i("i", result);


                    // Only a reply whose numeric code is 311 goes on to registration; a missing
                    // code reads as 0 through optInt and falls to the toast branch.
                    if (code == 311) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String publicKey = dataJson.optString("publicKey");
                        String id = dataJson.optString("id");

                        // Removing the PEM header, footer and CRLF line breaks leaves the Base64
                        // body that rsaEncode decodes as an X.509 public key.
                        String base64Key = publicKey
                                .replace("-----BEGIN PUBLIC KEY-----", "")
                                .replace("-----END PUBLIC KEY-----", "")
                                .replace("\r\n", "");

                        Log.i("i", "截取" + base64Key);

                        // These are stored before the registration is posted to the UI thread, so
                        // loadRegisterNextDatas reads the values from this reply.
                        public_KEY = base64Key;
                        rsaId = id;

                        // 校验提示需在主线程弹出
                        runOnUiThread(new Runnable() {
                            // loadRegisterNextDatas shows toasts and calls finish, so it has to
                            // run on the main thread rather than on this callback's worker thread.
                            @Override
                            public void run() {
                                loadRegisterNextDatas();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(RegisterOneActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    /**
     * Turns the Base64 X.509 key in public_KEY into an RSAPublicKey, encrypts the UTF-8 bytes of
     * pass, and returns the ciphertext as Base64. Any exception, such as a bad key, is printed and
     * leaves the result as "".
     */
    public String rsaEncode(String pass) {
        String encrypted = "";
        try {
            //进行解码
            byte[] encodedKey = android.util.Base64.decode(public_KEY, android.util.Base64.DEFAULT);
            //公钥加密
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            // PKCS#1 v1.5 padding caps the plaintext at the key length in bytes minus 11; a
            // 2048-bit key allows 245 bytes, well above 20 ASCII chars.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            byte[] result = cipher.doFinal(pass.getBytes("UTF-8"));
            // With the DEFAULT flag Android's encoder wraps lines and ends the output with a
            // newline, so the string sent as UserPwd contains newline characters.
            encrypted = android.util.Base64.encodeToString(result, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
}
