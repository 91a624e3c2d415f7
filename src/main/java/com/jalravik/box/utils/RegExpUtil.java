/*
 * Static validators for account names, passwords, mobile numbers and runs of consecutive digits;
 * each one compiles its pattern on every call.
 */
package com.jalravik.box.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc:正则匹配相关工具类
 */
public class RegExpUtil {

    // 普通的账号／密码
    public static boolean isMatchAccount(String accountStr) {
        // matches() tests the whole string, so only 6 to 16 ASCII letters or digits pass.
        String accountRegex = "[1234567890A-Za-z]{6,16}";
        Pattern pattern = Pattern.compile(accountRegex);
        Matcher matcher = pattern.matcher(accountStr);
        return matcher.matches();
    }

    // 普通的 密码
    public static boolean isMatchPassword(String passwordStr){
        String passwordRegex = "[1234567890A-Za-z]{6,16}";
        Pattern pattern = Pattern.compile(passwordRegex);
        Matcher matcher = pattern.matcher(passwordStr);
        return matcher.matches();
    }

    //手机号
    public static boolean isMobileNumber(String mobile)
    {
        // Accepts a 1 followed by ten more digits, eleven digits in all.
        String expression = "^((1[0-9][0-9]))\\d{8}$";

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }


    // 是否为纯连续数字
    public static boolean isSimplePassword(String simplePsw){
        // True only for all-digit strings in which each digit is one more than the digit before
        // it: "3456" and "7" pass, "3457" fails, and "890" fails because '0' does not follow '9'.
        if(TextUtils.isDigitsOnly(simplePsw)){
            char before = '0';
            for (int i = 0 ; i < simplePsw.length() ; i++){
                if(i == 0){
                    before = simplePsw.charAt(i);
                }else {
                    if(before + 1 != simplePsw.charAt(i)){
                        return false;
                    }else {

                        before = simplePsw.charAt(i);
                    }
                }
            }
            return true;
        }
        return false;
    }


}
