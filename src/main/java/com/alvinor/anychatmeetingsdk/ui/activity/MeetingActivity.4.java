/*
 * Sets up a meeting screen and enters the meeting. onCreate publishes the activity through a
 * static field, loads the layout, then calls initData, initView and initSDK in order. initData
 * reads the AnyChatMeetingConfig from the intent and gets the SDK singletons. It also stores
 * screen size, fills a color lookup and decides the creator flag. initSDK registers the
 * link-close, session-keep and meeting-event listeners before entering the meeting. createItemView
 * builds one video item per user and keeps role-1 items first in a shared list.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingVideoAndAudioManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;
    //配置数据
    private AnyChatMeetingConfig anyChatMeetingConfig;
    //用户自己的信息
    private AnyChatMeetingUserInfo meetingUserInfo;
    //会议的相关信息
    private AnyChatMeetingInfo meetingInfo;
    //会议室中所有人的视频item视图
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    //获取屏幕尺寸
    private int screenWidth;
    private int screenHeight;
    private String userNickName;
    /**
     * Set in onCreate, so it holds the most recently created MeetingActivity.
     */
    public static MeetingActivity mMeetingActivity = null;

    /**
     * Keys are color-picker view ids and values are hex color strings. The paint and background
     * pickers map to the same six colors.
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();
    private Boolean isCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMeetingActivity = this;
        setContentView(R.layout.sdk_meeting_activity_meeting);
        // initData must run before initSDK, because initSDK passes anyChatMeetingConfig to
        // enterMeeting.
        initData();
        initView();
        initSDK();
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     * @return: void
     */
    private void initData() {
        // The starting intent must carry an AnyChatMeetingConfig under "data". The lines below
        // call methods on it and its parts without a null check.
        anyChatMeetingConfig = (AnyChatMeetingConfig) getIntent().getSerializableExtra("data");
        meetingManager = AnyChatMeetingManager.getInstance();
        videoAndAudioManager = AnyChatMeetingVideoAndAudioManager.getInstance();
        anyChatMeetingTool = AnyChatMeetingTool.getInstance();

        meetingUserInfo = anyChatMeetingConfig.getAnyChatMeetingUserInfo();
        meetingInfo = anyChatMeetingConfig.getAnyChatMeetingInfo();

        screenWidth = anyChatMeetingTool.getScreenWidth(this);
        screenHeight = anyChatMeetingTool.getScreenHeighWithOutTitle(this);
        userNickName = meetingUserInfo.getUserName();

        //画笔和背景选色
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

        // Roles 1 and 2 count as creator, so role 2 gives true and role 3 gives false.
        if (meetingUserInfo.getUserRole() != 1 && meetingUserInfo.getUserRole() != 2) {
            //角色不是1或2,不算创建者
            isCreator = false;
        } else {
            //角色1或2算创建者
            isCreator = true;
        }

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    private void initSDK() {
        getLoadingDialog().showDialog(this, "正在进入会议...", false);
        // The listeners are registered before enterMeeting, so events raised while entering can
        // reach this activity.
        AnyChatSDK.getInstance().registerLinkCloseEvent(this);//注册连接丢失通知
        AnyChatSDK.getInstance().registerSessionKeepEvent(this);
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);//注册会议事件
        meetingManager.enterMeeting(anyChatMeetingConfig);//进入会议
    }

    /**
     * @Title： createItemView
     * @Description：创建每个人的视频item并加入列表,角色为1的放在最前面
     * @param：info
     */
    private View createItemView(AnyChatMeetingUserInfo info) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with no parent, so it stays unattached until the caller adds it
        // somewhere.
        View view = inflater.inflate(R.layout.sdk_meeting_activity_meeting_test_item, null, false);
        // The user's id is stored as the surface's tag, which links that surface to its user.
        view.findViewById(R.id.surface_meeting).setTag(info.getUserId());
        // A role-1 item is inserted at index 0. For example, with [A, B], adding role-1 user C
        // gives [C, A, B]. A later role-1 user would then go ahead of C.
        if (info.getUserRole() == 1) {
            sdkMeetingItemViewList.add(0,view);
        } else {
            sdkMeetingItemViewList.add(view);
        }
        return view;
    }
}
