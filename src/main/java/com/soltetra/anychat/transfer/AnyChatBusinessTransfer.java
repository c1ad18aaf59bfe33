/*
 * Sends JSON business requests through the core SDK, either blocking (syncTransfer) or
 * asynchronously with a callback keyed by the request's requestId. Each async request also becomes
 * a node in an AnyChatBusinessTimerTask. A response arriving in OnAnyChatCoreSDKEvent calls
 * onSuccess and marks the node done. If the node instead expires, the timer posts to mHandler,
 * which calls onFailure for any callback still registered. A callback is removed once it has been
 * called, so each request gets at most one outcome.
 */
package com.soltetra.anychat.transfer;

import android.os.Handler;
import android.os.Message;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;

public class AnyChatBusinessTransfer {
    private HashMap<String, BusinessTransferCallBack> mCallBacks;
    private AnyChatCoreSDK mAnyChatCoreSDK;
    private int mTimeout;

    /**
     * The parameter shadows the field and is in seconds; 0 becomes 10, other values, including
     * negatives, are stored unchanged.
     */
    public void setTimeout(int mTimeout) {
        if (0 == mTimeout) {
            mTimeout = 10;
        }
        this.mTimeout = mTimeout;
    }

    private AnyChatBusinessTransfer() {
        mCallBacks = new HashMap<String, BusinessTransferCallBack>();
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        mTimeout = 10;
        // Field initializers run before this body, so mTimeOutTask, declared at the end of the
        // class, is already created here.
        mTimeOutTask.startup();
    }

    private static volatile AnyChatBusinessTransfer sInstance;

    /**
     * Double-checked locking on a volatile field creates one instance; the first caller's thread
     * also creates mHandler.
     */
    public static AnyChatBusinessTransfer getInstance() {

        if (sInstance == null) {

            synchronized (AnyChatBusinessTransfer.class) {

                if (sInstance == null)

                    sInstance = new AnyChatBusinessTransfer();

            }

        }
        return sInstance;

    }

    public void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr) {
        // 记录日志
        AnyChatCoreSDK.SetSDKOptionString(135, "BusinessTransfer Response Data: " + szJsonStr);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(szJsonStr);
            // A response without requestId cannot be matched to a callback, so it is logged and
            // dropped.
            if (!jsonObject.has("requestId")) {
                AnyChatCoreSDK.SetSDKOptionString(135, "BusinessTransfer Response Data not has requestId");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 记录日志
            AnyChatCoreSDK.SetSDKOptionString(135, "BusinessTransfer Response Data Json Analysis Exception: " + e.fillInStackTrace());
        }
        // jsonObject stays null if parsing threw, in which case nothing is notified.
        if (jsonObject != null) {
            String requestId = jsonObject.getString("requestId");
            // Marking the flag true lets the timer drop the node on its next pass; its success
            // message is ignored by mHandler, so onSuccess is called only here.
            mTimeOutTask.notifyResult(requestId, true);
            // A response whose callback was already removed, by timeout or cancelBusinessRequest,
            // is ignored.
            if (mCallBacks.containsKey(requestId)) {
                mCallBacks.get(requestId).onSuccess(jsonObject);
                mCallBacks.remove(requestId);
            }
        }

    }

    /**
     * 请求异步业务数据
     * @param  requestParams  要发送的json字符串
     * @param  callBack       响应监听
     */
    public void asyncTransfer(String requestParams, BusinessTransferCallBack callBack) {
        // A null request or callback makes the call a silent no-op.
        if (null != requestParams && null != callBack) {
            if (null == mAnyChatCoreSDK) {
                AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
                return;
            }
            JSONObject data = new JSONObject(requestParams);
            /* 判断是否带有requestId */
            if (data.has("requestId")) {
                final String requestId = data.getString("requestId");
                // A repeated requestId replaces the earlier callback, so only the latest one is
                // called.
                mCallBacks.put(requestId, callBack);


                AnyChatBusinessTimerTask.Node node = new AnyChatBusinessTimerTask.Node();
                node.sendTime = System.currentTimeMillis();
                node.event = mCallBacks;
                node.timeStamp = mTimeout;
                node.flag = requestId;
                node.onResultEvent = new AnyChatBusinessTimerTask.ResultEvent() {
                    @Override
                    public void handlerMethod(Boolean isSuccess) {
                        Message msg = mHandler.obtainMessage();
                        if (isSuccess) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                        }
                        msg.obj = requestId;
                        // An uptime of 0 is already past, so the message is handled without delay.
                        mHandler.sendMessageAtTime(msg, 0);
                    }
                };
                mTimeOutTask.addNode(node);
            } else {
                // 传输格式错误,缺少requestId
                callBack.onFailure(new AnyChatResult(100901, AnyChatErrorMsg.getErrorMsg(100901)));
                AnyChatCoreSDK.SetSDKOptionString(135, "BusinessTransfer Request Data requestId = null");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sync", 0);
            // Timeout is sent in milliseconds: mTimeout 10 becomes 10000.
            jsonObject.put("timeout", mTimeout * 1000);
            jsonObject.put("datatype", 10000);
            jsonObject.put("strparam", requestParams);


            String sendData = jsonObject.toString();

            // 记录日志
            AnyChatCoreSDK.SetSDKOptionString(135, "BusinessTransfer Request Data: " + sendData);

            mAnyChatCoreSDK.SDKControl(100, sendData);
        }
    }

    /**
     * 请求同步业务数据
     * @param  requestParams   要发送的json字符串
     */
    public String syncTransfer(String requestParams) {
        // Returns the SDK's reply, or an empty string when the request is null or the SDK instance
        // is missing; no callback or timer node is involved.
        String result = "";
        if (null != requestParams) {
            if (null == mAnyChatCoreSDK) {
                AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
                return result = "";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sync", 1);
            jsonObject.put("timeout", mTimeout * 1000);
            jsonObject.put("datatype", 10000);
            jsonObject.put("strparam", requestParams);
            String data = jsonObject.toString();
            // 记录日志
            AnyChatCoreSDK.SetSDKOptionString(135, "BusinessSyncTransfer Request Data: " + data);
            result = mAnyChatCoreSDK.SDKControl(100, data);
        }
        return result;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        cancelBusinessRequest();
        mTimeOutTask.shutdown();
    }

    /**
     * 取消业务数据请求
     */
    public void cancelBusinessRequest() {
        if (null != mCallBacks) {
            // Clearing callbacks means pending requests receive neither success nor failure.
            mCallBacks.clear();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mTimeOutTask) {
            mTimeOutTask.shutdown();
            // A shut-down task has no executor or queue left, so a new one is created and started
            // in its place.
            mTimeOutTask = new AnyChatBusinessTimerTask();
            mTimeOutTask.startup();
        }

    }


    /**
     * 请求超时 //
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String requestId = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    if (mCallBacks.containsKey(requestId)) {
                        mCallBacks.get(requestId).onFailure(new AnyChatResult(100900, AnyChatErrorMsg.getErrorMsg(100900)));
                        mCallBacks.remove(requestId);
                    }
                    break;
            }
        }
    };

    private AnyChatBusinessTimerTask mTimeOutTask = new AnyChatBusinessTimerTask();

}
