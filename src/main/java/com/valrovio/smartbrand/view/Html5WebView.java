/*
 * WebView set up for mobile pages: DOM storage is on, and the page's viewport is honoured.
 */
package com.valrovio.smartbrand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示 HTML5 页面的 WebView：开启 DOM 存储，页面内链接在本控件中打开
 */
public class Html5WebView extends WebView {

    public Html5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode make a page with a viewport meta tag use that
        // width, and load other pages zoomed out to fit.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }

    public static class BaseWebChromeClient extends WebChromeClient {
    }
}
