/*
 * Settings menu: every row is a RelativeLayout wired to this activity's onClick, which dispatches
 * on the view id. The rows for changing phone or password, feedback, reporting and about-us open
 * only when the inherited isLogin flag is set, and otherwise fall back to clickLogin. Clearing the
 * cache and the two web pages need no login. Logging out asks for confirmation, then wipes Hawk
 * storage, clears the login state and closes the screen.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.DataCleanManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_setting);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        // Cells 0 through 7 map to the destinations in onClick; their order on screen comes from
        // the layout, not from these numbers.
        RelativeLayout layout_cell_0 = findViewById(R.id.layout_cell_0);
        layout_cell_0.setOnClickListener(this);
        RelativeLayout layout_cell_1 = findViewById(R.id.layout_cell_1);
        layout_cell_1.setOnClickListener(this);
        RelativeLayout layout_cell_2 = findViewById(R.id.layout_cell_2);
        layout_cell_2.setOnClickListener(this);
        RelativeLayout layout_cell_3 = findViewById(R.id.layout_cell_3);
        layout_cell_3.setOnClickListener(this);
        RelativeLayout layout_cell_4 = findViewById(R.id.layout_cell_4);
        layout_cell_4.setOnClickListener(this);
        RelativeLayout layout_cell_5 = findViewById(R.id.layout_cell_5);
        layout_cell_5.setOnClickListener(this);
        RelativeLayout layout_exit = findViewById(R.id.layout_exit);
        layout_exit.setOnClickListener(this);
        RelativeLayout layout_cell_6 = findViewById(R.id.layout_cell_6);
        layout_cell_6.setOnClickListener(this);
        RelativeLayout layout_cell_7 = findViewById(R.id.layout_cell_7);
        layout_cell_7.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels using the screen density, rounding to the nearest pixel by adding 0.5
     * before the int cast. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:{
                finish();
            }
            break;
            case R.id.layout_exit:{
                // A null title leaves the dialog without a title, and the negative button only
                // dismisses it.
                new AlertDialog.Builder(this).setTitle(null).setMessage("确定要退出此账号吗").setIcon(R.mipmap.ic_launcher_round)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Hawk.deleteAll clears every key in Hawk storage, not just login
                                // data. Only then does the inherited clearLoginInfo run and the
                                // screen close.
                                Hawk.deleteAll();
                                clearLoginInfo();
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
            }
            break;
            case R.id.layout_cell_0:{
                // The same isLogin check guards cells 0, 1, 3, 4 and 5; a logged-out tap goes to
                // the inherited clickLogin instead of the target screen.
                if (isLogin){
                    Intent intent = new Intent();
                    intent.setClass(this,ChangePhoneOneActivity.class);
                    startActivity(intent);
                }else {
                    clickLogin();
                }
            }
            break;
            case R.id.layout_cell_1:{
                if (isLogin){
                    Intent intent = new Intent();
                    intent.setClass(this,ChangePasswordActivity.class);
                    startActivity(intent);
                }else {
                    clickLogin();
                }
            }
            break;
            case R.id.layout_cell_3:{
                if (isLogin){
                    Intent intent = new Intent();
                    intent.setClass(this,SuggestActivity.class);
                    startActivity(intent);
                }else {
                    clickLogin();
                }
            }
            break;
            case R.id.layout_cell_4:{
                if (isLogin){
                    Intent intent = new Intent();
                    intent.setClass(this,ReportActivity.class);
                    startActivity(intent);
                }else {
                    clickLogin();
                }
            }
            break;
            case R.id.layout_cell_5:{
                if (isLogin){
                    Intent intent = new Intent();
                    intent.setClass(this,AboutUsActivity.class);
                    startActivity(intent);
                }else {
                    clickLogin();
                }
            }
            break;
            case R.id.layout_cell_2:{
                // Cache clearing is called directly in the click handler on the main thread, so
                // the toast appears only once it returns.
                DataCleanManager.clearAllCache(SettingActivity.this);
                Toast.makeText(this,"缓存已清理",Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.layout_cell_6:{
                // Both web pages reuse WebActivity, passing a title and an absolute URL built on
                // AllUrl.WebHOST as the "title" and "url" extras.
                Intent intent = new Intent();
                intent.setClass(this,WebActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",AllUrl.WebHOST + "/static/html/Agreement.html");
                startActivity(intent);
            }
            break;
            case R.id.layout_cell_7:{
                Intent intent = new Intent();
                intent.setClass(this,WebActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",AllUrl.WebHOST + "/static/html/RegistrationTerms.html");
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
