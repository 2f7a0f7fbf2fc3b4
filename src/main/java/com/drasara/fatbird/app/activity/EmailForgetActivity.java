/*
 * Resets a password by email. The user enters an email, requests a code, which starts a 60-second
 * countdown on the TimeButton, then enters the code and the new password twice. The submit button
 * is enabled only while all four trimmed fields are non-empty. A click then checks the fields in
 * order and sends the email, the code and an MD5 hash of the password. setData handles both server
 * replies, choosing the branch by request URL and the message by recode. A successful change opens
 * LoginEmailActivity with the email.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.fatbird.utils.Utils;
import com.drasara.fatbird.view.TimeButton;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

public class EmailForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailEdit;
    private EditText codeEdit;
    private EditText passEdit;
    private EditText pass2Edit;
    private Button loginBtn;
    private TimeButton codeBtn;
    /**
     * Set from the email field each time a code is requested.
     */
    private String email = "";
    private String code = "";
    private TextView emailerror;
    /**
     * All four error labels and msmsend start invisible in initView. Server replies and failed
     * submit checks make them visible.
     */
    private TextView codeerror, msmsend, passerror, pass2error;
    private WaitingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_forget_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setTitleContentBack(R.string.wjmm);
    }

    private void initView() {
        emailerror = (TextView) findViewById(R.id.phoneerror);
        emailerror.setVisibility(View.INVISIBLE);
        codeerror = (TextView) findViewById(R.id.codeerror);
        codeerror.setVisibility(View.INVISIBLE);
        msmsend = (TextView) findViewById(R.id.msmsend);
        msmsend.setVisibility(View.INVISIBLE);
        passerror = (TextView) findViewById(R.id.passerror);
        passerror.setVisibility(View.INVISIBLE);
        pass2error = (TextView) findViewById(R.id.passerror2);
        pass2error.setVisibility(View.INVISIBLE);

        loginBtn = (Button) findViewById(R.id.login);
        // Submit starts disabled with the inactive background. textWatcher1 is the only place that
        // turns it on.
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable._1);
        emailEdit = (EditText) findViewById(R.id.phone);
        emailEdit.addTextChangedListener(emailTextWatcher);
        codeEdit = (EditText) findViewById(R.id.code);
        codeEdit.addTextChangedListener(textWatcher1);
        passEdit = (EditText) findViewById(R.id.pass);
        passEdit.addTextChangedListener(textWatcher1);
        pass2Edit = (EditText) findViewById(R.id.pass2);
        pass2Edit.addTextChangedListener(textWatcher1);
        codeBtn = (TimeButton) findViewById(R.id.codebtn);

        codeBtn.setEnabled(true);
        // Countdown length is 60 * 1000 ms, that is 60 seconds. The before and after texts label
        // the button's idle and retry states.
        codeBtn.setTextAfter(getString(R.string.shcxhq)).setTextBefore(getString(R.string.hqyzm)).setLenght(60 * 1000);
        codeBtn.setOnClickListener(this);
        codeBtn.setonTimeChangeLinsener(new TimeButton.onTimeChangeLinsener() {
            @Override
            public void onTimeChange(TimeButton timeButton, long time) {
                // Once the countdown goes below zero the button is enabled again, so another code
                // can be requested.
                if (time < 0) {
                    timeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Wraps textWatcher1 so that editing the email also hides any email error. Every callback is
     * forwarded, so the submit state is recomputed on email edits too.
     */
    TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textWatcher1.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            emailerror.setVisibility(View.INVISIBLE);
            textWatcher1.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            textWatcher1.afterTextChanged(s);
        }
    };
    TextWatcher textWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All four fields are trimmed before the check, so a field holding only spaces counts
            // as empty and keeps submit disabled.
            String smsCodeStr = codeEdit.getText().toString().trim();
            String phoneNumStr = emailEdit.getText().toString().trim();
            String passStr = passEdit.getText().toString().trim();
            String pass2Str = pass2Edit.getText().toString().trim();
            if (TextUtils.isEmpty(smsCodeStr) || TextUtils.isEmpty(phoneNumStr) || TextUtils.isEmpty(passStr) || TextUtils.isEmpty(pass2Str)) {
                loginBtn.setEnabled(false);
                loginBtn.setTextColor(getResources().getColor((R.color.gray_8f)));
                loginBtn.setBackgroundResource(R.drawable._1);
            } else {
                loginBtn.setEnabled(true);
                loginBtn.setTextColor(getResources().getColor(R.color.white_ff));
                loginBtn.setBackgroundResource(R.drawable.button_long);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isPhoneNumber(String str) {
        // True only for an 11-character string whose first character is "1". Any other length
        // returns false.
        if (str.length() == 11)
            return str.startsWith("1");
        return false;
    }

    private boolean isCode(String str) {
        // Any non-empty string counts as a code. Format and length are checked by the server,
        // which answers with recode 3 in the change reply.
        if (str.length() >= 1)
            return true;
        return false;
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codebtn: {
                email = emailEdit.getText().toString().trim();
                // An invalid email shows the format error and sends nothing, and the countdown
                // does not start.
                if (!Utils.isEmail(email)) {
                    emailerror.setText(R.string.yxgscw);
                    emailerror.setVisibility(View.VISIBLE);
                } else {
                    emailerror.setVisibility(View.INVISIBLE);
                    // The click is passed on to the TimeButton before the request is built, so its
                    // countdown begins with the request.
                    codeBtn.onClick(v);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("email", email);
                    // The language from AppUtil.getLanguage2 and appType "1" go with the email. A
                    // null result class is passed, and the reply is handled under
                    // URL_EMAIL_REQUEST.
                    map.put("language", AppUtil.getLanguage2(mContext) + "");
                    map.put("appType", "1");
                    request(Constants.UrlPost.URL_EMAIL_REQUEST, null, map);
                }
                break;
            }
            case R.id.login: {
                String phoneStr = emailEdit.getText().toString().trim();
                String code2Str = codeEdit.getText().toString().trim();
                String pass1 = passEdit.getText().toString().trim();
                String pass2 = pass2Edit.getText().toString().trim();
                // The checks run in order: email format, non-empty code, password length, then
                // matching confirmation. The first failure shows its label and returns, and each
                // passed check hides its own label. For example, a 5-character password shows
                // passerror and sends no request; 6 to 12 characters pass.
                if (!Utils.isEmail(phoneStr)) {
                    emailerror.setText(R.string.yxgscw);
                    emailerror.setVisibility(View.VISIBLE);
                    return;
                }
                emailerror.setVisibility(View.INVISIBLE);
                if (!isCode(code2Str)) {
                    codeerror.setVisibility(View.VISIBLE);
                    return;
                }
                codeerror.setVisibility(View.INVISIBLE);
                if (pass1.length() < 6 || pass1.length() > 12) {
                    passerror.setVisibility(View.VISIBLE);
                    return;
                }
                passerror.setVisibility(View.INVISIBLE);
                if (!pass2.equals(pass1)) {
                    pass2error.setVisibility(View.VISIBLE);
                    return;
                }
                pass2error.setVisibility(View.INVISIBLE);

                HashMap<String, String> map = new HashMap<>();
                map.put("email", phoneStr);
                map.put("emailcode", code2Str);
                // Only the MD5 hash of the password is sent; the confirmation is not sent. The
                // reply is parsed as AppUser.
                map.put("passWord", MD5andKL.md5(pass1));

                request(Constants.UrlPost.URL_EMAIL_CHANGE, AppUser.class, map);

                break;
            }
        }

    }

    @Override
    public void setData(ResultData data) {
        // Replies are told apart by their request URL, and recodes not listed in a branch change
        // nothing on screen.
        if (data.getUrl().equals(Constants.UrlPost.URL_EMAIL_REQUEST)) {
            switch (data.getRecode()) {
                case 1:
                    codeerror.setText(R.string.yzmyfszndyx);
                    codeerror.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    codeerror.setText(R.string.log_emailcode2);
                    codeerror.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    showText(R.string.log_emailcode3);
                    break;
                case 6:
                    emailerror.setText(R.string.log_nerror);
                    emailerror.setVisibility(View.VISIBLE);
                    // Recode 6 shows an email error and resets the countdown, so the user can fix
                    // the address and ask again at once.
                    codeBtn.reset();
                    break;
            }
        } else if (data.getUrl().equals(Constants.UrlPost.URL_EMAIL_CHANGE)) {
            // Closed before the change result is handled if it is showing, whatever the recode.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (data.getRecode()) {
                case 1:
                    showText(R.string.log_updatepasssucess);
                    // Passes the entered email as "obj" and 2 as "type" to the login screen, then
                    // closes this one.
                    String phoneStr = emailEdit.getText().toString().trim();
                    Intent intent = new Intent(mContext, LoginEmailActivity.class);
                    intent.putExtra("obj", phoneStr);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    showText(R.string.log_updatepaerror);
                    break;
                case 3:
                    codeerror.setText(R.string.yzmcw);
                    codeerror.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    emailerror.setText(R.string.log_nerror);
                    emailerror.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    codeerror.setText(R.string.log_emailregist5);
                    codeerror.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    codeerror.setText(R.string.log_emailregist6);
                    codeerror.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
