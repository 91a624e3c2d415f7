package com.jalravik.box.dao;

/**
 * One gift; code is the claimed gift code.
 */
public class BoxWelfareIndexGiftItemDao {
    String id;
    String name;
    String pic;
    String content;
    String received;//已领取
    String surplus;//剩余
    String is_receice;//"1" = 已领取
    String code;//礼包码

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getReceived() {
        return received;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getIs_receice() {
        return is_receice;
    }

    public String getCode() {
        return code;
    }
}
