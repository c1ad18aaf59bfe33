/*
 * Mutable bean holding the two values needed to begin tagging: the name of the tag file and the
 * trade number.
 */
package com.soltetra.anychat.record.recordtag;

/**
 * 开始记录标签：交易号与标签文件名
 */
public class StartRecordTagOpt {
    private String tagFileName;
    private String tradeNo;

    public String getTagFileName() {
        return tagFileName;
    }

    public void setTagFileName(String tagFileName) {
        this.tagFileName = tagFileName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
