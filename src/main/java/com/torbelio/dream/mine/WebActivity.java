/*
 * Shows one WebView with JavaScript enabled. The back icon finishes the activity.
 */
package com.torbelio.dream.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;

/**
 * 网页: 加载 "path" 指定的地址
 */
public class WebActivity extends BasicParentActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The extra is read only once, in onCreate.
        webView.loadUrl(getIntent().getStringExtra("path"));
    }
}
