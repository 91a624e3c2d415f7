/*
 * Groups the welfare page data: a list of banner items plus one coupon section and one gift
 * section, each of them a separate type in this package.
 */
package com.jalravik.box.dao;

import java.util.List;

public class BoxWelfareIndexDao {
    List<BoxWelfareIndexBannerItemDao> banner;
    BoxWelfareIndexCouponDao coupon;
    /**
     * Each of the three fields stays null until its setter is called, so readers should check for
     * null before dereferencing.
     */
    BoxWelfareIndexGiftDao gift;

    public List<BoxWelfareIndexBannerItemDao> getBanner() {
        return banner;
    }

    public void setBanner(List<BoxWelfareIndexBannerItemDao> banner) {
        this.banner = banner;
    }

    public BoxWelfareIndexCouponDao getCoupon() {
        return coupon;
    }

    public void setCoupon(BoxWelfareIndexCouponDao coupon) {
        this.coupon = coupon;
    }

    public BoxWelfareIndexGiftDao getGift() {
        return gift;
    }

    public void setGift(BoxWelfareIndexGiftDao gift) {
        this.gift = gift;
    }
}
