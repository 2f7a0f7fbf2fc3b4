/*
 * Shows two email fragments as swipeable pages under a MagicIndicator tab strip. onCreate must
 * call initView before initData, because initData fills the titles array that the navigator
 * adapter reads, attaches the navigator to magicIndicator, and builds the pager from the fragment
 * list. Swipes reach the tab strip through onPageChangeListener, and tab taps move the pager with
 * setCurrentItem, so each one follows the other. An intent extra chooses which page opens first.
 */
package com.drasara.fatbird.app.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.facebook.CallbackManager;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.adepter.MainAdapter;
import com.drasara.fatbird.app.fragment.LoginEmailFragment;
import com.drasara.fatbird.app.fragment.LoginEmailRegistFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * 邮箱登录页
 */
@Deprecated
public class LoginEmailActivity1 extends BaseActivity {
    private static final String TAG_TW = "Twitter";
    private static final String TAG_FB = "FaceBook";
    private CallbackManager callbackManager;
    private TwitterLoginButton twitterLoginButton;
    private ViewPager viewpager;
    private MagicIndicator magicIndicator;
    private String[] titles;
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused field above the soft keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.login_email_activity1);
        setTitleBack();
        initView();
        initData();
    }

    private void initView() {
        // Both views are looked up on rootView. initData dereferences them right away, so a layout
        // without these ids fails there with a NullPointerException.
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager2);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
    }

    private void initData() {
        // Title order must match the fragment order in list: index 0 is the
        // LoginEmailRegistFragment page and index 1 is the LoginEmailFragment page.
        titles = new String[]{
                getString(R.string.zhuce),
                getString(R.string.denglu)
        };
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles across the full width of the strip instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        list.add(new LoginEmailRegistFragment());
        list.add(new LoginEmailFragment());
        MainAdapter adapter = new MainAdapter(getFragmentManager(), list);
        viewpager.setAdapter(adapter);
        // Only this listener keeps the indicator in step with swipes; tab taps go the other way
        // through setCurrentItem.
        viewpager.addOnPageChangeListener(onPageChangeListener);

        //1 注册，2 登录
        int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            viewpager.setCurrentItem(1);
        }

    }

    /**
     * Forwards all three pager callbacks unchanged. Without it, the indicator line and title
     * colours would not track swipes.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            magicIndicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    };

    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            // Returns 0 while titles is still null, which holds until initData runs.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title draws titles[index] in gray_8f, with green7 clipped over it as that page
            // becomes selected.
            ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(mContext);
            simplePagerTitleView.setText(titles[index]);
            simplePagerTitleView.setClipColor(getResources().getColor(R.color.green7));
            simplePagerTitleView.setTextColor(getResources().getColor(R.color.gray_8f));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is final, so each listener keeps its own tab position. Moving the
                    // pager then reaches the indicator through onPageChangeListener.
                    viewpager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Only one colour is given, so the underline stays green1 under every tab.
            LinePagerIndicator indicator = new LinePagerIndicator(context);

            indicator.setColors(
                    getResources().getColor(R.color.green1)
            );

            return indicator;
        }
    };


    int count = 0;
}
