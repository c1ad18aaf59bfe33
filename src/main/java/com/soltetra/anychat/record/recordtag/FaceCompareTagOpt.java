/*
 * Mutable bean for a face-comparison tag: task id, title, user data, result, and a list of pass
 * scores held as boxed Integer values.
 */
package com.soltetra.anychat.record.recordtag;

import java.util.List;

/**
 * 人脸比对标签，passScore 为通过分数
 */
public class FaceCompareTagOpt {
    private String taskId;
    private String title;
    private String userData;
    private String result;
    /**
     * A list of boxed values, so it may hold null elements. It is stored and returned as the same
     * list object.
     */
    private List<Integer> passScore;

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

    public List<Integer> getPassScore() {
        // Returns the stored list reference, so edits made by a caller show up here.
        return passScore;
    }

    public void setPassScore(List<Integer> passScore) {
        this.passScore = passScore;
    }
}
