/*
 * Holds speech synthesis parameters: mode, type, service type, vendor, text, rate, long-text flag,
 * audio format, volume, credentials and endpoint. Every field is private with a getter and no
 * setter, so values stay at 0 or null unless code outside this class assigns them.
 */
package com.soltetra.anychat.ai;

/**
 * 语音合成参数
 */
public class AITtsOpt {
    /**
     * mode, type and svcType can only be null, because none of their enums declare constants.
     */
    private BRAC_AI_TTS_MODE mode;
    private BRAC_AI_TTS_TYPE type;
    private BRAC_AI_TTS_SVC_TYPE svcType;
    /**
     * Vendor code 1 or 2, from AICommonOpt.
     */
    private AICommonOpt.BRAC_AI_FIRM firm;
    private String content;
    /**
     * speechRate, longTxt, audioFormat and volume are raw ints with no range checks here.
     */
    private int speechRate;
    private int longTxt;
    private int audioFormat;
    private int volume;
    private String appId;
    private String token;
    private String aiAddrUrl;
    private String ability;

    /** 合成模式，2 为不检查超时 */
    public enum BRAC_AI_TTS_MODE {
        /**
         * An empty constant list; the mode field and constructor are never used.
         */
        ;

        public final int mode;

        BRAC_AI_TTS_MODE(int mode) {
            this.mode = mode;
        }
    }

    /** 合成类型 */
    public enum BRAC_AI_TTS_TYPE {
        ;

        public final int type;

        BRAC_AI_TTS_TYPE(int type) {
            this.type = type;
        }
    }

    /** 服务类型 */
    public enum BRAC_AI_TTS_SVC_TYPE {
        ;

        public final int svcType;

        BRAC_AI_TTS_SVC_TYPE(int svcType) {
            this.svcType = svcType;
        }
    }

    /**
     * Always returns null, since BRAC_AI_TTS_MODE has no constants.
     */
    public BRAC_AI_TTS_MODE getMode() {
        return mode;
    }

    public BRAC_AI_TTS_TYPE getType() {
        return type;
    }

    public BRAC_AI_TTS_SVC_TYPE getSvcType() {
        return svcType;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public String getContent() {
        return content;
    }

    public int getSpeechRate() {
        return speechRate;
    }

    public int getLongTxt() {
        return longTxt;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getVolume() {
        return volume;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getAiAddrUrl() {
        return aiAddrUrl;
    }

    public String getAbility() {
        return ability;
    }
}
