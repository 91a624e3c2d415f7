package com.jalravik.box.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts of the welfare page or of my gifts; the list is never null.
 */
public class BoxWelfareIndexGiftDao {
    List<BoxWelfareIndexGiftItemDao> rows = new ArrayList<>();
    String total;//礼包总数

    public List<BoxWelfareIndexGiftItemDao> getRows() {
        return rows;
    }

    public String getTotal() {
        return total;
    }
}
