/*
 * One bullet comment, holding only its text in a public mutable field.
 */
package com.alvinor.anychatmeetingsdk.ui.view.danmu;

/**
 * 一条弹幕
 */
public class DanmuBean {

    public String content;
}
