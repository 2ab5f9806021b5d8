package com.obvolia.blinddate.Public;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//所有页面的基类: 读取登录信息, 不设置布局
public class BaseActivity extends AppCompatActivity {

    public SharedPreferencesUtil preferencesUtil;
    public boolean isLogin;
    public String token;
    public int uid;
    public String myCompanyId; //本人企业Id: 本地不保存, 未发送时服务器按登录用户补上

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        uid = preferencesUtil.getInt("userInfoFile", "USERID", 0);
    }

    //状态栏 主题色
    public void clickMainColor() {
        BaseAppCompatActivity.setStatusBarColor(getWindow(), getResources().getColor(R.color.mainColor), false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void clickLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
        preferencesUtil.putString("userInfoFile", "token", "");
    }

    //可在网络线程调用
    public void clearLoginInfo() {
        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
        preferencesUtil.putString("userInfoFile", "token", "");
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
