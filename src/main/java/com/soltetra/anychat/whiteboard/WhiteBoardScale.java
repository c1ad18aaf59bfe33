/*
 * Integer codes 1 to 3 for whiteboard aspect ratios, held in mutable static fields.
 */
package com.soltetra.anychat.whiteboard;

/**
 * 白板比例
 */
public class WhiteBoardScale {
    public static int oneToOne = 1;         //1比1
    public static int FourToThree = 2;     //4比3
    public static int SixteenToNine = 3;    //16:9
}
