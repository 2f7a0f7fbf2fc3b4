/*
 * A three-page intro pager. The first two pages are plain images, and the last is an inflated
 * layout with a button. The button marks the guide as seen. With no stored login user it goes to
 * login; otherwise it restores the user and key into CurrentApp and sends a key login. setData
 * turns the reply into navigation: recode 2 goes to login, any other opens MainActivity, and on 1
 * the returned user is saved first. Once the decor view runs its posted task, UpLoadService is
 * started to upload stored data.
 */
package com.drasara.fatbird.app.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.UpLoadService;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;
    private List<Fragment> list;
    /**
     * The array length sets the page count to 3. The image at the last index (c3) is never shown,
     * because the last page is the inflated layout instead.
     */
    int[] resId = new int[]{
            R.drawable.c1,
            R.drawable.c2,
            R.drawable.c3,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.star_guideactivity);
        mViewPager = (ViewPager) findViewById(R.id.viewpager1);
        // Posting to the decor view defers starting the service until the main thread runs the
        // queued task, after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                updateDetails();
            }
        });

        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return resId.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a
                // data change.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // With three entries, position 2 (3 - 1) gets the button layout, and positions 0
                // and 1 get images.
                if (position == resId.length - 1) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.guideactivitylast1, null);
                    View button = view.findViewById(R.id.button3);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The guide is marked as seen before either navigation, so it is
                            // recorded even if the key login later fails.
                            AppUtil.setChangeFirstGuide(mContext);
                            AppUserInforDB appUserInforDB = new AppUserInforDB(mContext);
                            AppUser appUser = appUserInforDB.getLoginUserInfor();
                            if (appUser == null) {
                                AppUtil.startLoginActivity(mContext);
                                finish();
                            } else {
                                // The user and key are stored in CurrentApp before the request, so
                                // the key login is sent with that key.
                                CurrentApp.user = appUser;
                                CurrentApp.KEY = appUser.getLoginKey();
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("key", CurrentApp.KEY);
                                hashMap.put("language", AppUtil.getLanguage2(mContext) + "");
                                request(Constants.UrlPost.URL_KEY_LOGIN, AppUser.class, hashMap);
                            }
                        }
                    });
                    container.addView(view);
                    return view;
                } else {
                    ImageView imageview = new ImageView(mContext);
                    imageview.setImageResource(resId[position]);
                    container.addView(imageview);
                    return imageview;
                }
            }
        });
    }

    @Override
    public void setData(ResultData data) {
        super.setData(data);
        String url = data.getUrl();
        // A recode of 1 for this URL is matched but takes no action.
        if (Constants.UrlPost.URL_USERINFOR_ATTACH.equals(url)) {
            switch (data.getRecode()) {
                case 1:
                    break;
            }
        } else if (Constants.UrlPost.URL_KEY_LOGIN.equals(url)) {
            Intent intent = new Intent();
            // The default label comes before case 2 but only matches recodes other than 1 and 2.
            // Case 2 returns early, so it skips the startActivity below.
            switch (data.getRecode()) {
                case 1: {
                    // A success reply with a null result still opens MainActivity, just without
                    // saving a user.
                    if (data.getResult() != null) {
                        AppUser appUser = (AppUser) data.getResult();
                        AppUserInforDB appUserInforDB = new AppUserInforDB(mContext);
                        appUserInforDB.saveUserInfor(appUser);
                    }
                    intent.setClass(mContext, MainActivity.class);
                    break;
                }
                default: {
                    intent.setClass(mContext, MainActivity.class);
                    break;
                }
                case 2:
                    AppUtil.startLoginActivity(mContext);
                    finish();
                    return;
            }
            startActivity(intent);
            finish();
        }
    }

    private void updateDetails() {
        //开启一个服务上传数据db中的数据
        Intent updataservice = new Intent(mContext, UpLoadService.class);
        updataservice.setAction("sleepmagicupload.updatesnoredata");
        startService(updataservice);
    }

    /**
     * Every callback is empty, so this listener reacts to no page changes.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Replaces the base handler with an empty body, so the right button does nothing on this
     * screen.
     */
    @Override
    protected void onRightBtnOnClick(View v) {

    }
}
