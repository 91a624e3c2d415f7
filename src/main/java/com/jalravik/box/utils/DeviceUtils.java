/*
 * Gives the Android ID and IMEI as strings for the H5 game URL, turning null into "".
 */
package com.jalravik.box.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识，拼到 H5 游戏地址上；从不返回 null。
 */
public class DeviceUtils {

    public static String getAndroidId(Context context) {
        try {
            // Any exception during the lookup also gives "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMEI，没有权限或 Android 10 以上读不到时返回 ""
     */
    public static String getImei(Context context) {
        String imei = Base64Utils.getIMEI(context);
        return imei == null ? "" : imei;
    }
}
