/*
 * Wraps the list of HomeClassifyDao entries in a field named classify, exposed through
 * getBannerDateBean and setBannerDateBean.
 */
package com.jalravik.box.dao;

import java.util.List;

public class HomeClassifyListDao {
    private List<HomeClassifyDao> classify;

    public List<HomeClassifyDao> getBannerDateBean() {
        return classify;
    }

    public void setBannerDateBean(List<HomeClassifyDao> dateBeans) {
        this.classify = dateBeans;
    }
}
