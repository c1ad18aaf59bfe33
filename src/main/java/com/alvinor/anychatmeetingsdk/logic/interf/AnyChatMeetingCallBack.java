/*
 * A single-method listener that receives an AnyChatMeetingStartData object through
 * onAnyChatMeetingStart.
 */
package com.alvinor.anychatmeetingsdk.logic.interf;

import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;

public interface AnyChatMeetingCallBack {
 void onAnyChatMeetingStart(AnyChatMeetingStartData anyChatMeetingStartData);
}
