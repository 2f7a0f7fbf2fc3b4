/*
 * Registers a new account with an email address and a password. On open, the email field takes
 * focus and the soft keyboard is forced visible. Both fields feed one watcher that enables the
 * button only when neither is blank. Tapping the button checks the email format and a password
 * length of 6 to 12 before sending the email, an MD5 hash of the password and app type "1". A
 * recode of 1 saves the user, sets the global user and key, opens AddUserInfoActivity and
 * finishes. Recodes 2 to 7 show a toast or an inline email error.
 */
package com.drasara.fatbird.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.AddUserInfoActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.fatbird.utils.Utils;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

public class LoginEmailRegistFragment extends BaseFragment implements View.OnClickListener {
    private EditText emailEdit, passEdit;
    private Button loginBtn;
    private WaitingDialog dialog;
    private String email, pass;
    private TextView emailerror, codeerror, yhxyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.email_regist_fragment, null);
        // rootView is assigned before super.onCreateView runs; initView then reads its widgets.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        emailerror = (TextView) rootView.findViewById(R.id.phoneerror);
        emailerror.setVisibility(View.INVISIBLE);
        loginBtn = (Button) rootView.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable._1);
        emailEdit = (EditText) rootView.findViewById(R.id.phone);
        codeerror = (TextView) rootView.findViewById(R.id.codeerror);
        codeerror.setVisibility(View.INVISIBLE);
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        // Focus is requested together with the ALWAYS_VISIBLE soft-input mode below, so the
        // keyboard opens on the email field as soon as the screen shows. The mode is set on the
        // host activity's window, so it affects the whole activity.
        emailEdit.requestFocus();
        yhxyText = (TextView) rootView.findViewById(R.id.yhxy);
        yhxyText.setClickable(true);
        yhxyText.setOnClickListener(this);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        emailEdit.addTextChangedListener(textWatcher);
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        passEdit = (EditText) rootView.findViewById(R.id.code);
        passEdit.addTextChangedListener(textWatcher);
        dialog = new WaitingDialog.Builder(mContext).setText(R.string.dlz).builder();
    }

    /**
     * Handles only message 1, which hides the email error two seconds after a format failure. The
     * password error is not hidden by a timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                emailerror.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Runs on every edit of either field and enables the button only when both trimmed values are
     * non-empty.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            email = emailEdit.getText().toString().trim();
            pass = passEdit.getText().toString().trim();
            if (email.length() > 0 && pass.length() > 0) {
                // Any edit that leaves both fields filled hides the email error, including the
                // server's case 4 message.
                emailerror.setVisibility(View.INVISIBLE);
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


    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        // Reacts only to the email-registration response.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_EMAIL_REGIST)) {
            int recode = resultData.getRecode();
            switch (recode) {
                case 1:
                    if (resultData.getResult() != null) {
                        AppUser user = (AppUser) resultData.getResult();
                        AppUserInforDB appUserInforDB = new AppUserInforDB(mContext);
                        appUserInforDB.saveUserInfor(user);
                        CurrentApp.user = user;
                        CurrentApp.KEY = user.getLoginKey();
                        // User and key are saved and published before AddUserInfoActivity starts,
                        // so that screen can read them.
                        startActivity(new Intent(mContext, AddUserInfoActivity.class));
                    }
                    // Runs for recode 1 even when the result is null; in that case the host closes
                    // without opening the next screen.
                    finish();
                    break;
                case 2:
                    showText(R.string.log_updatepaerror);
                    break;
                case 3:
                    showText(R.string.log_emailregist3);
                    break;
                case 4:
                    // Unlike the format error, this message is not cleared by a timer; it stays
                    // until an edit with both fields filled.
                    emailerror.setText(R.string.log_emailregist4);
                    emailerror.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    showText(R.string.log_emailregist5);
                    break;
                case 6:
                    showText(R.string.log_emailregist6);
                    break;
                case 7:
                    showText(R.string.log_updatepaerror);
                    // Recodes outside 1 to 7 fall through the switch with no message shown.
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                String phone = emailEdit.getText().toString().trim();
                String pass = passEdit.getText().toString().trim();
                // An empty address passes this check, but the watcher keeps the button disabled
                // while the address is blank.
                if (!TextUtils.isEmpty(phone) && !Utils.isEmail(phone)) {
                    emailerror.setText(R.string.yxgscw);
                    emailerror.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    break;
                }
                // The length is checked after trimming and must be between 6 and 12 inclusive. For
                // example, "abc12" (5 characters) shows the password error and sends nothing;
                // "abc123" passes.
                if (TextUtils.isEmpty(pass) || pass.length() < 6 || pass.length() > 12) {
                    codeerror.setVisibility(View.VISIBLE);
                    break;
                }
                // Clears any password error left from an earlier attempt before the request is
                // sent.
                codeerror.setVisibility(View.INVISIBLE);
                HashMap<String, String> map = new HashMap<>();
                map.put("email", phone);
                // Only the MD5 digest of the password is sent; appType is fixed to "1".
                map.put("passWord", MD5andKL.md5(pass));
                map.put("appType", "1");
                request(Constants.UrlPost.URL_EMAIL_REGIST, AppUser.class, map);
                break;
        }
    }
}
