/*
 * Shows the help page in a WebView: onCreate sets the layout and title, then initView sets up the
 * WebView, loads a help URL built for the device language and keeps followed links inside the same
 * view.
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

/** 
* 类描述： 帮助界面
*/ 
public class HelpActivity extends BaseActivity {
WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpactivity);
        setTitle(R.drawable.return_2_icon,  -1, R.string.bzsm, -1, -1, -1, -1, -1);
        initView();
    }

    @Override
    protected void onLeftBtnOnClick(View view) {
        finish();
    }

    private void initView(){
        webview = (WebView) rootView.findViewById(R.id.web_view);
        WebSettings webSettings = webview.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, so the network is
        // used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        // The help URL constant is a format string whose placeholder gets the language code, so
        // each language loads its own page.
        String urlhelp = String.format(Constants.UrlPost.URL_HELPE, AppUtil.getLanguage2(mContext));
        webview.loadUrl(urlhelp);
        // 链接在当前WebView内打开
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }
}
