/*
 * Read-only bean with getters and no setters or constructor, so a new instance reports null for
 * both paths and 0 for the user and the stream.
 */
package com.soltetra.anychat.record;

/**
 * 截图参数：保存目录、文件名、用户与流序号
 */
public class AnyChatSnapshotOpt {
    private String localFilePath;
    private String fileName;
    private int userId;
    private int streamIdx;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getUserId() {
        return userId;
    }

    public int getStreamIdx() {
        return streamIdx;
    }
}
