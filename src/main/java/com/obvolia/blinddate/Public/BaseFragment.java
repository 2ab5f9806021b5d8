/*
 * Base fragment that loads the stored login state on creation and offers helpers for the status
 * bar and for sending the user to LoginActivity. onCreate reads isLogin, token and USERID from the
 * userInfoFile preferences into public fields for subclasses. These fields are snapshots and do
 * not follow later changes. clickLogin and clearLoginInfo both reset the stored flag and token and
 * open LoginActivity; clearLoginInfo also clears the task's existing activities.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

public class BaseFragment extends Fragment {

    /**
     * Created in onCreate, so it is null if used before then, for example from a constructor.
     */
    public SharedPreferencesUtil preferencesUtil;
    public boolean isLogin;
    public String token;
    /**
     * Holds 0 when no USERID has been stored.
     */
    public int uid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("i", "lvfragment___onCreateView");
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        // With these defaults, a missing preference reads as logged out with user id 0.
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        uid = preferencesUtil.getInt("userInfoFile", "USERID", 0);

    }

    public void clickWhiteColor() {
        // Uses the host activity's window, so this must be called while the fragment is attached;
        // getActivity() returns null otherwise.
        setStatusBarColor(getActivity().getWindow(), getResources().getColor(R.color.whiteColor), true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Same version-guarded status bar logic as BaseAppCompatActivity.setStatusBarColor, repeated
     * here because a fragment cannot extend that class.
     */
    public static void setStatusBarColor(Window window, int color, boolean isLightIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            if (isLightIcons) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Keeps Fragment's default behaviour, which creates no view unless a layout id was passed
        // to the Fragment constructor, so a subclass must override this to show content.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Starts LoginActivity and then clears the stored flag and token. Only the preferences change;
     * this fragment's isLogin and token fields keep their old values.
     */
    public void clickLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
        preferencesUtil.putString("userInfoFile", "token", "");
    }

    public void clearLoginInfo() {
        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
        preferencesUtil.putString("userInfoFile", "token", "");
        // NEW_TASK combined with CLEAR_TASK removes every existing activity of the task, so
        // pressing back from the login screen cannot return to the earlier screens.
        startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }


}
