/*
 * Popup with three toggles for the whiteboard screen. Each click changes a local flag, drives the
 * camera, microphone or speaker through AnyChatMeetingManager, redraws the button and reports the
 * result through popupOnClick. Callers seed the state with showVideoOrAudioMenu before showing the
 * popup and later push outside changes with setVideoType, setAudioType and setAudioMenu. Each
 * channel keeps two values: videoType/audioType (0, 1 or 2) decide whether a click is blocked, and
 * isVideoOpen/isAudioOpen choose the drawable and the next toggle direction.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;

/**
 * 白板模式下的会议菜单弹窗：摄像头、麦克风、扬声器三个开关。
 * videoType / audioType：0 关闭，1 开启，2 被主持人禁止（点击只回调状态 2）；其他情况点击切换开关并回调新状态。
 */
public class SDK_Meeting_WhiteBoardMenuPopup extends PopupWindow {

    private final Context mContext;
    public View video;
    private final View microphone;
    private final View mute;
    public int videoType;
    private int audioType;
    private boolean isVideoOpen;
    private boolean isAudioOpen;
    /**
     * The speaker starts on; showVideoOrAudioMenu overwrites it.
     */
    private boolean isVoiceOpen = true;
    private popupOnClick mPopupOnClick;

    public SDK_Meeting_WhiteBoardMenuPopup(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_meeting_white_board_menu_popup, null);
        video = view.findViewById(R.id.sdk_meeting_white_board_menu_video);
        microphone = view.findViewById(R.id.sdk_meeting_white_board_menu_microphone);
        mute = view.findViewById(R.id.sdk_meeting_white_board_menu_mute);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forbidden: no camera call, no redraw and no state change; the listener only gets
                // 2.
                if (videoType == 2) {
                    callVideo(2);
                    return;
                }
                // Toggle first, then derive the type, so closed (0) becomes open (1) and the next
                // click reverses it.
                isVideoOpen = !isVideoOpen;
                videoType = isVideoOpen ? 1 : 0;
                if (isVideoOpen) {
                    AnyChatMeetingManager.getInstance().openCameraInRenderView();
                } else {
                    AnyChatMeetingManager.getInstance().closeCamera();
                }
                showVideo();
                callVideo(isVideoOpen ? 1 : 0);
            }
        });
        microphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same blocking rule as the camera: state 2 only reports and changes nothing.
                if (audioType == 2) {
                    if (mPopupOnClick != null) {
                        mPopupOnClick.audioOnClick(2);
                    }
                    return;
                }
                isAudioOpen = !isAudioOpen;
                audioType = isAudioOpen ? 1 : 0;
                if (isAudioOpen) {
                    AnyChatMeetingManager.getInstance().openMicrophone();
                } else {
                    AnyChatMeetingManager.getInstance().closeMicrophone();
                }
                setAudioMenu(isAudioOpen);
                if (mPopupOnClick != null) {
                    mPopupOnClick.audioOnClick(isAudioOpen ? 1 : 0);
                }
            }
        });
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVoiceOpen = !isVoiceOpen;
                // The SDK takes a mute flag, the inverse of the speaker-open flag.
                AnyChatMeetingManager.getInstance().setAudioMute(!isVoiceOpen);
                showVoice();
                if (mPopupOnClick != null) {
                    mPopupOnClick.muteOnClick(isVoiceOpen);
                }
            }
        });
    }

    private void callVideo(int state) {
        if (mPopupOnClick != null) {
            mPopupOnClick.videoOnClick(state);
        }
    }

    /**
     * @param type         0 音频会议（无摄像头开关），1 视频会议与直播
     * @param cameraState  摄像头状态 0 关闭 1 开启 2 禁止
     * @param audioState   麦克风状态 0 关闭 1 开启 2 禁止
     * @param isVoiceOpen  扬声器是否开启
     */
    public void showVideoOrAudioMenu(int type, int cameraState, int audioState, boolean isVoiceOpen) {
        video.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        microphone.setVisibility(View.VISIBLE);
        // With cameraState 2 the open flag is false, so the closed icon shows while clicks stay
        // blocked.
        isVideoOpen = cameraState == 1;
        videoType = cameraState;
        audioType = audioState;
        this.isVoiceOpen = isVoiceOpen;
        showVideo();
        // Only state 1 draws the open microphone; 0 and 2 both draw it closed.
        setAudioMenu(audioState == 1);
        showVoice();
    }

    /**
     * 隐藏摄像头和麦克风开关，只留扬声器（直播的观众）
     */
    public void hideVideoAndVoice() {
        // The speaker button stays visible; a later showVideoOrAudioMenu shows the microphone
        // again, and the camera too unless type is 0.
        video.setVisibility(View.GONE);
        microphone.setVisibility(View.GONE);
    }

    /**
     * 麦克风开关显示为开启或关闭
     */
    public void setAudioMenu(boolean isOpen) {
        // Updates only the icon and the open flag; audioType, which decides whether clicks are
        // blocked, is unchanged.
        isAudioOpen = isOpen;
        microphone.setBackground(ContextCompat.getDrawable(mContext,
                isOpen ? R.drawable.sdk_meeting_microphone_open : R.drawable.sdk_meeting_microphone_close));
    }

    /**
     * Does not redraw; pair it with setAudioMenu to change the icon.
     */
    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
        // For 2 the previous open flag is kept; for any value the icon only changes on the next
        // unblocked click or on showVideoOrAudioMenu.
        if (videoType != 2) {
            isVideoOpen = videoType == 1;
        }
    }

    private void showVideo() {
        video.setBackground(ContextCompat.getDrawable(mContext,
                isVideoOpen ? R.drawable.sdk_meeting_white_board_video_open : R.drawable.sdk_meeting_white_board_video_close));
    }

    private void showVoice() {
        mute.setBackground(ContextCompat.getDrawable(mContext,
                isVoiceOpen ? R.drawable.sdk_meeting_menu_mute : R.drawable.sdk_meeting_menu_mute_close));
    }

    public void dissPopup() {
        // Dismisses only while showing, so calling this on a hidden popup does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnClick(popupOnClick onClick) {
        mPopupOnClick = onClick;
    }

    public interface popupOnClick {
        /**
         * @param state 1 开启，0 关闭，2 被禁止
         */
        void videoOnClick(int state);

        void audioOnClick(int state);

        void muteOnClick(boolean state);

        void chatOnClick(boolean state);
    }
}
