package com.jalravik.box.intfase;

/**
 * Install result reported as two strings, path and name.
 */
public interface ResultInstApkCallbacks {

    void onResponse(String path,String name);
}
