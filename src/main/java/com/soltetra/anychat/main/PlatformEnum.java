/*
 * Nested enum of two platform types, each holding an int code in a private field.
 */
package com.soltetra.anychat.main;

/**
 * 平台类型枚举
 */
public class PlatformEnum {
    public enum PlatformType{
        PLATFORM_ELSE_PINGAN(1),
        PLATFORM_ELSE(2);

        private int platformType;
        PlatformType(int platform){
            this.platformType=platform;
        }
    }
}
