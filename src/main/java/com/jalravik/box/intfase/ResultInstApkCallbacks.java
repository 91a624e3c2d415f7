package com.jalravik.box.intfase;

/**
 * Install result reported as two strings, code and un.
 */
public interface ResultInstApkCallbacks {

    void onResponse(String code,String un);
}
