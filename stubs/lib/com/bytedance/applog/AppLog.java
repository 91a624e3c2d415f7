// Stand-in for com.bytedance.applog.AppLog (analytics SDK, not served by any registry here): sends
// nothing; records each call as "name[params]" in a list that tests can read, and logs it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLog {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void init(Context context, InitConfig config) {
        record("init", config.appId, config.channel);
    }

    public static void onResume(Context context) {
        record("onResume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getSimpleName());
    }

    // The recorded calls, oldest first, e.g. "register[wechat, true]".
    public static List<String> getEvents() {
        return EVENTS;
    }

    static synchronized void record(String name, Object... params) {
        String event = name + Arrays.toString(params);
        EVENTS.add(event);
        Log.d("AppLog", event);
    }
}
