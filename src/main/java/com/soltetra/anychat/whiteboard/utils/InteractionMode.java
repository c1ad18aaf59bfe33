/*
 * Two whiteboard mode codes held as public static int fields.
 */
package com.soltetra.anychat.whiteboard.utils;

/**
 * 白板模式：0 互动（可画），1 观看
 */
public class InteractionMode {
    public static int interactionMode = 0;
    public static int watchingMode = 1;
}
