/*
 * Runs timed network probes through SDK options. getConnectState starts a one-second timer that
 * configures and starts the SDK test on its first tick and stops it at tick check_time_S. Half a
 * second later, a Runnable posted to a Handler reads the packet counters, computes a loss
 * percentage and passes the JSON once to the pending AnyChatUdpState. The anyChatUdpState field
 * lets only one probe run at a time and is cleared when the result is delivered.
 * connectListenerAuto repeats probes on a second timer and sends each result to every registered
 * AnyChatUdpEvent; stopConnectListener ends that loop, and Destroy stops both timers and any
 * pending result.
 */
package com.soltetra.anychat.util;

import android.os.Handler;
import android.os.Message;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 网络状态监测工具类
 */

public class AnyChatUdpSurveillant {
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private volatile static AnyChatUdpSurveillant main = null;
    /**
     * timerShort drives the current probe's ticks; timerLong repeats whole probes for
     * connectListenerAuto.
     */
    private Timer timerShort, timerLong;
    /**
     * Non-null while a probe is pending, which blocks new probes; the result Runnable and Destroy
     * clear it.
     */
    private AnyChatUdpState anyChatUdpState;
    /**
     * Copy-on-write, so listeners can be added or removed while the timer thread iterates over
     * them.
     */
    private CopyOnWriteArraySet<AnyChatUdpEvent> udpEvents;
    /**
     * 检测次数
     */
    public int check_time_S = 6;
    private final int TIME_UPDATE_L = 208;
    private final int TIME_UPDATE_S = 206;


    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and the
     * result Runnable runs on that thread.
     */
    private final Handler myhHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_UPDATE_L:
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Read once into a local, so clearing the field during this run cannot cause a null
            // callback call.
            final AnyChatUdpState state = anyChatUdpState;
            if (state == null)
                return;

            int msClientSenderPacket = AnyChatCoreSDK
                    .GetSDKOptionInt(166);
            int msReceiverGetPacket = AnyChatCoreSDK
                    .GetSDKOptionInt(164);
            int msServerReceiverPacket = AnyChatCoreSDK
                    .GetSDKOptionInt(165);
            float lostPacketRate = 0;
            // The rate is computed only when the sent count is nonzero and sent is not below
            // received. Sending 200 and receiving 190 gives 5.0.
            if (msClientSenderPacket != 0
                    && msClientSenderPacket - msReceiverGetPacket >= 0)
                lostPacketRate = (float) ((msClientSenderPacket - msReceiverGetPacket) / (float) msClientSenderPacket * 100);
            JSONObject json = new JSONObject();
            json.put("clientSenderPacket", msClientSenderPacket);
            json.put("receiverGetPacket", msReceiverGetPacket);
            json.put("serverReceiverPacket", msServerReceiverPacket);
            json.put("lostPacketRate", lostPacketRate);
            // The field is cleared only after the callback, so a new probe started inside the
            // callback gets 16.
            state.onConnectSate(json);
            anyChatUdpState = null;
        }
    };

    public AnyChatUdpSurveillant() {
        udpEvents = new CopyOnWriteArraySet<>();
    }

    //单例创建类
    public static AnyChatUdpSurveillant getInstance() {
        // The first check skips locking once the instance exists; the second check stops two
        // threads from both creating it.
        if (main == null) {
            synchronized (AnyChatUdpSurveillant.class) {
                if (main == null)
                    main = new AnyChatUdpSurveillant();
            }
        }
        return main;
    }

    /**
     * 网络检测
     *
     * @return 已在检测中时返回16，否则返回0
     */
    public int connectListenerAuto(final int iSendBitrate, int check_time) {
        // Returns 16 while an auto loop is already running, so only one repeating timer exists.
        if (timerLong != null)
            return 16;
        timerLong = new Timer();
        // Each tick starts a probe. If the previous probe is still pending, getConnectState
        // returns 16 and that tick produces no result.
        timerLong.schedule(new TimerTask() {
            @Override
            public void run() {
                getConnectState(iSendBitrate, new AnyChatUdpState() {
                    @Override
                    public void onConnectSate(JSONObject json) {
                        if (udpEvents != null && udpEvents.size() > 0) {
                            for (AnyChatUdpEvent anyChatUdpEvent : udpEvents)
                                anyChatUdpEvent.onConnectSate(json);
                        }

                    }
                });
            }
        }, 0, check_time * 1000);
        return 0;
    }

    /**
     * 在获得网络连接状态过程中重新设置检测时间
     */
    public void setCheckTime(int check_time) {
        // Adds one because tick 1 starts the test. Passing 10 stores 11, so the test runs about
        // ten seconds, and a running probe sees the change on its next tick.
        this.check_time_S = check_time + 1;
    }

    /**
     * 发起一次网络检测，结果通过回调返回
     *
     * @return 已有检测进行中时返回16，否则返回0
     */
    public int getConnectState(final int iSendBitrate,
                               AnyChatUdpState anyChatUdpState) {
        // Returns 16 while another probe's result is still pending.
        if (this.anyChatUdpState != null)
            return 16;
        this.anyChatUdpState = anyChatUdpState;
        // Kept in a local so the task cancels its own timer even if timerShort is replaced.
        final Timer timer = new Timer();
        timerShort = timer;
        timer.schedule(new TimerTask() {
            int time = 0;

            @Override
            public void run() {
                time++;
                // The first tick sets the send interval to 1000, sets packet size to iSendBitrate
                // * 1000 (for example 64 gives 64000), and turns the test on.
                if (time == 1) {
                    // 发送间隔
                    AnyChatCoreSDK.SetSDKOptionInt(
                            161, 1000);
                    // 包大小
                    AnyChatCoreSDK.SetSDKOptionInt(
                            162,
                            iSendBitrate * 1000);
                    // 启动测试
                    AnyChatCoreSDK.SetSDKOptionInt(
                            163, 1);
                } else if (time >= check_time_S) {
                    // 关闭测试
                    AnyChatCoreSDK.SetSDKOptionInt(
                            163, 0);
                    // 检测当前网络连接情况
                    myhHandler.postDelayed(run, 500);
                    timer.cancel();
                    // Clears timerShort only if it still refers to this probe's timer.
                    if (timerShort == timer)
                        timerShort = null;
                }
            }
        }, 0, 1000);
        return 0;
    }

    /**
     * 移除网络检测回调
     */
    public void unregisterAnyChatUdpEvent(AnyChatUdpEvent anyChatUdpEvent) {
        // A null listener is only logged; the set is unchanged.
        if (anyChatUdpEvent == null) {
            AnyChatJournal.error("unregisterBvcpUdpEvent = " + anyChatUdpEvent);
            return;
        }
        if (udpEvents != null) {
            udpEvents.remove(anyChatUdpEvent);
        }
    }

    /**
     * 网络检测回调
     */
    public void registerAnyChatUdpEvent(AnyChatUdpEvent anyChatUdpEvent) {
        if (anyChatUdpEvent == null) {
            AnyChatJournal.error("registerQueueChangeEvent = " + anyChatUdpEvent);
            return;
        }
        if (udpEvents != null) {
            udpEvents.add(anyChatUdpEvent);
        }
    }

    /**
     * 停止网络状态检测
     */
    public void stopConnectListener() {
        if (timerLong != null) {
            timerLong.cancel();
            timerLong = null;
        }
    }

    /**
     * 中断所有的网络连接检测
     */
    public void Destroy() {
        // Removes a result not yet delivered, turns the SDK test off only if a probe timer was
        // running, and clears the pending callback so a later probe can start.
        myhHandler.removeCallbacks(run);
        if (timerShort != null) {
            timerShort.cancel();
            timerShort = null;
            // 关闭测试
            AnyChatCoreSDK.SetSDKOptionInt(
                    163, 0);
        }
        anyChatUdpState = null;
        if (timerLong != null) {
            timerLong.cancel();
            timerLong = null;
        }
    }


    /**
     * 网络状态监测回调
     */
    public interface AnyChatUdpState {
        void onConnectSate(JSONObject json);
    }

    /**
     * 网络状态监测回调 批量
     */
    public interface AnyChatUdpEvent {
        void onConnectSate(JSONObject json);
    }

}
