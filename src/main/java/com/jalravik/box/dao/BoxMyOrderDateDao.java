package com.jalravik.box.dao;

import java.util.List;

/**
 * A page of statement lines.
 */
public class BoxMyOrderDateDao {
    List<HomeOrderListDao> rows;

    public List<HomeOrderListDao> getRows() {
        return rows;
    }
}
