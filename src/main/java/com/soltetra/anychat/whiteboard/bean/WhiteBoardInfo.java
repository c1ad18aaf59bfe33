/*
 * Plain holder for a whiteboard's name, id, creator, creation time, page count and current page
 * index. WhiteBoardManager.fetchWhiteBoardInfo returns the one that DoodleView.GetWhiteBoardInfo
 * gives. Times stay as strings and page numbers as ints, with no checks.
 */
package com.soltetra.anychat.whiteboard.bean;

/**
 * 白板创建时的基本信息
 */
public class WhiteBoardInfo {
    private String whiteBoardName;
    private String whiteBoardId;
    private String whiteBoardCreator;
    /**
     * Kept as an unparsed string, in whatever format the code that fills it supplies.
     */
    private String whiteBoardCreatTime;
    private int whiteBoardPageCount;
    /**
     * Count and index have separate setters, so nothing keeps the index inside the count, and this
     * class does not fix whether indices start at 0 or 1.
     */
    private int whiteBoardPageIndex;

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

    public String getWhiteBoardCreator() {
        return whiteBoardCreator;
    }

    public void setWhiteBoardCreator(String whiteBoardCreator) {
        this.whiteBoardCreator = whiteBoardCreator;
    }

    public String getWhiteBoardCreatTime() {
        return whiteBoardCreatTime;
    }

    public void setWhiteBoardCreatTime(String whiteBoardCreatTime) {
        this.whiteBoardCreatTime = whiteBoardCreatTime;
    }

    public int getWhiteBoardPageCount() {
        return whiteBoardPageCount;
    }

    public void setWhiteBoardPageCount(int whiteBoardPageCount) {
        this.whiteBoardPageCount = whiteBoardPageCount;
    }

    public int getWhiteBoardPageIndex() {
        return whiteBoardPageIndex;
    }

    public void setWhiteBoardPageIndex(int whiteBoardPageIndex) {
        this.whiteBoardPageIndex = whiteBoardPageIndex;
    }
}
