/*
 * A serializable description of one whiteboard. It holds the id, name, total page count and
 * preview as strings, plus a bitmap that exists only in memory.
 */
package com.alvinor.anychatmeetingsdk.logic.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class WhiteBoardSwitchBean implements Serializable {

    /**
     * Stored as a String, so callers must parse it before using it as a number.
     */
    private String whiteBoardCurrentTotalPage;  //总页数
    private String whiteBoardId;  //白板id
    private String whiteBoardName;  //白板名字
    private String whiteBoardPreview;  //白板预览
    /**
     * Transient because Bitmap is not Serializable. After deserialization this field is null and
     * must be set again.
     */
    private transient Bitmap whiteBoardBitmap;

    public String getWhiteBoardCurrentTotalPage() {
        return whiteBoardCurrentTotalPage;
    }

    public void setWhiteBoardCurrentTotalPage(String whiteBoardCurrentTotalPage) {
        this.whiteBoardCurrentTotalPage = whiteBoardCurrentTotalPage;
    }

    public String getWhiteBoardId() {
        return whiteBoardId;
    }

    public void setWhiteBoardId(String whiteBoardId) {
        this.whiteBoardId = whiteBoardId;
    }

    public String getWhiteBoardName() {
        return whiteBoardName;
    }

    public void setWhiteBoardName(String whiteBoardName) {
        this.whiteBoardName = whiteBoardName;
    }

    public String getWhiteBoardPreview() {
        return whiteBoardPreview;
    }

    public void setWhiteBoardPreview(String whiteBoardPreview) {
        this.whiteBoardPreview = whiteBoardPreview;
    }

    public Bitmap getWhiteBoardBitmap() {
        return whiteBoardBitmap;
    }

    public void setWhiteBoardBitmap(Bitmap whiteBoardBitmap) {
        this.whiteBoardBitmap = whiteBoardBitmap;
    }
}
