/*
 * Shows a policy web page in a WebView, loading a fixed base URL with the app's language code
 * appended.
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

public class RegistPolicyActivity extends BaseActivity{

	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpactivity);
		setTitle(R.drawable.return_2_icon, -1, R.string.ystk, -1, -1, -1, -1 ,-1);

		initView();
	}

	@Override
	protected void onLeftBtnOnClick(View v) {
		finish();
	}

	private void initView() {
		webview = (WebView) rootView.findViewById(R.id.web_view);

		// 获得设置属性
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// Cached content is used when present, even if expired; the network is used only when
		// nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		String url = Constants.UrlPost.URL_PERSONALHELP + AppUtil.getLanguage2(mContext);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

}
