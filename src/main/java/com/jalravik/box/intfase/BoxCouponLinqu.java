/*
 * Two-branch result callback in which both outcomes carry only a message string.
 */
package com.jalravik.box.intfase;

public interface BoxCouponLinqu {
    void onSuccess(String msg);

    void onError(String mMsg);
}
