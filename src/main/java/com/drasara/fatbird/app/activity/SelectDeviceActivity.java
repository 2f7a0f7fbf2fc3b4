/*
 * Lists the devices found by the scan and binds the one the user checks. Checking a row's radio
 * button shows a waiting dialog and sends that device to BluetoothService with a connect action.
 * Results come back as EventBus strings. New scan results refresh the list. A connect-complete
 * event for one of three device families shows a success message, then opens WearActivity or
 * MainDataActivity depending on the stored hardware version. A failure event shows a bind-fail
 * dialog, and dismissing it finishes this screen. Bus registration follows onStart and onStop, and
 * onPause closes any open dialog.
 */
package com.drasara.fatbird.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.dialog.MessgeTextDialog;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.dialog.WiterBindFailDialog;
import com.drasara.fatbird.entity.BluetoothDeviceType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择并绑定蓝牙设备
 */
public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares it; the fail dialog is configured with this value.
     */
    private static int DEVICE_TYPE;
    public final int REQUESTCODEPERMISSIONS = 101;
    public final int REQUESTCODELOCATION = 102;
    /**
     * Copy of CurrentApp.deviceList that backs the adapter; it is replaced when a new found event
     * arrives.
     */
    public List<BluetoothDeviceType> list = new ArrayList<>();
    private ListView listView;
    private int index = -1;
    /**
     * Built the first time a row is checked, then reused for later bind attempts.
     */
    private WaitingDialog dialog;
    /**
     * Built once, on the first failure event; its type is fixed then.
     */
    private WiterBindFailDialog failDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectdeviceactivity);
        DEVICE_TYPE = getIntent().getIntExtra("obj", 2);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.button2).setOnClickListener(this);
    }

    private void initData() {
        // Copies the list, so later changes to CurrentApp.deviceList show only after a found event
        // refreshes it.
        list.addAll(CurrentApp.deviceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        // Row clicks do nothing; selection happens only through each row's radio button.
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        }

    };

    BaseAdapter adapter = new BaseAdapter() {

        // 当前选中的按钮，选中新设备时取消它
        CompoundButton buttonView1;
        int possion = 0;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so each row gets its own
            // new radio button and listener.
            View view = LayoutInflater.from(mContext).inflate(R.layout.selectdeviceitem, null);
            final BluetoothDeviceType deviceType = list.get(position);
            TextView textView = (TextView) view.findViewById(R.id.name);
            textView.setText(deviceType.getBluetoothDevice().getName());
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Type 2 and type 10 have their own icons; any other type gets the third icon.
            if (deviceType.getType() == 2) {
                imageView.setImageResource(R.drawable.ya_1313);
            } else if (deviceType.getType() == 10) {
                imageView.setImageResource(R.drawable.ya_3100);
            } else {
                imageView.setImageResource(R.drawable.ya_4100_1);
            }
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the previous button re-enters this listener with isChecked false.
                    // It is already unchecked and does nothing more, so only one row stays
                    // checked.
                    if (buttonView1 != null) {
                        buttonView1.setChecked(false);
                    }
                    if (isChecked) {
                        if (list.size() > 0) {
                            if (dialog == null) {
                                dialog = new WaitingDialog.Builder(mContext).setText(R.string.bdz).builder();
                            }
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                            buttonView1 = buttonView;
                            Intent intent = new Intent(mContext, BluetoothService.class);
                            intent.setAction("sleeplecoobroadcase.conn.device");
                            // Sends the selected device object in the "device" extra for the
                            // service to connect to.
                            intent.putExtra("device", deviceType);
                            startService(intent);
                        }
                    }
                }
            });
            return view;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvengt(String args) {
        // A rescan result replaces the whole list and redraws it.
        if (args.equals("sleeplecooresult.device")) {
            list.clear();
            list.addAll(CurrentApp.deviceList);
            adapter.notifyDataSetChanged();
        } else if (args.equals(Constants.EventBus.ZHQ.CONNECTCOMPLETE)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            MessgeTextDialog dialog1 = new MessgeTextDialog.Builder(mContext).setText(R.string.bdcg).builder();
            dialog1.show();
            try {
                int hw = Integer.parseInt(SharedPreferences_ZHQ.getDeviceInfor(mContext).getHwversions().replaceAll("\\.", ""));
                if (hw > 3110) {
                    Intent intent = new Intent(mContext, WearActivity.class);
                    intent.putExtra("obj", 2);
                    startActivity(intent);
                    finish();
                } else {
                    // Posts the same stop event the search screen listens for, then a
                    // disconnection request, before opening the main data screen.
                    EventBus.getDefault().post("sleeplecooresult.device.stop2");
                    EventBus.getDefault().post("sleeplecoobroadcase.set.disconnection");
                    startActivity(new Intent(mContext, MainDataActivity.class));
                    finish();
                }
            } catch (Exception e) {
                EventBus.getDefault().post("sleeplecoobroadcase.set.disconnection");
                startActivity(new Intent(mContext, MainDataActivity.class));
                finish();
            } finally {
                // The success message is dismissed before this handler returns, so it is visible
                // only briefly, if at all.
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }

        } else if (args.equals(Constants.EventBus.HSBL.CONNECTCOMPLETE)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            MessgeTextDialog dialog1 = new MessgeTextDialog.Builder(mContext).setText(R.string.bdcg).builder();
            dialog1.show();
            try {
                int hw = Integer.parseInt(SharedPreferences_HSBL.getDeviceInfor(mContext).getHwversions().replaceAll("\\.", ""));
                if (hw >= 1102) {
                    Intent intent = new Intent(mContext, WearActivity.class);
                    intent.putExtra("obj", 10);
                    startActivity(intent);
                    finish();
                } else {
                    EventBus.getDefault().post("sleeplecooresult.device.stop2");
                    EventBus.getDefault().post("sleeplecoobroadcase.set.disconnection");
                    startActivity(new Intent(mContext, MainDataActivity.class));
                    finish();
                }
            } catch (Exception e) {
                EventBus.getDefault().post("sleeplecoobroadcase.set.disconnection");
                startActivity(new Intent(mContext, MainDataActivity.class));
                finish();
            } finally {
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }

        } else if (args.equals(Constants.EventBus.STIMULATE.CONNECTCOMPLETE)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            MessgeTextDialog dialog1 = new MessgeTextDialog.Builder(mContext).setText(R.string.bdcg).builder();
            dialog1.show();
            try {
                // This family skips the version check and always opens WearActivity with type 11.
                // The catch runs only if starting that screen throws.
                Intent intent = new Intent(mContext, WearActivity.class);
                intent.putExtra("obj", 11);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                EventBus.getDefault().post("sleeplecoobroadcase.set.disconnection");
                startActivity(new Intent(mContext, MainDataActivity.class));
                finish();
            } finally {
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }

        } else if (args.equals("sleeplecooconnect.fial")) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (failDialog == null) {
                failDialog = new WiterBindFailDialog(mContext);
                failDialog.setType(DEVICE_TYPE);
                failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal finishes this screen, including the one onPause triggers.
                        finish();
                    }
                });
            }
            if (!failDialog.isShowing()) {
                failDialog.show();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already registered, so this check avoids registering twice on the first start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters while stopped; onStart registers again when this screen returns to the
     * foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // String events posted while stopped are not delivered here, such as a late connect
        // result.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Asks over the bus for the device search to stop.
        EventBus.getDefault().post("sleeplecoobroadcase.stop.device");
    }

    @Override
    public void onClick(View v) {
        // Opens MainActivity and leaves this screen on the back stack.
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the waiting dialog when the screen pauses; a bind result that arrives later still
        // runs the handler above.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Dismissing this dialog runs its dismiss listener, which finishes this screen, so pausing
        // during a failure closes it.
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
    }
}
