/*
 * Signs a user in with email and password. One TextWatcher on both fields enables the login button
 * only when both hold text; the click handler then checks the email format and password length,
 * hashes the password with MD5 and posts it with the language code. setData acts on the reply
 * code: codes 1 and 2 save the AppUser to the local database and CurrentApp and open the next
 * screen, while codes 3 to 7 show an inline error or a toast. A Handler hides the email error two
 * seconds after a format failure.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.fatbird.utils.Utils;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

/** 
* 类描述： 邮箱登陆项目
*/ 
public class LoginEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailEdit;
    private EditText passEdit;
    private Button loginBtn;
    private TextView yhxyText;
    private TextView emailerror,codeerror;
    private WaitingDialog dialog;
    /**
     * Refreshed by the TextWatcher on every edit; email is first seeded from the launching
     * intent's "obj" extra.
     */
    private String email,pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.loginemailactivity);
        setTitleBack();
        initView();
    }

    private void initView(){
        emailerror = (TextView) rootView.findViewById(R.id.phoneerror);
        emailerror.setVisibility(View.INVISIBLE);
        loginBtn = (Button) rootView.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
        // Stays disabled, with the inactive background, until the TextWatcher sees text in both
        // fields.
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable._1);
        emailEdit = (EditText) rootView.findViewById(R.id.phone);
        codeerror = (TextView) rootView.findViewById(R.id.codeerror);
        codeerror.setVisibility(View.INVISIBLE);
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();
        // A non-empty "obj" extra pre-fills the email field.
        email = this.getIntent().getStringExtra("obj");
        if(!TextUtils.isEmpty(email)){
            emailEdit.setText(email);
        }
        yhxyText = (TextView) rootView.findViewById(R.id.yhxy);
        yhxyText.setClickable(true);
        yhxyText.setOnClickListener(this);
        // 弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
       emailEdit.addTextChangedListener(textWatcher);
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        passEdit =(EditText) rootView.findViewById(R.id.code);
        passEdit.addTextChangedListener(textWatcher);
        dialog = new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();

    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        if (resultData.getUrl().equals(Constants.UrlPost.URL_EMAIL_REGISTORLOGIN)) {
            // Recode 1 saves the user and opens AddUserInfoActivity, recode 2 saves the user and
            // opens MainActivity; in both cases the screen closes even when the result is null.
            switch (resultData.getRecode()) {
                case 1: {
                    if(resultData.getResult() != null) {
                        AppUser user = (AppUser) resultData.getResult();
                        AppUserInforDB db = new AppUserInforDB(mContext);
                        db.saveUserInfor(user);
                        CurrentApp.user = user;
                        CurrentApp.KEY = user.getLoginKey();
                        startActivity(new Intent(mContext, AddUserInfoActivity.class));
                    }
                    finish();
                    break;
                }
                case 2: {
                    if(resultData.getResult() != null) {
                        AppUser user = (AppUser) resultData.getResult();
                        CurrentApp.KEY = user.getLoginKey();
                        CurrentApp.user = user;
                        AppUserInforDB db = new AppUserInforDB(mContext);
                        db.saveUserInfor(user);
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                    finish();
                    break;
                }
                // Code 3 shows the mismatch message, codes 4 to 6 share the format message and 7
                // shows a toast; any other code is ignored and the screen stays open.
                case 3: {
                    emailerror.setText(R.string.yxymmbpp);
                    emailerror.setVisibility(View.VISIBLE);
                    break;
                }
                case 4:
                case 5:
                case 6:{
                    emailerror.setText(R.string.yxgscw);
                    emailerror.setVisibility(View.VISIBLE);
                    break;
                }
                case 7:{
                    showText(R.string.log_updatepaerror);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.login:{
                // These locals hide the fields of the same names and are read fresh from the
                // inputs at click time.
                String email = emailEdit.getText().toString().trim();
                String pass = passEdit.getText().toString().trim();
                // An empty email skips the format check. A bad format shows the error and queues
                // message 1, which hides it after 2000 ms.
                if(!TextUtils.isEmpty(email) && !Utils.isEmail(email)){
                    emailerror.setText(R.string.yxgscw);
                    emailerror.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1,2000);
                    return;
                }
                // The trimmed password must be 6 to 12 characters long; for example, 5 or 13
                // characters show codeerror and stop the request.
                if(TextUtils.isEmpty(pass) ||  !(pass.length() >= 6) || !(pass.length() <= 12) ){
                    codeerror.setVisibility(View.VISIBLE);
                    return;
                }
                codeerror.setVisibility(View.INVISIBLE);
                HashMap<String, String> map = new HashMap<>();
                map.put("loginName", email);
                // Only the MD5 hash of the password is sent, never the typed text.
                map.put("passWord",  MD5andKL.md5(pass));
                map.put("appType", "1");
                map.put("language", "" + AppUtil.getLanguage2(mContext));
                request(Constants.UrlPost.URL_EMAIL_REGISTORLOGIN, AppUser.class, map);
                break;
            }
            case R.id.wjmm:{
                startActivity(new Intent(mContext, EmailForgetActivity.class));
                break;
            }
            case R.id.yhxy:{
                startActivity(new Intent(mContext, RegistPolicyActivity.class));
            break;
            }
            default:
                break;
        }
    }

    /**
     * Only what == 1 is handled, and it hides the email error.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                emailerror.setVisibility(View.INVISIBLE);
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both fields are read on every change, because the watcher is shared and does not
            // know which field fired.
            email = emailEdit.getText().toString().trim();
            pass = passEdit.getText().toString().trim();
           // Once both fields hold text, any leftover email error is hidden and the button
           // switches to its enabled colours; clearing either field reverts it.
           if(email.length() > 0 && pass.length() > 0 ){
               emailerror.setVisibility(View.INVISIBLE);
               loginBtn.setEnabled(true);
               loginBtn.setTextColor(getResources().getColor(R.color.white_ff));
               loginBtn.setBackgroundResource(R.drawable.button_long);
           }else {
               loginBtn.setEnabled(false);
               loginBtn.setTextColor(getResources().getColor(R.color.gray_8f));
               loginBtn.setBackgroundResource(R.drawable._1);
           }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
