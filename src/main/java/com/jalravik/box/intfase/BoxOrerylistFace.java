/*
 * Single-branch callback that hands a BoxMyOrderDateDao to onSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxMyOrderDateDao;

public interface BoxOrerylistFace {
    void onSuccess(BoxMyOrderDateDao mBoxMyOrderDateDao);
}
