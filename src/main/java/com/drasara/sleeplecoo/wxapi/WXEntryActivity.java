/*
 * Completes a WeChat OAuth login and turns it into an app session. The SDK delivers results to
 * onResp, which trades the returned code for an access token. setData then receives each network
 * reply, tagged by a callback constant, and walks a fixed chain: token, then WeChat profile, then
 * the app's third-party login endpoint. The token reply is kept in a field because the later steps
 * need its openid. The login step saves the user and sets the shared CurrentApp user and key
 * before opening the next screen.
 */
package com.drasara.sleeplecoo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.AddUserInfoActivity;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.LoginEntry;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.ResultData;
import com.drasara.sleeplecoo.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	// 微信接口地址，设置 fatbird.wechat.api 可改
	private static final String WECHAT_API = System.getProperty("fatbird.wechat.api", "https://api.weixin.qq.com");
	
	private static final int THUMB_SIZE = 250;
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    private int mTargetScene = 1;

	private Button scanBtn,gotoBtn,regBtn,launchBtn,checkBtn;
	
	private IWXAPI api;
	
	/**
	 * Parsed access-token reply. It is set in the token step and read in the profile step for the
	 * openid, so the profile step must come after it.
	 */
	WechatEntry wechatEntry;
	
	/**
	 * Tags passed to request and read back through getCallback in setData, to tell which step of
	 * the login chain a reply belongs to.
	 */
	private static final Integer URL_ACCESS_TOKEN=1;
	private static final Integer URL_USERINFOR=2;
	private static final Integer URL_ACCESS_TOKEN_REFRESH=3;
	private static final Integer URL_LOGIN=4;

	/**
	 * Built lazily in the profile step and then reused, so repeated replies do not stack dialogs.
	 * It is dismissed in the login step or on a parse error.
	 */
	WaitingDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin);
		 
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // handleIntent hands the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        api.registerApp(APP_ID);
        // An existing session means no login is needed, so the activity closes right away.
        if(CurrentApp.user!=null)
        	finish();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent in step with the intent just delivered,
		// which is then dispatched through the api built in onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(final BaseReq req) {
		
		// Both message commands from WeChat only close the activity; other request types are
		// ignored.
		switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            goToGetMsg();		
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
            goToShowMsg((ShowMessageFromWX.Req) req);
            break;			
           default:
		break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Denial and cancel close the activity. An unsupported result only shows a toast and
		// leaves the activity open. Codes not listed here do nothing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:  
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(mContext, R.string.yhqxdl, Toast.LENGTH_SHORT).show();
			finish();
	        break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Toast.makeText(mContext, "出现异常", Toast.LENGTH_SHORT).show();
	        break;
		case BaseResp.ErrCode.ERR_OK:  
	            // The cast assumes that an OK response comes from a SendAuth request.
	            String code = ((SendAuth.Resp) resp).code;
	            // The one-time code is exchanged for a token, and the reply comes back to setData
	            // tagged URL_ACCESS_TOKEN.
	            String url=WECHAT_API+"/sns/oauth2/access_token?appid="+APP_ID+"&secret="+APP_SECRET+"&code="+code+"&grant_type=authorization_code";
	            request(url, WechatEntry.class, null, false, URL_ACCESS_TOKEN);
	               break;  
		}
	}
	
	@Override
	public void setData(ResultData resultData) {
		if (resultData.getCallback()==URL_ACCESS_TOKEN) {
			// An empty body shows the return code and closes the activity.
			if(TextUtils.isEmpty(resultData.getJSON()))
			{
				showText(""+resultData.getRecode());
				finish();
			}else
			{
				Gson gson=new Gson();
				wechatEntry=gson.fromJson(resultData.getJSON(), WechatEntry.class);
				// The token is used only if its lifetime is positive; otherwise no further request
				// is made.
				if(wechatEntry.getExpires_in()>0)
				{
					String url=WECHAT_API+"/sns/userinfo?access_token="+wechatEntry.getAccess_token()+"&openid="+wechatEntry.getOpenid();
					request(url, String.class, null, false, URL_USERINFOR);
				}
			}
		}
		else if (resultData.getCallback()==URL_USERINFOR) {
			String json=resultData.getJSON();
			LoginEntry entity=new LoginEntry();
			try {
				if(dialog==null)
					dialog=new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();
				if(!dialog.isShowing())
					dialog.show();
				// Missing headimgurl, nickname or sex keys throw JSONException, which dismisses
				// the dialog and closes the activity.
				JSONObject obj=new JSONObject(json);		
				HashMap<String, String> params=new HashMap<>();
				params.put("photoUrl", obj.get("headimgurl").toString());
				params.put("type", "1");
				params.put("language", ""+AppUtil.getLanguage2(mContext));
				params.put("nickname",obj.get("nickname").toString());
				// Only a sex value of "1" maps to gender "1"; "2", "0" or any other value maps to
				// "0".
				params.put("gender",obj.get("sex").toString().equals("1")?"1":"0");
				params.put("openId",wechatEntry.getOpenid());
				params.put("clientType", "1");
				params.put("appType", "1");
				request(Constants.UrlPost.URL_THIRDPARTYLOGIN, AppUser.class, params, false, URL_LOGIN);
			} catch (JSONException e) {
				e.printStackTrace();
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				finish();
			}

		}
		else if (resultData.getCallback()==URL_LOGIN) {
			if(dialog!=null&&dialog.isShowing())
				dialog.dismiss();
			// Return code 1 opens the main screen and 2 opens the profile-completion screen. Both
			// first store the user in the local database and in CurrentApp. Any other code closes
			// the activity with no message.
			if(resultData.getRecode()==1)
			{
				AppUser appUser=(AppUser)resultData.getResult();
				AppUserInforDB appUserInforDB=new AppUserInforDB(mContext);
				appUserInforDB.saveUserInfor(appUser);
				CurrentApp.user=appUser;
				CurrentApp.KEY=appUser.getLoginKey();
				startActivity(new Intent(mContext,MainActivity.class));
			}else if(resultData.getRecode()==2)
			{
				AppUser appUser=(AppUser)resultData.getResult();
				AppUserInforDB appUserInforDB=new AppUserInforDB(mContext);
				appUserInforDB.saveUserInfor(appUser);
				CurrentApp.user=appUser;
				CurrentApp.KEY=appUser.getLoginKey();
				startActivity(new Intent(mContext,AddUserInfoActivity.class));
			}else
			{
				finish();
			}
		}
		else if (resultData.getCallback()==URL_ACCESS_TOKEN_REFRESH) {
			
		}
	}
	
    private void goToGetMsg() {
		finish();
    }
	
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		finish();
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
