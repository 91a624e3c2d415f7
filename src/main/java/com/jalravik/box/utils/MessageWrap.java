/*
 * Pairs a message text with an integer type; instances are made only through getInstance.
 */
package com.jalravik.box.utils;

/**
 * desc: 消息的组装类
 */
public class MessageWrap {

    public String message;

    public int type;

    public static MessageWrap getInstance(String msg, int type) {
        return new MessageWrap(msg, type);

    }

    private MessageWrap(String msg, int type) {
        this.message = msg;
        this.type = type;
    }
}
