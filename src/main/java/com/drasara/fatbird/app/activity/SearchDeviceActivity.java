/*
 * Shows a searching screen while BluetoothService scans for devices of the type given in the "obj"
 * extra, which defaults to 2. onCreate starts a rotating hint text, then checks the location
 * permission and whether location is on before startSearch plays the pulse animation and sends the
 * search action to the service. Scan outcomes arrive as EventBus strings. A "found" event with a
 * non-empty CurrentApp.deviceList opens SelectDeviceActivity, and a "stop2" event with an empty
 * list opens NoFindActivity; in both cases this screen unregisters and finishes.
 */
package com.drasara.fatbird.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.eventbus.Permission;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.view1.CircleAnimation;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描蓝牙
 */
public class SearchDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares it and each onCreate overwrites it; startSearch and the
     * next screens receive this value as "obj".
     */
    private static int DEVICE_TYPE;
    private TextView textView1;
    private TextView textView2;
    TextView upDownTextView;

    public final int REQUESTCODEPERMISSIONS = 101;
    /**
     * Request code for the system location settings screen, checked in onActivityResult.
     */
    public final int REQUESTCODELOCATION = 102;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchfragment);
        DEVICE_TYPE = getIntent().getIntExtra("obj", 2);
        initView();
        initData();
        request();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        textView1 = (TextView) findViewById(R.id.textView3);
        upDownTextView = (TextView) findViewById(R.id.textView4);
    }


    final ArrayList<String> titleList = new ArrayList<>();
    /**
     * Position in titleList; it only grows, and the handler wraps it with a modulo.
     */
    int index = 0;
    // 轮流显示提示文字，每 2.5 秒切换一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cycles through the hints, e.g. with 6 entries index 7 shows entry 1. titleList must
            // be filled first, because an empty list would divide by zero; initData adds six
            // entries before the first message.
            upDownTextView.setText(titleList.get(index % titleList.size()));
            index++;
            // Reschedules itself, so the loop runs until onDestroy removes pending messages.
            handler.sendEmptyMessageDelayed(0, 2500);

        }
    };

    private void initData() {
        int type = DEVICE_TYPE;
        titleList.add(getString(R.string.qjsbkjsj));
        textView1.setText(R.string.zzss);
        titleList.add(getString(R.string.qqbsbdlcz));
        titleList.add(getString(R.string.qjlylqtlysb));
        titleList.add(getString(R.string.rsbbqtsjbdg));
        titleList.add(getString(R.string.rsbdlyzsdxm));
        titleList.add(getString(R.string.qqbsbyd));
        index = 0;
        // Zero delay shows the first hint at once.
        handler.sendEmptyMessageDelayed(0, 0);

    }

    private void startSearch() {
        playSearchAnimation(rootView.findViewById(R.id.imageview));
        Intent intent = new Intent(mContext, BluetoothService.class);
        intent.putExtra("obj", DEVICE_TYPE);
        // Action string the service is started with to begin scanning.
        intent.setAction("sleeplecoobroadcase.action.search.device");
        mContext.startService(intent);
    }

    private void request() {
        // Below API 23 there is no runtime permission to ask for, so the search starts without
        // checking whether location is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back through onRequestPermissionsResult, either from the system
                // or via the Permission event below.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUESTCODEPERMISSIONS);
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                openLocation(mContext);
            }
        } else {
            startSearch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvengt(Permission object) {
        // Routes permission results delivered over the bus into the same handling as the system
        // callback.
        onRequestPermissionsResult(object.getRequestCode(), object.getPermissions(), object.getGrantResults());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); // 必须有
        switch (requestCode) {
            case REQUESTCODELOCATION:
                // Only a RESULT_CANCELED return starts the search, whether or not location was
                // turned on; other result codes do nothing.
                if (resultCode == RESULT_CANCELED) {
                    startSearch();
                }
                break;
        }

    }

    /**
     * Runs on a background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvengt(String object) {
        // A found event with an empty list is ignored, and the screen keeps waiting.
        if (object.equals("sleeplecooresult.device")) {
            if (CurrentApp.deviceList.size() > 0) {
                System.out.print(CurrentApp.deviceList.size()+"  deviceList");
                Intent intent = new Intent(mContext, SelectDeviceActivity.class);
                intent.putExtra("obj", DEVICE_TYPE);
                startActivity(intent);
                // Unregisters before finishing so no later results reach this screen; onDestroy
                // checks isRegistered first, so it does not unregister twice.
                EventBus.getDefault().unregister(SearchDeviceActivity.this);
                finish();
            }
        } else if (object.equals("sleeplecooresult.device.stop2")) {
            if (CurrentApp.deviceList.size() == 0) {
                Intent intent = new Intent(mContext, NoFindActivity.class);
                intent.putExtra("obj", DEVICE_TYPE);
                startActivity(intent);
                EventBus.getDefault().unregister(SearchDeviceActivity.this);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUESTCODEPERMISSIONS:
                // If the permission is denied, or the result array is empty, no search starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLocation(mContext);
                }
                break;
        }
    }

    //判断GPS并跳转GPS界面
    private void openLocation(final Context context) {
        // Asks the user only on API 23+ when location is off. Otherwise the search starts
        // directly. Cancel just closes the dialog and starts no search.
        if (!AppUtil.isLocationEnable(context) && android.os.Build.VERSION.SDK_INT >= 23) {
            new AlertDialog.Builder(context).
                    setMessage(R.string.hlqsqkqwzqx).
                    setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //设置完成后返回到原来的界面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Returning from settings reaches onActivityResult with
                            // REQUESTCODELOCATION.
                            startActivityForResult(intent, REQUESTCODELOCATION);

                            dialogInterface.dismiss();
                        }
                    }
                    ).setNegativeButton(R.string.quxiao,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            ).show();
        } else {
            startSearch();
        }

    }

    public void playSearchAnimation(View view) {
        CircleAnimation circleAnimation = new CircleAnimation(50);
        // One pulse per 1000 ms, repeated indefinitely at a constant rate.
        circleAnimation.setDuration(1000);
        circleAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        circleAnimation.setInterpolator(lir);
        circleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(circleAnimation);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the hint loop so no queued message touches this destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().unregister(this);
        // Posted after unregistering, so this screen does not receive its own request to stop the
        // search.
        EventBus.getDefault().post("sleeplecoobroadcase.stop.device");
    }

    @Override
    public void finish() {
        super.finish();


    }

    @Override
    public void onClick(View v) {
        // Any click on this screen behaves like Back.
        onBackPressed();
    }

}
