/*
 * Banner result signal in which both the success and the error branch carry no data at all.
 */
package com.jalravik.box.intfase;

public interface HomeBannerDateInterface {
    void onBannerSuccess();
    void onBannerError();
}
