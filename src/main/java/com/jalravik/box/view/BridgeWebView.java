/*
 * A WebView that sets up its JavaScript bridge and loads its page in a single call.
 */
package com.jalravik.box.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 带JS桥的WebView：addBridgeInterface打开JS，注入对象，加载页面
 */
public class BridgeWebView extends WebView {
    //页面调用utils.JavaSctiptMethods用的JS对象名，如 window.android.ToLogin()
    public static final String JS_NAME = "android";

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void addBridgeInterface(Object jsObject, String url) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Registered before loadUrl, so the object is already there when the first page loads.
        addJavascriptInterface(jsObject, JS_NAME);
        // Calling again registers the new object under the same name, replacing the earlier one.
        loadUrl(url);
    }
}
