package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.WhiteBoardGridViewAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.DeviceUtils;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.soltetra.anychat.whiteboard.WhiteBoardScale;
import com.soltetra.anychat.whiteboard.bean.AnyChatWhiteBoardConfig;
import com.soltetra.anychat.whiteboard.bean.UpLoadCompletionData;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInitDataBean;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 会议BaseActivity
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener,
        AnyChatSessionKeepEvent,DoodleView.FlipListener {

    private String TAG = "BaseMeetingActivity";

    private Context mContext;

    private LinearLayout mLlMeetingChatMainView; //聊天窗口

    private LinearLayout mLaySendMessage;

    private LinearLayout mLlChatClose; //关闭聊天
    private RelativeLayout mRlChatOpen;

    private RelativeLayout mRlMeetingMenuVideo; // 视频按钮

    private RelativeLayout mRlMeetingMenuAudio; // 音频按钮

    private RelativeLayout mRlMeetingMenuMore; //更多

    private RelativeLayout mRlMeetingMenuMute; //静音

    private LinearLayout mRlMeetingMenuHangUp; //挂断

    private LinearLayout mLlMeetingIdLayout; //显示会议ID


    private RelativeLayout mRlApplySpeechLayout; //申请发言

    private LinearLayout mWhiteBoardDragLayout; //白板拖动
    private LinearLayout mWhiteBoardSkippingPageLayout; //白板跳页


    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;//白板
    private LinearLayout mLlWaitForHandleSwitchChatLayout; //其他操作悬浮图标


    private String appId;
    private String wbid;
    private String userNickName;

    private WhiteBoardGridViewAdapter adapter;

    private TextView backWhiteBoard;

    private LinearLayout createWhiteBoard;
    private LinearLayout deleteWhiteBoard;
    private RelativeLayout mScreenShareLayout; //屏幕共享
    private TextView mScreenShareQuiteTv;

    private LinearLayout exitWhiteBoard;
    private TextView whiteboard_tool_tv;
    private TextView sdk_meeting_screen_share_attendee;

    private Boolean isCreator;
    private String whiteboardName;
    private String whiteboardId;

    private GridView gridView; //白板列表

    /**
     * LinkedHashMap keeps boards in the order they were added, which becomes the grid order.
     */
    private Map<String,WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<String, WhiteBoardSwitchBean>();
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();


    public AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingInfo meetingInfo;
    public AnyChatMeetingUserInfo meetingUserInfo;

    private RelativeLayout whiteboardParentLayout;//白板的整个布局
    public WhiteBoardManager whiteBoardManager;
    private DoodleView doodleView;
    private ImageView mIvGoBackWhiteBoard;

    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

    /**
     * This is the starting pen width, applied when the board is initialised.
     */
    private int lineWidth = 1;
    private ViewGroup whiteBoardPreview;
    private ImageView choosePaintBtn;
    private ImageView redImage,orangeImage,yellowImage,greenImage,blackImage,whiteImage;
    private ImageView redBgImage,orangeBgImage,yellowBgImage,greenBgImage,blackBgImage,whiteBgImage;
    private ImageView paintLarge,paintMiddle,paintSmall,paintFree,paintRect,paintCircle,paintArrow,paintLine;
    private ImageView lastPagebtn,nextPagebtn,playbackBtn,cleanAllBtn,getPicBtn;
    private ImageView whiteBoardInfo,bgColorBtn,changeBgPic,moreFeatures;
    private String PPTWhiteBoardName = "";

    /**
     * The total page count is kept as text, taken from the part after "/" of the selected board,
     * and starts at "1".
     */
    private String whiteBoardTotalPage = "1";

    /**
     * This value only applies when isNotchScreen is true.
     */
    private int notchScreenOffsetX = 0;  //刘海屏偏移量
    private boolean isNotchScreen = false;

    /**
     * All views used here must already be looked up, since every call dereferences them. Colour,
     * background-colour and paint/shape buttons share one listener each; everything else goes
     * through this class's onClick.
     */
    private void setListener(){
        whiteboard_tool_tv.setOnClickListener(this);
        mLaySendMessage.setOnClickListener(this);
        mRlChatOpen.setOnClickListener(this);
        mLlChatClose.setOnClickListener(this);
        mRlMeetingMenuAudio.setOnClickListener(this);
        mRlApplySpeechLayout.setOnClickListener(this);
        mRlMeetingMenuVideo.setOnClickListener(this);
        mRlMeetingMenuMute.setOnClickListener(this);
        mRlMeetingMenuMore.setOnClickListener(this);
        mRlMeetingMenuHangUp.setOnClickListener(this);
        mLlWaitForHandleSwitchChatLayout.setOnClickListener(this);

        //屏幕共享的退出按钮
        mScreenShareQuiteTv.setOnClickListener(this);

        //只看共享会议
        sdk_meeting_screen_share_attendee.setOnClickListener(this);
        mScreenShareLayout.setOnClickListener(this);

        mLlMeetingIdLayout.setOnClickListener(this);

        mLlMeetingChatMainView.setOnClickListener(this);//聊天窗口

        mSdkMeetingWhiteBoardParentLayout.setOnClickListener(this);//白板

        whiteBoardPreview.setOnClickListener(this);
        backWhiteBoard.setOnClickListener(this);
        choosePaintBtn.setOnClickListener(this);
        mIvGoBackWhiteBoard.setOnClickListener(this);

        whiteImage.setOnClickListener(colorClickListener);
        blackImage.setOnClickListener(colorClickListener);
        redImage.setOnClickListener(colorClickListener);
        orangeImage.setOnClickListener(colorClickListener);
        yellowImage.setOnClickListener(colorClickListener);
        greenImage.setOnClickListener(colorClickListener);
        redBgImage.setOnClickListener(bgColorClickListener);
        orangeBgImage.setOnClickListener(bgColorClickListener);
        yellowBgImage.setOnClickListener(bgColorClickListener);
        greenBgImage.setOnClickListener(bgColorClickListener);
        blackBgImage.setOnClickListener(bgColorClickListener);
        whiteBgImage.setOnClickListener(bgColorClickListener);
        paintLarge.setOnClickListener(paintAndShapeListener);
        paintMiddle.setOnClickListener(paintAndShapeListener);
        paintSmall.setOnClickListener(paintAndShapeListener);
        paintFree.setOnClickListener(paintAndShapeListener);
        paintRect.setOnClickListener(paintAndShapeListener);
        paintCircle.setOnClickListener(paintAndShapeListener);
        paintArrow.setOnClickListener(paintAndShapeListener);
        paintLine.setOnClickListener(paintAndShapeListener);
        lastPagebtn.setOnClickListener(this);
        nextPagebtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        cleanAllBtn.setOnClickListener(this);
        getPicBtn.setOnClickListener(this);
        whiteBoardInfo.setOnClickListener(this);
        bgColorBtn.setOnClickListener(this);
        changeBgPic.setOnClickListener(this);
        moreFeatures.setOnClickListener(this);

        createWhiteBoard.setOnClickListener(this);
        deleteWhiteBoard.setOnClickListener(this);
        exitWhiteBoard.setOnClickListener(this);



        mWhiteBoardDragLayout.setOnClickListener(this);
        mWhiteBoardSkippingPageLayout.setOnClickListener(this);



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A creator can switch to any board in the list. Anyone else can switch only by
                // tapping the board whose id equals the current whiteboardId, so whiteboardId must
                // already be set for non-creators.
                if(isCreator){
                    controlWhiteboardToolTv();
                    // Positions index whiteBoardListBean, so the grid must show this list in the
                    // same order.
                    whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                    wbid = whiteboardId;
                    whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                    // The page field is expected as "current/total": the text before the first "/"
                    // is the current page and the text after it is the total. For example, "3/10"
                    // gives nowPage "3" and whiteBoardTotalPage "10". The value must contain "/".
                    String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0,whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                    whiteBoardTotalPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/") + 1);
                    Log.e(TAG,"nowPage====: " + nowPage);
                    whiteBoardManager.switchWhiteBoard(whiteboardId);
                    whiteBoardPreview.setVisibility(View.GONE);
                }else{
                    if(whiteboardId.equals(whiteBoardListBean.get(position).getWhiteBoardId())){
                        whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                        wbid = whiteboardId;
                        whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                        String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0,whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                        whiteBoardTotalPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/") + 1);
                        Log.e(TAG,"nowPage====: " + nowPage);
                        whiteBoardManager.switchWhiteBoard(whiteboardId);
                        whiteBoardPreview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    private void showContent() {
        // This toggles: a visible popup is dismissed, otherwise it is positioned and shown.
        if (meetingMenuPopup.isShowing()) {
            meetingMenuPopup.dissPopup();
        } else {
            int[] location=new int[2];
            meetingMenu.getLocationInWindow(location);
            int locationWidth = location[0];
            // When the menu sits past the middle of the screen, the popup opens to its left,
            // shifted by a multiple of the menu width that depends on meeting type and role. For
            // example, on a 1080 px screen with the menu at x=900, width 100 and type 0, the popup
            // x is 900 - 200 = 700. Types other than 0, 1 and 2 show no popup here.
            if (location[0] > getResources().getDisplayMetrics().widthPixels / 2) {
                if (meetingInfo.getType() == 0) {
                    // Every placement puts the popup's top 11 dp below the menu's top.
                    meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth() * 2, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                } else if(meetingInfo.getType() == 1){
                    meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth() * 3, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                }else if(meetingInfo.getType() == 2){
                    if(meetingUserInfo.getUserRole() == 1){
                        meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth() * 3, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                    }else{
                        meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth(), location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                    }
                }

            }else{
                // On the left half, the popup opens just to the right of the menu, at the menu's x
                // plus its width.
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, meetingMenu.getMeasuredWidth() + locationWidth, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
            }
            // The menu is switched to its open background whenever this branch runs, even if no
            // popup was shown.
            meetingMenu.setBackground(ContextCompat.getDrawable(this, R.drawable.white_board_meeting_menu_open));
            meetingMenuPopup.setTouchable(true);

        }
    }

    //显示白板菜单弹窗
    private void showWhiteBoardPopupWindow(){
        meetingMenu.setBackground(ContextCompat.getDrawable(this, R.drawable.white_board_meeting_menu_open));
        if (isNotchScreen) {
            // These are fixed pixel offsets plus dp margins. On notched screens notchScreenOffsetX
            // is added to x, and tablets use smaller pixel offsets.
            meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, 90 + notchScreenOffsetX + ScreenConvertUtils.dipConvertPx(mContext, 60), 90 + ScreenConvertUtils.dipConvertPx(mContext, 11));
        }else{
            if(DeviceUtils.isTablet(this)){
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, 45 + ScreenConvertUtils.dipConvertPx(mContext, 60), 40 + ScreenConvertUtils.dipConvertPx(mContext, 11));
            }else{
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, 90 + ScreenConvertUtils.dipConvertPx(mContext, 60), 90 + ScreenConvertUtils.dipConvertPx(mContext, 11));
            }
        }
    }


    /**
     * appId, userNickName, doodleView and anyChatMeetingConfig must be set before this runs.
     */
    private void initDoodleView(){

        whiteBoardManager = WhiteBoardManager.getInstance();
        AnyChatWhiteBoardConfig chatWhiteBoardConfig = new AnyChatWhiteBoardConfig();
        chatWhiteBoardConfig.setContainer(this);
        chatWhiteBoardConfig.setDoodleView(doodleView);
        chatWhiteBoardConfig.setAppId(appId);
        chatWhiteBoardConfig.setDocumentManagerServerUrl(AnyChatMeetingConstant.PIC_DOWNLOAD);
        chatWhiteBoardConfig.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
        // The board is laid out at a 16:9 aspect ratio.
        chatWhiteBoardConfig.setScale(WhiteBoardScale.SixteenToNine);
        chatWhiteBoardConfig.setUserName(userNickName);
        // The user's nickname is used both as the board user name and as the watermark.
        chatWhiteBoardConfig.setWaterMarkText(userNickName); //设置水印文本
        whiteBoardManager.initWithWhiteBoardConfig(chatWhiteBoardConfig, new DoodleView.InitListener() {
            @Override
            public void onAnyChatWhiteBoardInit(WhiteBoardInitDataBean data) {
                // An error code of 0 means initialisation succeeded, and only then is history
                // loaded. Otherwise the user may retry with the same init data; cancelling does
                // nothing.
                if (data.getErrorCode() == 0){
                    whiteBoardManager.fetchHistoryWhiteBoardData();
                }else{
                    getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", data.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            whiteBoardManager.ReconnectionAnyChatDetachableService(data);
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                }

            }
        });
        // Creators get mode 0 and everyone else mode 1. Mode, pen width and pen mode are set right
        // after the init request, whatever the init callback later reports.
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
        whiteBoardManager.setWhiteBoardPenWidth(lineWidth); //设置画笔宽度
        whiteBoardManager.setWhiteBoardPenMode(DrawMode.FREE);//设置画笔模式为任意

    }

    private void getWhiteBoardBean(Map<String,WhiteBoardSwitchBean> mWhiteBoardBean){
        // The list is rebuilt from scratch in the map's iteration order. With a LinkedHashMap that
        // is insertion order, so grid positions stay stable between refreshes.
        whiteBoardListBean.clear();
        for(Map.Entry<String,WhiteBoardSwitchBean> entry:mWhiteBoardBean.entrySet()) {
            Log.e(TAG,"WhiteBoardBean==: " +entry.getValue());
            whiteBoardListBean.add(entry.getValue());
        }
        Log.e(TAG,"whiteBoardListBean.size==: " + whiteBoardListBean.size());
        adapter.notifyDataSetChanged();
    }

    private void openAlbum() {
        Intent intent = new Intent ("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        // Request code 2 marks an album pick; the result handler must use the same code.
        startActivityForResult (intent, 2);
    }

    private void selectFile() {
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/pdf",
                        "application/vnd.ms-powerpoint", // .ppt
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // .xlsx
                };

        Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type plus EXTRA_MIME_TYPES limits the picker to the listed Word, PDF,
        // PowerPoint and xlsx types. CATEGORY_OPENABLE asks only for items that can be opened as a
        // stream.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 marks a document pick, distinct from the album's 2.
        startActivityForResult(intent, 1);
    }

    /**
     * A null path, for example when nothing was picked, is ignored. The board name comes from
     * PPTWhiteBoardName, which defaults to "".
     */
    private void selectOk(String selectFilePath) {
        if(selectFilePath == null){
            return;
        }
        getUrl(selectFilePath, PPTWhiteBoardName);
        // The loading dialog is shown after the upload starts, and the upload callbacks later
        // update and destroy it.
        getLoadingDialog().showDialog(this, "创建中..");
    }

    /**
     * The uploaded file becomes the background of the current board; no new board is created.
     */
    private void getImageUrl(String selectFilePath) {
        whiteBoardManager.uploadWhiteBoardDocumentWithFilePath(selectFilePath, new DoodleView.UploadListener() {
            @Override
            public void progress(final float uploadProgres) {
                // Posting to the UI thread means the dialog is touched on the main thread whatever
                // thread reports progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is a fraction where 1.0 marks the end of the upload, after
                        // which the server-side conversion is shown. For example, 0.5 is displayed
                        // as "50.0%".
                        if (uploadProgres != 1.0) {
                            getLoadingDialog().setTipTextView("上传中：" + uploadProgres * 100f + "%");
                        } else {
                            getLoadingDialog().setTipTextView("转化中...");
                        }
                    }
                });
            }

            @Override
            public void completion(final UpLoadCompletionData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run:data== " + data);
                        // The error code is compared as the string "0". The loading dialog is
                        // destroyed on both outcomes.
                        if ("0".equals(data.getErrorCode())) {
                            whiteBoardManager.setWhiteBoardBgImage(data);
                            getLoadingDialog().destory();
                        } else {
                            getLoadingDialog().destory();
                            Toast.makeText(BaseMeetingActivity.this, data.getErrorMsg() + "(" + data.getErrorCode() + ")", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * This uploads the document and, on success, creates a new board with the given name from the
     * upload result, then hides the preview.
     */
    private void getUrl(String selectFilePath,String whiteBoardName) {
        // If the board manager was never initialised, nothing is uploaded and no callback will
        // close a dialog.
        if(whiteBoardManager == null){
            return;
        }
        whiteBoardManager.uploadWhiteBoardDocumentWithFilePath(selectFilePath, new DoodleView.UploadListener() {
            @Override
            public void progress(final float uploadProgres) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadProgres != 1.0) {
                            getLoadingDialog().setTipTextView("上传中：" + uploadProgres * 100f + "%");
                        } else {
                            getLoadingDialog().setTipTextView("转化中...");
                        }
                    }
                });
            }

            @Override
            public void completion(final UpLoadCompletionData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(data.getErrorCode())) {
                            // The 2 passed here is the board type argument the manager expects for
                            // boards created from an uploaded document.
                            whiteBoardManager.createWhiteBoardWithName(whiteBoardName, 2, data);
                            getLoadingDialog().destory();
                            whiteBoardPreview.setVisibility(View.GONE);
                        } else {
                            getLoadingDialog().destory();
                            Toast.makeText(BaseMeetingActivity.this, data.getErrorMsg() + "(" + data.getErrorCode() + ")", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

}
