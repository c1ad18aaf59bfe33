/*
 * Process-wide static state for the SDK: room, queue and user identifiers that any code can read
 * and overwrite, and a device description built once from Android Build fields when the class
 * loads.
 */
package com.soltetra.anychat.main;

import android.os.Build;

/**
 * AnyChatCoreSDK全局变量类
 * 
 */
public class AnyChatGlobal {
	public final static String SEPARATOR = "\r\n";
	private final static boolean isAndroid = true;
	public static String roomId = "";
	public static int queueId = -1;
	public static String myUserId = "";
	public final static String systemInfo = "" +
			"Brand:" + Build.BRAND + SEPARATOR +
			"Hardware:" + Build.HARDWARE + SEPARATOR +
			"Cpu Abi:" + Build.CPU_ABI + SEPARATOR +
			"Model:" + Build.MODEL + SEPARATOR +
			"Sdk Version:" + Build.VERSION.SDK_INT + SEPARATOR +
			"Version:" + Build.VERSION.RELEASE;
}
