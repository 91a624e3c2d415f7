package com.jalravik.box.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of gifts; rows is read directly by BoxWelfareListActivity and is never null.
 */
public class BoxWelfareDateDao {
    public List<BoxWelfareListDao> rows = new ArrayList<>();

    public List<BoxWelfareListDao> getRows() {
        return rows;
    }
}
