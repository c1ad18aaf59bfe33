/*
 * Runs an audio meeting screen: it keeps the participant list, times the meeting, shows network
 * rates, follows screen sharing, and lets the user create whiteboards, either blank or built from
 * an uploaded document. One Handler drives the periodic work: message 0 refreshes speaking flags
 * and the elapsed-time label once a second, message 4 refreshes upload and download rates every
 * two seconds, and each of these re-posts its own message, so the loop runs until closeActivity
 * clears the queue. A document whiteboard goes from createWhiteBoard through a file picker started
 * with request code 1, then to selectOk and getUrl, which upload the file and create the board on
 * the UI thread. closeActivity is the single teardown path, reached from the back-key
 * confirmation; it releases SDK listeners, the meeting, dialogs, timers and the whiteboard before
 * calling finish.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.CustomEditTextDialog;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.sdk_AnimatorImageView;
import com.alvinor.anychatmeetingsdk.utils.HttpUtil;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.soltetra.anychat.whiteboard.bean.FileConvert;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the SDK's link-close and session-keep listener and as the whiteboard
 * page-flip listener, so closeActivity must unregister the SDK events before the activity goes
 * away.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    private BottomSheetDialog mBottomSheetDialog;

    private AnyChatMeetingManager meetingManager;

    private AnyChatMeetingTool anyChatMeetingTool;

    /**
     * Adapter over meetingUserInfoList; changeSpeakNowImg edits the list's speaking flags in place
     * and then refreshes this adapter so the rows redraw.
     */
    private AudioMeetingAdapter audioApter;

    private RelativeLayout mScreenShareLayout;

    private LinearLayout mScreenShareLinearLayout;
    private TextView mScreenShareTv;
    private TextView meetingTimeTv;
    private RelativeLayout control_layout;

    /**
     * Elapsed meeting seconds; recordMeetingTime adds one on each message-0 tick and formats the
     * total for meetingTimeTv.
     */
    private int meetingTime = 0;

    /**
     * The local user's own entry; its role picks the back-key behaviour and its user id is used
     * for the upload-rate query.
     */
    private AnyChatMeetingUserInfo meetingUserInfo;

    private sdk_AnimatorImageView microphoneBtn;
    /**
     * 扬声器标识,true 开启,false 关闭
     */
    private boolean voiceIsOpen = true;

    private ImageView lastPagebtn, nextPagebtn;


    private LinearLayout chooseBgLayout, choosePaintLayout;

    private TextView sdk_up_net_work_status, sdk_down_net_work_status;

    /**
     * Shared participant list read by the speaking-indicator and download-rate loops; entries hold
     * user ids as strings, which are parsed to int before each SDK call.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();

    private AnyChatSDK mAnyChatSDK;

    /**
     * Created once and final so that closeActivity can cancel every pending timer message through
     * this same instance.
     */
    private final Handler handler = new MyHandler(this);


    private String userNickName;

    /**
     * Stream index and user id of the current screen share, parsed from the share event in
     * openScreenShare; 0 until a share starts.
     */
    private int mScreenShareStreamId = 0;
    private int mScreenShareUserId = 0;

    private Button createWhiteBoard;

    private ViewGroup whiteBoardPreview;

    /**
     * Boxed flag read by setControlVisibility to choose between the creator's and a viewer's
     * whiteboard controls.
     */
    private Boolean isCreator;

    private WhiteBoardManager whiteBoardManager;

    /**
     * 白板PPT的白板名称
     */
    private String PPTWhiteBoardName = "";

    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    /**
     * Dropping FLAG_KEEP_SCREEN_ON once the activity is no longer visible lets the device sleep
     * normally.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //移除屏幕常亮的标志
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * click back, then pop-up window inquiry end meeting or not
     *
     * @param keyCode keyCode
     * @param event   event
     * @return true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the activity never finishes here directly: with a
        // whiteboard open nothing happens, role 0 gets a confirmation dialog, and any other role
        // gets the bottom sheet.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOpenWhiteBoard) {
                if (meetingUserInfo.getUserRole() == 0) {
                    getDialog().showDialog(AudioMeetingActivity.this, "提示", "会议正在进行中，是否继续退出",
                            new SDK_Meeting_CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    closeActivity();
                                }

                                @Override
                                public void onCancelListener() {

                                }
                            });
                } else {
                    initBottomSheetDialog();
                }
            }
            // Returning true even when no dialog was shown keeps the system from running its
            // default back handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * handle UI Handler message division
     */
    private void handleMessage(Message msg) {
        // Message codes must match the ones the timer methods re-post: 0 for the one-second clock,
        // 3 for the audio-meeting time, 4 for the two-second network poll.
        switch (msg.what) {
            // count meeting time
            case 0:
                recordMeetingTime();
                break;
            // record audio meeting time
            case 3:
                recordAudioMeetingTime();
                break;
            // monitor the network speed
            case 4:
                getNetWorkStatus();
                break;
            default:
                break;
        }
    }


    /**
     * if microphone open and need speak now, open this animation
     */
    private void changeSpeakNowImg() {
        // Only users whose microphone state is 1 can be marked as speaking, and then only if the
        // SDK reports a volume above 0; everyone else is cleared, so stale flags from the last
        // tick never persist.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getMicrophoneState() == 1) {
                int speakVolume = AnyChatCoreSDK.getInstance(null).GetUserSpeakVolume(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                if (speakVolume > 0) {
                    meetingUserInfoList.get(i).setSpeakingNow(true);
                } else {
                    meetingUserInfoList.get(i).setSpeakingNow(false);
                }
            } else {
                meetingUserInfoList.get(i).setSpeakingNow(false);
            }
            audioApter.notifyDataSetChanged();
        }
    }

    /**
     * count meeting time
     */
    private void recordMeetingTime() {

        // Speaking flags are refreshed on the same one-second tick as the clock, so the indicators
        // lag by at most a second.
        changeSpeakNowImg();

        meetingTime++;
        meetingTimeTv.setText(anyChatMeetingTool.formatTime(meetingTime));
        // Re-posting message 0 keeps the clock running; with no re-post the timer stops after one
        // tick, and closeActivity relies on removing it.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * when click open microphone or close microphone, change size and background and show animation
     */
    private void changeMicrophone(boolean isCheck) {
        // The open-microphone button is 70dp and the closed one 60dp; both stay left of the audio
        // button with a 25dp right margin and vertical centering, so only size, image and
        // animation change.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(AudioMeetingActivity.this, 70), dp2px(AudioMeetingActivity.this, 70));
        params.addRule(RelativeLayout.LEFT_OF, R.id.audio_btn);
        params.rightMargin = dp2px(AudioMeetingActivity.this, 25);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dp2px(AudioMeetingActivity.this, 60), dp2px(AudioMeetingActivity.this, 60));
        params2.addRule(RelativeLayout.LEFT_OF, R.id.audio_btn);
        params2.rightMargin = dp2px(AudioMeetingActivity.this, 25);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isCheck) {
            microphoneBtn.setLayoutParams(params);
            microphoneBtn.setImageResource(R.drawable.sdk_audio_microphone_logo_gradual_change_background);
            microphoneBtn.animator(true);
        } else {
            microphoneBtn.setLayoutParams(params2);
            microphoneBtn.setImageResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
            microphoneBtn.animator(false);
        }
    }


    /**
     * convert dp to px
     *
     * @param context  context
     * @param dpValues need converted data
     * @return px
     */
    public static int dp2px(Context context, float dpValues) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 70dp gives
        // 192.5 + 0.5 = 193.0, so 193px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValues * scale + 0.5F);
    }

    /**
     * leave meeting room and close activiy
     */
    private void closeActivity() {
        // SDK listeners are removed first so no link-close or session event reaches this activity
        // while it is being torn down.
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterLinkCloseEvent(this);
            mAnyChatSDK.unregisterSessionKeepEvent(this);
        }

        if (meetingManager != null) {
            meetingManager.leaveMeeting();
        }
        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
            Log.e("AudioMeetingActivity", "mSDKMeetingCommonDialog释放===: ");
        }
        // Unlike the common dialog, the loading dialog is fetched and destroyed unconditionally,
        // so getLoadingDialog must always return a usable instance.
        getLoadingDialog().destory();

        handler.removeMessages(0);

        handler.removeMessages(3);

        handler.removeMessages(4);

        // A null token removes every pending message and runnable, which also covers the timer
        // codes removed just above, so no tick can touch views after finish.
        handler.removeCallbacksAndMessages(null);

        // Nulling the manager after closing it makes a later upload callback skip board creation,
        // since getUrl checks it for null.
        if (whiteBoardManager != null) {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }

        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.cancel();
            mBottomSheetDialog = null;
        }

        finish();
    }


    /**
     * get network speed
     */
    private void getNetWorkStatus() {

        // Upload rate is taken only from the local user; download rate is summed over every other
        // participant, so the two labels show this device's outgoing and total incoming traffic.
        float sdk_up_net_store_last = 0;
        float sdk_down_net_store_last = 0;

        JSONObject upJson = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfo.getUserId()), 1);

        String up_bitRate_up = upJson.getString("bitRateUp");
        sdk_up_net_store_last = Float.parseFloat(up_bitRate_up);

        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            JSONObject json = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfoList.get(i).getUserId()), 1);
            // The local user is skipped because its incoming rate would add nothing to the
            // received total.
            if (!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid))) {
                String down_bitRate_up = json.getString("bitRateDown");
                sdk_down_net_store_last += Float.parseFloat(down_bitRate_up);
            }
        }

        BigDecimal bg_down = new BigDecimal(sdk_down_net_store_last);
        // Rounding half-up to two places keeps the label short, for example 3.456 becomes 3.46 and
        // shows as "3.46k/s".
        sdk_down_net_store_last = bg_down.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        BigDecimal bg_up = new BigDecimal(sdk_up_net_store_last);
        sdk_up_net_store_last = bg_up.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        sdk_up_net_work_status.setText(sdk_up_net_store_last + "k/s");
        sdk_down_net_work_status.setText(sdk_down_net_store_last + "k/s");

        // look up the network information again after 2 seconds
        handler.sendEmptyMessageDelayed(4, 2000);
    }

    /**
     * 状态框中的白板是否打开
     */
    private boolean isOpenWhiteBoard = false;

    /**
     * 当前屏幕是否正在共享
     */
    private boolean isOpenScreenShare = false;

    /**
     * Switching to landscape only when no whiteboard is open leaves the whiteboard's current
     * orientation alone.
     */
    private void openScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
        isOpenScreenShare = true;
        if (!isOpenWhiteBoard) {
            anyChatMeetingTool.setLandscape(this);
        }
        meetingMenu.setVisibility(View.VISIBLE);
        // Mode 1 asks the popup menu for its screen-share layout, filled with the local camera,
        // microphone and speaker states.
        meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
        mScreenShareLayout.setVisibility(View.VISIBLE);
        mScreenShareTv.bringToFront();
        mScreenShareTv.setText(anyChatMeetingScreenShare.getUserName() + "正在共享屏幕...");
        // Stream index and user id arrive as strings and must parse as integers, or
        // Integer.valueOf throws before the stream is requested.
        mScreenShareStreamId = Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex());
        mScreenShareUserId = Integer.valueOf(anyChatMeetingScreenShare.getUserId());
        meetingManager.getScreenStream(getApplicationContext(), Integer.valueOf(anyChatMeetingScreenShare.getUserId()), Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex()), mScreenShareLinearLayout, true);
    }

    /**
     * 设置开始白板隐藏的控件
     */
    private void setControlVisibility() {
        // Creators see the page and control bars; viewers also lose the preview and the paint and
        // background pickers, so they cannot edit the board.
        if (isCreator) {
            control_layout.setVisibility(View.VISIBLE);
            lastPagebtn.setVisibility(View.VISIBLE);
            nextPagebtn.setVisibility(View.VISIBLE);

        } else {
            lastPagebtn.setVisibility(View.GONE);
            nextPagebtn.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            whiteBoardPreview.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
        }
    }


    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;


    private DragView meetingMenu;

    /**
     * =============================================以下代码展示如何选择图片作为背景=============================================
     */

    /**
     * Open the album by intent
     */
    private void openAlbum() {
        // Request code 2 separates the image picker's result from the document picker, which uses
        // 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 创建白板
     */
    private void createWhiteBoard() {
        // Both buttons read the same text field; the blank option ignores an empty name silently,
        // while the document option warns with a toast.
        final CustomEditTextDialog customDialog = new CustomEditTextDialog(this);
        final EditText editText = (EditText) customDialog.getEditText();
        //创建空白白板
        customDialog.setOnBasicListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    return;
                }
                // Type 1 makes a blank board with no file; the document path uses type 2 with the
                // uploaded file in getUrl.
                whiteBoardManager.createWhiteBoardWithName(editText.getText().toString(), userNickName, 1, null);
                customDialog.dismiss();
                whiteBoardPreview.setVisibility(View.GONE);
            }
        });
        //创建带文件的白板
        customDialog.setOnPPTListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(AudioMeetingActivity.this, "请填写白板名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is kept in a field because the file picker returns asynchronously, and
                // selectOk reads it only after the user picks a file.
                PPTWhiteBoardName = editText.getText().toString();
                customDialog.dismiss();
                selectFile();
            }
        });
        customDialog.show();
    }

    /**
     * 选择文件
     */
    private void selectFile() {
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/pdf",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A wildcard type combined with EXTRA_MIME_TYPES limits the picker to Word, PDF,
        // PowerPoint and Excel documents while still accepting any of those formats.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }


    /**
     * Upload the selected file and create a white board from it.
     */
    private void selectOk(String selectFilePaths) {
        // A null path means nothing was chosen, so no upload starts and no loading dialog appears.
        if (selectFilePaths == null) {
            return;
        }
        //创建带PPT的白板名字
        getUrl(selectFilePaths, PPTWhiteBoardName);
        // The upload is asynchronous, so the loading dialog opens right after it starts and is
        // closed by either callback in getUrl.
        getLoadingDialog().showDialog(this, "创建中..");
    }


    /**
     * get picture server url path which can display image normally
     */
    private void getImageUrl(String iamgePath) {
        String ipAndPort;
        // An empty stored server address falls back to the built-in API server; otherwise the
        // saved address is used as the base of the upload URL.
        if ("".equals(MeetingSharedPreferencesUtils.get(AudioMeetingActivity.this, "service_ip"))) {
            ipAndPort = AnyChatMeetingConstant.API_SERVER;
        } else {
            ipAndPort = MeetingSharedPreferencesUtils.get(AudioMeetingActivity.this, "service_ip");
        }
        String uploadImageUrl = ipAndPort + AnyChatMeetingConstant.MEETING_UPLOAD;
        Log.e("AudioMeetingActivity", "uploadImageUrl====: " + uploadImageUrl);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getUrl(uploadImageUrl, iamgePath, new HttpUtil.UploadListener() {
            @Override
            public void onSuccess(final FileConvert fileConvert) {
                // Upload callbacks may arrive off the main thread, so all view and whiteboard work
                // is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null conversion result leaves the current background unchanged.
                        if (fileConvert != null) {
                            whiteBoardManager.setWhiteBoardBgImage(fileConvert);
                        }
                    }
                });

            }

            @Override
            public void onFailure(final String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AudioMeetingActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Shares the upload path with getImageUrl, but on success it creates a document board under
     * the given name instead of setting a background.
     */
    private void getUrl(String iamgePath, final String whiteBoardName) {
        String ipAndPort;
        if ("".equals(MeetingSharedPreferencesUtils.get(AudioMeetingActivity.this, "service_ip"))) {
            ipAndPort = AnyChatMeetingConstant.API_SERVER;
        } else {
            ipAndPort = MeetingSharedPreferencesUtils.get(AudioMeetingActivity.this, "service_ip");
        }
        String uploadImageUrl = ipAndPort + AnyChatMeetingConstant.MEETING_UPLOAD;
        Log.e("AudioMeetingActivity", "uploadImageUrl====: " + uploadImageUrl);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getUrl(uploadImageUrl, iamgePath, new HttpUtil.UploadListener() {
            @Override
            public void onSuccess(final FileConvert fileConvert) {
                Log.i("DSA", "URL:" + fileConvert);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //创建带PPT的白板
                        if (whiteBoardManager != null) {
                            // The null check covers an upload that finishes after closeActivity
                            // has released the whiteboard manager.
                            whiteBoardManager.createWhiteBoardWithName(whiteBoardName, userNickName, 2, fileConvert);
                        }
                        // Both success and failure close the loading dialog, so it never stays on
                        // screen after the upload ends.
                        getLoadingDialog().destory();
                        whiteBoardPreview.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onFailure(final String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AudioMeetingActivity.this, info, Toast.LENGTH_SHORT).show();
                        getLoadingDialog().destory();
                    }
                });
            }
        });
    }
}
