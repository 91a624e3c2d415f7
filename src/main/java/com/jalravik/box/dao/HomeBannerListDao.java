/*
 * Wraps the banner list; the field is named banner, while its accessors are getBannerDateBean and
 * setBannerDateBean.
 */
package com.jalravik.box.dao;

import java.util.List;

public class HomeBannerListDao
{
    private List<BannerDao> banner;

    public List<BannerDao> getBannerDateBean()
    {
        return banner;
    }

    public void setBannerDateBean(List<BannerDao> dateBeans)
    {
        this.banner = dateBeans;
    }
}
