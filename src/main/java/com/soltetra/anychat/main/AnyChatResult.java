/*
 * Pairs an integer code with its text. The one-argument constructor looks the text up in
 * AnyChatErrorMsg.
 */
package com.soltetra.anychat.main;

import com.soltetra.anychat.util.AnyChatErrorMsg;

/**
 * 接口调用结果：错误码（0 为成功）与错误信息
 */
public class AnyChatResult {
    /**
     * Public and mutable, so callers read and may overwrite both fields directly.
     */
    public int errCode;
    public String errMsg;

    /**
     * For example, 101 yields the connect-failure text, and an unlisted code yields the
     * code-prefixed fallback.
     */
    public AnyChatResult(int errCode) {
        this(errCode, AnyChatErrorMsg.getErrorMsg(errCode));
    }

    public AnyChatResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "AnyChatResult{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
