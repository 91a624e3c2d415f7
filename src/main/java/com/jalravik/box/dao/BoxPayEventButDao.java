/*
 * Carries one string value named pay, with a getter and a setter.
 */
package com.jalravik.box.dao;

public class BoxPayEventButDao {
    String pay;

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
