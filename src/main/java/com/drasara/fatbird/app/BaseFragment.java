/*
 * Fragment base class that returns a view the subclass has prepared, ignores network results by
 * default, and adds back-key, finish and toast helpers.
 */
package com.drasara.fatbird.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drasara.frame.net.NetWorkFragment;
import com.drasara.frame.net.ResultData;

/**
 * Fragment 基类：子类在 onCreateView 中先填好 rootView 再调用 super
 */
public class BaseFragment extends NetWorkFragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever rootView holds. If the subclass did not set it before calling super,
        // the fragment has no view.
        return rootView;
    }

    @Override
    public void setData(ResultData resultData) {
    }

    @Override
    public void setDataCatch(ResultData resultData) {
    }

    /*返回键，已处理时返回 true*/
    public boolean onBackPressed() {
        return false;
    }

    /*关闭所在的 Activity*/
    public void finish() {
        // This needs the fragment to be attached, since getActivity() is null otherwise.
        getActivity().finish();
    }

    public void showText(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void showText(int textId) {
        Toast.makeText(mContext, textId, Toast.LENGTH_SHORT).show();
    }
}
