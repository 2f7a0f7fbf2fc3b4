/*
 * Logs in by posting the login name, an MD5 hash of the password and a language code to the login
 * URL, expecting an AppUser result. The caller's callback is kept in a field. BaseModel's handler
 * calls setData or setDataCatch, and both forward to that callback. There is only one field, so a
 * second login sent before the first reply replaces the callback for both replies.
 */
package com.drasara.fatbird.app.model;

import android.content.Context;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

public class usermodel extends BaseModel implements Iusermodel {
    NetResponseImpl callback;

    public usermodel(Context context) {
        super(context);
    }


    @Override
    public void login(String name, String pwd, NetResponseImpl callbacks) {
        this.callback = callbacks;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loginName", name);
        params.put("passWord", MD5andKL.md5(pwd));
        // Appending "" turns whatever getLanguage2 returns into a string for the parameter map.
        params.put("language", AppUtil.getLanguage2(mContext) + "");
        request(Constants.UrlPost.URL_PASSWORLD_LOGIN, AppUser.class, params);
    }

    @Override
    public void setData(ResultData data) {
        super.setData(data);
        callback.setData(data);
    }

    @Override
    public void setDataCatch(ResultData data) {
        super.setDataCatch(data);
        callback.setDataCatch(data);

    }
}
