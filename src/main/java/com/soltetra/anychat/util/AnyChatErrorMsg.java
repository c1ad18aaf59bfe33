/*
 * Maps integer result codes to fixed Chinese messages through a switch. Any code not listed gets a
 * generic text with the number appended.
 */
package com.soltetra.anychat.util;

/**
 * 错误码对应的错误信息
 */
public class AnyChatErrorMsg {

    public static String getErrorMsg(int code) {
        // A new code needs its own case here; otherwise AnyChatResult shows the generic text for
        // it.
        switch (code) {
            case 0:
                return "成功";
            case 101:
                return "连接服务器失败";
            case 117:
                return "应用已过期";
            case 100101:
                return "对方已取消呼叫";
            case 100104:
                return "对方拒绝了呼叫";
            case 100900:
                return "请求超时";
            case 100901:
                return "传输格式错误，缺少requestId";
            case 200009:
                return "AI任务超时，无响应结果";
            case 200010:
                return "AI任务无识别结果";
            case 200014:
                return "AI机器人不在线";
            default:
                // For example, code 5 yields the generic prefix followed by "5".
                return "错误码：" + code;
        }
    }
}
