/*
 * Loads an H5 game URL full screen in a GameBridgeWebView, with device and channel details
 * appended to it as query parameters. initData may force landscape from a manifest value, sets up
 * the WebView, and loads the page through the bridge with JavaSctiptMethods. SimpleWebViewClient
 * shares the loadError flag across page callbacks: onPageStarted clears it, a main-frame error
 * sets it and hides the view, and onPageFinished shows the page and posts "offo" on EventBus only
 * if it stayed clear. Every navigation goes through shouldOverrideUrlLoading, which sends two
 * matched addresses to NewActivity, hands the pay scheme to an external app and loads everything
 * else in place with a Referer header.
 */
package com.jalravik.box.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.ui.h5.DlogActivity;
import com.jalravik.box.ui.h5.NewActivity;
import com.jalravik.box.utils.Base64Util;
import com.jalravik.box.utils.DeviceUtils;
import com.jalravik.box.utils.JavaSctiptMethods;
import com.jalravik.box.utils.WebChromeClientImpl;
import com.jalravik.box.view.GameBridgeWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BoxGameWebViewActivity extends BaseActivity {

    GameBridgeWebView box_webview;
    String GameUrl;

    /**
     * The "GameUrl" extra key must match the one initData reads.
     */
    public static void ToActivity(Context context, String url) {
        Intent intent = new Intent(context, BoxGameWebViewActivity.class);
        intent.putExtra("GameUrl", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_gamewebview;
    }

    @Override
    public void onAdjustLayout() {
        super.onAdjustLayout();
        //隐藏导航栏
        hideSystemBar();
    }

    private void hideSystemBar() {
        // Below KitKat only the navigation bar is hidden; from KitKat the status bar is hidden
        // too, with immersive sticky so the bars come back only briefly after a swipe. At exactly
        // Honeycomb neither branch runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        GameUrl = getIntent().getStringExtra("GameUrl");
        // A manifest value of "2" requests landscape, but only while the current orientation is
        // portrait; any other value keeps the orientation as it is.
        String screen = Base64Util.getManifestDate(mActivity, "h5_screen");
        if (TextUtils.equals("2", screen)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        box_webview = findViewById(R.id.box_webview);
        //对应webview
        box_webview.setWebChromeClient(new WebChromeClientImpl());
        box_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        box_webview.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = box_webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 关键点
        webSettings.setSupportZoom(false); // 关闭缩放
        webSettings.setBuiltInZoomControls(false);// 关闭内置缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSupportMultipleWindows(false);// 多窗口
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview的加载缓存
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setGeolocationEnabled(true); //此方法支持定位
        // 本地地址不允许跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot read other files or other origins, although file
            // access itself is allowed above.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 开启App Cache功能
        webSettings.setAppCacheEnabled(true);
        // 设置App Cache缓存的大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//插件支持
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // WebView timers are process-wide, so this also resumes JavaScript timers paused by any
        // other WebView.
        box_webview.resumeTimers();
        box_webview.requestFocus();
        //是否显示横向滚动条
        box_webview.setHorizontalScrollBarEnabled(false);
        //是否显示竖向滚动条
        box_webview.setVerticalScrollBarEnabled(false);
        //Webview是否覆盖滚动条
        box_webview.setVerticalScrollbarOverlay(true);
        box_webview.setWebChromeClient(new WebChromeClientImpl());

        // Replaced at once by the setWebViewClient call below, so only SimpleWebViewClient handles
        // navigation.
        box_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

        });
        box_webview.setWebViewClient(new SimpleWebViewClient());
        String mAndroidId = DeviceUtils.getAndroidId(this);
        String imei = DeviceUtils.getImei(this);
        // Falls back to channel "1" when the "gemechannelid" content is empty.
        String channelId = TextUtils.isEmpty(Base64Util.initChannelContent(this, "gemechannelid")) ? "1" : Base64Util.initChannelContent(this, "gemechannelid");
        // Encoded because device model and version strings can contain spaces or other characters
        // not allowed in a query.
        String systemVersion = URLEncoder.encode(getSystemVersion());
        String systemModel = URLEncoder.encode(getSystemModel());
        String appid = Base64Util.getManifestDate(this, "HS_APPID");
        String simulator = Biz.getInstance().isEmulator(BoxGameWebViewActivity.this);
        // Adds the query with "?", so GameUrl is expected to carry no query of its own. The
        // simulator flag is whatever string Biz.isEmulator returns.
        GameUrl = GameUrl + "?androidId=" + mAndroidId + "&imei=" + imei + "&from=android&agentId=" + channelId + "&phoneModel=" + systemModel + "&systemVersion=" + systemVersion + "&appId=" + appid + "&simulator=" + simulator;
        Log.e("aaaaa", GameUrl);
        // Loads the assembled URL through the bridge, with JavaSctiptMethods attached.
        box_webview.addBridgeInterface(new JavaSctiptMethods(BoxGameWebViewActivity.this),GameUrl);
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Shared by the callbacks below: onPageStarted clears it, a main-frame error sets it, and
     * onPageFinished checks it.
     */
    boolean loadError = false;

    public class SimpleWebViewClient extends WebViewClient {

        /**
         * This overload exists only from API 23, so older devices never reach this handling.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 图片、脚本等子资源出错不影响游戏页
            if (!request.isForMainFrame()) {
                return;
            }
            // Set before the view is hidden, so the onPageFinished that follows leaves the view
            // hidden.
            loadError = true;
            view.setVisibility(View.GONE);
            int errorCode = error.getErrorCode();

            // Only a host lookup failure or error code 500 opens DlogActivity; other main-frame
            // errors just leave the WebView hidden.
            if (WebViewClient.ERROR_HOST_LOOKUP == errorCode || 500 == errorCode) {
                startActivity(new Intent(BoxGameWebViewActivity.this, DlogActivity.class));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the page and posts "offo" only for a load that reported no main-frame error.
            if (!loadError) {
                EventBus.getDefault().post("offo");
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on each new page, so an earlier failure does not keep a later good load
            // hidden.
            loadError = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("ttt",url);
            try {
                // Routing by URL: the payment submit address and the support host open in
                // NewActivity with tags "pay" and "uuu", the pay scheme goes to whatever app
                // handles it, and the rest load in this WebView.
                if (url.contains("https://api2.app-host.example/pay/pay/alipaysubmit")) {
                    NewActivity.startActivity(view.getContext(), url, "pay");
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Log.e("sssss","wx");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("https://tb.53kf.com")) {
                    NewActivity.startActivity(view.getContext(), url, "uuu");
                } else {
                    // In-place loads carry a fixed Referer header, which the WebView would not add
                    // on its own to a loadUrl call.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://api2.app-host.example");
                    view.loadUrl(url, extraHeaders);
                }
            } catch (Exception e) {

            }
            // Returning true means the WebView never navigates by itself; an exception, for
            // example when no app handles the pay scheme, is caught and leaves the current page
            // showing.
            return true;
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onDestroyActivity() {

    }
}
