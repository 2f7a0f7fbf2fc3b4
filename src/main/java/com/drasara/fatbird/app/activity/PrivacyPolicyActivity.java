/*
 * Shows the privacy policy page in a WebView with a back button in the title. The page address is
 * a fixed base URL followed by a language code from AppUtil.getLanguage2. JavaScript is turned on,
 * a cached copy is preferred over the network, and links clicked inside the page also open in the
 * same WebView.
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

public class PrivacyPolicyActivity extends BaseActivity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpactivity);
        setTitle(R.drawable.return_2_icon, -1, R.string.ystk, -1 , -1,-1,-1,-1);
        initView();
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    private void initView() {
        // The WebView is looked up through rootView, which BaseActivity is expected to provide
        // after setContentView.
        webview = (WebView) rootView.findViewById(R.id.web_view);
        WebSettings settings = webview.getSettings();
        // 使用JavaScript
        settings.setJavaScriptEnabled(true);
        // 使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Appending the language code selects the policy version for the user's language.
        String url = Constants.UrlPost.URL_APP_PACT + AppUtil.getLanguage2(mContext);
        webview.loadUrl(url);

        // Loading the new URL in this view and returning true keeps clicked links inside the app
        // instead of handing them to an external browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
