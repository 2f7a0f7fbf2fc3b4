/*
 * Static helpers that read device and app state: the UI language as a Language code, the version
 * string, Wi-Fi and service status, and first-use flags. startLoginActivity builds on getLanguage2
 * to choose the login screen. The flags live in the private preferences file named by NAME.
 */
package com.drasara.fatbird.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drasara.fatbird.app.activity.LoginChinaMainActivity;
import com.drasara.fatbird.app.activity.LoginOtherMainActivity;
import com.drasara.fatbird.app.utils.DeviceUtils;
import com.drasara.fatbird.entity.Language;

import java.util.List;
import java.util.Locale;

/**
 * 应用相关：语言、版本、首次使用标记、登录页、网络和服务状态
 */
public class AppUtil {

    /**
     * Every flag helper reads and writes this one file through preferences().
     */
    private static final String NAME = "appfirst";

    /**
     * 手机语言，取值见 Language
     */
    public static int getLanguage2(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            // Chinese splits by region: TW, HK and MO give TW_HK_MO, and any other country, even
            // an empty one, gives CHINA. For example, zh_CN gives CHINA and zh_HK gives TW_HK_MO.
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return Language.TW_HK_MO;
            }
            return Language.CHINA;
        } else if ("ja".equals(language)) {
            return Language.JAPANESE;
        } else if ("ko".equals(language)) {
            return Language.KOREAN;
        }
        // Any other language, for example en or fr, falls back to DEFUALT.
        return Language.DEFUALT;
    }

    /**
     * 版本信息："V" + versionName
     */
    public static String getAppInfor(Context context) {
        // For example, versionName 1.2.3 yields V1.2.3. A failed package lookup yields just V.
        try {
            return "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "V";
        }
    }

    /**
     * 打开当前语言的登录页：中文为手机号/微信/QQ，其它为邮箱/Facebook
     */
    public static void startLoginActivity(Context context) {
        // Only CHINA selects the China login. TW_HK_MO, Japanese, Korean and every other language
        // open the other login screen.
        Intent intent = new Intent(context, getLanguage2(context) == Language.CHINA
                ? LoginChinaMainActivity.class : LoginOtherMainActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isLocationEnable(Context context) {
        return DeviceUtils.isLocationEnable(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that check comes
        // first. Mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 服务是否在运行，serviceName 为类的全名
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services and matches serviceName against the full class name
        // exactly. On recent Android versions only the caller's own services are listed.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /*首次登录（未关闭首次绑定提示）*/
    public static boolean IsFirstLogin(Context context) {
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // login until setChangeFirstLogin stores false.
        return preferences(context).getBoolean("firstlogin", true);
    }

    public static void setChangeFirstLogin(Context context) {
        // apply writes to disk asynchronously, but readers in this process see the new value at
        // once.
        preferences(context).edit().putBoolean("firstlogin", false).apply();
    }

    /*引导页已看过*/
    public static void setChangeFirstGuide(Context context) {
        preferences(context).edit().putBoolean("firstguide", false).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
