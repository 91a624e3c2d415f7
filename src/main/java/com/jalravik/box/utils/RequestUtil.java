/*
 * Builds request parameter maps, strips empty values from them, and signs them by hashing the
 * values in key order followed by a key.
 */
package com.jalravik.box.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * desc:网络请求工具类
 */
public class RequestUtil {

    public static Map<String, String> createMap() {
        Map<String, String> map = null;
        // Uses the platform ArrayMap from API 19 up and HashMap below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            map = new ArrayMap<>();
        } else {
            map = new HashMap<>();
        }
        return map;
    }

    public static void filterEmptyValue(Map<String, String> paramsMap) {
        if (paramsMap != null) {
            Set<String> keys = paramsMap.keySet();
            if (keys != null) {
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.isEmpty(paramsMap.get(key))) {
                        // Removing through the key set's iterator removes the entry from the map
                        // itself and avoids a concurrent modification failure.
                        iterator.remove();
                    }
                }
            }
        }
    }

    // 请求参数的签名
    public static String signParams(Map<String, String> paramsMap) {
        String key = "SIGN_KEY_PLACEHOLDER" ;
        return signParams(paramsMap, key);
    }

    // 根据key加密
    public static String signParams(Map<String, String> paramsMap, String key) {
        // 1,按键从小到大排序
        Map<String, String> treeMap = new TreeMap<>(paramsMap);
        // 2,拼接起来的字符串
        StringBuilder builder = new StringBuilder();
        Set<String> keys = treeMap.keySet();
        for (String paramKey : keys) {
            // Only values are concatenated, not keys: {b=2, a=1} with key K hashes "12K". A null
            // value adds the text "null" and an empty value adds nothing.
            builder.append(treeMap.get(paramKey));
        }
        // 3,追加key值
        builder.append(key);
        // 4,MD5加密
        return MD5EncoderUtil.encodeByMd5(builder.toString());
    }
}
