/*
 * Wraps a single HomeRecommendDao in a field named recommend, which stays null until it is set.
 */
package com.jalravik.box.dao;

public class HomeRecommendBeanDao {

    private HomeRecommendDao recommend;

    public HomeRecommendDao getRecommend() {
        return recommend;
    }

    public void setRecommend(HomeRecommendDao recommend) {
        this.recommend = recommend;
    }
}
