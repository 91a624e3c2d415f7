package com.jalravik.box.dao;

/**
 * The H5 game shown on the home tab in H5 mode (also stored in table h5yx).
 */
public class BoxH5GameDao {
    String name;
    String pic;
    String classify_name;
    String download;//下载量(万)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getClassify_name() {
        return classify_name;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
