package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserPermissionChanged;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base meeting screen. It keeps the attendee list, the video item views, the small camera window
 * and the whiteboard state in step with meeting events.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    public AnyChatMeetingManager meetingManager;
    private Context mContext;
    private AnyChatMeetingInfo meetingInfo;

    // 当前用户的信息
    public AnyChatMeetingUserInfo meetingUserInfo;
    // 会议参会者列表
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    // 参会者列表适配器
    private AttendeeListAdapter mAttendeeListAdapter;
    private AnyChatMeetingTool anyChatMeetingTool;

    private int mLocalCameraWidth;
    private int mLocalCameraHeight;
    private RelativeLayout.LayoutParams localCameraLayoutParams;

    // 屏幕宽高
    private int sWidth, sHeight;
    private int screenWidth;
    private int screenHeight;

    private boolean isFrontCamera = true;

    private PopupWindow mControlUserPopWindow;
    private PopupWindow mMoreMenuPopWindow;

    // 是否为创建者
    private Boolean isCreator;
    private ViewGroup whiteBoardPreview;
    private boolean isOpenWhiteBoard = false;//判断是否开启了白板
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;

    private AnyChatMeetingScreenShare shareScreenData;
    private boolean isOpenScreenShare = false;//判断是否开启共享屏幕
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    private RelativeLayout sdkMeetingParentLayout;// 在这个layout上添加或者删除itemView


    /**
     * 白板相关-start
     */
    // 白板帮助类
    public WhiteBoardManager whiteBoardManager;
    /**
     * Insertion order is kept, so boards list in the order they were added.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>(); //白板列表
    //当前白板页码记录总页码
    private String whiteBoardCurrentTotalPage = "1/1";
    private String whiteBoardTotalPage = "1";
    private String whiteboardId;
    /**
     * 白板相关--end
     */

    private void openLocalCamera(String userId) {
        //设置视频窗口的宽和高
        mLocalCameraHeight = sHeight * 9 / 35;
        mLocalCameraWidth = mLocalCameraHeight * 4 / 3;
        localCameraLayoutParams = new RelativeLayout.LayoutParams(mLocalCameraWidth, mLocalCameraHeight);
        // This pins the window near the right edge, 65dp in from it and 20dp from the top. On a
        // very narrow screen the left margin can go negative.
        localCameraLayoutParams.leftMargin = sWidth - mLocalCameraWidth - ScreenConvertUtils.dipConvertPx(mContext, 65.0F);
        localCameraLayoutParams.topMargin = ScreenConvertUtils.dipConvertPx(mContext, 20.0F);
        mLlLocalCameraLayout.setLayoutParams(localCameraLayoutParams);
        if (mLlLocalCameraLayout.getVisibility() == View.GONE) {
            mLlLocalCameraLayout.setVisibility(View.VISIBLE);
        }
        // The local camera goes into the small window only when the current user is host (role 1)
        // and is the user named. Otherwise every role-1 entry decides, by its camera state,
        // whether the passed userId is streamed there or the window is closed.
        if(meetingUserInfo.getUserRole() == 1 && meetingUserInfo.getUserId().equals(userId)){
            meetingManager.initCamera(this, mLlLocalCameraLayout, false);
            if (meetingUserInfo.getCameraState() == 1){
                meetingManager.openCameraInRenderView(isFrontCamera);
            }
        }else{
            for(int i = 0; i < meetingUserInfoList.size(); i++){
                if(meetingUserInfoList.get(i).getUserRole() == 1){
                    meetingUserInfoList.get(i).getUserName();
                    int cameraState = meetingUserInfoList.get(i).getCameraState();
                    if(cameraState == 1){
                        // Any existing stream for this user is cancelled before it is requested
                        // into the small window. userId must be numeric, or Integer.valueOf
                        // throws.
                        meetingManager.cancelVideoStream(Integer.valueOf(userId));
                        meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userId), mLlLocalCameraLayout, true);
                    }else{
                        closeLocalCamera();
                    }
                }
            }
        }
    }

    /**
     * The first child, the render view, is hidden as well as the container. An empty container is
     * tolerated.
     */
    private void closeLocalCamera() {
        mLlLocalCameraLayout.setVisibility(View.GONE);
        if (mLlLocalCameraLayout.getChildAt(0) != null) {
            mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }

   

    /**
     * Only items that already hold a render view are changed, and items with none are skipped.
     */
    private void showAllMeetingUserVideo() {
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // LinearLayout用于显示此用户的视频
            LinearLayout surfaceLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            if (surfaceLayout.getChildAt(0) != null) {
                surfaceLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideAllMeetingUserVideo() {
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // LinearLayout用于显示此用户的视频
            LinearLayout surfaceLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            if (surfaceLayout.getChildAt(0) != null) {
                surfaceLayout.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parameter shadows the field. The two diffs use the passed list, while reopenMeetingItem
     * reads the field. Leavers are removed before reopening, so no stream is requested for a
     * departed user. Newly added users are appended after reopening, so they are not reopened a
     * second time.
     */
    private void reopenMeeting(List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        // 获取不同的参会者【参会者离开了界面突然退出】
        List<String> leaveUserIdList = anyChatMeetingTool.getDifferent(sdkMeetingItemViewList, meetingUserInfoList);
        if (leaveUserIdList.size() > 0) {
            for (Iterator<String> iterator = leaveUserIdList.iterator(); iterator.hasNext(); ) {
                String leaveUserId = iterator.next();
                // 移除离开的人item
                RemoveUserLeaveRoomItem(leaveUserId);
                iterator.remove();
            }
        }
        // 重新打开界面
        reopenMeetingItem();
        // 获取界面上不同的人
        List<String> addMeetingUserIdList = anyChatMeetingTool.getDifferentAddMeetingUser(sdkMeetingItemViewList, meetingUserInfoList);
        if (addMeetingUserIdList.size() > 0) {
            for (Iterator<String> iterator = addMeetingUserIdList.iterator(); iterator.hasNext(); ) {
                String addMeetingUserId = iterator.next();
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (addMeetingUserId.equals(meetingUserInfoList.get(i).getUserId())) {
                        AddEnterRoomUserItemToRelativeLayout(meetingUserInfoList.get(i));
                    }
                }
                iterator.remove();
            }
        }
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }


    /**
     * 移除离开的用户
     * @param userId 离开的用户ID
     */
    private void RemoveUserLeaveRoomItem(String userId) {
        // The iterator allows items to be removed while the list is walked. Items are matched by
        // the surface tag's string value.
        for (Iterator<View> iterator = sdkMeetingItemViewList.iterator(); iterator.hasNext(); ) {
            View currentUserView = iterator.next();
            View view = currentUserView.findViewById(R.id.surface_meeting);
            if (String.valueOf(view.getTag()).equals(userId)) {
                sdkMeetingParentLayout.removeView(currentUserView);
                iterator.remove();
                // For our own ID, the local camera and microphone are closed. For anyone else,
                // only their incoming streams are cancelled.
                if (AnyChatSDK.getInstance().myUserid == Integer.valueOf(userId)) {
                    meetingManager.closeCamera();
                    meetingManager.closeMicrophone();
                } else {
                    meetingManager.cancelVideoStream(Integer.valueOf(userId));
                    meetingManager.cancelAudioStream(Integer.valueOf(userId));
                }
            }
        }
        // 重新调整view的布局
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    /**
     * The host ID is the last role-1 entry in the list, or "" when there is none, and then no item
     * counts as host. It is recomputed for every item.
     */
    private void reopenMeetingItem() {
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // 会议的主持人ID
            String hostUserId = "";
            for (int j = 0; j < meetingUserInfoList.size(); j++) {
                if (meetingUserInfoList.get(j).getUserRole() == 1) {
                    hostUserId = meetingUserInfoList.get(j).getUserId();
                }
            }
            LinearLayout view = null;
            view = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            String userId = String.valueOf(view.getTag());
            // 主持人重新打开界面
            if (hostUserId.equals(userId) && !(String.valueOf(AnyChatSDK.getInstance().myUserid)).equals(userId)) {
                Log.e("anychat", "id=" + userId + "---openVideoStreamReStartFromWhiteBoard");
                meetingManager.cancelVideoStream(Integer.valueOf(hostUserId));
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(hostUserId), view, false);
            }
            // 参会者重新打开界面
            if ((!(String.valueOf(AnyChatSDK.getInstance().myUserid)).equals(userId)) && !hostUserId.equals(userId)) {
                meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(userId), view, false);
            }
            // 当前用户自己的视频窗口
            if ((String.valueOf(AnyChatSDK.getInstance().myUserid)).equals(userId)) {
                if (meetingUserInfo.getUserRole() == 1){
                    // The own camera is bound to the first item's surface, not to the surface of
                    // the item that matched.
                    meetingManager.initCamera(this, (LinearLayout) sdkMeetingItemViewList.get(0).findViewById(R.id.surface_meeting), false);
                }
                if (meetingUserInfo.getCameraState() == 1){
                    // 重新打开摄像头
                    meetingManager.openCameraInRenderView(isFrontCamera);
                }else {
                    meetingManager.closeCamera();
                }
            }
        }
    }


    // 踢人
    public void kickOutUser(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
        // The meeting is left before the dialog appears. The activity closes only on confirm, and
        // cancel does nothing. Type 2 also clears every video item.
        meetingManager.leaveMeeting();
        String shouldUserTip = "";
        if (meetingInfo.getType() == 2) {
            RemoveAllUserLeaveRoomItem();
            shouldUserTip = "】踢出直播间";
        } else {
            shouldUserTip = "】踢出会议";
        }
        getDialog().showConfirmDialog(this, "提示",
                "你已被【" + anyChatMeetingUserLeaveControl.getFromUserName() + shouldUserTip,
                new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        BaseMeetingActivity.this.closeActivity();
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
    }

    // 麦克风开启关闭状态发生变化
    public void AttendeeMicrophoneChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
        // Every entry with the matching ID is updated, so duplicates stay in step.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {
                meetingUserInfoList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
            }
        }
        // 刷新参会者列表
        mAttendeeListAdapter.notifyDataSetChanged();
        // 显示控制人的dialog
        showControlUserDialog();
    }

    // 摄像头状态发生改变的监听
    public void AttendeeCameraChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
        LogUtils.d("参会者摄像头状态改变监听 - userId：" + anyChatMeetingUserCameraStatusChanged.getUserId() + ",state:" + anyChatMeetingUserCameraStatusChanged.getState());
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserCameraStatusChanged.getUserId())) {
                meetingUserInfoList.get(i).setCameraState(anyChatMeetingUserCameraStatusChanged.getState());
                // The small window reopens only while the whiteboard layout is shown and the
                // changed user is role 1.
                if (mSdkMeetingWhiteBoardParentLayout.isShown() && meetingUserInfoList.get(i).getUserRole() == 1) {
                    // 白板页面中主持人才会打开本地摄像头
                    openLocalCamera(meetingUserInfoList.get(i).getUserId());
                }
                // shareScreenData must be non-null whenever isOpenScreenShare is true.
                if (isOpenScreenShare && (meetingUserInfoList.get(i).getUserId()).equals(shareScreenData.getUserId())){
                    LogUtils.d("执行了小窗操作 - id:" + meetingUserInfoList.get(i).getUserId());
                    openSmallCamera(meetingUserInfoList.get(i).getUserId());
                }
            }
        }
        // 刷新参会者列表
        mAttendeeListAdapter.notifyDataSetChanged();
        //更改参会者中的图片
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
        // 显示控制人的dialog
        showControlUserDialog();
    }

    // 用户角色发生变化
    public void userRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
                meetingUserInfoList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
            }
        }
        // State 2 means admin was granted. Any other state is reported as admin revoked.
        if (anyChatMeetingUserPermissionChanged.getState() == 2) {
            Toast.makeText(BaseMeetingActivity.this, "【" + anyChatMeetingUserPermissionChanged.getUserName() + "】已成为管理员", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseMeetingActivity.this, "【" + anyChatMeetingUserPermissionChanged.getUserName() + "】管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();
        }
        // 排序
        sortAttendeeList(meetingUserInfoList);
        mAttendeeListAdapter.notifyDataSetChanged();
        // 显示控制人的dialog
        showControlUserDialog();
        // 如果控制窗口还在则关闭
        if (mControlUserPopWindow != null && mControlUserPopWindow.isShowing()) {
            mControlUserPopWindow.dismiss();
        }
        // Type 0 meetings do not update the host badge.
        if (meetingInfo.getType() != 0) {
            changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        }
    }

    // 权限控制
    public void controlUserManager(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
        // Only the current user's entry and meetingUserInfo take the new role. Both are kept in
        // step.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
                meetingUserInfoList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
                meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
            }
        }
        if (isOpenWhiteBoard) {//开启了白板
            // Role 2 draws as creator (mode 0), and every other role views only (mode 1).
            isCreator = anyChatMeetingHostPermissionControl.getState() == 2;
            // With no board in the list, the creator sees the preview and others see the
            // placeholder.
            if (whiteBoardBean.size() == 0) {
                if (isCreator) {
                    whiteBoardPreview.setVisibility(View.VISIBLE);
                    mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
                } else {
                    whiteBoardPreview.setVisibility(View.GONE);
                    mWhiteBoardPlaceholderBg.setVisibility(View.VISIBLE);
                }
            } else {//白板已开启并且存在白板列表
                whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);//修改显示类型
                setControlVisibility();//设置控制按钮的显隐
                // whiteBoardCurrentTotalPage must hold "current/total". For "3/5", nowPage is "3",
                // whiteBoardTotalPage becomes "5", and board page index 2 is shown. Without a "/",
                // substring(0, -1) throws.
                String nowPage = whiteBoardCurrentTotalPage.substring(0, (whiteBoardCurrentTotalPage.indexOf("/")));
                whiteBoardTotalPage = whiteBoardCurrentTotalPage.substring(whiteBoardCurrentTotalPage.indexOf("/") + 1);
                //切换到当前页的数据。
                whiteBoardManager.switchHistoryWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                whiteBoardPreview.setVisibility(View.GONE);
            }
        }
        // 排序
        sortAttendeeList(meetingUserInfoList);
        mAttendeeListAdapter.notifyDataSetChanged();
        //关闭更多menu
        if (mMoreMenuPopWindow != null && mMoreMenuPopWindow.isShowing()) {
            mMoreMenuPopWindow.dismiss();
        }
        //更新主持人标识
        if (meetingInfo.getType() != 0) {
            changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        }
        // The menu is rebuilt last, after the roles and the sorted list are updated.
        initMoreMenu();
    }

}
