/*
 * Room callbacks for users entering and leaving, text messages, and changes to the online user
 * count along with the room id.
 */
package com.soltetra.anychat.room;

/**
 * 房间事件：用户进出（action 1 进入，0 离开）、文字消息、在线人数变化
 */
public interface AnyChatRoomEvent {
    void onRoomUserInAndOut(int userId, int action);

    void onRoomUserMsgReceived(int userId, String msg);

    void onRoomUserChanged(int userNum, String roomId);
}
