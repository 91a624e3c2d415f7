package com.jalravik.box.intfase;

/**
 * Send-code result: successSendCode gets the response data, errorCode a string.
 */
public interface LoginSendCodeInterface {
    void errorCode(String code);

    void successSendCode(String mData);
}
