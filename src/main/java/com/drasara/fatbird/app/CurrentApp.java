/*
 * Application that holds app-wide static state: the logged-in user and key, the database session,
 * screen metrics and the devices found. It keeps its own list of live activities through lifecycle
 * callbacks, ordered so the last entry is the most recently resumed. That list is used to find the
 * top activity or to close them all.
 */
package com.drasara.fatbird.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drasara.fatbird.db.DBHelper;
import com.drasara.fatbird.db.gen.DaoSession;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.BluetoothDeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用：全局的登录用户、key、数据库会话和屏幕参数，以及打开中的 Activity
 */
public class CurrentApp extends Application {

    /*登录用户*/
    public static AppUser user;
    /*登录 key，请求头 key*/
    public static String KEY = "";
    public static DaoSession daoSession;
    /*倒计时按钮的时间*/
    public static HashMap<String, Long> map;
    /*状态栏高度*/
    public static int notifyHeight;
    /*屏幕宽度 px*/
    public static int device_w;
    /**
     * Pixels per dp, set in onCreate. dp × density gives px; for example, 16 dp at 2.0 is 32 px.
     */
    public static float density;
    /*搜索到的设备*/
    public static List<BluetoothDeviceType> deviceList = new ArrayList<BluetoothDeviceType>();
    /*推送已注册*/
    public static boolean ISREGISTPLUSH;

    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so the static
        // daoSession is ready for them.
        daoSession = DBHelper.getDaoSession(this);
        device_w = getResources().getDisplayMetrics().widthPixels;
        density = getResources().getDisplayMetrics().density;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 最近显示的在最后
                activities.remove(activity);
                // Removing first and then adding keeps each activity in the list only once and
                // moves it to the end, so the list is ordered by latest resume.
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed activities leave the list, so it holds only those created and not yet
                // destroyed.
                activities.remove(activity);
            }
        });
    }

    public static CurrentApp obtainApp(Context context) {
        return (CurrentApp) context.getApplicationContext();
    }

    /**
     * 最上层的 Activity，没有时为 null
     */
    public Activity getActivity2Top() {
        // The last entry is the one resumed most recently, and it may now be paused if nothing
        // newer has resumed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 退出登录：关闭所有页面
     */
    public void outLogin() {
        finishAll();
    }

    /**
     * 退出应用：关闭所有页面
     */
    public void exit() {
        finishAll();
    }

    private void finishAll() {
        // The loop iterates over a copy because finish() can lead to onActivityDestroyed removing
        // entries from activities. The list is cleared right after, rather than waiting for those
        // callbacks.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
