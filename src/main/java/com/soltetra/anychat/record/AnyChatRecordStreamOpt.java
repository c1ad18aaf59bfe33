/*
 * Mutable bean placing one user's stream in a recording. The user and the stream index pick the
 * source, and the record index picks the position in the picture.
 */
package com.soltetra.anychat.record;

/**
 * 参与录制的一路流：用户、流序号、在录制画面中的位置
 */
public class AnyChatRecordStreamOpt {
    private int userID;
    private int streamindex;
    /**
     * Position in the recorded picture, independent of streamindex, which selects the user's
     * stream.
     */
    private int recordindex;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getStreamindex() {
        return streamindex;
    }

    public void setStreamindex(int streamindex) {
        this.streamindex = streamindex;
    }

    public int getRecordindex() {
        return recordindex;
    }

    public void setRecordindex(int recordindex) {
        this.recordindex = recordindex;
    }
}
