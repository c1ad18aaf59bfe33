/*
 * Holds speech recognition parameters: language type, vendor, mode, service type, timing limits,
 * two flags, credentials and endpoint, plus a tag of expected answers. Only type, vendor, mode,
 * silence time, timeout and symbol have setters; the rest can only be read. Each enum carries its
 * int code in a public final field, so a constant can be passed on as a number.
 */
package com.soltetra.anychat.ai;

import java.util.List;

/**
 * 语音识别参数
 */
public class AIAsrOpt {
    /**
     * Language type; its enum has a single constant.
     */
    private BRAC_AI_ASR_TYPE type;
    /**
     * Vendor, from the enum shared with AITtsOpt in AICommonOpt.
     */
    private AICommonOpt.BRAC_AI_FIRM firm;
    private BRAC_AI_ASR_MODE mode;
    /**
     * Its enum declares no constants, so this field can only hold null.
     */
    private BRAC_AI_ASR_SVC_TYPE svcType;
    /**
     * silenceTime, vadCheckTime and timeOut are plain ints with no range checks here.
     */
    private int silenceTime;
    private int vadCheckTime;
    private int timeOut;
    /**
     * symbol and flags default to false; only symbol has a setter.
     */
    private boolean symbol;
    private boolean flags;
    private String content;
    /**
     * appId, token, ability and aiAddrUrl have getters only.
     */
    private String appId;
    private String token;
    private String ability;
    private String aiAddrUrl;
    private AsrTagOpt tagOpt;

    /** 识别语言 */
    public enum BRAC_AI_ASR_TYPE {
        /**
         * The only language constant, with code 1.
         */
        BRAC_AI_ASR_TYPE_CHINESE(1);

        public final int type;

        BRAC_AI_ASR_TYPE(int type) {
            this.type = type;
        }
    }

    /** 识别模式 */
    public enum BRAC_AI_ASR_MODE {
        /**
         * The only mode constant, with code 1.
         */
        BRAC_AI_ASR_MODE_LIVESTREAM(1);

        public final int mode;

        BRAC_AI_ASR_MODE(int mode) {
            this.mode = mode;
        }
    }

    /** 服务类型 */
    public enum BRAC_AI_ASR_SVC_TYPE {
        /**
         * An empty constant list, so the int field and constructor are never used.
         */
        ;

        public final int svcType;

        BRAC_AI_ASR_SVC_TYPE(int svcType) {
            this.svcType = svcType;
        }
    }

    /** 回答标记参数 */
    public static class AsrTagOpt {
        private String title;
        private String userData;
        private String checkQuestion;
        /**
         * May be null when no answers were set.
         */
        private List<String> expectAnswer;

        public String getTitle() {
            return title;
        }

        public String getUserData() {
            return userData;
        }

        public String getCheckQuestion() {
            return checkQuestion;
        }

        public List<String> getExpectAnswer() {
            return expectAnswer;
        }
    }

    public BRAC_AI_ASR_TYPE getType() {
        return type;
    }

    public void setType(BRAC_AI_ASR_TYPE type) {
        this.type = type;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public BRAC_AI_ASR_MODE getMode() {
        return mode;
    }

    public void setMode(BRAC_AI_ASR_MODE mode) {
        this.mode = mode;
    }

    /**
     * Returns null in every case, since BRAC_AI_ASR_SVC_TYPE has no constants and this field has
     * no setter.
     */
    public BRAC_AI_ASR_SVC_TYPE getSvcType() {
        return svcType;
    }

    public int getSilenceTime() {
        return silenceTime;
    }

    public void setSilenceTime(int silenceTime) {
        this.silenceTime = silenceTime;
    }

    public int getVadCheckTime() {
        return vadCheckTime;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public void setSymbol(boolean symbol) {
        this.symbol = symbol;
    }

    public boolean isFlags() {
        return flags;
    }

    public String getContent() {
        return content;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getAbility() {
        return ability;
    }

    public String getAiAddrUrl() {
        return aiAddrUrl;
    }

    public AsrTagOpt getTagOpt() {
        return tagOpt;
    }
}
