/*
 * Offers six job-type cells and records the tapped one as the company text in the LoginInfoBean
 * that Hawk stores under "info", then opens the name screen. Every case runs the same steps: load
 * the stored bean or start a new one, set company to a fixed string, store the bean again, start
 * SubmitNameInfoActivity. The back key is swallowed, so the user moves on only by tapping a cell.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.obvolia.blinddate.R;

public class SubmitCompanyInfoActivity extends BaseActivity implements View.OnClickListener {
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
        setContentView(R.layout.activity_submit_company_info);
        initViews();
    }

    /**
     * All six cells share this activity as their listener; onClick tells them apart by view id.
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
                // Loading the stored bean first keeps what earlier steps saved; a new bean is made
                // only when Hawk has nothing under "info".
                LoginInfoBean loginInfoBean = Hawk.get("info");
                if (loginInfoBean == null) {
                    loginInfoBean = new LoginInfoBean();
                }
                // Only the company field changes; for example tapping layout_cell_0 stores "公务员"
                // and leaves the birthday, height and other fields as they were.
                loginInfoBean.company = "公务员";
                // Written back before the next screen starts, so that screen reads a record that
                // already holds this choice.
                Hawk.put("info", loginInfoBean);
                Intent intent = new Intent();
                intent.setClass(SubmitCompanyInfoActivity.this, SubmitNameInfoActivity.class);
                startActivity(intent);
                break;
            // The remaining cases repeat the same steps and differ only in the string written to
            // company.
            case R.id.layout_cell_1:
                LoginInfoBean loginInfoBean1 = Hawk.get("info");
                if (loginInfoBean1 == null) {
                    loginInfoBean1 = new LoginInfoBean();
                }
                loginInfoBean1.company = "事业单位";
                Hawk.put("info", loginInfoBean1);
                Intent intent1 = new Intent();
                intent1.setClass(SubmitCompanyInfoActivity.this, SubmitNameInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_cell_2:
                LoginInfoBean loginInfoBean2 = Hawk.get("info");
                if (loginInfoBean2 == null) {
                    loginInfoBean2 = new LoginInfoBean();
                }
                loginInfoBean2.company = "国企";
                Hawk.put("info", loginInfoBean2);
                Intent intent2 = new Intent();
                intent2.setClass(SubmitCompanyInfoActivity.this, SubmitNameInfoActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_cell_3:
                LoginInfoBean loginInfoBean3 = Hawk.get("info");
                if (loginInfoBean3 == null) {
                    loginInfoBean3 = new LoginInfoBean();
                }
                loginInfoBean3.company = "私企";
                Hawk.put("info", loginInfoBean3);
                Intent intent3 = new Intent();
                intent3.setClass(SubmitCompanyInfoActivity.this, SubmitNameInfoActivity.class);
                startActivity(intent3);
                break;
            case R.id.layout_cell_4:
                LoginInfoBean loginInfoBean4 = Hawk.get("info");
                if (loginInfoBean4 == null) {
                    loginInfoBean4 = new LoginInfoBean();
                }
                loginInfoBean4.company = "个体";
                Hawk.put("info", loginInfoBean4);
                Intent intent4 = new Intent();
                intent4.setClass(SubmitCompanyInfoActivity.this, SubmitNameInfoActivity.class);
                startActivity(intent4);
                break;
            // The last cell stores "在读大学生"; any id not listed here falls through the switch and
            // nothing happens.
            case R.id.layout_cell_5:
                LoginInfoBean loginInfoBean5 = Hawk.get("info");
                if (loginInfoBean5 == null) {
                    loginInfoBean5 = new LoginInfoBean();
                }
                loginInfoBean5.company = "在读大学生";
                Hawk.put("info", loginInfoBean5);
                Intent intent5 = new Intent();
                intent5.setClass(SubmitCompanyInfoActivity.this, SubmitNameInfoActivity.class);
                startActivity(intent5);
                break;
        }
    }
}
