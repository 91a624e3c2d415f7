/*
 * A single shared instance made at class load; pages are pushed as they open, and clearAllActivity
 * finishes them all together.
 */
package com.jalravik.box.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录流程的页面栈：登录或重置密码成功后一次关闭所有压入的页面。
 * 只持有弱引用，用户按返回离开的页面不会被留住。
 */
public class ActiivtyStack {

    private static final ActiivtyStack instance = new ActiivtyStack();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActiivtyStack() {
    }

    public static ActiivtyStack getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 关闭所有还没结束的页面，然后清空
     */
    public void clearAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // A page pushed twice is finished only once, since its second reference sees
            // isFinishing true; pages already collected are skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing afterwards lets the next flow start with an empty list.
        activities.clear();
    }
}
