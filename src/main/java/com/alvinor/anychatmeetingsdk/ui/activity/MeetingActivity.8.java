/*
 * Runs the meeting screen, with one video tile per participant placed in sdkMeetingParentLayout
 * and a choice between the tile grid, a whiteboard with a floating camera window, and a shared
 * screen. Tiles are kept in sdkMeetingItemViewList, and the participant roster is kept in
 * meetingUserInfoList. When the participant-list child screen returns (request 0), the roster and
 * the tiles are brought in line with the returned list, and then the whiteboard or screen-share
 * view is reopened. onRestart pulls again whichever streams the current mode needs, using the
 * flags isOpenWhiteBoard, isOpenScreenShare and isOpenScreenShareFromActivityResult. The screen is
 * kept awake from onStart to onStop.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingMessageJoinModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * Width of the floating camera window, used when openWhiteBoard places that window near the
     * right edge.
     */
    private int SURFACEVIEW_W;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingTool anyChatMeetingTool;
    private ImageView cameraBtn;
    private ImageView changePassword;
    private ImageView chatBtn;
    private ViewGroup chatLayout;
    private RelativeLayout chatLayoutParent;
    private DoodleView doodleView;
    private TextView forbiddenWordsTxt;//会议中是否允许发言的文字显示
    /**
     * Set on each openWhiteBoard call: true for roles 1 and 2, which open the board in normal
     * mode.
     */
    private Boolean isCreator;
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    private BottomSheetDialog mBottomSheetDialog;//结束会议时的弹框
    private AnyChatCamera mCamera;
    private ChatAdapter mChatAdapter;
    private ListView mListView;
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    private LinearLayout mScreenShareLinearLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private AnyChatMeetingManager meetingManager;
    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private ImageButton menuBtn;
    private ImageView microphoneBtn;
    private int sWidth;
    private int screenHeight;
    private int screenWidth;
    private RelativeLayout sdkMeetingParentLayout;
    private RelativeLayout sdk_title_layout;
    private ViewGroup toolbarLayout;
    private WhiteBoardManager whiteBoardManager;
    private boolean chatLayoutIsShow = false;
    /**
     * Current roster, which a returned participant list is compared against; tiles are added or
     * removed to match it.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * Scratch list, cleared and refilled on each request-0 result with users present in the
     * returned list but not in the roster.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    /**
     * Scratch list, cleared and refilled on each request-0 result with roster users missing from
     * the returned list, whose tiles are then removed.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();
    private boolean isShowMeetingPeopleList = false;
    /**
     * Tile views in the grid; each tile's surface_meeting child carries the user id as its tag,
     * and RemoveUserLeaveRoomItem matches on that tag as a string.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    private boolean voiceIsOpen = true;//全场静音
    private boolean isOpenWhiteBoard = false;//是否打开了白板
    private boolean audioIsControlAll = false;//自己的麦克风是否被全麦了
    private int mScreenShareUserId = 0;//共享屏幕的用户id
    private int mScreenShareStreamId = 0;//共享屏幕的用户的流id
    private boolean isOpenScreenShare = false;//是否开启共享屏幕了
    /**
     * Set when request 0 reopens screen share; the next onRestart then skips one stream pull and
     * clears the flag.
     */
    private boolean isOpenScreenShareFromActivityResult = false;//是否是从页面子activity返回来开启共享屏幕的
    private final Handler handler = new MyHandler(this);

    /**
     * Builds and shows a new hang-up sheet on every call. Leave only closes the activity, finish
     * also ends the meeting for everyone and reports it outward, and cancel only dismisses the
     * sheet.
     */
    private void initBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_hang_up_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(contentView);
        // Makes the material bottom-sheet container transparent so that only the inflated layout's
        // own background is seen.
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        TextView mTvLeaveMeeting = mBottomSheetDialog.findViewById(R.id.sdk_meeting_leave_meeting);
        TextView mTvFinishMeeting = mBottomSheetDialog.findViewById(R.id.sdk_meeting_finish_meeting);
        TextView mTvCancelMeeting = mBottomSheetDialog.findViewById(R.id.sdk_meeting_cancel);
        // Each action is wired only if the inflated layout contains that view, so a layout without
        // a button simply lacks that action.
        if (mTvLeaveMeeting != null) {
            //离开会议
            mTvLeaveMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
        if (mTvFinishMeeting != null) {
            //结束会议,并通知外部会议已结束
            mTvFinishMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The meeting is destroyed before the outside listener hears of it; the model
                    // reports the current user as host with status 0.
                    meetingManager.destroyMeeting();
                    mBottomSheetDialog.dismiss();
                    AnyChatMeetingChangeModel model = new AnyChatMeetingChangeModel();
                    model.setHostId(meetingUserInfo.getUserId());
                    model.setHostName(meetingUserInfo.getUserName());
                    model.setTitle(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                    model.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
                    model.setStatus(0);
                    AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(model);
                    closeActivity();
                }
            });
        }
        if (mTvCancelMeeting != null) {
            mTvCancelMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
        }
        mBottomSheetDialog.show();
    }

    /**
     * Switches from the tile grid to the whiteboard: hides the grid and tile renders, goes
     * landscape, loads board history, and shows the host camera in the floating window.
     */
    private void openWhiteBoard() {
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        } else {
            isCreator = false;
        }
        // Roles 1 and 2 get mode 0 and every other role gets mode 1, so non-hosts open the board
        // with the restricted flag.
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);//非主持人带着标志打开白板.主持人/联席主持人正常打开

        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
        // Only the first child of each tile's surface_meeting layout is hidden, since that is
        // where the render view sits; a tile with no render child is skipped.
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            //点击打开白板,那么关闭掉子View的所有视频流显示View
            LinearLayout linearLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            if (linearLayout.getChildAt(0) != null) {
                linearLayout.getChildAt(0).setVisibility(View.GONE);
            }
        }
        anyChatMeetingTool.setLandscape(MeetingActivity.this);
        doodleView.setVisibility(View.VISIBLE);
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
        //打开白板前做一些公有可控的权限设置
        setControlVisibility();

        //设置或者获取历史消息
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteBoardManager.openHistoryWhiteBoardRenderViewOnSuperView();
                whiteBoardManager.saveHistoryMsg(false);
            }
        }, 200);


        //给当前视频控制的悬浮窗设置默认参数
        isOpenWhiteBoard = true;
        // The floating window sits 75 dp in from the right edge and 20 dp from the top; for
        // example, sWidth 1920, SURFACEVIEW_W 320 and 75 dp = 150 px give leftMargin 1920 - 320 -
        // 150 = 1450.
        localCameraLayoutParams.leftMargin = sWidth - SURFACEVIEW_W - dpToPx(75);
        localCameraLayoutParams.topMargin = dpToPx(20);
        mLocalCameraLinearLayout.setLayoutParams(localCameraLayoutParams);


        // Role 1 renders its own camera in the floating window. Roles 0 and 2 and any other role
        // fall to default and pull the role-1 user's stream into it instead.
        switch (meetingUserInfo.getUserRole()) {
            case 1:
                //主持人在悬浮窗中显示自己的摄像头
                meetingManager.initCamera(this, mLocalCameraLinearLayout, true);
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                }

                break;
            case 0:
            default:
                String userId = "";
                // The scan does not stop at the first match, so if several users have role 1 the
                // last one in the list is used; if none does, userId stays empty and nothing is
                // pulled.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserRole() == 1) {
                        userId = meetingUserInfoList.get(i).getUserId();
                    }
                }
                if (!TextUtils.isEmpty(userId)) {
                    //拉取主持人摄像头流
                    if (!isOpenScreenShare) {
                        //未开启共享屏幕时先取消主持人原有的视频流,再在白板悬浮框中重新拉取
                        meetingManager.cancelVideoStream(Integer.valueOf(userId));
                    }
                    meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userId), mLocalCameraLinearLayout, true);

                }
                break;
        }

        meetingMenu.setVisibility(View.VISIBLE);
        // The menu is shown with type 0 and the current user's camera state, microphone state and
        // the mute-all flag.
        meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // The keep-screen-on flag is set here and cleared in onStop, so it is held only while the
        // activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("MeetingActivity", "onStop: ===");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        // On return to the activity, the streams that the current mode shows are pulled again;
        // screen share is checked before the whiteboard, and the tile grid is the fallback.
        super.onRestart();
        if (isOpenScreenShare) {
            Log.e("MeetingActivity", "onRestart:===共享屏幕 ");
            // When request 0 has just reopened screen share, one re-pull is skipped and the flag
            // is reset, so the restart after that pulls again.
            if (!isOpenScreenShareFromActivityResult) {
                meetingManager.getScreenStreamRestart(getApplicationContext(), mScreenShareUserId, mScreenShareStreamId, mScreenShareLinearLayout, true);
            } else {
                isOpenScreenShareFromActivityResult = false;
            }
        } else {
            if (isOpenWhiteBoard) {
                // The role-1 user reopens the local camera directly, using the first camera from
                // the SDK list, cached in mCamera for later restarts.
                if (meetingUserInfo.getUserRole() == 1) {
                    if (mCamera == null) {
                        List<AnyChatCamera> mCameraList = AnyChatSDK.getInstance().getCameras(getApplicationContext());
                        mCamera = mCameraList.get(0);
                    }
                    mCamera.prepare(mLocalCameraLinearLayout, true);
                    mCamera.open();
                } else {
                    // Other roles look up the role-1 user (the last match wins) and cancel and
                    // re-request that stream into the floating window; with no role-1 user nothing
                    // is pulled.
                    String userId = "";
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (meetingUserInfoList.get(i).getUserRole() == 1) {
                            userId = meetingUserInfoList.get(i).getUserId();
                        }
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        //拉摄像头流
                        meetingManager.cancelVideoStream(Integer.valueOf(userId));
                        meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(userId), mLocalCameraLinearLayout, true);
                    }
                }
            } else {
                openVideoStreamReStart();
            }
        }
        Log.e("MeetingActivity", "onRestart: ====");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 0 is the participant-list screen,
        // request 1 a picked document and request 2 a picked image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    isShowMeetingPeopleList = false;
                    // This activity and the meeting event callback are registered again as
                    // listeners for link close, session keep and meeting events before the
                    // returned state is applied.
                    AnyChatSDK.getInstance().registerLinkCloseEvent(this);
                    AnyChatSDK.getInstance().registerSessionKeepEvent(MeetingActivity.this);

                    meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);

                    // Reads the extras "data" (roster), "RoomMsgList" (chat), "userInfo" (current
                    // user), the whiteboard and screen-share flags with their share data, and
                    // "isControlAll" (mute-all state of this user).
                    List<AnyChatMeetingUserInfo> resultMeetingUserInfoList = (List<AnyChatMeetingUserInfo>) data.getSerializableExtra("data");//会议成员列表
                    List<AnyChatMeetingMessageJoinModel> resultAnyChatMeetingMessageList = (List<AnyChatMeetingMessageJoinModel>) data.getSerializableExtra("RoomMsgList");//会议聊天消息列表
                    AnyChatMeetingUserInfo meetingUserInfoTemp = (AnyChatMeetingUserInfo) data.getSerializableExtra("userInfo");//当前用户信息
                    isOpenWhiteBoard = data.getBooleanExtra("isOpenWhiteBoard", false);//是否开启了白板
                    isOpenScreenShare = data.getBooleanExtra("isOpenScreenShare", false);
                    AnyChatMeetingScreenShare anyChatMeetingScreenShare = (AnyChatMeetingScreenShare) data.getSerializableExtra("isOpenScreenShareData");
                    audioIsControlAll = data.getBooleanExtra("isControlAll", false);//当前用户的麦克风是否被全场静音了


                    meetingUserInfo = meetingUserInfoTemp;
                    // Returned messages are appended to any already held, with the list created on
                    // first use. The chat panel opens only when at least one message comes back,
                    // then scrolls to the last entry.
                    if (null != resultAnyChatMeetingMessageList && resultAnyChatMeetingMessageList.size() > 0) {
                        chatLayout.setVisibility(View.VISIBLE);
                        chatLayoutIsShow = true;
                        chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));//聊天按钮显示为选中状态
                        for (int i = 0; i < resultAnyChatMeetingMessageList.size(); i++) {
                            if (null == mRoomMsgList) {
                                mRoomMsgList = new ArrayList<>();
                            }
                            mRoomMsgList.add(new AnyChatMeetingRoomMessage(resultAnyChatMeetingMessageList.get(i).getMsgContent(),
                                    resultAnyChatMeetingMessageList.get(i).getNickName(),
                                    resultAnyChatMeetingMessageList.get(i).getSendTime()));
                        }
                        if (mChatAdapter != null) {
                            mChatAdapter.setList(mRoomMsgList);
                            mListView.smoothScrollToPosition(mChatAdapter.getCount() - 1);
                        }
                    }


                    if (null != resultMeetingUserInfoList && resultMeetingUserInfoList.size() > 0) {

                        // For roles 1 and 2 the change-password button is shown; the
                        // speaking-permission text is hidden in both branches.
                        if (meetingUserInfo != null && (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2)) {
                            //主持人或联席主持人可以修改密码
                            forbiddenWordsTxt.setVisibility(View.GONE);
                            changePassword.setVisibility(View.VISIBLE);
                        } else {
                            forbiddenWordsTxt.setVisibility(View.GONE);
                            changePassword.setVisibility(View.GONE);
                        }
                        //获取需要移除的用户ID
                        onActivityResultReduceUserId.clear();
                        // Diff by user id. With roster {1,2,3} and returned list {2,3,4}, the tile
                        // for user 1 is removed, a tile for user 4 is added, and the tiles for
                        // users 2 and 3 stay as they are.
                        for (int i = 0; i < meetingUserInfoList.size(); i++) {
                            if (!anyChatMeetingTool.contains(resultMeetingUserInfoList, meetingUserInfoList.get(i).getUserId())) {
                                onActivityResultReduceUserId.add(meetingUserInfoList.get(i));
                            }
                        }
                        if (onActivityResultReduceUserId != null) {
                            for (int i = 0; i < onActivityResultReduceUserId.size(); i++) {
                                RemoveUserLeaveRoomItem(Integer.valueOf(onActivityResultReduceUserId.get(i).getUserId()));
                            }
                        }

                        //获取需要添加的用户ID
                        onActivityResultAddUserId.clear();
                        for (int i = 0; i < resultMeetingUserInfoList.size(); i++) {
                            if (!anyChatMeetingTool.contains(meetingUserInfoList, resultMeetingUserInfoList.get(i).getUserId())) {
                                onActivityResultAddUserId.add(resultMeetingUserInfoList.get(i));
                            }
                        }
                        if (onActivityResultAddUserId != null) {
                            for (int i = 0; i < onActivityResultAddUserId.size(); i++) {
                                AddEnterRoomUserItemToRelativeLayout(onActivityResultAddUserId.get(i));
                            }
                        }

                        //最后把集合更新一遍
                        meetingUserInfoList.clear();
                        meetingUserInfoList.addAll(resultMeetingUserInfoList);
                        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
                        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                        // Sends code 4 to the activity's handler two seconds after the tiles have
                        // been rebuilt.
                        handler.sendEmptyMessageDelayed(4, 2000);
                        // The camera and microphone buttons follow the current user's entry in the
                        // returned roster, matched by comparing the SDK user id as a string.
                        for (int i = 0; i < meetingUserInfoList.size(); i++) {
                            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                                if (meetingUserInfoList.get(i).getCameraState() == 1) {
                                    cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
                                } else {
                                    cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
                                }

                                if (meetingUserInfoList.get(i).getMicrophoneState() == 1) {
                                    microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
                                } else {
                                    microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
                                }
                            }

                        }


                    }
                    // The whiteboard takes precedence: screen share is reopened only when the
                    // whiteboard flag is false, and the flag set here makes the next onRestart
                    // skip its re-pull.
                    if (isOpenWhiteBoard) {
                        openWhiteBoard();
                    } else if (isOpenScreenShare) {
                        isOpenScreenShareFromActivityResult = true;
                        openScreenShare(anyChatMeetingScreenShare);
                    }
                    break;
                case 1:
                    String PPTPath;
                    Uri uri = data.getData();
                    // Above API 19 the URI is resolved with getPath, and otherwise with
                    // getRealPathFromURI; the resolved path is handed to selectOk.
                    if (Build.VERSION.SDK_INT > 19) {
                        PPTPath = anyChatMeetingTool.getPath(this, uri);
                        Log.e("MeetingActivity", "PPTPath=====: " + PPTPath);
                        selectOk(PPTPath);
                    } else {
                        PPTPath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                        Log.e("MeetingActivity", "PPTPath=====: " + PPTPath);
                        selectOk(PPTPath);
                    }
                    break;
                case 2:
                    String ImagePath;
                    Uri uri2 = data.getData();
                    // Same resolution as for documents, with the image path passed to getImageUrl.
                    if (Build.VERSION.SDK_INT > 19) {
                        ImagePath = anyChatMeetingTool.getPath(this, uri2);

                    } else {
                        ImagePath = anyChatMeetingTool.getRealPathFromURI(this, uri2);

                    }
                    Log.e("MeetingActivity", "ImagePath=====: " + ImagePath);
                    getImageUrl(ImagePath);
                    break;
            }
        }

    }

    /**
     * Removes every tile whose surface_meeting tag equals the user id, then lays out the remaining
     * tiles again for the current screen size.
     */
    private void RemoveUserLeaveRoomItem(int userId) {
        Iterator<View> iterator = sdkMeetingItemViewList.iterator();
        // The iterator's own remove is used, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            View childView = iterator.next();
            if (String.valueOf(childView.findViewById(R.id.surface_meeting).getTag()).equals(String.valueOf(userId))) {
                sdkMeetingParentLayout.removeView(childView);
                iterator.remove();

            }
        }
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
    }

    /**
     * Creates a tile for the user and lays out the tiles again. For the current user it binds the
     * local camera and microphone, and for anyone else it pulls their video and audio streams into
     * the tile.
     */
    private void AddEnterRoomUserItemToRelativeLayout(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        //添加渲染
        View childView = createItemView(anyChatMeetingUserInfo);
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        sdkMeetingParentLayout.addView(childView);
        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(anyChatMeetingUserInfo.getUserId())) {
            //本人渲染 :
            meetingManager.initCamera(getApplicationContext(), (LinearLayout) childView.findViewById(R.id.surface_meeting), false);
            // The camera is opened only for cameraState 1, and the microphone is opened for
            // microphoneState 1 and closed otherwise, so the local device matches the roster
            // entry.
            if (anyChatMeetingUserInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView();
            }

            if (anyChatMeetingUserInfo.getMicrophoneState() == 1) {
                meetingManager.openMicrophone();
            } else {
                meetingManager.closeMicrophone();
            }


        } else {
            //他方渲染
            meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(anyChatMeetingUserInfo.getUserId()), (LinearLayout) childView.findViewById(R.id.surface_meeting), false);
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
        }

        // A view added later is drawn above earlier ones, so the title, menu button, toolbar and
        // chat panel are brought back in front of the new tile.
        sdk_title_layout.bringToFront();
        menuBtn.bringToFront();
        toolbarLayout.bringToFront();
        chatLayoutParent.bringToFront();
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }

}
