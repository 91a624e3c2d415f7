package com.jalravik.box.intfase;

/**
 * Send-code result: successSendCode gets the server message, errorCode an error message.
 */
public interface LoginSendCodeInterface {
    void errorCode(String msg);

    void successSendCode(String msg);
}
