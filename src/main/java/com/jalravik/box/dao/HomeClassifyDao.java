package com.jalravik.box.dao;

/**
 * One home category; id 566 is "all".
 */
public class HomeClassifyDao {
    private int id;
    private String name;
    private String pic;//图标地址

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
