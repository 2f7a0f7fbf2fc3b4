/*
 * Base class for screens. When a layout resource is set, it finds the layout's root view and
 * builds a TitleBar on it, routing the bar's four button clicks to empty hooks that subclasses
 * override. The title setters forward to that TitleBar, so they work only after
 * setContentView(int) has run. It also adds view lookup, short toasts and a request overload that
 * accepts any Map.
 */
package com.drasara.fatbird.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drasara.frame.net.NetWorkActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面基类：网络请求（NetWorkActivity）加标题栏（TitleBar）。
 * 标题栏按钮的点击交给 onLeftBtnOnClick / onRightBtnOnClick / onRightBtnOnClick1 / onContentBtnOnClick。
 */
public class BaseActivity extends NetWorkActivity {

    /*布局的根 View*/
    protected View rootView;
    protected TitleBar titleBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // android.R.id.content is the frame the layout is placed into, so its first child is the
        // layout's own root, and that view is what TitleBar is given.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Each callback forwards to the matching protected hook. A subclass reacts to title clicks
        // by overriding onLeftBtnOnClick and the other hooks, not by handling the bar itself.
        titleBar = new TitleBar(this, rootView, new TitleBtnOnClickListener() {
            @Override
            public void onLeftBtnOnClick(View v) {
                BaseActivity.this.onLeftBtnOnClick(v);
            }

            @Override
            public void onRightBtnOnClick(View v) {
                BaseActivity.this.onRightBtnOnClick(v);
            }

            @Override
            public void onRightBtnOnClick1(View v) {
                BaseActivity.this.onRightBtnOnClick1(v);
            }

            @Override
            public void onContentBtnOnClick(View v) {
                BaseActivity.this.onContentBtnOnClick(v);
            }
        });
    }

    /**
     * 标题栏，参数为资源 id，-1 表示没有
     */
    public void setTitle(int leftBtn_background, int leftBtn_TextId, int titleId, int titleDrawableId,
                         int rightBtn_background, int rightBtn_TextId, int right1Btn_background, int right1Btn_TextId) {
        // titleBar is set only in setContentView(int). Calling this earlier, or after only
        // setContentView(View), finds it null.
        titleBar.setTitle(leftBtn_background, leftBtn_TextId, titleId, titleDrawableId,
                rightBtn_background, rightBtn_TextId, right1Btn_background, right1Btn_TextId);
    }

    public void setTitle(int leftBtn_background, int leftBtn_TextId, String titleStr, int titleDrawableId,
                         int rightBtn_background, int rightBtn_TextId, int right1Btn_background, int right1Btn_TextId) {
        titleBar.setTitle(leftBtn_background, leftBtn_TextId, titleStr, titleDrawableId,
                rightBtn_background, rightBtn_TextId, right1Btn_background, right1Btn_TextId);
    }

    /*只显示返回按钮*/
    public void setTitleBack() {
        titleBar.setTitleBack();
    }

    /*标题和返回按钮*/
    public void setTitleContentBack(int title) {
        titleBar.setTitleContentBack(title);
    }

    protected void onLeftBtnOnClick(View v) {
    }

    protected void onRightBtnOnClick(View v) {
    }

    protected void onRightBtnOnClick1(View v) {
    }

    protected void onContentBtnOnClick(View v) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked. A wrong T shows up as a ClassCastException where the result is
        // assigned, not here.
        return (T) findViewById(id);
    }

    public View f(int id) {
        return findViewById(id);
    }

    public void showText(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void showText(int textId) {
        Toast.makeText(mContext, textId, Toast.LENGTH_SHORT).show();
    }

    protected void request(String url, Class<?> clazz, Map<String, String> par) {
        // A HashMap is passed through as the same object, while any other Map is copied. Later
        // changes to the caller's map therefore reach the request only in the first case.
        request(url, clazz, par instanceof HashMap ? (HashMap<String, String>) par : new HashMap<String, String>(par));
    }
}
