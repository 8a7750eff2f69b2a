/*
 * Shows the information tab: three toggle buttons above one WebView. onCreateView configures the
 * WebView and loads the broadcast page, which matches the broadcast button that initViews styles
 * as selected. A button click resets all three buttons to the unselected style, highlights the
 * clicked one and loads its URL into the same WebView. Links tapped inside a page are not followed
 * in place; each opens in a WebAcitivity.
 */
package com.example.lenovo.qihuo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.WebAcitivity;

public class InformationFragment extends BaseFragment implements View.OnClickListener {

    private Button btBroadcast;
    private Button btBusiness;
    private Button btCalendar;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View informationLayout = inflater.inflate(R.layout.nav_information, container, false);
        // The initial highlight set in initViews must match the URL loaded at the end of
        // onCreateView; if one changes, the other must change with it.
        initViews(informationLayout);
        //通过webview加载网页内容
        webView = (WebView) informationLayout.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持屏幕的缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //内容缩放至屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //设置 WebViewClient 为系统 WebViewClient
        webView.setWebViewClient(new WebViewClient());
        //设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        /*
         * 为webView设置WebViewClient客户端
        */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(), WebAcitivity.class);
                // Every link opened from any of the three pages uses the same title resource,
                // whichever tab it came from.
                intent.putExtra("titleId", R.string.fun_commentary_detail);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });
        webView.loadUrl(getActivity().getString(R.string.url_broadcast));
        return informationLayout;
    }


    /**
     * Only the broadcast button starts in the selected style, matching the page loaded by default.
     */
    private void initViews(View view) {
        btBroadcast = (Button) view.findViewById(R.id.bt_broadcast);
        btBusiness = (Button) view.findViewById(R.id.bt_business);
        btCalendar = (Button) view.findViewById(R.id.bt_calendar);
        btBroadcast.setBackground(getResources().getDrawable(R.drawable.bt_select_border));
        btBroadcast.setTextColor(getResources().getColor(R.color.colorHeadBg));
        btBroadcast.setOnClickListener(this);
        btBusiness.setOnClickListener(this);
        btCalendar.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the visible tab in MainActivity's static tag on every resume.
        MainActivity.curFragmentTag = getString(R.string.nav_information);
    }

    //清除所有选中状态
    private void clearSelection() {
        btBroadcast.setBackground(getResources().getDrawable(R.drawable.bt_border3));
        btBroadcast.setTextColor(getResources().getColor(R.color.colorWhite));
        btBusiness.setBackground(getResources().getDrawable(R.drawable.bt_border3));
        btBusiness.setTextColor(getResources().getColor(R.color.colorWhite));
        btCalendar.setBackground(getResources().getDrawable(R.drawable.bt_border3));
        btCalendar.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onClick(View v) {
        // All three buttons are reset before one is highlighted. Only these three buttons use this
        // listener, so each click leaves exactly one highlighted, and its page replaces the
        // current one in the WebView.
        clearSelection();
        switch (v.getId()) {
            case R.id.bt_broadcast: {
                btBroadcast.setBackground(getResources().getDrawable(R.drawable.bt_select_border));
                btBroadcast.setTextColor(getResources().getColor(R.color.colorHeadBg));
                webView.loadUrl(getActivity().getString(R.string.url_broadcast));
                break;
            }
            case R.id.bt_business: {
                btBusiness.setBackground(getResources().getDrawable(R.drawable.bt_select_border));
                btBusiness.setTextColor(getResources().getColor(R.color.colorHeadBg));
                webView.loadUrl(getActivity().getString(R.string.url_business));
                break;
            }
            case R.id.bt_calendar: {
                btCalendar.setBackground(getResources().getDrawable(R.drawable.bt_select_border));
                btCalendar.setTextColor(getResources().getColor(R.color.colorHeadBg));
                webView.loadUrl(getActivity().getString(R.string.url_calendar));
                break;
            }
            default:
                break;
        }
    }
}
