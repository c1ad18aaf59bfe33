/*
 * Mutable holder of per-registration state for a detachable service: a first-registration flag, a
 * string id, a long flag value and the receive-event callback, which is a nested type of
 * AnyChatDetachableService. Setters store values unchecked, so a fresh instance reads false, null,
 * 0 and null until each is set.
 */
package com.soltetra.anychat.anychatMeeting.bean;

import com.soltetra.anychat.anychatMeeting.AnyChatDetachableService;

public class AnyChatDetachableServiceData {
    /**
     * Starts false; nothing in this class sets it to true, so callers must call setFirstRegister
     * themselves.
     */
    private boolean isFirstRegister = false;
    private String detachableId;
    private long serverFlag;
    private AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent anyChatDetachableServiceReceiveEvent;

    public boolean isFirstRegister() {
        return isFirstRegister;
    }

    public void setFirstRegister(boolean firstRegister) {
        isFirstRegister = firstRegister;
    }

    public String getDetachableId() {
        return detachableId;
    }

    public void setDetachableId(String detachableId) {
        this.detachableId = detachableId;
    }

    public long getServerFlag() {
        return serverFlag;
    }

    public void setServerFlag(long serverFlag) {
        this.serverFlag = serverFlag;
    }

    public AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent getAnyChatDetachableServiceReceiveEvent() {
        return anyChatDetachableServiceReceiveEvent;
    }

    public void setAnyChatDetachableServiceReceiveEvent(AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent anyChatDetachableServiceReceiveEvent) {
        this.anyChatDetachableServiceReceiveEvent = anyChatDetachableServiceReceiveEvent;
    }
}
