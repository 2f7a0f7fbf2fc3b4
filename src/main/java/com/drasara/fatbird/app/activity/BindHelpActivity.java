/*
 * Shows a help page in a WebView below a title bar. The page URL is URL_BIDNHELPE followed by
 * AppUtil.getLanguage2, JavaScript is enabled, and links open inside the same WebView.
 */
package com.drasara.fatbird.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.AppUtil;

public class BindHelpActivity extends BaseActivity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpactivity);
        // Shows the left button with an icon only and the title; the right button is INVISIBLE and
        // the second right button GONE.
        setTitle(R.drawable.return_2_icon, -1, R.string.sbbdbz, -1, -1, -1, -1, -1);
        initView();
    }

    private void initView() {
        webview = rootView.findViewById(R.id.web_view);
        webview.getSettings().setJavaScriptEnabled(true);
        String url = Constants.UrlPost.URL_BIDNHELPE + AppUtil.getLanguage2(mContext);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中打开链接
                view.loadUrl(url);
                return true;
            }
        });
    }
}
