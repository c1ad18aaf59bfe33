/*
 * Wraps the AnyChat SDK as a lazily created singleton that drives the local camera and microphone,
 * local recording, and the display of remote users' video, screen-share and audio streams in a
 * meeting. The first camera and microphone the SDK reports are fetched on first use and cached in
 * fields, so later open, close and switch calls act on the same devices. When a remote video or
 * screen stream is bound into a layout, the SDK returns an index that is kept per user id in one
 * of two maps. The cancel methods read that index back, using -1 when none was stored. The release
 * method clears the singleton and frees the cached devices, so a following getInstance builds a
 * new, empty manager.
 */
package com.soltetra.anychat.anychatMeeting;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingRecordCallBack;
import com.soltetra.anychat.anychatMeeting.utlis.AnyChatMeetingTool;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.microphone.AnyChatMicrophone;
import com.soltetra.anychat.record.AnyChatRecordEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.AnyChatRecordStreamOpt;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyChatMeetingVideoAndAudioManager {

    /**
     * Marked volatile so that the double-checked locking in getInstance cannot let another thread
     * see a reference to an object whose construction has not finished.
     */
    private static volatile AnyChatMeetingVideoAndAudioManager mInstance;

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both passed the outer check from each
     * creating a manager.
     */
    public static AnyChatMeetingVideoAndAudioManager getInstance(){
        if(mInstance == null){
            synchronized (AnyChatMeetingVideoAndAudioManager.class){
                if(mInstance == null){
                    mInstance = new AnyChatMeetingVideoAndAudioManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 摄像头管理
     */
    private AnyChatCamera mCamera;
    /**
     * 麦克风管理
     */
    private AnyChatMicrophone mMicrophone;


    /**
     * 打开摄像头
     */
    public void openCameraInRenderView(Context context,LinearLayout localVideoContainer,boolean layoutTop) {
        // The camera is chosen only once, as index 0 of the SDK's list. Later calls reuse it
        // whatever context is passed, and an empty list makes get(0) throw.
        if (mCamera == null) {
            final List<AnyChatCamera> cameras = AnyChatSDK.getInstance().getCameras(context);
            mCamera = cameras.get(0);
        }
        // The camera is bound to the container before the texture view opens. layoutTop is passed
        // through unchanged to prepare.
        mCamera.prepare(localVideoContainer, layoutTop);
        mCamera.openTextureView();
        Log.e(TAG, "openCameraInRenderView: ===打开摄像头");
    }
    private String TAG = "MeetingActivity";

    /**
     * 打开摄像头
     */
    public void openCameraInRenderView() {
        if (mCamera != null) {
            Log.e(TAG, "openCamera: ===打开摄像头");
            mCamera.openTextureView();
        }
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        // Does nothing if no camera has been fetched yet.
        if (mCamera != null) {
            mCamera.close();
        }
    }

    /**
     * 关闭本地摄像头
     */
    public void closeCamera(Context context,LinearLayout localVideoContainer) {
        // Fetches the camera the same way the opening overload does, so the local view can be
        // closed even if the camera was never opened through this manager.
        if (mCamera == null) {
            final List<AnyChatCamera> cameras = AnyChatSDK.getInstance().getCameras(context);
            mCamera = cameras.get(0);
        }
        if (mCamera != null) {
            // 准备摄像头
            mCamera.prepare(localVideoContainer, false);
            mCamera.close();
            Log.e(TAG, "closeLocalCamera=====: ");
        }
	}

    /**
     * 打开麦克风
     */
    public void openMicrophone() {
        Log.e(TAG, "openMicrophone:=====");
        // Like the camera, the microphone is taken once as the first entry of the SDK list and
        // then reused. It is also the object that release closes.
        if (mMicrophone == null) {
            mMicrophone = AnyChatSDK.getInstance().getMicrophones().get(0);
        }
        if (mMicrophone != null) {
            mMicrophone.open();
        }
    }

    /**
     * 关闭麦克风
     */
    public void closeMicrophone() {
        // Does nothing if openMicrophone was never called.
        if (mMicrophone != null) {
            mMicrophone.close();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Acts only on a camera cached by an earlier open or close call; otherwise it does
        // nothing.
        if (mCamera != null) {
            mCamera.switchCamera();
        }
    }

    /**
     * 设置扬声器音量开关（SDK选项240）
     * @param enable 开关值
     */
    public void setSpeakVolumeEnable(int enable){
        // The value goes to the SDK as is, with no range check here.
        AnyChatCoreSDK.SetSDKOptionInt(240,enable);
    }

    private AnyChatRecordOpt recordOpt;
    /**
     * 开启录像
     */
    public void startRecord(boolean isVideoRecord,String meetingId,AnyChatMeetingRecordConfig anyChatMeetingRecordConfig,
                            final AnyChatMeetingRecordCallBack anyChatMeetingRecordCallBack) {
        // A new options object is built on every call, so no settings carry over from an earlier
        // recording.
        AnyChatRecordOpt recordOpt = new AnyChatRecordOpt();
        // A null config, a null mode, or any mode matched by none of the three branches all fall
        // back to local recording. For example, a config whose mode is AnyChatRecordModeServer
        // selects BRAC_RECORD_SERVER_MODE.
        if(anyChatMeetingRecordConfig == null || anyChatMeetingRecordConfig.getMode() == null){
            recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);  //本地录像
        }else{
            if(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal == anyChatMeetingRecordConfig.getMode()){
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);  //本地录像
            }else if(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer == anyChatMeetingRecordConfig.getMode()){
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_SERVER_MODE);  //服务器录像
            }else if(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeStream == anyChatMeetingRecordConfig.getMode()){
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_STREAM_MODE);  //流模式录像
            }else{
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);  //本地录像
            }
        }

        //录像切割模式
        recordOpt.setRecordClipMode(AnyChatRecordOpt.AnyChatRecordClipMode.BRAC_RECORD_CLIPMODE_DYNAMIC);
        //录像文件类型
        recordOpt.setFileType(AnyChatRecordOpt.AnyChatRecordFileType.BRAC_RECORD_FILE_TYPE_MP4);
        //录像文件名称：meetingId与当前时间通过“_”进行拼接
        recordOpt.setFileName(meetingId + "_" + AnyChatMeetingTool.getInstance().getCurrentFormatTime());
        // The directory is the external storage root plus a fixed subpath ending in a slash. The
        // file name set just above is stored separately from this folder path.
        String RECORD_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/AnyChat/Video/";//录像文件保存路径
        recordOpt.setLocalFilePath(RECORD_SAVE_PATH);


        // Passing false records sound only.
        if(isVideoRecord){
            recordOpt.setContent(AnyChatRecordOpt.AnyChatRecordContent.BRAC_RECORD_DEFAULT_CONTENT);  //同时录制视频和音频
        }else{
            recordOpt.setContent(AnyChatRecordOpt.AnyChatRecordContent.BRAC_RECORD_AUDIO);  //只录制音频
        }

        recordOpt.setUserID(-1);
        // The list gets exactly one entry, matching the single-view layout set next.
        List<AnyChatRecordStreamOpt> streamList = new ArrayList<>();


        recordOpt.setRecordlayout(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);//录制布局模式：单路视频码流
        AnyChatRecordStreamOpt recordEntity = new AnyChatRecordStreamOpt();
        recordEntity.setUserID(-1);//用户id,如果是本地视频则为-1
        recordEntity.setStreamindex(0);//流id
        recordEntity.setRecordindex(0);
        streamList.add(recordEntity);
        recordOpt.setStreamlist(streamList);
        // Extra parameters are set only when supplied, so a null config leaves the defaults of
        // AnyChatRecordOpt untouched.
        if(anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getRecordExParam() != null){
            recordOpt.setRecordExParam(anyChatMeetingRecordConfig.getRecordExParam());//录制控制参数
        }

        // Each text-overlay field is copied only when it is non-null or non-zero. A caller
        // therefore cannot pass 0 through: a textPosx of 0 leaves whatever default
        // AnyChatRecordOpt holds.
        if(anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getTextOpt() != null){
            if(anyChatMeetingRecordConfig.getTextOpt().getFontcolor()!= null){
                recordOpt.setFontcolor(anyChatMeetingRecordConfig.getTextOpt().getFontcolor());//字体颜色
            }
            if(anyChatMeetingRecordConfig.getTextOpt().getTextAlpha() != 0){
                recordOpt.setTextAlpha(anyChatMeetingRecordConfig.getTextOpt().getTextAlpha());//字体透明度
            }
            if(anyChatMeetingRecordConfig.getTextOpt().getTextPosx() != 0){
                recordOpt.setTextPosx(anyChatMeetingRecordConfig.getTextOpt().getTextPosx());//字体在视频x位置
            }
            if(anyChatMeetingRecordConfig.getTextOpt().getTextPosy() != 0){
                recordOpt.setTextPosy(anyChatMeetingRecordConfig.getTextOpt().getTextPosy());//字体在视频y位置
            }
            if(anyChatMeetingRecordConfig.getTextOpt().getFontsize() != 0){
                recordOpt.setFontsize(anyChatMeetingRecordConfig.getTextOpt().getFontsize());//字体大小
            }
            if(anyChatMeetingRecordConfig.getTextOpt().getText() != null){
                recordOpt.setText(anyChatMeetingRecordConfig.getTextOpt().getText());//显示文本
            }
            if(anyChatMeetingRecordConfig.getTextOpt().getFontfile() != null){
                recordOpt.setFontfile(anyChatMeetingRecordConfig.getTextOpt().getFontfile());//字体文件
            }
        }

        // The picture overlay follows the same rule, with null paths and zero alpha, position or
        // size skipped.
        if(anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getPicOpt() != null){
            if(anyChatMeetingRecordConfig.getPicOpt().getImagepath()!= null){
                recordOpt.setImagepath(anyChatMeetingRecordConfig.getPicOpt().getImagepath());//图片路径
            }
            if(anyChatMeetingRecordConfig.getPicOpt().getPicAlpha() != 0){
                recordOpt.setPicAlpha(anyChatMeetingRecordConfig.getPicOpt().getPicAlpha());//图片透明度
            }
            if(anyChatMeetingRecordConfig.getPicOpt().getPicPosx() != 0){
                recordOpt.setPicPosx(anyChatMeetingRecordConfig.getPicOpt().getPicPosx());//图片在视频x位置
            }
            if(anyChatMeetingRecordConfig.getPicOpt().getPicPosy() != 0){
                recordOpt.setPicPosy(anyChatMeetingRecordConfig.getPicOpt().getPicPosy());//图片在视频y位置
            }
            if(anyChatMeetingRecordConfig.getPicOpt().getOverlayimgwidth() != 0){
                recordOpt.setOverlayimgwidth(anyChatMeetingRecordConfig.getPicOpt().getOverlayimgwidth());//叠加图片宽度
            }
            if(anyChatMeetingRecordConfig.getPicOpt().getOverlayimgheight() != 0){
                recordOpt.setOverlayimgheight(anyChatMeetingRecordConfig.getPicOpt().getOverlayimgheight());//叠加图片高度
            }


        }

        // The listener is anonymous and not kept in any field. This method returns before
        // recording finishes, and the outcome is delivered only through onRecordDone.
        AnyChatSDK.getInstance().startRecord(recordOpt,new AnyChatRecordEvent() {
            @Override
            public void onRecordDone(AnyChatResult anyChatResult, JSONObject jo) {
                // A null result or a non-zero errCode goes to onFailure with that same object,
                // which may itself be null.
                if(anyChatResult == null || anyChatResult.errCode != 0){
                    anyChatMeetingRecordCallBack.onFailure(anyChatResult);
                    return;
                }
                // onSuccess is called only when the JSON has a non-empty filePath. If that key is
                // missing or empty, neither callback fires.
                if(jo.has("filePath")){
                    String filePath = jo.getString("filePath");
                    if (!TextUtils.isEmpty(filePath)) {
                        anyChatMeetingRecordCallBack.onSuccess(filePath);
                    }
                }

            }
        });

    }

    /**
     * No recording state is kept in this class, so this call is only forwarded to the SDK.
     */
    public void completeRecord(){
        AnyChatSDK.getInstance().completeRecord();
    }

    /**
     * 用户id与视频流索引的对应关系
     */
    private Map<Integer,Integer> userIdAndStreamIndex = new HashMap<>();
    /**
     * 用户id与屏幕共享流索引的对应关系
     */
    private Map<Integer,Integer> userIdAndScreenStreamIndex = new HashMap<>();
    /**
     * 渲染布局中开启其他人视频
     * @param context
     * @param remoteUserId
     * @param remoteVideoContainer
     * @param layoutTop
     */
    public void getVideoStream(Context context,int remoteUserId,LinearLayout remoteVideoContainer, boolean layoutTop){
        if(AnyChatSDK.getInstance()!= null){
            // The index the SDK returns is kept so that cancelVideoStream can hand it back later.
            // Binding the same user again overwrites the earlier index.
            int streamIndex = AnyChatSDK.getInstance().getRemoteVideoStream(context, remoteUserId, remoteVideoContainer, layoutTop);
            Log.e(TAG, "bindVideo: ===" + streamIndex );
            Log.e(TAG, "bindVideo:remoteUserId ===" + remoteUserId );
            userIdAndStreamIndex.put(remoteUserId,streamIndex);
        }
    }
    /**
     * 渲染布局中开启其他人视频
     * @param context
     * @param remoteUserId
     * @param remoteVideoContainer
     * @param layoutTop
     */
    public void getVideoStreamRestart(Context context,int remoteUserId,LinearLayout remoteVideoContainer, boolean layoutTop){
        if(AnyChatSDK.getInstance()!= null){
            Log.e(TAG, "getVideoStreamRestart: 444444444444444444444444444" );
            // Shares the map with getVideoStream, so whichever of the two ran last decides the
            // index that cancelVideoStream will use.
            int streamIndex = AnyChatSDK.getInstance().getRemoteVideoStreamRestart(context, remoteUserId, remoteVideoContainer, layoutTop);
            userIdAndStreamIndex.put(remoteUserId,streamIndex);
        }
    }
    /**
     * 渲染布局中开启其他人视频
     * @param context
     * @param remoteUserId
     * @param streamindex
     * @param remoteVideoContainer
     * @param layoutTop
     */
    public void getScreenStreamWithUserId(Context context,int remoteUserId,int streamindex,ViewGroup remoteVideoContainer,boolean layoutTop){
        if(AnyChatSDK.getInstance()!= null){
            // The caller's streamindex selects the remote stream, and the SDK returns a separate
            // index for the rendered view.
            int streamIndex = AnyChatSDK.getInstance().getRemoteVideoStreamEx(context, remoteUserId,streamindex, remoteVideoContainer, layoutTop);
            Log.e(TAG, "bindVideo:扩展 ===" + streamIndex );
            Log.e(TAG, "bindVideo:remoteUserId 扩展===" + remoteUserId );
            // Stores the index returned by the SDK, not the streamindex argument, in the screen
            // stream map. cancelScreenStreamWithUserId reads it back from that same map.
            userIdAndScreenStreamIndex.put(remoteUserId,streamIndex);
        }
    }
    /**
     * 渲染布局中开启其他人视频
     * @param context
     * @param remoteUserId
     * @param streamindex
     * @param remoteVideoContainer
     * @param layoutTop
     */
    public void getScreenStreamWithUserIdRestart(Context context,int remoteUserId,int streamindex,ViewGroup remoteVideoContainer,boolean layoutTop){
        if(AnyChatSDK.getInstance()!= null){
            // Overwrites any index that getScreenStreamWithUserId stored for the same user.
            int streamIndex = AnyChatSDK.getInstance().getRemoteVideoStreamRestartEx(context, remoteUserId,streamindex, remoteVideoContainer, layoutTop);
            Log.e(TAG, "bindVideo:扩展 ===" + streamIndex );
            Log.e(TAG, "bindVideo:remoteUserId 扩展===" + remoteUserId );
            userIdAndScreenStreamIndex.put(remoteUserId,streamIndex);
        }
    }
    /**
     * 渲染布局中关闭共享人视频
     * @param remoteUserId
     */
    public void cancelScreenStreamWithUserId(int remoteUserId,int streamindex){
        if(AnyChatSDK.getInstance()!= null){
            // -1 is sent when no screen index was stored for this user. The map entry is not
            // removed here, so a later cancel for the same user sends the same index again.
            int index = -1;
            if (userIdAndScreenStreamIndex.get(remoteUserId) != null) {
                index = userIdAndScreenStreamIndex.get(remoteUserId);
            }
            // The SDK receives the caller's streamindex together with the stored render index. For
            // example, user 7 bound with streamindex 1 and returned index 3 is cancelled as (7, 1,
            // 3).
            AnyChatSDK.getInstance().cancelRemoteVideoStreamEx(remoteUserId,streamindex,index);
        }
    }
    /**
     * 渲染布局中关闭其他人视频
     * @param remoteUserId
     */
    public void cancelVideoStream(int remoteUserId){
        if(AnyChatSDK.getInstance()!= null){
            // Falls back to -1 when the user's video was never bound. The entry stays in the map
            // after cancelling.
            int index = -1;
            if (userIdAndStreamIndex.get(remoteUserId) != null) {
                index = userIdAndStreamIndex.get(remoteUserId);
            }
            Log.e(TAG, "bindVideo:cancelVideoStream: " + index );
            Log.e(TAG, "bindVideo:remoteUserId: " + remoteUserId );
            AnyChatSDK.getInstance().cancelRemoteVideoStream(remoteUserId,index);
        }
    }
    /**
     * 开启其他人音频
     */
    public void getAudioStream(int remoteUserId){
        if(AnyChatSDK.getInstance()!= null){
            // Audio keeps no per-user index, so the SDK call is the only thing this method does.
            AnyChatSDK.getInstance().getRemoteAudioStream(remoteUserId);
        }
    }

    /**
     * 关闭其他人音频
     * @param remoteUserId
     */
    public void cancelAudioStream(int remoteUserId){
        if(AnyChatSDK.getInstance()!= null){
            AnyChatSDK.getInstance().cancelRemoteAudioStream(remoteUserId);
        }
    }



    /**
     * 释放单例，置空
     */
    public void anyChatMeetingVideoAndAudioManagerRelease(){
        // Clearing the static reference makes the next getInstance create a new manager with empty
        // index maps. The camera and microphone of this object are still released below.
        if(mInstance != null){
            mInstance = null;
        }
        if (mCamera != null) {
            // The camera is released through cameraRelease, not close, before the reference is
            // dropped. After that, both open overloads fetch the camera from the SDK again.
            mCamera.cameraRelease();
            mCamera = null;
        }
        // The microphone is closed before its reference is dropped.
        if (mMicrophone != null) {
            mMicrophone.close();
            mMicrophone = null;
        }
    }


}
