/*
 * Shows four time-of-day sound scenes as swipeable pages with a scrolling title strip, and lets
 * the user play, browse or share the selected scene. onCreate builds the four local scenes in
 * initDate, wires the title indicator and content pager in initView, then posts a request whose
 * reply merges extra tracks into the local scenes by type. onAttachedToWindow picks the starting
 * page from the current hour. The content pager's page listener forwards its scroll events to the
 * indicator so both stay in step. The list order fixed in initDate is what the hour ranges and the
 * page positions index into.
 */
package com.drasara.fatbird.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.MXObj;
import com.drasara.fatbird.entity.Music;
import com.drasara.fatbird.share.SharemxDetailsActivity;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.net.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class MainMXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hour bounds are inclusive at both ends and are compared against HOUR_OF_DAY (0 to 23);
     * morning 6 to 10 selects page 0 and midday 11 to 15 selects page 3.
     */
    private static final int qingchenStart = 6;
    private static final int qingchenEnd = 10;
    private static final int zhongwuStart = 11;
    private static final int zhongwuEnd = 15;

    /**
     * Night runs from 21 through 3 the next morning, so its start is larger than its end and it
     * has to be tested with an OR; it selects page 2.
     */
    private static final int yewangStart = 21;
    private static final int yewangEnd = 3;
    private ImageSwitcher imageSwitcher;
    /**
     * Holds four scenes built by initDate, at positions 0 to 3 with types 1, 3, 4 and 2; both
     * pager adapters and the title navigator size themselves from it.
     */
    private ArrayList<MXObj> listmx;
    /**
     * Despite its type, this field holds the title indicator, which is driven by the content
     * pager's page listener rather than by touch.
     */
    private MagicIndicator viewPager;
    private ViewPager viewPagercontent;
    /**
     * Page currently chosen, set from the clock in onAttachedToWindow and updated on every page
     * selection.
     */
    private int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the adapters attached there read listmx for their
        // counts and titles.
        initDate();
        initView();
        request();
    }

    private void initView() {
        setContentView(R.layout.mainmxactivity);
        findViewById(R.id.btn).setOnClickListener(this);
        viewPager = (MagicIndicator) findViewById(R.id.imageswitcher);
        // Disabled and not focusable so the titles cannot be interacted with; the strip only
        // mirrors the content pager.
        viewPager.setEnabled(false);
        viewPager.setFocusable(false);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, titles keep their own widths and scroll instead of being squeezed
        // to share the screen width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        viewPager.setNavigator(commonNavigator);
        viewPagercontent = (ViewPager) findViewById(R.id.viewpager1);
        findViewById(R.id.btnleft).setOnClickListener(this);
        findViewById(R.id.btnright).setOnClickListener(this);
        viewPagercontent.setAdapter(pagerAdaptercontent);
        // Without this listener the indicator would never move, since it has no pager of its own.
        viewPagercontent.addOnPageChangeListener(onContentPageChangeListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Calendar mCalendar = Calendar.getInstance();
        // Runs after onCreate, so viewPagercontent already exists; hours 4, 5 and 16 to 20 match
        // no range and select page 1. For example at 13:00 h is 13, inside the midday range, so
        // the pager opens on position 3, the type 2 scene; at 01:00 h is 1, which is at most 3, so
        // it opens on position 2.
        int h = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (h >= qingchenStart && h <= qingchenEnd) {
            selectIndex = 0;
        } else if (h >= zhongwuStart && h <= zhongwuEnd) {
            selectIndex = 3;
        } else if (h >= yewangStart || h <= yewangEnd) {
            // the night range wraps around midnight
            selectIndex = 2;
        } else {
            selectIndex = 1;
        }
        viewPagercontent.setCurrentItem(selectIndex);
    }


    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            return listmx.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(mContext);
            // The type name is passed to getString, so it is used as a string resource id.
            clipPagerTitleView.setText(getString(listmx.get(index).getTypeName()));
            // ClipPagerTitleView draws the clip color over the part of the title that the
            // selection has moved across, and the plain text color elsewhere.
            clipPagerTitleView.setClipColor(getResources().getColor(R.color.white_ff));//选中的颜色
            clipPagerTitleView.setTextColor(getResources().getColor(R.color.white_a8ff));//正常的颜色
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // A transparent line hides the underline, leaving text color as the only sign of the
            // selected title.
            indicator.setColors(getResources().getColor(android.R.color.transparent));//选中字的背景颜色
            return indicator;
        }


    };

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    private void initDate() {
        AppUtil.getLanguage2(mContext);
        // Each scene is inserted at an explicit index and starts with exactly one preset track,
        // which instantiateItem relies on when it reads the first track.
        listmx = new ArrayList<>(4);

        MXObj mxobj = new MXObj();
        mxobj.setType(1);
        mxobj.setImage(R.drawable.qchx);
        mxobj.setBgimgPath("");
        List<Music> list = new ArrayList<>();
        Music music = new Music();
        music.setName(getString(R.string.qczz));
        music.setDrawable(R.drawable.bird);//鸟叫
        music.setImgPath("");
        // Each preset track carries the same type as its scene; that type is the key setData
        // matches server scenes on.
        music.setType(1);
        music.setFilePath2( "Standing at the door.mp3");
        list.add(music);
        mxobj.setList(list);
        listmx.add(0, mxobj);

        mxobj = new MXObj();
        mxobj.setBgimgPath("");
        mxobj.setImage(R.drawable.fsjy);
        mxobj.setType(3);
        list = new ArrayList<>();
        music = new Music();
        music.setName(getString(R.string.phxj));
        music.setDrawable(R.drawable.quiet);
        music.setFilePath2("Aspen Starlight.mp3");
        music.setType(3);
        music.setImgPath("");
        list.add(music);
        mxobj.setList(list);
        listmx.add(1, mxobj);

        //夜晚
        mxobj = new MXObj();
        mxobj.setBgimgPath("");
        mxobj.setImage(R.drawable.ywzm);
        mxobj.setType(4);
        list = new ArrayList<>();
        music = new Music();
        music.setName(getString(R.string.xsrs));
        music.setImgPath("");
        music.setDrawable(R.drawable.stream);
        music.setFilePath2("Quiet night.mp3");
        music.setType(4);

        list.add(music);
        mxobj.setList(list);
        listmx.add(2, mxobj);

        mxobj = new MXObj();
        mxobj.setBgimgPath("");
        mxobj.setImage(R.drawable.zwxq);
        mxobj.setType(2);
        list = new ArrayList<>();
        music = new Music();
        music.setName(getString(R.string.jmsg));
        music.setDrawable(R.drawable.time);
        music.setImgPath("");
        music.setType(2);
        music.setFilePath2( "When We Sail Away.mp3");
        list.add(music);
        mxobj.setList(list);
        listmx.add(3, mxobj);
    }

    ViewPager.OnPageChangeListener onContentPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each scroll callback of the content pager is passed straight to the indicator, so
            // the title strip follows a swipe while it is still in progress.
            viewPager.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps selectIndex in step with swipes as well as with the clock.
            selectIndex = position;
            viewPager.onPageSelected(position);
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            viewPager.onPageScrollStateChanged(state);
        }
    };


    private void request() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The language code is concatenated onto an empty string because the parameter map holds
        // only strings.
        hashMap.put("language", "" + (AppUtil.getLanguage2(mContext)));
        // The TypeToken captures ArrayList<MXObj>, so the reply is parsed into that list, which
        // setData then casts back.
        request(Constants.UrlPost.URL_MXINFO, new TypeToken<ArrayList<MXObj>>() {
        }.getType(), hashMap, true);
    }

    @Override
    public void setData(ResultData resultData) {
        // Only the scene-info reply is handled, and only when its result code is 1; anything else
        // leaves the four presets as they are.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_MXINFO)) {
            if (resultData.getRecode() == 1) {
                List<MXObj> listserver = (List<MXObj>) resultData.getResult();
                MXObj localmxobj, serverobj;
                // Each server scene is matched to the first local scene of the same type and its
                // tracks are appended after the preset; server scenes whose type is none of the
                // local four are dropped. For example a server scene of type 4 with two tracks
                // leaves position 2 holding three tracks, preset first.
                for (int i = 0; i < listserver.size(); i++) {
                    serverobj = listserver.get(i);
                    int type = serverobj.getType();
                    for (int j = 0; j < listmx.size(); j++) {
                        localmxobj = listmx.get(j);
                        if (localmxobj.getType() == type) {
                            localmxobj.getList().addAll(serverobj.getList());
                            break;
                        }
                    }
                }
                // Refreshes the content pager after the merge so it rechecks its count.
                pagerAdaptercontent.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void setDataCatch(ResultData resultData) {

    }

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView imageView = new TextView(mContext);
            imageView.setText(listmx.get(position).getTypeName());
            if (position == selectIndex) {
                imageView.setTextColor(getResources().getColor(R.color.white_ff));
                imageView.setTextSize(16);
            } else {
                imageView.setTextColor(getResources().getColor(R.color.white_a8ff));
                imageView.setTextSize(13);
            }
            imageView.setGravity(Gravity.CENTER);
            container.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            return 0.33f;
        }


        @Override
        public int getCount() {
            return listmx.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    PagerAdapter pagerAdaptercontent = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated with a null parent and added to the container here, which is
            // why destroyItem removes it again.
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainmxfragment, null);
            TextView tv_mx = (TextView) view.findViewById(R.id.title);
            MXObj mxobj = listmx.get(position);
            mxobj.getBgimgPath();
            // Reads the first track, so a scene with an empty list would throw here; initDate
            // gives every scene one track.
            Music music = mxobj.getList().get(0);
            tv_mx.setText(music.getName());
            // -1 means no image; the background and the round icon are set only when a real
            // resource id is present.
            if (mxobj.getImage() != -1) {
                view.setBackgroundResource(mxobj.getImage());
            }
            RoundImageButtonView imageView = (RoundImageButtonView) view.findViewById(R.id.imageView);
            if (music.getDrawable() != -1) {
                imageView.setImageResource(music.getDrawable());
                imageView.setHasBorder(true);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // The default position keeps pages already built when the data changes; they only read the
        // first track, which the append in setData leaves in place.
        @Override
        public int getItemPosition(Object o) {
            return super.getItemPosition(o);
        }

        @Override
        public int getCount() {
            return listmx.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };

    @Override
    public void onClick(View v) {
        // The scene handed on is the one under the content pager's current item, including any
        // tracks merged from the server.
        switch (v.getId()) {
            case R.id.btnleft:
                finish();
                break;
            case R.id.btn:
                Intent intent = new Intent(mContext, MXPlayActivity.class);
                // The whole scene object travels as the "obj" extra, so the player receives every
                // track in its list.
                intent.putExtra("obj", (MXObj) listmx.get(viewPagercontent.getCurrentItem()));
                startActivity(intent);
                break;
            case R.id.btnright:
                intent = new Intent(mContext, SharemxDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.qiehuan:
                intent = new Intent(mContext, MxMusicListActivity.class);
                intent.putExtra("obj", (MXObj) listmx.get(viewPagercontent.getCurrentItem()));
                startActivity(intent);
                break;
        }
    }
}
