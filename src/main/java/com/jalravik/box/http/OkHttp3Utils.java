/*
 * Shares one OkHttpClient with 15-second connect and read timeouts across the app, and sends form
 * POSTs through it asynchronously. OkHttp runs the callback on its own worker thread, so code in
 * the callback that touches views must post through getHandler, whose Handler is bound to the main
 * Looper.
 */
package com.jalravik.box.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 全局唯一的 OkHttpClient，以及把结果切回主线程用的 Handler。
 */
public class OkHttp3Utils {

    private static OkHttp3Utils instance;
    private final OkHttpClient client;
    private final Handler handler;

    private OkHttp3Utils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // 绑定主线程的 Looper，回调在哪个线程创建都会回到主线程
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Created on the first call; synchronized so two threads can't each build their own client.
     */
    public static synchronized OkHttp3Utils getInstance() {
        if (instance == null) {
            instance = new OkHttp3Utils();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 表单 POST（application/x-www-form-urlencoded, UTF-8），结果交给 callback
     */
    public void doPost(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue returns at once; the callback later gets either the response or the failure.
        client.newCall(request).enqueue(callback);
    }
}
