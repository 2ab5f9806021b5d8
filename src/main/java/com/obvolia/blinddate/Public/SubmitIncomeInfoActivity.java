/*
 * Offers seven monthly income brackets and records the tapped one as income in the LoginInfoBean
 * that Hawk keeps under "info", then opens the company screen. Every case follows the same order:
 * load the stored bean or create one when none exists, set income to a fixed label, store the
 * bean, start SubmitCompanyInfoActivity. The back key is swallowed, so the step is left only by
 * choosing a bracket.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.obvolia.blinddate.R;

public class SubmitIncomeInfoActivity extends BaseActivity implements View.OnClickListener {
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
        setContentView(R.layout.activity_submit_income_info);
        initViews();
    }

    /**
     * Seven cells, layout_cell_0 to layout_cell_6, all handled by this activity's onClick.
     */
    private void initViews() {
        findViewById(R.id.layout_cell_0).setOnClickListener(this);
        findViewById(R.id.layout_cell_1).setOnClickListener(this);
        findViewById(R.id.layout_cell_2).setOnClickListener(this);
        findViewById(R.id.layout_cell_3).setOnClickListener(this);
        findViewById(R.id.layout_cell_4).setOnClickListener(this);
        findViewById(R.id.layout_cell_5).setOnClickListener(this);
        findViewById(R.id.layout_cell_6).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_cell_0:
                // Loading first keeps the fields saved by other steps; a new bean is used only
                // when Hawk holds nothing under "info".
                LoginInfoBean loginInfoBean = Hawk.get("info");
                if (loginInfoBean == null) {
                    loginInfoBean = new LoginInfoBean();
                }
                // Cells go from the lowest bracket at layout_cell_0 to the highest at
                // layout_cell_6; the label is stored as shown, currency sign included.
                loginInfoBean.income = "3000元以下";
                // Saved before the next screen starts, so the company step loads a record that
                // already holds the income.
                Hawk.put("info", loginInfoBean);
                Intent intent = new Intent();
                intent.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent);
                break;
            // This and the cases below repeat the same steps; only the income label differs.
            case R.id.layout_cell_1:
                LoginInfoBean loginInfoBean1 = Hawk.get("info");
                if (loginInfoBean1 == null) {
                    loginInfoBean1 = new LoginInfoBean();
                }
                // The brackets meet without overlap: the first ends below 3000 and this one starts
                // at 3001, the next at 5001 and so on.
                loginInfoBean1.income = "3001-5000元";
                Hawk.put("info", loginInfoBean1);
                Intent intent1 = new Intent();
                intent1.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_cell_2:
                LoginInfoBean loginInfoBean2 = Hawk.get("info");
                if (loginInfoBean2 == null) {
                    loginInfoBean2 = new LoginInfoBean();
                }
                loginInfoBean2.income = "5001-8000元";
                Hawk.put("info", loginInfoBean2);
                Intent intent2 = new Intent();
                intent2.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_cell_3:
                LoginInfoBean loginInfoBean3 = Hawk.get("info");
                if (loginInfoBean3 == null) {
                    loginInfoBean3 = new LoginInfoBean();
                }
                loginInfoBean3.income = "8001-12000元";
                Hawk.put("info", loginInfoBean3);
                Intent intent3 = new Intent();
                intent3.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent3);
                break;
            case R.id.layout_cell_4:
                LoginInfoBean loginInfoBean4 = Hawk.get("info");
                if (loginInfoBean4 == null) {
                    loginInfoBean4 = new LoginInfoBean();
                }
                loginInfoBean4.income = "12001-20000元";
                Hawk.put("info", loginInfoBean4);
                Intent intent4 = new Intent();
                intent4.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent4);
                break;
            case R.id.layout_cell_5:
                LoginInfoBean loginInfoBean5 = Hawk.get("info");
                if (loginInfoBean5 == null) {
                    loginInfoBean5 = new LoginInfoBean();
                }
                loginInfoBean5.income = "20001-50000元";
                Hawk.put("info", loginInfoBean5);
                Intent intent5 = new Intent();
                intent5.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent5);
                break;
            // The highest bracket; an id not matched by any case falls through the switch and does
            // nothing.
            case R.id.layout_cell_6:
                LoginInfoBean loginInfoBean6 = Hawk.get("info");
                if (loginInfoBean6 == null) {
                    loginInfoBean6 = new LoginInfoBean();
                }
                loginInfoBean6.income = "50000元以上";
                Hawk.put("info", loginInfoBean6);
                Intent intent6 = new Intent();
                intent6.setClass(SubmitIncomeInfoActivity.this, SubmitCompanyInfoActivity.class);
                startActivity(intent6);
                break;
        }
    }
}
