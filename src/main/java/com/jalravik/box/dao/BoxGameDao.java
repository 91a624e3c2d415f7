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
}
