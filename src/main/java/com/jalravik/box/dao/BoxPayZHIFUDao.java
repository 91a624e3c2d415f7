/*
 * Carries the parameters the server returns for starting a payment, one group per channel: pay_str
 * for Alipay, pay_url for WeChat H5, and app_id through sign together for the WeChat SDK. Every
 * field is a package-private string with a getter only, so callers read these values but never set
 * them.
 */
package com.jalravik.box.dao;

/**
 * Pay data: pay_str for Alipay, pay_url for WeChat H5, the rest for the WeChat SDK.
 */
public class BoxPayZHIFUDao {
    String pay_str;//支付宝订单串
    String pay_url;//微信H5支付地址
    String app_id;
    String partner_id;
    String prepay_id;
    String package_val;
    String nonce_str;
    String time_stamp;
    String sign;

    public String getPay_str() {
        return pay_str;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackage_val() {
        return package_val;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public String getSign() {
        return sign;
    }
}
