/*
 * Single-branch callback that hands a BoxWelfareDateDao to onBoxWelfareSuccess and has no error
 * path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxWelfareDateDao;

public interface BoxWelfareFace {
    void onBoxWelfareSuccess(BoxWelfareDateDao mWelfareDateDao);
}
