/*
 * Mutable record of one tag in a recording. Many fields have setters only, because the class
 * comment says they are written out to JSON by field name. That makes the field names part of the
 * output format, and renaming one changes the JSON.
 */
package com.soltetra.anychat.record.recordtag;

/**
 * 一条录制标签记录，录制完成时按字段名写成 JSON
 */
public class AnyChatRecordTagData {
    private String taskId;
    /**
     * Set-only, like the other fields without a getter; its value reaches the output only through
     * the JSON written by field name.
     */
    private String tradeNo;
    private String title;
    /**
     * Tag type code; MediaTagOpt documents 3 for a question and 5 for reading.
     */
    private int type;
    private String userData;
    /**
     * Kept as a long, with both a getter and a setter.
     */
    private long timestamp;
    /**
     * Elapsed time as a long, held alongside the timestamp; this class gives no unit.
     */
    private long elapse;
    /**
     * Ordinal of the tag; it starts at 0 unless set.
     */
    private int index;
    private String tagFileName;
    private String result;
    /**
     * Check status as an int, 0 until set.
     */
    private int checkStatus;
    private String checkQuestion;
    /**
     * A single string here, where AnswerTagOpt holds a list of expected answers.
     */
    private String expectAnswer;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setElapse(long elapse) {
        this.elapse = elapse;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTagFileName(String tagFileName) {
        this.tagFileName = tagFileName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public void setCheckQuestion(String checkQuestion) {
        this.checkQuestion = checkQuestion;
    }

    public String getExpectAnswer() {
        return expectAnswer;
    }

    public void setExpectAnswer(String expectAnswer) {
        this.expectAnswer = expectAnswer;
    }
}
