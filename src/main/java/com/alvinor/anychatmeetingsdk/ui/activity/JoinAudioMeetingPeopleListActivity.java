/*
 * Shows an audio meeting's participant list and lets a host or administrator manage the other
 * participants. The list, the local user's info and the mute-all flag arrive as intent extras.
 * Meeting callbacks registered in initSDK then add, remove and update entries in that shared list,
 * refreshing the adapter and the header count. Host and administrator actions go through one
 * BottomSheetDialog whose rows are shown or hidden by role and whose click listeners are rebound
 * each time it opens. Messages, whiteboard and screen-share choices and the updated list are
 * collected here and returned through setResult in goBackAudioMeeting, which also releases the
 * registrations before finishing.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingMessageJoinModel;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtil;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveResData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveLiveControlData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserPermissionChanged;
import com.soltetra.anychat.anychatMeeting.bean.DestroyMeeting;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingReceiveEvent;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class JoinAudioMeetingPeopleListActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, AnyChatSessionKeepEvent {
    private String TAG = "JoinAudioMeetingPeopleListActivity";
    /**
     * 音频会议界面传过来的数据源
     */
    private List<AnyChatMeetingUserInfo> meetingPeopleList;
    private ListView peopleListView;
    /**
     * 会议成员信息
     */
    private AnyChatMeetingUserInfo meetingUserInfo;
    /**
     * 返回按钮
     */
    private LinearLayout backBtn;
    /**
     * Created on first use by getDialog and destroyed during cleanup. onLinkCloseStatus and
     * onDestroy also set it back to null, so a later getDialog call fetches the instance again.
     */
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    /**
     * SDK singleton this activity registers with for link-close and session-keep callbacks. It is
     * set to null after unregistering so the second cleanup path skips that step.
     */
    private AnyChatSDK mAnyChatSDK;
    private TextView meeting_people_count;
    /**
     * 会议ID
     */
    private String meetingId;
    /**
     * Manager singleton taken in initData. It receives the event callback below and carries every
     * control request, and it is nulled after unRegisterMeetingEvent for the same single-cleanup
     * reason.
     */
    private AnyChatMeetingManager meetingManager;
    /**
     * 禁言按钮布局
     */
    private LinearLayout forbiddenWordsLayout;
    /**
     * 用户禁言或解除禁言文字描述
     */
    private TextView forbiddenWordsTxt;
    /**
     * 用户禁言或者解除禁言图标
     */
    private ImageView forbiddenWordsImg;
    /**
     * 是否禁言（全部）
     */
    private boolean isForbiddenWords = false;
    /**
     * 聊天消息集合
     */
    private ArrayList<AnyChatMeetingMessageJoinModel> mRoomMsgList;
    /**
     * 是否打开白板
     */
    private boolean isOpenWhiteBoard = false;
    /**
     * 是否打开共享屏幕
     */
    private boolean isOpenScreenShare = false;
    /**
     * 共享屏幕的数据
     */
    private AnyChatMeetingScreenShare anyChatMeetingScreenShareData;
    /**
     * 共享白板用户的广播接收器
     */
    private MyReceiver myReceiver;
    /**
     * 共享白板用户的广播接收器的过滤器
     */
    private IntentFilter intentFilter;
    /**
     * 广播的标记
     */
    private boolean mReceiverTag = false;
    /**
     * Adapter over meetingPeopleList. Each callback that edits the list calls notifyDataSetChanged
     * on it so the ListView redraws.
     */
    private JoinMeetingPeopleListAdapter adapter;
    /**
     * 弹出控制用户权限的BottomSheetDialog
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * BottomSheetDialog控件布局——>设置管理员
     */
    private LinearLayout setAdministratorLayout;
    /**
     * BottomSheetDialog控件布局
     */
    private LinearLayout mBottomSheetDialogPosition;
    /**
     * BottomSheetDialog控件图标——>设置管理员
     */
    private ImageView setAdministratorImage;
    /**
     * BottomSheetDialog控件标题——>设置管理员
     */
    private TextView setAdministratorTv;
    /**
     * BottomSheetDialog控件布局——>将用户踢出房间
     */
    private LinearLayout kickOutRoomLayout;
    /**
     * BottomSheetDialog控件图标——>将用户踢出房间
     */
    private ImageView kickOutRoomImage;
    /**
     * BottomSheetDialog控件布局——>禁止用户开摄像头
     */
    private LinearLayout disableCameraLayout;
    /**
     * BottomSheetDialog控件布局——>禁止用户开麦克风
     */
    private LinearLayout disableMicrophoneLayout;
    /**
     * BottomSheetDialog控件图标——>禁止用户开摄像头
     */
    private ImageView disableCameraImage;
    /**
     * BottomSheetDialog控件图标——>禁止用户开麦克风
     */
    private ImageView disableMicrophoneImage;
    /**
     * BottomSheetDialog控件布局——>取消
     */
    private TextView cancelBottomSheetDialog;
    /**
     * BottomSheetDialog控件布局——>禁止用户开麦克风
     */
    private LinearLayout disableMicrophoneLayout_1;
    /**
     * BottomSheetDialog控件图标——>禁止用户开麦克风
     */
    private ImageView disableMicrophoneImage_1;
    /**
     * BottomSheetDialog控件文字——>禁止用户开麦克风
     */
    private TextView disableMicrophoneTv_1;
    /**
     * 当前BottomSheetDialog对应的用户ID
     */
    private String sheetUserId;

    /**
     * Meeting callbacks, registered in initSDK and removed in goBackAudioMeeting or onDestroy. The
     * enter, camera and live-broadcast handlers are left empty. This screen reacts only to
     * membership, role, microphone, message, screen-share, removal and meeting-end events.
     */
    AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatMeetingEnterData) {

        }

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            // Leaves the meeting before asking anything, so the dialog only acknowledges.
            // Confirming closes this screen and, when it is set, the screen held in the static
            // AudioMeetingActivity.mAudioMeetingActivity field.
            meetingManager.leaveMeeting();
            getDialog().showConfirmDialog(JoinAudioMeetingPeopleListActivity.this, "提示", destroyMeeting.getUserName() + getResources().getString(R.string.sdk_meeting_finish), new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    finish();
                    if (AudioMeetingActivity.mAudioMeetingActivity != null) {
                        AudioMeetingActivity.mAudioMeetingActivity.finish();
                    }
                }

                @Override
                public void onCancelListener() {

                }
            });
        }

        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
            // Stores the share data and flag, then returns at once. goBackAudioMeeting puts both
            // into the result intent as isOpenScreenShare and isOpenScreenShareData.
            anyChatMeetingScreenShareData = anyChatMeetingScreenShare;
            isOpenScreenShare = true;
            goBackAudioMeeting();
        }

        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Role 1 is the host, as getView labels it. Inserting at index 0 keeps the host at the
            // top, while everyone else is appended. Example: for list [A, B], a host H entering
            // gives [H, A, B] and the header reads 3.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                meetingPeopleList.add(0, anyChatMeetingUserInfo);
            } else {
                meetingPeopleList.add(anyChatMeetingUserInfo);
            }
            meeting_people_count.setText("参会人(" + meetingPeopleList.size() + ")");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Same placement rule as an entering user: a host goes to the front, anyone else to
            // the end, then the count and the list refresh.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                meetingPeopleList.add(0, anyChatMeetingUserInfo);
            } else {
                meetingPeopleList.add(anyChatMeetingUserInfo);
            }
            meeting_people_count.setText("参会人(" + meetingPeopleList.size() + ")");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Removing through the iterator rather than list.remove avoids a
            // ConcurrentModificationException inside the loop. Every entry with the matching id is
            // removed, not just the first.
            Iterator<AnyChatMeetingUserInfo> iterator = meetingPeopleList.iterator();
            while (iterator.hasNext()) {
                AnyChatMeetingUserInfo userInfo = iterator.next();
                if (userInfo.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    iterator.remove();
                }
            }
            meeting_people_count.setText("参会人(" + meetingPeopleList.size() + ")");
            adapter.notifyDataSetChanged();
            // The action sheet is closed on any departure. Its listeners hold a list position that
            // may now point at a different user.
            mBottomSheetDialog.cancel();
        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {

        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            // Updates every entry with this user id. getView reads this state and shows the open
            // microphone icon only for state 1.
            for (int i = 0; i < meetingPeopleList.size(); i++) {
                if (meetingPeopleList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {

                    meetingPeopleList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
                }
            }

            // The sheet's microphone icon and label follow the state in this event when it
            // concerns the user the sheet was opened for.
            if (anyChatMeetingUserMicrophoneStatusChanged.getUserId().equals(sheetUserId)) {
                // State 1 means the microphone is open, so the sheet offers the disable action.
                // Any other state offers to open it.
                if (anyChatMeetingUserMicrophoneStatusChanged.getState() == 1) {
                    disableMicrophoneImage.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
                    disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
                    disableMicrophoneTv_1.setText(R.string.sdk_meeting_disable_microphone);
                } else {
                    disableMicrophoneImage.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
                    disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
                    disableMicrophoneTv_1.setText(R.string.sdk_meeting_open_microphone);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {

        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            // Only a host (role 1) or administrator (role 2) has the mute-all button, so only they
            // resync it here. State 0 with isControlAll 1 means everyone was muted, and state 1
            // with isControlAll 1 means the mute was lifted. A single-user control leaves the
            // button unchanged.
            if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                if (anyChatMeetingHostControlMicrophone.getState() == 0 && anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                    isForbiddenWords = true;
                    forbiddenWordsTxt.setText("解除禁言");
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_press_icon);
                } else if (anyChatMeetingHostControlMicrophone.getState() == 1 && anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                    isForbiddenWords = false;
                    forbiddenWordsTxt.setText("全部禁言");
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_nor_icon);
                }
            }

            // System messages added here go into mRoomMsgList. They reach the meeting screen only
            // through the result intent built in goBackAudioMeeting.
            if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                    // The timestamp is a 14-digit string running from year to second, the same
                    // pattern used for every system message in this handler.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已设置会议全体禁言", "系统消息", str);
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已解除会议全体禁言", "系统消息", str);
                }
                // Only the local user's own entry is touched. It is found by comparing against
                // myUserid, which concatenation turns into a String. Hosts and administrators keep
                // their microphone state. State 2 marks a microphone locked by the mute; state 0
                // is closed but free to open.
                for (int i = 0; i < meetingPeopleList.size(); i++) {
                    if (meetingPeopleList.get(i).getUserId().equals(mAnyChatSDK.myUserid + "")) {
                        if (meetingPeopleList.get(i).getUserRole() == 0) {
                            if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                                meetingPeopleList.get(i).setMicrophoneState(2);
                                meetingUserInfo.setMicrophoneState(2);
                                adapter.notifyDataSetChanged();
                            } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                                meetingPeopleList.get(i).setMicrophoneState(0);
                                meetingUserInfo.setMicrophoneState(0);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else {
                // A control aimed at one user, and again only an ordinary participant's own entry
                // changes. Closing (state 0) locks it at 2 and logs a system message. Opening
                // (state 1) frees it to 0 and asks whether to turn the microphone on.
                for (int i = 0; i < meetingPeopleList.size(); i++) {
                    if (meetingPeopleList.get(i).getUserId().equals(mAnyChatSDK.myUserid + "")) {
                        if (meetingPeopleList.get(i).getUserRole() == 0) {
                            if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date curDate = new Date(System.currentTimeMillis());
                                String str = formatter.format(curDate);
                                addListMsg("麦克风已被" + anyChatMeetingHostControlMicrophone.getFromUserName() + "关闭", "系统消息", str);
                                meetingPeopleList.get(i).setMicrophoneState(2);
                                meetingUserInfo.setMicrophoneState(2);
                                adapter.notifyDataSetChanged();
                            } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                                meetingPeopleList.get(i).setMicrophoneState(0);
                                meetingUserInfo.setMicrophoneState(0);
                                // User id captured for the dialog callbacks, which run later.
                                final String finalUserId = meetingPeopleList.get(i).getUserId();
                                // Confirm opens the microphone through the manager and marks both
                                // the list entry and meetingUserInfo as 1. Cancel keeps them at 0.
                                getDialog().showDialog(JoinAudioMeetingPeopleListActivity.this, "提示", anyChatMeetingHostControlMicrophone.getFromUserName() + "请求打开你的麦克风，是否打开？", "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        // Rechecks at the moment of the tap, because a mute-all
                                        // arriving while the prompt was open would have set state
                                        // 2 again.
                                        if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
                                            Toast.makeText(JoinAudioMeetingPeopleListActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                                        } else {
                                            setUserMicrophoneState(finalUserId, 1);
                                            meetingUserInfo.setMicrophoneState(1);
                                            meetingManager.openMicrophone();
                                            adapter.notifyDataSetChanged();
                                        }

                                    }

                                    @Override
                                    public void onCancelListener() {
                                        // A lock that arrived while the prompt was showing is kept
                                        // rather than overwritten with 0.
                                        if (meetingUserInfo.getMicrophoneState() == 2) {
                                            return;
                                        } else {
                                            setUserMicrophoneState(finalUserId, 0);
                                            meetingUserInfo.setMicrophoneState(0);
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            }
        }


        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            // This event concerns the local user's own role. The matching list entry and
            // meetingUserInfo both take the new state, so later role checks in getView, onClick
            // and the sheet see it.
            for (int i = 0; i < meetingPeopleList.size(); i++) {
                if (meetingPeopleList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
                    meetingPeopleList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
                    meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
                }
            }
            // The mute-all row appears only when the new role is 2. Any other state hides it.
            if (anyChatMeetingHostPermissionControl.getState() == 2) {
                forbiddenWordsLayout.setVisibility(View.VISIBLE);
            } else {
                forbiddenWordsLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            // A role change for another user, applied to each entry with that id.
            for (int i = 0; i < meetingPeopleList.size(); i++) {
                if (meetingPeopleList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
                    meetingPeopleList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
                }
            }
            // The sheet rows are rearranged to much the same layout that showBottomSheetDialog
            // gives a host looking at an administrator (state 2) or at a participant (other
            // states). An open sheet therefore reflects the new role without reopening.
            if (anyChatMeetingUserPermissionChanged.getState() == 2) {
                Toast.makeText(JoinAudioMeetingPeopleListActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "已成为管理员", Toast.LENGTH_SHORT).show();
                setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_select);
                setAdministratorTv.setText(R.string.sdk_meeting_revoke_administrators);
                setAdministratorLayout.setVisibility(View.VISIBLE);
                kickOutRoomLayout.setVisibility(View.INVISIBLE);
                disableCameraLayout.setVisibility(View.INVISIBLE);
                disableMicrophoneLayout.setVisibility(View.GONE);
                disableMicrophoneLayout_1.setVisibility(View.GONE);
                mBottomSheetDialogPosition.setVisibility(View.GONE);
            } else {
                Toast.makeText(JoinAudioMeetingPeopleListActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();
                setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_normal);
                setAdministratorTv.setText(R.string.sdk_meeting_set_administrators);
                setAdministratorLayout.setVisibility(View.VISIBLE);
                kickOutRoomLayout.setVisibility(View.VISIBLE);
                disableMicrophoneLayout.setVisibility(View.GONE);
                disableCameraLayout.setVisibility(View.GONE);
                disableMicrophoneLayout_1.setVisibility(View.VISIBLE);
                mBottomSheetDialogPosition.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            // Chat messages keep the sender name and send time carried by the event. Unlike system
            // messages, no timestamp is generated here.
            addListMsg(anyChatMeetingMessageReceived.getMessage(), anyChatMeetingMessageReceived.getUserName(), anyChatMeetingMessageReceived.getSendTime());
        }

        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            // The local user was removed from the meeting. The meeting is left first, and
            // confirming the notice closes both screens through closeActivity.
            meetingManager.leaveMeeting();
            getDialog().showConfirmDialog(JoinAudioMeetingPeopleListActivity.this, "提示", "你已被" + anyChatMeetingUserLeaveControl.getFromUserName() + "踢出会议", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    closeActivity();
                }

                @Override
                public void onCancelListener() {

                }
            });
        }

        @Override
        public void onAnyChatMeetingStartLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingStopLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserJoinLiveReq(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserJoinLiveRes(AnyChatMeetingUserJoinLiveResData anyChatMeetingUserJoinLiveResData) {

        }

        @Override
        public void onAnyChatMeetingUserDidJoinLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData anyChatMeetingUserLeaveLiveControlData) {

        }

    };

    /**
     * Fetches the dialog helper's shared instance on first use. Callers go through this method
     * rather than the field, which is null after some cleanup paths.
     */
    private SDK_Meeting_CommonDialog getDialog() {
        if (mSDKMeetingCommonDialog == null) {
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        }
        return mSDKMeetingCommonDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. initData fills the list, user info and manager that initSDK and initView
        // read. initReceiver builds what onResume registers. initBottomSheetDialog creates the
        // sheet that several callbacks update.
        setContentView(R.layout.sdk_meeting_activity_join_meeting_people_list);
        initData();
        initSDK();
        initView();
        initReceiver();
        initBottomSheetDialog();
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        // Only the receiver and its filter are built here. Registration happens in onResume, and
        // unregistration in goBackAudioMeeting or onDestroy, both keyed on mReceiverTag.
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.alvinor.anychatmeetingsdk.audioMeeting");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen stays on while this activity is visible, and onStop clears the flag again.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mReceiverTag stays true across pause and resume. The receiver therefore remains
        // registered in the background until one of the cleanup paths runs.
        if (!mReceiverTag) {     //避免重复注册
            registerReceiver(myReceiver, intentFilter);
            mReceiverTag = true;
        }
    }

    private void initBottomSheetDialog() {
        // The sheet and its content view are built once. showBottomSheetDialog changes only row
        // visibility, icons, text and listeners before each show.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_people_list_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(contentView);

        setAdministratorLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.sdk_meeting_set_administrator_layout);
        setAdministratorImage = (ImageView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_set_administrator_image);
        setAdministratorTv = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_set_administrator_text);
        kickOutRoomLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.sdk_meeting_kick_out_of_the_room_layout);
        kickOutRoomImage = (ImageView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_kick_out_of_the_room_image);
        disableCameraLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_camera_layout);
        disableCameraImage = (ImageView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_camera_image);
        disableMicrophoneLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_layout);
        disableMicrophoneImage = (ImageView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_image);
        cancelBottomSheetDialog = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_cancel_btn);
        disableMicrophoneLayout_1 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_layout_1);
        disableMicrophoneImage_1 = (ImageView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_image_1);
        disableMicrophoneTv_1 = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_text_1);
        mBottomSheetDialogPosition = (LinearLayout) mBottomSheetDialog.findViewById(R.id.sdk_meeting_position);

        // A lookup returns null when the layout lacks that id. The cancel button is the only view
        // checked for null before use here.
        if (cancelBottomSheetDialog != null) {
            cancelBottomSheetDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.cancel();
                }
            });
        }
    }


    private void initData() {
        // Unchecked casts of serialized extras. The list must be non-null and mutable, because
        // callbacks add and remove entries and initView reads its size. isControlAll seeds the
        // mute-all state and is false when absent.
        meetingPeopleList = (List<AnyChatMeetingUserInfo>) getIntent().getSerializableExtra("data");
        meetingUserInfo = (AnyChatMeetingUserInfo) getIntent().getSerializableExtra("userInfo");
        meetingId = getIntent().getStringExtra("meetingId");
        isForbiddenWords = getIntent().getBooleanExtra("isControlAll", false);
        meetingManager = AnyChatMeetingManager.getInstance();
    }

    private void initSDK() {
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        // Registers the link-close and session-keep callbacks on the SDK and the meeting callback
        // on the manager. These are the registrations that goBackAudioMeeting and onDestroy undo.
        mAnyChatSDK.registerLinkCloseEvent(this);
        //心跳检测
        mAnyChatSDK.registerSessionKeepEvent(this);
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
    }


    private void initView() {
        //沉浸式statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
            StatusBarUtil.setLightStatusBar(this, true, true);
            // On API 23 and above, the title bar is lengthened by the status bar height so its
            // content sits below the bar. Example: at density 2.0 with a 48 px status bar, 50 dp
            // becomes 100 px and the title is 148 px tall.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50) + StatusBarUtil.getStatusBarHeight(this));
            findViewById(R.id.title_layout).setLayoutParams(layoutParam);
        }

        peopleListView = (ListView) findViewById(R.id.meeing_prople_list);
        meeting_people_count = (TextView) findViewById(R.id.meeting_people_count);
        // The header count is set once here and rewritten by each callback that changes the list
        // size.
        meeting_people_count.setText("参会人(" + meetingPeopleList.size() + ")");
        forbiddenWordsLayout = (LinearLayout) findViewById(R.id.forbidden_words_layout);
        // Ordinary participants (role 0) never see the mute-all row, while hosts and
        // administrators do.
        if (meetingUserInfo.getUserRole() == 0) {
            forbiddenWordsLayout.setVisibility(View.GONE);
        } else {
            forbiddenWordsLayout.setVisibility(View.VISIBLE);
        }
        forbiddenWordsTxt = (TextView) findViewById(R.id.forbidden_words_txt);
        forbiddenWordsImg = (ImageView) findViewById(R.id.forbidden_words_img);
        // The row's text and icon start from the isControlAll extra, so the screen matches the
        // mute-all state it was opened with.
        if (isForbiddenWords) {
            forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_press_icon);
            forbiddenWordsTxt.setText("解除禁言");
        } else {
            forbiddenWordsTxt.setText("全部禁言");
            forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_nor_icon);
        }
        backBtn = (LinearLayout) findViewById(R.id.back_layout);
        backBtn.setOnClickListener(this);
        forbiddenWordsLayout.setOnClickListener(this);
        adapter = new JoinMeetingPeopleListAdapter();
        peopleListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        // Back returns to the meeting screen with the collected state. The mute-all row toggles
        // for hosts and administrators only: muting sends controlAllUserMicrophone(false) and
        // lifting sends true. The button flips at once, without waiting for the control event.
        if (view == backBtn) {
            goBackAudioMeeting();
        } else if (view == forbiddenWordsLayout) {
            if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                if (!isForbiddenWords) {
                    meetingManager.controlAllUserMicrophone(false);
                    isForbiddenWords = true;
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_press_icon);
                    forbiddenWordsTxt.setText("解除禁言");
                } else {
                    meetingManager.controlAllUserMicrophone(true);
                    isForbiddenWords = false;
                    forbiddenWordsTxt.setText("全部禁言");
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_nor_icon);
                }
            }
        }
    }

    private void goBackAudioMeeting() {
        // Packs the state the meeting screen reads back into the result: the possibly changed
        // participant list, the collected messages (null if none arrived), the local user, the
        // whiteboard and screen-share choices and the mute-all flag.
        Intent mIntent = new Intent();
        mIntent.putExtra("data", (Serializable) meetingPeopleList);
        mIntent.putExtra("RoomMsgList", mRoomMsgList);
        mIntent.putExtra("userInfo", meetingUserInfo);
        mIntent.putExtra("isOpenWhiteBoard", isOpenWhiteBoard);
        mIntent.putExtra("isOpenScreenShare", isOpenScreenShare);
        mIntent.putExtra("isOpenScreenShareData", anyChatMeetingScreenShareData);
        mIntent.putExtra("isControlAll", isForbiddenWords);
        // Registrations are released before finishing, with fields nulled and mReceiverTag
        // cleared. onDestroy repeats the same steps, so it finds nothing left and does not
        // unregister twice. unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterLinkCloseEvent(this);
            //去掉心跳检测
            mAnyChatSDK.unregisterSessionKeepEvent(this);
            mAnyChatSDK = null;
        }

        if (meetingManager != null) {
            meetingManager.unRegisterMeetingEvent();
            meetingManager = null;
        }

        if (mReceiverTag) {     //避免重复注销
            mReceiverTag = false;
            unregisterReceiver(myReceiver);
        }
        getDialog().destory();
        // setResult comes before finish so the caller receives the result intent.
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Sets the state on every entry with this id. An unknown id changes nothing.
     */
    private void setUserMicrophoneState(String userId, int state) {
        for (AnyChatMeetingUserInfo userInfo : meetingPeopleList) {
            if (userInfo.getUserId().equals(userId)) {
                userInfo.setMicrophoneState(state);
            }
        }
    }

    /**
     * Creates the message list on first use and appends in arrival order. Nothing is shown on this
     * screen; the list only travels back through the result intent.
     */
    private void addListMsg(String msg, String userName, String sendTime) {
        if (mRoomMsgList == null) {
            mRoomMsgList = new ArrayList<>();
        }
        AnyChatMeetingMessageJoinModel messageJoinModel = new AnyChatMeetingMessageJoinModel();
        messageJoinModel.setMsgContent(msg);
        messageJoinModel.setNickName(userName);
        messageJoinModel.setSendTime(sendTime);
        mRoomMsgList.add(messageJoinModel);
    }

    @Override
    public void onSessionKeep(AnyChatResult anyChatResult) {
        // A session-keep result with errCode 0 shows a network warning toast, and any other code
        // shows nothing.
        if (anyChatResult.errCode == 0) {
            Toast.makeText(this, "网络不稳定，请检查连接信号或切换网络", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 连接断开
     * @param errorCode 错误码
     * @param errorMsg 错误码描述
     */
    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // On a dropped link, meeting resources are released right away. The dialog then waits for
        // confirmation before notifying the component's destroy event through onLinkClose and
        // closing both screens.
        meetingManager.releaseResource();
        getDialog().showConfirmDialog(this, "提示", "网络连接异常(" + errorCode + ")", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                if (mSDKMeetingCommonDialog != null) {
                    mSDKMeetingCommonDialog.destory();
                    mSDKMeetingCommonDialog = null;
                }
                AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
                finish();
                if (AudioMeetingActivity.mAudioMeetingActivity != null) {
                    AudioMeetingActivity.mAudioMeetingActivity.finish();
                }
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    /**
     * Renders one row per entry of meetingPeopleList. It reads the list live, so callback edits
     * appear after notifyDataSetChanged.
     */
    public class JoinMeetingPeopleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return meetingPeopleList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // View-holder reuse: a new row is inflated and its views cached in the tag only when
            // the ListView offers no recycled view.
            if (null == convertView) {
                convertView = View.inflate(JoinAudioMeetingPeopleListActivity.this, R.layout.sdk_meeting_join_meeting_people_list_item, null);
                holder = new ViewHolder();
                holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.hostType = (TextView) convertView.findViewById(R.id.host_type);
                holder.audioBtn = (ImageButton) convertView.findViewById(R.id.audio_btn);
                holder.videoBtn = (ImageButton) convertView.findViewById(R.id.video_btn);
                holder.changeHostBtn = (ImageButton) convertView.findViewById(R.id.change_host_btn);
                holder.moreBtn = (ImageButton) convertView.findViewById(R.id.sdk_meeting_more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may carry a visible more button from an earlier position, so it is
            // hidden first. It is re-shown only where allowed: a host sees it on administrator and
            // participant rows, an administrator only on participant rows, and no one on the host
            // row.
            holder.moreBtn.setVisibility(View.INVISIBLE);
            if (meetingUserInfo.getUserRole() == 1) {//主持人显示更多按钮
                if (meetingPeopleList.get(position).getUserRole() == 0 || meetingPeopleList.get(position).getUserRole() == 2) {
                    holder.moreBtn.setVisibility(View.VISIBLE);
                }
            } else if (meetingUserInfo.getUserRole() == 2) {//管理员显示更多按钮
                if (meetingPeopleList.get(position).getUserRole() == 0) {
                    holder.moreBtn.setVisibility(View.VISIBLE);
                }
            } else {//非主持人和管理员隐藏更多按钮
                holder.moreBtn.setVisibility(View.INVISIBLE);
            }
            holder.userName.setText(meetingPeopleList.get(position).getUserName());
            // Icon and label follow the row's role: 1 is the host, 2 an administrator, and
            // anything else a plain icon with no label.
            if (meetingPeopleList.get(position).getUserRole() == 1) {
                holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_item_host_icon);
                holder.hostType.setVisibility(View.VISIBLE);
                holder.hostType.setText("主持人");
            } else if (meetingPeopleList.get(position).getUserRole() == 2) {
                holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_item_administrators_icon);
                holder.hostType.setVisibility(View.VISIBLE);
                holder.hostType.setText("管理员");
            } else {
                holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_item_user_icon);
                holder.hostType.setVisibility(View.GONE);
            }
            // The video button is always hidden in this audio list. The audio icon shows open only
            // for microphone state 1, so closed (0) and locked (2) look the same.
            holder.videoBtn.setVisibility(View.INVISIBLE);
            if (meetingPeopleList.get(position).getMicrophoneState() == 1) {
                holder.audioBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_press_icon);
            } else {
                holder.audioBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_close);
            }

            // A final copy the click listener can capture. The listener is reset on every bind, so
            // it always carries this row's current position.
            ViewHolder finalHolder = holder;
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button stays highlighted while the sheet is open, and the sheet's
                    // cancel listener restores its normal icon.
                    showBottomSheetDialog(position, finalHolder.moreBtn);
                    finalHolder.moreBtn.setBackgroundResource(R.drawable.sdk_meeting_more_select);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageButton changeHostBtn;
            private TextView hostType;
            private ImageView userIcon;
            private TextView userName;
            private ImageButton moreBtn;
            private ImageButton audioBtn, videoBtn;
        }
    }

    private void showBottomSheetDialog(final int position, final ImageButton imgBtn) {
        // Records which user the sheet is for, so the microphone-state callback can refresh its
        // icons while it is open.
        sheetUserId = meetingPeopleList.get(position).getUserId();
        // The row layout depends on the viewer's role. An administrator gets kick, microphone and
        // the position area. A host viewing an administrator gets only the administrator toggle,
        // with kick, camera and microphone kept as invisible placeholders. A host viewing a
        // participant gets administrator, kick and microphone. Other roles leave the rows as last
        // set.
        if (meetingUserInfo.getUserRole() == 2) {
            setAdministratorLayout.setVisibility(View.GONE);
            kickOutRoomLayout.setVisibility(View.VISIBLE);
            disableCameraLayout.setVisibility(View.GONE);
            disableMicrophoneLayout.setVisibility(View.GONE);
            disableMicrophoneLayout_1.setVisibility(View.VISIBLE);
            mBottomSheetDialogPosition.setVisibility(View.VISIBLE);
        } else {
            if (meetingUserInfo.getUserRole() == 1) {
                if (meetingPeopleList.get(position).getUserRole() == 2) {
                    setAdministratorLayout.setVisibility(View.VISIBLE);
                    kickOutRoomLayout.setVisibility(View.INVISIBLE);
                    disableCameraLayout.setVisibility(View.INVISIBLE);
                    disableMicrophoneLayout.setVisibility(View.INVISIBLE);
                    disableMicrophoneLayout_1.setVisibility(View.GONE);
                    mBottomSheetDialogPosition.setVisibility(View.GONE);
                } else {
                    setAdministratorLayout.setVisibility(View.VISIBLE);
                    kickOutRoomLayout.setVisibility(View.VISIBLE);
                    disableMicrophoneLayout.setVisibility(View.GONE);
                    disableCameraLayout.setVisibility(View.GONE);
                    disableMicrophoneLayout_1.setVisibility(View.VISIBLE);
                    mBottomSheetDialogPosition.setVisibility(View.GONE);
                }
            }
        }

        // Listeners are replaced on every show and capture this position. They read the list again
        // when tapped, so an entry changed since opening is acted on with its current values.
        if (setAdministratorLayout != null) {
            setAdministratorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the host may change administrators, and the host's own row is refused.
                    if (meetingUserInfo.getUserRole() != 1) {
                        Toast.makeText(JoinAudioMeetingPeopleListActivity.this, "非主持人没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (meetingPeopleList.get(position).getUserRole() == 1) {
                        Toast.makeText(JoinAudioMeetingPeopleListActivity.this, "主持人不能转移给自己", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The prompt text depends on the target's role: grant for 0, revoke for 2. Any
                    // other role leaves the text empty.
                    String content = "";
                    if (meetingPeopleList.get(position).getUserRole() == 0) {
                        content = "你确定赋予" + meetingPeopleList.get(position).getUserName() + "管理员权限吗？";
                    } else if (meetingPeopleList.get(position).getUserRole() == 2) {
                        content = "你确定撤销" + meetingPeopleList.get(position).getUserName() + "管理员权限吗？";
                    }
                    getDialog().showDialog(JoinAudioMeetingPeopleListActivity.this, "提示", content, new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {

                            // The role is read again on confirmation. controlUser(id, true) grants
                            // administrator rights to a participant, and false revokes them from
                            // an administrator. The list is not changed here;
                            // onAnyChatMeetingUserRoleChange applies the new role.
                            if (meetingPeopleList.get(position).getUserRole() == 0) {
                                AnyChatMeetingManager.getInstance().controlUser(meetingPeopleList.get(position).getUserId(), true);
                            } else if (meetingPeopleList.get(position).getUserRole() == 2) {
                                AnyChatMeetingManager.getInstance().controlUser(meetingPeopleList.get(position).getUserId(), false);
                            }
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                }
            });
        }
        if (kickOutRoomLayout != null) {
            kickOutRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is captured before the dialog, so the request names the user who was
                    // tapped even if the list shifts before confirming. The sheet closes after the
                    // request is sent.
                    final String kickUserId = meetingPeopleList.get(position).getUserId();
                    getDialog().showDialog(JoinAudioMeetingPeopleListActivity.this, "提示", "你确定要将" + meetingPeopleList.get(position).getUserName() + "踢出会议吗？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            AnyChatMeetingManager.getInstance().controlUserLeave(kickUserId);
                            mBottomSheetDialog.cancel();
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                }
            });
        }

        if (disableMicrophoneLayout_1 != null) {
            disableMicrophoneLayout_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by the entry's current state: open (1) asks the manager to close the
                    // microphone, and anything else asks it to open. Local state is not changed
                    // here; onAnyChatMeetingUserMicrophoneStateChange updates the list and these
                    // sheet icons.
                    if (meetingPeopleList.get(position).getMicrophoneState() == 1) {
                        meetingManager.controlUserMicrophone(meetingPeopleList.get(position).getUserId(), false);
                    } else {
                        meetingManager.controlUserMicrophone(meetingPeopleList.get(position).getUserId(), true);
                    }
                }
            });
        }

        // The administrator row shows the revoke variant for roles 1 and 2 and the grant variant
        // otherwise.
        if (meetingPeopleList.get(position).getUserRole() == 1 || meetingPeopleList.get(position).getUserRole() == 2) {
            setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_select);
            setAdministratorTv.setText(R.string.sdk_meeting_revoke_administrators);
        } else {
            setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_normal);
            setAdministratorTv.setText(R.string.sdk_meeting_set_administrators);
        }
        // There is no camera control in this audio list, so the camera icon is always hidden.
        disableCameraImage.setVisibility(View.GONE);

        // An open microphone (state 1) offers disabling, while a closed or locked one offers
        // opening.
        if (meetingPeopleList.get(position).getMicrophoneState() == 1) {
            disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
            disableMicrophoneTv_1.setText(R.string.sdk_meeting_disable_microphone);
        } else {
            disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
            disableMicrophoneTv_1.setText(R.string.sdk_meeting_open_microphone);
        }
        mBottomSheetDialog.show();
        // The cancel listener is set on each opening. It returns the more button to its normal
        // icon when the sheet is cancelled by its cancel button, by a kick confirmation or by a
        // user leaving.
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e(TAG, "BottomSheetDialog==onCancel: ====");
                imgBtn.setBackgroundResource(R.drawable.sdk_meeting_more_normal);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button, so the result intent is always set.
        // The event is consumed, so the default back handling does not also run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackAudioMeeting();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. 50 dp at density 1.5 gives
        // 75.5, stored as 75; at density 2.75 it gives 138.0, stored as 138.
        return (int) (dpValue * scale + 0.5f);
    }


    private void closeActivity() {
        // Closes this screen and, when it is set, the screen kept in the static
        // AudioMeetingActivity field, without passing a result.
        finish();
        if (AudioMeetingActivity.mAudioMeetingActivity != null) {
            AudioMeetingActivity.mAudioMeetingActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the cleanup from goBackAudioMeeting for exits that skip it, such as the
        // meeting-end and link-close dialogs. Each step is guarded by a null check or
        // mReceiverTag, so it runs only once.
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterLinkCloseEvent(this);
            mAnyChatSDK.unregisterSessionKeepEvent(this);
            mAnyChatSDK = null;
        }
        if (meetingManager != null) {
            meetingManager.unRegisterMeetingEvent();
            meetingManager = null;
        }
        if (mReceiverTag) {     //避免重复注销
            mReceiverTag = false;
            unregisterReceiver(myReceiver);
        }
        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
        }
    }

    /**
     * 共享白板用户的广播接收器
     */
    private class MyReceiver extends BroadcastReceiver {
        /**
         * Acts only on the whiteboard broadcast action. It offers to return to the meeting screen
         * to view the whiteboard.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alvinor.anychatmeetingsdk.audioMeeting".equals(action)) {
                String whiteBoardInfos = WhiteBoardManager.getInstance().fetchWhiteBoardInfo();
                // The creator's name is cut from the whiteboard info text between the label and
                // the last newline. The label is six characters including its colon, so adding 6
                // moves start just past it. Example: label + "abc" + "\n" at the end of the text
                // yields "abc".
                int start = whiteBoardInfos.indexOf("白板创建者:") + 6;
                int end = whiteBoardInfos.lastIndexOf("\n");
                String userName = whiteBoardInfos.substring(start, end);
                getDialog().showDialog(JoinAudioMeetingPeopleListActivity.this, "提示", userName + "正在共享白板，是否前往观看？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // Confirming marks the whiteboard as chosen and returns to the meeting
                        // screen, which receives isOpenWhiteBoard as true in the result.
                        isOpenWhiteBoard = true;
                        goBackAudioMeeting();
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });

            }
        }
    }
}
