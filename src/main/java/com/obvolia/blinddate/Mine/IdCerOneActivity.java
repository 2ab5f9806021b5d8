/*
 * Collects a real name and an ID number and posts them with the login token to the real-name
 * endpoint. The screen closes once the server accepts them. A tap on back simply finishes, and
 * every other registered click, which here is only the submit layout, validates the fields and
 * submits.
 */
package com.obvolia.blinddate.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;

import org.json.JSONException;
import org.json.JSONObject;

//实名认证 第一步: 提交真实姓名与身份证号
public class IdCerOneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_id_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_cer_one);
        et_name = findViewById(R.id.et_name);
        et_id_card = findViewById(R.id.et_id_card);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
            return;
        }
        // Any click other than back reaches here, so only the submit layout triggers validation
        // and the request.
        String name = String.valueOf(et_name.getText()), idCard = String.valueOf(et_id_card.getText());
        // The fields are only checked for emptiness; the format of the ID number is left to the
        // server.
        if (name.length() == 0 || idCard.length() == 0) {
            Toast.makeText(this, "请输入真实姓名和身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("UserTrueName", name);
            body.put("IdCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(AllUrl.实名认证, token, String.valueOf(body), new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                // These codes wipe the stored token and restart at the login screen, so no toast
                // is shown.
                if (code == 401 || code == 202) {
                    clearLoginInfo();
                    return;
                }
                // Code 311 is the only success path: it shows a fixed confirmation and closes. Any
                // other code shows the server's message and keeps the form open for another try.
                Toast.makeText(IdCerOneActivity.this, code == 311 ? "提交成功" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                if (code == 311) {
                    finish();
                }
            }
        });
    }
}
