/*
 * Process-wide entry point for video calls. It writes and reads local encoding options on the
 * shared AnyChatCoreSDK, lists capture devices as AnyChatCamera objects, binds remote users' video
 * to SurfaceViews, and sends call-control commands. Call state changes arrive through
 * OnAnyChatVideoCallEvent, which turns each event into a JSONObject and hands it to every
 * registered AnyChatVideoCallEvent listener. The Context stored by initSensor is the one later
 * used to build cameras and surface views, so initSensor is expected before those calls. Each
 * call-control method returns 0 when the SDK accepts the command and -2 for any SDK error.
 */
package com.soltetra.anychat.video;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 视频通话功能管理类
 */
@SuppressWarnings("unused")
public class AnyChatVideo {

    private AnyChatCoreSDK mAnyChatCoreSDK;
    /**
     * Set only in initSensor. getCameras and the remote-stream methods pass it to new cameras and
     * views, so it stays null until initSensor succeeds.
     */
    private Context mContext;

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile AnyChatVideo mInstance;
    //定义观察者容器
    private CopyOnWriteArraySet<AnyChatVideoCallEvent> mVideoCallEventBox;


    /**
     * 单例模式
     *
     * @return
     */
    public static AnyChatVideo getInstance() {
        // The first check, made without the lock, skips locking once the instance exists. The
        // second check, inside the lock, stops two threads that both saw null from each creating
        // an instance.
        if (mInstance == null) {
            synchronized (AnyChatVideo.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatVideo();
                }
            }
        }
        return mInstance;
    }

    private AnyChatVideo() {
        // A copy-on-write set ignores duplicate registrations and lets OnAnyChatVideoCallEvent
        // iterate over a snapshot. Listeners can therefore register or unregister during dispatch
        // without a ConcurrentModificationException.
        mVideoCallEventBox = new CopyOnWriteArraySet<>();
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
    }

    /**
     * 初始化sensor
     *
     * @param context 上下文
     */
    public void initSensor(Context context) {
        // A null context is logged, and both the stored context and the sensor are left untouched.
        if (context == null) {
            AnyChatJournal.error("context = " + context);
            return;
        }
        mContext = context;

        // The sensor helper receives the application context, while the context passed in is kept
        // as it is for building views.
        if (context != null)
            mAnyChatCoreSDK.mSensorHelper.InitSensor(context.getApplicationContext());
    }

    /**
     * 设置视频通话属性
     *
     * @param videoOpt 视频通话属性（若不需要修改调用AnyChatVideoOpt()初始化）
     */
    public void setVideoOpt(AnyChatVideoOpt videoOpt) {
        // Exactly one of quality (option 31) or bit rate (option 30) is written, and a bitRate of
        // 0 selects quality. Example: the defaults have bitRate 150000, so option 30 is set to
        // 150000 and the quality value 3 is not sent.
        if (videoOpt.bitRate == 0) {
            //设置本地视频编码的质量
            mAnyChatCoreSDK.SetSDKOptionInt(31,
                    videoOpt.quality.quality);
        } else {
            //设置视频码率，单位：B
            mAnyChatCoreSDK.SetSDKOptionInt(30,
                    videoOpt.bitRate);
        }
        //设置本地视频编码的帧率
        mAnyChatCoreSDK.SetSDKOptionInt( 33,videoOpt.fps);
        // The same fps value is written to both option 33 and option 32.
        mAnyChatCoreSDK.SetSDKOptionInt(32, videoOpt.fps);
        //设置本地视频采集分辨率
        mAnyChatCoreSDK.SetSDKOptionInt( 38, videoOpt.width);
        mAnyChatCoreSDK.SetSDKOptionInt( 39, videoOpt.height);
        //设置本地视频编码的预处理参数
        mAnyChatCoreSDK.SetSDKOptionInt( 34, videoOpt.preset);
        mAnyChatCoreSDK.SetSDKOptionInt(92, videoOpt.overlay);
        mAnyChatCoreSDK.SetSDKOptionInt(94, videoOpt.rotateMode);
        mAnyChatCoreSDK.SetSDKOptionInt(96, videoOpt.colorDeviation);
        mAnyChatCoreSDK.SetSDKOptionInt(84, videoOpt.GPURender);
        mAnyChatCoreSDK.SetSDKOptionInt(98, videoOpt.autoRotation);
        mAnyChatCoreSDK.SetSDKOptionInt(18, videoOpt.HWCodec);

        // Option 35 is written only when mode is LOCAL (1), and then with that same value 1;
        // SERVER mode leaves option 35 as it was.
        if (videoOpt.mode.videoMode == 1) {
            mAnyChatCoreSDK.SetSDKOptionInt(35,
                    AnyChatVideoOpt.AnyChatVideoMode.BRAC_VIDEO_MODE_LOCAL.videoMode);
        }
    }

    /**
     * 获取视频通话属性
     *
     * @return 视频通话属性
     */
    public AnyChatVideoOpt getVideoOpt() {
        // A fresh object starts with the defaults, so fields with no read below keep them: mode
        // stays LOCAL and mCameraFacing stays 1.
        AnyChatVideoOpt videoOpt = new AnyChatVideoOpt();
        //获取本地视频编码的码率
        videoOpt.bitRate = mAnyChatCoreSDK.GetSDKOptionInt(30);
        //获取本地视频编码的质量
        videoOpt.quality.quality = mAnyChatCoreSDK.GetSDKOptionInt(31);
        //获取本地视频编码的帧率
        videoOpt.fps = mAnyChatCoreSDK.GetSDKOptionInt(33);
        // This read overwrites the one above, so fps ends up holding option 32.
        videoOpt.fps = mAnyChatCoreSDK.GetSDKOptionInt(32);
        //获取本地视频采集分辨率
        videoOpt.width = mAnyChatCoreSDK.GetSDKOptionInt(38);
        videoOpt.height = mAnyChatCoreSDK.GetSDKOptionInt(39);
        //获取本地视频编码的预处理参数
        videoOpt.preset = mAnyChatCoreSDK.GetSDKOptionInt(34);
        //服务器转发(0)  or  P2P(1)
        videoOpt.P2P = mAnyChatCoreSDK.GetSDKOptionInt(40);
        //是否平滑处理
        videoOpt.overlay = mAnyChatCoreSDK.GetSDKOptionInt(92);
        //获取视频旋转控制模式
        videoOpt.rotateMode = mAnyChatCoreSDK.GetSDKOptionInt(94);
        //获取颜色偏差修正
        videoOpt.colorDeviation = mAnyChatCoreSDK.GetSDKOptionInt(96);
        //获取GPU渲染
        videoOpt.GPURender = mAnyChatCoreSDK.GetSDKOptionInt(84);
        //获取视频自动旋转模式
        videoOpt.autoRotation = mAnyChatCoreSDK.GetSDKOptionInt(98);
        //获取编解码硬件加速是否开启
        videoOpt.HWCodec = mAnyChatCoreSDK.GetSDKOptionInt(18);
        return videoOpt;

    }

    /**
     * 注册视频通话请求相关的监听器
     *
     * @param videoCallEvent 视频通话请求、视频通话开始、视频通话异常、视频通话超时结束
     */
    public void registerVideoCallEvent(AnyChatVideoCallEvent videoCallEvent) {
        // Null listeners are logged and ignored, and adding the same listener twice keeps a single
        // entry.
        if (videoCallEvent == null) {
            AnyChatJournal.error("videoCallEvent = " + videoCallEvent);
            return;
        }

        mVideoCallEventBox.add(videoCallEvent);
    }

    /**
     * 取消注册视频通话请求相关的监听器
     *
     * @param videoCallEvent 视频通话请求、视频通话开始、视频通话异常、视频通话超时结束
     */
    public void unregisterVideoCallEvent(AnyChatVideoCallEvent videoCallEvent) {
        if (videoCallEvent == null) {
            AnyChatJournal.error("videoCallEvent = " + videoCallEvent);
            return;
        }
        // Removing a listener that was never registered has no effect.
        mVideoCallEventBox.remove(videoCallEvent);
    }

    /**
     * 获取本地视频采集设备列表
     *
     * @return 视频采集设备列表
     */
    public List<AnyChatCamera> getCameras() {
        List<AnyChatCamera> cameras = new ArrayList<>();
        // Each listed name becomes its own AnyChatCamera sharing the stored context. A null list
        // yields a single camera named "defaultCamera" instead.
        String[] videoCaptures = mAnyChatCoreSDK.EnumVideoCapture();

        if (videoCaptures != null) {
            for (String videoCapture : videoCaptures) {
                AnyChatCamera camera = new AnyChatCamera(videoCapture, mContext);
                cameras.add(camera);
            }
        } else {
            AnyChatCamera camera = new AnyChatCamera("defaultCamera", mContext);
            cameras.add(camera);
        }
        return cameras;
    }


    /**
     * 绑定视频播放控件，绘制播放远程视频
     *
     * @param remoteUserId  远程用户id
     * @param remoteLayout  布局
     * @param isShowTop     视频是否显示在顶层，使用场景是videoLayout背景设置半透明或者透明
     * @return              绑定的视频播放索引
     */
    public int getRemoteVideoStream(int remoteUserId, ViewGroup remoteLayout, boolean isShowTop) {
        // Any earlier view in the layout is removed, so one layout shows one remote stream at a
        // time.
        remoteLayout.removeAllViews();
        SurfaceView surfaceView = new SurfaceView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        // Both Z-order flags follow isShowTop, so the surface can sit above a transparent or
        // translucent layout background.
        surfaceView.setZOrderOnTop(isShowTop);
        surfaceView.setZOrderMediaOverlay(isShowTop);
        remoteLayout.addView(surfaceView);
        // The returned index identifies this binding; keep it and pass it to
        // cancelRemoteVideoStream to unbind and stop the user's video.
        int index = mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
        // The binding is pointed at the remote user before that user's video is opened.
        mAnyChatCoreSDK.mVideoHelper.SetVideoUser(index, remoteUserId);
        mAnyChatCoreSDK.UserCameraControl(remoteUserId, 1);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * 绑定视频播放控件，绘制播放远程用户指定流的视频
     * @param remoteUserId  远程用户id
     * @param streamindex 流索引
     * @param flags  控制标志
     * @param strparam  附加参数
     * @param remoteLayout  ViewGroup容器
     * @param isShowTop    视频是否显示在顶层，使用场景是videoLayout背景设置半透明或者透明
     * @return 绑定的视频播放索引
     */
    public int getRemoteVideoStreamEx(int remoteUserId, int streamindex, int flags, String strparam, ViewGroup remoteLayout, boolean isShowTop){
        // Same sequence as getRemoteVideoStream, but it binds and opens the given stream index
        // with the given flags and parameter.
        remoteLayout.removeAllViews();
        SurfaceView surfaceView = new SurfaceView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.setZOrderOnTop(isShowTop);
        surfaceView.setZOrderMediaOverlay(isShowTop);
        remoteLayout.addView(surfaceView);
        int index = mAnyChatCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
        mAnyChatCoreSDK.mVideoHelper.SetVideoUserEx(index,remoteUserId,streamindex);
        mAnyChatCoreSDK.UserCameraControlEx(remoteUserId,1,streamindex,flags,strparam);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }
    /**
     * 解除视频播放绑定，并关闭远程用户的视频
     *
     * @param remoteUserId 远程用户id
     * @param index   视频播放索引
     */
    public void cancelRemoteVideoStream(int remoteUserId, int index) {
        // Unbinds the display first, then stops the user's video; the index must come from the
        // matching getRemoteVideoStream call.
        mAnyChatCoreSDK.mVideoHelper.UnBindVideo(index);
        mAnyChatCoreSDK.UserCameraControl(remoteUserId, 0);
    }
    /**
     * 解除视频播放绑定，并关闭远程用户指定流的视频
     *
     * @param remoteUserId 远程用户id
     * @param streamindex   流索引
     * @param flags   控制标志
     * @param strparam   附加参数
     * @param index   视频播放索引
     */
    public void cancelRemoteVideoStreamEx(int remoteUserId, int streamindex, int flags, String strparam, int index) {
        // Pairs with getRemoteVideoStreamEx and should receive the same stream index, flags and
        // parameter that were used to open the stream.
        mAnyChatCoreSDK.mVideoHelper.UnBindVideo(index);
        mAnyChatCoreSDK.UserCameraControlEx(remoteUserId, 0,streamindex,flags,strparam);
    }

    /**
     * 视频通话请求
     *
     * @param userId 对方userId
     * @param remeo  备注
     * @return 0,请求发送成功
     */
    public int requestVideoCall(int userId, String remeo) {
        // Command 1 with type 0 sends the request together with the memo text.
        int nType = 0;
        int nErrCode;
        // 1: 视频通话请求
        nErrCode = mAnyChatCoreSDK.VideoCallControl(1, userId,
                nType, 0, 0, remeo);
        // Any nonzero SDK code becomes -2, so the caller never sees the specific error; on success
        // the SDK's 0 is returned.
        if (nErrCode != 0) {
            return -2;
        }

        return nErrCode;
    }

    /**
     * 通用控制--同意
     *
     * @param userId 对方userId
     * @return 0,发送通用控制同意成功
     */
    public int acceptVideoCall(int userId) {
        // Accept is command 2 with type 0. Reject and cancel send the same command 2, but with
        // types 100104 and 100101.
        int nType = 0;
        String remeo = "";
        int nErrcode;
        // 2: 视频通话请求应答
        nErrcode = mAnyChatCoreSDK.VideoCallControl(2, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 通用控制--同意
     *
     * @param userId 对方userId
     * @param remeo  备注
     * @return 0,发送通用控制同意成功
     */
    public int acceptVideoCall(int userId, String remeo) {
        // Same as acceptVideoCall(int), but forwards the caller's memo instead of an empty one.
        int nType = 0;
        int nErrcode;
        nErrcode = mAnyChatCoreSDK.VideoCallControl(2, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 通用控制--拒绝
     *
     * @param userId 对方userId
     * @return 0,发送通用控制拒绝成功
     */
    public int rejectVideoCall(int userId) {
        // Type 100104 instead of 0 is what turns reply command 2 into a rejection.
        int nType = 100104;
        String remeo = "";
        int nErrcode;
        nErrcode = mAnyChatCoreSDK.VideoCallControl(2, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 通用控制--拒绝
     *
     * @param userId 对方userId
     * @param remeo  备注
     * @return 0,发送通用控制拒绝成功
     */
    public int rejectVideoCall(int userId, String remeo) {
        int nType = 100104;
        int nErrcode;
        nErrcode = mAnyChatCoreSDK.VideoCallControl(2, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 通用控制--关闭
     *
     * @param userId 对方userId
     * @return 0,发送通用控制关闭成功
     */
    public int hungupVideoCall(int userId) {
        // Command 4 ends the call.
        int nType = 0;
        String remeo = "";
        int nErrcode;
        // 4: 视频通话结束
        nErrcode = mAnyChatCoreSDK.VideoCallControl(4, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 通用控制--关闭
     *
     * @param userId 对方userId
     * @param remeo  备注
     * @return 0,发送通用控制关闭成功
     */
    public int hungupVideoCall(int userId, String remeo) {
        int nType = 0;
        int nErrcode;
        nErrcode = mAnyChatCoreSDK.VideoCallControl(4, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 取消视频通话请求
     *
     * @param userId 对方userId
     * @return 0,发送取消成功
     */
    public int cancelVideoCall(int userId) {
        // A cancel is also sent as reply command 2 and is told apart from accept and reject only
        // by type 100101.
        int nType = 100101;
        String remeo = "";
        int nErrcode;
        nErrcode = mAnyChatCoreSDK.VideoCallControl(2, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    /**
     * 取消视频通话请求
     *
     * @param userId 对方userId
     * @param remeo  备注
     * @return 0,发送取消成功
     */
    public int cancelVideoCall(int userId, String remeo) {
        int nType = 100101;
        int nErrcode;
        nErrcode = mAnyChatCoreSDK.VideoCallControl(2, userId,
                nType, 0, 0, remeo);
        if (nErrcode != 0) {
            return -2;
        }

        return nErrcode;
    }

    // 音视频通话相关的回调，分发给所有已注册的监听器
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        //循环遍历list
        for (AnyChatVideoCallEvent videoCallEvent : mVideoCallEventBox) {
            // Two independent switches run for each listener, one on the event type and one on the
            // error code, so a single event can fire two callbacks. Example: type 4 with error
            // 100101 calls onReceiveVideoCallFinish and then onReceiveVideoCallError, while type 4
            // with error 100106 calls only onReceiveVideoCallError.
            switch (dwEventType) {
                case 1: // 视频会话请求
                    // Requests with a nonzero error code are not forwarded.
                    if (dwErrorCode == 0) {
                        // A new JSONObject is built for each listener, so listeners never share
                        // one payload object.
                        JSONObject jsonArray = new JSONObject();
                        jsonArray.put("userId", dwUserId);
                        jsonArray.put("userStr", userStr);
                        AnyChatJournal.info("onReceiveVideoCallRequest=" + jsonArray);
                        videoCallEvent.onReceiveVideoCallRequest(jsonArray);
                    }
                    break;
                // Reply events produce no callback in this switch, though their error code can
                // still reach the error switch below.
                case 2: // 视频会话请求应答
                    break;
                case 3: // 视频通话开始
                    if (dwErrorCode == 0) {
                        JSONObject jsonArray = new JSONObject();
                        jsonArray.put("userId", dwUserId);
                        // roomId is stored as a string built from dwParam.
                        jsonArray.put("roomId", "" + dwParam);

                        String callid = "";
                        // userStr is added before parsing, so it stays in the payload even if
                        // parsing fails. callid stays empty when userStr is empty, is not JSON, or
                        // has no callid key.
                        if (userStr != null && !"".equals(userStr)) {
                            try {
                                jsonArray.put("userStr", userStr);
                                //解析唯一码callid
                                JSONObject jsonObject = new JSONObject(userStr);
                                if (jsonObject.has("callid")) {
                                    callid = jsonObject.getString("callid");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        jsonArray.put("callid", callid);
                        videoCallEvent.onReceiveVideoCallStart(jsonArray);
                        AnyChatJournal.info("onReceiveVideoCallStart=" + jsonArray);
                    }
                    break;
                case 4: // 视频通话结束（或请求失败）
                    // Every end event except error 100106 reaches onReceiveVideoCallFinish,
                    // including those with a zero error code.
                    if (dwErrorCode != 100106) {
                        JSONObject jsonArray = new JSONObject();
                        jsonArray.put("userId", dwUserId);
                        jsonArray.put("errorCode", dwErrorCode);//错误码
                        jsonArray.put("errorMsg", AnyChatErrorMsg.getErrorMsg(dwErrorCode));//错误消息
                        if (userStr != null && !"".equals(userStr)) {
                            jsonArray.put("userStr", userStr);
                        }

                        videoCallEvent.onReceiveVideoCallFinish(jsonArray);
                        AnyChatJournal.info("onReceiveVideoCallFinish=" + jsonArray);
                    }
                    break;
            }
            //错误类型
            switch (dwErrorCode) {
                // Errors 100101 to 100106 are reported through onReceiveVideoCallError whatever
                // the event type, and other codes produce no error callback.
                case 100101:
                case 100102:
                case 100103:
                case 100104:
                case 100105:
                case 100106:
                    // 记录会话结束的原因
                    JSONObject jsonArray = new JSONObject();
                    jsonArray.put("userId", dwUserId);
                    jsonArray.put("errorCode", dwErrorCode);
                    jsonArray.put("errorMsg", AnyChatErrorMsg.getErrorMsg(dwErrorCode));
                    if (userStr != null && !"".equals(userStr)) {
                        jsonArray.put("userStr", userStr);
                    }

                    videoCallEvent.onReceiveVideoCallError(jsonArray);
                    AnyChatJournal.info("onReceiveVideoCallError=" + jsonArray);
                    break;
            }

        }
    }
}
