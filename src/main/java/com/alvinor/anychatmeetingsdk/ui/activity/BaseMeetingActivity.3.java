package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.WaitForHandleAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SummaryListDialog;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryResultBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Meeting screen base holding the menu popups, attendee control, invite-to-speak handling and
 * keyboard tracking for the chat input.
 */
public class BaseMeetingActivity extends AppCompatActivity implements
        View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    private Context mContext;

    private int screenHeight;

    private LinearLayout mLlWaitForHandleSwitchChatLayout;
    private RelativeLayout mRlMainLayout, mRlChatOpen;

    private RelativeLayout mRlShareMeetingLayout, mRlChangePasswordLayout, mRlVideoRecordLayout, mRlSwitchCameraLayout,
            mRlWhiteBoardLayout, mRlAttendeeLayout, mRlNetworkLayout;
    private PopupWindow mAttendeePeoplePopWindow, mControlUserPopWindow, mMoreMenuPopWindow, mPwNetworkDialog;

    private TextView mTvCloseMoreMenu, mTvAttendeePeopleForbiddenWords, mTvAttendeePeopleClose;

    private LinearLayout mLlMeetingChatInPutLayout;

    private TextView mTvInvitationToSpeak, mTvSwitchChatAndWaitForHandle, mTvControlUserCancel, mTvControlUserAdministrators,
            mTvControlUserKickOut, mTvControlUserCamera, mTvControlUserMicrophone, mTvNetworkShow,
            mTvPopuWindowNetworkShow, mTvPopuWindowNetworkHide, mTvPopuWindowNetworkCancel;

    private ListView mLvChat;

    private RelativeLayout sdk_meeting_menu_summary_relative, sdk_meeting_menu_clarity_relative;

    private WaitForHandleAdapter waitForHandleAdapter;

    private List<AnyChatMeetingSummaryResultBean> summaryList = new ArrayList<>();

    private LinearLayout mLlMeetingChatMainView, mLlNetworkLayout;

    private SummaryListDialog summaryListDialog;

    public AnyChatMeetingUserInfo meetingUserInfo;

    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();

    /**
     * Index into meetingUserInfoList for the user the control popup acts on. It must be a valid
     * index before any control click.
     */
    private int mControlUserItemPosition = 0;

    private boolean isFrontCamera = true;
    private boolean isForbiddenWords = false;

    private boolean isOpenScreenShare = false;

    /**
     * Users the host has invited. Its size is the pending count shown as 待处理.
     */
    private List<AnyChatMeetingUserInfo> inviteLiveUserList = new ArrayList<>();

    public AnyChatMeetingManager meetingManager;

    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();

    private ImageView mIvChatRedTip;

    /**
     * More menu related properties
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are matched by identity, so this listener only acts on the exact field
            // instances it was set on.
            if (view == mTvCloseMoreMenu) {
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlAttendeeLayout) { // View attendee interface
                clickAttendeeLayout();
            } else if (view == mRlWhiteBoardLayout) {   // White board related operations
                // The whiteboard is refused during screen sharing, and the menu stays open.
                if (isOpenScreenShare) {
                    Toast.makeText(BaseMeetingActivity.this, "正在进行屏幕共享，请稍后再试。", Toast.LENGTH_SHORT).show();
                } else {
                    openWhiteBoard();
                    mMoreMenuPopWindow.dismiss();
                }
            } else if (view == mRlSwitchCameraLayout) { // Switch camera operation
                // Only the local facing flag is flipped. The switch itself is left to the manager.
                if (isFrontCamera) {
                    isFrontCamera = false;
                } else {
                    isFrontCamera = true;
                }
                meetingManager.switchCamera();
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlVideoRecordLayout) { // Video recording related operations
                recordVideo();
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlChangePasswordLayout) {  // Change password related operations
                changePassword();
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlShareMeetingLayout) {  // Share conference related operation
                // Unlike most menu entries, the menu is not dismissed here or for clarity.
                getInviteUrl();
            } else if (view == sdk_meeting_menu_clarity_relative) { // Switch clarity related operations
                showMeetingQualityDialog();
            }

            // 参会人相关操作弹框属性
            else if (view == mTvAttendeePeopleClose) {  // Close attendance related operations
                mAttendeePeoplePopWindow.dismiss();
            } else if (view == mTvAttendeePeopleForbiddenWords) {   // Mute or unmute all attendees
                // Only roles 1 and 2 may mute everyone. For other roles the click does nothing.
                // The label shows the next action, not the current state.
                if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                    if (!isForbiddenWords) {
                        meetingManager.controlAllUserMicrophone(false);
                        isForbiddenWords = true;
                        mTvAttendeePeopleForbiddenWords.setText("解除禁言");
                    } else {
                        meetingManager.controlAllUserMicrophone(true);
                        isForbiddenWords = false;
                        mTvAttendeePeopleForbiddenWords.setText("全体禁言");
                    }
                }
            }

            // 管控参会人员弹框属性
            else if (view == mTvControlUserCamera) {    // 此处对当前的条数的position判断，对摄像头对应用户ID下，去禁止视频
                // A camera state of 1 is treated as on, so the request turns it off. Any other
                // value turns it on.
                if (meetingUserInfoList.get(mControlUserItemPosition).getCameraState() == 1) {
                    meetingManager.controlUserCamera(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), false);
                } else {
                    meetingManager.controlUserCamera(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), true);
                }
                mControlUserPopWindow.dismiss();
            } else if (view == mTvControlUserMicrophone) {  // 此处对当前的条数的position判断，对麦克风对应用户ID下，去禁止音频
                // Same toggle as the camera, applied to the microphone state.
                if (meetingUserInfoList.get(mControlUserItemPosition).getMicrophoneState() == 1) {
                    meetingManager.controlUserMicrophone(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), false);
                } else {
                    meetingManager.controlUserMicrophone(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), true);
                }
                mControlUserPopWindow.dismiss();
            } else if (view == mTvControlUserAdministrators) {  // 此处对当前条数的身份，对某用户ID下，去赋予或撤销管理员权限
                String content = "";
                boolean isAdministrators = false;   // 默认为撤销为管理员
                if (meetingUserInfoList.get(mControlUserItemPosition).getUserRole() == 0) { // 添加管理员
                    content = "你确定赋予【" + meetingUserInfoList.get(mControlUserItemPosition).getUserName() + "】管理员权限吗？";
                    isAdministrators = true;
                } else if (meetingUserInfoList.get(mControlUserItemPosition).getUserRole() == 2) {  // 撤销管理员
                    content = "你确定撤销【" + meetingUserInfoList.get(mControlUserItemPosition).getUserName() + "】管理员权限吗？";
                    isAdministrators = false;
                }
                // The inner listener can only capture an effectively final local, and
                // isAdministrators is reassigned above.
                boolean finalIsAdministrators = isAdministrators;
                getDialog().showDialog(BaseMeetingActivity.this, "提示", content, new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // true添加管理员权限  false撤销管理员权限
                        AnyChatMeetingManager.getInstance().controlUser(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), finalIsAdministrators);
                        mControlUserPopWindow.dismiss();
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });

            } else if (view == mTvControlUserKickOut) { // Kick out room related operations.
                kickOutFromRoom();
            } else if (view == mTvControlUserCancel) {  // Cancel control user operation

                mControlUserPopWindow.dismiss();
            }

            // 邀请发言弹框属性
            else if (view == mTvInvitationToSpeak) {    // 邀请用户连麦发言，或取消其发言
                if (!meetingUserInfoList.get(mControlUserItemPosition).isConnectMicrophone()) { // 判断此人员是否已连麦
                    // Duplicate invitations are refused by user id. A host invitation value of 1
                    // means the user is already applying. The early return also leaves the popup
                    // open and the counter unchanged.
                    if (AnyChatMeetingTool.getInstance().contains(
                            inviteLiveUserList, meetingUserInfoList.get(mControlUserItemPosition).getUserId())) {
                        if (meetingUserInfoList.get(mControlUserItemPosition).getHostInvitation() == 1) {
                            Toast.makeText(BaseMeetingActivity.this, "该用户正在申请连麦，请勿重复邀请", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseMeetingActivity.this, "邀请信息已发送，请勿重复邀请", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    // Marked as invited before being queued, so the pending list shows the
                    // host-invite state.
                    meetingUserInfoList.get(mControlUserItemPosition).setHostInvitation(2);    // 2表示主持人邀请对应用户连麦
                    inviteLiveUserList.add(meetingUserInfoList.get(mControlUserItemPosition));

                    showChatLayout();   // 点击邀请后自动弹起聊天框

                    mLlMeetingChatMainView.setVisibility(View.VISIBLE);
                    mRlChatOpen.setVisibility(View.GONE);
                    mIvChatRedTip.setVisibility(View.GONE);

                    // 这里是邀请发言
                    meetingManager.requestJoinLive(meetingUserInfoList.get(mControlUserItemPosition).getUserId());
                } else {    // 否则对应用户则在列表中，"取消发言"的操作
                    // 取消你的发言操作
                    meetingManager.controlUserLeaveLive(meetingUserInfoList.get(mControlUserItemPosition).getUserId(),
                            meetingUserInfoList.get(mControlUserItemPosition).getUserName());
                    meetingUserInfoList.get(mControlUserItemPosition).setConnectMicrophone(false);
                    // Removes through the iterator to avoid a ConcurrentModificationException.
                    // Every entry with this user id is dropped, not just the first.
                    Iterator<AnyChatMeetingUserInfo> iterator = liveMeetingUserList.iterator();
                    while (iterator.hasNext()) {
                        AnyChatMeetingUserInfo user = iterator.next();
                        if (user.getUserId().equals(meetingUserInfoList.get(mControlUserItemPosition).getUserId())) {
                            iterator.remove();
                        }
                    }

                    // 移除该用户对应的连麦条目
                    RemoveUserLeaveRoomItem(meetingUserInfoList.get(mControlUserItemPosition).getUserId());
                }

                // The pending counter label is refreshed only while the chat list is showing.
                if (mLvChat.getVisibility() == View.VISIBLE) {
                    mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_wait_for_handle_bg));
                    mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
                }

                waitForHandleAdapter.notifyDataSetChanged();

                mControlUserPopWindow.dismiss();

            }

            // 网络相关属性
            else if (view == mRlNetworkLayout) {    // 根据已保存的设置高亮当前选项
                // A value that was never saved defaults to "0", meaning hidden. The saved choice
                // is the one drawn in the network_show color.
                if ("0".equals(MeetingSharedPreferencesUtils.get(BaseMeetingActivity.this, "network_show", "0"))) {
                    mTvPopuWindowNetworkShow.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_hide));
                    mTvPopuWindowNetworkHide.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_show));
                } else {
                    mTvPopuWindowNetworkShow.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_show));
                    mTvPopuWindowNetworkHide.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_hide));
                }
                // Anchored to the bottom of the main layout and lifted by 30 px.
                mPwNetworkDialog.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, 30);
            }

            // 会议小结属性
            else if (view == sdk_meeting_menu_summary_relative) {
                summaryListDialog.showDialog(summaryList);
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mRlMainLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            // Height hidden from the visible frame, in pixels. With a 2000 px root and a visible
            // frame from 0 to 1200, the difference is 800, which reads as an open keyboard. System
            // bars also add to this difference, so the threshold of 100 below keeps them from
            // counting as a keyboard.
            int heightDiff = screenHeight - (r.bottom - r.top);
            int realKeyboardHeight = heightDiff;
            Log.e("键盘", "keyboard height(单位像素) = " + heightDiff);
            Log.e("键盘", "keyboard height(单位像素) = " + realKeyboardHeight);
            // 使用阈值来判断软键盘是否显示
            if (realKeyboardHeight > 100) {
                // 软键盘显示
                if (mLlMeetingChatInPutLayout.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    ScreenConvertUtils.dipConvertPx(mContext, 50.0F));
                    // Places the 50 dp input bar directly above the keyboard. At 3x density, 2000
                    // - 800 - 150 gives a top margin of 1050 px.
                    params.topMargin = screenHeight - realKeyboardHeight - ScreenConvertUtils.dipConvertPx(mContext, 50.0F);
                    mLlMeetingChatInPutLayout.setLayoutParams(params);
                    mLlMeetingChatInPutLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 软键盘隐藏
                if (mLlMeetingChatInPutLayout.getVisibility() == View.VISIBLE) {
                    mLlMeetingChatInPutLayout.setVisibility(View.GONE);
                    // 移除监听器
                    mRlMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            }
        }
    };

    /**
     * Writes "1" for shown and "0" for hidden under network_show, the same key the network entry
     * reads.
     */
    private View.OnClickListener networkShowControlDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mTvPopuWindowNetworkShow) {
                MeetingSharedPreferencesUtils.save(BaseMeetingActivity.this, "network_show", "1");
                mTvNetworkShow.setText("展示");
                mPwNetworkDialog.dismiss();
                mLlNetworkLayout.setVisibility(View.VISIBLE);
            } else if (view == mTvPopuWindowNetworkHide) {
                MeetingSharedPreferencesUtils.save(BaseMeetingActivity.this, "network_show", "0");
                mTvNetworkShow.setText("不展示");
                mPwNetworkDialog.dismiss();
                mLlNetworkLayout.setVisibility(View.GONE);
            } else if (view == mTvPopuWindowNetworkCancel) {
                mPwNetworkDialog.dismiss();
            }
        }
    };

}
