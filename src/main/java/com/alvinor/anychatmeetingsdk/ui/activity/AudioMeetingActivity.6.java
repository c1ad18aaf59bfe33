/*
 * Wires the click handling for an audio meeting screen: the main toolbar, the screen-share
 * controls and a whiteboard panel with paging, pen color, background color, brush size and shape
 * choices. Most views send their clicks to this activity's own onClick. Pen colors, background
 * colors and brush size or shape each go to their own separate listener. Tapping an entry in the
 * whiteboard preview grid switches the whiteboard manager to that board at its shown page and
 * hides the preview.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.view.sdk_AnimatorImageView;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for most controls and also takes link-close, session-keep and
 * doodle page-flip callbacks.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {


    private RelativeLayout mScreenShareLayout;
    private TextView mScreenShareQuiteTv;
    private ImageButton menuBtn;
    private ImageButton hangUpBtn;
    private TextView sendMsgView;
    private ImageButton chatBtn;
    private sdk_AnimatorImageView microphoneBtn;
    private TextView forbiddenWordsTxt;
    private ImageButton voiceBtn;
    private ImageButton meetingPeopleBtn;
    private ImageButton recordBtn;
    private ImageButton whiteboardShareBtn;

    private ImageButton changePassword;

    private ImageButton shareBtn;
    private TextView mWhiteBoardChatSendTv;

    private LinearLayout mWhiteBoardDragLayout;

    private TextView backWhiteBoard;
    private ImageView lastPagebtn, nextPagebtn, playbackBtn, cleanAllBtn, getPicBtn;
    private ImageView choosePaintBtn, whiteBoardInfo, bgColorBtn, changeBgPic;
    private ImageView paintLarge, paintMiddle, paintSmall;
    private ImageView paintFree, paintLine, paintRect, paintCircle, paintArrow;
    private ImageView whiteImage, blackImage, redImage, orangeImage, yellowImage, greenImage;
    private ImageView whiteBgImage, blackBgImage, redBgImage, orangeBgImage, yellowBgImage, greenBgImage;
    private ViewGroup whiteBoardPreview;
    private GridView gridView;
    private Button createWhiteBoard, deleteWhiteBoard;
    private LinearLayout exitWhiteBoard;
    /**
     * Boxed Boolean that is unboxed on every grid tap, so it must be assigned before the preview
     * grid can be used, or the tap throws NullPointerException.
     */
    private Boolean isCreator;
    /**
     * Kept equal to whiteboardId; both are set together whenever a grid entry is chosen.
     */
    private String wbid;
    private WhiteBoardManager whiteBoardManager;
    private String whiteboardId;
    private String whiteboardName;
    /**
     * Grid positions index straight into this list, so its order must match the items the grid
     * adapter shows.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();

    /**
     * Every view field used here must already be bound, because each one is dereferenced without a
     * null check.
     */
    private void setListener() {
        menuBtn.setOnClickListener(this);
        hangUpBtn.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        microphoneBtn.setOnClickListener(this);
        forbiddenWordsTxt.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        meetingPeopleBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        whiteboardShareBtn.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        mScreenShareLayout.setOnClickListener(this);
        mScreenShareQuiteTv.setOnClickListener(this);
        whiteBoardPreview.setOnClickListener(this);
        backWhiteBoard.setOnClickListener(this);
        choosePaintBtn.setOnClickListener(this);
        // All six pen-color swatches share one listener, which must tell them apart by the view it
        // is passed.
        whiteImage.setOnClickListener(colorClickListener);
        blackImage.setOnClickListener(colorClickListener);
        redImage.setOnClickListener(colorClickListener);
        orangeImage.setOnClickListener(colorClickListener);
        yellowImage.setOnClickListener(colorClickListener);
        greenImage.setOnClickListener(colorClickListener);
        // The six background swatches use a listener separate from the pen colors, so the same hue
        // can mean pen or background depending on which row was tapped.
        redBgImage.setOnClickListener(bgColorClickListener);
        orangeBgImage.setOnClickListener(bgColorClickListener);
        yellowBgImage.setOnClickListener(bgColorClickListener);
        greenBgImage.setOnClickListener(bgColorClickListener);
        blackBgImage.setOnClickListener(bgColorClickListener);
        whiteBgImage.setOnClickListener(bgColorClickListener);
        // Brush sizes and shape tools share one listener, so it handles both thickness and
        // drawing-mode choices.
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
        createWhiteBoard.setOnClickListener(this);
        deleteWhiteBoard.setOnClickListener(this);
        exitWhiteBoard.setOnClickListener(this);
        mWhiteBoardChatSendTv.setOnClickListener(this);
        mWhiteBoardDragLayout.setOnClickListener(this);
        // Both branches below run the same steps and differ only in which entries may be chosen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The page text has the form "current/total"; the current page is 1-based.
                if (isCreator) {
                    // A creator may switch to any listed board.
                    whiteboardId=whiteBoardListBean.get(position).getWhiteBoardId();
                    wbid=whiteboardId;
                    whiteboardName=whiteBoardListBean.get(position).getWhiteBoardName();
                    // For a page text of "3/5", indexOf returns 1 and substring(0, 1) yields "3".
                    // Text with no slash makes indexOf return -1, and substring then throws
                    // StringIndexOutOfBoundsException.
                    String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0, whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                    Log.e("AudioMeetingActivity", "nowPage====: " + nowPage);
                    // Subtracting one turns the 1-based page into the 0-based index the manager
                    // takes, so "3/5" opens page index 2.
                    whiteBoardManager.switchWhiteBoard(whiteboardId,Integer.valueOf(nowPage)-1);
                    // Hiding the preview returns the view to the board just opened.
                    whiteBoardPreview.setVisibility(View.GONE);
                } else {
                    // A non-creator can only reopen the board that is already current. A tap on
                    // any other entry does nothing, and a null whiteboardId here throws
                    // NullPointerException.
                    if (whiteboardId.equals(whiteBoardListBean.get(position).getWhiteBoardId())) {
                        // The id is unchanged in this branch, but the name and page are still
                        // refreshed from the chosen entry.
                        whiteboardId=whiteBoardListBean.get(position).getWhiteBoardId();
                        wbid=whiteboardId;
                        whiteboardName=whiteBoardListBean.get(position).getWhiteBoardName();
                        String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0, whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                        Log.e("AudioMeetingActivity", "nowPage====: " + nowPage);
                        whiteBoardManager.switchWhiteBoard(whiteboardId,Integer.valueOf(nowPage)-1);
                        whiteBoardPreview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
