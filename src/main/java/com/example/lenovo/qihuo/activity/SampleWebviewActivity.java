/*
 * Loads one page into the layout's WebView, taking the address from the starting Intent's "url"
 * extra.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lenovo.qihuo.R;

/**
 * The web version of the app that the server can switch to: the "url" extra in a WebView, whose
 * links stay inside it.
 */
public class SampleWebviewActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_webview);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A WebView has JavaScript off by default, so pages that need scripts would not run
        // without this line.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only the "url" extra is read; StartTest also sends a "url2" extra, which this screen
        // ignores.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
