/*
 * Splash screen that decides where the app starts from the stored login user. With no stored user
 * it opens login and stops; otherwise it copies the user and key into CurrentApp and posts a
 * key-login request. The reply comes back through setData, which saves the returned user and opens
 * MainActivity, or opens login on code 2. Separately, a posted task starts UpLoadService once the
 * view's message queue runs it.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.UpLoadService;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.AppVersion;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

public class WelComeActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomeactivity);
        AppUserInforDB appUserInforDB = new AppUserInforDB(mContext);
        AppUser appUser = appUserInforDB.getLoginUserInfor();
        // Without a stored user there is no key to send, so the method returns before CurrentApp
        // is filled or any request is made.
        if(appUser==null){
            AppUtil.startLoginActivity(mContext);
            this.finish();
            return;
        }
        // The static fields are filled before the request below, which reads CurrentApp.KEY for
        // its key parameter.
        CurrentApp.user = appUser;
        CurrentApp.KEY = appUser.getLoginKey();

        HashMap<String, String> params5 = new HashMap<String, String>();
        params5.put("key", CurrentApp.KEY);
        params5.put("language",AppUtil.getLanguage2(mContext)+"");
        // Its reply is handled in setData under URL_KEY_LOGIN, which is the only place this screen
        // finishes when a user is stored.
        request(Constants.UrlPost.URL_KEY_LOGIN, AppUser.class, params5);

        // Posting to the decor view runs the service start on the UI thread after onCreate
        // returns, not during it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                updateDetails();
            }
        });

    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        String url = resultData.getUrl();
        if(Constants.UrlPost.URL_USERINFOR_ATTACH.equals(url)){
            switch (resultData.getRecode()) {
                case 1:
                    break;
            }
        }else if(Constants.UrlPost.URL_KEY_LOGIN.equals(url)){
            Intent intent = new Intent();
            // Recode 2 opens login and finishes this screen. Recode 1 and any other code both
            // go to MainActivity.
            switch (resultData.getRecode()) {
                case 1:
                    // A null result skips the save, so the user already in the database stays, but
                    // MainActivity still opens.
                    if(resultData.getResult()!=null){
                        AppUser appUser = (AppUser) resultData.getResult();
                        new AppUserInforDB(mContext).saveUserInfor(appUser);
                    }
                    intent.setClass(mContext,MainActivity.class);
                    break;
                case 2:
                    AppUtil.startLoginActivity(mContext);
                    // The return skips startActivity below, because the intent has no target class
                    // in this case.
                    finish();
                    return;
                default:
                    intent.setClass(mContext,MainActivity.class);
                 break;
            }
            startActivity(intent);
            finish();
        }else if(resultData.getUrl().equals(Constants.UrlPost.URL_GETUPDATE)){
            switch (resultData.getRecode()) {
                case 1:

                    break;
            }
        }
    }

    private void requstCheckedVersion() {
        HashMap<String, String> params3 = new HashMap<String, String>();
        // The first character of the getAppInfor string is dropped before sending; an empty string
        // would make substring throw.
        params3.put("version", AppUtil.getAppInfor(mContext).substring(1));
        params3.put("clientType", "1");
        params3.put("language",AppUtil.getLanguage2(mContext)+"");
        request(Constants.UrlPost.URL_GETUPDATE,
                AppVersion.class, params3);
    }




    /**
     * Sends UpLoadService a start intent that carries only an action string and no extras.
     */
    private void updateDetails() {
        Intent intent = new Intent(mContext, UpLoadService.class);
        intent.setAction("sleepmagicupload.updatesnoredata");
        startService(intent);
    }

}
