/*
 * Single-branch callback that hands a BoxWelfareIndexGiftDao to onSuccess and has no error path.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxWelfareIndexGiftDao;

public interface BoxMyWelfareFace {
    void onSuccess(BoxWelfareIndexGiftDao gifts);

}
