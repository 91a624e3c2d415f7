/*
 * Shows the URL from the Intent in a WebView with JavaScript and DOM storage turned on, with a
 * title chosen from the "type" extra. startActivity and the subclass launcher both put the same
 * "url" and "type" keys.
 */
package com.jalravik.box.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.asdofihsf.asff.R;

/**
 * H5 游戏里打开的链接：type "pay" 为支付宝 H5 支付，"wx" 为微信 H5 支付（BoxWxWebActivity），
 * 其他（"uuu"）为在线客服。
 */
public class NewActivity extends Activity {

    public static void startActivity(Context context, String url, String type) {
        Intent intent = new Intent(context, NewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_webview);
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.box_title)).setText(TextUtils.equals("pay", type) ? "支付宝支付"
                : TextUtils.equals("wx", type) ? "微信支付" : "在线客服");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView box_webview = findViewById(R.id.box_webview);
        box_webview.getSettings().setJavaScriptEnabled(true);
        box_webview.getSettings().setDomStorageEnabled(true);
        // 页面内跳转留在本 WebView
        box_webview.setWebViewClient(new WebViewClient());
        box_webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
