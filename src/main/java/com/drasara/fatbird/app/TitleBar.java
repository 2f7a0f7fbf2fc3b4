/*
 * Wraps the title-bar part of a screen layout: it finds a title text and three buttons inside a
 * root view, sends their clicks to a TitleBtnOnClickListener chosen by view id, and pushes the bar
 * below the status bar. The public setTitle overloads take resource ids, with -1 meaning "not
 * set", turn them into strings and drawables through the Context, and all end in one private
 * setTitle that applies visibility, icons and text. The status-bar height is cached in the shared
 * static CurrentApp.notifyHeight and is computed the first time it is needed. The setters assume
 * the title bar and all four of its views were found, because they use those fields without null
 * checks.
 */
package com.drasara.fatbird.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class TitleBar implements View.OnClickListener {
    /**
     * Sentinel for "no resource id". Only the String-building overload compares against it; the
     * other overloads compare against the literal -1.
     */
    private final int NULL = -1;


    /**
     * Left, right and second-right buttons. They stay null when the layout lacks their ids.
     */
    public Button btn_Left;
    public Button btn_Right;
    public Button btn_Right1;
    private TextView tv_Title;

    private Context context;
    private View rootView;
    /**
     * Null when the root view has no R.id.title_bar; in that case initialization skips everything
     * and the view fields stay null.
     */
    protected View title_bar;

    private TitleBtnOnClickListener titleBtnOnClickListener;

    public TitleBar(Context context, View rootView, TitleBtnOnClickListener titleBtnOnClickListener) {
        this.context = context;
        this.rootView = rootView;
        this.titleBtnOnClickListener = titleBtnOnClickListener;
        initTitleBar(rootView);
    }

    /**
     * Pushes the whole root view down by the status-bar height through its top margin, with no
     * API-level check. The root view's layout params must be MarginLayoutParams, or the cast
     * throws.
     */
    public void setStatusBar(boolean addMargin) {
        //判断title_bar是否为空
        if (!addMargin || null == title_bar)
            return;
        // A cached value of 0 or less is recomputed, so if the height lookup yields 0 it is looked
        // up again on every call.
        if (CurrentApp.notifyHeight <= 0)
            CurrentApp.notifyHeight = getStatusBarHeight();
        ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams())
                .topMargin = CurrentApp.notifyHeight;
    }

    /**
     * The margin is applied first, then each view is looked up. Every found view gets this object
     * as its click listener, so clicks reach onClick, which dispatches by id.
     */
    private void initTitleBar(View view) {
        //找到TitleBar布局
        title_bar = view.findViewById(R.id.title_bar);
        if (title_bar != null) {
            initTitleBar();
            //标题内容
            tv_Title = (TextView) view.findViewById(R.id.text_title);
            if (tv_Title != null) {
                tv_Title.setOnClickListener(this);
            }
            //左按钮
            btn_Left = (Button) view.findViewById(R.id.btn_left);
            if (btn_Left != null) {
                btn_Left.setOnClickListener(this);
            }
            //右按钮
            btn_Right = (Button) view.findViewById(R.id.btn_right2);
            if (btn_Right != null) {
                btn_Right.setOnClickListener(this);
            }
            //右按钮1
            btn_Right1 = (Button) view.findViewById(R.id.btn_right1);
            if (btn_Right1 != null) {
                btn_Right1.setOnClickListener(this);
            }
        }
    }

    /**
     * Below API level 19 the bar keeps its layout margin. Otherwise its top margin becomes the
     * status-bar height so the bar sits under the status bar.
     */
    protected void initTitleBar() {
        if (null == title_bar)
            return;
        if (Build.VERSION.SDK_INT < 19)
            return;
        if (CurrentApp.notifyHeight <= 0)
            CurrentApp.notifyHeight = getStatusBarHeight();
        ((ViewGroup.MarginLayoutParams) title_bar.getLayoutParams())
                .topMargin = CurrentApp.notifyHeight;
    }


    /**
     * 根据用户传入的id设置titlebar上相应显示的信息
     */
    public void setTitle(int leftBtn_background, int leftBtn_TextId, int titleId, int titleDrawableId,
                         int rightBtn_background, int rightBtn_TextId, int right1Btn_background, int right1Btn_TextId) {

        // A titleId of -1 gives a null title, so the next overload shows the title only if a title
        // drawable id was given.
        String titleStr = titleId == NULL ? null : context.getString(titleId);
        setTitle(leftBtn_background, leftBtn_TextId, titleStr, titleDrawableId, rightBtn_background, rightBtn_TextId, right1Btn_background, right1Btn_TextId);
    }

    /**
     * 根据用户传入的id设置titlebar上相应显示的信息
     */
    public void setTitle(int leftBtn_background, int leftBtn_TextId, String titleStr, int titleDrawableId,
                         int rightBtn_background, int rightBtn_TextId, int right1Btn_background, int right1Btn_TextId) {

        Drawable leftDrawable = null;
        String leftStr = null;
        Drawable titleDrawable = null;
        Drawable rightDrawable = null;
        String rightStr = null;
        Drawable right1Drawable = null;
        String right1Str = null;

        if (leftBtn_background != -1) {
            leftDrawable = context.getResources().getDrawable(leftBtn_background);
        }
        if (leftBtn_TextId != -1) {
            leftStr = context.getString(leftBtn_TextId);
        }

        if (titleDrawableId != -1) {
            titleDrawable = context.getResources().getDrawable(titleDrawableId);
        }

        if (rightBtn_background != -1) {
            rightDrawable = context.getResources().getDrawable(rightBtn_background);
        }
        if (rightBtn_TextId != -1) {
            rightStr = context.getString(rightBtn_TextId);
        }

        if (right1Btn_background != -1) {
            right1Drawable = context.getResources().getDrawable(right1Btn_background);
        }
        if (right1Btn_TextId != -1) {
            right1Str = context.getString(right1Btn_TextId);
        }

        // Each button is shown when either its drawable or its text id is set; the title is shown
        // when its text is non-empty or it has a drawable. For example (icon, -1, title, -1, -1,
        // -1, -1, -1) shows the left icon without text and the title, makes the right button
        // INVISIBLE and the second right button GONE.
        setTitle(leftDrawable, leftStr, (leftBtn_background != -1 || leftBtn_TextId != -1),
                titleStr, titleDrawable, (!TextUtils.isEmpty(titleStr) || titleDrawableId != -1),
                rightDrawable, rightStr, (rightBtn_background != -1 || rightBtn_TextId != -1),
                right1Drawable, right1Str, (right1Btn_background != -1 || right1Btn_TextId != -1));
    }


    /**
     * 设置titlebar上相应的View组件是否显示
     */
    public void setTitle(int leftBtn_background, int leftBtn_TextId, boolean leftBtnVisible,
                         int titleId, int titleDrawableId, boolean titleVisible,
                         int rightBtn_background, int rightBtn_TextId, boolean rightBtnVisible,
                         int right1Btn_background, int right1Btn_TextId, boolean right1BtnVisible) {

        // Unlike the previous overload, the caller sets visibility directly. A visible button with
        // both ids at -1 is shown empty, because its icon and text are cleared.
        Drawable leftDrawable = null;
        String leftStr = null;
        String titleStr = null;
        Drawable titleDrawable = null;
        Drawable rightDrawable = null;
        String rightStr = null;
        Drawable right1Drawable = null;
        String right1Str = null;

        if (leftBtn_background != -1) {
            leftDrawable = context.getResources().getDrawable(leftBtn_background);
        }
        if (leftBtn_TextId != -1) {
            leftStr = context.getString(leftBtn_TextId);
        }

        if (titleId != -1) {
            titleStr = context.getString(titleId);
        }
        if (titleDrawableId != -1) {
            titleDrawable = context.getResources().getDrawable(titleDrawableId);
        }

        if (rightBtn_background != -1) {
            rightDrawable = context.getResources().getDrawable(rightBtn_background);
        }
        if (rightBtn_TextId != -1) {
            rightStr = context.getString(rightBtn_TextId);
        }

        if (right1Btn_background != -1) {
            right1Drawable = context.getResources().getDrawable(right1Btn_background);
        }
        if (right1Btn_TextId != -1) {
            right1Str = context.getString(right1Btn_TextId);
        }

        setTitle(leftDrawable, leftStr, leftBtnVisible,
                titleStr, titleDrawable, titleVisible,
                rightDrawable, rightStr, rightBtnVisible,
                right1Drawable, right1Str, right1BtnVisible);
    }


    /**
     * 根据用户传入的参数配置titlebar
     */
    private void setTitle(Drawable leftBtn_background, String leftBtn_Text, boolean leftBtnVisible, String title,
                          Drawable titleDrawable, boolean titleVisible,
                          Drawable rightBtn_background, String rightBtn_Text, boolean rightBtnVisible,
                          Drawable right1Btn_background, String right1Btn_Text, boolean right1BtnVisible) {


        // Each visible button gets this object as its listener again. That restores routing to
        // onClick after setTitleBack or setTitleContentBack replaced the left button's listener.
        if (leftBtnVisible) {
            btn_Left.setVisibility(View.VISIBLE);
            btn_Left.setOnClickListener(this);
            if (leftBtn_background != null) {
                // The left button's icon goes in the start (left) drawable slot; the right
                // button's icon goes in the end slot, and the second right button's icon in the
                // start slot.
                btn_Left.setCompoundDrawablesWithIntrinsicBounds(leftBtn_background, null, null, null);
            } else {
                btn_Left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (!TextUtils.isEmpty(leftBtn_Text)) {
                btn_Left.setText(leftBtn_Text);
            } else {
                // Empty text clears any earlier label, so a button that is reconfigured never
                // keeps stale text.
                btn_Left.setText(null);
            }
        } else {
            // INVISIBLE keeps the hidden left and right buttons' space in the layout, while the
            // second right button uses GONE, which gives its space up.
            btn_Left.setVisibility(View.INVISIBLE);
        }


        if (titleVisible) {
            tv_Title.setOnClickListener(this);
            tv_Title.setVisibility(View.VISIBLE);
            // Unlike the buttons, an empty title or a null drawable leaves the title's previous
            // text or icon in place.
            if (!TextUtils.isEmpty(title)) {
                tv_Title.setText(title);
            }
            if (titleDrawable != null) {
                tv_Title.setCompoundDrawablesWithIntrinsicBounds(null, null, titleDrawable, null);
            }
        } else {
            tv_Title.setVisibility(View.INVISIBLE);
        }


        if (rightBtnVisible) {
            btn_Right.setVisibility(View.VISIBLE);
            btn_Right.setOnClickListener(this);
            if (rightBtn_background != null) {
                btn_Right.setCompoundDrawablesWithIntrinsicBounds(null, null, rightBtn_background, null);
            } else {
                btn_Right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (!TextUtils.isEmpty(rightBtn_Text)) {
                btn_Right.setText(rightBtn_Text);
            } else {
                btn_Right.setText(null);
            }
        } else {
            btn_Right.setVisibility(View.INVISIBLE);
        }

        if (right1BtnVisible) {
            btn_Right1.setVisibility(View.VISIBLE);
            btn_Right1.setOnClickListener(this);
            if (right1Btn_background != null) {
                btn_Right1.setCompoundDrawablesWithIntrinsicBounds(right1Btn_background, null, null, null);
            } else {
                btn_Right1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (!TextUtils.isEmpty(right1Btn_Text)) {
                btn_Right1.setText(right1Btn_Text);
            } else {
                btn_Right1.setText(null);
            }
        } else {
            btn_Right1.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏左右按钮，显示标题
     */
    public void setTitleContent(int title) {
        // Shows only the title from a string id. The left and right buttons become INVISIBLE and
        // the second right button GONE.
        setTitle(-1, -1, false, title, -1, true, -1, -1, false, -1, -1, false);
    }

    /**
     * 显示返回按钮
     */
    public void setTitleBack() {
        // Shows the left button with the return icon and hides the title. The listener must be
        // replaced after this call, because setTitle installs this object as the listener again.
        setTitle(R.drawable.return_icon, -1, true, -1, -1, false, -1, -1, false, -1, -1, false);
        btn_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left click finishes the host only when the Context is an Activity; otherwise
                // it does nothing, and it no longer reaches onLeftBtnOnClick.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * 显示标题以及返回按钮
     */
    public void setTitleContentBack(int title) {
        // Same as setTitleBack but with the title shown, and the same ordering need: the finishing
        // listener replaces the one setTitle just set.
        setTitle(R.drawable.return_icon, -1, true, title, -1, true, -1, -1, false, -1, -1, false);
        btn_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }


    /**
     * 隐藏标题栏
     */
    public void setGoneTile() {
        // GONE collapses the bar's space. Both this method and setVisibleTile require that the
        // title bar was found.
        title_bar.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    public void setVisibleTile() {
        title_bar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置TitleBar的点击事件
     * 设置点击后事件用在具体的页面中
     */
    @Override
    public void onClick(View v) {

        // Clicks on any id other than these four are ignored. The callback is not null-checked, so
        // the listener passed to the constructor must be non-null.
        switch (v.getId()) {
            case R.id.btn_left:
                titleBtnOnClickListener.onLeftBtnOnClick(v);
                break;
            case R.id.btn_right2:
                titleBtnOnClickListener.onRightBtnOnClick(v);
                break;
            case R.id.btn_right1:
                titleBtnOnClickListener.onRightBtnOnClick1(v);
                break;
            case R.id.text_title:
                titleBtnOnClickListener.onContentBtnOnClick(v);
                break;
        }
    }

    /**
     * @return 功能：获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen "status_bar_height" by name. An id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
