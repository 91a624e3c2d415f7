/*
 * Callback that delivers a BoxWelfarelLibaoCodeDao on success, or an error message on failure.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxWelfarelLibaoCodeDao;

public interface BoxWelfarelLibaoCodeIntfase {

    void onSuccess(BoxWelfarelLibaoCodeDao mCodeDao);

    void onError(String mErrorMsg);

}
