/*
 * Recharge page data: the available coin value, the nickname, the tips, the real amount and the
 * coupon text as strings, plus the list of BoxPayinfoPayListDao recharge options.
 */
package com.jalravik.box.dao;

import java.util.List;

public class BoxpayinfoDao {
    String coin_val;//可用乐币
    String nickname;//游戏昵称
    String pay_tips;
    String real_amount;
    String coupon_txt;
    /**
     * pay_list stays null until it is set; the getter returns the same list object that was set,
     * so changes made through the returned list also show up here.
     */
    List<BoxPayinfoPayListDao> pay_list;

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public List<BoxPayinfoPayListDao> getPay_list() {
        return pay_list;
    }

    public void setPay_list(List<BoxPayinfoPayListDao> pay_list) {
        this.pay_list = pay_list;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCoin_val() {
        return coin_val;
    }

    public void setCoin_val(String coin_val) {
        this.coin_val = coin_val;
    }

    public String getPay_tips() {
        return pay_tips;
    }

    public void setPay_tips(String pay_tips) {
        this.pay_tips = pay_tips;
    }

    public String getCoupon_txt() {
        return coupon_txt;
    }

    public void setCoupon_txt(String coupon_txt) {
        this.coupon_txt = coupon_txt;
    }
}
