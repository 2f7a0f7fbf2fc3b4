/*
 * Shows version notes as a web page whose URL is built from the language and the app info string,
 * keeping every link tap inside the same WebView.
 */
package com.drasara.fatbird.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.AppUtil;

public class VersionInfoActivity extends BaseActivity {
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpactivity);
		setTitle(R.drawable.return_2_icon, -1, R.string.bbsm, -1, -1, -1, -1, -1);
		initView();
	}

	@Override
	protected void onLeftBtnOnClick(View v) {
		finish();
	}

	private void initView() {
		webview = (WebView) rootView.findViewById(R.id.web_view);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Uses a cached copy when one exists, even a stale one, and goes to the network otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The format gets a fixed short 1, the language and the app info minus its first
		// character, so that string must not be empty.
		String url = String.format(Constants.UrlPost.URL_VERSIONINFOR, (short) 1, AppUtil.getLanguage2(mContext), AppUtil.getAppInfor(mContext).substring(1));
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps navigation in this WebView rather than an
				// outside browser.
				view.loadUrl(url);  //重新加载网页
				return true;
			}
		});
	}
}
