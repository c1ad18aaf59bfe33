/*
 * Abstract transfer task. Subclasses supply start and cancel, and getStatus returns a snapshot of
 * progress, bitrate and status.
 */
package com.soltetra.anychat.transfer;

/**
 * 传输任务（上传、发送、下载）：开始、取消、查询状态
 */
public abstract class AnyChatTask {

    public abstract void start();

    public abstract void cancel();

    public abstract AnyChatTaskState getStatus();
}
