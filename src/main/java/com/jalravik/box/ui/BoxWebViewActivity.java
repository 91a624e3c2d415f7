/*
 * Shows the page whose address arrives in the "url_like" extra inside a BridgeWebView, with
 * JavaScript, DOM storage, app cache and zoom turned on. A JavaSctiptMethods object bound to this
 * activity is registered as the bridge interface for that address. When a load finishes, the page
 * title is copied into the header. Intercepted links are loaded in the same view, and the back
 * icon closes the screen.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.utils.JavaSctiptMethods;
import com.jalravik.box.utils.WebChromeClientImpl;
import com.jalravik.box.view.BridgeWebView;

public class BoxWebViewActivity extends BaseActivity implements View.OnClickListener {

    BridgeWebView box_webview;
    TextView box_title;
    /**
     * Stays null if the activity is started without the extra, and it is used as given with no
     * checks.
     */
    String webUrl;
    ImageView icon_back;

    public static void ToActivity(Context context, String url) {
        Intent intent = new Intent(context, BoxWebViewActivity.class);
        intent.putExtra("url_like", url);
        context.startActivity(intent);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_webview;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        box_webview = findViewById(R.id.box_webview);
        box_title = findViewById(R.id.box_title);
        icon_back = findViewById(R.id.icon_back);


        // The key must match the one ToActivity writes, and the address has to be read before
        // addBridgeInterface receives it below.
        webUrl = getIntent().getStringExtra("url_like");
        icon_back.setOnClickListener(this);

        box_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        box_webview.getSettings().setJavaScriptEnabled(true);
        box_webview.getSettings().setSupportZoom(true);
        box_webview.getSettings().setBuiltInZoomControls(true);
        box_webview.getSettings().setUseWideViewPort(true);
        box_webview.getSettings().setLoadWithOverviewMode(true);
        box_webview.getSettings().setAppCacheEnabled(true);
        box_webview.getSettings().setDomStorageEnabled(true);
        box_webview.setWebChromeClient(new WebChromeClientImpl());
        // The bridge is registered before any URL is loaded by this code, and it is tied to the
        // address read from the intent.
        box_webview.addBridgeInterface(new JavaSctiptMethods(this), webUrl);
        box_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including links followed inside the view, so the
                // header always shows the most recent page's title.
                box_title.setText(view.getTitle().toString());

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request's getUrl accessor exists from API 21 on, which is why the check is
                // on the Lollipop level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                // Returning true tells the WebView that the navigation was handled here, since the
                // URL has just been loaded into this same view.
                return true;

            }
        });

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }
}
