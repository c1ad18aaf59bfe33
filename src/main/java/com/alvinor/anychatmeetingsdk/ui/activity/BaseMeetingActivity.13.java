package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import java.util.ArrayList;
import java.util.List;

/**
 * Base meeting screen that builds the hang-up, attendee list and per-user control pop-ups. Each
 * pop-up's texts and visibility depend on the meeting type (0, 1 or 2, where 2 is the live
 * meeting) and on the local user's role. meetingInfo, meetingUserInfo and the shared
 * dialogListener must be set before any init method runs.
 */
public class BaseMeetingActivity extends AppCompatActivity
        implements View.OnClickListener, AnyChatSessionKeepEvent,
        DoodleView.FlipListener{

    private PopupWindow mPopWindow;
    /** 更多 弹出框 */
    private PopupWindow mMoreMenuPopWindow;
    /** 参会人列表 */
    private PopupWindow mAttendeePeoplePopWindow;
    /** 用户控制菜单 */
    private PopupWindow mControlUserPopWindow;
    private RelativeLayout mRlMainLayout;
    private TextView mTvAttendeePeopleTitle;
    private TextView mTvAttendeePeopleClose;
    private TextView mTvAttendeePeopleForbiddenWords;
    private ListView mLvAttendeePeopleList;
    private AttendeeListAdapter mAttendeeListAdapter;

    /**
     * Index into meetingUserInfoList of the attendee whose control menu is open. It is only valid
     * while that list keeps the same order and size.
     */
    private int mControlUserItemPosition = 0;
    private TextView mTvControlUserCamera;
    private TextView mTvInvitationToSpeak;
    private LinearLayout mLlControlUserCameraLine;
    private LinearLayout mLlInvitationToSpeakLine;
    private TextView mTvControlUserMicrophone;
    private LinearLayout mLlControlUserMicrophoneLine;
    private TextView mTvControlUserCancel;
    private TextView mTvControlUserKickOut;
    private TextView mTvControlUserAdministrators;
    private LinearLayout mLlControlUserAdministratorsLine;
    private Context mContext;
    /**
     * Backs the attendee adapter directly, so changes show after notifyDataSetChanged.
     */
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();//参会列表
    public AnyChatMeetingUserInfo meetingUserInfo;//用户信息
    private AnyChatMeetingInfo meetingInfo;
    public AnyChatMeetingManager meetingManager;
    public AnyChatMeetingConfig anyChatMeetingConfig;
    private String appId;
    /**
     * Controls only the label of the mute-all button: true shows "解除禁言", false shows "全体禁言".
     */
    private boolean isForbiddenWords = false;//是否开启了全员禁言

    /**
     * 会议挂断管理
     */
    private void initBottomSheetDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_hang_up_bottom_dialog, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setAnimationStyle(R.style.pop_animation);
        TextView mTvLeaveMeetingTitle = (TextView) view.findViewById(R.id.sdk_meeting_leave_meeting_title);
        TextView mTvLeaveMeeting = (TextView) view.findViewById(R.id.sdk_meeting_leave_meeting);
        TextView mTvFinishMeeting = (TextView) view.findViewById(R.id.sdk_meeting_finish_meeting);
        TextView mTvCancelMeeting = (TextView) view.findViewById(R.id.sdk_meeting_cancel);
        // Types outside 0..2 keep the texts from the layout.
        if (meetingInfo.getType() == 0 || meetingInfo.getType() == 1) {
            mTvLeaveMeetingTitle.setText(getResources().getString(R.string.sdk_meeting_finish_meeting_tip));
            mTvLeaveMeeting.setText(getResources().getString(R.string.sdk_meeting_leave_meeting));
            mTvFinishMeeting.setText(getResources().getString(R.string.sdk_meeting_finish_meeting));
        }else if (meetingInfo.getType() == 2){
            mTvLeaveMeetingTitle.setText(getResources().getString(R.string.sdk_live_meeting_finish_meeting_tip));
            mTvLeaveMeeting.setText(getResources().getString(R.string.sdk_live_meeting_leave_meeting));
            mTvFinishMeeting.setText(getResources().getString(R.string.sdk_live_meeting_finish_meeting));
        }
        if (mTvLeaveMeeting != null) {
            mTvLeaveMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    // Leaving only closes this screen; the meeting itself is not destroyed.
                    closeActivity();
                }
            });
        }
        if (mTvFinishMeeting != null) {
            mTvFinishMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ending the meeting destroys it first, then tells the host app through the
                    // destroy event.
                    meetingManager.destroyMeeting();
                    mPopWindow.dismiss();
                    //设置结束
                    AnyChatMeetingChangeModel model = new AnyChatMeetingChangeModel();
                    // The model's host id is filled with the meeting id, not a user id.
                    model.setHostId(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                    model.setHostName(meetingUserInfo.getUserName());
                    model.setTitle(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                    model.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
                    // Status 0 is what this model carries when the meeting has ended.
                    model.setStatus(0);
                    model.setAppId(appId);
                    // The destroy event is optional; without a registered listener the screen just
                    // closes.
                    if(AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent() != null){
                        AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(model);
                    }
                    closeActivity();
                }
            });
        }
        if (mTvCancelMeeting != null) {
            mTvCancelMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });
        }
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * 参会人员列表
     */
    private void initAttendeePeopleList() {
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_attendee_list_dialog, null);
        // Full-height panel, shown against the right edge in clickAttendeeLayout.
        mAttendeePeoplePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mAttendeePeoplePopWindow.setAnimationStyle(R.style.pop_more_menu_animation);

        mTvAttendeePeopleClose = view.findViewById(R.id.sdk_meeting_attendee_people_close);
        mTvAttendeePeopleForbiddenWords = view.findViewById(R.id.sdk_meeting_attendee_people_forbidden_words);
        //非直播会议中，非普通角色可以禁言
        if (meetingInfo.getType() != 2) {
            if (meetingUserInfo.getUserRole() == 0) {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
            }else {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.VISIBLE);
            }
        }else {
            mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
        }

        mLvAttendeePeopleList = view.findViewById(R.id.sdk_meeting_attendee_people_list);
        mTvAttendeePeopleTitle = view.findViewById(R.id.sdk_meeting_attendee_people_title);
        //设置适配器
        mAttendeeListAdapter = new AttendeeListAdapter(this, meetingUserInfoList, meetingUserInfo);
        mAttendeeListAdapter.setMeetingType(meetingInfo.getType());
        //点击更多事件回调
        mAttendeeListAdapter.setOnItemMoreListener(new AttendeeListAdapter.OnItemMoreListener() {
            @Override
            public void onItemMoreClick(int position) {
                // The position must be stored before showControlUserDialog, which reads the list
                // at this index; an index past the list end throws.
                mControlUserItemPosition = position;
                showControlUserDialog();
                // Shown 10 dp above the bottom, converted to pixels for the current screen
                // density.
                mControlUserPopWindow.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, ScreenConvertUtils.dipConvertPx(mContext, 10.0F));
            }
        });
        mLvAttendeePeopleList.setAdapter(mAttendeeListAdapter);

        // Both buttons share one listener, which tells them apart by view.
        mTvAttendeePeopleClose.setOnClickListener(dialogListener);
        mTvAttendeePeopleForbiddenWords.setOnClickListener(dialogListener);
    }


    /**
     * 用户控制Dialog
     */
    private void initControlUserDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_control_user_dialog, null);
        mControlUserPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mControlUserPopWindow.setAnimationStyle(R.style.pop_animation);

        mTvControlUserCamera = view.findViewById(R.id.sdk_meeting_control_user_camera);
        mLlControlUserCameraLine = view.findViewById(R.id.sdk_meeting_control_user_camera_down_line);

        mTvInvitationToSpeak = view.findViewById(R.id.sdk_meeting_invitation_to_speak);
        mLlInvitationToSpeakLine = view.findViewById(R.id.sdk_meeting_invitation_to_speak_down_line);

        mTvControlUserMicrophone = view.findViewById(R.id.sdk_meeting_control_user_microphone);
        mLlControlUserMicrophoneLine = view.findViewById(R.id.sdk_meeting_control_user_microphone_down_line);
        mTvControlUserAdministrators = view.findViewById(R.id.sdk_meeting_control_user_administrators);
        mLlControlUserAdministratorsLine = view.findViewById(R.id.sdk_meeting_control_user_administrators_line);

        mTvControlUserKickOut = view.findViewById(R.id.sdk_meeting_control_user_kick_out);
        mTvControlUserCancel = view.findViewById(R.id.sdk_meeting_control_user_cancel);

        // Type 0 has no camera or invite-to-speak row; only role 1 may change administrators.
        if (meetingInfo.getType() == 0) {
            mTvControlUserCamera.setVisibility(View.GONE);
            mLlControlUserCameraLine.setVisibility(View.GONE);

            mTvInvitationToSpeak.setVisibility(View.GONE);
            mLlInvitationToSpeakLine.setVisibility(View.GONE);

            if (meetingUserInfo.getUserRole() != 1) {
                mTvControlUserAdministrators.setVisibility(View.GONE);
                mLlControlUserAdministratorsLine.setVisibility(View.GONE);
            }
        }else if (meetingInfo.getType() == 1) {
            //该类型会议没有邀请发言
            mTvInvitationToSpeak.setVisibility(View.GONE);
            mLlInvitationToSpeakLine.setVisibility(View.GONE);

            if (meetingUserInfo.getUserRole() != 1) {
                mTvControlUserAdministrators.setVisibility(View.GONE);
                mLlControlUserAdministratorsLine.setVisibility(View.GONE);
            }
        }else if (meetingInfo.getType() == 2) {
            if (meetingUserInfo.getUserRole() == 1) {
                //直播会议讲师不控制摄像头和麦克风
                mTvControlUserCamera.setVisibility(View.GONE);
                mLlControlUserCameraLine.setVisibility(View.GONE);

                mTvControlUserMicrophone.setVisibility(View.GONE);
                mLlControlUserMicrophoneLine.setVisibility(View.GONE);
            }else {
                mTvInvitationToSpeak.setVisibility(View.GONE);
                mLlInvitationToSpeakLine.setVisibility(View.GONE);

                mTvControlUserCamera.setVisibility(View.GONE);
                mLlControlUserCameraLine.setVisibility(View.GONE);

                mTvControlUserMicrophone.setVisibility(View.GONE);
                mLlControlUserMicrophoneLine.setVisibility(View.GONE);

                mTvControlUserAdministrators.setVisibility(View.GONE);
                mLlControlUserAdministratorsLine.setVisibility(View.GONE);
            }
        }
        // Listeners are set even on hidden rows; a GONE view cannot be clicked.
        mTvInvitationToSpeak.setOnClickListener(dialogListener);
        mTvControlUserCamera.setOnClickListener(dialogListener);
        mTvControlUserMicrophone.setOnClickListener(dialogListener);
        mTvControlUserAdministrators.setOnClickListener(dialogListener);
        mTvControlUserKickOut.setOnClickListener(dialogListener);
        mTvControlUserCancel.setOnClickListener(dialogListener);

        // Refreshes the attendee list after each control action, so changed states show without
        // reopening it.
        mControlUserPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //刷新列表
                mAttendeeListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets each control row's label and colour from the selected attendee's current state. A state
     * of 1 offers the disable action in red. Any other value offers the enable action in the
     * normal colour.
     */
    private void showControlUserDialog(){
        // The camera row is only visible in type 1, so only that type updates it.
        if (meetingInfo.getType() == 1) {
            if (meetingUserInfoList.get(mControlUserItemPosition).getCameraState() == 1) {
                mTvControlUserCamera.setText(getResources().getString(R.string.sdk_meeting_disable_camera));
                mTvControlUserCamera.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
            } else {
                mTvControlUserCamera.setText(getResources().getString(R.string.sdk_meeting_open_camera));
                mTvControlUserCamera.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
            }
        }
        //直播类型的会议没有麦克风
        if (meetingInfo.getType() != 2) {
            if (meetingUserInfoList.get(mControlUserItemPosition).getMicrophoneState() == 1) {
                mTvControlUserMicrophone.setText(getResources().getString(R.string.sdk_meeting_disable_microphone));
                mTvControlUserMicrophone.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
            } else {
                mTvControlUserMicrophone.setText(getResources().getString(R.string.sdk_meeting_open_microphone));
                mTvControlUserMicrophone.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
            }
        }


        //只有讲师角色可以邀请上麦
        if (meetingInfo.getType() == 2 && meetingUserInfo.getUserRole() == 1) {
            if (meetingUserInfoList.get(mControlUserItemPosition).isConnectMicrophone()) {
                mTvInvitationToSpeak.setText(getResources().getString(R.string.sdk_meeting_stop_to_speak));
                mTvInvitationToSpeak.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
            } else {
                mTvInvitationToSpeak.setText(getResources().getString(R.string.sdk_meeting_invitation_to_speak));
                mTvInvitationToSpeak.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
            }
        }

        //设置管理员
        if (meetingUserInfoList.get(mControlUserItemPosition).getUserRole() == 0) {
            mTvControlUserAdministrators.setText(getResources().getString(R.string.sdk_meeting_set_administrators));
            mTvControlUserAdministrators.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
        } else {
            mTvControlUserAdministrators.setText(getResources().getString(R.string.sdk_meeting_revoke_administrators));
            mTvControlUserAdministrators.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
        }
    }



    /**
     * Opens the attendee panel, assuming the attendee and more-menu pop-ups are already built. The
     * title counts the list size: 3 attendees gives "参会人(3)".
     */
    public void clickAttendeeLayout() {
        mTvAttendeePeopleTitle.setText("参会人(" + meetingUserInfoList.size() + ")");
        LogUtils.d("参会人列表：" + meetingUserInfoList.size());

        if (isForbiddenWords) {
            mTvAttendeePeopleForbiddenWords.setText("解除禁言");
        }else {
            mTvAttendeePeopleForbiddenWords.setText("全体禁言");
        }
        //非直播会议中，非普通角色可以禁言
        if (meetingInfo.getType() != 2) {
            if (meetingUserInfo.getUserRole() == 0) {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
            }else {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.VISIBLE);
            }
        }else {
            mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
        }

        mAttendeePeoplePopWindow.showAtLocation(mRlMainLayout, Gravity.RIGHT, 0, 0);
        // Opened from the more menu, so that menu closes once the panel is up.
        mMoreMenuPopWindow.dismiss();
    }

    private void kickOutFromRoom(){
        // Asks for confirmation before removing the attendee at the stored position.
        getDialog().showDialog(this, "提示", "你确定要将【" + meetingUserInfoList.get(mControlUserItemPosition).getUserName() + "】踢出房间吗？", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                // The user id is read when the user confirms, not when the dialog opens.
                AnyChatMeetingManager.getInstance().controlUserLeave(meetingUserInfoList.get(mControlUserItemPosition).getUserId());
                mControlUserPopWindow.dismiss();
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

}
