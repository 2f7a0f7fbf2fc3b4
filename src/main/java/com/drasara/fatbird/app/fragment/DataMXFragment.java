/*
 * Shows a fixed layout with no data or events, and a tap anywhere on R.id.layout opens
 * MainMXActivity.
 */
package com.drasara.fatbird.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.activity.MainMXActivity;

public class DataMXFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other data fragments, this one always uses a single layout.
        rootView = inflater.inflate(R.layout.datamxlayout, null);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, MainMXActivity.class);
        startActivity(intent);
    }
}
