/*
 * Mutable bean for a question tag holding a title, the question text and user data. It carries no
 * expected answer, unlike ReadTagOpt.
 */
package com.soltetra.anychat.record.recordtag;

/**
 * 提问标签
 */
public class QuestionTagOpt {
    private String title;
    private String checkQuestion;
    private String userData;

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
}
