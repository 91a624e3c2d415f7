/*
 * Single-branch callback that hands a BoxDoPayDao order to onSuccessPay and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxDoPayDao;

public interface BoxDoPayFace {
    void onSuccessPay(BoxDoPayDao payOrder);
}
