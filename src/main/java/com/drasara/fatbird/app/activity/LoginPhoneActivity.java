/*
 * Signs a user in, or registers them, with a phone number and an SMS code. Two text watchers keep
 * the shared phoneNumber and code fields current, and they enable the code button and the login
 * button only when the inputs pass isPhoneNumber and isCode. Tapping the code button checks the
 * number again, starts the TimeButton countdown, and requests an SMS on a background thread
 * through its own HttpClient. The reply is shown in msmsend for two seconds, with handler hiding
 * it. Tapping login sends the phone and code through the base request, and setData acts on the
 * recode.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.eventbus.EventBusUserInforChange;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.Utils;
import com.drasara.fatbird.view.TimeButton;
import com.drasara.frame.net.HttpClient;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;
import com.drasara.util.DecUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录或注册
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneerror;
    private TextView codeerror;
    private TextView msmsend;
    private Button loginBtn;
    private EditText phoneEdit;

    private TextView yhxyText;
    private TimeButton codeBtn;
    private EditText codeEdit;
    /**
     * Both start empty, not null, so the validators can be called before any text is typed.
     */
    private String phoneNumber = "";
    private String code = "";
    private WaitingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginphoneactivity);
        // initView, called next, sets the always-visible mode, and that later setting is the one
        // left in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setTitleBack();
    }

    private void initView() {
        phoneerror = (TextView) findViewById(R.id.phoneerror);
        phoneerror.setVisibility(View.INVISIBLE);
        codeerror = (TextView) findViewById(R.id.codeerror);
        codeerror.setVisibility(View.INVISIBLE);
        msmsend = (TextView) findViewById(R.id.msmsend);
        msmsend.setVisibility(View.INVISIBLE);
        loginBtn = (Button) findViewById(R.id.login);
        // The login button starts disabled with the _1 background. The watchers switch it between
        // this look with gray_8f text and button_long with white_ff text.
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable._1);
        phoneEdit = (EditText) findViewById(R.id.phone);
        //让手机号输入框获得焦点
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        yhxyText = (TextView) findViewById(R.id.yhxy);
        yhxyText.setClickable(true);
        yhxyText.setOnClickListener(this);
        phoneEdit.addTextChangedListener(textWatcher);

        codeEdit = (EditText) findViewById(R.id.code);
        codeEdit.addTextChangedListener(codetextWatcher);

        codeBtn = (TimeButton) findViewById(R.id.codebtn);
        // Stays disabled until the phone watcher sees a valid number.
        codeBtn.setEnabled(false);
        // 1000 * 60 gives a 60000 ms countdown.
        codeBtn.setTextAfter(getString(R.string.shcxhq)).setTextBefore(getString(R.string.hqyzm)).setLenght(1000 * 60);
        codeBtn.setOnClickListener(this);
        // Called as the countdown changes. Once time is below zero, the button is disabled if the
        // current phoneNumber fails isPhoneNumber, so a number edited into an invalid one during
        // the countdown leaves it disabled.
        codeBtn.setonTimeChangeLinsener(new TimeButton.onTimeChangeLinsener() {
            @Override public void onTimeChange(TimeButton view, long time) {
                if (time < 0 && (!isPhoneNumber(phoneNumber))) {
                    view.setEnabled(false);
                }
            }
        });
    }

    /**
     * Checks only the length and the first character: "13800000000" passes, while "23800000000"
     * and the 10-character "1380000000" both return false.
     */
    private boolean isPhoneNumber(String phoneNumber) {
        if (phoneNumber.length() == 11) {
            return phoneNumber.startsWith("1");
        }
        return false;
    }

    /**
     * Any non-empty trimmed string counts as a code; its length and content are not checked
     * further.
     */
    private boolean isCode(String code) {
        if (code.length() >= 1) {
            return true;
        }
        return false;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the trimmed field text instead of s, so surrounding spaces do not affect the
            // length check.
            phoneNumber = phoneEdit.getText().toString().trim();
            // There are three outcomes. A valid 11-character number enables the code button, and
            // also the login button if code is non-empty. Eleven characters not starting with 1
            // disable the code button and show phoneerror. Any other length disables both buttons
            // and greys out login.
            if (phoneNumber.length() == 11) {
                if (isPhoneNumber(phoneNumber)) {
                    phoneerror.setVisibility(View.INVISIBLE);
                    codeBtn.setEnabled(true);
                    // With no code yet, the login button is left as it was.
                    if (!isCode(code)) {
                        return;
                    } else {
                        loginBtn.setEnabled(true);
                        loginBtn.setTextColor(getResources().getColor(R.color.white_ff));
                        loginBtn.setBackgroundResource(R.drawable.button_long);
                    }
                } else {
                    codeBtn.setEnabled(false);
                    phoneerror.setVisibility(View.VISIBLE);
                }

            } else {
                codeBtn.setEnabled(false);
                loginBtn.setEnabled(false);
                loginBtn.setTextColor(getResources().getColor(R.color.gray_8f));
                loginBtn.setBackgroundResource(R.drawable._1);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextWatcher codetextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Login is enabled only when both the code and the last number seen by the phone
            // watcher are valid, so either watcher may be the one that enables it.
            code = codeEdit.getText().toString().trim();
            if (isCode(code) && isPhoneNumber(phoneNumber)) {
                loginBtn.setEnabled(true);
                loginBtn.setTextColor(getResources().getColor(R.color.white_ff));
                loginBtn.setBackgroundResource(R.drawable.button_long);
            } else {
                loginBtn.setEnabled(false);
                loginBtn.setTextColor(getResources().getColor(R.color.gray_8f));
                loginBtn.setBackgroundResource(R.drawable._1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login://登录
                // The waiting dialog is built once and reused on later taps; show is skipped if
                // the dialog is already up.
                if (dialog == null) {
                    dialog = new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Re-reads both fields at tap time instead of relying on the watcher copies.
                phoneNumber = phoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();

                HashMap<String, String> map = new HashMap<>();
                map.put("phone", "" + phoneNumber);
                map.put("smscode", code);
                map.put("appType", "1");
                map.put("language", "" + AppUtil.getLanguage2(mContext));
                // The reply comes back through setData, which dismisses the dialog.
                request(Constants.UrlPost.URL_SMS_REGIST, AppUser.class, map);

                break;
            case R.id.yhxy://用户协议
                startActivity(new Intent(mContext, RegistPolicyActivity.class));
                break;
            case R.id.codebtn://获取验证码

                phoneNumber = phoneEdit.getText().toString().trim();
                // Uses Utils.isMobileNum, a separate test from isPhoneNumber. If it fails, the
                // error is shown and no SMS is requested.
                if (!Utils.isMobileNum(phoneNumber)) {
                    phoneerror.setVisibility(View.VISIBLE);
                    return;
                }
                // The button is disabled first, then the click is handed to TimeButton itself to
                // start its countdown, and focus moves to the code field.
                codeBtn.setEnabled(false);
                // Hides any status left from an earlier request until the new reply arrives.
                msmsend.setVisibility(View.INVISIBLE);
                codeBtn.onClick(v);
                codeEdit.requestFocus();
                // map is the variable declared in the login case, because all cases share the
                // switch's scope; it gets a fresh HashMap here.
                map = new HashMap<>();
                map.put("phone", "" + phoneNumber);
                map.put("appType", "1");
                try {
                    // This HttpClient has its own callback, so the SMS reply is handled here and
                    // not in the activity's setData.
                    final HttpClient httpClient = new HttpClient(mContext, new NetResponseImpl() {
                        @Override
                        public void setData(final ResultData resultData) {
                            // The request runs on a plain Thread, so the reply is moved to the UI
                            // thread before any view is touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            msmsend.setVisibility(View.VISIBLE);
                            // Recodes 1, 2, 3, 4 and 7 each set their own message. Any other
                            // recode, such as 5, shows a toast like " code1:5" while msmsend stays
                            // visible with its earlier text.
                            if (resultData.getRecode() == 1) {
                                msmsend.setText(R.string.dxyzmyfc);
                            } else if (resultData.getRecode() == 2) {
                                msmsend.setText(R.string.log_emailcode2);
                            } else if (resultData.getRecode() == 3) {
                                msmsend.setText(R.string.log_emailcode3);
                            } else if (resultData.getRecode() == 4) {
                                msmsend.setText(R.string.log_yzmxfsb);
                            } else if (resultData.getRecode() == 7) {
                                msmsend.setText(R.string.sjrqcw);
                            } else {
                                showText(" code1:" + resultData.getRecode());
                            }
                            // Queued for every recode, so msmsend is hidden 2000 ms later whatever
                            // the reply was.
                            handler.sendEmptyMessageDelayed(1, 2000);
                                }
                            });
                        }

                        @Override
                        public void setDataCatch(ResultData resultData) {

                        }
                    });
                    // map is reassigned in this method, so a final copy is needed for the
                    // anonymous Runnable to capture it.
                    final HashMap<String, String> smsMap = map;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The phone number goes through DecUtil.encode as the third
                                // argument. Any exception is only printed and is not shown to the
                                // user.
                                httpClient.request(Constants.UrlPost.URL_SMS_REQUEST2, null, DecUtil.encode(phoneNumber), smsMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages run
     * there. A TextView in msg.obj is hidden; otherwise what == 1 hides msmsend, and what == 1 is
     * the only message this class sends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof TextView) {
                ((TextView) msg.obj).setVisibility(View.INVISIBLE);
            } else if (msg.what == 1) {
                try {
                    msmsend.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }


            }
        }
    };

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        // Only replies for URL_SMS_REGIST are handled, and the waiting dialog is dismissed for
        // every recode of that URL.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_SMS_REGIST)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            switch (resultData.getRecode()) {
                // With a non-null result, the user is saved, CurrentApp is updated, MainActivity
                // opens and an EventBusUserInforChange is posted. The activity finishes even when
                // the result is null.
                case 1:
                    if (resultData.getResult() != null) {
                        AppUser result = (AppUser) resultData.getResult();
                        new AppUserInforDB(mContext).saveUserInfor(result);
                        CurrentApp.user = result;
                        CurrentApp.KEY = result.getLoginKey();

                        startActivity(new Intent(mContext, MainActivity.class));
                        EventBus.getDefault().post(new EventBusUserInforChange().setUserinforChange(true));
                    }
                    finish();
                    break;
                case 2:
                    // Recode 2 shows a toast and keeps the user on this screen.
                    showText(R.string.sjhmbwk);
                    break;
                case 3://提示用户验证码不对
                    // Recodes 3 and 5 show the same yzmcw text and recode 4 shows yzmsx, all in
                    // codeerror.
                    codeerror.setVisibility(View.VISIBLE);
                    codeerror.setText(R.string.yzmcw);
                    break;
                case 4://提示用户验证码失效
                    codeerror.setVisibility(View.VISIBLE);
                    codeerror.setText(R.string.yzmsx);
                    break;
                case 5://提示用户验证码错误
                    codeerror.setVisibility(View.VISIBLE);
                    codeerror.setText(R.string.yzmcw);
                    break;
                case 6:
                    // Saves the user only when a result is present, but always opens
                    // AddUserInfoActivity with the UserInfoActivity.ADD extra, posts the change
                    // event and finishes.
                    if (resultData.getResult() != null) {
                        AppUser result = (AppUser) resultData.getResult();
                        new AppUserInforDB(mContext).saveUserInfor(result);
                        CurrentApp.user = result;
                        CurrentApp.KEY = result.getLoginKey();
                    }
                    Intent intent = new Intent(mContext, AddUserInfoActivity.class);
                    intent.putExtra("obj", UserInfoActivity.ADD);
                    startActivity(intent);
                    EventBus.getDefault().post(new EventBusUserInforChange().setUserinforChange(true));
                    finish();
                    break;
                default:
                    // Unknown recodes show " code2:" plus the value, e.g. " code2:9". The 2 tells
                    // this toast apart from the SMS path's code1 toast.
                    showText(" code2:" + resultData.getRecode());
            }
        }
    }

}
