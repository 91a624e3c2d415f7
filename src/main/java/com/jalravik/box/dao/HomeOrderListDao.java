/*
 * One statement entry: an int id plus, as strings, the account, the action, the coin amount, a
 * description, the source and the creation time.
 */
package com.jalravik.box.dao;

public class HomeOrderListDao {
    /**
     * id is the only int field and stays 0 when it is never set.
     */
    private int id;
    private String user_id;//账户ID
    /**
     * act is a string, so its two values compare as "1" and "2", not as ints.
     */
    private String act;//动作1 获得 2消耗
    private String coin_num;//对账数量
    private String act_txt;//充值、补偿、游戏名称
    private String source_txt;//渠道来源 1 2 3
    private String create_time;//日期

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }

    public String getAct_txt() {
        return act_txt;
    }

    public void setAct_txt(String act_txt) {
        this.act_txt = act_txt;
    }

    public String getSource_txt() {
        return source_txt;
    }

    public void setSource_txt(String source_txt) {
        this.source_txt = source_txt;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
