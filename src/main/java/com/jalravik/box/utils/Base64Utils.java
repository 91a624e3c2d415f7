/*
 * Wraps Android Base64 with NO_WRAP so the encoded text has no line breaks. Also adds a generator
 * for random letter-or-digit strings, a device IMEI lookup and a reader for integer manifest
 * meta-data. All helpers are static and keep no state.
 */
package com.jalravik.box.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Base64加密，解密依赖于Android的base64
 */
public class Base64Utils {

    public static final String CHARACTER = "utf-8";


    /**
     * 为字符串进行编码
     */
    public static String encode(String str) {
        // The string's bytes come from the platform default charset, not from the CHARACTER
        // constant.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }


    /**
     * 为二进制进行编码
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


    /**
     * 为字符串进行解密
     */
    public static byte[] decode(String str) {
        return Base64.decode(str.getBytes(), Base64.NO_WRAP);
    }


    /**
     * 生成随机的字母／数字字符串
     */
    public static String createBigSmallLetterStrOrNumberRadom(int number) {
        String valueStr = "";
        for (int i = 0; i < number; i++) {
            // Draws codes 65 to 122. Codes 91 to 96, which lie between the upper- and lower-case
            // letters, are retried by undoing the loop step, so exactly number characters are
            // produced.
            double rangeNum = Math.random() * 58 + 65;
            if ((int) rangeNum >= 91 && (int) rangeNum <= 96)
                i--;
            if ((int) rangeNum >= 91 && (int) rangeNum <= 96)
                continue;

            // An even code gives a letter, such as 66 'B' or 98 'b'. An odd code is replaced by a
            // fresh digit from 0 to 9, so only even-coded letters ever appear.
            if ((int) rangeNum % 2 == 0) {
                valueStr += (char) rangeNum;
            } else {
                valueStr += (int) (Math.random() * 10);
            }
        }

        return valueStr;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Calls getImei(int) by reflection for slots 0 and 1; any exception, including a
            // missing method or a denied permission, ends in an empty string.
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            String imeiOne = (String) method.invoke(telephonyManager, 0);
            String imeiTwo = (String) method.invoke(telephonyManager, 1);
            //可以处理单卡和双卡的情况
            if (TextUtils.isEmpty(imeiTwo))
                return imeiOne;
            // When both slots are filled, the lexicographically smaller IMEI wins, so the result
            // is the same whichever slot each card sits in.
            if (!TextUtils.isEmpty(imeiOne)) {
                //比较哪个imei小,返回最小的
                return imeiOne.compareTo(imeiTwo)>0?imeiTwo:imeiOne;
            }
            return imeiTwo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取Value String
     */
    @SuppressLint("WrongConstant")
    public static String getManifestDate(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    value = appInfo.metaData.getInt(key) + "";
                    Log.e("ash***********",value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


}
