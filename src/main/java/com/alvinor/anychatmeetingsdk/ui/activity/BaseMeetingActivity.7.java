package com.alvinor.anychatmeetingsdk.ui.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base meeting screen that holds whiteboard, screen-share and camera state across pause, resume
 * and restart.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent,
        DoodleView.FlipListener {
    
    private AnyChatMeetingTool anyChatMeetingTool;
    public AnyChatMeetingUserInfo meetingUserInfo;
    private boolean voiceIsOpen = true;
    public WhiteBoardManager whiteBoardManager;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private DragView meetingMenu;
    private boolean isOpenWhiteBoard = false;
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * Starts at "1", which keeps the page-turn controls hidden until more pages exist.
     */
    private String whiteBoardTotalPage = "1";
    private boolean isFirstOpenWhiteBoard = true;
    private Boolean isCreator;
    private LinearLayout mWhiteBoardSkippingPageLayout;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    private RelativeLayout control_layout;
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;
    private ImageView mIvGoBackWhiteBoard;
    private RecyclerView verticalAudioRecyclerView;
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private LinearLayout mScreenShareLinearLayout;
    private LinearLayout mLlChatParentLayout;
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;
    private RelativeLayout mRlTitleLayout;
    private LinearLayout mLlBottomMenuLayout;
    private LinearLayout chooseBgLayout;
    private LinearLayout choosePaintLayout;
    private AnyChatMeetingScreenShare shareScreenData;
    private DoodleView doodleView;
    private ViewGroup whiteBoardPreview;
    
    /**
     * Writes to the external storage root as <current millis>.jpg at JPEG quality 10 out of 100;
     * IO exceptions are only printed.
     */
    private void saveBitmap(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        long dataTake = System.currentTimeMillis();
        String jpegName = path + dataTake + ".jpg";
        File file = new File(jpegName);
        // A same-millisecond name is deleted first so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                fos.flush();
                fos.close();
            }
            Toast.makeText(this, "保存成功:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void openWhiteBoard() {
        if (verticalAudioRecyclerView != null) {
            verticalAudioRecyclerView.setVisibility(View.GONE);
        }
        mIvGoBackWhiteBoard.setVisibility(View.GONE);
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        } else {
            isCreator = false;
            mWhiteBoadrScrollView.setInterceptTouchEvent(true);
        }
        // Roles 1 and 2 get whiteboard mode 0; every other role gets mode 1, and its scroll view
        // intercepts touch events.
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
        if (meetingInfo.isVerticalScreen()) {
            anyChatMeetingTool.setLandscape(this);
        }
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
            hideAllMeetingUserVideo();
        }
        setControlVisibility();
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
        doodleView.setVisibility(View.VISIBLE);
        // The history render and saveHistoryMsg(false) run 200 ms later on the main looper, after
        // the parent layout and doodle view above have been made visible.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteBoardManager.openHistoryWhiteBoardRenderViewOnSuperView();
                // Pairs with onPause, which passes true, and onResume, which passes false again
                // while the whiteboard stays open.
                whiteBoardManager.saveHistoryMsg(false);
            }
        }, 200);
        isOpenWhiteBoard = true;
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
            String address = "";
            // Keeps the last user in the list with role 1; if none has it, address stays empty and
            // no camera is opened.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserRole() == 1) {
                    address = meetingUserInfoList.get(i).getUserId();
                }
            }
            if (!TextUtils.isEmpty(address)) {
                openLocalCamera(address);
            }
        }
        meetingMenu.setVisibility(View.VISIBLE);
        // Type 0 uses menu style 0 and types 1 and 2 use style 1; in type 2, users without role 1
        // also have video and voice hidden.
        if (meetingInfo.getType() == 0) {
            meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo
                .getMicrophoneState(), voiceIsOpen);
        } else if (meetingInfo.getType() == 1) {
            meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo
                .getMicrophoneState(), voiceIsOpen);
        } else if (meetingInfo.getType() == 2) {
            if (meetingUserInfo.getUserRole() != 1) {
                meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo
                    .getMicrophoneState(), voiceIsOpen);
                meetingMenuPopup.hideVideoAndVoice();
            } else {
                meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo
                    .getMicrophoneState(), voiceIsOpen);
            }
        }
        // The popup appears only on the first open in this activity instance.
        if (isFirstOpenWhiteBoard) {
            showWhiteBoardPopupWindow();
            isFirstOpenWhiteBoard = false;
        }
    }
    
    private void setControlVisibility() {
        if (isCreator) {
            control_layout.setVisibility(View.VISIBLE);
            // whiteBoardTotalPage is held as text, so Integer.valueOf throws NumberFormatException
            // on non-numeric values; "1" hides the page buttons, "3" shows them.
            if (Integer.valueOf(whiteBoardTotalPage) > 1) {
                lastPagebtn.setVisibility(View.VISIBLE);
                nextPagebtn.setVisibility(View.VISIBLE);
                mWhiteBoardSkippingPageLayout.setVisibility(View.VISIBLE);
            } else {
                lastPagebtn.setVisibility(View.GONE);
                nextPagebtn.setVisibility(View.GONE);
                mWhiteBoardSkippingPageLayout.setVisibility(View.GONE);
            }
        } else {
            lastPagebtn.setVisibility(View.GONE);
            nextPagebtn.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            whiteBoardPreview.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
        }
        // With no whiteboard entries yet, creators see the preview and everyone else sees the
        // placeholder background.
        if (whiteBoardBean.size() == 0) {
            if (isCreator) {
                whiteBoardPreview.setVisibility(View.VISIBLE);
                mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
            } else {
                whiteBoardPreview.setVisibility(View.GONE);
                mWhiteBoardPlaceholderBg.setVisibility(View.VISIBLE);
            }
        }
        mRlTitleLayout.setVisibility(View.VISIBLE);
        mLlChatParentLayout.setVisibility(View.VISIBLE);
        mLlBottomMenuLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // History saving is switched only while the whiteboard is open; whiteBoardManager may
        // still be null.
        if (isOpenWhiteBoard) {
            if (whiteBoardManager != null) {
                whiteBoardManager.saveHistoryMsg(true);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenWhiteBoard) {
            if (whiteBoardManager != null) {
                whiteBoardManager.saveHistoryMsg(false);
                whiteBoardManager.onResumeWhiteBoard();
            }
        }
    }
    
    private String TAG = "BaseMeetingActivity";
    
    private boolean isOpenScreenShare = false;
    private boolean isOnStopOpenShareScreen = false;
    private boolean isOnStop = false;
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Restart priority: a pending screen share, then a running screen share, then an open
        // whiteboard, then the plain meeting.
        isOnStop = false;
        // A pending share is opened fresh from shareScreenData, and the flag is cleared so this
        // happens only once per restart.
        if (isOnStopOpenShareScreen && isOpenScreenShare) {
            isOnStopOpenShareScreen = false;
            openScreenShare(shareScreenData);
        } else if (isOpenScreenShare) {
            meetingManager.getScreenStreamRestart(
                getApplicationContext(), mScreenShareUserId, mScreenShareStreamId,
                mScreenShareLinearLayout, false);
            // In types 1 and 2, role 1 follows its own camera state, and other roles pull the
            // sharer's video into the local camera layout.
            if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
                if (meetingUserInfo.getUserRole() == 1) {
                    if (meetingUserInfo.getCameraState() == 1) {
                        meetingManager.openCameraInRenderView(isFrontCamera);
                    } else {
                        meetingManager.closeCamera();
                    }
                } else {
                    if (shareScreenData != null) {
                        meetingManager.getVideoStreamRestart(
                            getApplicationContext(), Integer.valueOf(shareScreenData.getUserId()),
                            mLlLocalCameraLayout, false);
                    }
                }
            }
        } else if (isOpenWhiteBoard) {
            if (meetingInfo.getType() == 1 | meetingInfo.getType() == 2) {
                if (meetingUserInfo.getUserRole() == 1) {
                    if (meetingUserInfo.getCameraState() == 1) {
                        mLlLocalCameraLayout.setVisibility(View.VISIBLE);
                        meetingManager.openCameraInRenderView(isFrontCamera);
                    } else {
                        if (mLlLocalCameraLayout.getChildAt(0) != null) {
                            mLlLocalCameraLayout.setVisibility(View.GONE);
                            mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                        }
                    }
                } else {
                    String address = "";
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (meetingUserInfoList.get(i).getUserRole() == 1) {
                            address = meetingUserInfoList.get(i).getUserId();
                        }
                    }
                    if (!TextUtils.isEmpty(address)) {
                        // The role-1 user's stream is cancelled before it is requested again, so
                        // the restart starts from a new request.
                        meetingManager.cancelVideoStream(Integer.valueOf(address));
                        meetingManager.getVideoStreamRestart(
                            getApplicationContext(), Integer.valueOf(address),
                            mLlLocalCameraLayout, true);
                    }
                }
            }
        } else {
            // Type 2 rejoins with liveMeetingUserList and type 1 with meetingUserInfoList; type 0
            // does nothing here.
            if (meetingInfo.getType() == 2) {
                reopenMeeting(liveMeetingUserList);
            } else if (meetingInfo.getType() == 1) {
                reopenMeeting(meetingUserInfoList);
            }
        }
    }
    
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();
    
    public AnyChatMeetingManager meetingManager;
    
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    
    private AnyChatMeetingInfo meetingInfo;
    
    /**
     * 相机前后置摄像头
     */
    private boolean isFrontCamera = true;
    
    /**
     * Both stay 0 until a screen share sets them; getScreenStreamRestart reads them as they are.
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks are handled: request 1 is a document and request 2 is an image,
        // and any other code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String selectFilePath = "";
                // Above API 19 the path comes from getPath, and at 19 or below from
                // getRealPathFromURI.
                if (Build.VERSION.SDK_INT > 19) {// api 大于19 ，即4.4版本以上的处理
                    selectFilePath = anyChatMeetingTool.getPath(this, uri);
                    Log.e(TAG, "PPTPath=====: " + selectFilePath);
                } else {// 4.4及以下系统处理方法
                    selectFilePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                    Log.e(TAG, "PPTPath=====: " + selectFilePath);
                }
                // checkInPutType returns true for a rejected type, so only a false result goes on
                // to selectOk.
                if (!anyChatMeetingTool.checkInPutType(selectFilePath)) {
                    selectOk(selectFilePath);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.sdk_meeting_file_type_tip), Toast
                        .LENGTH_SHORT).show();
                }
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                String selectFilePath = "";
                if (Build.VERSION.SDK_INT > 19) {// api 大于19 ，即4.4版本以上的处理
                    selectFilePath = anyChatMeetingTool.getPath(this, uri);
                } else {// 4.4及以下系统处理方法
                    selectFilePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                }
                Log.e(TAG, "ImagePath=====: " + selectFilePath);
                // checkInPutPicType works the same way: true shows the picture-type tip.
                if (!anyChatMeetingTool.checkInPutPicType(selectFilePath)) {
                    getImageUrl(selectFilePath);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.sdk_meeting_pic_type_tip), Toast
                        .LENGTH_SHORT).show();
                }
            }
        }
    }
}
