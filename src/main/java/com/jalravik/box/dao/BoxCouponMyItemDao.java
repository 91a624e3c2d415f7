/*
 * Holds one coupon row as mapped by Gson from JSON keys of the same names. Only id is numeric;
 * amounts, threshold, count and the two status flags are all strings, so callers compare them as
 * text.
 */
package com.jalravik.box.dao;

/**
 * One coupon of a coupon list.
 */
public class BoxCouponMyItemDao {
    int id;
    String coupon_name;
    String coupon_cnt;//面额
    String limit_cnt;//满多少可用
    String end_time;//有效期
    String num;//数量
    String use_status;//"0" = 已过期
    /**
     * Compared as text, so "1" marks received and any other value, including null, does not.
     */
    String is_receive;//"1" = 已领取

    public int getId() {
        return id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_cnt() {
        return coupon_cnt;
    }

    public String getLimit_cnt() {
        return limit_cnt;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNum() {
        return num;
    }

    public String getUse_status() {
        return use_status;
    }

    public String getIs_receive() {
        return is_receive;
    }
}
