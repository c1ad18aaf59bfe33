/*
 * Mutable bean for a read-aloud tag: title, question text, user data and one expected answer
 * string.
 */
package com.soltetra.anychat.record.recordtag;

/**
 * 朗读标签
 */
public class ReadTagOpt {
    private String title;
    private String checkQuestion;
    private String userData;
    /**
     * A single expected string, unlike the list held by AnswerTagOpt.
     */
    private String expectAnswer;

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

    public String getExpectAnswer() {
        return expectAnswer;
    }

    public void setExpectAnswer(String expectAnswer) {
        this.expectAnswer = expectAnswer;
    }
}
