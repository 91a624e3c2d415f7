/*
 * Carries a single position value as a string; the setter assigns it to the capitalized field
 * Position.
 */
package com.jalravik.box.dao;

public class BoxEventBusCouponDao {
    String Position;

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }
}
