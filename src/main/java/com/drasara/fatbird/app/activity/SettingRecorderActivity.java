/*
 * Shows the recorder's stored size and auto-sync flag from SharedPreferences_JLY and lets the user
 * change them. Toggling the checkbox saves the whole RecordSetting at once. The clear button asks
 * for confirmation before deleting stored files and showing 0M.
 */
package com.drasara.fatbird.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.dialog.ClearBottomDialog;
import com.drasara.fatbird.entity.RecordSetting;

public class SettingRecorderActivity extends BaseActivity implements View.OnClickListener
{
	private CheckBox checkBoxwifi;
	private TextView sizeText;
	private RecordSetting recordSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingrecorderactivity);
		setTitle(R.drawable.return_2_icon, R.string.fanhui, R.string.shezhi, -1, -1, -1, -1, -1);
		initView();
		initData();
	}

	@Override
	protected void onLeftBtnOnClick(View v)
	{
		finish();
	}

	private void initData()
	{
		recordSetting = SharedPreferences_JLY.getRecordSetting(mContext);
		int size = recordSetting.getSize();
		// The size is shown as the stored number with an "M" suffix, so 25 becomes "25M".
		sizeText.setText(size + "M");
		checkBoxwifi.setChecked(recordSetting.isAutoSync());
		// The listener is attached after setChecked, so loading the saved value does not save it
		// again.
		checkBoxwifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				recordSetting.setAutoSync(isChecked);
				SharedPreferences_JLY.saveRecordSetting(mContext, recordSetting);
			}
		});
	}

	private void initView()
	{
		checkBoxwifi = (CheckBox) rootView.findViewById(R.id.checkBoxsjyc);
		sizeText = (TextView) rootView.findViewById(R.id.size);
		rootView.findViewById(R.id.clear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.clear:
				new ClearBottomDialog(mContext, new ClearBottomDialog.OnCompleListener()
				{
					@Override
					public void onComple(ClearBottomDialog dialog)
					{
						dialog.dismiss();
						// After clearing, the label is set to "0M" directly rather than read again
						// from preferences.
						SharedPreferences_JLY.clearFile(mContext);
						sizeText.setText("0M");
						showText(R.string.qcwb);
					}
				}).show();
				break;
		}
	}
}
