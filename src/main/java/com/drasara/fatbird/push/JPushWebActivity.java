/*
 * Shows a web page opened from a push notification. It loads the URL passed as the "obj" extra
 * into a WebView with JavaScript turned on, and closes when the left title button is tapped.
 */
package com.drasara.fatbird.push;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/**
 * <p></p>
 * <p>自定义极光推送的消息之后点击时候需要打开WebActivity</p>
 * <b>打开web类</b><p></p>
  */
public class JPushWebActivity extends BaseActivity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpactivity);
        setTitle(R.drawable.return_2_icon, -1, R.string.xtxx, -1, -1, -1, -1, -1);
        // The WebView is looked up through rootView, which BaseActivity provides after
        // setContentView.
        webview = (WebView) rootView.findViewById(R.id.web_view);
        webview.getSettings().setJavaScriptEnabled(true);
        // 链接在当前WebView内打开
        webview.setWebViewClient(new WebViewClient());
        // obj：推送消息的链接
        webview.loadUrl(getIntent().getStringExtra("obj"));
    }

    @Override
    protected void onLeftBtnOnClick(View view) {
        // Ends this activity and returns to whatever screen started it.
        finish();
    }
}
