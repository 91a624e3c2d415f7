package com.jalravik.box.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons of the welfare page; the list is never null.
 */
public class BoxWelfareIndexCouponDao {
    List<BoxWelfareIndexCouponItemDao> rows = new ArrayList<>();
    String total;//优惠券总数

    public List<BoxWelfareIndexCouponItemDao> getRows() {
        return rows;
    }

    public String getTotal() {
        return total;
    }
}
