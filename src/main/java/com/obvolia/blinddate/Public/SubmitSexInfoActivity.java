/*
 * Stores the user's sex as one step of the profile setup. Each of two rows writes "1" or "0" into
 * the LoginInfoBean stored under the Hawk key "info", then opens SubmitAddressInfoActivity. Later
 * steps read and extend the same stored bean.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.obvolia.blinddate.R;

public class SubmitSexInfoActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        // initViews calls setContentView itself before its findViewById lookups, so the layout is
        // inflated before the listeners are attached.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this step instead of leaving the setup flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点掉返回键的后续操作，比如退出程序,按home键不走这个方法
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews(){
        setContentView(R.layout.activity_submit_sex_info);
        RelativeLayout sex0 = this.findViewById(R.id.layout_sex_0);
        sex0.setOnClickListener(this);
        RelativeLayout sex1 = this.findViewById(R.id.layout_sex_1);
        sex1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_sex_0:
                LoginInfoBean infoResult0 = Hawk.get("info");
                // With no stored bean yet, a new one is created, so the choice is still saved when
                // no earlier answer exists.
                if(infoResult0 == null){
                    infoResult0 = new LoginInfoBean();
                }
                infoResult0.sex = "1";
                Hawk.put("info",infoResult0);
                Intent intent0 = new Intent();
                intent0.setClass(this,SubmitAddressInfoActivity.class);
                this.startActivity(intent0);
                break;
            case R.id.layout_sex_1:
                LoginInfoBean infoResult1 = Hawk.get("info");
                if(infoResult1 == null){
                    infoResult1 = new LoginInfoBean();
                }
                infoResult1.sex = "0";
                Hawk.put("info",infoResult1);
                Intent intent1 = new Intent();
                intent1.setClass(this,SubmitAddressInfoActivity.class);
                this.startActivity(intent1);
                break;
        }
    }
}
