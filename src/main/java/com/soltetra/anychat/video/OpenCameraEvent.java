package com.soltetra.anychat.video;

/**
 * 摄像头打开状态通知
 */
public interface OpenCameraEvent {
    void status(int status);
}
