/*
 * Collects feedback text, keeps a live character count beside it, and posts the text with pid to
 * the feedback URL when the title bar's right button is pressed. setData reacts to the reply: code
 * 1 shows a success message and closes the screen, code 2 shows a failure message.
 */
package com.drasara.fatbird.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.Utils;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

// 意见反馈
public class MeFeedbackActivity extends BaseActivity {
    private EditText editText;
    private TextView text;
    private long pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_feedback_fragment);
        setTitle(R.drawable.return_2_icon, -1, R.string.yjfk, -1, -1, R.string.tijiao, -1, -1);
        editText = (EditText) f(R.id.edittext);
        text = (TextView) f(R.id.size);
        // The counter starts at zero and is refilled on every change with the current length in
        // chars, so typing "hello" shows 5.
        text.setText(String.format(getString(R.string._400zi), 0));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text beginning with "666666" calls Utils.sendLog2 on every change while the
                // prefix remains, so typing "66666612" triggers it three times.
                if(s.toString().startsWith("666666")){
                    Utils.sendLog2(mContext);
                }
                text.setText(String.format(getString(R.string._400zi), s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onLeftBtnOnClick(View view) {
        finish();
    }

    @Override
    public void onRightBtnOnClick(View view) {

        String value = editText.getText().toString();
        if (value.startsWith("sql,")) {
            exc(value.split(",", -1)[1]);
        } else {
            // The body carries content exactly as typed and pid as a decimal string; no reply type
            // is passed.
            HashMap<String, String> mPaHashMap = new HashMap<>();
            mPaHashMap.put("content", value);
            mPaHashMap.put("pid", pid + "");
            request(Constants.UrlPost.URL_FEEDBACK, null, mPaHashMap);
        }


    }

    private void exc(String str) {


    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        // Any other code leaves the screen open without a message.
        switch (resultData.getRecode()) {
            case 1:
                showText(R.string.tjcg);
                finish();
                break;
            case 2:
                showText(R.string.tjsb);
                break;
        }
    }

}
