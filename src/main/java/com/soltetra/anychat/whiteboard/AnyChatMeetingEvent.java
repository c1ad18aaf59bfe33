package com.soltetra.anychat.whiteboard;

/**
 * Receives SDK events as a numeric event type plus a content string.
 */
public interface AnyChatMeetingEvent {

	/**
	 * SDK事件回调
	 * @param dwEventType    事件标识
	 * @param contentData    事件内容
	 */
	public abstract void OnAnyChatCoreSDKEvent(int dwEventType, String contentData);

}
