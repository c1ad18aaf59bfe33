/*
 * An Android activity that runs an audio meeting with a shared whiteboard. onCreate either
 * rebuilds the screen or, when recreated from saved state, releases meeting resources and closes.
 * A fresh start runs initData, initSDK and initView in that order. initData reads the meeting
 * config from the intent and fills the manager singletons, the view-id-to-colour table and the
 * creator flag. initSDK shows a loading dialog, registers this activity and the meeting event
 * listener, and then asks the manager to enter the meeting. paintAndShapeListener sets the
 * whiteboard's line width or draw mode and swaps button backgrounds so that one button in each
 * group shows as selected.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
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
import java.util.HashMap;

/**
 * Implements the link-close and session-keep interfaces so that initSDK can register this instance
 * with AnyChatSDK as the receiver of both kinds of event.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    /**
     * Set in onCreate to the most recently created instance. Cleared in onDestroy while it still
     * refers to that instance.
     */
    public static AudioMeetingActivity mAudioMeetingActivity = null;

    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingUserInfo meetingUserInfo;
    /**
     * Boxed Boolean, so it stays null until initData assigns it; unboxing it before then would
     * throw NullPointerException.
     */
    private Boolean isCreator;
    private String userNickName;
    private AnyChatMeetingTool anyChatMeetingTool;

    /**
     * Fetched lazily in initSDK, so a value already present is reused rather than fetched again.
     */
    private AnyChatSDK mAnyChatSDK;
    /**
     * Cached by getDialog on first use, so later calls return the same instance.
     */
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    /**
     * Keys are view resource ids and values are hex colour strings. The paint and background
     * groups hold the same six colours, so a paint view and its matching background view map to
     * equal strings, for example red gives "#d1021c" in both groups.
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();

    private WhiteBoardManager whiteBoardManager;
    private ImageView paintLarge;
    private ImageView paintMiddle;
    private ImageView paintSmall;
    private ImageView paintFree;
    private ImageView paintRect;
    private ImageView paintCircle;
    private ImageView paintArrow;
    private ImageView paintLine;


    /**
     * Handles two independent groups: the line-width buttons (large, middle, small) and the
     * draw-mode buttons (free, rect, circle, arrow, line). A click changes only its own group, so
     * the chosen width survives a change of draw mode and vice versa.
     */
    View.OnClickListener paintAndShapeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are compared by reference to the ImageView fields, so a click from any other
            // view matches no branch and changes nothing. The widths passed are 8, 4 and 1 for
            // large, middle and small.
            if (v == paintLarge) {
                //画笔选择大
                whiteBoardManager.setWhiteBoardLineWidth(8);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            } else if (v == paintMiddle) {
                //画笔选择中
                whiteBoardManager.setWhiteBoardLineWidth(4);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            } else if (v == paintSmall) {
                //画笔选择小
                whiteBoardManager.setWhiteBoardLineWidth(1);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_selected);
            } else if (v == paintFree) {
                // Each draw-mode branch sets all five backgrounds, with exactly one "selected"
                // drawable, so the previous selection is cleared whatever it was.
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
     * Lazily fetches the shared dialog instance and caches it in the field on the first call.
     */
    private SDK_Meeting_CommonDialog getDialog() {
        if (mSDKMeetingCommonDialog == null) {
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        }
        return mSDKMeetingCommonDialog;
    }

    private SDK_Meeting_LoadingDialog mLoadingDialog;

    /**
     * Same lazy caching as getDialog; initSDK relies on it to show the loading dialog before
     * entering the meeting.
     */
    private SDK_Meeting_LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = SDK_Meeting_LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference is set before the saved-state check, so it also points at an
        // instance that closes at once in the recreation branch.
        mAudioMeetingActivity = this;
        setContentView(R.layout.sdk_meeting_activity_audio_meeting);

        // A non-null bundle means the activity is being recreated from saved state. Instead of
        // rebuilding the meeting, it releases the meeting manager's resources and closes the
        // activity.
        if (savedInstanceState != null) {
            Log.e("AudioMeetingActivity", "onCreate: " + savedInstanceState.getString("str"));
            AnyChatMeetingManager.getInstance().releaseResource();
            closeActivity();
        } else {
            // The order matters: initData assigns meetingManager and anyChatMeetingConfig, and
            // initSDK uses both, so calling initSDK first would throw NullPointerException.
            initData();
            initSDK();
            initView();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores a marker string that onCreate reads back and logs in its recreation branch.
        outState.putString("str", "dddddddddd");
        Log.e("AudioMeetingActivity", "onSaveInstanceState: ===");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("AudioMeetingActivity", "onRestoreInstanceState: ===");
    }

    /**
     * Casts the "data" extra to AnyChatMeetingConfig. If the extra is absent, the cast yields null
     * and the getAnyChatMeetingInfo call a few lines later throws NullPointerException.
     */
    private void initData() {
        //获取参数
        anyChatMeetingConfig = (AnyChatMeetingConfig) getIntent().getSerializableExtra("data");
        //工具初始化
        meetingManager = AnyChatMeetingManager.getInstance();
        videoAndAudioManager = AnyChatMeetingVideoAndAudioManager.getInstance();
        anyChatMeetingTool = AnyChatMeetingTool.getInstance();
        //获取参数
        meetingInfo = anyChatMeetingConfig.getAnyChatMeetingInfo();

        meetingUserInfo = anyChatMeetingConfig.getAnyChatMeetingUserInfo();
        // Taken from the user info in the config, so it has the same lifetime as the intent that
        // started the activity.
        userNickName = meetingUserInfo.getUserName();
        // Keys come from the layout, so the views with these ids are expected to exist in
        // sdk_meeting_activity_audio_meeting.
        colorMap.put(R.id.paint_red_color_image, "#d1021c");
        colorMap.put(R.id.paint_orange_color_image, "#feae00");
        colorMap.put(R.id.paint_yellow_color_image, "#fddc01");
        colorMap.put(R.id.paint_green_color_image, "#7dd21f");
        colorMap.put(R.id.paint_black_color_image, "#000000");
        colorMap.put(R.id.paint_white_color_image, "#FFFFFF");

        colorMap.put(R.id.bg_red_color_image, "#d1021c");
        colorMap.put(R.id.bg_orange_color_image, "#feae00");
        colorMap.put(R.id.bg_yellow_color_image, "#fddc01");
        colorMap.put(R.id.bg_green_color_image, "#7dd21f");
        colorMap.put(R.id.bg_black_color_image, "#000000");
        colorMap.put(R.id.bg_white_color_image, "#FFFFFF");
        // user roles 1 and 2 count as meeting creator
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        } else {
            isCreator = false;
        }

    }

    /**
     * Must run after initData, because it uses meetingManager and anyChatMeetingConfig, which
     * initData sets.
     */
    private void initSDK() {
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        // Shows "Entering meeting..." before the enter request is made.
        getLoadingDialog().showDialog(this, "正在进入会议...", false);
        // Both registrations pass this activity, so link-close and session-keep callbacks arrive
        // through its interface methods.
        mAnyChatSDK.registerLinkCloseEvent(this);
        mAnyChatSDK.registerSessionKeepEvent(this);
        // The meeting event listener is registered before enterMeeting, so it is already in place
        // when the enter request is issued with the config from the intent.
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        meetingManager.enterMeeting(anyChatMeetingConfig);
    }



}
