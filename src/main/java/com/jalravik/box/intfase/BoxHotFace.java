/*
 * Single-branch callback that delivers a list of BoxHotSearcDao rows to onSuccess.
 */
package com.jalravik.box.intfase;

import com.jalravik.box.dao.BoxHotSearcDao;

import java.util.List;

public interface BoxHotFace {
    void onSuccess(List<BoxHotSearcDao> mHotDaoRows);


}
