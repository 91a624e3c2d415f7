/*
 * Wraps a list of BoxHotSearcDao entries; the list stays null until it is set.
 */
package com.jalravik.box.dao;

import java.util.List;

public class BoxHotDao {
    List<BoxHotSearcDao> daos;

    public List<BoxHotSearcDao> getDaos() {
        return daos;
    }

    public void setDaos(List<BoxHotSearcDao> daos) {
        this.daos = daos;
    }
}
