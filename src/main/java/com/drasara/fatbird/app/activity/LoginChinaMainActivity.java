/*
 * Offers QQ, WeChat and phone sign-in and turns a successful third-party login into a stored
 * session. On the QQ path, login is followed by a profile fetch whose result reaches iUiListener,
 * which shows a waiting dialog and posts the profile and open id to the third-party login
 * endpoint. setData then saves the returned AppUser to the local database and CurrentApp, opens
 * the next screen and closes this one. onActivityResult passes QQ's result to the SDK with a
 * listener that builds the same request. The mTencent instance created on the QQ click is shared
 * by these callbacks, and the waiting dialog is shared by the listeners and setData.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.eventbus.EventBusUserInforChange;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 中国登陆界面
 */
public class LoginChinaMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily by whichever login listener runs first, and dismissed in setData or when
     * reading the profile JSON fails.
     */
    WaitingDialog dialog;
    /**
     * Assigned only when the QQ button is clicked; the later callbacks read its open id, so they
     * depend on that click having happened.
     */
    Tencent mTencent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginmainactivity);
    }


    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        // Recode 1 leads to MainActivity and recode 2 to AddUserInfoActivity; both save the user
        // to the local database, set CurrentApp.user and KEY, and post an EventBusUserInforChange
        // event.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_THIRDPARTYLOGIN)) {
            if (resultData.getRecode() == 1) {
                AppUser user = (AppUser) resultData.getResult();
                AppUserInforDB db = new AppUserInforDB(mContext);
                db.saveUserInfor(user);
                CurrentApp.user = user;
                CurrentApp.KEY = user.getLoginKey();
                startActivity(new Intent(mContext, MainActivity.class));
                EventBus.getDefault().post(new EventBusUserInforChange().setUserinforChange(true));

            } else if (resultData.getRecode() == 2) {
                AppUser user = (AppUser) resultData.getResult();
                AppUserInforDB db = new AppUserInforDB(mContext);
                db.saveUserInfor(user);
                CurrentApp.user = user;
                CurrentApp.KEY = user.getLoginKey();
                startActivity(new Intent(mContext, AddUserInfoActivity.class));
                EventBus.getDefault().post(new EventBusUserInforChange().setUserinforChange(true));

            } else {
                showText(" code:" + resultData.getRecode());
            }
            // For every reply from this endpoint, failures included, the dialog is closed and the
            // activity finishes; a failure only shows its code.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq:
                // Asks for the get_simple_userinfo scope; the token, expiry and open id arrive in
                // the listener below.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginChinaMainActivity.this.getApplicationContext());
                mTencent.login(this, "get_simple_userinfo", new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        try {
                            JSONObject jo = (JSONObject) o;
                            String accessToken = jo.getString("access_token");
                            String expires = jo.getString("expires_in");
                            String openID = jo.getString("openid");
                            // Only when the token, expiry and open id are all non-empty are they
                            // stored on mTencent and the profile fetch started; a missing key
                            // throws and is only logged.
                            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openID)) {
                                mTencent.setAccessToken(accessToken, expires);
                                mTencent.setOpenId(openID);
                                QQToken Qtoken = mTencent.getQQToken();

                                UserInfo info = new UserInfo(LoginChinaMainActivity.this, Qtoken);
                                // The profile reply goes to iUiListener, which sends the login
                                // request.
                                info.getUserInfo(iUiListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // An error and a cancellation show the same message.
                        showText(R.string.yhqxdl);
                    }

                    @Override
                    public void onCancel() {
                        showText(R.string.yhqxdl);
                    }
                });
                break;
            case R.id.wechat:
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                final SendAuth.Req req = new SendAuth.Req();
                // Asks for the snsapi_userinfo scope; the state string goes out with the request
                // and comes back with WeChat's reply.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);

                break;
            case R.id.phone:
                startActivity(new Intent(mContext, LoginPhoneActivity.class));

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录的请求码
        if (requestCode == 11101)
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object object) {
                    JSONObject jsonObject = (JSONObject) object;
                    HashMap<String, String> params_login = new HashMap<>();
                    try {
                        // One waiting dialog is reused across attempts and shown only if it is not
                        // already visible.
                        if (dialog == null) {
                            dialog = new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();
                        }
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }

                        // figureurl_qq_2, nickname and gender are read from the QQ profile JSON; a
                        // missing key throws JSONException, which closes the dialog without
                        // sending anything.
                        params_login.put("photoUrl", jsonObject.getString("figureurl_qq_2"));
                        params_login.put("type", "2");
                        params_login.put("language", "" + AppUtil.getLanguage2(mContext));
                        params_login.put("nickname", jsonObject.getString("nickname"));
                        // Gender is sent as "1" when the profile value equals 男 and "0" for any
                        // other value.
                        params_login.put("gender", jsonObject.getString("gender").equals("男") ? "1" : "0");
                        // The open id comes from mTencent, not from the JSON, so mTencent must
                        // already hold the id set during login.
                        params_login.put("openId", mTencent.getOpenId());
                        params_login.put("clientType", "1");
                        params_login.put("appType", "1");
                        request(Constants.UrlPost.URL_THIRDPARTYLOGIN, AppUser.class, params_login);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }

                protected void doComplete(JSONObject jsonObject) {

                }

                @Override
                public void onError(UiError uiError) {
                    showText(R.string.yhqxdl);
                }

                @Override
                public void onCancel() {
                    showText(R.string.yhqxdl);
                }
            });

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the QQ profile requested in the QQ click handler and turns it into the third-party
     * login request; its onComplete builds the same parameters as the listener in
     * onActivityResult.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            HashMap<String, String> params_login = new HashMap<>();
            try {
                if (dialog == null) {
                    dialog = new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                params_login.put("photoUrl", jsonObject.getString("figureurl_qq_2"));
                params_login.put("type", "2");
                params_login.put("language", "" + AppUtil.getLanguage2(mContext));
                params_login.put("nickname", jsonObject.getString("nickname"));
                params_login.put("gender", jsonObject.getString("gender").equals("男") ? "1" : "0");
                params_login.put("openId", mTencent.getOpenId());
                params_login.put("clientType", "1");
                params_login.put("appType", "1");
                request(Constants.UrlPost.URL_THIRDPARTYLOGIN, AppUser.class, params_login);
            } catch (JSONException e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }

        @Override
        public void onError(UiError uiError) {
            showText(R.string.yhqxdl);
        }

        @Override
        public void onCancel() {
            showText(R.string.yhqxdl);
        }

        protected void doComplete(JSONObject object) {
        }
    };

}
