package com.alvinor.anychatmeetingsdk.ui.activity;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingKeepSessionBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent,
        DoodleView.FlipListener{

    private TextView mTvCloseMoreMenu;
    private RelativeLayout mRlMainLayout;;
    private RelativeLayout mRlAttendeeLayout;
    private RelativeLayout mRlWhiteBoardLayout;
    private RelativeLayout mRlSwitchCameraLayout;
    private RelativeLayout mRlVideoRecordLayout;
    private RelativeLayout mRlChangePasswordLayout;
    private RelativeLayout mRlNetworkLayout;
    private RelativeLayout mRlShareMeetingLayout;

    private ImageView mIvRecord;
    private ImageView mIvMeetingID;
    private TextView mTvNetworkShow;
    private TextView mTvRecord;
    private TextView mTvMeetingTime;

    private TextView mTvPopuWindowNetworkShow;
    private TextView mTvPopuWindowNetworkHide;
    private TextView mTvPopuWindowNetworkCancel;

    private ImageView meeting_udp_delay_time_iv;
    private TextView meeting_udp_delay_time;

    private PopupWindow mQualitySheetDialog;
    private TextView meeting_quality_cancel;
    private TextView meeting_quality_smooth;

    private TextView meeting_quality_standard;

    private AnyChatMeetingTool anyChatMeetingTool;
    private AttendeeListAdapter mAttendeeListAdapter;

    private String appId;
    private String inviteUrl;

    private int meetingTime = 0;
    private boolean isInitMoreMenu = false;

    private PopupWindow mMoreMenuPopWindow;


    private PopupWindow mPwNetworkDialog;
    private PopupWindow mPwMeetingDialog;

    private RelativeLayout sdk_meeting_menu_clarity_relative;
    private TextView sdk_meeting_menu_clarity_tv;
    private RelativeLayout sdk_meeting_menu_summary_relative;
    private RelativeLayout more_menu_cb_relative;
    private CheckBox more_menu_summary_cb;

    private AnyChatMeetingInfo meetingInfo;
    public AnyChatMeetingManager meetingManager;
    public AnyChatMeetingUserInfo meetingUserInfo;
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * Starts at 2, which is the value showMeetingQualityDialog highlights as the standard option.
     */
    private int videoQuality = 2;

    public final Handler handler = new MyHandler(this);

    private boolean isFrontCamera = true;

    /**
     * 记录会议时间
     */
    private void recordMeetingTime() {
        // 每3秒刷新一次延迟显示
        if(meetingTime%3 ==0){
            int udpDelayTime = AnyChatCoreSDK.GetSDKOptionInt(168);

            // Colour bands for the delay in ms: below 100 is green, 100 to 159 is yellow, 160 and
            // above is red. For example, 120 shows yellow. A negative value also falls into the
            // green band.
            if (udpDelayTime < 100) {
                meeting_udp_delay_time.setTextColor(Color.GREEN);
                meeting_udp_delay_time_iv.setBackgroundResource(R.drawable.ic_connect_on);
            }else if (udpDelayTime < 160) {
                meeting_udp_delay_time.setTextColor(Color.YELLOW);
                meeting_udp_delay_time_iv.setBackgroundResource(R.drawable.ic_connect_yellow);
            }else {
                meeting_udp_delay_time.setTextColor(Color.RED);
                meeting_udp_delay_time_iv.setBackgroundResource(R.drawable.ic_connect_off);
            }

            meeting_udp_delay_time.setText(""+udpDelayTime+"ms");
        }

        // The count is raised before it is shown, so the first call displays one second rather
        // than zero.
        meetingTime++;
        mTvMeetingTime.setText(anyChatMeetingTool.formatTime(meetingTime));
        // Posts message 1 to the handler one second later. Each call schedules exactly one further
        // message, so calling this method twice would queue a second chain of ticks.
        handler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * 初始化会议信息弹框
     */
    private void initMeetingInfoDialog() {
        int popupWindowWidth = 0;
        // A vertical-screen meeting uses the display width as the popup width. Any other meeting
        // uses the display height instead.
        if (meetingInfo.isVerticalScreen()) {
            popupWindowWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            popupWindowWidth = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_info_bottom_dialog, null);
        mPwMeetingDialog = new PopupWindow(contentView, popupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        mPwMeetingDialog.setAnimationStyle(R.style.pop_animation);

        TextView mTvMeetingTitle = contentView.findViewById(R.id.sdk_meeting_title_text_view);
        TextView mTvMeetingID = contentView.findViewById(R.id.sdk_meeting_id_text_view);
        TextView mTvMeetingHost = contentView.findViewById(R.id.sdk_meeting_host_text_view);
        TextView mTvMeetingStratTime = contentView.findViewById(R.id.sdk_meeting_start_time_text_view);
        TextView mTvMeetingEndTime = contentView.findViewById(R.id.sdk_meeting_end_time_text_view);
        LinearLayout mTitleLine = contentView.findViewById(R.id.sdk_meeting_title_line);

        mTvMeetingTitle.setText("会议主题：" + meetingInfo.getMeetingTitle());
        mTvMeetingID.setText("会议ID ：" + meetingInfo.getMeetingId());
        mTvMeetingHost.setText("主持人 ：" + meetingInfo.getMeetingHost());
        mTvMeetingStratTime.setText("开始时间 ：" + meetingInfo.getStartTime());
        mTvMeetingEndTime.setText("结束时间 ：" + meetingInfo.getEndTime());

        mPwMeetingDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the dialog by any route restores the meeting ID arrow icon.
                mIvMeetingID.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_id_right));
            }
        });

        /**
         * 设置点击标题时也是dismiss
         */
        mTitleLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it still reaches the views below
                // after the dismiss.
                mPwMeetingDialog.dismiss();
                return false;
            }
        });
    }
    /**
     * 初始化更多菜单Dialog
     */
    private void initMoreMenu(){
        // The views and listeners are built only once, guarded by isInitMoreMenu. The visibility
        // part below runs on every call, so it reflects the current meeting type, role and
        // microphone state.
        if(!isInitMoreMenu){

            View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_more_menu_dialog, null);
            mMoreMenuPopWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
            //设置动画
            mMoreMenuPopWindow.setAnimationStyle(R.style.pop_more_menu_animation);

            /*************************** 获取ID ***************************/
            mTvCloseMoreMenu = contentView.findViewById(R.id.sdk_meeting_menu_more_close);
            mRlAttendeeLayout = contentView.findViewById(R.id.sdk_meeting_menu_attendee_layout);
            mRlWhiteBoardLayout = contentView.findViewById(R.id.sdk_meeting_menu_white_board_layout);
            mRlSwitchCameraLayout = contentView.findViewById(R.id.sdk_meeting_menu_switch_camera_layout);
            mRlVideoRecordLayout = contentView.findViewById(R.id.sdk_meeting_menu_video_record_layout);
            mIvRecord=contentView.findViewById(R.id.sdk_meeting_menu_video_record_image);
            mTvRecord=contentView.findViewById(R.id.sdk_meeting_menu_video_record_text_view);
            mRlChangePasswordLayout = contentView.findViewById(R.id.sdk_meeting_menu_change_password_layout);
            mRlNetworkLayout = contentView.findViewById(R.id.sdk_meeting_menu_up_and_down_network_layout);
            mTvNetworkShow = contentView.findViewById(R.id.sdk_meeting_menu_network_show_text_view);
            mRlShareMeetingLayout = contentView.findViewById(R.id.sdk_meeting_menu_share_meeting_layout);

            sdk_meeting_menu_clarity_relative = contentView.findViewById(R.id.sdk_meeting_menu_clarity_relative);
            sdk_meeting_menu_clarity_tv = contentView.findViewById(R.id.sdk_meeting_menu_clarity_tv);

            sdk_meeting_menu_summary_relative = contentView.findViewById(R.id.sdk_meeting_menu_summary_relative);

            /***************************** 设置默认值 ******************************/
            // 设置网络状态显示元素文字
            if ("0".equals(MeetingSharedPreferencesUtils.get(this, "network_show", "0"))) {
                mTvNetworkShow.setText("不展示");
            } else {
                mTvNetworkShow.setText("展示");
            }


            /***************************** 根据角色和会议类型设置是否可见 ******************************/
            if(meetingUserInfo.getUserRole() == 1 && meetingInfo.getType() !=0){
                sdk_meeting_menu_clarity_relative.setVisibility(View.VISIBLE);
            }



            mTvCloseMoreMenu.setOnClickListener(dialogListener);
            mRlAttendeeLayout.setOnClickListener(dialogListener);
            mRlWhiteBoardLayout.setOnClickListener(dialogListener);
            mRlSwitchCameraLayout.setOnClickListener(dialogListener);
            mRlVideoRecordLayout.setOnClickListener(dialogListener);
            mRlChangePasswordLayout.setOnClickListener(dialogListener);
            mRlNetworkLayout.setOnClickListener(dialogListener);
            mRlShareMeetingLayout.setOnClickListener(dialogListener);
            sdk_meeting_menu_clarity_relative.setOnClickListener(dialogListener);
            sdk_meeting_menu_summary_relative.setOnClickListener(dialogListener);

            more_menu_summary_cb = contentView.findViewById(R.id.more_menu_summary_cb);
            more_menu_cb_relative = contentView.findViewById(R.id.more_menu_cb_relative);
            more_menu_summary_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs, isChecked already holds the new state. Checking
                    // starts the summary and ASR, and unchecking stops both.
                    if(more_menu_summary_cb.isChecked()){
                        meetingManager.startMeetingSummary();
                        controlASR(true);
                    }else{
                        meetingManager.stopMeetingSummary();
                        controlASR(false);
                    }
                }
            });
            isInitMoreMenu = true;
        }
        /***************************** 执行部分 ******************************/
        if(meetingInfo.getType()==0){
            // 音频隐藏切换摄像头
            mRlSwitchCameraLayout.setVisibility(View.GONE);
            // 音频录音
            mTvRecord.setText("音频录制");
            // In type 0 only roles 1 and 2 see the change-password row. Every other role has it
            // hidden.
            if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                mRlChangePasswordLayout.setVisibility(View.VISIBLE);
            } else {
                mRlChangePasswordLayout.setVisibility(View.GONE);
            }
        }else if(meetingInfo.getType()==1){
            // 视频录制
            mTvRecord.setText("视频录制");

            mRlSwitchCameraLayout.setVisibility(View.VISIBLE);

            // The summary checkbox row follows the same role rule as the change-password row.
            if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                mRlChangePasswordLayout.setVisibility(View.VISIBLE);
                more_menu_cb_relative.setVisibility(View.VISIBLE);
            } else {
                mRlChangePasswordLayout.setVisibility(View.GONE);
                more_menu_cb_relative.setVisibility(View.GONE);
            }
        }else if(meetingInfo.getType()==2){
            // 视频录制
            mTvRecord.setText("视频录制");

            // In type 2, role 1 changes nothing here. A role other than 0, 1 or 2 leaves the
            // password row as it was, while the camera and record rows still follow the microphone
            // state. Meeting types other than 0, 1 or 2 leave every row unchanged.
            if (meetingUserInfo.getUserRole() != 1) {
                if(meetingUserInfo.getUserRole() == 2){
                    mRlChangePasswordLayout.setVisibility(View.VISIBLE);
                }else if(meetingUserInfo.getUserRole() == 0){
                    mRlChangePasswordLayout.setVisibility(View.GONE);
                }

                if(meetingUserInfo.isConnectMicrophone()){
                    mRlSwitchCameraLayout.setVisibility(View.VISIBLE);
                    mRlVideoRecordLayout.setVisibility(View.VISIBLE);
                }else{
                    mRlSwitchCameraLayout.setVisibility(View.GONE);
                    mRlVideoRecordLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The numeric user id is turned into a string to match getUserId(). Every matching entry is
     * updated. The adapter refreshes whenever the list is non-empty, even if nothing matched, so
     * mAttendeeListAdapter must exist by then. A null or empty list skips the whole method.
     */
    public void keepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean) {
        if(meetingUserInfoList != null && meetingUserInfoList.size() != 0){
            for (AnyChatMeetingUserInfo anyChatMeetingUserInfo:meetingUserInfoList) {
                if( (""+anyChatMeetingKeepSessionBean.getUserid()).equals(anyChatMeetingUserInfo.getUserId())){
                    anyChatMeetingUserInfo.setKeepSessionStatus(anyChatMeetingKeepSessionBean.getStatus());
                }
            }
            mAttendeeListAdapter.notifyDataSetChanged();
        }
    }

    private void initNetworkShowControlDialog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_control_newwork_show_dialog, null);
        mPwNetworkDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        mPwNetworkDialog.setAnimationStyle(R.style.pop_animation);

        //获取ID
        mTvPopuWindowNetworkShow = contentView.findViewById(R.id.sdk_meeting_network_show);
        mTvPopuWindowNetworkHide = contentView.findViewById(R.id.sdk_meeting_network_hide);
        mTvPopuWindowNetworkCancel = contentView.findViewById(R.id.sdk_meeting_network_cancel);
        //设置监听
        mTvPopuWindowNetworkShow.setOnClickListener(networkShowControlDialogListener);
        mTvPopuWindowNetworkHide.setOnClickListener(networkShowControlDialogListener);
        mTvPopuWindowNetworkCancel.setOnClickListener(networkShowControlDialogListener);
    }




    private void getInviteUrl() {
        // The link is cached after the first successful request, so later calls skip the network.
        // A failure or a non-zero errorcode leaves inviteUrl empty, so the next call asks again.
        if(TextUtils.isEmpty(inviteUrl)){
            getLoadingDialog().showDialog(this,"");
            JSONObject objectData = new JSONObject();
            objectData.put("appId",appId);
            objectData.put("meetingId",meetingUserInfo.getMeetingId());
            objectData.put("inviteeName",meetingUserInfo.getUserName());
            objectData.put("inviteeId",meetingUserInfo.getUserId());

            LogUtils.d("获取邀请入会链接"+" --- "+"请求参数："+objectData.toString());
            SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.GET_INVITE_URL, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonStr) {
                    // The loading dialog is closed first in both callbacks, so it never stays open
                    // after a reply or a failure.
                    getLoadingDialog().destory();
                    LogUtils.d("获取邀请入会链接"+" --- "+"成功："+jsonStr.toString());
                    JSONObject jsonObject = new JSONObject(jsonStr.toString());
                    // A reply without "errorcode" is treated the same as a non-zero code: a toast
                    // is shown and no link is stored.
                    if(jsonObject.has("errorcode")){
                        if(jsonObject.getInt("errorcode")==0){
                            inviteUrl = jsonObject.getString("content");

                            shareMeeting(inviteUrl);
                        }else {
                            Toast.makeText(BaseMeetingActivity.this,"邀请失败！",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(BaseMeetingActivity.this,"邀请失败！",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    getLoadingDialog().destory();
                    LogUtils.d("获取邀请入会链接"+" --- "+"失败："+e.toString());
                    Toast.makeText(BaseMeetingActivity.this,"邀请失败！",Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            shareMeeting(inviteUrl);
        }
    }

    private void shareMeeting(String inviteUrl){
        // The field is read into a local once, so the null check and isShowing() act on the same
        // reference.
        PopupWindow mMoreMenuPopWindow=this.mMoreMenuPopWindow;
        if (mMoreMenuPopWindow!=null&&mMoreMenuPopWindow.isShowing()){
            this.mMoreMenuPopWindow.dismiss();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", meetingUserInfo.getUserName());
        jsonObject.put("title", meetingInfo.getMeetingTitle());
        jsonObject.put("id", meetingInfo.getMeetingId());
        // Only onConfirmListener copies anything. Cancelling leaves the clipboard untouched.
        getDialog().showConfirmDialog(this, "提示", "入会邀请链接已复制到粘贴板，将会议信息分享给其他人即可快速入会", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                StringBuffer shareStr = new StringBuffer();
                try {
                    // Expects a start time such as "yyyy-MM-dd HH:mm". The first "-" becomes 年 and
                    // the rest become 月, and the first 10 characters give "yyyy年MM月dd".
                    // substring(10) of the original keeps " HH:mm", so the text reads "yyyy年MM月dd日
                    // HH:mm". A string shorter than 10 characters throws here.
                    String startTimeYear = meetingInfo.getStartTime().replaceFirst("-", "年").
                            replace("-", "月").substring(0, 10);
                    String startTimeHouse = meetingInfo.getStartTime().substring(10);
                    shareStr.append("【" + meetingUserInfo.getUserName() + "】");
                    shareStr.append("邀请您加入AnyChat云会议");
                    shareStr.append("\n");
                    shareStr.append("\n");
                    shareStr.append("会议主题");
                    shareStr.append("：");
                    shareStr.append(meetingInfo.getMeetingTitle());
                    shareStr.append("\n");
                    shareStr.append("会议主持人");
                    shareStr.append("：");
                    shareStr.append(meetingInfo.getMeetingHost());
                    shareStr.append("\n");
                    shareStr.append("会议时间");
                    shareStr.append("：");
                    shareStr.append(startTimeYear + "日" + startTimeHouse);
                    shareStr.append("\n");
                    shareStr.append("会议ID");
                    shareStr.append("：");
                    shareStr.append(meetingInfo.getMeetingId());
                    shareStr.append("\n");
                    shareStr.append("\n");
                    shareStr.append("点击链接加入会议");
                    shareStr.append("：");
                    shareStr.append("\n");
                    shareStr.append(inviteUrl);

                    anyChatMeetingTool.CopyToClipboard(BaseMeetingActivity.this, shareStr.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    /**
     * Quality 1 highlights the smooth option and 2 highlights the standard one. Any other value
     * keeps the colours from the previous showing. initQualityDailog must have run first, or
     * mQualitySheetDialog is null.
     */
    private void showMeetingQualityDialog(){
        if(videoQuality == 1){
            meeting_quality_smooth.setTextColor(ContextCompat.getColor(this,R.color.network_show));
            meeting_quality_standard.setTextColor(ContextCompat.getColor(this,R.color.grey));
        }else if(videoQuality == 2){
            meeting_quality_smooth.setTextColor(ContextCompat.getColor(this,R.color.grey));
            meeting_quality_standard.setTextColor(ContextCompat.getColor(this,R.color.network_show));

        }
        // The popup is anchored to the bottom of mRlMainLayout, raised 15 px.
        mQualitySheetDialog.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, 15);
    }
    private void initQualityDailog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.meeting_quality_bottom_sheet_dialog, null);
        mQualitySheetDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        mQualitySheetDialog.setAnimationStyle(R.style.pop_animation);

        //获取ID
        meeting_quality_smooth = contentView.findViewById(R.id.meeting_quality_smooth);
        meeting_quality_standard = contentView.findViewById(R.id.meeting_quality_standard);
        meeting_quality_cancel = contentView.findViewById(R.id.meeting_quality_cancel);

        //设置监听
        meeting_quality_cancel.setOnClickListener(qualityDialogListener);
        meeting_quality_smooth.setOnClickListener(qualityDialogListener);
        meeting_quality_standard.setOnClickListener(qualityDialogListener);
    }


    /**
     * Clarity 1 is labelled "流畅" and every other value "高清". The stored videoQuality takes the raw
     * value, so the dialog highlights nothing for values other than 1 or 2.
     */
    public void controlUseClarity(int clarity){
        videoQuality = clarity;
        sdk_meeting_menu_clarity_tv.setText(clarity == 1 ? "流畅":"高清");
        // The camera is closed and reopened only when camera state is 1, and only before the new
        // clarity is applied. Reopening keeps the current front or back choice from isFrontCamera.
        // With the camera in any other state, only the clarity is changed.
        if(meetingUserInfo.getCameraState() == 1){
            // 关闭视频
            meetingManager.closeCamera();
            // 开启视频
            meetingManager.openCameraInRenderView(isFrontCamera);
        }
        // 设置视频清晰度
        meetingManager.changeMyVideoClarity(clarity);
    }
}
