/*
 * Holds one drawing channel's brush state and its stroke lists. setEraseType saves the current pen
 * color and size, then paints with the background color; setType restores the saved pen when
 * leaving the eraser. For example, pen RED/4, then setEraseType(WHITE, 20), gives WHITE/20. A
 * later setType(FREE) gives RED/4 again. The eraser type comes from SupportActionType.
 */
package com.soltetra.anychat.whiteboard;

import android.graphics.Color;

import com.soltetra.anychat.whiteboard.action.Action;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class DoodleChannel {

    //画笔形状
    public int type = 0;
    //画笔颜色
    public int paintColor = Color.BLACK;
    //画笔宽度
    public int paintSize = 4;
    //上次画笔颜色
    public int lastPaintColor = paintColor;
    //上次画笔宽度
    public int lastPaintSize = paintSize;

    //画笔
    public Action action;
    //线段队列(前进缓冲队列)
    public CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
    //每个userId对应一个回退缓冲区
    public Map<String, Map<Integer, CopyOnWriteArrayList<Action>>> actionAll = new HashMap<>();

    public void setType(int type) {
        if (this.type == SupportActionType.getInstance().getEraserType()) {
            paintColor = lastPaintColor;
            paintSize = lastPaintSize;
        }
        this.type = type;
    }

    public void setEraseType(int bgColor, int size) {
        // Saving only when not already erasing keeps a second eraser call from overwriting the
        // saved pen with eraser values.
        if (type != SupportActionType.getInstance().getEraserType()) {
            lastPaintColor = paintColor;
            lastPaintSize = paintSize;
        }
        type = SupportActionType.getInstance().getEraserType();
        paintColor = bgColor;
        if (size > 0) {
            paintSize = size;
        }
    }

    public void setColor(int color) {
        // While erasing, color changes are ignored so the eraser keeps painting with the
        // background color.
        if (type == SupportActionType.getInstance().getEraserType()) {
            return;
        }
        paintColor = color;
    }

    public void setSize(int size) {
        if (size > 0) {
            paintSize = size;
        }
    }
}
