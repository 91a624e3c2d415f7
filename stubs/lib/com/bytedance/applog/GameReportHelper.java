// Stand-in for com.bytedance.applog.GameReportHelper (analytics SDK game events, not served by
// any registry here): each event is only recorded by the AppLog stand-in.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase", type, name, id, num, channel, currency, isSuccess, amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("create_gamerole", roleId);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("log_in", method, isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level", level);
    }
}
