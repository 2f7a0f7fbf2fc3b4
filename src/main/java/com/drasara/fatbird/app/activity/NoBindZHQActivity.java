/*
 * Screen shown when no device is bound, with a back button in the title. Clicking button3 opens
 * MainDataActivity. Clicking button1 first checks that the device supports Bluetooth Low Energy,
 * showing a message and stopping if it does not, and otherwise opens SearchDeviceActivity with
 * device type 2 in the "obj" extra.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

public class NoBindZHQActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nobindzhqfragment);
        initView();
        setTitle(R.drawable.return_icon, R.string.shouye, -1, -1, -1, -1, -1, -1);
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button3:
                Intent intent3 = new Intent(mContext, MainDataActivity.class);
                startActivity(intent3);
                break;
            case R.id.button1:
                // Without BLE support the search screen is never opened; break leaves the switch
                // right after the message.
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showText("Your device does not support BLE!");
                    break;
                }
                Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                // Device type 2 is the same value NoFindActivity falls back to when "obj" is
                // missing.
                intent.putExtra("obj", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initView() {

    }
}
