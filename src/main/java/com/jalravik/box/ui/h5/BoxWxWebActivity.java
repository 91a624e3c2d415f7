/*
 * Opens the WeChat H5 pay URL in NewActivity's web page; the "wx" type extra is what makes the
 * inherited onCreate show the WeChat pay title.
 */
package com.jalravik.box.ui.h5;

import android.content.Context;
import android.content.Intent;

/**
 * 微信 H5 支付页面，和 NewActivity 一样是一个网页。
 */
public class BoxWxWebActivity extends NewActivity {

    public static void ToActivity(Context context, String payUrl) {
        Intent intent = new Intent(context, BoxWxWebActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("type", "wx");
        context.startActivity(intent);
    }
}
