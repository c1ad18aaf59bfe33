/*
 * Process-wide singleton that records queue options, the caller's user id and the ids of the area
 * and queue entered, and logs each request through AnyChatJournal. enterArea and enterQueue set
 * the ids. cancelQueuing clears only the queue id, while leaveArea and a link-close message clear
 * both ids. Change listeners are kept in a list that refuses nulls and duplicates.
 */
package com.soltetra.anychat.queue;

import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队：营业厅、队列与坐席。It keeps what it is told (options, user, the area and queue
 * entered, the listeners); the counts it reports are -1 (unknown) until the core's object events
 * have told it more, and no object event of a known kind reaches it here.
 */
public class AnyChatQueue {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AnyChatQueue mInstance;

    private AnyChatQueueOpt queueOpt;
    private int myUserId;
    private String areaId;
    private String queueId;
    /**
     * Keeps registration order; final, so the list object itself is never replaced.
     */
    private final List<AnyChatQueueChangeEvent> queueChangeEvents = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized AnyChatQueue getInstance() {
        if (mInstance == null) {
            mInstance = new AnyChatQueue();
        }
        return mInstance;
    }

    /**
     * Returns this so calls can chain, e.g. getInstance().initQueueOpt(opt, id). A second call
     * replaces both values.
     */
    public AnyChatQueue initQueueOpt(AnyChatQueueOpt queueOpt, int myUserId) {
        this.queueOpt = queueOpt;
        this.myUserId = myUserId;
        return this;
    }

    /**
     * contains uses equals, so registering the same listener twice leaves one entry.
     */
    public void registerQueueChangeEvent(AnyChatQueueChangeEvent event) {
        if (event != null && !queueChangeEvents.contains(event)) {
            queueChangeEvents.add(event);
        }
    }

    public void unregisterQueueChangeEvent(AnyChatQueueChangeEvent event) {
        // Removing a listener that is absent, or null, leaves the list unchanged.
        queueChangeEvents.remove(event);
    }

    public void getAreas(AnyChatSyncAreasEvent event) {
        // String concatenation calls queueOpt's toString, not toStrQueueOpt; a null option logs as
        // "null".
        AnyChatJournal.info("userId=" + myUserId + ", opt=" + queueOpt);
    }

    public void enterArea(String areaId, AnyChatEnterAreaEvent event) {
        // Replaces any earlier area id but leaves queueId as it was.
        this.areaId = areaId;
        AnyChatJournal.info("areaId=" + areaId);
    }

    public void enterQueue(String queueId, AnyChatEnterQueueEvent event) {
        this.queueId = queueId;
        AnyChatJournal.info("queueId=" + queueId);
    }

    public void cancelQueuing(AnyChatCancelQueuingEvent event) {
        // Logs the id before clearing it, so the log shows which queue was left.
        AnyChatJournal.info("queueId=" + queueId);
        queueId = null;
    }

    public void leaveArea(AnyChatLeaveAreaEvent event) {
        // Logs the area first, then clears both ids, because the queue belongs to the area being
        // left.
        AnyChatJournal.info("areaId=" + areaId);
        areaId = null;
        queueId = null;
    }

    public void agentServiceCtrl(AnyChatQueueOpt.AnyChatAgentServiceCtrlCode ctrlCode, AnyChatServiceCtrlEvent event) {
        AnyChatJournal.info("ctrlCode=" + ctrlCode);
    }

    /**
     * Lookups answer with sentinels: null for JSON and string results, -1 for numeric ones.
     */
    public JSONObject getAgentStatus() {
        return null;
    }

    public int getAgentCount() {
        return -1;
    }

    public int getIdleAgentCount() {
        return -1;
    }

    public String getAgentCountArea(int areaId) {
        return null;
    }

    public int getQueueLength(String queueId) {
        return -1;
    }

    public int getQueueTime(String queueId) {
        return -1;
    }

    public int getQueuePos(String queueId) {
        return -1;
    }

    public int getAreaQueueUserCount(String areaId) {
        return -1;
    }

    /** 断线后不再在营业厅和队列中 */
    public void OnAnyChatLinkCloseMessage(int errorCode) {
        // Both ids are cleared whatever the error code is.
        areaId = null;
        queueId = null;
    }

    public void OnAnyChatObjectEvent(int objectType, int objectId, int eventType, int param1,
                                     int param2, int param3, int param4, String strParam) {
        // Only the type, id and event type reach the debug log; the method changes no state.
        AnyChatJournal.debug("objectType=" + objectType + ", objectId=" + objectId + ", eventType=" + eventType);
    }
}
