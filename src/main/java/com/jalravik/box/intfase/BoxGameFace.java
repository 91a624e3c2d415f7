/*
 * Single-branch callback that hands one BoxGameDao to onSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxGameDao;

public interface BoxGameFace {
    void onSuccess(BoxGameDao game);

}
