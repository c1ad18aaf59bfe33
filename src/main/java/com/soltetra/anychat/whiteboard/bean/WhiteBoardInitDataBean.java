package com.soltetra.anychat.whiteboard.bean;

/**
 * 白板服务连接结果：错误码（0 为成功）与错误信息
 */
public class WhiteBoardInitDataBean {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
