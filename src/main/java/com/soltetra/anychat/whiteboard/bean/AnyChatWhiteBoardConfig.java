/*
 * Mutable settings holder for WhiteBoardManager.initWithWhiteBoardConfig. That method reads only
 * the DoodleView and then hands the whole config to the view's
 * openWhiteBoardRenderViewOnSuperView. No setter checks its value.
 */
package com.soltetra.anychat.whiteboard.bean;

import android.content.Context;

import com.soltetra.anychat.whiteboard.DoodleView;

public class AnyChatWhiteBoardConfig {
    private Context container;
    /**
     * A plain int with no range check; WhiteBoardScale holds int ratio codes 1, 2 and 3 of the
     * same type.
     */
    private int scale;
    private String appId;
    private String roomId;
    private String waterMarkText;
    private String userName;
    /**
     * Must be set before init, because the manager calls openWhiteBoardRenderViewOnSuperView on it
     * straight away.
     */
    private DoodleView doodleView;
    private String documentManagerServerUrl;


    public Context getContainer() {
        return container;
    }

    public void setContainer(Context container) {
        this.container = container;
    }

    public DoodleView getDoodleView() {
        return doodleView;
    }

    public void setDoodleView(DoodleView doodleView) {
        this.doodleView = doodleView;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    public void setWaterMarkText(String waterMarkText) {
        this.waterMarkText = waterMarkText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDocumentManagerServerUrl() {
        return documentManagerServerUrl;
    }

    public void setDocumentManagerServerUrl(String documentManagerServerUrl) {
        this.documentManagerServerUrl = documentManagerServerUrl;
    }
}
