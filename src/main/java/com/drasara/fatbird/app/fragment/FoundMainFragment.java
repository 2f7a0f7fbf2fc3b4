/*
 * Hosts a WebView that loads Constants.UrlPost.URL_FOUND formatted with the language from
 * AppUtil.getLanguage2, with JavaScript enabled and cache-first loading. Clicked links load in the
 * same view. isCanBack and goBack let the host route back presses into the page history, and both
 * do nothing before the view exists.
 */
package com.drasara.fatbird.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.utils.AppUtil;

public class FoundMainFragment extends BaseFragment {

    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.foundmainfragment, null);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        webview = (WebView) rootView.findViewById(R.id.web_view);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Uses a cached copy even if it has expired, and goes to the network only when no copy
        // exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String foundUrl = String.format(Constants.UrlPost.URL_FOUND, AppUtil.getLanguage2(mContext));
        webview.loadUrl(foundUrl);

        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading keeps every navigation inside this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        };
        webview.setWebViewClient(client);
    }

    /**
     * Returns false until onCreateView has created the WebView.
     */
    public boolean isCanBack() {
        if (webview != null) {
            return webview.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webview != null) {
            webview.goBack();
        }
    }

}
