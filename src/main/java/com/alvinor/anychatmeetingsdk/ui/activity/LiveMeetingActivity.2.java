/*
 * Drives the meeting screen by turning meeting events into changes to shared lists, flags and
 * views. One anonymous listener keeps the local user's record and three user lists in step with
 * enter, leave, camera, microphone, role and permission events: every room member, members moved
 * in while the whiteboard is open, and members held back while a screen share fills the screen. It
 * then repaints item views through this activity's helper methods. The isOpenWhiteBoard and
 * isOpenScreenShare flags decide which parent layout is visible, so handlers reset them before
 * switching layouts. Destroy and kick events leave the meeting and finish the activity once the
 * user confirms a dialog.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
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
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LiveMeetingActivity extends AppCompatActivity
		implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
	//聊天布局是否显示
	private boolean chatLayoutIsShow = false;

	/**
	 * Container shown while the whiteboard is open; the screen-share and leave handlers always set
	 * it to the opposite visibility of the video layout.
	 */
	private RelativeLayout mSdkMeetingWhiteBoardParentLayout;

	/**
	 * Grid of participant video items, shown when the whiteboard is not in front after a screen
	 * share ends.
	 */
	private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
	/**
	 * Common dialog reference that the destroy handler destroys and sets to null before it shows
	 * its own final dialog.
	 */
	private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

	//判断登录用户是否是创建者
	private Boolean isCreator;

	// 房间人员列表
	private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<AnyChatMeetingUserInfo>();
	//在白板内人员列表
	private List<AnyChatMeetingUserInfo> onWhiteBoardInRoomUserList = new ArrayList<>();
	//正在屏幕共享用户列表
	private List<AnyChatMeetingUserInfo> onScreenShareInRoomUserList = new ArrayList<>();
	// 已画为itemView列表
	private List<View> sdkMeetingItemViewList = new ArrayList<View>();

	/**
	 * Meeting configuration; its room id and app id select which whiteboard history is fetched
	 * after a successful entry.
	 */
	private AnyChatMeetingConfig anyChatMeetingConfig;
	/**
	 * Meeting manager used to leave, open the camera and microphone, and request or cancel video
	 * and screen streams.
	 */
	private AnyChatMeetingManager meetingManager;
	private AnyChatMeetingTool anyChatMeetingTool;
	/**
	 * Whiteboard manager; it is closed and set to null when the meeting is destroyed.
	 */
	private WhiteBoardManager whiteBoardManager;

	private ImageView cameraBtn;
	private ImageView changePassword;
	private ImageView chatBtn;
	private ViewGroup chatLayout;
	private Button createWhiteBoard;
	private Button deleteWhiteBoard;
	private TextView forbiddenWordsTxt;
	private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
	private RelativeLayout mScreenShareLayout;
	private LinearLayout mScreenShareLinearLayout;
	private LinearLayout mWhiteBoardChatLayout;
	private DragView meetingMenu;
	private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
	private ImageView microphoneBtn;
	private ViewGroup whiteBoardPreview;
	/**
	 * Id of the current whiteboard, passed with a zero-based page index when a permission change
	 * reloads the board.
	 */
	private String whiteboardId;
	//白板当前页/总页数
	private String whiteBoardCurrentTotalPage = "1/1";

	//登陆用户信息
	private AnyChatMeetingUserInfo meetingUserInfo;
	//是否开启白板
	private boolean isOpenWhiteBoard = false;

	/**
	 * Set to true only when a control-all microphone event carries state 0; any other microphone
	 * control event sets it back to false. For example, isControlAll 1 with state 1 gives false.
	 */
	private boolean audioIsControlAll = false;

	//屏幕共享用户userId
	private int mScreenShareUserId = 0;
	//屏幕共享用户streamId
	private int mScreenShareStreamId = 0;

	/**
	 * True while a screen share is shown. It is cleared by the share-closed branch and when a
	 * role-1 user leaves during a share.
	 */
	private boolean isOpenScreenShare = false;

	/**
	 * Handler for queued work; the destroy handler removes messages 3 and 4 and then every
	 * remaining callback and message.
	 */
	private final Handler handler = new MyHandler(LiveMeetingActivity.this);

	/**
	 * Receives each meeting event. Most callbacks update meetingUserInfoList or meetingUserInfo
	 * first and then redraw views from those lists, so the lists must be current before any
	 * repaint helper runs.
	 */
	AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
		@Override
		public void onAnyChatMeetingEnter(AnyChatMeetingEnterData data) {
			// The loading dialog is dismissed before the result is examined, so it closes on both
			// success and failure.
			getLoadingDialog().destory();
			// The entry result is forwarded to the component callback whether or not it succeeded,
			// so the embedding app always learns the outcome.
			AnyChatMeetingStartData anyChatMeetingStartData = new AnyChatMeetingStartData();
			anyChatMeetingStartData.setErrorCode(data.getErrorCode());
			anyChatMeetingStartData.setErrorMsg(data.getErrorMsg());
			anyChatMeetingStartData.setMeetingId(data.getMeetingId());
			AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack.onAnyChatMeetingStart(anyChatMeetingStartData);
			// Only the error code string "0" counts as success. For example, "0" fills in the
			// local user record and draws it, and any other code shows an error dialog whose
			// confirm closes the activity.
			if (String.valueOf("0").equals(data.getErrorCode())) {
				// An existing local record is reused and overwritten; a new one is created only
				// when none exists yet.
				if (meetingUserInfo == null) {
					meetingUserInfo = new AnyChatMeetingUserInfo();
				}
				meetingUserInfo.setUserId(data.getUserId());
				meetingUserInfo.setUserRole(data.getUserRole());
				meetingUserInfo.setMicrophoneState(data.getMicrophoneState());
				meetingUserInfo.setCameraState(data.getCameraState());
				meetingUserInfo.setUserName(data.getUserName());
				meetingUserInfo.setMeetingId(data.getMeetingId());

				// The local user goes into the room list like any other member, which is why later
				// handlers can find it by matching the SDK's own user id.
				meetingUserInfoList.add(meetingUserInfo);
				AddEnterRoomUserItemToRelativeLayout(meetingUserInfo);
				// Whiteboard history for this room is fetched only after a successful entry.
				whiteBoardManager.fetchHistoryWhiteBoardData(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId(), anyChatMeetingConfig.getAppId());
			} else {
				// Failure path: only the confirm button closes the activity, and cancel leaves the
				// screen as it is.
				getDialog().showConfirmDialog(LiveMeetingActivity.this, "提示", data.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {
					@Override
					public void onConfirmListener() {
						closeActivity();
					}

					@Override
					public void onCancelListener() {

					}
				});
			}
		}

		@Override
		public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
			// The meeting is left first, and then dialogs, queued messages, the whiteboard and SDK
			// listeners are torn down before the final dialog appears.
			meetingManager.leaveMeeting();
			if (mSDKMeetingCommonDialog != null) {
				mSDKMeetingCommonDialog.destory();
				mSDKMeetingCommonDialog = null;
			}
			getLoadingDialog().destory();
			// removeCallbacksAndMessages(null) clears every pending item, including the two
			// message codes removed just before it.
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeCallbacksAndMessages(null);
			// The null check lets this teardown run when the whiteboard manager was already
			// released.
			if (whiteBoardManager != null) {
				whiteBoardManager.closeWhiteBoard();
				whiteBoardManager = null;
			}
			// Unregistering the link-close and session-keep listeners stops this activity from
			// receiving those SDK events after the meeting ends.
			if (AnyChatSDK.getInstance() != null) {
				AnyChatSDK.getInstance().unregisterLinkCloseEvent(LiveMeetingActivity.this);
				AnyChatSDK.getInstance().unregisterSessionKeepEvent(LiveMeetingActivity.this);
			}
			// The final dialog names the user who ended the meeting; only confirm finishes the
			// activity.
			getDialog().showConfirmDialog(LiveMeetingActivity.this, "提示", destroyMeeting.getUserName() + getResources().getString(R.string.sdk_meeting_finish), new SDK_Meeting_CommonDialog.ConfirmListener() {
				@Override
				public void onConfirmListener() {
					LiveMeetingActivity.this.finish();
				}

				@Override
				public void onCancelListener() {

				}
			});
		}

		@Override
		public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
			// A null event is ignored.
			if (anyChatMeetingScreenShare == null) {
				return;
			}
			// isOpen 1 opens the share; any other value is handled as the share closing.
			if (anyChatMeetingScreenShare.getIsOpen() == 1) {
				openScreenShare(anyChatMeetingScreenShare);
			} else {
				// Share state is reset so the leave handler and later events see no active share.
				isOpenScreenShare = false;
				mScreenShareStreamId = 0;
				mScreenShareUserId = 0;

				mWhiteBoardChatLayout.setVisibility(View.GONE);
				// With the whiteboard open, the screen returns to the whiteboard layout instead of
				// the video grid.
				if (isOpenWhiteBoard) {
					mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
					mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);

					mScreenShareLayout.setVisibility(View.GONE);
					if (mScreenShareLinearLayout.getChildAt(0) != null) {
						mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
					}

					// The last user in the list with role 1 is taken as host. If there is none the
					// id stays empty and the stream restart is skipped.
					String hostUserId = "";
					for (int i = 0; i < meetingUserInfoList.size(); i++) {
						if (meetingUserInfoList.get(i).getUserRole() == 1) {
							hostUserId = meetingUserInfoList.get(i).getUserId();
						}
					}
					if (!TextUtils.isEmpty(hostUserId)) {
						// The host's stream is restarted inside the floating local camera layout;
						// the id string is parsed with Integer.valueOf.
						meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(hostUserId), mLocalCameraLinearLayout, true);
					}
					// Users held back during the share move to the whiteboard list, because the
					// whiteboard stays in front and their item views are not drawn here.
					onWhiteBoardInRoomUserList.addAll(onScreenShareInRoomUserList);
					onScreenShareInRoomUserList.clear();
				} else {
					// Without a whiteboard, the screen goes back to portrait and the video grid,
					// and the whiteboard menu is hidden and its popup dismissed.
					anyChatMeetingTool.setPortrait(LiveMeetingActivity.this);
					mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
					mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);

					meetingMenu.setVisibility(View.GONE);
					meetingMenuPopup.dismiss();

					mScreenShareLayout.setVisibility(View.GONE);
					if (mScreenShareLinearLayout.getChildAt(0) != null) {
						mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
					}

					// The local camera is reopened only if the local camera state is 1.
					if (meetingUserInfo.getCameraState() == 1) {
						meetingManager.openCameraInRenderView();
					}
					// A user whose role is not 1 rebinds the host's item view from the screen
					// stream back to the host's camera stream.
					if (meetingUserInfo.getUserRole() != 1) {
						String hostUserId = "";
						for (int i = 0; i < meetingUserInfoList.size(); i++) {
							if (meetingUserInfoList.get(i).getUserRole() == 1) {
								hostUserId = meetingUserInfoList.get(i).getUserId();
							}
						}
						for (int j = 0; j < sdkMeetingItemViewList.size(); j++) {
							// Each item's surface view carries its user id as a tag; it is turned
							// into a string so it can be compared with the host id.
							String tempUserId = String.valueOf(sdkMeetingItemViewList.get(j).findViewById(R.id.surface_meeting).getTag());
							if (hostUserId.equals(tempUserId)) {
								// The screen stream named by the event's user id and stream index
								// is cancelled before the host camera stream is requested into the
								// same surface.
								meetingManager.cancelScreenStream(Integer.valueOf(anyChatMeetingScreenShare.getUserId()), Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex()));
								meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(hostUserId), (LinearLayout) sdkMeetingItemViewList.get(j).findViewById(R.id.surface_meeting), false);
							}
						}
					}
					// Users held back during the share get their item views drawn now. The list is
					// then emptied so a later event does not draw them again.
					for (int i = 0; i < onScreenShareInRoomUserList.size(); i++) {
						AddEnterRoomUserItemToRelativeLayout(onScreenShareInRoomUserList.get(i), true);
					}
					onScreenShareInRoomUserList.clear();
				}
			}
		}

		@Override
		public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
			// A joining user is only added to the list; no item view is drawn in this handler.
			meetingUserInfoList.add(anyChatMeetingUserInfo);
			Log.e("LiveMeetingActivity", "onAnyChatMeetingUserEnter:== " + meetingUserInfoList.size());
		}

		@Override
		public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
			// History users are added the same way as live joins, with no duplicate check.
			meetingUserInfoList.add(anyChatMeetingUserInfo);
		}

		@Override
		public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
			// An explicit iterator lets entries be removed during the loop, and every entry with a
			// matching user id is dropped.
			for (Iterator<AnyChatMeetingUserInfo> it = meetingUserInfoList.iterator(); it.hasNext(); ) {
				AnyChatMeetingUserInfo item = (AnyChatMeetingUserInfo) it.next();
				if (item.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
					it.remove();
				}
			}

			//移除离开会议用户布局
			RemoveUserLeaveRoomItem(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
			//从白板内人员列表及屏幕共享人员列表中移除离开的用户
			for (Iterator<AnyChatMeetingUserInfo> it = onWhiteBoardInRoomUserList.iterator(); it.hasNext(); ) {
				AnyChatMeetingUserInfo item = (AnyChatMeetingUserInfo) it.next();
				if (item.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
					it.remove();
				}
			}
			// The same removal is repeated for the screen-share list so a departed user is not
			// drawn when the share ends.
			for (Iterator<AnyChatMeetingUserInfo> it = onScreenShareInRoomUserList.iterator(); it.hasNext(); ) {
				AnyChatMeetingUserInfo item = (AnyChatMeetingUserInfo) it.next();
				if (item.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
					it.remove();
				}
			}
			// When a role-1 user leaves while the whiteboard is open, the floating camera layout
			// and its first child are hidden and the whiteboard is resumed.
			if (anyChatMeetingUserInfo.getUserRole() == 1 && isOpenWhiteBoard) {
				mLocalCameraLinearLayout.setVisibility(View.GONE);
				if (mLocalCameraLinearLayout.getChildAt(0) != null) {
					mLocalCameraLinearLayout.getChildAt(0).setVisibility(View.GONE);
				}
				whiteBoardManager.onResumeWhiteBoard();
			}
			// A role-1 user leaving during a share ends it locally, with the same reset and layout
			// switch as the share-closed event.
			if (anyChatMeetingUserInfo.getUserRole() == 1 && isOpenScreenShare) {
				isOpenScreenShare = false;
				mScreenShareStreamId = 0;
				mScreenShareUserId = 0;

				if (isOpenWhiteBoard) {
					mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
					mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
				} else {
					anyChatMeetingTool.setPortrait(LiveMeetingActivity.this);
					mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
					mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
				}
				mScreenShareLayout.setVisibility(View.GONE);
				if (mScreenShareLinearLayout.getChildAt(0) != null) {
					mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
				}

				// The local camera is reopened only when its recorded state is 1.
				if (meetingUserInfo.getCameraState() == 1) {
					meetingManager.openCameraInRenderView();
				}

				// Held-back users are drawn and the list is cleared, as in the share-closed
				// branch.
				for (int i = 0; i < onScreenShareInRoomUserList.size(); i++) {
					AddEnterRoomUserItemToRelativeLayout(onScreenShareInRoomUserList.get(i), true);
				}
				onScreenShareInRoomUserList.clear();
			}
		}

		@Override
		public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
			// Every matching entry takes the new camera state, and then the backgrounds of all
			// item views are recomputed from the full list.
			for (int i = 0; i < meetingUserInfoList.size(); i++) {
				if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserCameraStatusChanged.getUserId())) {
					meetingUserInfoList.get(i).setCameraState(anyChatMeetingUserCameraStatusChanged.getState());
				}
			}
			changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
		}

		@Override
		public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
			// Only the stored microphone state changes; no view is refreshed here.
			for (int i = 0; i < meetingUserInfoList.size(); i++) {
				if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {
					meetingUserInfoList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
				}
			}

		}

		@Override
		public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
			// Camera control acts only on the entry whose id equals the SDK's own user id, and
			// only when the local role is 0.
			for (int i = 0; i < meetingUserInfoList.size(); i++) {
				if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
					if (meetingUserInfo.getUserRole() == 0) {
						// State 0 posts a system chat line stamped with the time in yyyyMMddHHmmss
						// format, and sets camera state 2 in both the list entry and the local
						// record.
						if (anyChatMeetingHostControlCamera.getState() == 0) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = new Date(System.currentTimeMillis());
							String sendTime = simpleDateFormat.format(date);
							addListMsg("摄像头已被" + anyChatMeetingHostControlCamera.getFromUserName() + "关闭", "系统消息", sendTime);
							meetingUserInfoList.get(i).setCameraState(2);
							meetingUserInfo.setCameraState(2);
							cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
							changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
							if (isOpenWhiteBoard) {
								meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_white_board_video_close));
								meetingMenuPopup.setVideoType(2);
							}
						} else if (anyChatMeetingHostControlCamera.getState() == 1) {
							// State 1 first sets camera state 0 and then asks the user; only the
							// confirm button actually opens the camera.
							meetingUserInfoList.get(i).setCameraState(0);
							meetingUserInfo.setCameraState(0);
							if (isOpenWhiteBoard) {
								meetingMenuPopup.setVideoType(0);
							}
							// The loop index is copied into a final variable for the dialog
							// callbacks, which write back to that list position. This assumes the
							// list is not reordered before the user answers.
							int finalI = i;
							getDialog().showDialog(LiveMeetingActivity.this, "提示", anyChatMeetingHostControlCamera.getFromUserName() + "请求打开你的摄像头，是否打开？", "打开", "保持关闭", new SDK_Meeting_CommonDialog.ConfirmListener() {
								@Override
								public void onConfirmListener() {
									// If a later event has set camera state 2 and the role is
									// still 0, the confirm button only shows a toast and returns.
									if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 0) {
										Toast.makeText(LiveMeetingActivity.this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
										return;
									}
									meetingUserInfoList.get(finalI).setCameraState(1);
									meetingUserInfo.setCameraState(1);
									meetingManager.openCameraInRenderView();

									cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
									changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
									if (isOpenWhiteBoard) {
										meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_white_board_video_open));
										meetingMenuPopup.videoType = 1;
									}
								}

								@Override
								public void onCancelListener() {
									// Cancel leaves a state of 2 untouched; otherwise it keeps
									// camera state 0.
									if (meetingUserInfo.getCameraState() == 2) {
										return;
									}
									meetingUserInfoList.get(finalI).setCameraState(0);
									meetingUserInfo.setCameraState(0);
									meetingMenuPopup.videoType = 0;
								}
							});
						}
					}
				}
			}
		}

		@Override
		public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
			Log.e("LiveMeetingActivity", "onAnyChatMeetingMicrophoneControl: ===");
			// Worked case: isControlAll 1 with state 0 gives true; isControlAll 0 with any state
			// gives false.
			if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1 && anyChatMeetingHostControlMicrophone.getState() == 0) {
				audioIsControlAll = true;
			} else {
				audioIsControlAll = false;
			}
			// Control-all events post a system chat line for every receiver before the local
			// role-0 user's state is updated.
			if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
				if (anyChatMeetingHostControlMicrophone.getState() == 0) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					String sendTime = simpleDateFormat.format(date);
					addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已设置会议全体禁言", "系统消息", sendTime);
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					String sendTime = simpleDateFormat.format(date);
					addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已解除会议全体禁言", "系统消息", sendTime);
				}

				// As with camera control, only the local entry is changed, and only when the local
				// role is 0.
				for (int i = 0; i < meetingUserInfoList.size(); i++) {
					if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
						if (meetingUserInfo.getUserRole() == 0) {
							if (anyChatMeetingHostControlMicrophone.getState() == 0) {
								meetingUserInfoList.get(i).setMicrophoneState(2);
								meetingUserInfo.setMicrophoneState(2);

								microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);

								if (isOpenWhiteBoard) {
									meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_close));
									meetingMenuPopup.setAudioType(2);
								}
							} else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
								meetingUserInfoList.get(i).setMicrophoneState(0);
								meetingUserInfo.setMicrophoneState(0);

								if (isOpenWhiteBoard) {
									meetingMenuPopup.setAudioType(0);
								}
							}
						}
					}
				}

			} else {
				// Single-user control follows the camera flow: state 0 sets microphone state 2,
				// and state 1 asks the user before opening the microphone.
				for (int i = 0; i < meetingUserInfoList.size(); i++) {
					if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
						if (meetingUserInfo.getUserRole() == 0) {
							Log.e("LiveMeetingActivity", "anyChatMeetingHostControlMicrophone.getState()==: " + anyChatMeetingHostControlMicrophone.getState());
							if (anyChatMeetingHostControlMicrophone.getState() == 0) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
								Date date = new Date(System.currentTimeMillis());
								String sendTime = simpleDateFormat.format(date);
								addListMsg("麦克风已被" + anyChatMeetingHostControlMicrophone.getFromUserName() + "关闭", "系统消息", sendTime);
								meetingUserInfoList.get(i).setMicrophoneState(2);
								meetingUserInfo.setMicrophoneState(2);

								microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
								if (isOpenWhiteBoard) {
									meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_close));
									meetingMenuPopup.setAudioType(2);
								}
							} else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
								meetingUserInfoList.get(i).setMicrophoneState(0);
								meetingUserInfo.setMicrophoneState(0);

								if (isOpenWhiteBoard) {
									meetingMenuPopup.setAudioType(0);
								}
								// The index is captured for the dialog callbacks in the same way
								// as in the camera control handler.
								int finalI = i;
								getDialog().showDialog(LiveMeetingActivity.this, "提示", anyChatMeetingHostControlMicrophone.getFromUserName() + "请求打开你的麦克风，是否打开？", "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {
									@Override
									public void onConfirmListener() {
										if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
											Toast.makeText(LiveMeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
											return;
										}
										meetingUserInfoList.get(finalI).setMicrophoneState(1);
										meetingUserInfo.setMicrophoneState(1);
										meetingManager.openMicrophone();

										microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
										if (isOpenWhiteBoard) {
											meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_open));
											meetingMenuPopup.audioType = 1;
										}
									}

									@Override
									public void onCancelListener() {
										if (meetingUserInfo.getMicrophoneState() == 2) {
											return;
										}
										meetingUserInfoList.get(finalI).setMicrophoneState(0);
										meetingUserInfo.setMicrophoneState(0);
										meetingMenuPopup.audioType = 0;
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
			// The local user's role in the list and in meetingUserInfo both take the event's state
			// value.
			for (int i = 0; i < meetingUserInfoList.size(); i++) {
				if (meetingUserInfoList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
					meetingUserInfoList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
					meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
				}

			}
			changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);

			// State 2 shows the password and whiteboard buttons; any other state hides them.
			// INVISIBLE keeps the whiteboard buttons' space in the layout, while GONE for the
			// password icon does not.
			if (anyChatMeetingHostPermissionControl.getState() == 2) {
				// For state 2, a microphone state of 2 resets the popup's audio type to 0.
				if (meetingUserInfo.getMicrophoneState() == 2) {
					meetingMenuPopup.setAudioType(0);
				}
				forbiddenWordsTxt.setVisibility(View.GONE);
				changePassword.setVisibility(View.VISIBLE);
				createWhiteBoard.setVisibility(View.VISIBLE);
				deleteWhiteBoard.setVisibility(View.VISIBLE);
			} else {
				forbiddenWordsTxt.setVisibility(View.GONE);
				changePassword.setVisibility(View.GONE);
				createWhiteBoard.setVisibility(View.INVISIBLE);
				deleteWhiteBoard.setVisibility(View.INVISIBLE);
			}
			// With the whiteboard open, state 2 makes the local user the creator. Creator mode 0
			// or viewer mode 1 is applied, and then the board is reloaded.
			if (isOpenWhiteBoard) {
				if (anyChatMeetingHostPermissionControl.getState() == 2) {
					isCreator = true;
				} else {
					isCreator = false;
				}
				whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
				//设置该拖拽的组件显示或隐藏
				setControlVisibility();

				// The page string has the form "current/total", so "3/5" gives "3" and index 2 is
				// passed, because the switch call takes a zero-based page.
				String nowPage = whiteBoardCurrentTotalPage.substring(0, whiteBoardCurrentTotalPage.indexOf("/"));
				whiteBoardManager.switchHistoryWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);

				// The preview is hidden after the reload.
				whiteBoardPreview.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
			// Another user's role is updated in the list. The toast picks its text by state: 2 or
			// anything else.
			for (int i = 0; i < meetingUserInfoList.size(); i++) {
				if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
					meetingUserInfoList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
				}
			}
			if (anyChatMeetingUserPermissionChanged.getState() == 2) {
				Toast.makeText(LiveMeetingActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "已成为管理员", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LiveMeetingActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();
			}
			changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
		}

		@Override
		public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
			// An incoming message is appended and the chat panel is forced open, with its button
			// showing the selected background.
			addListMsg(anyChatMeetingMessageReceived.getMessage(), anyChatMeetingMessageReceived.getUserName(), anyChatMeetingMessageReceived.getSendTime());
			chatLayout.setVisibility(View.VISIBLE);
			chatLayoutIsShow = true;
			chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
		}

		@Override
		public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
			// A kicked user leaves at once; the dialog's confirm button finishes the activity.
			meetingManager.leaveMeeting();
			getDialog().showConfirmDialog(LiveMeetingActivity.this, "提示", "你已被" + anyChatMeetingUserLeaveControl.getFromUserName() + "踢出会议", new SDK_Meeting_CommonDialog.ConfirmListener() {
				@Override
				public void onConfirmListener() {
					LiveMeetingActivity.this.finish();
				}

				@Override
				public void onCancelListener() {

				}
			});
		}

		// The live broadcast callbacks below have empty bodies, so those events change nothing on
		// this screen.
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

}
