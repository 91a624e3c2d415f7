/*
 * Bridges page scripts to GameReportHelper event reporting. Each script-callable method posts its
 * report to the Handler made in the constructor, so the report runs on that Handler's thread
 * rather than the JavaScript bridge thread. Two static helpers divide an amount by 100 and return
 * it as text.
 */
package com.jalravik.box.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.bytedance.applog.GameReportHelper;

import java.math.BigDecimal;

public class WebJSutils {
    //上下文
    Activity mContext;

    public WebJSutils(Activity mContext){
        this.mContext=mContext;
        // handler is always null at this point, so the Handler binds to the constructing thread's
        // Looper.
        if(handler==null){
            handler=new Handler();
        }
    }

    /**
     * 注册，注册渠道为 wechat
     */
    @JavascriptInterface
    public void tt_register(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reports a registration through the "wechat" channel, always marked successful.
                GameReportHelper.onEventRegister("wechat", true);
            }
        });
    }

    /**
     * 商品参数
     */
    @JavascriptInterface
    public void tt_purchase(final String type, final  String name,final String id,final   int num,final String channel,final String currency,  final boolean isSuccess,final  int amount){
        handler.post(new Runnable() {
            @Override
            public void run() {
                GameReportHelper.onEventPurchase(type, name, id, num, channel, currency, isSuccess, amount);
            }
        });
    }

    public static String changeF2Y(String amount) {
        // Divides exactly by 100, then fixes two decimals: "12345" gives "123.45" and "100" gives
        // "1.00"; text that is not a number throws NumberFormatException.
        return new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String changeF2Y(int amount) {
        // Has no fixed scale, so trailing zeros are not padded: 150 gives "1.5" and 100 gives "1".
        return (BigDecimal.valueOf(amount).divide(new BigDecimal(100))).toString();
    }



    /**
     * 角色创建
     */
    @JavascriptInterface
    public void tt_create_game_role(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("webutils", "tt_create_game_role");
                GameReportHelper.onEventCreateGameRole("");
            }
        });
    }

    //标准登录
    @JavascriptInterface
    public void tt_login(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reports a login with an empty method name, always marked successful.
                GameReportHelper.onEventLogin("", true);
            }
        });
    }

    //用户升级
    @JavascriptInterface
    public void tt_update_level(int level){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("webutils", "tt_update_level");
                GameReportHelper.onEventUpdateLevel(level);
            }
        });
    }

    //关闭支付
    @JavascriptInterface
    public void pay_close(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only logs; nothing is reported.
                Log.e("webutils", "pay_close");
            }
        });
    }

    Handler handler;



}
