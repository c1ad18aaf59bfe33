/*
 * Base for serializable drawing actions that hold a start point, a stop point, an Android color
 * int and a pen size. Subclasses must supply onMove and onDraw. By default onStart does nothing
 * and isSequentialAction returns false.
 */
package com.soltetra.anychat.whiteboard.action;

import android.graphics.Canvas;

import java.io.Serializable;

/**
 * An abstract class that represents a Drawing Action
 */
public abstract class Action implements Serializable {

    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int color = 0xFF000000;
    protected float size;

    /**
     * Start and stop both begin at the given point, so an action made at (10, 20) has zero length
     * until its stop fields change.
     */
    Action(float x, float y, int itemColor, float pensize) {
        startX = x;
        startY = y;
        stopX = x;
        stopY = y;
        color = itemColor;
        size = pensize;
    }

    public float getStartX() {
        return startX;
    }

    // shifts the start point by x
    public void setStartX(float x) {
        startX += x;
    }

    public float getStartY() {
        return startY;
    }

    // shifts the start point by y
    public void setStartY(float y) {
        startY += y;
    }

    public void onStart(Canvas canvas){ }


    public boolean isSequentialAction(){
        return false;
    }

    public abstract void onMove(float x, float y);

    public abstract void onDraw(Canvas canvas);

}
