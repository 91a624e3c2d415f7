package com.jalravik.box.dao;

/**
 * One hot search term.
 */
public class BoxHotSearcDao {
    String name;
    int is_hot;//1 = 热门

    public String getName() {
        return name;
    }

    public int getIs_hot() {
        return is_hot;
    }
}
