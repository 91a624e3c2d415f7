package com.jalravik.box.dao;

/**
 * Answer to a pay order; pay_info carries what the chosen pay type needs.
 */
public class BoxDoPayDao {
    BoxPayZHIFUDao pay_info;

    public BoxPayZHIFUDao getPay_info() {
        return pay_info;
    }
}
