/*
 * Holds the cloud vendor enum shared by the speech recognition and synthesis options.
 */
package com.soltetra.anychat.ai;

/**
 * AI 通用参数
 */
public class AICommonOpt {

    /** 云厂商 */
    public enum BRAC_AI_FIRM {
        BRAC_AI_FIRM_ALIYUN(1),
        BRAC_AI_FIRM_IFLYTEK(2);

        /**
         * Numeric vendor code: 1 or 2.
         */
        public final int firm;

        BRAC_AI_FIRM(int firm) {
            this.firm = firm;
        }
    }
}
