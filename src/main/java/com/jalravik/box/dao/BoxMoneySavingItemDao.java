/*
 * Data holder for one entry in the card list. An int type selects between the two kinds described
 * on that field, and the display texts and the receive state are all kept as strings.
 */
package com.jalravik.box.dao;

public class BoxMoneySavingItemDao {
    int type;//type值  1 省钱卡  2 赠送时长
    String name;//type  最下边显示差的钱
    String value_txt;//省钱卡名字  赠送时长标题
    String explain_txt;//省钱卡名字  赠送时长名字
    String amount_txt;//省钱卡多少钱
    String effective_txt;//省钱卡时间
    /**
     * receive_state is a String, so checks against the states 0, 1 and 2 listed below must compare
     * string values such as "1" rather than ints.
     */
    String receive_state;//省钱卡状态
    //省钱卡领取状态 0：不满足领取条件，1：可领取; 2:已领取

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue_txt() {
        return value_txt;
    }

    public void setValue_txt(String value_txt) {
        this.value_txt = value_txt;
    }

    public String getExplain_txt() {
        return explain_txt;
    }

    public void setExplain_txt(String explain_txt) {
        this.explain_txt = explain_txt;
    }

    public String getAmount_txt() {
        return amount_txt;
    }

    public void setAmount_txt(String amount_txt) {
        this.amount_txt = amount_txt;
    }

    public String getEffective_txt() {
        return effective_txt;
    }

    public void setEffective_txt(String effective_txt) {
        this.effective_txt = effective_txt;
    }

    public String getReceive_state() {
        return receive_state;
    }

    public void setReceive_state(String receive_state) {
        this.receive_state = receive_state;
    }
}
