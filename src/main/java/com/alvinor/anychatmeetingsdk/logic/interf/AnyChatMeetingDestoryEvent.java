/*
 * A listener with two notifications: component teardown carrying change data, and a separate
 * link-close signal with no payload.
 */
package com.alvinor.anychatmeetingsdk.logic.interf;

import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;

public interface AnyChatMeetingDestoryEvent {

    /**
     * 关闭会议
     */
    void onAnyChatMeetingComponentDestroy(AnyChatMeetingChangeModel anyChatMeetingChangeModel);

    void onLinkClose();
}
