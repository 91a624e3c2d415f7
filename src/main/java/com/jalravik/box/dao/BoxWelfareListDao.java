/*
 * One gift row of a game's gift list, read through getters only; BoxWelfareIndexGiftItemDao
 * extends it and adds the gift code. Every field is a string, including id and both counts, so
 * counts must be parsed before any arithmetic.
 */
package com.jalravik.box.dao;

/**
 * One gift of a game's gift list.
 */
public class BoxWelfareListDao {
    String id;
    String name;
    String pic;
    String content;
    String received;//已领取
    String surplus;//剩余
    String is_receice;//"1" = 已领取

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getReceived() {
        return received;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getIs_receice() {
        return is_receice;
    }
}
