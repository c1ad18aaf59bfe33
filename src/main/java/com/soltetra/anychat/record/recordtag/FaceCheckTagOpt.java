/*
 * Mutable bean for a face-in-frame check tag: task id, title, user data, a result string and the
 * expected number of faces.
 */
package com.soltetra.anychat.record.recordtag;

/**
 * 在框检测标签
 */
public class FaceCheckTagOpt {
    private String taskId;
    private String title;
    private String userData;
    private String result;
    /**
     * Expected face count, an int that reads 0 until setExpectedFaceNum is called.
     */
    private int expectedFaceNum;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getExpectedFaceNum() {
        // Returned as stored; nothing here rejects a negative count.
        return expectedFaceNum;
    }

    public void setExpectedFaceNum(int expectedFaceNum) {
        this.expectedFaceNum = expectedFaceNum;
    }
}
