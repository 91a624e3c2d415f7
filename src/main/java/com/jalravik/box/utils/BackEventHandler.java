/*
 * A screen implements this callback to handle a back press or pass it on.
 */
package com.jalravik.box.utils;

public interface BackEventHandler {
    // 返回值如果true代表Fragment拦截事件
    boolean onBackPressed();

}
