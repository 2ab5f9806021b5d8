/*
 * Records the user's marital status as one step of a profile setup. Each of three tappable rows
 * writes a fixed label into the LoginInfoBean stored under the Hawk key "info", then opens
 * SubmitIncomeInfoActivity. The other setup screens read and extend the same stored bean, so the
 * label chosen here is carried into the final submission.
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

public class SubmitMarrayInfoActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the user cannot step back out of this setup
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点掉返回键的后续操作，比如退出程序,按home键不走这个方法
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        setContentView(R.layout.activity_submit_marray_info);
        // initViews must run after setContentView, because findViewById only finds views in the
        // inflated layout; run earlier, the lookups return null and setOnClickListener throws.
        initViews();
    }

    private void initViews(){
        RelativeLayout cell0 = this.findViewById(R.id.layout_cell_0);
        cell0.setOnClickListener(this);
        RelativeLayout cell1 = this.findViewById(R.id.layout_cell_1);
        cell1.setOnClickListener(this);
        RelativeLayout cell2 = this.findViewById(R.id.layout_cell_2);
        cell2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_cell_0:
                LoginInfoBean infoResult0 = Hawk.get("info");
                // Hawk.get returns null when nothing has been stored under "info" yet, so a fresh
                // bean is started. Otherwise the earlier answers are kept and only marray changes.
                if(infoResult0 == null){
                    infoResult0 = new LoginInfoBean();
                }
                infoResult0.marray = "未婚";
                Hawk.put("info",infoResult0);
                Intent intent0 = new Intent();
                intent0.setClass(this,SubmitIncomeInfoActivity.class);
                this.startActivity(intent0);
                break;
            case R.id.layout_cell_1:
                LoginInfoBean infoResult1 = Hawk.get("info");
                if(infoResult1 == null){
                    infoResult1 = new LoginInfoBean();
                }
                infoResult1.marray = "离异";
                Hawk.put("info",infoResult1);
                Intent intent1 = new Intent();
                intent1.setClass(this,SubmitIncomeInfoActivity.class);
                this.startActivity(intent1);
                break;
            case R.id.layout_cell_2:
                LoginInfoBean infoResult2 = Hawk.get("info");
                if(infoResult2 == null){
                    infoResult2 = new LoginInfoBean();
                }
                infoResult2.marray = "丧偶";
                Hawk.put("info",infoResult2);
                Intent intent2 = new Intent();
                intent2.setClass(this,SubmitIncomeInfoActivity.class);
                this.startActivity(intent2);
                break;
        }
    }
}
