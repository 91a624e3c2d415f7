/*
 * Callback that delivers a BoxpayinfoDao together with an int type, or an error message.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxpayinfoDao;

public interface BoxPayinfoFace {
    void onSuccess(BoxpayinfoDao data,int type);

    void onError(String msg);
}
