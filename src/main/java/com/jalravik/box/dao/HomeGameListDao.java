package com.jalravik.box.dao;

/**
 * One game of a game list; Biz turns it into a DownloadTask.
 */
public class HomeGameListDao {
    private int id;
    private String name;
    private String url;//apk 地址
    private String pic;//图标地址
    private String packagename;//包名
    private String contents;//简介
    private String download;//下载量(万)
    private String size;//大小(MB)
    private String classify_name;//分类名

    public int getId() {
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

    public String getClassify_name() {
        return classify_name;
    }
}
