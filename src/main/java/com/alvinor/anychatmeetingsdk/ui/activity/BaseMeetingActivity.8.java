package com.alvinor.anychatmeetingsdk.ui.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.WhiteBoardGridViewAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen base for a meeting: it is the single click listener for the toolbar, chat, whiteboard and
 * screen-share views and picks the action by comparing the clicked view against its fields.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

	/***
	 * 界面控件区
	 */

	public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

	private RelativeLayout control_layout;

	private RelativeLayout mRlMainLayout;
	/**
	 * sdk白板
	 */
	private RelativeLayout mSdkMeetingWhiteBoardParentLayout;

	/**
	 * 白板预览
	 */
	private ViewGroup whiteBoardPreview;

	/**
	 * 背景颜色工具栏布局
	 */
	private LinearLayout chooseBgLayout;

	/**
	 * 画笔工具栏布局
	 */
	private LinearLayout choosePaintLayout;

	/**
	 * 更多功能布局
	 */
	private LinearLayout moreFeaturesLayout;

	/**
	 * 添加白板布局
	 */
	private LinearLayout createWhiteBoard;
	/**
	 * 删除白板
	 */
	private LinearLayout deleteWhiteBoard;
	/**
	 * 返回白板
	 */
	private TextView backWhiteBoard;
	/**
	 * 退出白板
	 */
	private LinearLayout exitWhiteBoard;

	private ImageView cleanAllBtn;
	private ImageView playbackBtn;
	private ImageView getPicBtn;
	private ImageView whiteBoardInfo;
	private ImageView changeBgPic;
	private ImageView lastPagebtn;
	private ImageView nextPagebtn;

	/**
	 * 会议菜单
	 */
	private RelativeLayout mRlMeetingMenuMute;
	private RelativeLayout mRlMeetingMenuVideo;
	private RelativeLayout mRlMeetingMenuAudio;
	private RelativeLayout mRlMeetingMenuMore;
	private LinearLayout mRlMeetingMenuHangUp;
	private RelativeLayout mRlApplySpeechLayout;

	/**
	 * 聊天
	 */
	private RelativeLayout mRlChatOpen;
	private LinearLayout mLlMeetingChatMainView;
	private LinearLayout mLlChatClose;
	private LinearLayout mLaySendMessage;
	private ListView mLvChat;
	private EditText mEtMeetingChatInput;
	private ListView mLvWaitForHandle;
	private LinearLayout mLlWaitForHandleSwitchChatLayout;
	private TextView mTvSwitchChatAndWaitForHandle;
	private ImageView mIvChatRedTip;

	/**
	 * 本地摄像头图标位置
	 */
	private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;

	/**
	 * 白板工具栏上的绘制界面
	 */
	private DoodleView doodleView;
	/**
	 * 屏幕共享标题栏
	 */
	private RelativeLayout mScreenShareLayout;
	/**
	 * sdk会议id
	 */
	private ImageView mIvMeetingID;
	/**
	 * 会议Id布局
	 */
	private LinearLayout mLlMeetingIdLayout;
	/**
	 * 更多
	 */
	private PopupWindow mMoreMenuPopWindow;
	/**
	 * 会议id弹窗
	 */
	private PopupWindow mPwMeetingDialog;

	/**
	 * 屏幕共享标题栏退出按钮
	 */
	private TextView mScreenShareQuiteTv;

	/**
	 * 横屏显示参会者布局
	 */
	private TextView sdk_meeting_screen_share_attendee;

	/**
	 * 纵向显示麦上语音列表布局
	 */
	private RecyclerView verticalAudioRecyclerView;



	/***
	 * 白板滚动View
	 */
	private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;

	private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

	private DragView meetingMenu;

	private TextView whiteboard_tool_tv;

	/**
	 * 画笔
	 */
	private ImageView choosePaintBtn;
	/**
	 * 背景颜色
	 */
	private ImageView bgColorBtn;
	/**
	 * 工具箱
	 */
	private ImageView moreFeatures;


	private int selectType;

	private String TAG = "BaseMeetingActivity";

	/***
	 * 音视频会议工具类
	 */
	private AnyChatMeetingTool anyChatMeetingTool;
	/**
	 * 会议实体类
	 */
	private AnyChatMeetingInfo meetingInfo;

	private Boolean isCreator;

	/**
	 * 会议用户列表
	 */
	public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
	/**
	 * 直播间用户列表
	 */
	private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();


	/***
	 * 白板部分
	 */
	private LinearLayout mWhiteBoardDragLayout;
	private TextView mWhiteBoardDragTv;
	private ImageView mWhiteBoardDragIv;

	private boolean mIsRecording = false;
	private boolean isOpenWhiteBoard = false;
	private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
	private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
	private WhiteBoardGridViewAdapter adapter;
	private String whiteBoardCurrentTotalPage = "1/1";
	private String whiteBoardTotalPage = "1";
	private String wbid;
	private String whiteboardId;
	private String whiteboardName;
	private boolean isWhiteBoardDrag = false;


	private ImageView mIvGoBackWhiteBoard;

	private ImageView mWhiteBoardSkippingPageIv;
	private LinearLayout mWhiteBoardSkippingPageLayout;

	/**
	 * 白板管理类
	 */
	public WhiteBoardManager whiteBoardManager;

	private List<AnyChatMeetingUserInfo> inviteLiveUserList = new ArrayList<AnyChatMeetingUserInfo>();


	/**
	 * Each branch matches one view by reference; a view that matches none of the fields is
	 * ignored, and whiteBoardPreview is matched only so that its clicks do nothing.
	 */
	@Override
	public void onClick(final View view) {
		if (view == whiteboard_tool_tv) {
			if (control_layout.getVisibility() == View.VISIBLE) {
				control_layout.setVisibility(View.GONE);
				lastPagebtn.setVisibility(View.GONE);
				nextPagebtn.setVisibility(View.GONE);
				mWhiteBoardSkippingPageLayout.setVisibility(View.GONE);
				whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_c2c2c2));
				if (choosePaintLayout.getVisibility() == View.VISIBLE) {
					choosePaintLayout.setVisibility(View.GONE);
					choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
				}
				if(chooseBgLayout.getVisibility() == View.VISIBLE){
					chooseBgLayout.setVisibility(View.GONE);
					bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
				}
				if(moreFeaturesLayout.getVisibility() == View.VISIBLE){
					moreFeaturesLayout.setVisibility(View.GONE);
					moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
				}
			} else {
				// whiteBoardTotalPage holds a decimal page count as text, starting at "1", so page
				// buttons and the page-jump entry appear only when a board has two or more pages.
				if(Integer.valueOf(whiteBoardTotalPage) > 1){
					lastPagebtn.setVisibility(View.VISIBLE);
					nextPagebtn.setVisibility(View.VISIBLE);
					mWhiteBoardSkippingPageLayout.setVisibility(View.VISIBLE);
				}
				control_layout.setVisibility(View.VISIBLE);
				whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_228bf7));
			}
		} else if (view == mRlChatOpen) {//显示聊天
			mLlMeetingChatMainView.setVisibility(View.VISIBLE);
			mRlChatOpen.setVisibility(View.GONE);
			mIvChatRedTip.setVisibility(View.GONE);
		} else if (view == mLlChatClose) {//收起聊天
			mLlMeetingChatMainView.setVisibility(View.GONE);
			mRlChatOpen.setVisibility(View.VISIBLE);
		} else if (view == mLaySendMessage) {
			// The layout listener is added before the soft keyboard is requested, so the layout
			// change caused by the keyboard reaches it.
			mRlMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
			showSoftInput(mEtMeetingChatInput);
		} else if (view == mRlMeetingMenuAudio) {//本地音频
			controlMicrophone();
		} else if (view == mRlMeetingMenuVideo) {//切换前后置摄像头
			changeCamera();
		} else if (view == mRlMeetingMenuMute) {//全体静音
			changeMute();
		} else if (view == mRlMeetingMenuMore) {//更多
			// While recording, the menu is not rebuilt and the existing popup is reused, so it
			// must already have been built by an earlier click.
			if (!mIsRecording){
				initMoreMenu();
			}

			// initMoreMenu runs before this check, but the popup is shown only when
			// elapsedRealtime() returns true.
			if (!elapsedRealtime()) {
				return;
			}
			// A popup that is already on screen is not shown a second time.
			if (!mMoreMenuPopWindow.isShowing()) {
				mMoreMenuPopWindow.showAtLocation(mRlMainLayout, Gravity.RIGHT, 0, 0);
			}
		} else if (view == mRlMeetingMenuHangUp) {//挂断
			hangUp();
		} else if(view == mRlApplySpeechLayout){//举手
			requestJoinLive();
		}else if(view == mLlWaitForHandleSwitchChatLayout){//待处理消息切换
			if(mLvChat.getVisibility() == View.VISIBLE){
                mLvChat.setVisibility(View.GONE);
                mLvWaitForHandle.setVisibility(View.VISIBLE);
                mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_chat_bg));
                // The label names the list the next click switches to, not the list now visible.
                mTvSwitchChatAndWaitForHandle.setText("对话消息");
            }else{
                mLvChat.setVisibility(View.VISIBLE);
                mLvWaitForHandle.setVisibility(View.GONE);
                mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_wait_for_handle_bg));
                // The pending count is read only at the moment of switching and is not refreshed
                // while this label is shown.
                mTvSwitchChatAndWaitForHandle.setText("待处理"+inviteLiveUserList.size()+"个");
            }
		}else if(view == whiteBoardPreview){//白板预览：不处理
		} else if (view == backWhiteBoard){//返回白板
			whiteboard_tool_tv.setVisibility(View.GONE);
			Log.e(TAG, "backWhiteBoard===1: " + System.nanoTime());
			meetingMenuPopup.dismiss();
			choosePaintLayout.setVisibility(View.GONE);
			chooseBgLayout.setVisibility(View.GONE);
			choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
			bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));

			// The adapter gets the current board id before either branch below, so the preview
			// grid reflects the active board.
			adapter.setWbid(wbid);
			Log.e(TAG, "backWhiteBoard===2: " + System.nanoTime());
			// A creator takes two clicks to leave: the first opens the board preview, and the
			// second, with the preview open, closes the whiteboard. Other users close it at once.
			if(isCreator){
                if(whiteBoardPreview.getVisibility() == View.VISIBLE){
                    Log.e(TAG, "backWhiteBoard===3: " + System.nanoTime());
                    if(meetingInfo.isVerticalScreen()){
                        anyChatMeetingTool.setPortrait(this);
                    }
                    doodleView.setVisibility(View.GONE);
                    mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                    whiteBoardManager.saveHistoryMsg(true);
                    isOpenWhiteBoard = false;
                    meetingMenu.setVisibility(View.GONE);
                    meetingMenuPopup.dismiss();
                    Log.e(TAG, "backWhiteBoard===4: " + System.nanoTime());
                    // Only meeting types 1 and 2 hide the local camera view and reopen the video
                    // layout; other types leave both as they are.
                    if(meetingInfo.getType() == 1 || meetingInfo.getType() == 2){
                        mLlLocalCameraLayout.setVisibility(View.GONE);
                        if(mLlLocalCameraLayout.getChildAt(0) != null) {
                            mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                        }
                    }
                    Log.e(TAG, "backWhiteBoard===5: " + System.nanoTime());
                    // Type 2 restores from the live user list and type 1 from the meeting user
                    // list.
                    if(meetingInfo.getType() == 2){
                        reopenMeeting(liveMeetingUserList);
                    }else if(meetingInfo.getType() == 1){
                        reopenMeeting(meetingUserInfoList);
                    }
                    Log.e(TAG, "backWhiteBoard===6: " + System.nanoTime());
                    // The return-to-whiteboard icon appears only when at least one board has been
                    // recorded.
                    if(whiteBoardBean.size() > 0){
                        mIvGoBackWhiteBoard.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG, "backWhiteBoard===7: " + System.nanoTime());

                }else{
                    // The current board is recorded under its id. A board that is already in the
                    // map has its entry replaced, and because this is a LinkedHashMap it keeps its
                    // original position.
                    if(!TextUtils.isEmpty(whiteboardId)){
                        WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
                        whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
                        whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
                        whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
                        whiteBoardBean.put(whiteboardId,whiteBoardSwitchBean);
                    }

                    getWhiteBoardBean(whiteBoardBean);

                    whiteBoardPreview.setVisibility(View.VISIBLE);
                    // Only the entry for the current board gets a fresh snapshot; the other
                    // thumbnails keep their earlier bitmaps.
                    if(whiteBoardListBean != null && whiteBoardListBean.size() > 0){
                        for(int i = 0;i < whiteBoardListBean.size();i++){
                            if(whiteBoardListBean.get(i).getWhiteBoardId().equals(whiteboardId)){
                                whiteBoardListBean.get(i).setWhiteBoardBitmap(whiteBoardManager.fetchSnapshotOnce());
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                }

            }else{
                if(meetingInfo.isVerticalScreen()){
                    anyChatMeetingTool.setPortrait(this);
                }
                doodleView.setVisibility(View.GONE);
                mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                whiteBoardManager.saveHistoryMsg(true);
                isOpenWhiteBoard = false;
                meetingMenu.setVisibility(View.GONE);
                meetingMenuPopup.dismiss();

                if(meetingInfo.getType() == 1 || meetingInfo.getType() == 2){
                    mLlLocalCameraLayout.setVisibility(View.GONE);
                    if(mLlLocalCameraLayout.getChildAt(0) != null){
                        mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                }


                if(meetingInfo.getType() == 2){
                    reopenMeeting(liveMeetingUserList);
                }else if(meetingInfo.getType() == 1){
                    reopenMeeting(meetingUserInfoList);
                }

                if(whiteBoardBean.size() > 0){
                    mIvGoBackWhiteBoard.setVisibility(View.VISIBLE);
                }
            }

			// The vertical audio list is shown 600 ms after the click rather than at once. The
			// Handler is created on the UI thread running onClick, so the runnable runs there.
			if (verticalAudioRecyclerView != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						verticalAudioRecyclerView.setVisibility(View.VISIBLE);
					}
				},600);
			}

		}else if(view == mIvGoBackWhiteBoard){
			openWhiteBoard();
		} else if(view == cleanAllBtn){
			// Clearing, undo, paint, background, page turning, creating and deleting boards are
			// for the creator only; clicks from other users are dropped without any message.
			if(!isCreator){
				return;
			}
			whiteBoardManager.clearWhiteBoard();
		} else if(view == playbackBtn){
			if(!isCreator){
				return;
			}
			whiteBoardManager.undoLastDraw();
		} else if(view == choosePaintBtn){
			if(!isCreator){
				return;
			}
			// Paint, background and more-features panels are exclusive: opening one closes the
			// other two and resets their button images.
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
			chooseBgLayout.setVisibility(View.GONE);
			bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
			if (choosePaintLayout.getVisibility() == View.GONE) {
				choosePaintLayout.setVisibility(View.VISIBLE);
				choosePaintBtn.setBackground(ContextCompat.getDrawable(this,
						R.drawable.sdk_meeting_paint_selected));
	        } else if (choosePaintLayout.getVisibility() == View.VISIBLE) {
				choosePaintLayout.setVisibility(View.GONE);
				choosePaintBtn.setBackground(ContextCompat.getDrawable(this,
						R.drawable.sdk_meeting_paint_no_selected));
	        }

			// After the paint panel is toggled, the current board's thumbnail in the preview grid
			// is refreshed from a new snapshot.
			if(whiteBoardListBean != null && whiteBoardListBean.size() > 0){
                for(int i = 0;i < whiteBoardListBean.size();i++){
                    if(whiteBoardListBean.get(i).getWhiteBoardId().equals(whiteboardId)){
                        whiteBoardListBean.get(i).setWhiteBoardBitmap(whiteBoardManager.fetchSnapshotOnce());
                    }
                }

                adapter.notifyDataSetChanged();
            }


        } else if(view == getPicBtn){
	        // A snapshot can be saved by any user; unlike the drawing tools, this button has no
	        // creator check.
	        Bitmap bitmap = whiteBoardManager.fetchSnapshotOnce();
			saveBitmap(bitmap);
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
        } else if(view == bgColorBtn){
			if(!isCreator){
				return;
			}
			selectType = 2;
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
			choosePaintLayout.setVisibility(View.GONE);
			choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
			if(chooseBgLayout.getVisibility() == View.GONE){
				chooseBgLayout.setVisibility(View.VISIBLE);
				bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_selected));
			}else if(chooseBgLayout.getVisibility() == View.VISIBLE) {
				chooseBgLayout.setVisibility(View.GONE);
				bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
			}
        } else if(view == whiteBoardInfo){
			// The creation time is read as a string of at least 14 digits in the order year(4)
			// month(2) day(2) hour(2) minute(2) second(2), and is reformatted as Y/M/D h:m:s. A
			// shorter string makes substring throw.
			String time = whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardCreatTime();
			// fetchWhiteBoardInfo is called once for each field, always with the same
			// whiteboardId.
			String whiteBoard = "白板名:" + whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardName() + "\n" +
					"白板ID:" +  whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardId() + "\n" +
					"创建者:" + whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardCreator() + "\n" +
					"创建时间:" + time.substring(0,4) + "/" + time.substring(4,6) + "/" + time.substring(6,8) + " " + time.substring(8,10) + ":" + time.substring(10,12) + ":" + time.substring(12,14);
			getDialog()
					.showConfirmDialog(BaseMeetingActivity.this, "白板信息",
							whiteBoard, new SDK_Meeting_CommonDialog.ConfirmListener() {
								@Override
								public void onConfirmListener() {

								}

								@Override
								public void onCancelListener() {

								}
							});
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
		}else if(view == changeBgPic){
			if(!isCreator){
				return;
			}
            openAlbum();
            moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
        }else if(view == lastPagebtn){
			if(!isCreator){
				return;
			}
            whiteBoardManager.goLastPage();
        }else if(view == nextPagebtn){
			if(!isCreator){
				return;
			}
            whiteBoardManager.goNextPage();
        }else  if(createWhiteBoard == view){
			if(!isCreator){
				return;
			}
			// Board creation also goes through the elapsedRealtime() gate, so clicks that the gate
			// rejects create no board.
			if (!elapsedRealtime()) {
				return;
			}
			createWhiteBoard();
        }else if (deleteWhiteBoard == view){
			if(!isCreator){
				return;
			}
			// Before the preview adapter exists, the delete button does nothing.
			if(adapter != null){
                adapter.setDeleteViews();
            }
        }else if(exitWhiteBoard == view){
			// Exiting skips the preview step and leaves directly. Unlike the return path, it
			// closes the local camera instead of only hiding its view, and it neither shows the
			// return icon nor brings back the vertical audio list.
			meetingMenuPopup.dissPopup();
			if(meetingInfo.isVerticalScreen()){
				anyChatMeetingTool.setPortrait(this);
			}

			mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
			doodleView.setVisibility(View.GONE);
			whiteBoardManager.saveHistoryMsg(true);
			isOpenWhiteBoard = false;
			meetingMenu.setVisibility(View.GONE);
			meetingMenuPopup.dismiss();

			if(meetingInfo.getType() == 1 || meetingInfo.getType() == 2){
                closeLocalCamera();
			}
			if(meetingInfo.getType() == 2){
				reopenMeeting(liveMeetingUserList);
			}else if(meetingInfo.getType() == 1){
				reopenMeeting(meetingUserInfoList);
			}

        }else if(mWhiteBoardDragLayout == view){//点击切换白板拖动状态
			// isWhiteBoardDrag and the scroll view's touch interception are always switched
			// together, and the button's image, text and colour follow the same flag.
			if(isWhiteBoardDrag){
				mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_select));
				mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_no_select));
				mWhiteBoardDragTv.setText("拖拽画板");
				mWhiteBoardDragTv.setTextColor(ContextCompat.getColor(this,R.color.white));
				isWhiteBoardDrag = false;
				mWhiteBoadrScrollView.setInterceptTouchEvent(false);
			}else{
				mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
				mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_select));
				mWhiteBoardDragTv.setText("关闭拖拽");
				mWhiteBoardDragTv.setTextColor(ContextCompat.getColor(this,R.color.black));
				isWhiteBoardDrag = true;
				mWhiteBoadrScrollView.setInterceptTouchEvent(true);
			}
		}else if(mWhiteBoardSkippingPageLayout == view){//指定页数
			mWhiteBoardSkippingPageLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_skipping_page_bg_select));
			mWhiteBoardSkippingPageIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_page_skipping_select));
			getDialog().showSkippingPageDailog(BaseMeetingActivity.this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
				@Override
				public void onConfirmListener() {
					// An empty entry keeps the dialog open and shows a prompt.
					if(TextUtils.isEmpty(mSDKMeetingCommonDialog.skippingPageEditText.getText())){
						Toast.makeText(BaseMeetingActivity.this, "请输入想要跳转的页面", Toast.LENGTH_SHORT).show();
					}else{
						// The entry must not be zero and must not be larger than the page count;
						// with whiteBoardTotalPage "5", 3 is accepted and 0 or 6 is rejected. A
						// rejected entry leaves the dialog open.
						if(Integer.valueOf(mSDKMeetingCommonDialog.skippingPageEditText.getText().toString().trim()) <= Integer.valueOf(whiteBoardTotalPage)
								&& (Integer.valueOf(mSDKMeetingCommonDialog.skippingPageEditText.getText().toString().trim()) != 0)){
							whiteBoardManager.goToPage(Integer.valueOf(mSDKMeetingCommonDialog.skippingPageEditText.getText().toString().trim()));
							// The dialog closes and the button's highlight is removed only after a
							// successful jump or a cancel.
							mSDKMeetingCommonDialog.cancelDialog();
							mWhiteBoardSkippingPageLayout.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
							mWhiteBoardSkippingPageIv.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_white_board_page_skipping_no_select));
						}else{
							Toast.makeText(BaseMeetingActivity.this, "请输入有效的页码", Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onCancelListener() {
					mSDKMeetingCommonDialog.cancelDialog();
					mWhiteBoardSkippingPageLayout.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
					mWhiteBoardSkippingPageIv.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_white_board_page_skipping_no_select));
				}
			});
		}else if(moreFeatures == view){
			chooseBgLayout.setVisibility(View.GONE);
			choosePaintLayout.setVisibility(View.GONE);
			bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
			choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
			if(moreFeaturesLayout.getVisibility() == View.GONE){
				moreFeaturesLayout.setVisibility(View.VISIBLE);
				moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_select));
			}else if(moreFeaturesLayout.getVisibility() == View.VISIBLE) {
				moreFeaturesLayout.setVisibility(View.GONE);
				moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
			}
		} else if(mScreenShareLayout == view){//屏幕共享标题布局
			hideShareScreenTitle();
		}else if(mScreenShareQuiteTv == view){//退出
			String msg ;
			// The exit prompt mentions a live broadcast for type 2 and a meeting for every other
			// type; the screen closes only after the user confirms.
			if (meetingInfo.getType() == 2){
				msg = "直播正在进行中，是否继续退出";
			} else {
				msg = "会议正在进行中，是否继续退出";
			}
			getDialog()
					.showDialog(this, "提示", msg,
							new SDK_Meeting_CommonDialog.ConfirmListener() {
								@Override
								public void onConfirmListener() {
									closeActivity();
								}

								@Override
								public void onCancelListener() {

								}
							});
		}else if(sdk_meeting_screen_share_attendee == view){
			clickAttendeeLayout();
		}else if(mLlMeetingIdLayout == view){//显示sdkid
			// The meeting id icon is switched to its "down" image when the id popup is opened at
			// the bottom of the main layout.
			mIvMeetingID.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_id_down));
			mPwMeetingDialog.showAtLocation(mRlMainLayout,Gravity.BOTTOM,0,0);
		}else if(mLlMeetingChatMainView == view){//隐藏标题
			hideTitleAndOther();
		}
	}


}
