/*
 * Lets a user reset a forgotten password by phone number. One tap requests an SMS verification
 * code and starts a 60-second countdown on the code label. The submit tap first fetches an RSA
 * public key and its id from the server, then checks the four fields, encrypts the new password
 * with that key and posts phone, code, encrypted password and key id. OkHttp's enqueue delivers
 * every response on a background thread, so results reach the main thread through runOnUiThread or
 * the shared handler. The key request writes public_KEY and rsaId before the reset request reads
 * them.
 */
package com.obvolia.blinddate.Mine;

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

import com.obvolia.blinddate.Public.BaseActivity;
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

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_submit;
    private EditText et_phone,et_code,et_password,et_password_again;
    private TextWatcher textWatcher;
    private TextView tv_code;
    private ImageView iv_eye,iv_eye_again;
    /**
     * Message codes dispatched by handler's switch; the countdown timer posts Code once per tick.
     */
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    private static final int Code = 3;
    /**
     * Base64 body of the server's public key with the PEM lines removed, and the id returned with
     * it. Both are set in loadPublicKey's response callback and read afterwards by rsaEncode and
     * loadForgetPasswordDatas.
     */
    private String public_KEY = "";
    private String rsaId = "";
    /**
     * Countdown state: timer ticks once per second and Time holds the seconds left, restored to 60
     * when it reaches 0. isTime is true until the first tick of a countdown and again after it
     * ends, and only then can a code request start a new timer.
     */
    private Timer timer;
    private int Time = 60;
    private boolean isTime = true;
    /**
     * Created on the main thread with no explicit Looper, so handleMessage runs there; that is why
     * the timer thread changes tv_code only by sending Code messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    byte[] bytes = (byte[]) msg.obj;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    break;
                case FALL:
                    Toast.makeText(ForgetPasswordActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    break;
                case Code:
                    // Example: the first tick turns 60 into 59 and shows "59秒". The sixtieth tick
                    // reaches 0, so the label returns to its prompt, Time is reset to 60 for the
                    // next request and the timer is cancelled, about 59 seconds after the first
                    // tick.
                    Time--;
                    if (Time == 0) {
                        Time = 60;
                        isTime = true;
                        tv_code.setText("获取验证码");
                        timer.cancel();
                    }else {
                        tv_code.setText(Time + "秒");
                    }
                    break;
            }
        }
    };
    /**
     * RSA加密
     */
    public String rsaEncode(String string) {
        // Stays empty when any step below throws, so callers get an empty string instead of an
        // exception.
        String encodeString = "";

        try {
            byte[] publicBytes = Base64.decode(public_KEY, Base64.DEFAULT);
            // public_KEY must be the Base64 of an X.509 SubjectPublicKeyInfo structure, which is
            // what a PEM PUBLIC KEY body holds.
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicBytes));
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, e.g. 245
            // bytes of UTF-8 for a 2048-bit key. A longer password makes doFinal throw, and the
            // method then returns its empty default.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a
            // newline, so the encrypted value passed on contains line breaks.
            encodeString = Base64.encodeToString(cipher.doFinal(string.getBytes("UTF-8")), Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    private void initViews() {
        setContentView(R.layout.activity_forget_password);
        RelativeLayout layout_back = findViewById(R.id.layout_back); //返回按钮
        layout_back.setOnClickListener(this);
        iv_eye = findViewById(R.id.iv_eye);
        iv_eye.setOnClickListener(this);
        iv_eye_again = findViewById(R.id.iv_eye_again);
        iv_eye_again.setOnClickListener(this);
        layout_submit = findViewById(R.id.layout_submit); //提交按钮
        layout_submit.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        tv_code = findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        
        //---添加监听事件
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
        //---给输入框添加输入事件
        et_code.addTextChangedListener(textWatcher);
        et_phone.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        et_password_again.addTextChangedListener(textWatcher);
        
    }
    //--改变提交按钮背景
    private void changeLoginBtnBg() {
        String phone = String.valueOf(et_phone.getText());
        String code = String.valueOf(et_code.getText());
        String password = String.valueOf(et_password.getText());
        String newPassword = String.valueOf(et_password_again.getText());
        if (phone.length() > 0 && code.length() > 0 && password.length() > 0 && newPassword.length() > 0) {
            layout_submit.setBackgroundResource(R.drawable.border_login_btn);//给按钮设置背景图片
        } else {
            layout_submit.setBackgroundResource(R.drawable.border_login_btn_0);//给按钮设置背景图片
        }
    }

    /**
     * 发送验证码
     */
    private void loadSendVcodeDatas(){
        String cellphone = String.valueOf(et_phone.getText());
        // Only emptiness is checked here; the number's format is not checked before sending.
        if (cellphone.length() > 0) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("PhoneNo",cellphone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts {"PhoneNo": ...} as JSON to the SMS endpoint. Unlike the reset request, it
            // carries no Authorization header.
            Request request = new Request.Builder().url(AllUrl.HOST + "api/User/SendPhoneMsg")
                    .post(RequestBody.create(JSON,  String.valueOf(jsonObject))).build();
            Log.i("i",AllUrl.HOST + "api/User/SendPhoneMsg");
            // enqueue runs the call on OkHttp's threads and calls back off the main thread, which
            // is why each Toast and view change below is posted with runOnUiThread.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null){
                        String str = null;
                        JSONObject jsonObject = null;
                        try {
                            // A response body can be read only once, so its text is kept in str
                            // for both parsing and logging.
                            str = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Read and parse errors are routed into onFailure, whose body is
                            // empty, and the return ends handling of this response.
                            onFailure(call, e);
                            return;
                        }
                        try {
                            jsonObject = new JSONObject(str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(call, new IOException(e));
                            return;
                        }
                        // optBoolean yields false when status is missing, so such a reply takes
                        // the error branch. There it shows message, which optString turns into an
                        // empty string if absent.
                        boolean status = jsonObject.optBoolean("status");
                        final String message = jsonObject.optString("message");
                        if (status){
                            Log.i("i",str);
                            JSONObject data = jsonObject.optJSONObject("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ForgetPasswordActivity.this,message, Toast.LENGTH_SHORT).show();
                                    //--开始倒计时
                                    if (isTime){
                                        timer = new Timer();
                                        // A delay of 0 makes the first tick, and so "59秒", appear
                                        // at once; later ticks follow 1000 ms apart.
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
                        }else {
                            runOnUiThread(() -> Toast.makeText(ForgetPasswordActivity.this,message, Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        }else {
            Toast.makeText(ForgetPasswordActivity.this,"手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 修改密码
     */
    private void loadForgetPasswordDatas(){
        // Checks run in order: phone, code, new password, confirmation, then equality. Only the
        // first failing check shows its Toast, and the request is sent only when all of them pass.
        final String phone = String.valueOf(et_phone.getText());
        String code = String.valueOf(et_code.getText());
        final String password = String.valueOf(et_password.getText());
        String newPassword = String.valueOf(et_password_again.getText());
        if (phone.length() > 0) {
            if (code.length() > 0) {
                if (password.length() > 0){
                    if (newPassword.length() > 0){
                        // Exact, case-sensitive comparison, so leading or trailing spaces in
                        // either field make them differ.
                        if (newPassword.equals(password)){
                            Log.i("i",AllUrl.HOST + "api/User/ForgetPwd");
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            MediaType JSON = MediaType.parse("application/json");
                            // Relies on public_KEY already being set; loadPublicKey calls this
                            // method only after storing the key. If encryption fails, NewPwd is
                            // sent as an empty string.
                            String encodedPassword = rsaEncode(password);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("PhoneNo",phone);
                                jsonObject.put("ValidateCode",code);
                                jsonObject.put("NewPwd",encodedPassword);
                                // RsaId comes from the same loadPublicKey reply as the key used
                                // for NewPwd, so the pair always stems from one key request.
                                jsonObject.put("RsaId",rsaId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unlike the code request, this one sends a Bearer Authorization
                            // header built from token, which this class does not declare.
                            Request request = new Request.Builder().addHeader("Authorization","Bearer " + token)
                                    .url(AllUrl.HOST + "api/User/ForgetPwd")
                                    .post(RequestBody.create(JSON,  String.valueOf(jsonObject))).build();
                            mOkHttpClient.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.body() != null){
                                        String str = null;
                                        JSONObject jsonObject = null;
                                        try {
                                            str = response.body().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            onFailure(call, e);
                                            return;
                                        }
                                        try {
                                            jsonObject = new JSONObject(str);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            onFailure(call, new IOException(e));
                                            return;
                                        }
                                        Log.i("i",str);
                                        boolean status = jsonObject.optBoolean("status");
                                        final String message = jsonObject.optString("message");
                                        // On success a fixed message is shown and the screen
                                        // closes itself. On failure the server's message is shown
                                        // and the inputs stay filled for another try.
                                        if (status){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ForgetPasswordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            });
                                        }else {
                                            runOnUiThread(() -> Toast.makeText(ForgetPasswordActivity.this,message, Toast.LENGTH_SHORT).show());
                                        }
                                    }
                                }
                            });
                        }else {
                            Toast.makeText(ForgetPasswordActivity.this,"两次密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(ForgetPasswordActivity.this,"确认密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ForgetPasswordActivity.this,"新密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(ForgetPasswordActivity.this,"验证码不能为空", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(ForgetPasswordActivity.this,"手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Whether each password field currently shows plain text. Both start false, so the first tap
     * on an eye switches its field to visible text.
     */
    private boolean eyeOpen = false,eyeAgaginOpen = false;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                // Submit does not check the fields first. It requests a fresh public key, and the
                // checks and the reset request run in loadForgetPasswordDatas once the key
                // arrives.
                loadPublicKey();
                break;
            case R.id.iv_eye:
                eyeOpen = !eyeOpen;
                if (eyeOpen){
                    iv_eye.setImageResource(R.mipmap.eye_1);
                    // HideReturnsTransformationMethod shows the text as typed, while
                    // PasswordTransformationMethod masks it; the eye icon is swapped to match.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    iv_eye.setImageResource(R.mipmap.eye_0);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_eye_again:
                // Same toggle as above, tracked separately for the confirmation field.
                eyeAgaginOpen = !eyeAgaginOpen;
                if (eyeAgaginOpen){
                    iv_eye_again.setImageResource(R.mipmap.eye_1);
                    et_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    iv_eye_again.setImageResource(R.mipmap.eye_0);
                    et_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_code:
                loadSendVcodeDatas();
                break;
            default:
                break;
        }
    }

    /**
     * 获取公钥和id
     */
    private void loadPublicKey() {
        // Each call builds its own client and asks the server for a new key and id, so every
        // submit tap makes a key request before the reset request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        Request request = new Request.Builder().url(AllUrl.HOST + "api/os/createPublicKey")
                .post(RequestBody.create(JSON, "")).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String str = null;
                    JSONObject jsonObject = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    // The key endpoint signals success with code 311, not a status flag. optInt
                    // gives 0 when code is missing, so any other value just shows message.
                    int status = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    Log.i("i",str);
                    if (status == 311){
                        //---开始截取公钥
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Strips the PEM BEGIN/END lines and CRLF breaks to leave the bare Base64
                        // body that rsaEncode decodes.
                        String publicKey = data.optString("publicKey");
                        String id = data.optString("id");
                        publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----","");
                        publicKey = publicKey.replace("-----END PUBLIC KEY-----","");
                        publicKey = publicKey.replace("\r\n","");
                        Log.i("i","截取" + publicKey);
                        // Stored before the reset request starts, because loadForgetPasswordDatas
                        // and rsaEncode read these fields instead of taking them as parameters.
                        public_KEY = publicKey;
                        rsaId = id;
                        // 校验提示需在主线程弹出
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // loadForgetPasswordDatas reads the EditTexts and shows Toasts, so
                                // it must start on the main thread; its own request then goes back
                                // to OkHttp's threads.
                                loadForgetPasswordDatas();
                            }
                        });
                    }else {
                        runOnUiThread(() -> Toast.makeText(ForgetPasswordActivity.this,message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }
}
