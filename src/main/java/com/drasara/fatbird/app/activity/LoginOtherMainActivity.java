/*
 * Lets the user sign in with Facebook or open LoginEmailActivity. The Facebook path starts in
 * onClick. With no current access token, it opens the SDK login, whose result comes back through
 * onActivityResult into callbackManager and then reaches the callback registered in onCreate. With
 * a token already held, it skips the SDK. Both routes post the same third-party login map to
 * URL_THIRDPARTYLOGIN, and setData stores the returned user and opens the next screen.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.ResultData;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 其他登录方式
 */
public class LoginOtherMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * FaceBook 登录
     */
    private static final String TAG_FB = "FaceBook";
    private static final String TAG_TW = "Twitter";
    /**
     * Created in onCreate and fed by onActivityResult; it routes the SDK's login result to the
     * registered FacebookCallback.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginothermainactivity);
        //FaceBook 登录
        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a process-wide singleton, so the callback is bound through this
        // activity's own callbackManager. It must be registered here, before any click can start a
        // login.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String uid = accessToken.getUserId();
                        Log.i(TAG_FB, accessToken.toString());

                        // The profile may still be null here. In that case an empty nickname is
                        // sent rather than leaving the key out.
                        Profile profile = Profile.getCurrentProfile();
                        HashMap<String, String> map = new HashMap<>();

                        // Fixed values are type 4, gender -1, clientType 1, appType 1 and an empty
                        // photoUrl; only language, nickname and openId vary. The map built in
                        // onClick must keep the same keys.
                        map.put("photoUrl", "");
                        map.put("type", "" + 4);
                        map.put("language", "" + AppUtil.getLanguage2(mContext));
                        if (profile != null) {
                            map.put("nickname", profile.getName());
                        } else {
                            map.put("nickname", "");
                        }
                        map.put("gender", "-1");
                        map.put("openId", accessToken.getUserId());
                        map.put("clientType", "1");
                        map.put("appType", "1");
                        request(Constants.UrlPost.URL_THIRDPARTYLOGIN, AppUser.class, map, false, 4);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error show the same message; the error is also logged with
                        // its exception.
                        showText(R.string.yhqxdl);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG_FB, "login error", exception);
                        showText(R.string.yhqxdl);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat://FaceBook 登录
                // True when the SDK holds no current token, and only then is the login dialog
                // opened.
                boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null;
                LoginBehavior loginBehavior = LoginManager.getInstance().getLoginBehavior();
                if (isLoggedIn) {
                    // Asks for public_profile and email. The outcome arrives later in the
                    // onSuccess, onCancel or onError callback registered in onCreate, not here.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                } else {
                    //获取授权用户名字
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        String uid = accessToken.getUserId();
                        Log.i(TAG_FB, accessToken.toString());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("photoUrl", "");
                        map.put("type", "" + 4);
                        map.put("language", "" + AppUtil.getLanguage2(mContext));
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            map.put("nickname", profile.getName());
                        } else {
                            map.put("nickname", "");
                        }
                        map.put("gender", "-1");
                        map.put("openId", accessToken.getUserId());
                        map.put("clientType", "1");
                        map.put("appType", "1");
                        request(Constants.UrlPost.URL_THIRDPARTYLOGIN, AppUser.class, map, false, 4);
                    }
                }


                break;
            case R.id.phone://手机号登录
                Intent intent = new Intent(mContext, LoginEmailActivity.class);
                startActivity(intent);
                break;
            // Nothing happens for this id.
            case R.id.qq://QQ登录
                break;
        }
    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        // Only replies for the third-party login URL are handled here; replies for other URLs get
        // only the base class handling.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_THIRDPARTYLOGIN)) {
            // Recodes 1 and 2 both save the user; 1 leads to MainActivity and 2 leads to
            // UserInfoActivity. Any other recode does nothing here.
            switch (resultData.getRecode()) {
                case 1:
                    AppUser result1 = (AppUser) resultData.getResult();
                    // The user is written to the local database before CurrentApp.user and
                    // CurrentApp.KEY are set from it.
                    new AppUserInforDB(mContext).saveUserInfor(result1);
                    CurrentApp.user = result1;
                    CurrentApp.KEY = result1.getLoginKey();
                    // This activity is not finished, so it stays on the back stack behind the next
                    // screen.
                    startActivity(new Intent(mContext, MainActivity.class));

                    break;
                case 2:
                    AppUser result2 = (AppUser) resultData.getResult();
                    new AppUserInforDB(mContext).saveUserInfor(result2);
                    CurrentApp.user = result2;
                    CurrentApp.KEY = result2.getLoginKey();

                    startActivity(new Intent(mContext, UserInfoActivity.class));
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to callbackManager is what fires the FacebookCallback. Without this
        // line, a login made in the SDK dialog would never reach the server.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
