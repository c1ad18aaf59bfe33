/*
 * Connects the meeting screen's controls to their click handlers, switches whiteboards from the
 * preview grid, and records incoming chat messages. Most buttons route to this activity's own
 * onClick, while pen colours, background colours and pen size or shape each go to their own shared
 * listener. The grid handler reads whiteBoardListBean, isCreator and whiteboardId, and updates
 * whiteboardId, wbid and whiteboardName before asking whiteBoardManager to switch. addListMsg
 * appends to mRoomMsgList and uses isOpenWhiteBoard and isOpenScreenShare to decide whether to
 * show the unread-message tips.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is itself the View.OnClickListener for most controls, so one onClick branches on
 * which view was tapped.
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener,
        AnyChatSessionKeepEvent {

    private ImageButton backBtn, menuBtn, shareBtn;
    private ImageView meetingPeopleBtn, chatBtn, changePassword, microphoneBtn, cameraBtn,
            switchBtn, voiceBtn, recordBtn, choosePaintBtn, lastPagebtn, nextPagebtn,
            playbackBtn, cleanAllBtn, getPicBtn, whiteboardShareBtn, whiteBoardInfo, bgColorBtn, changeBgPic,paintSmall, paintMiddle, paintLarge,
            paintFree, paintRect, paintCircle, paintArrow,paintLine;
    private TextView sendMsgView, forbiddenWordsTxt, mScreenShareQuiteTv,mWhiteBoardChatSendTv;
    private RelativeLayout sdkMeetingParentLayout;
    //画板
    private ViewGroup whiteBoardPreview;
    private WhiteBoardManager whiteBoardManager;
    private ImageView redImage, orangeImage, yellowImage, greenImage, blackImage, whiteImage;
    private ImageView redBgImage, orangeBgImage, yellowBgImage, greenBgImage, blackBgImage, whiteBgImage;
    private TextView backWhiteBoard;
    private GridView gridView;
    private Button createWhiteBoard, deleteWhiteBoard;
    private LinearLayout exitWhiteBoard, mWhiteBoardDragLayout, mWhiteBoardChatLayout;
    private ImageView mWhiteBoardTipIv;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private ChatAdapter mChatAdapter;
    private ListView mListView, mWhiteBoardChatList;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    /**
     * Must be set before any grid item is tapped, because the grid handler unboxes it in an if
     * test.
     */
    private Boolean isCreator;
    /**
     * The current board id is matched against grid entries so that non-creators can only reopen
     * this board.
     */
    private String whiteboardId;
    private String whiteboardName;
    /**
     * Always written together with whiteboardId in the grid handler, so the two hold the same id
     * after a switch.
     */
    private String wbid;
    // 判断白板是否被打开了
    private boolean isOpenWhiteBoard = false;
    /**
     * Positions in this list are assumed to match gridView item positions, since the grid handler
     * indexes it by the clicked position.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<WhiteBoardSwitchBean>();
    private RelativeLayout mScreenShareLayout;
    //是否开启了共享
    private boolean isOpenScreenShare = false;

    /**
     * 设置控件的点击监听
     */
    private void setListener() {
        // All views must be assigned before this runs, because any unassigned view would fail its
        // setOnClickListener call.
        backBtn.setOnClickListener(this);
        forbiddenWordsTxt.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        meetingPeopleBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        mWhiteBoardChatSendTv.setOnClickListener(this);
        microphoneBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        whiteboardShareBtn.setOnClickListener(this);
        sdkMeetingParentLayout.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        mScreenShareLayout.setOnClickListener(this);//共享视频区域
        mScreenShareQuiteTv.setOnClickListener(this);//退出共享
        whiteBoardPreview.setOnClickListener(this);
        backWhiteBoard.setOnClickListener(this);
        choosePaintBtn.setOnClickListener(this);
        // The six pen-colour swatches share one listener, so it must tell the tapped swatch apart
        // itself.
        redImage.setOnClickListener(colorClickListener);
        orangeImage.setOnClickListener(colorClickListener);
        yellowImage.setOnClickListener(colorClickListener);
        greenImage.setOnClickListener(colorClickListener);
        blackImage.setOnClickListener(colorClickListener);
        whiteImage.setOnClickListener(colorClickListener);

        // The background-colour swatches use a separate listener so pen colour and board
        // background are set independently.
        redBgImage.setOnClickListener(bgColorClickListener);
        orangeBgImage.setOnClickListener(bgColorClickListener);
        yellowBgImage.setOnClickListener(bgColorClickListener);
        greenBgImage.setOnClickListener(bgColorClickListener);
        blackBgImage.setOnClickListener(bgColorClickListener);
        whiteBgImage.setOnClickListener(bgColorClickListener);
        // Pen sizes and drawing shapes share one listener, covering both stroke width and shape
        // mode.
        paintSmall.setOnClickListener(paintAndShapeListener);
        paintMiddle.setOnClickListener(paintAndShapeListener);
        paintLarge.setOnClickListener(paintAndShapeListener);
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
        createWhiteBoard.setOnClickListener(this);
        deleteWhiteBoard.setOnClickListener(this);
        exitWhiteBoard.setOnClickListener(this);
        mWhiteBoardDragLayout.setOnClickListener(this);

        // 监听gridview的点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 切换白板
                if (isCreator) {
                    whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                    wbid = whiteboardId;
                    whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                    // The page text is taken as "current/total". For "3/10" the prefix "3" is
                    // parsed and page index 2 is passed, because switchWhiteBoard is given the
                    // page number minus one. Text without "/" or with a non-numeric prefix throws
                    // here.
                    String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0, whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                    Log.e("MeetingActivity", "nowPage====: " + nowPage);
                    whiteBoardManager.switchWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                    // The preview grid is hidden after the switch so the chosen board is shown.
                    whiteBoardPreview.setVisibility(View.GONE);
                } else if (whiteboardId != null && whiteboardId.equals(whiteBoardListBean.get(position).getWhiteBoardId())) {
                    whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                    wbid = whiteboardId;
                    whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                    String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0, whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                    Log.e("MeetingActivity", "nowPage====: " + nowPage);
                    whiteBoardManager.switchWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                    // This repeats the creator branch for a non-creator reopening the current
                    // board.
                    whiteBoardPreview.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * 添加消息
     * @param msgContent
     * @param name
     * @param sendTime
     */
    private void addListMsg(String msgContent,String name,String sendTime){
        // 显示红点
        if (isOpenWhiteBoard||isOpenScreenShare) {
            //未展示展示
            if (!meetingMenuPopup.isShowing()) {
                // The tip icon is shown only while the menu popup is closed.
                mWhiteBoardTipIv.setVisibility(View.VISIBLE);
            }
            // When the whiteboard chat panel is hidden, the popup's chat entry is also flagged.
            if (mWhiteBoardChatLayout.getVisibility()==View.GONE){
                meetingMenuPopup.showChatTip();
            }
        }
        // The list is created on the first message, so messages that arrive before any setup still
        // have somewhere to go.
        if (mRoomMsgList ==null){
            mRoomMsgList = new ArrayList<>();
        }
        // The message is stored even when no adapter exists yet.
        mRoomMsgList.add(new AnyChatMeetingRoomMessage(msgContent,name,sendTime));
        if (mChatAdapter !=null){
            // The adapter is handed the same list after every add. Both chat views then scroll to
            // the last index, for example position 4 when there are five messages.
            mChatAdapter.setList(mRoomMsgList);
            mListView.smoothScrollToPosition(mChatAdapter.getCount() - 1);
            mWhiteBoardChatList.smoothScrollToPosition(mChatAdapter.getCount() - 1);
        }
    }
}
