/*
 * Reuses the ZHQ no-bind screen and changes only button1. On devices with Bluetooth LE, that
 * button opens SearchDeviceActivity with 10 in the "obj" extra.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.drasara.fatbird.R;

/**
 * 呼吸宝未绑定：同止鼾器的页面，搜索时设备类型为 10
 */
public class NoBindHSBLActivity extends NoBindZHQActivity {

    @Override
    public void onClick(View v) {
        // Without Bluetooth LE, or for any other view, the click falls through to the parent's
        // handling.
        if (v.getId() == R.id.button1
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Intent intent = new Intent(mContext, SearchDeviceActivity.class);
            intent.putExtra("obj", 10);
            startActivity(intent);
            return;
        }
        super.onClick(v);
    }
}
