/*
 * Registers detachable services, connects or disconnects them through the core SDK and routes
 * their events to each service's listener. The register and unregister methods keep a list of
 * service data and send connect or disconnect commands via connectToDetachableServer, which also
 * installs a handler on AnyChatSDK. That handler parses each event's JSON and, by eventtype,
 * status and errorcode, reports connect results, disconnects or raw data to every registered entry
 * whose detachable id equals the event's serverobject. sendData wraps a payload with the local
 * user id and sends it to a service through the same control code. One instance is created lazily.
 */
package com.soltetra.anychat.anychatMeeting;

import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatDetachableServiceData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatHandleDetachableServiceData;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AnyChatDetachableService {
    /**
     * for connection data calling.
     */
    public interface AnyChatDetachableServiceReceiveEvent {
        /**
         * server connect result
         *
         * @param serverObject 服务标识
         * @param errorCode    错误码
         */
        void onAnyChatDetachableServiceConnect(String serverObject, int errorCode);

        /**
         * server dis connect
         *
         * @param serverObject 服务标识
         * @param errorCode    错误码
         */
        void onAnyChatDetachableServiceDisConnect(String serverObject, int errorCode);

        /**
         * server receive data
         *
         * @param serverObject 服务标识
         * @param jsonData     服务JSON
         */
        void onAnyChatDetachableServiceReceiveData(String serverObject, String jsonData);
    }

    private static volatile AnyChatDetachableService mInstance;

    /**
     * Services currently registered; the handler scans this list by detachable id on every
     * callback, so entries sharing an id are each notified.
     */
    private List<AnyChatDetachableServiceData> anyChatDetachableServicesDataList = new ArrayList<>();

    public static AnyChatDetachableService getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatDetachableService.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatDetachableService();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册插拔式服务并连接
     *
     * @param anyChatDetachableServiceData 插拔式服务数据
     * @return 连接命令的返回结果
     */
    public String registerDetachableService(AnyChatDetachableServiceData anyChatDetachableServiceData) {
        // Added before connecting so that the handler installed by connectToDetachableServer
        // already finds this entry when its first event arrives.
        anyChatDetachableServicesDataList.add(anyChatDetachableServiceData);
        return connectToDetachableServer(anyChatDetachableServiceData, 1);
    }

    /**
     * 断开插拔式服务的连接
     *
     * @param anyChatDetachableServiceData 插拔式服务数据
     */
    public void unRegisterDetachableService(AnyChatDetachableServiceData anyChatDetachableServiceData) {
        // Removed (by equals) before the disconnect command is sent, so events that follow for
        // this service no longer reach its listener.
        anyChatDetachableServicesDataList.remove(anyChatDetachableServiceData);
        String result = connectToDetachableServer(anyChatDetachableServiceData, 2);
        Log.i("anychar", "断开插播式服务" + result);
    }

    /**
     * 连接服务器
     *
     * @param anyChatDetachableServiceData 链接所需参数
     * @param cmd                          命令
     * @return 连接命令的返回结果
     */
    public String connectToDetachableServer(AnyChatDetachableServiceData anyChatDetachableServiceData,
                                            int cmd) {
        // Builds {cmd, serverobject, svrflags} and sends it through SDKControl 104; register
        // passes cmd 1 and unregister cmd 2.
        JSONObject object = new JSONObject();
        object.put("cmd", cmd);
        object.put("serverobject", anyChatDetachableServiceData.getDetachableId());
        object.put("svrflags", anyChatDetachableServiceData.getServerFlag());
        Log.e("AnyChatDetachable", "connectToDetachableServer: object==" + object.toString());
        String connectToDetachableServerResult = AnyChatCoreSDK.getInstance(null).SDKControl(104, object.toString());
        // A new handler is handed to AnyChatSDK on each call; it uses none of this call's
        // arguments and reads the shared list, so every such handler behaves the same for all
        // services.
        AnyChatSDK.getInstance().setAnyChatHandleDetachableService(new AnyChatHandleDetachableService() {
            @Override
            public void handleDetachableServiceData(int dwEventType, String szJsonStr) {
                AnyChatCoreSDK.SetSDKOptionString(135, "插拔式接收Data:" + szJsonStr);
                Log.e("AnyChatDetachable", "handleDetachableServiceData:==== " + szJsonStr);
                JSONObject jsonObject = new JSONObject(szJsonStr);
                // eventtype 1 with a nonzero errorcode reports a failed connect; an errorcode of 0
                // or a missing one produces no callback.
                if (jsonObject.has("eventtype") && jsonObject.getInt("eventtype") == 1) {
                    if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") != 0) {
                        for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                            if (jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                                Log.e("AnyChatDetachable", "断开插拔式服务11111111: ===" + jsonObject.toString());
                                // The first-register flag gates the connect callback: once cleared
                                // here, later connect events for that entry are ignored unless
                                // something sets the flag again.
                                if (anyChatDetachableServicesDataList.get(i).isFirstRegister()) {
                                    Log.e("AnyChatDetachable", "断开插拔式服务22222222: ===" + jsonObject.toString());
                                    anyChatDetachableServicesDataList.get(i).setFirstRegister(false);
                                    anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent().onAnyChatDetachableServiceConnect(jsonObject.getString("serverobject"), jsonObject.getInt("errorcode"));
                                }
                            }
                        }
                    }
                } else if (jsonObject.has("eventtype") && jsonObject.getInt("eventtype") == 2) {
                    // eventtype 2 with status 3 is treated as a successful connect and reported
                    // with error code 0 under the same first-register rule.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 3) {
                        for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                            if (jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                                Log.e("AnyChatDetachable", "连接插拔式服务11111111: ===" + jsonObject.toString());
                                if (anyChatDetachableServicesDataList.get(i).isFirstRegister()) {
                                    Log.e("AnyChatDetachable", "连接插拔式服务22222222: ===" + jsonObject.toString());
                                    anyChatDetachableServicesDataList.get(i).setFirstRegister(false);
                                    anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent().onAnyChatDetachableServiceConnect(jsonObject.getString("serverobject"), 0);
                                }
                            }
                        }
                    } else if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        // Status 1 with errorcode 0 reports a disconnect with code -1 to every
                        // matching entry without checking the first-register flag; other statuses
                        // are ignored.
                        if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") == 0) {
                            for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                                if (jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                                    anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent().onAnyChatDetachableServiceDisConnect(jsonObject.getString("serverobject"), -1);
                                }
                            }
                        }
                    }
                } else {
                    // Any other or missing eventtype is treated as data: the raw JSON string goes
                    // to every entry whose id matches serverobject, and messages without
                    // serverobject reach nobody.
                    Log.e("AnyChatDetachable", "anyChatDetachableServicesDataList.size()===: " + anyChatDetachableServicesDataList.size());
                    for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                        Log.e("AnyChatDetachable", "getDetachableId===: " + anyChatDetachableServicesDataList.get(i).getDetachableId());
                        Log.e("AnyChatDetachable", "jsonObject===: " + (jsonObject.has("serverobject") ? jsonObject.getString("serverobject") : null));
                        if (jsonObject.has("serverobject") && jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                            anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent().onAnyChatDetachableServiceReceiveData(jsonObject.getString("serverobject"), szJsonStr);
                        }
                    }
                }
            }
        });
        return connectToDetachableServerResult;
    }

    /**
     * 发送消息
     *
     * @param data                         要发送的数据
     * @param anyChatDetachableServiceData 插拔式服务数据
     * @param appId                        应用ID
     * @return 发送命令的返回结果
     */
    public String sendData(String data, AnyChatDetachableServiceData anyChatDetachableServiceData, String appId) {
        // The bean is serialized by Gson, so the JSON keys follow the bean's field names; cmd 4,
        // sync 0 and timeout 3000 are the same on every call.
        AnyChatHandleDetachableServiceData anyChatHandleDetachableServiceData = new AnyChatHandleDetachableServiceData();
        anyChatHandleDetachableServiceData.setAppid(appId);
        // The sender id is read from AnyChatSDK's myUserid at call time.
        anyChatHandleDetachableServiceData.setUserid(String.valueOf(AnyChatSDK.getInstance().myUserid));
        anyChatHandleDetachableServiceData.setCmd(4);
        anyChatHandleDetachableServiceData.setServerobject(anyChatDetachableServiceData.getDetachableId());
        anyChatHandleDetachableServiceData.setSync(0);
        anyChatHandleDetachableServiceData.setDatabuf(data);
        anyChatHandleDetachableServiceData.setTimeout(3000);
        Gson gson = new Gson();
        String json = gson.toJson(anyChatHandleDetachableServiceData);
        Log.e("AnyChatDetachable", "sendData: json===" + json);
        // Uses the same control code 104 as connect; the returned string is written to option 135
        // and handed back to the caller unchanged.
        String sendDateResult = AnyChatCoreSDK.getInstance(null).SDKControl(104, json);
        Log.e("AnyChatDetachable", "aaa=== " + sendDateResult);
        AnyChatCoreSDK.SetSDKOptionString(135, "插拔式发送Data:" + json);
        AnyChatCoreSDK.SetSDKOptionString(135, "插拔式发送解结果:" + sendDateResult);
        return sendDateResult;
    }
}
