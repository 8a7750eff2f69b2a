/*
 * Shows a titled web page. The title's string resource id and the URL come from the launching
 * intent, and the back button finishes the activity. Links tapped inside the page are not followed
 * in place; each one opens a new instance of this activity with a detail title, so every page gets
 * its own screen on the back stack.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.lenovo.qihuo.R;

public class WebAcitivity extends Activity {
    private View backBtn;
    private TextView titleTv;
    private WebView webView;
    /**
     * Holds the string resource id used both as the title text and, in the link handler, to tell
     * whether this page was opened as an information page.
     */
    private int titleId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        backBtn = findViewById(R.id.web_reback_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv = (TextView) findViewById(R.id.title_web);
        webView = (WebView) findViewById(R.id.web_view);
        /*获取标题*/
        titleId = getIntent().getExtras().getInt("titleId");
        String url = getIntent().getStringExtra("url");
        titleTv.setText(getString(titleId));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // Overview mode is off by default and is turned on below only for information pages, which
        // are then zoomed out to fit the screen width.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        //进行获取是否从资讯打开Webview
        boolean isInformationView = getIntent().getBooleanExtra("isInfomation", false);
        if (isInformationView) {
            // 缩放至屏幕的大小
            webSettings.setLoadWithOverviewMode(true);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each tapped link opens a new page. The isInfomation flag is passed on only when
                // the current title is nav_information; because the child gets the title
                // fun_commentary_detail, its own links no longer carry the flag.
                Intent intent = new Intent(getApplicationContext(), WebAcitivity.class);
                if (titleId == R.string.nav_information) {
                    intent.putExtra("isInfomation", true);
                }
                intent.putExtra("titleId", R.string.fun_commentary_detail);
                intent.putExtra("url", url);
                startActivity(intent);
                // Returning true stops this WebView from loading the link itself, since the new
                // activity loads it.
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
