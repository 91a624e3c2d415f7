/*
 * Single-branch callback that hands a BoxCouponMyDao to onSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxCouponMyDao;

public interface BoxCouponMyFace {
        void onSuccess(BoxCouponMyDao mBoxCouponMyDao);
}
