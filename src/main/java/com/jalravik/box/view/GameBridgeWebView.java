/*
 * A bridge WebView for H5 games that exposes two objects to the page.
 */
package com.jalravik.box.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.jalravik.box.utils.WebJSutils;

/**
 * H5游戏的WebView：除了BridgeWebView的JS对象，还注入游戏事件上报（utils.WebJSutils）
 */
public class GameBridgeWebView extends BridgeWebView {
    //页面调用utils.WebJSutils用的JS对象名，如 window.ttjs.tt_register()
    public static final String GAME_JS_NAME = "ttjs";

    public GameBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addBridgeInterface(Object jsObject, String url) {
        // Added before super loads the page, so both ttjs and android exist from the first load; a
        // context that isn't an Activity passes null to WebJSutils.
        addJavascriptInterface(new WebJSutils(getContext() instanceof Activity ? (Activity) getContext() : null), GAME_JS_NAME);
        super.addBridgeInterface(jsObject, url);
    }
}
