/*
 * Single-branch callback that reports only an int type through onSuccessType.
 */
package com.jalravik.box.intfase;

public interface BoxPayTypeFace {
    void onSuccessType(int type);

}
