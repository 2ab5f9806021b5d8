/*
 * Shows the newest version recorded on the server. onCreate posts one request for the latest
 * version row and writes its version into tv_version. If the call fails or returns no rows, it
 * toasts the server message instead.
 */
package com.obvolia.blinddate.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Mine.Bean.VersionBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;

import org.json.JSONArray;
import org.json.JSONObject;

//关于我们: 应用名称与服务器上的最新版本
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Literal body asking for page 1 with a single row sorted by createDate descending, which
        // is the most recent version entry.
        String body = "{\"page\":\"1\",\"wheres\":\"[]\",\"rows\":\"1\",\"order\":\"desc\",\"sort\":\"createDate\"}";
        post(AllUrl.版本信息, token, body, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                JSONArray rows = jsonObject.optJSONArray("rows");
                // Needs both code 200 and at least one row. An empty result falls to the toast,
                // whose text is empty if the server sent no message.
                if (jsonObject.optInt("code") == 200 && rows != null && rows.length() > 0) {
                    VersionBean bean = new Gson().fromJson(rows.optJSONObject(0).toString(), VersionBean.class);
                    ((TextView) findViewById(R.id.tv_version)).setText("版本 " + bean.version);
                } else {
                    Toast.makeText(AboutUsActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
