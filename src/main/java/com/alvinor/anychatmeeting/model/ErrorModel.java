/*
 * Generic reply with untyped content, for reading errorcode and msg when the shape of content does
 * not matter.
 */
package com.alvinor.anychatmeeting.model;

/**
 * 接口通用返回：{"errorcode":0,"msg":"","content":...}
 */
public class ErrorModel {

    private int errorcode;
    private String msg;
    private Object content;

    public int getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getContent() {
        return content;
    }
}
