/*
 * A debug screen for a device chosen by the "obj" intent extra. About 2 s after each resume it
 * broadcasts that debug mode has started. While open it listens on the EventBus for
 * connection-state strings and CmdObj commands, lists each command with a sent or received label,
 * and writes it through PrintDebugLog. The exit button broadcasts debug exit and uploads the log
 * file. The upload result in setData deletes the local log on success and then finishes. finish
 * posts an EventBusAntiSnoreLevel("w01") event and a "sleepmagicbroadcase.settingout" broadcast.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.sync.PrintDebugLog;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.entity.CmdInputObj;
import com.drasara.fatbird.entity.CmdObj;
import com.drasara.fatbird.eventbus.EventBusAntiSnoreLevel;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebugTestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Device type read from the "obj" extra, or -1 if it is absent. It is static, so it holds the
     * last opened screen's value, and onResume sends it in the debug broadcast.
     */
    public static int type = -1;

    private TextView statetext;
    private ListView listView;
    private EditText editText;

    /**
     * Commands received through onEvent(CmdObj), in arrival order. This list is the only data
     * source for mBaseAdapter.
     */
    private List<CmdObj> list = new ArrayList<>();

    private final String TAG = "DebugTestActivity";

    private  PrintDebugLog printDebugLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debugtestactivity);
        Intent intent = getIntent();
        type = intent.getIntExtra("obj", -1);
        // For type 10 or 2, if the matching preferences say no device is bound, onCreate returns
        // before the views, adapter, PrintDebugLog and EventBus registration are set up. Any other
        // type skips the check.
        if (type == 10) {
            if(!SharedPreferences_HSBL.getIsBindDevice(mContext)) return;
        } else if (type == 2) {
            if(!SharedPreferences_ZHQ.getIsBindDevice(mContext)) return;
        }
        statetext = (TextView) findViewById(R.id.statetext);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(mBaseAdapter);
        editText = (EditText) findViewById(R.id.edit);
        findViewById(R.id.btn_right2).setOnClickListener(this);
        printDebugLog = new PrintDebugLog(mContext,type);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is built on the main thread, so the broadcast goes out on that thread 2000
        // ms after the resume, and again on every later resume.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent("sleepmagicbroadcase.debug");
                intent.putExtra("obj",type);
                mContext.sendBroadcast(intent);
                Log.i(TAG, "进入Debug模式");
            }
        }.sendEmptyMessageDelayed(0, 2000);
        // Cleared on each resume and set again in finish, so it tells whether finish has been
        // called since the screen last came to the front.
        isFinshed = false;
    }

    private void unSettingModle(){
        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
        mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registration check is needed because an early return in onCreate leaves the activity
        // unregistered, and unregistering an unregistered subscriber throws.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mContext.sendBroadcast(new Intent("sleepmagicbroadcase.debugout"));
        Log.i(TAG, "退出Debug模式");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void finish() {
        isFinshed = true;
        super.finish();
        // Runs after super.finish(), so the anti-snore level event and the settings-out broadcast
        // go out on every exit path, including the one from setData.
        unSettingModle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Each known connection broadcast string is mapped to a status text resource. Any other
        // string leaves the status unchanged.
        if (event.equals("sleeplecoobroadcase.conning.device")) {
            statetext.setText(R.string.zzlj);
        } else if (event.equals("sleeplecooconnection.success")) {
            statetext.setText(R.string.ylj);
        } else if (event.equals("sleeplecoobroadcase.disconnection")) {
            statetext.setText(R.string.wlj);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CmdObj cmd) {
        // The command text is written to the debug log before the row is added, so the file holds
        // every command the list shows.
        printDebugLog.printLogDate(cmd.getText());
        list.add(cmd);
        mBaseAdapter.notifyDataSetChanged();
    }

    BaseAdapter mBaseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Each new row is a horizontal LinearLayout that holds its ViewHolder as a tag. A
            // recycled view gets its holder back from that tag instead of being rebuilt.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                holder.linearLayout = new LinearLayout(mContext);
                holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                holder.typeText = new TextView(mContext);
                holder.contentText = new TextView(mContext);
                holder.linearLayout.addView(holder.typeText);
                holder.linearLayout.addView(holder.contentText);
                holder.linearLayout.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CmdObj cmd = list.get(pos);
            // Type 1 gets the sent label in gray_a8. Every other type value gets the received
            // label in gray_e0.
            if (cmd.getType() == 1) {
                holder.typeText.setText("已发送指令:");
                holder.typeText.setTextColor(getResources().getColor(R.color.gray_a8));
                holder.contentText.setText(cmd.getText());
            } else {
                holder.typeText.setText("已接受指令:");
                holder.typeText.setTextColor(getResources().getColor(R.color.gray_e0));
                holder.contentText.setText(cmd.getText());
            }
            return holder.linearLayout;
        }
    };

    class ViewHolder {
        TextView typeText;
        TextView contentText;
        LinearLayout linearLayout;
    }
    private void request(){
        // The same log path is passed in both file arrays given to uploadFiles. The server reply
        // arrives in setData.
        String sctFormFile = printDebugLog.getDebugLogPath();
        HashMap<String, String> map = new HashMap<>();
        map.put("fileName", printDebugLog.getName());
        uploadFiles(Constants.UrlPost.URL_UPDEBUGLOG, String.class, map, new String[]{sctFormFile}, new String[]{sctFormFile});
    }

    public static boolean isFinshed = false;
    @Override
    public void setData(ResultData data) {
        super.setData(data);
        // A recode of 1 deletes the log at FileUtils.getDebugLogPath. Any other recode keeps it,
        // and the screen finishes either way.
        if(data.getRecode()== 1){
            String logPath = FileUtils.getDebugLogPath(mContext);
            FileUtils.deleteFileOfPath(logPath);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right2: {
                showText("退出调试模式");
                // The debug-out broadcast goes out here when the upload starts, and again in
                // onDestroy.
                mContext.sendBroadcast(new Intent("sleepmagicbroadcase.debugout"));
                request();
                break;
            }
            case R.id.button5: {
                String text = editText.getText().toString();
                editText.setText("");
                // Input starting with "@" is sent as text without the "@", so "@abc" posts "abc".
                // Other input is parsed by CmdInputObj.getByte, and if the parse throws, the raw
                // text is posted instead.
                if (text.startsWith("@")) {
                    EventBus.getDefault().post(new CmdInputObj(text.substring(1)));
                } else {
                    try {
                        byte[] bs = CmdInputObj.getByte(text);
                        EventBus.getDefault().post(new CmdInputObj(bs));
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new CmdInputObj(text));
                    }
                }
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
