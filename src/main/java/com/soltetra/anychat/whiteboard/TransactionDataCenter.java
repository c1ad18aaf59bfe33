/*
 * Relays whiteboard transaction batches between this client and the AnyChat SDK. onReceive parses
 * incoming JSON array text into WhiteDataBean objects and hands them to the one registered
 * TransactionDataObserver. sendToRemote wraps an outgoing batch in a SendData envelope for
 * AnyChatCoreSDK.SDKControl. All callers share one holder-created instance, and with it the same
 * observer.
 */
package com.soltetra.anychat.whiteboard;

import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.whiteboard.bean.SendData;
import com.soltetra.anychat.whiteboard.bean.WhiteDataBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * 创建事务请求数据与接收数据观察者模式
 */
public class TransactionDataCenter {
    private AnyChatSDK mAnyChatSDK;
    //事务请求数据与接收数据观察者
    private TransactionDataObserver observer;
    private AnyChatCoreSDK mAnyChatCoreSDK;

    public static TransactionDataCenter getInstance() {
        return TransactionCenterHolder.instance;
    }

    /**
     * 注册数据
     *
     * @param o transactionDataObserver
     */
    public void registerObserver(TransactionDataObserver o) {
        this.observer = o;
    }

    /**
     * 解注册数据
     */
    public void unRegisterObserver() {
        if (observer != null) {
            observer = null;
        }
    }

    /**
     * 接收数据并通知观察者
     *
     * @param json 接收的数据
     */
    public void onReceive(String json) {
        Log.e("DSA", "接收:" + json);
        Log.e("DSA", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        // The input must be JSON array text, and each element becomes one WhiteDataBean in order;
        // "[{...},{...}]" yields a list of two.
        JsonArray jsonElements = jsonParser.parse(json).getAsJsonArray();
        ArrayList<WhiteDataBean> wdBean = new ArrayList<>();
        for (int i = 0; i < jsonElements.size(); i++) {
            WhiteDataBean bean = gson.fromJson(jsonElements.get(i), WhiteDataBean.class);
            wdBean.add(bean);
        }
        // The field is read once, so the check and the call see the same observer. With none
        // registered, the parsed list is dropped.
        TransactionDataObserver current = observer;
        if (current != null) {
            current.onTransaction(wdBean);
        }
    }

    /**
     * 向server端发送
     *
     * @param json 发送数据
     */
    public void sendToRemote(String json) {
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        Log.e("sendToRemote", "sendToRemote===========: " + json);
        if (mAnyChatCoreSDK == null) {
            mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        }
        Gson gson = new Gson();
        SendData sendData = new SendData();
        // The batch text is nested as the msg string inside an envelope with userid -1, cmd
        // "whiteboardcmd" and the local user id as fromUserid.
        sendData.setUserid(-1);
        sendData.setCmd("whiteboardcmd");
        SendData.DataBean dataBean = new SendData.DataBean();
        dataBean.setMsg(json);
        dataBean.setFromUserid(mAnyChatSDK.myUserid);
        sendData.setData(dataBean);
        json = gson.toJson(sendData);
        mAnyChatCoreSDK.SDKControl(95, json);
    }

    private static class TransactionCenterHolder {
        public static final TransactionDataCenter instance = new TransactionDataCenter();
    }
}
