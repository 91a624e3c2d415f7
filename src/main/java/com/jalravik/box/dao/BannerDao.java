package com.jalravik.box.dao;

/**
 * One home banner; link_type picks what a tap opens (0 game page, 1/4 url, 2 invitation, 3 spread).
 */
public class BannerDao {
    private int gameid;
    private int link_type;
    private int needlogin;//1 = 需要登录
    private String url;
    private String pic;//图片地址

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
