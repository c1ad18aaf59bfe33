package com.soltetra.anychat.whiteboard;

/**
 * Codes for drawing shapes; they start at 1, so 0 matches none.
 */
public class DrawMode {
    //自由
    public static int FREE = 1;
    //矩形
    public static int RECT = 2;
    //圆形
    public static int CIRCLE = 3;
    //箭头
    public static int ARROW = 4;
    //直线
    public static int LINE = 5;
}
