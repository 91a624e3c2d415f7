/*
 * Wraps the list of HomeGameListDao entries in a field named game, exposed through
 * getBannerDateBean and setBannerDateBean.
 */
package com.jalravik.box.dao;

import java.util.List;

public class HomeGameListListDao {
    private List<HomeGameListDao> game;

    public List<HomeGameListDao> getBannerDateBean() {
        return game;
    }

    public void setBannerDateBean(List<HomeGameListDao> dateBeans) {
        this.game = dateBeans;
    }
}
