/*
 * Wires the meeting screen's controls and whiteboard tools to click handlers, switches to a
 * whiteboard picked from a grid preview, and records incoming chat messages. setListener must run
 * only after every view field is bound, because it calls setOnClickListener on each one and a null
 * field would throw NullPointerException. A grid tap updates the shared whiteboardId, wbid and
 * whiteboardName and asks the WhiteBoardManager to switch boards. addListMsg appends to one
 * message list that a single adapter feeds to both the main and the whiteboard chat lists, and
 * uses the whiteboard and screen-share flags to decide which unread tips to show.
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
 * Besides its own view clicks, receives link-close, session-keep and doodle page-flip callbacks
 * through the implemented AnyChat interfaces.
 */
public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener,
        AnyChatLinkCloseEvent, DoodleView.FlipListener,
        AnyChatSessionKeepEvent {
    private ImageButton backBtn;
    private ImageButton menuBtn;
    private TextView forbiddenWordsTxt;
    private ImageView meetingPeopleBtn;
    private ImageView chatBtn;
    /**
     * A Boolean object, not a primitive, so the grid handler unboxes it and needs it set before
     * any board is tapped.
     */
    private Boolean isCreator;
    /**
     * Read by addListMsg together with isOpenScreenShare to decide whether unread-message tips are
     * needed.
     */
    private boolean isOpenWhiteBoard = false;
    private ChatAdapter mChatAdapter;
    private TextView sendMsgView;
    private ImageButton shareBtn;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private ImageView microphoneBtn;
    private ImageView cameraBtn;
    private ImageView switchBtn;
    private ImageView voiceBtn;
    private ImageView recordBtn;
    private ImageView whiteboardShareBtn;
    private ImageView changePassword;
    private ViewGroup whiteBoardPreview;
    /**
     * Indexed by grid position, so its order must match the order of the grid's items.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    private GridView gridView;
    private WhiteBoardManager whiteBoardManager;
    private String whiteboardId;
    private String whiteboardName;
    private TextView backWhiteBoard;
    private ImageView choosePaintBtn;
    private ImageView redImage;
    private ImageView orangeImage;
    private ImageView yellowImage;
    private ImageView greenImage;
    private ImageView blackImage;
    private ImageView whiteImage;
    private ImageView redBgImage;
    private ImageView orangeBgImage;
    private ImageView yellowBgImage;
    private ImageView greenBgImage;
    private ImageView blackBgImage;
    private ImageView whiteBgImage;
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;
    private ListView mListView;
    private RelativeLayout sdkMeetingParentLayout;
    private ImageView playbackBtn;
    private ImageView cleanAllBtn;
    private ImageView getPicBtn;
    private ImageView whiteBoardInfo;
    private ImageView bgColorBtn;
    private ImageView changeBgPic;
    private ImageView paintSmall;
    private ImageView paintMiddle;
    private ImageView paintLarge;
    private ImageView paintFree;
    private ImageView paintRect;
    private ImageView paintCircle;
    private ImageView paintArrow;
    private ImageView paintLine;
    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private LinearLayout exitWhiteBoard;
    private RelativeLayout mScreenShareLayout;
    private TextView mScreenShareQuiteTv;
    private ListView mWhiteBoardChatList;
    private ImageView mWhiteBoardTipIv;
    private TextView mWhiteBoardChatSendTv;
    private LinearLayout mWhiteBoardDragLayout;
    private boolean isOpenScreenShare = false;
    private LinearLayout mWhiteBoardChatLayout;
    /**
     * Created lazily on the first message and then grows with each one.
     */
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    /**
     * Always given the same value as whiteboardId when a board is picked from the grid.
     */
    private String wbid;

    /**
     * Most views share this activity as their click handler, while the colour, background and
     * paint-shape buttons each share one dedicated listener.
     */
    private void setListener() {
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
        mScreenShareLayout.setOnClickListener(this);
        mScreenShareQuiteTv.setOnClickListener(this);
        //底部操作栏点击事件
        whiteBoardPreview.setOnClickListener(this);
        backWhiteBoard.setOnClickListener(this);
        choosePaintBtn.setOnClickListener(this);
        //涂鸦画笔颜色选择
        redImage.setOnClickListener(colorClickListener);
        orangeImage.setOnClickListener(colorClickListener);
        yellowImage.setOnClickListener(colorClickListener);
        greenImage.setOnClickListener(colorClickListener);
        blackImage.setOnClickListener(colorClickListener);
        whiteImage.setOnClickListener(colorClickListener);
        //涂鸦背景颜色
        redBgImage.setOnClickListener(bgColorClickListener);
        orangeBgImage.setOnClickListener(bgColorClickListener);
        yellowBgImage.setOnClickListener(bgColorClickListener);
        greenBgImage.setOnClickListener(bgColorClickListener);
        blackBgImage.setOnClickListener(bgColorClickListener);
        whiteBgImage.setOnClickListener(bgColorClickListener);
        //画笔与形状的处理
        paintSmall.setOnClickListener(paintAndShapeListener);
        paintMiddle.setOnClickListener(paintAndShapeListener);
        paintLarge.setOnClickListener(paintAndShapeListener);
        paintFree.setOnClickListener(paintAndShapeListener);
        paintRect.setOnClickListener(paintAndShapeListener);
        paintCircle.setOnClickListener(paintAndShapeListener);
        paintArrow.setOnClickListener(paintAndShapeListener);
        paintLine.setOnClickListener(paintAndShapeListener);
        //预览白板
        lastPagebtn.setOnClickListener(this);
        nextPagebtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        cleanAllBtn.setOnClickListener(this);
        getPicBtn.setOnClickListener(this);
        whiteBoardInfo.setOnClickListener(this);
        bgColorBtn.setOnClickListener(this);
        changeBgPic.setOnClickListener(this);
        //创建
        createWhiteBoard.setOnClickListener(this);
        deleteWhiteBoard.setOnClickListener(this);
        exitWhiteBoard.setOnClickListener(this);
        mWhiteBoardDragLayout.setOnClickListener(this);
        // The tapped position indexes straight into whiteBoardListBean.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The creator may switch to any board, but other users switch only when the tapped
                // board's id equals the current whiteboardId, so whiteboardId must already be
                // non-null for them.
                if (isCreator) {
                    whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                    wbid = whiteboardId;
                    whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                    // The page text is expected as "current/total". For "3/10", the text before
                    // the slash is "3", and switchWhiteBoard receives 2 because page indexes start
                    // at 0. Text without a slash makes indexOf return -1, and substring then
                    // throws.
                    String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0, whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                    Log.e("LiveMeetingActivity", "nowPage====: " + nowPage);
                    whiteBoardManager.switchWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                    // Hiding the preview grid brings the selected board back into view.
                    whiteBoardPreview.setVisibility(View.GONE);
                } else {
                    // Other taps are ignored, so a non-creator cannot move away from the board
                    // that is already set.
                    if (whiteboardId.equals(whiteBoardListBean.get(position).getWhiteBoardId())) {
                        whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                        wbid = whiteboardId;
                        whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                        String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0, whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                        Log.e("LiveMeetingActivity", "nowPage====: " + nowPage);
                        whiteBoardManager.switchWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                        whiteBoardPreview.setVisibility(View.GONE);

                    }
                }

            }
        });
    }

    /**
     * Stores one message, raises unread indicators when chat is hidden behind the whiteboard or
     * screen share, and refreshes and scrolls both chat lists.
     */
    private void addListMsg(String msgContent, String uname, String time) {
        //接收到消息了，同时白板是开着的，但是当前并没有显示白板的聊天布局，就显示小红点
        if (isOpenWhiteBoard || isOpenScreenShare) {
            // The small tip icon appears only when the menu popup is closed. The popup's own chat
            // tip is raised separately when the whiteboard chat layout is GONE, so both can show
            // for one message.
            if (!meetingMenuPopup.isShowing()) {
                mWhiteBoardTipIv.setVisibility(View.VISIBLE);
            }



            if (mWhiteBoardChatLayout.getVisibility() == View.GONE) {
                meetingMenuPopup.showChatTip();
            }
        }

        // Allocating here means a message that arrives before any list exists is still kept, not
        // lost.
        if (mRoomMsgList == null) {
            mRoomMsgList = new ArrayList<>();
        }
        mRoomMsgList.add(new AnyChatMeetingRoomMessage(msgContent, uname, time));
        // Without an adapter the message is only stored. With one, the whole list is handed over
        // again and both list views scroll to the last index. For example, after the first message
        // the count is 1 and both scroll to position 0.
        if (mChatAdapter != null) {
            mChatAdapter.setList(mRoomMsgList);
            mListView.smoothScrollToPosition(mChatAdapter.getCount() - 1);
            mWhiteBoardChatList.smoothScrollToPosition(mChatAdapter.getCount() - 1);
        }

    }
}
