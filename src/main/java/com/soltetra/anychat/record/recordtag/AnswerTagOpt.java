/*
 * Mutable bean for an answer-check tag: task id, title, question, user data, a result string and
 * the accepted answers. Unlike ReadTagOpt and AnyChatRecordTagData, which keep one expected answer
 * as a String, this class keeps a list.
 */
package com.soltetra.anychat.record.recordtag;

import java.util.List;

/**
 * 回答标签，expectAnswer 为期望的回答
 */
public class AnswerTagOpt {
    private String taskId;
    private String title;
    private String checkQuestion;
    private String userData;
    /**
     * Result kept as free text; no format is enforced here.
     */
    private String result;
    /**
     * Several accepted answers can be listed; the list is stored and returned as the same object.
     */
    private List<String> expectAnswer;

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

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public void setCheckQuestion(String checkQuestion) {
        this.checkQuestion = checkQuestion;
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

    public List<String> getExpectAnswer() {
        // Returns the stored list, not a copy, so edits made by a caller show up here.
        return expectAnswer;
    }

    public void setExpectAnswer(List<String> expectAnswer) {
        this.expectAnswer = expectAnswer;
    }
}
