/*
 * Contract for bullet-comment adapters: build or reuse the view for one entry, list the view
 * types, and give the row height used for line layout.
 */
package com.alvinor.anychatmeetingsdk.ui.view.danmu;

import android.view.View;

/**
 * 弹幕适配器：为一条弹幕生成（或复用）视图
 */
public abstract class DanmuBaseAdapter<T> {

    /**
     * convertView may be a view to reuse or null, in which case the adapter builds a new one.
     */
    public abstract View getView(T entry, View convertView);

    /**
     * 弹幕视图的类型
     */
    public abstract int[] getViewTypeArray();

    /**
     * 一行弹幕的高度（px）
     */
    public abstract int getSingleLineHeight();
}
