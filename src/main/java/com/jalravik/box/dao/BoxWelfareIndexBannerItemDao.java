package com.jalravik.box.dao;

/**
 * One welfare-page banner; same link rules as BannerDao.
 */
public class BoxWelfareIndexBannerItemDao {
    int gameid;
    int link_type;
    int needlogin;//1 = 需要登录
    String url;
    String pic;//图片地址

    public int getGameid() {
        return gameid;
    }

    public int getLink_type() {
        return link_type;
    }

    public int getNeedlogin() {
        return needlogin;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
