/*
 * Gathers stateless static helpers that can be called in any order. A keyed encoder puts a seconds
 * timestamp in front of the content and Base64-encodes it, shifts each character by a repeating
 * key hashed from the sign, and emits URL-safe Base64. Other helpers read manifest meta-data as an
 * integer or a string, read a channel mark from an entry under META-INF in the installed package,
 * and build an endless spin animation.
 */
package com.jalravik.box.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Base64Util {

    /**
     * 加密
     */
    public static String encryptByBase64(String content, String sign) {
        return encryptByBase64(content, sign, 0);
    }

    /**
     * 加密
     * @param time 1> 0为未授权模式 ；2> 正常为毫秒单位
     */
    public static String encryptByBase64(String content, String sign, long time) {
        // Null or empty content becomes an empty string, so only the timestamp prefix is encoded.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        // The sign is hashed first, and the hash is the key that gets cycled over the encoded
        // text.
        sign = MD5EncoderUtil.encodeByMd5(sign);
        int signLength = sign.length();

        // 将时间戳拼接上
        String contentCat;

        // Milliseconds are cut to whole seconds, so a time of 5000 gives the prefix "5", while 0
        // or a negative time gives ten zeros.
        if (time <= 0) {
            contentCat = "0000000000" + content;
        } else {
            contentCat = String.valueOf(time / 1000 ) + content;
        }
        // DEFAULT inserts line breaks into long output, and trim removes whitespace only at the
        // ends, so inner newlines stay part of the text that gets shifted.
        String encoded = Base64.encodeToString(contentCat.trim().getBytes(),
                Base64.DEFAULT).trim();
        // 秘钥
        int length = encoded.length();
        StringBuilder repeatedSign = new StringBuilder();
        // flag wraps to 0 on reaching the key length, so with a 4-character key, positions 0 to 7
        // use key characters 0,1,2,3,0,1,2,3.
        for (int i = 0, flag = 0; i < length; i++, flag++) {
            if (flag == signLength) {
                flag = 0;
            }
            repeatedSign.append(sign.charAt(flag));
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The modulo applies only to the key character, so each output character is the plain
            // sum of two codes; for example 'Q' (81) plus 'a' (97) gives 178, which UTF-8 then
            // writes as two bytes.
            builder.append((char) (encoded.charAt(i) + repeatedSign.toString().charAt(i) % 256));
        }
        String result = null;
        try {
            result = Base64.encodeToString(builder.toString().trim().getBytes("utf-8"),
                    Base64.DEFAULT).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Switches to the URL-safe alphabet and drops the padding, so the result can go into a URL
        // without escaping.
        result = result.replace("+", "-").replace("/", "_").replace("=", "");
        return result;
    }


    /**
     * 获取时间
     *
     * @return
     */
    public static long getTime() {
        return System.currentTimeMillis() / 1000;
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
                    // Bundle.getInt yields 0 when the key is missing or not an integer, so such
                    // keys return "0"; the empty string comes back only when there is no meta-data
                    // or the package lookup fails.
                    value = appInfo.metaData.getInt(key) + "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }



    /**
     * 获取Value 字符串
     */
    @SuppressLint("WrongConstant")
    public static String getManifestStringDate(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    value = appInfo.metaData.getString(key, "");
                    Log.e("ash***********",value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 初始化渠道标记
     */
    public static String initChannelContent(Context context, String markStr) {
        String channelMarkContent = "";
        String source = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(source);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String name = entry.getName();
                // Scanning stops at the first entry whose name contains "../", and the result
                // stays empty.
                if (name.contains("../")) {
                    break;
                }
                // Only the first entry whose path starts with META-INF/ plus markStr is used, and
                // only its first line is kept; a zero-size match still ends the scan and returns
                // "".
                if (name.startsWith("META-INF/" + markStr)) {
                    if (entry.getSize() > 0) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(zipFile.getInputStream(entry)));
                        String line = br.readLine();
                        if (line == null) {
                            channelMarkContent = "";
                        } else {
                            channelMarkContent = line;

                        }
                        br.close();
                    }
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return channelMarkContent;
    }


    /**
     * 自旋转动画
     * @return
     */
    public static Animation rotaAnimation() {
        // Turns from 0 to 355 degrees about the view's centre at a steady rate, 888 ms per turn,
        // then jumps back to 0 and repeats until cancelled.
        RotateAnimation operatingAnim = new RotateAnimation(0f, 355f,
                Animation.RELATIVE_TO_SELF,  //旋转中心点 X 的类型
                0.5f,                        //旋转中心点 X
                Animation.RELATIVE_TO_SELF,  //旋转中心点 Y 的类型
                0.5f);                       //旋转中心点 Y
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setDuration(888);//设置动画持续周期
        operatingAnim.setRepeatCount(Animation.INFINITE);//设置重复次数
        operatingAnim.setStartOffset(0);
        operatingAnim.setRepeatMode(Animation.RESTART);

        return operatingAnim;
    }

}
