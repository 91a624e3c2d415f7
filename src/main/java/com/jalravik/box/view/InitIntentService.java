/*
 * A started service that initializes the AppLog SDK on a new thread, so startup isn't blocked, and
 * then stops itself.
 */
package com.jalravik.box.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.jalravik.box.utils.Base64Util;

/**
 * 启动时的初始化（统计 SDK），在子线程里做完后自行停止。
 * MainActivity 马上要用的东西不放在这里。
 */
public class InitIntentService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, InitIntentService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initAppLog();
                } finally {
                    // In finally, so the service stops even if init throws; stopSelf(startId)
                    // stops it only if no later start has come in.
                    stopSelf(startId);
                }
            }
        }).start();
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    private void initAppLog() {
        Context context = getApplicationContext();
        String appid = Base64Util.getManifestDate(context, "HS_APPID");
        String channel = Base64Util.initChannelContent(context, "gemechannelid");
        // TextUtils.isEmpty also catches null, so an absent channel falls back to "1" too.
        if (TextUtils.isEmpty(channel)) {
            channel = "1";
        }
        AppLog.init(context, new InitConfig(appid, channel));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
