/*
 * Offers six education levels and records the tapped one in the education field of the
 * LoginInfoBean that Hawk keeps under "info", then opens SubmitMarrayInfoActivity. Each case loads
 * the stored bean, or a new one when none is stored, sets education to a fixed string, puts the
 * bean back and starts the next screen. The back key is swallowed, so the step is left only by
 * picking a level.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.obvolia.blinddate.R;

public class SubmitEducationInfoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键操作
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        setContentView(R.layout.activity_submit_education_info);
        initViews();
    }

    /**
     * Each of the six cells uses this activity as its click listener, and onClick picks the level
     * by the view id.
     */
    private void initViews() {
        findViewById(R.id.layout_cell_0).setOnClickListener(this);
        findViewById(R.id.layout_cell_1).setOnClickListener(this);
        findViewById(R.id.layout_cell_2).setOnClickListener(this);
        findViewById(R.id.layout_cell_3).setOnClickListener(this);
        findViewById(R.id.layout_cell_4).setOnClickListener(this);
        findViewById(R.id.layout_cell_5).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_cell_0:
                // A read-modify-write on the shared record: the stored bean keeps fields from
                // earlier steps, and a new bean is made only when none is stored.
                LoginInfoBean loginInfoBean = Hawk.get("info");
                if(loginInfoBean == null){
                    loginInfoBean = new LoginInfoBean();
                }
                // layout_cell_0 maps to "高中及以下"; the cells run from lowest level at cell 0 to
                // highest at cell 5.
                loginInfoBean.education = "高中及以下";
                // Stored before starting the next screen, so the following step loads a bean that
                // already holds the education.
                Hawk.put("info",loginInfoBean);
                Intent intent = new Intent();
                intent.setClass(SubmitEducationInfoActivity.this, SubmitMarrayInfoActivity.class);
                startActivity(intent);
                break;
            // This and the later cases repeat the same four steps with a different education
            // string.
            case R.id.layout_cell_1:
                LoginInfoBean loginInfoBean1 = Hawk.get("info");
                if(loginInfoBean1 == null){
                    loginInfoBean1 = new LoginInfoBean();
                }
                loginInfoBean1.education = "中专";
                Hawk.put("info",loginInfoBean1);
                Intent intent1 = new Intent();
                intent1.setClass(SubmitEducationInfoActivity.this, SubmitMarrayInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_cell_2:
                LoginInfoBean loginInfoBean2 = Hawk.get("info");
                if(loginInfoBean2 == null){
                    loginInfoBean2 = new LoginInfoBean();
                }
                loginInfoBean2.education = "大专";
                Hawk.put("info",loginInfoBean2);
                Intent intent2 = new Intent();
                intent2.setClass(SubmitEducationInfoActivity.this, SubmitMarrayInfoActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_cell_3:
                LoginInfoBean loginInfoBean3 = Hawk.get("info");
                if(loginInfoBean3 == null){
                    loginInfoBean3 = new LoginInfoBean();
                }
                loginInfoBean3.education = "大学本科";
                Hawk.put("info",loginInfoBean3);
                Intent intent3 = new Intent();
                intent3.setClass(SubmitEducationInfoActivity.this, SubmitMarrayInfoActivity.class);
                startActivity(intent3);
                break;
            case R.id.layout_cell_4:
                LoginInfoBean loginInfoBean4 = Hawk.get("info");
                if(loginInfoBean4 == null){
                    loginInfoBean4 = new LoginInfoBean();
                }
                loginInfoBean4.education = "硕士";
                Hawk.put("info",loginInfoBean4);
                Intent intent4 = new Intent();
                intent4.setClass(SubmitEducationInfoActivity.this, SubmitMarrayInfoActivity.class);
                startActivity(intent4);
                break;
            // Last cell stores "博士"; a view id not matched by any case is ignored.
            case R.id.layout_cell_5:
                LoginInfoBean loginInfoBean5 = Hawk.get("info");
                if(loginInfoBean5 == null){
                    loginInfoBean5 = new LoginInfoBean();
                }
                loginInfoBean5.education = "博士";
                Hawk.put("info",loginInfoBean5);
                Intent intent5 = new Intent();
                intent5.setClass(SubmitEducationInfoActivity.this, SubmitMarrayInfoActivity.class);
                startActivity(intent5);
                break;
        }
    }
}
