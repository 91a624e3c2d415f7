/*
 * Two-branch callback that passes a message string on success and an error message on failure.
 */
package com.jalravik.box.intfase;

public interface BoxUserForgetPasswordInterface {
    void onSuccessForgetPassword(String msg);

    void onError(String mErrorMsg);
}
