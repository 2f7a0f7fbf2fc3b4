/*
 * Copies the update fields of an Update_VersionInforBean into the private "appinfor" preferences
 * file and rebuilds a fresh bean from them. The class name shadows Android's SharedPreferences,
 * which is why the Android type is written with its full package name. The update path is stored
 * under the key "loadUrl".
 */
package com.drasara.fatbird.app.utils;

import android.content.Context;

import com.drasara.fatbird.upload.Update_VersionInforBean;

/**
 * 保存应用信息
 */
public class SharedPreferences {
    private static final String NAME = "appinfor";

    //保存升级信息
    public static void saveUpdateInfor(Context context, Update_VersionInforBean inforBean) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putString("versionName", inforBean.getVersionName());
        edt.putString("loadUrl", inforBean.getUpdatePath());
        edt.putInt("versionCode", inforBean.getVersionCode());
        edt.putBoolean("isUpdate", inforBean.getIsUpdate());
        edt.commit();
    }

    //获取升级信息
    public static Update_VersionInforBean getUpdateInfor(Context context) {
        android.content.SharedPreferences mp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Update_VersionInforBean inforBean = new Update_VersionInforBean();
        inforBean.setVersionName(mp.getString("versionName", ""));
        inforBean.setUpdatePath(mp.getString("loadUrl", ""));
        inforBean.setVersionCode(mp.getInt("versionCode", 0));
        inforBean.setIsUpdate(mp.getBoolean("isUpdate", false));
        return inforBean;
    }

}
