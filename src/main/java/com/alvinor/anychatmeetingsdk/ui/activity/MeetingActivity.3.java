/*
 * Turns taps on the meeting whiteboard toolbar into WhiteBoardManager settings and highlights the
 * chosen button. Three click listeners cover pen colour, background colour, and pen width plus
 * shape. Each one changes a board setting and then repaints every button in its group, so that
 * only the tapped button shows its selected drawable. Both colour listeners look up the colour
 * string in colorMap by the tapped view's id, so the map's keys must match the swatch ids.
 * handleMessage routes a Message by its what code to the timer or network-status routine. Two
 * getters create the common and loading dialogs on first use and keep them.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.HashMap;

/**
 * The activity registers itself as the click listener, the link-close and session-keep event
 * receiver, and the DoodleView flip listener, so the SDK and the whiteboard view all call back
 * into this one instance.
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent,
        DoodleView.FlipListener, AnyChatSessionKeepEvent {

    //二级菜单栏 白板颜色
    private ImageView blackImage;//黑色画笔Iamge
    /**
     * The listeners compare these swatch fields by reference, so each field must hold the same
     * ImageView object the listener is attached to; a swatch that is not stored here will match no
     * branch.
     */
    private ImageView whiteImage;//白色画笔Image
    private ImageView redImage;//红色画笔Image
    private ImageView orangeImage;//橙色画笔Image
    private ImageView yellowImage;//黄色画笔Image
    private ImageView greenImage;//绿色画笔Image


    //二级菜单栏 白板背景颜色
    private ImageView blackBgImage;//黑色背景Image
    /**
     * The background swatches reuse the pen swatches' circle drawables, so a pen swatch and a
     * background swatch of the same colour look alike and differ only in which listener and field
     * they belong to.
     */
    private ImageView whiteBgImage;//白色背景Image
    private ImageView redBgImage;//红色背景Image
    private ImageView orangeBgImage;//橙色背景Image
    private ImageView yellowBgImage;//黄色背景Image
    private ImageView greenBgImage;//绿色背景Image

    //二级菜单栏 白板画笔和图形样式
    private ImageView paintLarge;//画笔大Image
    /**
     * The three width buttons and the five shape buttons are two separate selection groups in
     * paintAndShapeListener, so choosing a shape leaves the chosen width highlighted, and the
     * other way round.
     */
    private ImageView paintMiddle;//画笔中Image
    private ImageView paintSmall;//画笔小Image
    private ImageView paintFree;//自由笔Image
    private ImageView paintLine;//画线Image
    private ImageView paintCircle;//画圆Image
    private ImageView paintArrow;//画箭头Image
    private ImageView paintRect;//画矩形Image


    /**
     * Stays null until getDialog first runs, so read it through getDialog rather than directly.
     */
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    /**
     * Stays null until getLoadingDialog first runs; use that getter so the instance is created
     * before use.
     */
    private SDK_Meeting_LoadingDialog mLoadingDialog;
    /**
     * Maps a swatch view id to the colour string given to WhiteBoardManager. Both colour listeners
     * read this one map, so every pen swatch id and every background swatch id needs its own
     * entry. An id with no entry gives null from get, and that null is passed to the manager
     * unchecked.
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();
    /**
     * All three listeners use this without a null check, so it must be assigned before any toolbar
     * button can be clicked.
     */
    private WhiteBoardManager whiteBoardManager;

    /**
     * Sets the pen colour, then repaints all six pen swatches. Each branch gives the tapped swatch
     * its _select drawable and resets the other five to plain circles, so after any matched tap
     * exactly one pen swatch looks selected. For example, tapping orangeImage sends the colour
     * mapped to its id, gives orange the selected shape, and resets red, yellow, green, black and
     * white.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //设置白板画笔颜色
            whiteBoardManager.setWhiteBoardPenColor(colorMap.get(view.getId()));
            // The check uses ==, not the id, so this branch runs only for the exact ImageView held
            // in redImage, even if another view has the same id.
            if (view == redImage) {
                redImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape_select));
                orangeImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == orangeImage) {
                redImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape_select));
                yellowImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == yellowImage) {
                redImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape_select));
                greenImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == greenImage) {
                redImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape_select));
                blackImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == blackImage) { //黑色
                redImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape_select));
                whiteImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == whiteImage) {
                redImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape_select));
            }
        }
    };

    /**
     * Works like colorClickListener, but uses setWhiteBoardBgColor and the six background swatch
     * fields. The pen and background selections are separate: tapping a background swatch never
     * changes the pen swatch highlights.
     */
    View.OnClickListener bgColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //设置白板背景色
            whiteBoardManager.setWhiteBoardBgColor(colorMap.get(view.getId()));
            // Branch order does not matter, because each view can equal only one field; every
            // branch resets the other five background swatches to their plain shapes.
            if (view == redBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape_select));
                orangeBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == orangeBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape_select));
                yellowBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == yellowBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape_select));
                greenBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == greenBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape_select));
                blackBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            }  else if (view == blackBgImage) { //黑色
                redBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape_select));
                whiteBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape));
            } else if (view == whiteBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_circle_shape_select));
            }
        }
    };
    /**
     * Two groups are handled in one listener. The first chain sets the line width and marks one of
     * large, middle and small. The second chain sets the DrawMode and marks one of the five shape
     * buttons. Unlike the colour listeners, it calls the manager only inside a matching branch, so
     * a view that matches nothing changes no setting.
     */
    View.OnClickListener paintAndShapeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The widths are 8, 4 and 1 for large, middle and small, and go straight to
            // setWhiteBoardLineWidth. For example, tapping paintMiddle sets width 4, marks
            // paintMiddle selected and marks large and small as not selected.
            if (view == paintLarge) {
                //设置画笔大小
                whiteBoardManager.setWhiteBoardLineWidth(8);

                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            } else if (view == paintMiddle) {
                //设置画笔大小
                whiteBoardManager.setWhiteBoardLineWidth(4);

                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            } else if (view == paintSmall) {
                //设置画笔大小
                whiteBoardManager.setWhiteBoardLineWidth(1);

                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_selected);
            }
            // This is a separate if, not an else-if, so both chains are checked on every tap. A
            // width button matches nothing here, and a shape button matched nothing above, so one
            // tap changes only its own group.
            if (view == paintFree) {
                //设置图形样式
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.FREE);

                // The shape drawables use _normal_selected and _normal_no_selected names, while
                // the width drawables use _selected and _no_selected. Keep each group's names when
                // adding a button, or the resource lookup will not compile.
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);

            } else if (view == paintRect) {
                //设置图形样式
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.RECT);

                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (view == paintCircle) {
                //设置图形样式
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.CIRCLE);

                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (view == paintArrow) {
                //设置图形样式
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.ARROW);

                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (view == paintLine) {
                //设置图形样式
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.LINE);

                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_selected);
            }
        }
    };

    /**
     * Handles a Message by its what code. Code 3 calls recordMeetingTime and code 4 calls
     * getNetWorkStatus. There is no default branch, so any other code is dropped without effect.
     */
    private void handleMessage(Message msg) {

        switch (msg.what) {
            case 3:
                recordMeetingTime();
                // The break keeps case 3 from falling through into case 4. Without it, one message
                // of code 3 would also run the network-status check.
                break;
            case 4:
                getNetWorkStatus();
                break;
        }
    }

    /**
     * Gets the common dialog from SDK_Meeting_CommonDialog.getInstance on the first call and
     * stores it in the field. Later calls return the stored object without calling getInstance
     * again, even if getInstance would return a different one.
     */
    private SDK_Meeting_CommonDialog getDialog() {
        if (mSDKMeetingCommonDialog == null) {
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        }
        return mSDKMeetingCommonDialog;
    }

    /**
     * Works like getDialog for the loading dialog. The first call stores the result of
     * SDK_Meeting_LoadingDialog.getInstance, and every later call returns that same stored object.
     */
    private SDK_Meeting_LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = SDK_Meeting_LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }
}
