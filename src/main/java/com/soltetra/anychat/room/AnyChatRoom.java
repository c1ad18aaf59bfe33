/*
 * Wraps the core SDK's room calls in a lazily created singleton and fans its room callbacks out to
 * registered listeners. enterRoom must run first: it stores the core SDK instance that
 * getRoomUsers, sendMsg and leaveRoom use, and it keeps a one-shot result callback. The first
 * link-close or enter-room message answers that callback and then drops it. User, online-list and
 * text messages go to every listener in the registered set.
 */
package com.soltetra.anychat.room;

import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatCallbackEvent;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 房间对象
 */
public class AnyChatRoom {
    /**
     * One-shot result callback for enterRoom, set to null once a link-close or enter-room message
     * has answered it.
     */
    private AnyChatCallbackEvent mCallbackEvent;
    /**
     * A copy-on-write set lets callbacks iterate over a snapshot while listeners register or
     * unregister, without a ConcurrentModificationException; adding an equal listener twice keeps
     * one entry.
     */
    private CopyOnWriteArraySet<AnyChatRoomEvent> mRoomEventBox = new CopyOnWriteArraySet<>();
    private AnyChatCoreSDK mAnyChatCoreSDK;

    private AnyChatRoom() {
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AnyChatRoom mInstance;

    //单例
    public static AnyChatRoom getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatRoom.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatRoom();
                }
            }
        }
        return mInstance;
    }

    /**
     * 进入房间
     *
     * @param roomId   房间id
     * @param password 进入房间密码
     * @param e        进入房间结果回调
     */
    public void enterRoom(String roomId, String password, AnyChatCallbackEvent e) {
        if (roomId == null) {
            AnyChatJournal.error("roomId = " + roomId);
            return;
        }
        // Calling enterRoom again replaces any pending callback, so only the latest caller gets
        // the result.
        mCallbackEvent = e;
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        if (password == null)
            password = "";
        // A numeric id goes to the int overload and any other id goes by name, e.g. "1001" becomes
        // EnterRoom(1001, pw), while "lobby" uses EnterRoomEx.
        if (AnyChatConverterUtils.isNumeric(roomId)) {
            mAnyChatCoreSDK.EnterRoom(AnyChatConverterUtils.toInt(roomId), password);
        } else {
            mAnyChatCoreSDK.EnterRoomEx(roomId, password);
        }

    }

    /**
     * 注册聊天事件
     *
     * @param roomEvent 聊天事件
     */
    public void registerRoomEvent(AnyChatRoomEvent roomEvent) {
        if (roomEvent == null) {
            AnyChatJournal.error("roomEvent = " + roomEvent);
            return;
        }
        mRoomEventBox.add(roomEvent);
    }

    /**
     * 注销聊天事件
     *
     * @param roomEvent 聊天事件
     */
    public void unregisterRoomEvent(AnyChatRoomEvent roomEvent) {
        if (roomEvent == null) {
            AnyChatJournal.error("roomEvent = " + roomEvent);
            return;
        }
        mRoomEventBox.remove(roomEvent);
    }

    /**
     * 获取房间用户列表
     *
     * @param myUserid 本地用户自己的userid，会被放在列表首位
     * @return 房间内用户列表
     */
    public List<Integer> getRoomUsers(int myUserid) {
        List<Integer> userList = new ArrayList<>();
        int[] roomUsers = mAnyChatCoreSDK.GetOnlineUser();
        // The caller's own id always comes first, then the SDK's online users in their returned
        // order, e.g. myUserid 5 with online [7, 9] gives [5, 7, 9]; a null array yields just [5].
        userList.add(myUserid);
        if (roomUsers != null) {
            for (int i = 0; i < roomUsers.length; i++) {
                userList.add(roomUsers[i]);
            }
        }
        return userList;
    }

    /**
     * 向房间或房间用户发送信息
     *
     * @param msg         消息
     * @param targetUsers 接受者
     */
    public void sendMsg(String msg, List<Integer> targetUsers) {
        if (msg == null) {
            AnyChatJournal.error("msg = " + msg);
            return;
        }
        // Each listed user gets a separate send and an empty list sends nothing; a null list sends
        // once with target -1, to the room per the method's doc.
        if (targetUsers != null) {
            for (int userId : targetUsers) {
                mAnyChatCoreSDK.SendTextMessage(userId, 1, msg);
            }
        } else {
            mAnyChatCoreSDK.SendTextMessage(-1, 1, msg);
        }
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Listeners are cleared before leaving, so they must register again after the next
        // enterRoom.
        mRoomEventBox.clear();
        mAnyChatCoreSDK.LeaveRoom(-1);
    }

    /**
     * -----------------------------------以下为回调----------------------------------------------------
     */

    //----------------------------登陆回调---------------------------------
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        try {
            // A link close that arrives before the enter-room result answers the pending enterRoom
            // callback with that error code and empty data.
            if (mCallbackEvent != null) {
                AnyChatResult rusult = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
                JSONObject JsonData = new JSONObject();
                mCallbackEvent.onCallbackEvent(rusult, JsonData);
                mCallbackEvent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------房间事件回调------------------------------
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        try {
            if (mCallbackEvent != null) {
                AnyChatResult rusult = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
                JSONObject JsonData = new JSONObject();
                // Only the enter-room result adds the room id to the data.
                JsonData.put("roomId", dwRoomId);
                mCallbackEvent.onCallbackEvent(rusult, JsonData);
                mCallbackEvent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------房间消息回调，包括用户进入退出--------------------
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        for (AnyChatRoomEvent roomEvent : mRoomEventBox) {
            // Maps enter to 1 and leave to 0 for onRoomUserInAndOut.
            int action = bEnter ? 1 : 0;
            Log.e("AnyChatSDK", "roomEvent===: " + roomEvent);
            roomEvent.onRoomUserInAndOut(dwUserId, action);
        }
    }

    //-----------------------房间内在线用户列表消息--------------------
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        for (AnyChatRoomEvent roomEvent : mRoomEventBox) {
            // The room id is passed on as its decimal string.
            roomEvent.onRoomUserChanged(dwUserNum, dwRoomId + "");
        }
    }

    //-----------------------房间内用户文本消息--------------------
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
        for (AnyChatRoomEvent roomEvent : mRoomEventBox) {
            // Only the sender and text reach listeners; the target id and secret flag are not
            // forwarded.
            roomEvent.onRoomUserMsgReceived(dwFromUserid, message);
        }
    }

}
