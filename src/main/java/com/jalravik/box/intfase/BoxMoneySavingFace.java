/*
 * Single-branch callback that hands a BoxMoneySavingDao to onSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxMoneySavingDao;

public interface BoxMoneySavingFace {
    public void onSuccess(BoxMoneySavingDao data);
}
