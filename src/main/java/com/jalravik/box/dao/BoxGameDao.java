/*
 * Holds one game as returned by the get-game request, mapped by Gson from JSON keys with the same
 * names. Every field is a String, including id, size and download count, so callers convert them
 * before doing any arithmetic.
 */
package com.jalravik.box.dao;

/**
 * One game fetched by id; id is a string.
 */
public class BoxGameDao {
    String id;
    String name;
    String url;//apk 地址
    String pic;
    String packagename;
    String contents;
    String download;//下载量(万)
    String size;//大小(MB)

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getContents() {
        return contents;
    }

    public String getDownload() {
        return download;
    }

    public String getSize() {
        return size;
    }
}
