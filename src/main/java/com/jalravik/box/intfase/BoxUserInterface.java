/*
 * Callback that delivers a LoginUserBoxDao user record on success, or an error message on failure.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.LoginUserBoxDao;

public interface BoxUserInterface {
    void userSuccess(LoginUserBoxDao mBoxDao);

    void error(String mErrorMsg);
}
