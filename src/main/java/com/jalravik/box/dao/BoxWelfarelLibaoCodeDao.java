/*
 * Holds one gift code string, read through getGift_code and written through setGift_code.
 */
package com.jalravik.box.dao;

public class BoxWelfarelLibaoCodeDao {
    String gift_code;

    public String getGift_code() {
        return gift_code;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }
}
