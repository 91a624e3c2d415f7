package com.jalravik.box.dao;

/**
 * One gift, as in a game's gift list; code is the claimed gift code.
 */
public class BoxWelfareIndexGiftItemDao extends BoxWelfareListDao {
    String code;//礼包码

    public String getCode() {
        return code;
    }
}
