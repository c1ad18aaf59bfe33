package com.soltetra.anychat.main;

/**
 * SDK 参数设置，由 AnyChatSDK.initSDKOption 保存
 */
public class AnyChatSDKOption {
}
