/*
 * Screen shown when a device search finds nothing, offering three ways on. button1 restarts
 * SearchDeviceActivity with the device type this screen received and then closes itself. button2
 * opens MainDataActivity, and textView5 opens BindHelpActivity, both leaving this screen open.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

public class NoFindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance and the most recent onCreate overwrites it.
     */
    private static int DEVICE_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nofindfragment);
        // Defaults to 2 when the intent carries no "obj" extra.
        DEVICE_TYPE = getIntent().getIntExtra("obj", 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                Intent intent1 = new Intent(mContext, SearchDeviceActivity.class);
                intent1.putExtra("obj", DEVICE_TYPE);
                startActivity(intent1);
                // Finishing after starting the new search removes this screen from the back stack,
                // so Back from the search does not return here.
                finish();
                break;
            case R.id.button2:
                Intent intent2 = new Intent(mContext, MainDataActivity.class);
                startActivity(intent2);
                break;
            case R.id.textView5:
                Intent intent5 = new Intent(mContext, BindHelpActivity.class);
                startActivity(intent5);
                break;
        }
    }

    private void initView() {

    }
}
