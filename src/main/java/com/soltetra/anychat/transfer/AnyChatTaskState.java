/*
 * Public mutable fields; a new state reads progress 0.0, bitrate 0.0 and status 0.
 */
package com.soltetra.anychat.transfer;

/**
 * 传输任务状态：进度、码率、状态
 */
public class AnyChatTaskState {
    public float process;
    public float bitRate;
    public int status;
}
