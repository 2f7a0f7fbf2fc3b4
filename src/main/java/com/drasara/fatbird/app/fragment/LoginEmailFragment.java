/*
 * Signs a user in with an email address and password. The login button stays disabled until both
 * fields hold non-blank text, and the address must pass an email check before a request is sent.
 * The password is sent as its MD5 hash. A recode of 1 stores the returned user and login key
 * globally and in the local database, then opens MainActivity and finishes the host. Recodes 2 to
 * 4 show an inline error, other codes show a toast, and a Handler hides the inline messages two
 * seconds later.
 */
package com.drasara.fatbird.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.EmailForgetActivity;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.fatbird.utils.Utils;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

public class LoginEmailFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneEdit, passEdit;
    private Button loginBtn;
    private WaitingDialog dialog;
    private String phone, pass;
    private TextView phoneerror, errorText, yhxyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.email_login_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.wjmm).setOnClickListener(this);
        phoneerror = (TextView) rootView.findViewById(R.id.phoneerror);
        phoneerror.setVisibility(View.INVISIBLE);
        errorText = (TextView) rootView.findViewById(R.id.msmsend);
        errorText.setVisibility(View.INVISIBLE);
        loginBtn = (Button) rootView.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable._1);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone);
        phoneEdit.addTextChangedListener(textWatcher);
        passEdit = (EditText) rootView.findViewById(R.id.code);
        yhxyText = (TextView) rootView.findViewById(R.id.yhxy);
        yhxyText.setClickable(true);
        yhxyText.setOnClickListener(this);
        passEdit.addTextChangedListener(textWatcher);
        dialog = new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. Message
     * 1 hides the email-format error, and message 2 hides the server error text; both are posted
     * with a 2000 ms delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                phoneerror.setVisibility(View.INVISIBLE);
            } else if (msg.what == 2) {
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * One watcher is shared by both fields, so editing either one re-evaluates whether the button
     * is enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Both values are re-read and trimmed on every change, so input made only of spaces
            // still leaves the button disabled.
            phone = phoneEdit.getText().toString().trim();
            pass = passEdit.getText().toString().trim();
            if (phone.length() > 0 && pass.length() > 0) {
                phoneerror.setVisibility(View.INVISIBLE);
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
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    /**
     * Re-reads and trims both fields at send time instead of using the cached values. The password
     * is never sent as typed, only its MD5 digest, together with the app language code.
     */
    private void request() {
        String name = phoneEdit.getText().toString().trim();
        String pass = passEdit.getText().toString().trim();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("loginName", name);
        param.put("passWord", MD5andKL.md5(pass));
        param.put("language", AppUtil.getLanguage2(mContext) + "");
        request(Constants.UrlPost.URL_PASSWORLD_LOGIN, AppUser.class, param);
    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        // Only responses for the password-login URL are handled here; other URLs are left to the
        // base class.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_PASSWORLD_LOGIN)) {
            int recode = resultData.getRecode();
            switch (recode) {
                case 1:
                    if (resultData.getResult() != null) {
                        AppUser user = (AppUser) resultData.getResult();
                        // The login key and user are published to CurrentApp and saved to the
                        // database before MainActivity starts. Screens opened afterwards can
                        // therefore read them, and finish then closes the login host.
                        CurrentApp.KEY = user.getLoginKey();
                        CurrentApp.user = user;
                        AppUserInforDB appUserInforDB = new AppUserInforDB(mContext);
                        appUserInforDB.saveUserInfor(user);
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                    break;
                case 2:
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.log_nerror));
                    break;
                case 3:
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.log_perror);
                    break;
                case 4:
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.cscw));
                    break;
                // Any recode outside 1 to 4 is shown as a raw "code:" toast.
                default:
                    showText("code:" + recode);
                    break;
            }
            // Posted after every recode, including success, so any inline error shown above
            // disappears after two seconds.
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Checks the address format locally; a bad format shows the inline error for two
                // seconds and sends no request.
                if (!Utils.isEmail(phoneEdit.getText().toString().trim())) {
                    phoneerror.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    request();
                }
                break;
            case R.id.wjmm:
                startActivity(new Intent(mContext, EmailForgetActivity.class));
                break;
        }
    }
}
