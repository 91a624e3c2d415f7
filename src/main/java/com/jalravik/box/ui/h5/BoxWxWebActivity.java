package com.jalravik.box.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.asdofihsf.asff.R;

/**
 * 微信 H5 支付页面。
 */
public class BoxWxWebActivity extends Activity {

    public static void ToActivity(Context context, String payUrl) {
        Intent intent = new Intent(context, BoxWxWebActivity.class);
        intent.putExtra("payUrl", payUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_webview);
        ((TextView) findViewById(R.id.box_title)).setText("微信支付");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView box_webview = (WebView) findViewById(R.id.box_webview);
        box_webview.getSettings().setJavaScriptEnabled(true);
        box_webview.getSettings().setDomStorageEnabled(true);
        // 页面内跳转留在本 WebView
        box_webview.setWebViewClient(new WebViewClient());
        box_webview.loadUrl(getIntent().getStringExtra("payUrl"));
    }
}
