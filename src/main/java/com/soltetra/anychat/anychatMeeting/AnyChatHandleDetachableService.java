/*
 * Callback that receives detachable-service events as an event type and a JSON string.
 */
package com.soltetra.anychat.anychatMeeting;

public interface AnyChatHandleDetachableService {
    void handleDetachableServiceData(int dwEventType, String szJsonStr);

}
