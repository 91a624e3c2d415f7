/*
 * Holds the list of BoxMoneySavingItemDao card entries in the field card_list, which stays null
 * until it is set.
 */
package com.jalravik.box.dao;

import java.util.List;

public class BoxMoneySavingDao {
    List<BoxMoneySavingItemDao> card_list;

    public List<BoxMoneySavingItemDao> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<BoxMoneySavingItemDao> card_list) {
        this.card_list = card_list;
    }
}
