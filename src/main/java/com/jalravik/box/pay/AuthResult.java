/*
 * Turns Alipay's raw auth map into fields. status, result and memo are copied straight from the
 * map, then result_code and auth_code are picked out of the result string.
 */
package com.jalravik.box.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果；resultStatus 为 "9000" 且 result_code 为 "200" 代表授权成功。
 * result 形如 success="true"&auth_code="xxx"&result_code="200"。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeQuotes 去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeQuotes) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Each pair splits at its first '=', so a=b=c gives key a and value b=c; pairs without '='
        // are skipped.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            // With removeQuotes, result_code="200" gives 200. A value that is a single quote mark
            // is kept as is, because stripping needs a quote at both ends.
            if (removeQuotes && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
