/*
 * Single-branch callback that hands a BoxWelfareIndexDao to onSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxWelfareIndexDao;

public interface BoxWelfareIndexDateFace {
    void onSuccess(BoxWelfareIndexDao mData);
}
