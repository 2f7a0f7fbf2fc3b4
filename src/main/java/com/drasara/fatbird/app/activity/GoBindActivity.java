/*
 * Device-type picker. Two entries open SearchDeviceActivity with "obj" 10 or 2 and close this
 * screen. A third button opens MainDataActivity and keeps this screen open.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/**
 * 该选择Activity暂不使用
 */
@Deprecated
public class GoBindActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindselectfragment);
    }

    /**
     * Only views that have this activity set as their click listener reach this switch. Other ids
     * fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayout3: {
                Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                intent.putExtra("obj", 10);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.linearLayout2: {
                Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                intent.putExtra("obj", 2);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.button2: {
                startActivity(new Intent(mContext, MainDataActivity.class));
                break;
            }
        }
    }
}
