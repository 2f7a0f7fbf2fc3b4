/*
 * Shows a short, centred toast only while this app's own process is in the foreground, found by
 * scanning the running app processes from ActivityManager. The constructor caches the context,
 * package name and ActivityManager that getToast needs.
 */
package com.drasara.frame.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

public class ToastUtil {

    private Context context;
    private Toast toast;


    private String packageName;

    private android.app.ActivityManager activityManager;

    /**
     * With a null context every field stays null, so the getToast methods need a non-null context
     * here.
     */
    public ToastUtil(Context context){
        if (context!=null) {
            this.context = context;

            packageName = context.getPackageName();
            activityManager = (android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    public void getToast(String test){
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                toast = Toast.makeText(context, test, Toast.LENGTH_SHORT);
                // Gravity CENTER keeps half of the toast's default x and y offsets, measured from
                // the centre.
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                        toast.getYOffset() / 2);
                toast.show();
                break;
            }
        }
    }

    public void getToast(int resId){
        this.getToast(context.getResources().getString(resId));
    }

    public void showText(String text){
    }

}
