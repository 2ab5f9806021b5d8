/*
 * Application class that sets up process-wide libraries once and tracks the most recently started
 * activity. onCreate stores the instance for getInstance and initialises Hawk, FileDownloader,
 * JPush and OkGo, passing OkGo an OkHttp client with timeouts. It also registers itself for
 * activity lifecycle callbacks. Only onActivityStarted does any work: it hands each started
 * activity to the ActivityManager singleton. That singleton holds the activity through a
 * WeakReference, so the record does not keep a finished activity alive.
 */
package com.obvolia.blinddate.Public;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AliRtcApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static AliRtcApplication sInstance;

    public static AliRtcApplication getInstance() {
        return sInstance;
    }

    /**
     * Process-wide holder of the latest started activity, filled only from onActivityStarted.
     */
    public static class ActivityManager {
        private static ActivityManager manager;
        private WeakReference<Activity> current;

        private ActivityManager() {
        }

        /**
         * Creates the instance on the first call without locking, then returns that same instance
         * on every later call.
         */
        public static ActivityManager getManager() {
            if(manager == null) {
                manager = new ActivityManager();
            }

            return manager;
        }

        /**
         * Returns null if no activity has started yet or if the referenced activity has been
         * garbage-collected.
         */
        public Activity getTopActivity() {
            return this.current != null?this.current.get():null;
        }

        public void setCurrentActivity(Activity activity) {
            // Each call replaces the previous reference, so only the last started activity is
            // remembered.
            this.current = new WeakReference(activity);
        }
    }

    public AliRtcApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hawk must be built before any Hawk read or write elsewhere in the app, so this runs
        // first in onCreate.
        Hawk.init(getApplicationContext()).build();
        sInstance = this;
        // Registering here, before any activity starts, means the first started activity is
        // already recorded.
        registerActivityLifecycleCallbacks(this);

        FileDownloader.init(getApplicationContext());

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        MultiDex.install(this);

        // Connections time out after 15 seconds, and writes and reads after 20 seconds each.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();

        // Passes the timed client to OkGo; an OkHttpClient built elsewhere with new OkHttpClient()
        // keeps OkHttp's default timeouts instead.
        OkGo.getInstance().init(this).setOkHttpClient(okHttpClient);
        OkGo.getInstance().init(this);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Runs on every start, including when a stopped activity returns, so the record follows
        // the activity the user last brought to the screen.
        ActivityManager.getManager().setCurrentActivity(activity);
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

}
