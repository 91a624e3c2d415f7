package com.jalravik.box.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of coupons; the list is never null.
 */
public class BoxCouponMyDao {
    List<BoxCouponMyItemDao> row = new ArrayList<>();

    public List<BoxCouponMyItemDao> getRow() {
        return row;
    }
}
