/*
 * Outcome callback pair: onSuccess gets a String and onFailure gets an AnyChatResult.
 */
package com.soltetra.anychat.anychatMeeting.meetingInterface;

import com.soltetra.anychat.main.AnyChatResult;

public interface AnyChatMeetingRecordCallBack {
    void onSuccess(String threeParty);

    void onFailure(AnyChatResult anyChatMeetingResult);
}
