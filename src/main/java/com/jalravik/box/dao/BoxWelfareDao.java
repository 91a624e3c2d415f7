/*
 * Holds a single string field, mmm, with a getter and a setter.
 */
package com.jalravik.box.dao;

public class BoxWelfareDao {
    String mmm;

    public String getMmm() {
        return mmm;
    }

    public void setMmm(String mmm) {
        this.mmm = mmm;
    }
}
