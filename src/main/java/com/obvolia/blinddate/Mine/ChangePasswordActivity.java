/*
 * Changes the user's password in two chained requests. onClick first checks the fields locally. It
 * then fetches an RSA public key, encrypts the old and new passwords with it, and posts both with
 * the key's id. On success it toasts and closes. The second request is sent only from inside the
 * first one's callback, because it needs that key and id.
 */
package com.obvolia.blinddate.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;

import org.json.JSONException;
import org.json.JSONObject;

//修改密码: 先获取公钥, 原密码与新密码加密后提交
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Old password, new password and its confirmation.
     */
    private EditText et_password_old, et_password, et_password_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        et_password_old = findViewById(R.id.et_password_old);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same handler serves back and submit; any view other than back is treated as submit.
        if (v.getId() == R.id.layout_back) {
            finish();
            return;
        }
        final String oldPass = String.valueOf(et_password_old.getText()), newPass = String.valueOf(et_password.getText());
        // Only emptiness is checked, so spaces count as content. The confirm field is compared
        // only with the new password.
        if (oldPass.length() == 0 || newPass.length() == 0) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!newPass.equals(String.valueOf(et_password_again.getText()))) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // The key request sends an empty body; only the token goes with it.
            post(AllUrl.获取公钥, token, "", new OnResult() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // This endpoint signals success with code 311, not 200. Any other code, or a
                    // missing data object, stops here with the server message.
                    if (jsonObject.optInt("code") != 311 || data == null) {
                        Toast.makeText(ChangePasswordActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String key = data.optString("publicKey");
                    JSONObject body = new JSONObject();
                    try {
                        // Both passwords use the same key, and RsaId tells the server which key
                        // pair was used, so all three values must come from this one response.
                        body.put("OldPwd", LoginActivity.rsaEncode(key, oldPass));
                        body.put("NewPwd", LoginActivity.rsaEncode(key, newPass));
                        body.put("RsaId", data.optString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    post(AllUrl.修改密码, token, String.valueOf(body), new OnResult() {
                        @Override
                        public void onResult(JSONObject jsonObject) {
                            // The change reports success through the boolean status field; a
                            // missing field counts as failure.
                            if (jsonObject.optBoolean("status")) {
                                Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ChangePasswordActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }
}
