/*
 * Coupon result callback: onSuccess receives a BoxCouponLeryDao, and error receives an error
 * message.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxCouponLeryDao;

public interface BoxCouponFase {
    void onSuccess(BoxCouponLeryDao coupons);

    void error(String mErrorMsg);

}
