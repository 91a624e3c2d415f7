/*
 * Holds the recommended game, with the same fields as a game-list row except the category name.
 * Unlike the other rows it has a setter for every field, so it can be built or edited in code. It
 * implements Serializable, so a whole instance can go into an Intent extra and be read back on the
 * other side.
 */
package com.jalravik.box.dao;

import java.io.Serializable;

/**
 * The recommended game; Serializable because it travels in an Intent.
 */
public class HomeRecommendDao implements Serializable {
    /**
     * id is the only numeric field; the download count and size are display strings, so parse them
     * before comparing or summing.
     */
    private int id;
    private String name;
    private String url;//apk 地址
    private String pic;//图标地址
    private String packagename;//包名
    private String contents;//简介
    private String download;//下载量(万)
    private String size;//大小(MB)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
