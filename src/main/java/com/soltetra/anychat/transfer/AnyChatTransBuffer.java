/*
 * Sends text to remote users through the core SDK with delivery receipts, and turns incoming
 * buffers into JSON for registered listeners. On send, each target gets a fresh pending flag
 * prepended as "flag#message", and a node holding that flag is handed to the timer task. The timer
 * task later reports success or failure through the Handler to the caller's event. On receive, a
 * buffer equal to a pending flag is a receipt and settles its node. Any other buffer carrying "#"
 * is answered by sending its flag back to the sender, and its payload goes to every listener.
 */
package com.soltetra.anychat.transfer;

import android.os.Handler;
import android.os.Message;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.PlatformEnum;
import com.soltetra.anychat.util.AnyChatBase64AndString;
import com.soltetra.anychat.util.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class AnyChatTransBuffer {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AnyChatTransBuffer mInstance;
    private AnyChatCoreSDK anyChatSDK;

    public static AnyChatTransBuffer getInstance() {

        if (mInstance == null) {
            synchronized (AnyChatTransBuffer.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatTransBuffer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Listeners for incoming payloads. The copy-on-write set ignores a duplicate registration and
     * lets a callback register or unregister while a buffer is being dispatched.
     */
    private CopyOnWriteArraySet<AnyChatReceiveBufferEvent> mTransBufferEvent = new CopyOnWriteArraySet<>();
    /**
     * Flags of sent messages still waiting for a receipt. add returns false for a duplicate, and
     * that is what makes addPendingFlag try the next millis value.
     */
    private CopyOnWriteArraySet<String> msgFLags = new CopyOnWriteArraySet<>();
    /**
     * Time of the latest accepted send, copied into that send's node; every accepted send
     * overwrites it.
     */
    private long sendTime;

    private AnyChatTransBuffer() {
        anyChatSDK = AnyChatCoreSDK.getInstance(null);
        // The timer task runs for the life of this singleton and is shut down only in finalize.
        myTimerTask.startup();
    }

    /**
     * Built without a looper argument, so it is bound to the looper of the thread that first calls
     * getInstance, and every delivery result reaches the caller's event on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnyChatTransBufferReceivedEvent event = (AnyChatTransBufferReceivedEvent) msg.obj;
            if (msg.what == 0) {
                event.transBufferStatus(true);
            } else {
                event.transBufferStatus(false);
            }
        }
    };

    /**
     * Flag is the send millis followed by the absolute user id, e.g. 1000 ms and user -42 give
     * "100042". A later millis value is used while that flag is still pending. It is stored
     * before sending so a fast receipt can still be matched.
     */
    private String addPendingFlag(int targetUserId) {
        long flagTime = System.currentTimeMillis();
        String flag;
        do {
            flag = String.valueOf(flagTime++) + Math.abs(targetUserId);// 唯一标记
        } while (!msgFLags.add(flag));
        return flag;
    }

    /**
     * Sends msg to each user in turn, each with its own flag, so one call can leave several
     * receipts pending that succeed or time out separately. Returns -2 for a null or empty list.
     * Otherwise it returns the SDK result of the last send attempted, or -1 if encoding failed
     * before any send. For users [5, 7] where 5 is accepted and 7 returns an error, the caller
     * sees 7's error while 5's receipt is still tracked.
     */
    public int TransBuffer(String msg, List<Integer> UserIds, int timeStamp, AnyChatTransBufferReceivedEvent event) {

        if (UserIds == null || UserIds.size() == 0) {
            AnyChatJournal.error("targetUsers = " + UserIds);
            return -2;
        }

        int TransBuffer = -1;

        for (int j = 0; j < UserIds.size(); j++) {
            int TargetUserId = UserIds.get(j);
            String flag = addPendingFlag(TargetUserId);
            String sendmsg = flag + "#" + msg;
            byte[] sendBytes = null;

            // On PLATFORM_ELSE the whole "flag#message" is Base64-encoded. OnAnyChatTransBuffer
            // decodes every incoming buffer, while OnAnyChatTransBufferForPingan reads it as plain
            // UTF-8.
            if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
                sendmsg = AnyChatBase64AndString.getBase64(sendmsg);
            }

            try {
                sendBytes = sendmsg.getBytes("UTF8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AnyChatCoreSDK.SetSDKOptionString(135, "TransBuffer getBytes Exception");
            }

            if (sendBytes == null) {
                AnyChatCoreSDK.SetSDKOptionString(135, "TransBuffer sendBytes is null");
                // Stops the whole loop, so users after this one get nothing and the previous
                // result is returned.
                break;
            }

            TransBuffer = anyChatSDK.TransBuffer(TargetUserId, sendBytes, sendBytes.length);

            // 发送成功启动定时器
            if (TransBuffer == 0) {
                // A node is registered only when the SDK accepted the send, so a rejected send
                // never reaches the timer task.
                sendTime = System.currentTimeMillis();
                AnyChatMyTimerTask.Node node = new AnyChatMyTimerTask.Node();
                node.sendTime = sendTime;
                node.event = event;
                node.timeStamp = timeStamp;
                node.flag = flag;
                // The timer task calls this with the outcome. event is captured from this call, so
                // each node reports to the event passed with its own send.
                node.onResultEvent = new AnyChatMyTimerTask.ResultEvent() {
                    @Override
                    public void handlerMethod(Boolean isSuccess) {
                        Message message = mHandler.obtainMessage();
                        if (isSuccess) {
                            message.what = 0;
                        } else {
                            message.what = 1;
                        }
                        message.obj = event;

                        // An uptime of 0 is earlier than anything already queued, so the result
                        // message goes to the front of the handler's queue.
                        mHandler.sendMessageAtTime(message, 0);
                    }
                };

                myTimerTask.addNode(node);

            }
        }
        return TransBuffer;
    }

    /**
     * Sends a receipt, the bare flag without "#", to each listed user with the plain buffer call.
     * The other side recognises it because it equals a flag in its own pending set. Encoding
     * follows the same platform rule as TransBuffer, so the decoding step on the receiving side
     * restores the flag.
     */
    private void TransBufferReply(String msg, List<Integer> userIds) {

        if (userIds == null || userIds.size() == 0) {
            AnyChatJournal.error("targetUsers = " + userIds);
            return;
        }

        String backmsg = msg;
        byte[] sendBytes = null;

        if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
            backmsg = AnyChatBase64AndString.getBase64(backmsg);
        }

        try {
            sendBytes = backmsg.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int j = 0; j < userIds.size(); j++) {
            int userId = userIds.get(j);
            anyChatSDK.TransBuffer(userId, sendBytes, sendBytes.length);
        }
    }

    private AnyChatMyTimerTask myTimerTask = new AnyChatMyTimerTask();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        myTimerTask.shutdown();
    }

    /**
     * Same flow as TransBuffer, but each message goes through the SDK's extended call with zero
     * for its three extra arguments and a fresh out parameter per user. Return values and the rule
     * that stops the loop are the same.
     */
    public int TransBufferEx(String msg, List<Integer> UserIds, int TimeStamp, AnyChatTransBufferReceivedEvent event) {

        if (UserIds == null || UserIds.size() == 0) {
            AnyChatJournal.error("targetUsers = " + UserIds);
            return -2;
        }

        int TransBufferEx = -1;

        for (int j = 0; j < UserIds.size(); j++) {
            int TargetUserId = UserIds.get(j);
            String flag = addPendingFlag(TargetUserId);

            String sendmsg = flag + "#" + msg;
            byte[] sendBytes = null;

            if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
                sendmsg = AnyChatBase64AndString.getBase64(sendmsg);
            }

            try {
                sendBytes = sendmsg.getBytes("UTF8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AnyChatCoreSDK.SetSDKOptionString(135, "TransBufferEx getBytes Exception");
            }

            if (sendBytes == null) {
                AnyChatCoreSDK.SetSDKOptionString(135, "TransBufferEx sendBytes is null");
                break;
            }

            AnyChatOutParam outParam = new AnyChatOutParam();
            TransBufferEx = anyChatSDK.TransBufferEx(TargetUserId, sendBytes, sendBytes.length, 0, 0, 0, outParam);

            // 发送成功启动定时器
            if (TransBufferEx == 0) {
                sendTime = System.currentTimeMillis();
                AnyChatMyTimerTask.Node node = new AnyChatMyTimerTask.Node();
                node.sendTime = sendTime;
                node.event = event;
                node.timeStamp = TimeStamp;
                node.flag = flag;
                node.onResultEvent = new AnyChatMyTimerTask.ResultEvent() {
                    @Override
                    public void handlerMethod(Boolean isSuccess) {
                        Message message = mHandler.obtainMessage();
                        if (isSuccess) {
                            message.what = 0;
                        } else {
                            message.what = 1;
                        }
                        message.obj = event;

                        mHandler.sendMessageAtTime(message, 0);
                    }
                };
                myTimerTask.addNode(node);
            }

        }
        return TransBufferEx;
    }

    /**
     * Receipt counterpart of TransBufferReply using the extended call. The receive handlers pick
     * it when the incoming buffer arrived with isBack set to true.
     */
    private void TransBufferExReply(String msg, List<Integer> userIds) {

        if (userIds == null || userIds.size() == 0) {
            AnyChatJournal.error("targetUsers = " + userIds);
            return;
        }

        String backmsg = msg;
        byte[] sendBytes = null;

        if (AnyChatSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
            backmsg = AnyChatBase64AndString.getBase64(backmsg);
        }

        try {
            sendBytes = backmsg.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int j = 0; j < userIds.size(); j++) {
            int userId = userIds.get(j);
            AnyChatOutParam outParam = new AnyChatOutParam();
            anyChatSDK.TransBufferEx(userId, sendBytes, sendBytes.length, 0, 0, 0, outParam);
        }
    }

    /**
     * 增加接受断点透传回调
     *
     * @param receiveBuffer
     */
    public void registerTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer) {
        if (receiveBuffer == null) {
            AnyChatJournal.error("receiveBuffer = " + receiveBuffer);
            return;
        }

        this.mTransBufferEvent.add(receiveBuffer);
    }

    /**
     * 取消接受断点透传回调
     *
     * @param receiveBuffer
     */
    public void unRegisterTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer) {
        if (receiveBuffer == null) {
            AnyChatJournal.error("receiveBuffer = " + receiveBuffer);
            return;
        }
        this.mTransBufferEvent.remove(receiveBuffer);
    }

    /**
     * Handles an incoming buffer without Base64 decoding, so it matches only receipts and messages
     * that were sent unencoded. A buffer equal to a pending flag is handled as a receipt and goes
     * no further. Otherwise, text before the first "#" is the flag and everything after it is the
     * payload. For example, "100042#a#b" replies "100042" to the sender and delivers "a#b".
     * Without "#" the whole text is delivered and no receipt is sent.
     */
    public void OnAnyChatTransBufferForPingan(int dwUserid, byte[] lpBuf, int dwLen, boolean isBack) {

        String srtReceMsg = "";

        try {
            srtReceMsg = new String(lpBuf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 接受信息是为回执信息，移除定时器
        if (msgFLags.contains(srtReceMsg)) {
            // The flag is removed before the timer task is notified, so a second copy of the same
            // receipt is no longer recognised as one.
            msgFLags.remove(srtReceMsg);
            myTimerTask.notifyResult(srtReceMsg, true);
            return;
        }

        // With no listener registered, only receipts are handled and no receipt is returned to the sender.
        if (mTransBufferEvent.size() == 0) {
            return;
        }

        if (srtReceMsg.contains("#")) {

            String[] MsgArr = srtReceMsg.split("#");

            // 实际发送数据
            srtReceMsg = srtReceMsg.substring(MsgArr[0].length() + 1);

            // 回执
            List<Integer> backUserid = new ArrayList<Integer>();
            backUserid.add(dwUserid);
            if (isBack) {
                TransBufferExReply(MsgArr[0], backUserid);
            } else {
                TransBufferReply(MsgArr[0], backUserid);
            }

        }

        JSONObject JsonData = new JSONObject();
        JsonData.put("userId", dwUserid);
        JsonData.put("msg", srtReceMsg);

        // Every listener receives the same JSONObject instance.
        for (AnyChatReceiveBufferEvent receiveBuffer : mTransBufferEvent) {
            receiveBuffer.onReceiveBuffer(JsonData);
        }
    }

    /**
     * Same as OnAnyChatTransBufferForPingan, except the text is Base64-decoded first. Both
     * receipts and messages are therefore expected in encoded form, and a receipt matches only
     * once decoding yields the bare flag.
     */
    public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen, boolean isBack) {

        String srtReceMsg = "";

        try {
            srtReceMsg = new String(lpBuf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        srtReceMsg = AnyChatBase64AndString.getFromBase64(srtReceMsg);

        // 接受信息是为回执信息，移除定时器
        if (msgFLags.contains(srtReceMsg)) {
            msgFLags.remove(srtReceMsg);
            myTimerTask.notifyResult(srtReceMsg, true);
            return;
        }

        if (mTransBufferEvent.size() == 0) {
            return;
        }

        if (srtReceMsg.contains("#")) {

            String[] MsgArr = srtReceMsg.split("#");

            // 实际发送数据
            srtReceMsg = srtReceMsg.substring(MsgArr[0].length() + 1);

            // 回执
            List<Integer> backUserid = new ArrayList<Integer>();
            backUserid.add(dwUserid);
            if (isBack) {
                TransBufferExReply(MsgArr[0], backUserid);
            } else {
                TransBufferReply(MsgArr[0], backUserid);
            }

        }

        JSONObject JsonData = new JSONObject();
        JsonData.put("userId", dwUserid);
        JsonData.put("msg", srtReceMsg);

        for (AnyChatReceiveBufferEvent receiveBuffer : mTransBufferEvent) {
            receiveBuffer.onReceiveBuffer(JsonData);
        }
    }

}
