/*
 * Runs the live meeting screen: onCreate stores the instance in a static field, sets the layout,
 * then calls initData, initView and initSDK in that order. initData reads the AnyChatMeetingConfig
 * passed under the intent extra "data" and derives the user, meeting, screen size, colour table
 * and creator flag from it. initSDK shows a loading dialog, registers this activity and a meeting
 * event handler with the SDK, and then enters the meeting with that same config. One shared
 * listener drives the whiteboard tool buttons, handleMessage dispatches timer and network-status
 * codes, and createItemView builds one video tile per user.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingVideoAndAudioManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * Assigned in onCreate; being public and static, it is reachable without holding a reference
     * to the activity.
     */
    public static LiveMeetingActivity mMeetingActivity = null;

    /**
     * Video tile views in display order: role-1 users are inserted at index 0 and all others are
     * appended.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * Maps colour-swatch view IDs to hex colour strings; the paint and background groups each have
     * six entries with the same six colours.
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();

    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;

    private int screenWidth;
    private int screenHeight;

    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private SDK_Meeting_LoadingDialog mLoadingDialog;
    /**
     * True only when the user role is 1 or 2; set once in initData.
     */
    private Boolean isCreator;
    private String userNickName;
    private WhiteBoardManager whiteBoardManager;

    /**
     * The first three set the line width and the last five set the draw shape; the shared listener
     * swaps their selected and unselected backgrounds.
     */
    private ImageView paintLarge, paintMiddle, paintSmall, paintFree, paintRect, paintCircle, paintArrow, paintLine;

    // 画笔粗细与图形选择
    View.OnClickListener paintAndShapeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by reference against the stored fields, so a view that is none of
            // the eight changes nothing. Width and shape are separate groups: a width click resets
            // only the three width backgrounds, and a shape click resets only the five shape
            // backgrounds, so one choice from each group stays highlighted.
            if (v == paintLarge) {
                // Widths are 8 for large, 4 for middle and 1 for small.
                whiteBoardManager.setWhiteBoardLineWidth(8);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            } else if (v == paintMiddle) {
                whiteBoardManager.setWhiteBoardLineWidth(4);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            } else if (v == paintSmall) {
                whiteBoardManager.setWhiteBoardLineWidth(1);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_selected);
            } else if (v == paintFree) {
                // Each shape branch sets the matching DrawMode and then marks exactly one of the
                // five shape buttons as selected.
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.FREE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (v == paintRect) {
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.RECT);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (v == paintCircle) {
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.CIRCLE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (v == paintArrow) {
                whiteBoardManager.setWhiteBoardDrawMode(DrawMode.ARROW);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            } else if (v == paintLine) {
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
     * Code 3 updates the meeting time and code 4 checks network status; any other what value is
     * ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                recordMeetingTime();
                break;
            case 4:
                getNetWorkStatus();
                break;
        }
    }


    /**
     * Fetches the shared dialog instance on first use and caches it in the field, so later calls
     * skip getInstance.
     */
    private SDK_Meeting_CommonDialog getDialog() {
        if (mSDKMeetingCommonDialog == null)
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        return mSDKMeetingCommonDialog;
    }

    private SDK_Meeting_LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null)
            mLoadingDialog = SDK_Meeting_LoadingDialog.getInstance();

        return mLoadingDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout and SDK setup, so the static reference exists from the first
        // moment the SDK starts entering the meeting.
        mMeetingActivity = this;
        setContentView(R.layout.sdk_meeting_activity_live_meeting);
        // initData must run before initSDK, because enterMeeting is passed the
        // anyChatMeetingConfig that initData reads from the intent.
        initData();
        initView();
        initSDK();
    }

    private void initData() {
        // getSerializableExtra returns null when the "data" extra is absent, and the next use of
        // the config then throws a NullPointerException.
        anyChatMeetingConfig = (AnyChatMeetingConfig) getIntent().getSerializableExtra("data");
        meetingManager = AnyChatMeetingManager.getInstance();
        videoAndAudioManager = AnyChatMeetingVideoAndAudioManager.getInstance();
        anyChatMeetingTool = AnyChatMeetingTool.getInstance();
        meetingUserInfo = anyChatMeetingConfig.getAnyChatMeetingUserInfo();
        meetingInfo = anyChatMeetingConfig.getAnyChatMeetingInfo();
        screenWidth = anyChatMeetingTool.getScreenWidth(this);
        // Height comes from the tool's measurement that leaves out the title area, not from the
        // full display.
        screenHeight = anyChatMeetingTool.getScreenHeighWithOutTitle(this);
        userNickName = meetingUserInfo.getUserName();
        //设置颜色
        colorMap.put(R.id.paint_red_color_image, "#d1021c");
        colorMap.put(R.id.paint_orange_color_image, "#feae00");
        colorMap.put(R.id.paint_yellow_color_image, "#fddc01");
        colorMap.put(R.id.paint_green_color_image, "#7dd21f");
        colorMap.put(R.id.paint_black_color_image, "#000000");
        colorMap.put(R.id.paint_white_color_image, "#FFFFFF");
        // The background swatches reuse the paint colours under their own view IDs. For example,
        // both the paint red and background red IDs map to the same red value.
        colorMap.put(R.id.bg_red_color_image, "#d1021c");
        colorMap.put(R.id.bg_orange_color_image, "#feae00");
        colorMap.put(R.id.bg_yellow_color_image, "#fddc01");
        colorMap.put(R.id.bg_green_color_image, "#7dd21f");
        colorMap.put(R.id.bg_black_color_image, "#000000");
        colorMap.put(R.id.bg_white_color_image, "#FFFFFF");

        // Roles 1 and 2 both count as creator; any other role value, including 0, gives false.
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        } else {
            isCreator = false;
        }

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    }

    private void initSDK() {
        AnyChatCoreSDK.getInstance(null).mSensorHelper.InitSensor(getApplicationContext());  // 初始化重力感应设置
        AnyChatCoreSDK.mCameraHelper.SetContext(getApplicationContext()); // 初始化

        getLoadingDialog().showDialog(this, "正在进入会议...", false);
        // Link-close and session-keep listeners and the meeting event handler are registered
        // before enterMeeting, so callbacks that result from entering already have a receiver.
        AnyChatSDK.getInstance().registerLinkCloseEvent(this);
        AnyChatSDK.getInstance().registerSessionKeepEvent(this);
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        meetingManager.enterMeeting(anyChatMeetingConfig);
    }

    /*
     * 创建视频item
     * */
    private View createItemView(AnyChatMeetingUserInfo meetingUserInfo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent and attachToRoot false returns a detached view, so the
        // caller must add it to a container.
        View view = inflater.inflate(R.layout.sdk_meeting_activity_meeting_test_item, null, false);
        // The user ID is stored as the surface's tag, so a surface can be found later by user ID.
        view.findViewById(R.id.surface_meeting).setTag(meetingUserInfo.getUserId());
        // Role-1 tiles go to the front. For example, creating a tile for a role-2 user and then
        // one for a role-1 user leaves the list as [role-1 tile, role-2 tile].
        if (meetingUserInfo.getUserRole() == 1) {
            sdkMeetingItemViewList.add(0, view);
        } else
            sdkMeetingItemViewList.add(view);
        return view;
    }

}
