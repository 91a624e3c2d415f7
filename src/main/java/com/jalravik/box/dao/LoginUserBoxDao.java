/*
 * Holds the logged-in user as a plain bean with a getter and a setter for each field, so the same
 * object can be filled from the server reply, stored, and read back. Every field is a string,
 * flags included, so the banned, real-name and bound checks are string comparisons. A field the
 * server leaves out stays null rather than "0", so checks must handle null as well.
 */
package com.jalravik.box.dao;

/**
 * Logged-in user as the server sends it and as userinfo stores it; every field is a string.
 */
public class LoginUserBoxDao {
    String phone;//手机号
    String nickname;//昵称
    /**
     * Unbound has more than one value, so a check has to test "0", empty and null, not just one of
     * them.
     */
    String bind_mem_id;//绑定的游戏账号 "0"/空 = 未绑定
    String status;//"0" = 账号被封
    String is_real;//实名 "0" 否 "1" 是
    /**
     * The balance is a string; parse it before doing any arithmetic on it.
     */
    String coin_num;//平台币
    String access_token;
    String username;//用户名
    String true_name;//真实姓名
    String user_id;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBind_mem_id() {
        return bind_mem_id;
    }

    public void setBind_mem_id(String bind_mem_id) {
        this.bind_mem_id = bind_mem_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_real() {
        return is_real;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
