package com.soltetra.anychat.microphone;

/**
 * 音频参数，-1 表示不修改 SDK 当前的设置
 */
public class AnyChatAudioOpt {
    public int vadctrl = -1;        // 静音检测
    public int nsctrl = -1;         // 噪音抑制
    public int echoctrl = -1;       // 回音消除
    public int agcctrl = -1;        // 自动增益
    public int capturemode = -1;    // 采集模式
    public MicBoost micboost = new MicBoost(); // 麦克风增强
    public int autoparam = -1;      // 根据模式自动设置参数
    public int monobitrate = -1;    // 单声道码率
    public int stereobitrate = -1;  // 双声道码率
    public int playdrvctrl = -1;    // 播放驱动
    public int softvolmode = -1;    // 软件音量模式
    public int recorddrvctrl = -1;  // 采集驱动
    public int echodelay = -1;      // 回音消除延迟
    public int nslevel = -1;        // 噪音抑制等级
    public int recordaudiobr = -1;  // 录制音频码率

    /** 麦克风增强设置 */
    public static class MicBoost {
        public int boots = -1;
    }
}
