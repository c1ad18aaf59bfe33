package com.soltetra.anychat.whiteboard;

/**
 * 画板支持的动作类型；橡皮擦的类型代码与 DrawMode 的形状代码（1-5）不同
 */
public class SupportActionType {
    private static final SupportActionType INSTANCE = new SupportActionType();

    private final int eraserType = 6;

    public static SupportActionType getInstance() {
        return INSTANCE;
    }

    public int getEraserType() {
        return eraserType;
    }
}
