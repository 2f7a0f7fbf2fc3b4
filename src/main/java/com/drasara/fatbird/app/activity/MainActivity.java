/*
 * Hosts three fragments (home, me, found) in a ViewPager, and each listener drives the other so
 * that the pager and the RadioGroup stay in sync. On creation it schedules a location start after
 * 5 s, registers push for a logged-in user when the app flag says it is not yet registered, and
 * starts BluetoothService with an auto-connect action. The back key is forwarded to the found
 * fragment while that page is shown; on the other pages, two presses within 800 ms post a
 * disconnection event and end the process. Umeng analytics is told about each resume and pause.
 */
package com.drasara.fatbird.app.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.adepter.MainAdapter;
import com.drasara.fatbird.app.fragment.FoundMainFragment;
import com.drasara.fatbird.app.fragment.HomeMainFragment;
import com.drasara.fatbird.app.fragment.MeMainFragment;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.eventbus.EventBusFragmentChange;
import com.drasara.fatbird.loacation.Location;
import com.drasara.fatbird.push.JPlush;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.ResultData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
主activity 包含HomeMainFragment homepage   MeMainFragment myPage
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MainActivity";

    private RadioGroup mRadioGroup;//tab切换
    private RadioButton rbtnme; //tab我的
    private RadioButton rbtnhome;//tab首页
    private RadioButton rbtnfound;

    private ViewPager mViewPager;//页面切换

    private MainAdapter viewPageAdapter;
    /**
     * Last selected page, starting at 0, used to decide whether a tab switch scrolls smoothly.
     */
    private int index;//pager 当前位置

    private List<Fragment> list = new ArrayList<Fragment>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initView();
        initData();

        // Bound to the main thread; any message starts location updates, and only one is sent.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                new Location(mContext).startLocation();
            }
        };
        handler.sendEmptyMessageDelayed(1, 5000);

        // Positions 0, 1 and 2 must match the tab ids in both listeners and the cast in onKeyDown.
        list.clear();
        list.add(0, new HomeMainFragment());
        list.add(1, new MeMainFragment());
        list.add(2, new FoundMainFragment());

        viewPageAdapter = new MainAdapter(getFragmentManager(), list);
        mViewPager.setAdapter(viewPageAdapter);

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
            }
        });

        initXGPusll();

        // 启动蓝牙服务，连接已绑定的设备自动同步
        Intent intent = new Intent(mContext, BluetoothService.class);
        intent.setAction("sleeplecoobroadcase.conn.auto.device");
        startService(intent);
    }

    private void initView() {
        mRadioGroup = findView(R.id.rgroup);
        mRadioGroup.setOnCheckedChangeListener(oncheck);

        rbtnme = findView(R.id.rbtnme);
        rbtnhome = findView(R.id.rbtnhome);
        rbtnfound = findView(R.id.rbtnfound);
        mViewPager = findView(R.id.main_vp);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // With three pages, a limit of 3 keeps every fragment alive, so list.get(2) remains the
        // live found page.
        mViewPager.setOffscreenPageLimit(3);//预新加载至左右三个页面
        mViewPager.setEnabled(false);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setData(ResultData result) {
        super.setData(result);
        // Shows the response code of each network result as text.
        showText(result.getRecode() + "");
    }

    RadioGroup.OnCheckedChangeListener oncheck = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int i) {
            // Resets all three tabs to gray and then highlights only the checked one; a
            // fragment-change event is posted on every tab change.
            rbtnme.setTextColor(getResources().getColor(R.color.gray_8f));
            rbtnhome.setTextColor(getResources().getColor(R.color.gray_8f));
            rbtnfound.setTextColor(getResources().getColor(R.color.gray_8f));
            RadioButton btn = findView(i);
            EventBus.getDefault().post(new EventBusFragmentChange());
            btn.setTextColor(getResources().getColor(R.color.blue8));
            switch (i) {
                case R.id.rbtnhome:
                    // Scrolls smoothly only to an adjacent page: from page 0 to page 1 the
                    // distance is 1 and it animates, while from page 0 to page 2 the distance is 2
                    // and it jumps.
                    mViewPager.setCurrentItem(0, (Math.abs(0 - index) <= 1) ? true : false);
                    break;
                case R.id.rbtnme:
                    mViewPager.setCurrentItem(1, (Math.abs(1 - index) <= 1) ? true : false);
                    break;
                case R.id.rbtnfound:
                    mViewPager.setCurrentItem(2, (Math.abs(2 - index) <= 1) ? true : false);
                    break;
            }
        }
    };
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    mRadioGroup.check(R.id.rbtnhome);
                    break;
                case 1:
                    mRadioGroup.check(R.id.rbtnme);
                    break;
                case 2:
                    mRadioGroup.check(R.id.rbtnfound);
                    break;
            }
            // Set after check(), so the checked-change callback triggered by check() still
            // compares against the previous page.
            index = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 已注册不再注册
     */
    private void initXGPusll() {
        // Registers only when the app-level flag is false and a user is logged in, passing the
        // user id and the language as strings.
        if (!CurrentApp.ISREGISTPLUSH)
            if (CurrentApp.user != null) {
                new JPlush(mContext).set("" + CurrentApp.user.getId(), "" + AppUtil.getLanguage2(mContext));
            }
    }

    /**
     * 连按两次返回键退出程序
     */
    private long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 2 the fragment handles back first; if it cannot go back, or the cast fails, the
        // default back handling runs instead of the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewPager.getCurrentItem() == 2) {
            try {
                FoundMainFragment fragment = (FoundMainFragment) list.get(2);
                if (fragment.isCanBack()) {
                    fragment.goBack();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "tab 第二数据费发现页");
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // The hint appears on every press, including the one that exits.
            showText(R.string.esc);
            // firstTime starts at 0, so the first press only arms it: a press at 1000 ms arms, a
            // press at 1500 ms (500 ≤ 800) exits, and a press at 2000 ms (1000 > 800) re-arms.
            if (now - firstTime > 800) {
                firstTime = now;
            } else {
                // Posts a plain string event so that subscribers can disconnect before the process
                // ends.
                EventBus.getDefault().post("sleeplecoobroadcase.disconnection");
                finish();
                CurrentApp.obtainApp(mContext).exit();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent resume and pause calls are paired to delimit the analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
