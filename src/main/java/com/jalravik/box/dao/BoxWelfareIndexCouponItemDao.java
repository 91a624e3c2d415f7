/*
 * One coupon row on the welfare page, read through getters only. id is the only int; the amount,
 * threshold and claimed flag are strings, so the claimed check compares against the string "1".
 */
package com.jalravik.box.dao;

/**
 * One coupon of the welfare page.
 */
public class BoxWelfareIndexCouponItemDao {
    int id;
    String coupon_name;
    String coupon_cnt;//面额
    String limit_cnt;//满多少可用
    String is_receice;//"1" = 已领取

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

    public String getIs_receice() {
        return is_receice;
    }
}
