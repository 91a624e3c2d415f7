/*
 * Plain data holder for one coupon entry, with a getter and a setter for each of its six string
 * fields; the count and the state are stored as strings too.
 */
package com.jalravik.box.dao;

public class BoxCouponDao {
    String coupon_cnt;//优惠卷
    String my_coupon_id;//优惠卷id
    String coupon_name;
    String coupon_txt;
    String coupon_time;//优惠卷时间
    String state;//状态

    /**
     * The fields are package-private, so other classes in this package can also read and write
     * them without going through the accessors.
     */
    public String getCoupon_cnt() {
        return coupon_cnt;
    }

    public void setCoupon_cnt(String coupon_cnt) {
        this.coupon_cnt = coupon_cnt;
    }

    public String getMy_coupon_id() {
        return my_coupon_id;
    }

    public void setMy_coupon_id(String my_coupon_id) {
        this.my_coupon_id = my_coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_txt() {
        return coupon_txt;
    }

    public void setCoupon_txt(String coupon_txt) {
        this.coupon_txt = coupon_txt;
    }

    public String getCoupon_time() {
        return coupon_time;
    }

    public void setCoupon_time(String coupon_time) {
        this.coupon_time = coupon_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
