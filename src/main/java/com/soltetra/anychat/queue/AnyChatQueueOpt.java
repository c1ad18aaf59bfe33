/*
 * Queue options, plus the control-code enum that AnyChatQueue.agentServiceCtrl takes.
 */
package com.soltetra.anychat.queue;

/**
 * 排队参数
 */
public class AnyChatQueueOpt {

    /** 坐席服务控制码 */
    public enum AnyChatAgentServiceCtrlCode {
    }

    public String toStrQueueOpt() {
        // Always returns the same fixed text, whatever the instance holds.
        return "AnyChatQueueOpt{}";
    }
}
