/*
 * Single-branch callback that hands a BoxH5GameDao to onGameSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxH5GameDao;

public interface BoxH5Gameface {

    void onGameSuccess(BoxH5GameDao data);
}
