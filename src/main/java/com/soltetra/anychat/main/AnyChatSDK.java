/*
 * Wraps the native AnyChatCoreSDK in a process-wide singleton facade that the app drives through
 * method calls and listener registrations. The constructor initializes the core SDK. sdkInit then
 * starts file logging, installs one anonymous listener per core callback interface and creates the
 * login helper. Outgoing calls go to helper objects cached in fields, and the installed callbacks
 * read those same fields to route incoming events back, so a helper that is not yet set makes both
 * its methods and its events no-ops. release logs out but keeps the singleton; quitAndRelease also
 * releases the core SDK and clears the singleton.
 */
package com.soltetra.anychat.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatCoreSDKEvent;
import com.soltetra.anychat.AnyChatDataEncDecEvent;
import com.soltetra.anychat.AnyChatObjectEvent;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.AnyChatPrivateChatEvent;
import com.soltetra.anychat.AnyChatRecordEvent;
import com.soltetra.anychat.AnyChatStateChgEvent;
import com.soltetra.anychat.AnyChatTextMsgEvent;
import com.soltetra.anychat.AnyChatTransDataEvent;
import com.soltetra.anychat.AnyChatUserInfoEvent;
import com.soltetra.anychat.AnyChatVideoCallEvent;
import com.soltetra.anychat.ai.AnyChatAI;
import com.soltetra.anychat.ai.AnyChatAIEvent;
import com.soltetra.anychat.ai.AnyChatAIRobot;
import com.soltetra.anychat.anychatMeeting.AnyChatHandleDetachableService;
import com.soltetra.anychat.login.AnyChatLogin;
import com.soltetra.anychat.microphone.AnyChatAudioOpt;
import com.soltetra.anychat.microphone.AnyChatMicrophone;
import com.soltetra.anychat.pptcontrol.AnyChatMediaPlayer;
import com.soltetra.anychat.queue.AnyChatCancelQueuingEvent;
import com.soltetra.anychat.queue.AnyChatEnterAreaEvent;
import com.soltetra.anychat.queue.AnyChatEnterQueueEvent;
import com.soltetra.anychat.queue.AnyChatLeaveAreaEvent;
import com.soltetra.anychat.queue.AnyChatQueue;
import com.soltetra.anychat.queue.AnyChatQueueChangeEvent;
import com.soltetra.anychat.queue.AnyChatQueueOpt;
import com.soltetra.anychat.queue.AnyChatServiceCtrlEvent;
import com.soltetra.anychat.queue.AnyChatSyncAreasEvent;
import com.soltetra.anychat.record.AnyChatRecord;
import com.soltetra.anychat.record.AnyChatRecordNotifyEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.AnyChatSnapshot;
import com.soltetra.anychat.record.AnyChatSnapshotEvent;
import com.soltetra.anychat.record.AnyChatSnapshotOpt;
import com.soltetra.anychat.room.AnyChatRoom;
import com.soltetra.anychat.room.AnyChatRoomEvent;
import com.soltetra.anychat.signature.AnyChatSignature;
import com.soltetra.anychat.transfer.AnyChatBusinessTransfer;
import com.soltetra.anychat.transfer.AnyChatDownloadTask;
import com.soltetra.anychat.transfer.AnyChatFileOpt;
import com.soltetra.anychat.transfer.AnyChatFileReceivedEvent;
import com.soltetra.anychat.transfer.AnyChatFileTransferEvent;
import com.soltetra.anychat.transfer.AnyChatFileUploadEvent;
import com.soltetra.anychat.transfer.AnyChatReceiveBufferEvent;
import com.soltetra.anychat.transfer.AnyChatTask;
import com.soltetra.anychat.transfer.AnyChatTaskStatusChangedEvent;
import com.soltetra.anychat.transfer.AnyChatTransBuffer;
import com.soltetra.anychat.transfer.AnyChatTransBufferReceivedEvent;
import com.soltetra.anychat.transfer.AnyChatTransfer;
import com.soltetra.anychat.transfer.AnyChatTransferTask;
import com.soltetra.anychat.transfer.AnyChatUploadTask;
import com.soltetra.anychat.transfer.BusinessTransferCallBack;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.video.AnyChatVideo;
import com.soltetra.anychat.video.AnyChatVideoOpt;
import com.soltetra.anychat.video.OpenCameraEvent;
import com.soltetra.anychat.whiteboard.AnyChatMeetingEvent;
import com.soltetra.anychat.whiteboard.DoodleView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class AnyChatSDK {

    /**
     * Set to this class's package name in the constructor and used only as the tag for the
     * android.util.Log calls in the remote video methods.
     */
    private String TAG = null;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     * quitAndRelease resets it to null, so the next getInstance constructs and initializes a new
     * core SDK.
     */
    private static volatile AnyChatSDK main = null;

    /**
     * Static, so a directory given to setLogPath survives quitAndRelease and applies to every
     * later initLogSystem run. null means the external storage root is used.
     */
    private static String logPath;

    /**
     * Core SDK handle taken in the constructor. After quitAndRelease nulls it, each method that
     * checks it logs an error and returns its failure value (-1, null or false).
     */
    private AnyChatCoreSDK mAnyChatCoreSDK;
    /** 登录对象 */
    private AnyChatLogin mLogin;
    /** 音频操作对象 */
    private AnyChatAudioOpt audioOpt;
    /** 房间中对象 */
    private AnyChatRoom mRoom;
    /** 排队服务 */
    private AnyChatQueue queue;
    /** 文件传输 */
    private AnyChatTransfer transfer;
    /** 服务录像接口 */
    private AnyChatRecord recordUtils;
    /** 缓冲数据 */
    private AnyChatTransBuffer transbuffer;
    /** 截屏 */
    private AnyChatSnapshot snapshot;

    /** 视频对象 */
    private AnyChatVideo mVideo;

    /** 电子签名 */
    private AnyChatSignature mAnyChatSignature;

    /**
     * Set in sdkInit, which also copies its app id into mLoginAppid.
     */
    private AnyChatInitOpt initOpt;
    private AnyChatSDKOption sdkOpt;
    private AnyChatRecordOpt recordOpt;
    private AnyChatFileOpt fileOpt;
    /**
     * The single media play listener, set by setMediaPlayByPptStream and read when a type 30 core
     * event carries a playevent value.
     */
    private AnyChatMediaPlayer.AnyChatMediaPlayerEvent anyChatMediaPlayerEvent;

    /**
     * Written by the login callback with the id the server reports and stays 0 before that.
     * getRoomUsers and initQueueOpt pass it on, so both should run after login.
     */
    public int myUserid;
    /**
     * true only after a login callback with error code 0. release resets it to false, while
     * quitAndRelease leaves it unchanged.
     */
    public boolean mLoginState;
    public String mLoginAppid;

    /**
     * CopyOnWriteArraySet lets the callbacks iterate while other threads register or unregister.
     * Adding the same listener twice keeps one entry, so it is notified once.
     */
    private CopyOnWriteArraySet<OpenCameraEvent> mOpenCameraEventBox = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<AnyChatLinkCloseEvent> mLinkCloseEventBox = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<AnyChatSessionKeepEvent> mSessionKeepEventBox = new CopyOnWriteArraySet<>();

    /**
     * Read on every received transparent buffer to choose the parser. It stays PLATFORM_ELSE until
     * setPlatform is called.
     */
    private PlatformEnum.PlatformType mPlatformType = PlatformEnum.PlatformType.PLATFORM_ELSE;

    /**
     * Cache of user id to user name filled by getUserInfo. Entries are never removed or refreshed
     * here, and getUserName bypasses the cache.
     */
    private HashMap<Integer,String> name = new HashMap<>();

    /**
     * Listeners built in registerEvent are kept in fields because removeEvent has to hand the same
     * instances back to the core SDK.
     */
    private AnyChatBaseEvent mAnyChatBaseEvent;
    private AnyChatCoreSDKEvent mAnyChatCoreSDKEvent;

    private AnyChatDataEncDecEvent mAnyChatDataEncDecEvent;
    private AnyChatObjectEvent mAnyChatObjectEvent;
    private AnyChatPrivateChatEvent mAnyChatPrivateChatEvent;
    private AnyChatRecordEvent mAnyChatRecordEvent;
    private AnyChatStateChgEvent mAnyChatStateChgEvent;
    private AnyChatTextMsgEvent mAnyChatTextMsgEvent;
    private AnyChatTransDataEvent mAnyChatTransDataEvent;
    private AnyChatUserInfoEvent mAnyChatUserInfoEvent;
    private AnyChatVideoCallEvent mAnyChatVideoCallEvent;
    /**
     * Set whenever a business transfer method runs and cleared by release and quitAndRelease. Type
     * 100 core events are forwarded to whatever this holds.
     */
    private AnyChatBusinessTransfer mAnyChatBusinessTransfer;
    private AnyChatRecordNotifyEvent mAnyChatRecordNotifyEvent;
    /**
     * Single-slot listeners for meeting, detachable service and whiteboard events. Each setter
     * replaces the previous listener, and each remove method clears it.
     */
    private AnyChatMeetingEvent anyChatMeetingEvent;
    private AnyChatHandleDetachableService anyChatHandleDetachableService;
    private DoodleView.AnyChatWhiteBoardCoreEvent anyChatWhiteBoardCoreEvent;

    /**
     * Copied from the record options by startRecord and pushed to AnyChatAI there. It is pushed
     * again before every AI event, so the AI side sees the value from the latest accepted
     * recording.
     */
    private boolean tagFlag = false;

    /**
     * false until a startRecord call has copied the flag from its options. The local-mode
     * rejection in the second overload leaves it unchanged.
     */
    public boolean isTagFlag() {
        return tagFlag;
    }

    /**
     * Runs once per singleton instance. It obtains the core SDK instance, initializes it with the
     * device API level, then passes a banner string to SetSDKOptionString.
     */
    private AnyChatSDK() {
        TAG = this.getClass().getPackage().getName();
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        mAnyChatCoreSDK.InitSDK(Build.VERSION.SDK_INT, 0);
        AnyChatCoreSDK.SetSDKOptionString(135,
                "--------------------------- New AnyChatSDK Init Log ---------------------------"
        );
    }

    /**
     * The unsynchronized check keeps later calls lock-free. The second check inside the lock stops
     * two threads that both saw null from creating two instances and initializing the core SDK
     * twice.
     */
    public static AnyChatSDK getInstance() {
        if (main == null) {
            synchronized (AnyChatSDK.class) {
                if (main == null) {
                    main = new AnyChatSDK();
                }
            }
        }
        return main;
    }

    /**
     * Takes effect only for logging configured afterwards, because initLogSystem reads it during
     * sdkInit. The value is a directory, and AnychatSdk.log is appended to it.
     */
    public static String setLogPath(String logPath) {
        AnyChatSDK.logPath = logPath;
        return AnyChatSDK.logPath;
    }

    private void initLogSystem() {
        // The journal is released before being enabled again, so a repeated sdkInit reconfigures
        // logging from a released state.
        AnyChatJournal.release();
        AnyChatJournal.enable(true);
        AnyChatJournal.LogConfig logConfig = new AnyChatJournal.LogConfig();
        logConfig.isLog2Console = true;
        logConfig.isLog2File = true;
        // With logPath "/data/x" the log file becomes /data/x/AnychatSdk.log; without it the file
        // goes to the external storage root. The file name is a static field of LogConfig and is
        // set before initConfig reads the config.
        if (logPath == null) {
            AnyChatJournal.LogConfig.logFileName = Environment.getExternalStorageDirectory() + "/AnychatSdk.log";
        } else {
            AnyChatJournal.LogConfig.logFileName = logPath + "/AnychatSdk.log";
        }
        AnyChatJournal.initConfig(logConfig);
    }

    public AnyChatSDK sdkInit(AnyChatInitOpt initOpt) {
        // Logging is configured first so that the options dump on the next line is written to the
        // log file.
        initLogSystem();
        AnyChatJournal.info(initOpt.toStrInitOpt());
        this.initOpt = initOpt;
        mLoginAppid = initOpt.getAppId();
        // Listeners are installed before mLogin exists. The connect and login callbacks skip
        // forwarding while mLogin is null.
        registerEvent();
        if (initOpt != null) {
            mLogin = new AnyChatLogin(initOpt);
        } else {
            AnyChatJournal.error("initOpt = " + initOpt);
        }
        // Returns the singleton field rather than this. The two are the same object unless
        // quitAndRelease has cleared the field.
        return main;
    }

    /**
     *
     * 设置平台方
     * @param platformType
     */
    public void setPlatform(PlatformEnum.PlatformType platformType) {
        // Affects only buffers received afterwards, because the transparent buffer callbacks read
        // this field on every call.
        mPlatformType = platformType;
    }

    /**
     *
     * 获取平台方
     */
    public PlatformEnum.PlatformType getPlatform() {

        return mPlatformType;
    }

    /**
     *
     * 登录房间
     * @param roomId    房间号
     * @param password  密码
     */
    public void enterRoom(String roomId, String password, AnyChatCallbackEvent e) {
        AnyChatJournal.info("roomId = "+roomId+",password = ***"+",CallbackEvent = "+e);
        // mRoom is assigned before entering because the enter-room result callback is dropped
        // while mRoom is null.
        mRoom = AnyChatRoom.getInstance();
        mRoom.enterRoom(roomId, password, e);
    }

    /**
     * 等到房间中所和人的userid
     */
    public List<Integer> getRoomUsers() {
        AnyChatJournal.info("");
        List<Integer> roomUsers = null;
        if (mRoom != null) {
            // Passes the id recorded at login. The result is null when enterRoom has not run or
            // when leaveRoom or release has cleared the room.
            roomUsers = mRoom.getRoomUsers(myUserid);
        } else {
            AnyChatJournal.error("mRoom = "+mRoom+",desc = Not into the room!");
        }
        return roomUsers;
    }

    /**
     * 发送消息
     * @param msg           消息
     * @param targetUsers   目标用户的id
     */
    public void sendMsg(String msg, List<Integer> targetUsers) {
        AnyChatJournal.info("msg="+msg+" | targetUsers="+targetUsers);
        // Messages go out only through the room object. Outside a room nothing is sent and only an
        // error is logged.
        if (mRoom != null) {
            mRoom.sendMsg(msg, targetUsers);
        } else {
            AnyChatJournal.error("mRoom = "+mRoom+",desc = Not into the room!");
        }
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        AnyChatJournal.info("");
        if (mRoom != null) {
            mRoom.leaveRoom();
            // Clearing mRoom after leaving makes the enter, online-user, user-in-room, text and
            // link-close callbacks skip the room. A second leaveRoom only logs an error.
            mRoom = null;
        } else {
            AnyChatJournal.error("mRoom = "+mRoom+",desc = Not into the room!");
        }
    }


    /**
     * 退出登录，断开与AnyChat服务器的连接并释放SDK所占用的资源
     */
    public void release() {
        AnyChatJournal.info("");
        // Unlike quitAndRelease, this keeps the core SDK instance and the singleton, so sdkInit
        // can run again on the same object to reinstall listeners and rebuild the login helper.
        if (mAnyChatCoreSDK != null) {
            /**
             * 销毁传感器
             */
            if (mAnyChatCoreSDK.mSensorHelper != null) {
                mAnyChatCoreSDK.mSensorHelper.DestroySensor();
            }
            mAnyChatCoreSDK.Logout();
            removeEvent();
        } else {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
        }

        // Only the room, business transfer and signature references are cleared. The queue,
        // transfer, recorder, snapshot and video fields keep their previous objects.
        mLoginState = false;
        mRoom = null;
        if (mAnyChatBusinessTransfer != null) {
            mAnyChatBusinessTransfer = null;
        }
        if (mAnyChatSignature != null) {
            // The helper destroys its dialog before the reference is dropped, so the dialog is not
            // left to an unreachable field.
            mAnyChatSignature.destorySignatureDialog();
            mAnyChatSignature = null;
        }
        // The journal is released last so that the steps above can still write to it.
        AnyChatJournal.release();
    }


    /**
     * 退出登录，断开与AnyChat服务器的连接并释放SDK所占用的资源
     */
    public void quitAndRelease() {
        AnyChatJournal.info("");
        if (mAnyChatCoreSDK != null) {

            // Logout and removeEvent both need the core SDK, so they run before Release. The field
            // is nulled only after all three calls.
            mAnyChatCoreSDK.Logout();
            removeEvent();
            mAnyChatCoreSDK.Release();
        } else {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
        }

        mRoom = null;
        mAnyChatCoreSDK = null;
        if (mAnyChatBusinessTransfer != null) {
            mAnyChatBusinessTransfer = null;
        }
        if (mAnyChatSignature != null) {
            mAnyChatSignature.destorySignatureDialog();
            mAnyChatSignature = null;
        }
        AnyChatJournal.release();
        // Clearing the singleton means the next getInstance runs the constructor again and
        // initializes a fresh core SDK. This object should not be reused, because its core SDK
        // field is now null.
        main = null;
    }


    /**
     *
     * 获得麦克风集合
     */
    public List<AnyChatMicrophone> getMicrophones() {

        AnyChatJournal.info("");
       // Delegates straight to AnyChatMicrophone. No login or room is needed.
       return AnyChatMicrophone.getMicrophones();

    }

    /**
     *
     * 获得摄像头集合
     * @param context   Context
     */
    public  List<AnyChatCamera> getCameras(Context context) {
        AnyChatJournal.info("context = "+context);
        // Each video entry point stores the AnyChatVideo singleton in mVideo and sets up its
        // sensor with the given context. The video call callback and cancelRemoteVideoStream
        // depend on mVideo being set.
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getCameras();
    }

    /**
     * 设置视频参数
     * @param videoOpt AnyChatVideoOpt
     */
    public void setVideoOpt(AnyChatVideoOpt videoOpt) {
        // The options must be non-null, because they are formatted for the log before being
        // applied.
        AnyChatJournal.info(videoOpt.toStrVideoOpt());
        AnyChatVideo.getInstance().setVideoOpt(videoOpt);
    }

    /**
     * 获取视频参数
     * @return 视频参数 AnyChatVideoOpt
     */
    public AnyChatVideoOpt getVideoOpt() {
        AnyChatJournal.info("");
        return  AnyChatVideo.getInstance().getVideoOpt();
    }

    /**
     *
     * 订阅远端音频流
     * @param remoteUserId  其userid
     * @return int  音频索引，用户释放
     */
    public int getRemoteAudioStream(int remoteUserId) {
        // Returns -1 once quitAndRelease has cleared the core SDK. Otherwise it returns the core
        // SDK's own result.
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return -1;
        }
        AnyChatJournal.info("remoteUserId="+remoteUserId);
        // The second argument is 1 here and 0 in cancelRemoteAudioStream. Both calls use the same
        // user id to open and close that user's audio.
        return mAnyChatCoreSDK.UserSpeakControl(remoteUserId, 1);
    }

    /**
     *
     * 订阅远端音频流
     * @param remoteUserId  其userid
     * @return int  音频流索引
     */
    public int getRemoteAudioStreamEx(int remoteUserId,int streamindex) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return -1;
        }
        AnyChatJournal.info("remoteUserId="+remoteUserId);
        // The Ex form also selects a stream index. Its two trailing arguments are fixed at 0 and
        // an empty string, both here and in cancelRemoteAudioStreamEx.
        return mAnyChatCoreSDK.UserSpeakControlEx(remoteUserId, 1,streamindex,0,"");
    }

    /**
     *
     * 取消远端音频流的订阅浏览
     * @param remoteUserId  其userid
     * @return int  音频流索引
     */
    public int cancelRemoteAudioStream(int remoteUserId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return -1;
        }
        AnyChatJournal.info("remoteUserId = "+remoteUserId);
        return mAnyChatCoreSDK.UserSpeakControl(remoteUserId, 0);
    }

    /**
     *
     * 取消远端音频流的订阅浏览
     * @param remoteUserId  其userid
     * @return int  音频流索引
     */
    public int cancelRemoteAudioStreamEx(int remoteUserId,int streamindex) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return -1;
        }
        AnyChatJournal.info("remoteUserId = "+remoteUserId);
        return mAnyChatCoreSDK.UserSpeakControlEx(remoteUserId, 0,streamindex,0,"");
    }

    /**
     * 订阅远端视频流
     * @param context       Context
     * @param remoteUserId  其userid
     * @param remoteLayout  远端视频的图层
     * @return  int 视频索引
     */
    public int getRemoteVideoStream(Context context, int remoteUserId, ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = "+context+",remoteUserId = "+remoteUserId+",remoteLayout = "+remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        Log.e(TAG, "getRemoteVideoStream111:" );
        return mVideo.getRemoteVideoStream(remoteUserId, remoteLayout,isShowOnTop);
    }

    /**
     * 订阅远端视频流
     * @param context       Context
     * @param remoteUserId  其userid
     * @param remoteLayout  远端视频的图层
     * @return  int 视频索引
     */
    public int getRemoteVideoStreamEx(Context context, int remoteUserId,int streamindex, ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = "+context+",remoteUserId = "+remoteUserId+",remoteLayout = "+remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        // The extra arguments of getRemoteVideoStreamEx are fixed at 0 and an empty string, which
        // matches cancelRemoteVideoStreamEx.
        return mVideo.getRemoteVideoStreamEx(remoteUserId,streamindex,0,"", remoteLayout,isShowOnTop);
    }

    /**
     * 重新订阅远端视频流
     * @param context       Context
     * @param remoteUserId  其userid
     * @param remoteLayout  远端视频的图层
     * @return  int 视频索引
     */
    public int getRemoteVideoStreamRestart(Context context, int remoteUserId,  ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = "+context+",remoteUserId = "+remoteUserId+",remoteLayout = "+remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        Log.e(TAG, "getRemoteVideoStreamRestart: 2222" );
        // Calls the same AnyChatVideo method with the same arguments as getRemoteVideoStream. The
        // only difference is the log line above it.
        return mVideo.getRemoteVideoStream(remoteUserId, remoteLayout,isShowOnTop);
    }

    /**
     * 重新订阅远端视频流
     * @param context       Context
     * @param remoteUserId  其userid
     * @param remoteLayout  远端视频的图层
     * @return  int 视频索引
     */
    public int getRemoteVideoStreamRestartEx(Context context, int remoteUserId, int streamindex, ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = "+context+",remoteUserId = "+remoteUserId+",remoteLayout = "+remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamEx(remoteUserId,streamindex,0,"", remoteLayout,isShowOnTop);
    }

    /**
     * 关闭远端视频流
     * @param remoteUserId  其userid
     */
    public void cancelRemoteVideoStream(int remoteUserId ,int index) {
        AnyChatJournal.info(",remoteUserId = "+remoteUserId+",index = "+index);
        // mVideo is set by any earlier video method, such as getCameras, a stream or call method,
        // or registerVideoCallEvent. If none of them has run, nothing is cancelled and only an
        // error is logged.
        if (mVideo != null) {
            mVideo.cancelRemoteVideoStream(remoteUserId,index);
        } else {
            AnyChatJournal.error("mVideo = "+mVideo);
        }
    }

    /**
     * 关闭远端视频流
     * @param remoteUserId  其userid
     */
    public void cancelRemoteVideoStreamEx(int remoteUserId ,int streamindex,int index) {
        AnyChatJournal.info(",remoteUserId = "+remoteUserId+",streamindex = "+streamindex);
        if (mVideo != null) {
            mVideo.cancelRemoteVideoStreamEx(remoteUserId,streamindex, 0,"",index);
        } else {
            AnyChatJournal.error("mVideo = "+mVideo);
        }
    }

    /**
     *
     * 开始录制客户在服务中的对话信息，用于事后质量检查等，云平台需自行提供相应支持
     * @param recordOpt 录像id
     * @return          初始化是否成功
     * @throws JSONException
     */
    public int startRecord(AnyChatRecordOpt recordOpt, com.soltetra.anychat.record.AnyChatRecordEvent recordEvent) throws JSONException {
        AnyChatJournal.info("recordOpt = "+recordOpt.toString());
        // A new AnyChatRecord replaces any previous one, so record callbacks from the core SDK
        // reach only the latest recorder.
        recordUtils = new AnyChatRecord(recordOpt, recordEvent);
        tagFlag = recordOpt.isTagFlag();
        // The flag is stored and pushed to AnyChatAI before recording starts, so AI events handled
        // during this recording see it.
        AnyChatAI.getInstance().setTagFlag(tagFlag);
        return recordUtils.startRecord();
    }

    /**
     *
     * 开始录制客户在服务中的对话信息，用于事后质量检查等，需自行提供相应支持
     * @param recordOpt     录像id
     * @param notifyEvent   录像监听
     * @return              初始化是否成功
     * @throws JSONException
     */
    public int startRecord(AnyChatRecordOpt recordOpt,AnyChatRecordNotifyEvent notifyEvent, com.soltetra.anychat.record.AnyChatRecordEvent recordEvent) throws JSONException {
        AnyChatJournal.info("recordOpt = "+recordOpt.toString());
        // The recorder is built before the mode check. A local-mode request therefore returns -2
        // but still leaves this new AnyChatRecord in recordUtils, while the notify listener and
        // tag flag stay unchanged.
        recordUtils = new AnyChatRecord(recordOpt, recordEvent);
        if(recordOpt.getMode()==AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE){
            return -2;
        }
        // Stored only for non-local modes. The core event handler passes type 13 events to it as
        // an AnyChatResult together with the parsed JSON.
        mAnyChatRecordNotifyEvent = notifyEvent;
        tagFlag = recordOpt.isTagFlag();
        AnyChatAI.getInstance().setTagFlag(tagFlag);
        return recordUtils.startRecord();
    }

    /**
     *
     * 停止录像
     * @return 是否成功
     */
    public int completeRecord() {
        AnyChatJournal.info("completeRecord");
        // Returns -2 when no startRecord call has created a recorder. insertFileDuringRecord uses
        // the same value for that case.
        if (recordUtils != null) {
            return recordUtils.completeRecord();
        } else {
            AnyChatJournal.error("recordUtils = "+recordUtils);
        }
        return -2;
    }

    /**
     * 在录制过程中插入其它文件
     * @param recordindex 录制ID
     * @param fileName    插入文件名称
     * @return 是否成功
     */
    public int insertFileDuringRecord(int recordindex, String fileName) {
        AnyChatJournal.info("insertFileDuringRecord：recordindex = "+recordindex+",fileName = "+ fileName);
        if (recordUtils != null) {
            return recordUtils.insertFileDuringRecord(recordindex, fileName);
        } else {
            AnyChatJournal.error("recordUtils = "+recordUtils);
        }
        return -2;
    }

    /**
     * 截屏
     * @param snapshotEntity     后续Entity
     * @param snapshotEvent      截屏监听
     * @return                   int
     */

    public int takeSnapShot(AnyChatSnapshotOpt snapshotEntity, AnyChatSnapshotEvent snapshotEvent) {
        AnyChatJournal.info("snapshotEntity = "+snapshotEntity);
        // A new snapshot helper is created per call, but the snapshot callback reads the field. A
        // result that arrives after a newer takeSnapShot call is therefore delivered to the newer
        // helper.
        snapshot = new AnyChatSnapshot();
        return snapshot.takeSnapShot(snapshotEntity, snapshotEvent);
    }

    /**
     *
     * 发起文件传输
     * @param userId        目标userId
     * @param localPath     文件本地路径
     * @param intervalTime  调用回调事件的时间间隔(毫秒为单位)
     * @param e             回调事件
     * @return              传输任务对象
     */
    public AnyChatTask createFileTransferTask(int userId, String localPath, int intervalTime,
                                              AnyChatFileTransferEvent e) {
        // transfer exists only after initFileOpt. Until then every file method logs an error and
        // returns null or does nothing.
        if (transfer == null) {
            AnyChatJournal.error("transfer = "+transfer);
            return null;
        }
        AnyChatJournal.info("userId = "+userId+",localPath = "+localPath+",intervalTime = "+intervalTime+",FileTransferDone"+e);
        AnyChatTransferTask transferTask = transfer.createFileTransferTask(userId, localPath, intervalTime, e);
        return transferTask;
    }


    /**
     *
     * 文件上传任务(相对于服务器为上产，不是本地的上产)
     * @param localPath     本地路径
     * @param intervalTime  调用回调事件的时间间隔(毫秒为单位)
     * @param e             回调事件
     * @return              传输任务对象
     */
    public AnyChatTask createFileUploadTask(String localPath, int intervalTime, AnyChatFileUploadEvent e) {
        if (transfer == null) {
            AnyChatJournal.error("transfer = "+transfer);
            return null;
        }
        AnyChatJournal.info("localPath = "+localPath+",FileUploadDone = "+e);
        // This overload fills the file name and category with empty strings. The next overload
        // lets the caller supply them.
        AnyChatUploadTask uploadTask = transfer.createFileUploadTask(localPath, intervalTime, "", "", e);
        return uploadTask;
    }

    /**
     * 文件上传任务(相对于服务器为上产，不是本地的上产)
     * @param localPath     本地路径
     * @param intervalTime  调用回调事件的时间间隔(毫秒为单位)
     * @param filename      文件名
     * @param category      文件描述
     * @param e             回调事件
     * @return              传输任务对象
     */
    public AnyChatTask createFileUploadTask(String localPath, int intervalTime, String filename, String category, AnyChatFileUploadEvent e) {
        if (transfer == null) {
            AnyChatJournal.error("transfer = "+transfer);
            return null;
        }
        AnyChatJournal.info("localPath = "+localPath+",FileUploadDone = "+e);
        AnyChatUploadTask uploadTask = transfer.createFileUploadTask(localPath, intervalTime, filename, category, e);
        return uploadTask;
    }

    /**
     * 创建服务器文件下载任务
     * @param savepath         包括文件名在内的下载保存路径
     * @param fileid           文件ID
     * @param fileurl          文件URL
     * @param filemd5          文件md5
     * @param filetype         文件类型
     * @param intervalTime     调用回调事件的时间间隔(毫秒为单位)
     * @param e                回调事件
     * @return                 传输任务对象
     */
    public AnyChatTask createFileDownloadTask(String savepath, String fileid, String fileurl, String filemd5,
                                              int filetype,int intervalTime, AnyChatTaskStatusChangedEvent e) {

        if (transfer == null) {
            AnyChatJournal.error("transfer = "+transfer);
            return null;
        }

        AnyChatJournal.info("savepath = "+savepath+",fileid = "+fileid+",fileurl = "+ fileurl+",filemd5"+filemd5+",filetype"+filetype+",intervalTime"+intervalTime+",TaskStatusChanged" + e);
        AnyChatDownloadTask downloadTask = transfer.createFileDownloadTask(savepath, fileid,fileurl,filemd5, filetype, intervalTime, e);
        return downloadTask;
    }

    /**
     *
     * 注册是否打开摄像头事件
     * @param event {@link OpenCameraEvent}
     */
    public void registerOpenCameraEvent(OpenCameraEvent event) {
        // Listeners here are notified by the core event handler whenever a type 10 event carries a
        // status field.
        mOpenCameraEventBox.add(event);
    }

    /**
     *
     * 取消注册是否打开摄像头事件
     */
    public void unregisterOpenCameraEvent(OpenCameraEvent event) {
        mOpenCameraEventBox.remove(event);
    }


    /**
     *
     * 注册文件接收事件
     * @param fileReceived      文件接收事件
     */
    public void registerFileReceivedEvent(AnyChatFileReceivedEvent fileReceived) {
        // Registration is delegated to the transfer object, so it needs initFileOpt to have run
        // first.
        if (transfer == null) {
            AnyChatJournal.error("transfer = "+transfer);
            return;
        }
        AnyChatJournal.info("fileReceived = "+fileReceived);
        transfer.registerFileReceivedEvent(fileReceived);
    }

    /**
     *
     * 解除注册文件接收事件
     * @param fileReceived
     */
    public void unregisterFileReceivedEvent(AnyChatFileReceivedEvent fileReceived) {
        if (transfer == null) {
            AnyChatJournal.error("transfer = "+transfer);
            return;
        }
        AnyChatJournal.info("fileReceived = "+fileReceived);
        transfer.unRegisterFileReceivedEvent(fileReceived);
    }

    /**
     * 传输缓冲区
     * @param msg                      字符串
     * @param targetUsers              接收者（为空传递给所有人）
     * @param time                     唯一标识
     * @param e                        监听事件
     * @return 是否有效
     */
    public int transBuffer(String msg, List<Integer> targetUsers, int time, AnyChatTransBufferReceivedEvent e) {
        // The AnyChatTransBuffer singleton is stored again on each call. The method returns -1
        // only if getInstance yields null; otherwise it returns the status from TransBuffer.
        transbuffer = AnyChatTransBuffer.getInstance();
        if (transbuffer == null) {
            AnyChatJournal.error("transbuffer = "+transbuffer);
            return -1;
        }
        AnyChatJournal.info("msg = "+msg+",targetUsers = "+targetUsers);
        int status = transbuffer.TransBuffer(msg, targetUsers,time, e);
        return status;
    }
    /**
     * 传输缓冲区
     * @param msg                      字符串
     * @param targetUsers              接收者（为空传递给所有人）
     * @param time                     唯一标识
     * @param e                        监听事件
     * @return 是否有效
     */
    public int transBufferEx(String msg, List<Integer> targetUsers, int time, AnyChatTransBufferReceivedEvent e) {
        transbuffer = AnyChatTransBuffer.getInstance();
        if (transbuffer == null) {
            AnyChatJournal.error("transbuffer = "+transbuffer);
            return -1;
        }
        AnyChatJournal.info("msg = "+msg+",targetUsers = "+targetUsers);
        // Sends through TransBufferEx. Data sent this way arrives through OnAnyChatTransBufferEx
        // in registerEvent.
        int status = transbuffer.TransBufferEx(msg, targetUsers, time, e);
        return status;
    }

    /**
     *
     * 注册缓冲数据事件
     * @param receiveBuffer         <{@link AnyChatReceiveBufferEvent}>
     */
    public void registerTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer) {
        AnyChatJournal.info("receiveBuffer = "+receiveBuffer);
        // Goes straight to the singleton, so registration works without initFileOpt or a login.
        AnyChatTransBuffer.getInstance().registerTransBufferEvent(receiveBuffer);
    }

    /**
     *
     * 解除注册缓冲数据事件
     * @param receiveBuffer         <{@link AnyChatReceiveBufferEvent}>
     */
    public void unregisterTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer) {
        AnyChatJournal.info("receiveBuffer = "+receiveBuffer);
        AnyChatTransBuffer.getInstance().unRegisterTransBufferEvent(receiveBuffer);
    }

    /**
     * 设置接口调用的超时时间
     * @param timeout               超时时间（毫秒）
     */
    public void setBusinessTransferTimeout(int timeout) {
        // Each business transfer method stores the singleton in mAnyChatBusinessTransfer, which is
        // the field type 100 core events are forwarded to. One of these methods has to run, again
        // after each release, before such events can reach it.
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        mAnyChatBusinessTransfer.setTimeout(timeout);
    }

    /**
     * 异步调用接口
     * @param json                    json串
     * @param callback                回调
     */
    public void asyncTransfer(String json, BusinessTransferCallBack callback) {
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        mAnyChatBusinessTransfer.asyncTransfer(json, callback);
    }

    /**
     * 同步调用接口
     * @param json                同步json串
     * @return 数据流
     */
    public String syncTransfer(String json) {
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        return mAnyChatBusinessTransfer.syncTransfer(json);
    }

    /**
     * 取消任务
     */
    public void cancelBusinessRequest() {
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        mAnyChatBusinessTransfer.cancelBusinessRequest();
    }

    /**
     * 展示电子手写签名dialog
     * @param activity        activity
     * @param imagePath       保存的最终路径
     * @param listener        装饰Dialog的布局对象
     */
    public AlertDialog showSignatureDialog(Activity activity, String imagePath, AnyChatSignature.SignatureListener listener) {
        // Keeping the instance in mAnyChatSignature lets release and quitAndRelease destroy the
        // dialog later.
        mAnyChatSignature = AnyChatSignature.getInstance();
        return mAnyChatSignature.showSignatureDialog(activity, imagePath, listener);
    }

    /**
     * 展示电子手写签名dialog
     * @param activity        activity
     * @param imagePath       保存的最终路径
     * @param positionX       dialog显示的x位置
     * @param positionY       dialog显示的y位置
     * @param listener        装饰Dialog的布局对象
     */
    public AlertDialog showSignatureDialog(Activity activity, String imagePath, int positionX, int positionY,
                                           AnyChatSignature.SignatureListener listener) {
        mAnyChatSignature = AnyChatSignature.getInstance();
        return mAnyChatSignature.showSignatureDialog(activity, imagePath, positionX, positionY, listener);
    }

    /**
     * 销毁电子签名dialog
     */
    public void destorySignatureDialog() {
        mAnyChatSignature = AnyChatSignature.getInstance();
        mAnyChatSignature.destorySignatureDialog();
    }


    /**
     *
     * userUserid发起视频请求
     * @param userId      目标用户Id
     * @return            是否成功
     */
    public int requestVideoCall(int userId, String szUserStr) {
        AnyChatJournal.info("userId = "+userId);

        mVideo = AnyChatVideo.getInstance();
        // Each call-control method stores the video singleton in mVideo so the video call callback
        // can forward results. The single-argument overloads pass an empty user string or none at
        // all.
        return mVideo.requestVideoCall(userId, szUserStr);
    }
    public int requestVideoCall(int userId) {
        AnyChatJournal.info("userId = "+userId);

        mVideo = AnyChatVideo.getInstance();
        return mVideo.requestVideoCall(userId, "");
    }
    /**
     * 接受视频会话请求
     * @param userId 目标用户id
     * @return 是否成功
     */
    public int acceptVideoCall(int userId) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.acceptVideoCall(userId);
    }
    public int acceptVideoCall(int userId,String szUserStr) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.acceptVideoCall(userId,szUserStr);
    }
    /**
     * 拒绝视频会话请求
     * @param userId 目标用户id
     * @return 是否成功
     */
    public int rejectVideoCall(int userId) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.rejectVideoCall(userId);
    }
    public int rejectVideoCall(int userId,String szUserStr) {
        AnyChatJournal.info("userId = "+userId+"  szUserStr= "+szUserStr);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.rejectVideoCall(userId,szUserStr);
    }
    /**
     * 挂断视频通话
     * @param userId 目标用户id
     * @return 是否成功
     */
    public int hungupVideoCall(int userId) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.hungupVideoCall(userId);
    }
    public int hungupVideoCall(int userId,String szUserStr) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.hungupVideoCall(userId, szUserStr);
    }
    /**
     * 取消视频请求
     * @param userId 目标用户id
     * @return 是否成功
     */
    public int cancelVideoCall(int userId) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.cancelVideoCall(userId);
    }
    public int cancelVideoCall(int userId,String szUserStr) {
        AnyChatJournal.info("userId = "+userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.cancelVideoCall(userId,szUserStr);
    }



    /**
     *
     * 获取区域
     * @param onSyncAreasEvent     获取区域回调
     */
    public void getAreas(AnyChatSyncAreasEvent onSyncAreasEvent) {
        AnyChatJournal.info("");
        // queue is set only by initQueueOpt. Every queue operation logs an error and does nothing
        // until then.
        if (queue != null) {
            queue.getAreas(onSyncAreasEvent);
        } else {
            AnyChatJournal.error("queue="+queue);
        }
    }

    /**
     *
     * 进入区域
     * @param areaId               区域id
     * @param onEnterAreaEvent     进入区域回调
     */
    public void enterArea(String areaId, AnyChatEnterAreaEvent onEnterAreaEvent) {
        AnyChatJournal.info("areaId="+areaId+"，onenterAreaDone="+onEnterAreaEvent);
        if (queue != null) {
            queue.enterArea(areaId, onEnterAreaEvent);
        } else {
            AnyChatJournal.error("queue="+queue);
        }
    }

    /**
     *
     * 进入服务队列
     * @param queueId              服务队列id
     * @param onEnterQueueEvent    进入服务队列回调
     */
    public void enterQueue(String queueId, AnyChatEnterQueueEvent onEnterQueueEvent) {
        AnyChatJournal.info("queueId="+queueId+"，onEnterQueueEvent="+onEnterQueueEvent);
        if (queue != null) {
            queue.enterQueue(queueId, onEnterQueueEvent);
        } else {
            AnyChatJournal.error("queue="+queue);
        }
    }

    /**
     *
     * 取消排队
     * @param onCancelQueuingEvent     取消排队数据
     */
    public void cancelQueuing(AnyChatCancelQueuingEvent onCancelQueuingEvent) {
        AnyChatJournal.info("onCancelQueuing="+onCancelQueuingEvent);
        if (queue != null) {
            queue.cancelQueuing(onCancelQueuingEvent);
        } else {
            AnyChatJournal.error("queue="+queue);
        }
    }

    /**
     *
     * 离开区域
     * @param onLeaveAreaEvent         离开区域回调
     */
    public void leaveArea(AnyChatLeaveAreaEvent onLeaveAreaEvent) {
        AnyChatJournal.info("onLeaveAreaDone="+onLeaveAreaEvent);
        if (queue != null) {
            queue.leaveArea(onLeaveAreaEvent);
        } else {
            AnyChatJournal.error("queue="+queue);
        }
    }

    /**
     *
     * 坐席状态控制，包括示忙、示闲、强制挂断等操作
     * @param ctrlCode                 控制类型
     * @param onServiceCtrlEvent       控制结果
     */
    public void agentServiceCtrl(AnyChatQueueOpt.AnyChatAgentServiceCtrlCode ctrlCode, AnyChatServiceCtrlEvent onServiceCtrlEvent) {
        AnyChatJournal.info("ctrlCode="+ctrlCode+"，onServiceCtrl="+onServiceCtrlEvent);
        if (queue != null) {
            queue.agentServiceCtrl(ctrlCode, onServiceCtrlEvent);
        } else {
            AnyChatJournal.error("queue="+queue);
        }
    }

    /**
     * 获取坐席状态
     * @return 坐席状态{@link JSONObject}
     */
    public JSONObject getAgentStatus() {
        if (queue != null) {
            // Returns null without a queue. The count getters below return 0 in that case, which
            // is the same value a real empty reading gives.
            return queue.getAgentStatus();
        }
        return  null;
    }

    /**
     * 获取坐席数
     */
    public int getAgentCount() {
        if (queue != null) {
            return queue.getAgentCount();
        }
        return 0;
    }


    /**
     * 获取当前空闲坐席数
     */
    public int getIdleAgentCount() {
        if (queue != null) {
            return queue.getIdleAgentCount();
        }
        return 0;
    }

    /**
     * 获取区域内的坐席总数
     * @param areaId 区域id
     * @return 区域内的坐席总数
     */
    public String getAgentCountArea(int areaId) {
        // Returns null rather than a count string when no queue exists.
        if (queue != null) {
            return queue.getAgentCountArea(areaId);
        }
        return null;
    }

    /**
     * 获取队列内人数
     *
     * @return 队列内人数
     */
    public int getQueueLength(String queueId) {
        if (queue != null) {
            return queue.getQueueLength(queueId);
        }
        return 0;
    }

    /**
     * 获取当前用户在排队队列中已等待的时长
     *
     * @return 等待时长
     */
    public int getQueueTime(String queueId) {
        if (queue != null) {
            return queue.getQueueTime(queueId);
        }
        return 0;
    }

    /**
     * 获取当前排队队列中用户的排队顺序
     *
     * @return 排队顺序
     */
    public int getQueuePos(String queueId) {
        if (queue != null) {
            return queue.getQueuePos(queueId);
        }
        return 0;
    }

    /**
     * 获取区域内的排队队列总人数
     *
     * @return 排队队列总人数
     */
    public int getAreaQueueUserCount(String areaId) {
        if (queue != null) {
            return queue.getAreaQueueUserCount(areaId);
        }
        return 0;
    }

    /**
     * 获取坐席数与空闲坐席数
     */
    public JSONObject getAgentCount(String areaId) {
        // Without a queue the object stays empty. With one, it holds both counts, for example
        // {"agentCount":4,"idleAgentCount":1}.
        JSONObject jsonObject = new JSONObject();
        int agentCount = -1;
        if (queue != null) {
            agentCount = queue.getAgentCount();
            jsonObject.put("agentCount", agentCount);
            int idleAgentCount = queue.getIdleAgentCount();
            jsonObject.put("idleAgentCount", idleAgentCount);
        }
        return jsonObject;
    }

    /**
     * 注册房间数据回调
     *
     * @param roomEvent          房间数据回调
     */
    public  void registerRoomEvent(AnyChatRoomEvent roomEvent) {
        AnyChatJournal.info("roomEvent="+roomEvent);
        // Goes through the room singleton, so listeners can be registered before enterRoom.
        AnyChatRoom.getInstance().registerRoomEvent(roomEvent);
    }

    /**
     * 取消房间数据回调
     *
     * @param roomEvent          房间数据回调
     */
    public void unregisterRoomEvent(AnyChatRoomEvent roomEvent) {
        AnyChatJournal.info("roomEvent="+roomEvent);
        AnyChatRoom.getInstance().unregisterRoomEvent(roomEvent);
    }


    /**
     * 注册视频数据回调
     * @param videoCallEvent
     */
    public void registerVideoCallEvent(com.soltetra.anychat.video.AnyChatVideoCallEvent videoCallEvent) {
        AnyChatJournal.info("videoCallEvent="+videoCallEvent);
        // Stores the video singleton as well, which lets call events be routed from then on.
        mVideo = AnyChatVideo.getInstance();
        mVideo.registerVideoCallEvent(videoCallEvent);
    }

    /**
     * 取消视频数据回调
     * @param videoCallEvent
     */
    public void unregisterVideoCallEvent(com.soltetra.anychat.video.AnyChatVideoCallEvent videoCallEvent) {
        AnyChatJournal.info("videoCallEvent = "+videoCallEvent);
        mVideo = AnyChatVideo.getInstance();
        mVideo.unregisterVideoCallEvent(videoCallEvent);
    }

    /**
     * 注册链路关闭事件
     *
     * @param linkCloseEvent          链路关闭回调
     */
    public void registerLinkCloseEvent(AnyChatLinkCloseEvent linkCloseEvent) {
        AnyChatJournal.info("linkCloseEvent = "+linkCloseEvent);
        if (mLinkCloseEventBox != null) {
            // Link-close listeners are called from OnAnyChatLinkCloseMessage with the error code
            // and its text from AnyChatErrorMsg.
            mLinkCloseEventBox.add(linkCloseEvent);
        } else {
            AnyChatJournal.error("mLinkCloseEventBox = "+mLinkCloseEventBox);
        }
    }

    /**
     * 取消链路关闭事件
     *
     * @param linkCloseEvent          链路关闭回调
     */
    public void unregisterLinkCloseEvent(AnyChatLinkCloseEvent linkCloseEvent) {
        AnyChatJournal.info("linkCloseEvent = "+linkCloseEvent);
        if (mLinkCloseEventBox != null) {
            mLinkCloseEventBox.remove(linkCloseEvent);
        } else {
            AnyChatJournal.error("mLinkCloseEventBox = "+mLinkCloseEventBox);
        }
    }

    /**
     * 注册会话维持事件
     *
     * @param sessionKeepEvent          会话维持回调
     */
    public void registerSessionKeepEvent(AnyChatSessionKeepEvent sessionKeepEvent) {
        AnyChatJournal.info("sessionKeepEvent = "+sessionKeepEvent);
        if (mSessionKeepEventBox != null) {
            // Session-keep listeners are called for type 1243 core events that carry a non-empty
            // wParam.
            mSessionKeepEventBox.add(sessionKeepEvent);
        } else {
            AnyChatJournal.error("mSessionKeepEventBox = "+mSessionKeepEventBox);
        }
    }

    /**
     * 取消会话维持事件
     *
     * @param sessionKeepEvent          会话维持回调
     */
    public void unregisterSessionKeepEvent(AnyChatSessionKeepEvent sessionKeepEvent) {
        AnyChatJournal.info("sessionKeepEvent = "+sessionKeepEvent);
        if (mSessionKeepEventBox != null) {
            mSessionKeepEventBox.remove(sessionKeepEvent);
        } else {
            AnyChatJournal.error("mSessionKeepEventBox = "+mSessionKeepEventBox);
        }
    }

    /**
     *
     * 取消注册数据回调
     * @param queueChangeEvent    数据回调
     */
    public void unregisterQueueChangeEvent(AnyChatQueueChangeEvent queueChangeEvent) {
        AnyChatJournal.info("queueChangeEvent = "+queueChangeEvent);
        AnyChatQueue.getInstance().unregisterQueueChangeEvent(queueChangeEvent);
    }

    /**
     *
     * 注册数据回调
     * @param queueChangeEvent    数据回调
     */
    public void registerQueueChangeEvent(AnyChatQueueChangeEvent queueChangeEvent) {
        AnyChatJournal.info("queueChangeEvent = "+queueChangeEvent);
        // Uses the queue singleton rather than the queue field, so registration works before
        // initQueueOpt.
        AnyChatQueue.getInstance().registerQueueChangeEvent(queueChangeEvent);
    }


    /**
     * 设置排队初始信息
     *
     * @param queueOpt 排队参数
     */
    public  void initQueueOpt(AnyChatQueueOpt queueOpt) {
        if (queueOpt == null) {
            AnyChatJournal.error("queueOpt = "+queueOpt);
            return;
        }
        AnyChatJournal.info(queueOpt.toStrQueueOpt());
        // The queue is bound to myUserid at this moment, so this call belongs after the login
        // callback; before login the id is still 0. A repeated call replaces the queue field with
        // whatever initQueueOpt returns.
        queue = AnyChatQueue.getInstance().initQueueOpt(queueOpt, myUserid);
    }

    /**
     * 设置服务录像信息
     *
     * @param recordOpt recordOpt
     */
    public void initRecordOpt(AnyChatRecordOpt recordOpt) {
        if (recordOpt == null) {
            AnyChatJournal.error("recordOpt = "+recordOpt);
            return;
        }
        AnyChatJournal.info("recordOpt = "+recordOpt);
        // Only stored. A null argument keeps the previous options.
        this.recordOpt = recordOpt;
    }

    /**
     * 设置文件传输信息
     *
     * @param fileOpt 初始文件传输信息
     */
    public void initFileOpt(AnyChatFileOpt fileOpt) {
        if (fileOpt == null) {
            AnyChatJournal.error("fileOpt = "+fileOpt);
            return;
        }
        AnyChatJournal.info("fileOpt = "+fileOpt);
        // Each call builds a new AnyChatTransfer that replaces the previous one. The new object
        // also receives type 12 core events and link-close notices.
        transfer = new AnyChatTransfer(fileOpt);
    }

    /**
     * 设置sdkOption
     *
     * @param sdkOpt sdkOpt
     */
    public void initSDKOption(AnyChatSDKOption sdkOpt) {
        if (sdkOpt == null) {
            AnyChatJournal.error("sdkOpt = "+sdkOpt);
            return;
        }
        AnyChatJournal.info("sdkOpt = "+sdkOpt);
        this.sdkOpt = sdkOpt;
    }

    /**
     * 设置音频参数
     *
     * @param audioOpt audioOpt
     */
    public void setAudioOpt(AnyChatAudioOpt audioOpt) {
        if (audioOpt == null) {
            AnyChatJournal.error("audioOpt = "+audioOpt);
            return;
        }
        AnyChatJournal.info("audioOpt = "+audioOpt);
        // The microphone is configured before the options are cached, so getAudioOpt returns what
        // was applied. A null argument changes neither.
        AnyChatMicrophone.getMicrophone().setMicrophoneOpt(audioOpt);
        this.audioOpt = audioOpt;
    }

    /**
     * 获取音频参数
     *
     * @return audioOpt
     */
    public AnyChatAudioOpt getAudioOpt() {
        AnyChatJournal.info("");
        // null until setAudioOpt has received non-null options.
        return audioOpt;
    }

    /**
     * 获取用户信息
     *
     * @param userId 远端用户Id
     * @return userName
     */
    public JSONObject getUserInfo(int userId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return null;
        }
        AnyChatJournal.info("userId = "+userId);
        JSONObject json = new JSONObject();
        // The first lookup of an id asks the core SDK and caches the name, and later lookups
        // return the cached value. For example, querying user 7 twice calls GetUserName once, so a
        // later rename is not reflected here.
        if (name.containsKey(userId)) {
            json.put("userName", name.get(userId));
        } else {
            json.put("userName", mAnyChatCoreSDK.GetUserName(userId));
            name.put(userId, json.getString("userName"));
        }
        return json;
    }

    /**
     * 获取用户信息
     *
     * @param userId 远端用户Id
     * @return name
     */
    public String getUserName(int userId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return null;
        }
        AnyChatJournal.info("userId = "+userId);
        // Always asks the core SDK and neither reads nor fills the cache used by getUserInfo.
        return mAnyChatCoreSDK.GetUserName(userId);
    }


    /**
     *
     * 获取版本信息
     */
    public String getVersionInfo() {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return null;
        }
        AnyChatJournal.info("");
        // With main version 8, sub version 3 and build time T, the result is " V8.3  Build time:
        // T", with a leading space.
        return " V" + mAnyChatCoreSDK.GetSDKMainVersion() + "."
                + mAnyChatCoreSDK.GetSDKSubVersion() + "  " + "Build time: "
                + mAnyChatCoreSDK.GetSDKBuildTime();
    }

    /**
     * 获取指定用户的网络信息
     *
     * @param remoteUserId 远端用户Id
     * @param type         0 上下行，其它 下行
     * @return {@link JSONObject}
     * "state", int,
     * "bitRateUp", String,
     * "bitRateDown", String
     */
    public JSONObject getNetWorkStatusWithUserId(int remoteUserId, int type) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return null;
        }
        float up;
        float down;
        // Type 0 adds two state values per user, while other types take only the second one. Each
        // raw value is divided by 1000f, so raw readings of 32000 and 8000 give 32.0 + 8.0 = 40.0,
        // stored as the string "40.0". The up side always queries -1 and the down side queries the
        // given user.
        if (type == 0) {
            up = mAnyChatCoreSDK.QueryUserStateInt(-1, 9) / 1000f
                    + mAnyChatCoreSDK.QueryUserStateInt(-1, 10) / 1000f;
            down = mAnyChatCoreSDK.QueryUserStateInt(remoteUserId, 9) / 1000f
                    + mAnyChatCoreSDK.QueryUserStateInt(remoteUserId, 10) / 1000f;
        } else {
            up = mAnyChatCoreSDK.QueryUserStateInt(-1, 10) / 1000f;
            down = mAnyChatCoreSDK.QueryUserStateInt(remoteUserId, 10) / 1000f;
        }
        // state is read for -1 whatever remoteUserId is.
        int state = mAnyChatCoreSDK.QueryUserStateInt(-1, 12);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bitRateUp", String.valueOf(up));
        jsonObject.put("bitRateDown", String.valueOf(down));
        jsonObject.put("state", state);
        return jsonObject;
    }

    /**
     * 获取当前网络状态
     * -1 失败
     *
     * @param userId
     * @return 网络状态
     */
    public int getNetworkStatusByUserId(int userId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return -1;
        }
        // Same state query as the state field in getNetWorkStatusWithUserId, but for the given
        // user. Returns -1 when the core SDK is gone.
        return mAnyChatCoreSDK.QueryUserStateInt(userId, 12);
    }

    /**
     *
     * 获取用户的IP地址
     * @param userid       目标用户id
     * @return             目标用户的IP地址
     */
    public String getUserIpAddress(int userid) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return null;
        }
        return mAnyChatCoreSDK.GetUserIPAddr(userid);
    }


    /**
     * 开启屏幕共享
     */
    public void openScreenShare(String json, Activity activity) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return;
        }
        // Passes 1 together with the json options and the activity to start sharing.
        // closeScreenShare passes 0 without json.
        mAnyChatCoreSDK.UserScreenCameraControl(1, json, activity);
    }

    /**
     * 关闭屏幕共享
     */
    public void closeScreenShare(Activity activity) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = "+mAnyChatCoreSDK);
            return;
        }
        mAnyChatCoreSDK.UserScreenCameraControl(0, activity);
    }

    /**
     * 设置CoreSDKEvent
     * @param anyChatWhiteBoardCoreEvent
     */
    public void setWhiteBoardCoreEvent(DoodleView.AnyChatWhiteBoardCoreEvent anyChatWhiteBoardCoreEvent){
        // Only one whiteboard listener is kept, so a second call replaces the first. It receives
        // type 32 events whose cmd is whiteboardcmd.
        this.anyChatWhiteBoardCoreEvent = anyChatWhiteBoardCoreEvent;
    }
    public void removeWhiteBoardCoreEvent(){
        if(anyChatWhiteBoardCoreEvent!=null){
            anyChatWhiteBoardCoreEvent = null;
        }
    }

    /**
     * 设置CoreSDKEvent
     * @param anyChatMeetingEvent
     */
    public void setAnyChatMeetingEvent(AnyChatMeetingEvent anyChatMeetingEvent){
        // Receives type 32 events whose cmd is meetingcmd and every type 2 event, one listener at
        // a time.
        this.anyChatMeetingEvent = anyChatMeetingEvent;
    }
    public void removeAnyChatMeetingEvent(){
        if(anyChatMeetingEvent!=null){
            anyChatMeetingEvent = null;
        }
    }

    /**
     * 设置OnAnyChatHandleDetachableServiceEvent
     * @param anyChatHandleDetachableService
     */
    public void setAnyChatHandleDetachableService(AnyChatHandleDetachableService anyChatHandleDetachableService){
        // Receives every type 104 event through handleDetachableServiceData.
        this.anyChatHandleDetachableService = anyChatHandleDetachableService;
    }
    public void removeAnyChatHandleDetachableService(){
        if(anyChatHandleDetachableService!=null){
            anyChatHandleDetachableService = null;
        }
    }

    /**
     * 设置媒体播放监听回调
     * @param anyChatMediaPlayerEvent
     */
    public void setMediaPlayByPptStream(AnyChatMediaPlayer.AnyChatMediaPlayerEvent anyChatMediaPlayerEvent){
        // Receives the parsed playevent value of type 30 core events.
        this.anyChatMediaPlayerEvent = anyChatMediaPlayerEvent;
    }

    /**
     * 透传权限请求结果
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean onRequestResult(int requestCode,int resultCode,Intent data){
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return false;
        }
        // Returns false once quitAndRelease has cleared the core SDK. Otherwise the core SDK's own
        // answer is returned.
        return mAnyChatCoreSDK.onRequestResult(requestCode,resultCode,data);
    }

    /**
     * 注册接听
     */
    private void registerEvent() {
        AnyChatJournal.info("");
        // Each listener below is a thin router: it checks the helper field for its kind of event
        // and forwards, so events arriving while that field is null are dropped.
        mAnyChatBaseEvent = new AnyChatBaseEvent() {
            @Override
            public void OnAnyChatConnectMessage(boolean bSuccess) {

                // Connect results go only to the login helper created in sdkInit.
                if (mLogin != null) {
                    mLogin.OnAnyChatConnectMessage(bSuccess);
                    AnyChatJournal.debug("===Success=" + bSuccess);
                }
            }

            @Override
            public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
                // Without a login helper, the id and login state are not updated either.
                if (mLogin != null) {

                    // The id and state are updated before forwarding, so code run from mLogin's
                    // callback already sees them. A non-zero error code marks the user as not
                    // logged in but still records the reported id.
                    myUserid = dwUserId;
                    if (dwErrorCode == 0) {
                        mLoginState = true;
                    } else {
                        mLoginState = false;
                    }
                    mLogin.OnAnyChatLoginMessage(dwUserId, dwErrorCode);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode);
                }
            }

            @Override
            public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
                // Room notifications reach mRoom only between enterRoom and leaveRoom or release.
                if (mRoom != null) {
                    mRoom.OnAnyChatEnterRoomMessage(dwRoomId, dwErrorCode);
                    AnyChatJournal.debug("===dwRoomId=" + dwRoomId + "  dwErrorCode=" + dwErrorCode);
                }
            }

            @Override
            public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
                if (mRoom != null) {
                    mRoom.OnAnyChatOnlineUserMessage(dwUserNum, dwRoomId);
                    AnyChatJournal.debug("===dwUserNum=" + dwUserNum + "  dwRoomId=" + dwRoomId);
                }
            }

            @Override
            public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
                if (mRoom != null) {
                    mRoom.OnAnyChatUserAtRoomMessage(dwUserId, bEnter);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  bEnter=" + bEnter);
                }
            }

            @Override
            public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
                // A closed link is fanned out in a fixed order: the room, then each link-close
                // listener with the error text, then the queue, then the transfer. Listeners are
                // called even when no room or queue exists.
                if (mRoom != null) {
                    mRoom.OnAnyChatLinkCloseMessage(dwErrorCode);
                }
                for (AnyChatLinkCloseEvent onLinkCloseEvent : mLinkCloseEventBox) {
                    onLinkCloseEvent.onLinkCloseStatus(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
                }
                if (queue != null) {
                    queue.OnAnyChatLinkCloseMessage(dwErrorCode);
                }
                if (transfer != null) {
                    transfer.OnAnyChatLinkCloseMessage(dwErrorCode);
                }
            }
        };
        mAnyChatCoreSDKEvent = new AnyChatCoreSDKEvent() {
            @Override
            public void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr) {
            Log.i("DIZYQIU","业务：："+szJsonStr);
            // A value such as "3" is parsed and passed to the media player listener as 3. An empty
            // value ends the handler. Without a playevent key, or once it is handled, control
            // reaches the chain below, which has no branch for 30.
            if (dwEventType == 30) { //媒体播放事件
                    try {
                        JSONObject jsonObject = new JSONObject(szJsonStr);
                        if(jsonObject.has("playevent")){
                            String playEvent = jsonObject.optString("playevent");
                            if(!TextUtils.isEmpty(playEvent)) {
                                if (anyChatMediaPlayerEvent != null) {
                                    anyChatMediaPlayerEvent.onPlayStatus(Integer.valueOf(playEvent));
                                }
                            }else{
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each branch below returns once handled, and types without a branch are ignored.
                // JSON errors and any other exception inside the chain are caught and printed, so
                // nothing propagates back into the core SDK.
                try {
                    if (dwEventType == 100) { //业务透传
                        mAnyChatBusinessTransfer.OnAnyChatCoreSDKEvent(dwEventType, szJsonStr);
                        return;
                    } else if (dwEventType == 12) { //文件传输
                        if (transfer != null) {
                            transfer.OnAnyChatTransFile(szJsonStr);
                        }
                        return;
                    } else if (dwEventType == 102) { //AI事件
                        // The tag flag is sent again before each AI event, so AnyChatAI sees the
                        // value from the latest startRecord.
                        AnyChatAI.getInstance().setTagFlag(tagFlag);
                          AnyChatAI.getInstance().onAIEvent(szJsonStr);
                        return;
                    } else if (dwEventType == 10) { //打开摄像头
                        // Each status is delivered to every registered OpenCameraEvent. A payload
                        // without status notifies nobody.
                        JSONObject json = new JSONObject(szJsonStr);
                        if (json.has("status")) {
                            int status = json.getInt("status");
                            for (OpenCameraEvent event : mOpenCameraEventBox) {
                                event.status(status);
                            }
                        }
                        return;
                    } else if (dwEventType == 13) { //录像事件
                        if (mAnyChatRecordNotifyEvent != null) {
                            // errorcode defaults to 0 when the payload lacks it, so such an event
                            // is reported with code 0.
                            int errorcode = 0;
                            JSONObject json = new JSONObject(szJsonStr);
                            if (json.has("errorcode")) {
                                errorcode = json.getInt("errorcode");
                            }
                            mAnyChatRecordNotifyEvent.onRecordStatusDone(new AnyChatResult(errorcode), json);
                        }
                        return;
                    }else if (dwEventType == 32) {
                        JSONObject jsonObject = new JSONObject(szJsonStr);
                        // The cmd field picks the receiver: whiteboardcmd goes to the whiteboard
                        // listener and meetingcmd to the meeting listener. getString throws when
                        // cmd is absent, and the outer catch then drops the event.
                        if(anyChatWhiteBoardCoreEvent != null && "whiteboardcmd".equals(jsonObject.getString("cmd"))) {
                            anyChatWhiteBoardCoreEvent.OnAnyChatCoreSDKEvent(dwEventType, szJsonStr);
                            Log.i("DIZYQIU","白板："+szJsonStr);
                        }   //白板
                        if(anyChatMeetingEvent != null && "meetingcmd".equals(jsonObject.getString("cmd"))){
                            anyChatMeetingEvent.OnAnyChatCoreSDKEvent(dwEventType, szJsonStr);
                            Log.i("DIZYQIU","视频会议："+szJsonStr);
                        }   //会议
                        return;
                    } else if (dwEventType == 104) {
                        if(anyChatHandleDetachableService!=null){
                            anyChatHandleDetachableService.handleDetachableServiceData(dwEventType,szJsonStr);
                        }
                        return;
                    } else if (dwEventType == 1243) { //会话维持
                        JSONObject jsonObject = new JSONObject(szJsonStr);

                        // wParam is the status text and lParam the error code. For
                        // {"wParam":"1","lParam":"0"}, each listener gets AnyChatResult(0, "1").
                        // An empty wParam ends the handler, and a missing or non-numeric lParam
                        // makes Integer.valueOf throw, which the outer catch absorbs.
                        if (jsonObject.has("wParam")) {
                            String sessionKeepStatus = jsonObject.optString("wParam");
                            String errorCode = jsonObject.optString("lParam");
                            if (TextUtils.isEmpty(sessionKeepStatus)) {
                                return;
                            }
                            for (AnyChatSessionKeepEvent onSessionKeepEvent : mSessionKeepEventBox) {
                                onSessionKeepEvent.onSessionKeep(new AnyChatResult(Integer.valueOf(errorCode), sessionKeepStatus));
                            }
                        }
                    } else if(dwEventType == 2){
                        // Type 2 events go only to the meeting listener, with no check on their
                        // content.
                        if(anyChatMeetingEvent != null){
                            anyChatMeetingEvent.OnAnyChatCoreSDKEvent(dwEventType, szJsonStr);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };


        mAnyChatDataEncDecEvent = new AnyChatDataEncDecEvent() {
            @Override
            public int OnAnyChatDataEncDec(int userid, int flags, byte[] lpBuf, int dwLen, AnyChatOutParam outParam) {

                // Returns 0 for every buffer and leaves lpBuf and outParam untouched.
                return 0;
            }
        };
        mAnyChatObjectEvent = new AnyChatObjectEvent() {
            @Override
            public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1,
                                             int dwParam2, int dwParam3, int dwParam4, String strParam) {
                Log.e("CMD",dwEventType+"=dwEventType--OnAnyChatObjectEvent--dwObjectType="+dwObjectType);
                // Object events are routed only to the queue. Before initQueueOpt they are dropped
                // after the log line.
                if (queue != null) {
                    queue.OnAnyChatObjectEvent(dwObjectType, dwObjectId, dwEventType, dwParam1, dwParam2, dwParam3, dwParam4, strParam);
                    AnyChatJournal.debug("===dwObjectType=" + dwObjectType + "  dwObjectId=" + dwObjectId + "  dwEventType=" + dwEventType);
                }
            }
        };
        // The private chat, state change and user info listeners have empty bodies, so these
        // notifications are accepted and ignored.
        mAnyChatPrivateChatEvent = new AnyChatPrivateChatEvent() {
            @Override
            public void OnAnyChatPrivateRequestMessage(int dwUserId, int dwRequestId) {

            }

            @Override
            public void OnAnyChatPrivateEchoMessage(int dwUserId, int dwErrorCode) {

            }

            @Override
            public void OnAnyChatPrivateExitMessage(int dwUserId, int dwErrorCode) {

            }
        };
        mAnyChatRecordEvent = new AnyChatRecordEvent() {


            @Override
            public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr) {
                // Record results reach only the latest recorder created by startRecord.
                if (recordUtils != null) {
                    recordUtils.OnAnyChatRecordEvent(dwUserId, dwErrorCode, lpFileName, dwElapse, dwFlags, dwParam, lpUserStr);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  lpFileName=" + lpFileName + "  dwElapse=" + dwElapse + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam + "  lpUserStr=" + lpUserStr);
                }

            }

            @Override
            public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr) {
                // Snapshot results reach only the latest helper created by takeSnapShot.
                if (snapshot != null) {
                    snapshot.OnAnyChatSnapshotEvent(dwUserId, dwErrorCode, lpFileName, dwFlags, dwParam, lpUserStr);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  lpFileName=" + lpFileName + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam + "  lpUserStr=" + lpUserStr);
                }
            }
        };
        mAnyChatStateChgEvent = new AnyChatStateChgEvent() {
            @Override
            public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic) {

            }

            @Override
            public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {

            }

            @Override
            public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat) {

            }

            @Override
            public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {

            }

            @Override
            public void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState) {

            }
        };
        mAnyChatTextMsgEvent = new AnyChatTextMsgEvent() {
            @Override
            public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
                // Text messages are delivered only while inside a room.
                if (mRoom != null) {
                    mRoom.OnAnyChatTextMessage(dwFromUserid, dwToUserid, bSecret, message);
                    AnyChatJournal.debug("===dwFromUserid=" + dwFromUserid + "  dwToUserid=" + dwToUserid + "  bSecret=" + bSecret + "  message=" + message);
                }
            }
        };
        mAnyChatTransDataEvent = new AnyChatTransDataEvent() {
            @Override
            public void OnAnyChatTransFile(int dwUserid, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {


            }

            @Override
            public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {

                // The platform type compared here sends buffers to a dedicated handler, and every
                // other type uses OnAnyChatTransBuffer. The last argument is false for buffers
                // arriving through this callback.
                if (mPlatformType == PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN) {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBufferForPingan(dwUserid, lpBuf, dwLen, false);
                }else {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBuffer(dwUserid, lpBuf, dwLen, false);
                }

                // The debug line decodes lpBuf with the platform default charset, for logging
                // only.
                AnyChatJournal.debug("===dwUserid=" + dwUserid + "  lpBuf=" + new String(lpBuf) + "  dwLen=" + dwLen);
            }

            // 专用于接收EX接口传递的数据的回调
            @Override
            public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wparam, int lparam, int taskid) {

                // Ex buffers use the same routing, but the general handler gets true as its last
                // argument here. The dedicated handler gets false in both callbacks.
                if (mPlatformType == PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN) {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBufferForPingan(dwUserid, lpBuf, dwLen, false);
                }else {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBuffer(dwUserid, lpBuf, dwLen, true);
                }
            }

            @Override
            public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {

            }
        };
        mAnyChatUserInfoEvent = new AnyChatUserInfoEvent() {
            @Override
            public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {

            }

            @Override
            public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {

            }
        };
        mAnyChatVideoCallEvent = new AnyChatVideoCallEvent() {
            @Override
            public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
                Log.e("pingan", "OnAnyChatVideoCallEvent===dwEventType=" + dwEventType + "  dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam);
                // Call events reach AnyChatVideo only after some video method has stored it in
                // mVideo. Earlier events are logged and dropped.
                if (mVideo != null) {
                    mVideo.OnAnyChatVideoCallEvent(dwEventType, dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                    AnyChatJournal.debug("===dwEventType=" + dwEventType + "  dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam);
                }
            }
        };
        // 设置接收回调
        mAnyChatCoreSDK.SetBaseEvent(mAnyChatBaseEvent);
        // Each set call hands one listener to the core SDK. removeEvent later passes the same
        // eleven objects back, so these fields must still hold them at that point.
        mAnyChatCoreSDK.SetCoreSDKEvent(mAnyChatCoreSDKEvent);
        mAnyChatCoreSDK.SetDataEncDecEvent(mAnyChatDataEncDecEvent);
        mAnyChatCoreSDK.SetObjectEvent(mAnyChatObjectEvent);
        mAnyChatCoreSDK.SetPrivateChatEvent(mAnyChatPrivateChatEvent);
        mAnyChatCoreSDK.SetRecordSnapShotEvent(mAnyChatRecordEvent);
        mAnyChatCoreSDK.SetStateChgEvent(mAnyChatStateChgEvent);
        mAnyChatCoreSDK.SetTextMessageEvent(mAnyChatTextMsgEvent);
        mAnyChatCoreSDK.SetTransDataEvent(mAnyChatTransDataEvent);
        mAnyChatCoreSDK.SetUserInfoEvent(mAnyChatUserInfoEvent);
        mAnyChatCoreSDK.SetVideoCallEvent(mAnyChatVideoCallEvent);
    }

    /**
     * 清除接听
     */
    private void removeEvent() {
        // Needs a non-null core SDK. Both callers check it first and call this right after Logout.
        mAnyChatCoreSDK.removeEvent(mAnyChatBaseEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatCoreSDKEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatDataEncDecEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatObjectEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatPrivateChatEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatRecordEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatStateChgEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatTextMsgEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatTransDataEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatUserInfoEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatVideoCallEvent);
        AnyChatJournal.info("");
    }

    /**
     * 创建机器人
     *
     * @return robot
     */
    public AnyChatAIRobot createRobot(AnyChatAIEvent event) {
        // AI robots are managed entirely by the AnyChatAI singleton; nothing here checks login
        // state or the core SDK.
        return AnyChatAI.getInstance().createRobot(event);
    }


    /**
     * 获取所有机器人
     *
     * @return List<AnyChatAIRobot>
     */
    public List<AnyChatAIRobot> getAllRobot() {
        return AnyChatAI.getInstance().getAllRobot();
    }

    /**
     * 根据机器人Id销毁机器人
     *
     * @param robotId
     */
    public void destroyRobot(String robotId) {
        // Passes the id straight to AnyChatAI, as destroyAllRobot and getAllRobot do for all
        // robots.
        AnyChatAI.getInstance().destroyRobot(robotId);
    }

    /**
     * 销毁所有机器人
     */
    public void destroyAllRobot() {
        AnyChatAI.getInstance().destroyAllRobot();
    }


}
