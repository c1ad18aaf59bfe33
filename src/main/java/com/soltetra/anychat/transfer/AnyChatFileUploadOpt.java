/*
 * Read-only upload options with getters and no setters, so a new instance reports null strings, 0
 * for the two ints and false for overlayUpload.
 */
package com.soltetra.anychat.transfer;

/**
 * 文件上传参数
 */
public class AnyChatFileUploadOpt {
    private String localPath;
    private int intervalTime;
    /**
     * Whether to upload over an existing file; false until set by other means.
     */
    private boolean overlayUpload;
    /**
     * An int bitrate limit; 0 on a new instance.
     */
    private int maxBitrate;
    private String filename;
    private String category;
    /**
     * Kept and returned as a plain string; nothing here transforms it.
     */
    private String encryptionKey;
    /**
     * Extra parameters as raw JSON text; nothing here parses it.
     */
    private String strJson;

    public String getLocalPath() {
        return localPath;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public boolean isOverlayUpload() {
        return overlayUpload;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public String getFilename() {
        return filename;
    }

    public String getCategory() {
        return category;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getStrJson() {
        return strJson;
    }
}
