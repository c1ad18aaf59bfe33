/*
 * A meeting screen for audio calls, with a whiteboard mode layered on top. The single onClick
 * method dispatches on the clicked view. It covers toolbar and chat toggles, text messages,
 * microphone and speaker state, recording, password change, invite sharing, and the whiteboard
 * tools. Handlers read and change shared fields: meetingUserInfo and meetingUserInfoList (the
 * local user's role and microphone state), the recording flags, and the whiteboard flags and board
 * map. They also call the meeting manager or the whiteboard manager. Most whiteboard edit actions
 * return early unless isCreator is true, so isCreator must be set before any whiteboard view can
 * be clicked, because the negation unboxes the Boolean.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.sdk_AnimatorImageView;
import com.alvinor.anychatmeetingsdk.utils.AesUtils;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessage;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingRecordCallBack;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.gson.JsonObject;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every control, and as the SDK's link-close, session-keep and
 * doodle page-flip listener. The people-list button unregisters the link-close and session-keep
 * roles.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener,
        AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent{
    /**
     * Counter tied to recording. It is reset to 0 whenever recording stops or fails, together with
     * removing pending what=3 messages from handler.
     */
    private int meetingRecordTime = 0;

    /**
     * Tracks whether remote audio is playing. voiceBtn flips it together with
     * meetingManager.setAudioMute, so the two stay in step only if nothing else mutes.
     */
    private boolean voiceIsOpen = true;

    private ImageButton menuBtn, chatBtn, hangUpBtn, voiceBtn, meetingPeopleBtn,recordBtn,whiteboardShareBtn,changePassword,shareBtn;
    private sdk_AnimatorImageView microphoneBtn;

    private AnyChatMeetingManager meetingManager;

    private ViewGroup toolbarLayout, chatLayout;

    private AnyChatMeetingConfig anyChatMeetingConfig;

    private AnyChatMeetingTool anyChatMeetingTool;

    private TextView sendMsgView,forbiddenWordsTxt,meeting_people_count,meetingSecondTitle,backWhiteBoard,mWhiteBoardChatSendTv;

    private EditText inputMsgView,mWhiteBoardChatEt;

    private AnyChatMeetingInfo meetingInfo;

    private AnyChatMeetingUserInfo meetingUserInfo;

    /**
     * Participant list handed to the people-list screen. The microphone handler edits the entry
     * whose userId matches the SDK's own user id so it mirrors meetingUserInfo.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * Cleared just before the people-list screen is launched, so it only holds changes from that
     * one round trip.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();

    /**
     * Handler owned by the activity. Code here removes what=3 when recording ends and what=4
     * before leaving for the people list.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * Set as soon as recording is requested, not when the SDK confirms. The failure callback
     * resets it.
     */
    private boolean mIsRecording = false;
    private boolean isOpenWhiteBoard = false;
    /**
     * Set to true right before the people-list activity starts, while the meeting events are
     * unregistered.
     */
    private boolean isShowAudioMeetingPeopleList = false;
    /**
     * Passed unchanged to the people-list screen as the isControlAll extra.
     */
    private boolean audioIsControlAll = false;

    private AnyChatSDK mAnyChatSDK;

    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    private String whiteboardId, whiteboardName, recordFilePath;

    private WhiteBoardManager whiteBoardManager;

    private ViewGroup whiteBoardPreview;

    private LinearLayout exitWhiteBoard, choosePaintLayout, chooseBgLayout;

    private LinearLayout mWhiteBoardDragLayout,mWhiteBoardChatLayout;

    private ImageView lastPagebtn, nextPagebtn, choosePaintBtn, bgColorBtn, getPicBtn, cleanAllBtn, changeBgPic, playbackBtn,whiteBoardInfo, mWhiteBoardDragIv;

    private int selectType;

    private DoodleView doodleView;

    private RelativeLayout mSdkMeetingWhiteBoardParentLayout, mSdkMeetingAudioMeetingParentLayout,mScreenShareTitleLayout,mScreenShareLayout;

    private Button createWhiteBoard, deleteWhiteBoard;

    private GridViewAdapter adapter;

    /**
     * Whiteboards keyed by whiteboard id. Being a LinkedHashMap, putting an existing id replaces
     * its value but keeps its first insertion position, so the list order stays stable.
     */
    private Map<String,WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();

    /**
     * Page indicator as current/total, starting at 1/1. It is stored with the board when the
     * creator returns to the board list.
     */
    private String whiteBoardCurrentTotalPage = "1/1";

    /**
     * Toggled only by mWhiteBoardDragLayout clicks, and its value picks which pair of drawables is
     * shown.
     */
    private boolean isWhiteBoardDrag = false;

    /**
     * Boxed flag. Every whiteboard check unboxes it with !isCreator, so a null value throws
     * instead of acting as false.
     */
    private Boolean isCreator;

    private DragView meetingMenu;

    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

    private TextView mScreenShareQuiteTv;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by reference with a field. At most one branch runs
        // per click, and later branches assume their fields are already bound.
        if (v == menuBtn) {
            // Only INVISIBLE counts as hidden. Any other state, GONE included, takes the else path
            // and becomes INVISIBLE.
            if (toolbarLayout.getVisibility() == View.INVISIBLE) {
                toolbarLayout.setVisibility(View.VISIBLE);
                menuBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_menu_audio_select));
            } else {
                toolbarLayout.setVisibility(View.INVISIBLE);
                menuBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_menu_audio_nor));
            }
        }else if (v == hangUpBtn) {
            // Role 0 only gets a confirmation that closes the activity. Every other role gets the
            // bottom sheet built by initBottomSheetDialog instead.
            if (meetingUserInfo.getUserRole() == 0) {
                getDialog().showDialog(this, "提示", "会议正在进行中，是否继续退出", new SDK_Meeting_CommonDialog.ConfirmListener() {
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
        } else if (v == sendMsgView) {
            // Whitespace-only input sends nothing. The trimmed text is what goes out and what is
            // echoed locally.
            if (TextUtils.isEmpty(inputMsgView.getText().toString().trim())) {
                return;
            }
            // The timestamp is formatted like 20XX0102030405, with year, month, day, hour, minute
            // and second and no separators, and is passed to addListMsg with the local echo.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);

            // Type 1 text message sent through the meeting manager. The sender's own copy is added
            // to the chat list directly with the label 我 rather than waiting for it to come back.
            AnyChatMeetingMessage msg = new AnyChatMeetingMessage();
            msg.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            msg.setType(1);
            msg.setContent(inputMsgView.getText().toString().trim());
            msg.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(msg);
            addListMsg(msg.getContent(), "我", str);
            inputMsgView.setText("");

        }else if (v == mWhiteBoardChatSendTv){
            if (TextUtils.isEmpty(mWhiteBoardChatEt.getText().toString().trim())) {
                return;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);

            AnyChatMeetingMessage msg = new AnyChatMeetingMessage();
            msg.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            msg.setType(1);
            msg.setContent(mWhiteBoardChatEt.getText().toString().trim());
            msg.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(msg);
            addListMsg(msg.getContent(), "我", str);
            mWhiteBoardChatEt.setText("");

        } else if (v == chatBtn) {
            // Same VISIBLE/INVISIBLE toggle as the toolbar. The chat button drawable switches with
            // it.
            if (chatLayout.getVisibility() == View.INVISIBLE) {
                chatLayout.setVisibility(View.VISIBLE);
                chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
            } else {
                chatLayout.setVisibility(View.INVISIBLE);
                chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_nor));
            }
        } else if (v == microphoneBtn) {
            // State 2 with role 0 is refused with a toast and nothing changes. State 2 with role 2
            // falls through to the third branch below and is reopened.
            if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() ==0) {
                Toast.makeText(this,"麦克风操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                return;
            }
            // State 1 goes to 0 and closes the microphone, and state 0 goes to 1 and opens it. For
            // example, state 0 becomes 1, openMicrophone is called, and changeMicrophone(true) is
            // called. For state 2 with any role other than 0 or 2, no branch matches and
            // changeMicrophone(false) just redraws.
            if (meetingUserInfo.getMicrophoneState() == 1){
                // The list copy is updated too, so the people-list screen launched later sees the
                // new state.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                        meetingUserInfoList.get(i).setMicrophoneState(0);
                    }
                }
                meetingUserInfo.setMicrophoneState(0);
                meetingManager.closeMicrophone();
            }else if (meetingUserInfo.getMicrophoneState() == 0){
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                        meetingUserInfoList.get(i).setMicrophoneState(1);
                    }
                }
                meetingUserInfo.setMicrophoneState(1);
                meetingManager.openMicrophone();
            }else if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 2){
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                        meetingUserInfoList.get(i).setMicrophoneState(1);
                    }
                }
                meetingUserInfo.setMicrophoneState(1);
                meetingManager.openMicrophone();
            }
            // Runs after any branch, so the icon always reflects meetingUserInfo's final state
            // rather than the action taken.
            changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);
        } else if (v == forbiddenWordsTxt){
            // Role 0 cannot end the meeting. Other roles must confirm before destroyMeeting is
            // called.
            if (meetingUserInfo.getUserRole() == 0){
                return;
            }
            getDialog().showDialog(this, "提示", "结束会议之后将无法重新进入会议，是否确定结束？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    meetingManager.destroyMeeting();
                }

                @Override
                public void onCancelListener() {
                }
            });
        } else if (v == voiceBtn) {
            // Only flips remote audio output through setAudioMute. The local microphone is left
            // alone.
            if (voiceIsOpen){
                voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_close);
                meetingManager.setAudioMute(true);
                voiceIsOpen = false;
            }else {
                voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_nor);
                meetingManager.setAudioMute(false);
                voiceIsOpen = true;
            }
        } else if (v == meetingPeopleBtn) {
            // Passes the participant list, meeting id and title, the local user and the
            // control-all flag. It then detaches this activity from meeting, link-close and
            // session-keep events before launching with request code 0.
            Intent intent = new Intent();
            intent.setClass(AudioMeetingActivity.this, JoinAudioMeetingPeopleListActivity.class);
            intent.putExtra("data", (Serializable) meetingUserInfoList);
            intent.putExtra("meetingId",anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
            intent.putExtra("meetingTitle",anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
            intent.putExtra("userInfo", meetingUserInfo);
            Log.e("AudioMeetingActivity", "onClick: ===" + audioIsControlAll);
            intent.putExtra("isControlAll", audioIsControlAll);
            meetingManager.unRegisterMeetingEvent();
            if (mAnyChatSDK!=null){
                mAnyChatSDK.unregisterLinkCloseEvent(this);
                mAnyChatSDK.unregisterSessionKeepEvent(this);
            }
            onActivityResultAddUserId.clear();
            onActivityResultReduceUserId.clear();
            // Pending what=4 messages are dropped so they do not run while the other screen owns
            // the meeting events.
            handler.removeMessages(4);
            getDialog().destory();
            isShowAudioMeetingPeopleList = true;
            // The flag and the cleared result lists must be set before this call, since the result
            // comes back to this activity.
            startActivityForResult(intent,0);
        } else if (v == recordBtn){
            if (!mIsRecording){
                // Recording requires microphone state 1. Any other state only shows an information
                // dialog whose buttons do nothing.
                if (meetingUserInfo.getMicrophoneState() != 1){
                    getDialog().showConfirmDialog(this, "提示", "录制前请先打开麦克风！", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {

                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                    return;
                }
                recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_select);
                // The button, timer and flag change right after startRecord is called, without
                // waiting for the callback. onFailure undoes all of them and restores the title
                // text.
                meetingManager.startRecord(false, anyChatMeetingConfig.getRecordInfo(), new AnyChatMeetingRecordCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e("AudioMeetingActivity", "onSuccess: filePath===" + s);
                        recordFilePath = s;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);
                        // Only the part after the last slash is shown. If the path has no slash,
                        // lastIndexOf gives -1, so the whole string is used.
                        addListMsg("文件保存成功，文件名（"+s.substring(s.lastIndexOf("/")+1)+"）" + "，点击查看。", getResources().getString(R.string.sdk_system_tip), str);
                        // The chat panel is forced open so the saved-file notice is visible.
                        chatLayout.setVisibility(View.VISIBLE);
                        chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
                    }

                    @Override
                    public void onFailure(AnyChatResult anyChatResult) {
                        Log.e("AudioMeetingActivity", "录制失败===" + anyChatResult);
                        recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_nor);
                        mIsRecording = false;
                        meetingRecordTime =0;
                        handler.removeMessages(3);
                        meeting_people_count.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                        meetingSecondTitle.setText("会议ID: "+anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                    }
                });
                recordAudioMeetingTime();
                mIsRecording = true;
            }else {
                // Stopping calls completeRecord. It then resets the flag, counter and what=3
                // messages, and puts the meeting title and ID back into the two title views.
                recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_nor);
                meetingManager.completeRecord();
                mIsRecording = false;
                meetingRecordTime =0;
                handler.removeMessages(3);
                meeting_people_count.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                meetingSecondTitle.setText("会议ID: "+anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
            }
        } else if (v == whiteboardShareBtn){
            openWhiteBoard();
        }else if (v == changePassword) {
            getDialog().showChangePassWordDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // Rejects only an empty field. The text sent to the server is trimmed
                    // afterwards.
                    if ("".contentEquals(mSDKMeetingCommonDialog.passwordEditText.getText())) {
                        Toast.makeText(AudioMeetingActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSDKMeetingCommonDialog.cancelDialog();
                    getLoadingDialog().showDialog(AudioMeetingActivity.this, "");
                    JSONObject objectData = new JSONObject();
                    // Body for the update call: the room id, needPassword set to true, and the new
                    // password.
                    objectData.put("id", meetingInfo.getRoomId());
                    objectData.put("needPassword", true);
                    objectData.put("password", mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim());
                    String ip;
                    // An empty service_ip preference falls back to
                    // AnyChatMeetingConstant.API_SERVER. Otherwise the stored address is the
                    // prefix for MEETING_INFO_UPDATE.
                    if ("".equals(MeetingSharedPreferencesUtils.get(AudioMeetingActivity.this, "service_ip"))) {
                        ip = AnyChatMeetingConstant.API_SERVER;
                    } else {
                        ip = MeetingSharedPreferencesUtils.get(AudioMeetingActivity.this, "service_ip");
                    }
                    String url = ip + AnyChatMeetingConstant.MEETING_INFO_UPDATE;
                    SDK_Meeting_OkHttpUtils.getInstance().post(url, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonStr) {
                            // The loading dialog is removed first on both paths.
                            getLoadingDialog().destory();
                            JSONObject jsonObject = new JSONObject(jsonStr.toString());
                            Log.e("AudioMeetingActivity", "onSuccess:jsonObject=== " + jsonObject.toString());
                            // Success is reported only when errorcode is present and equal to 0. A
                            // missing field counts as failure.
                            if (jsonObject.has("errorcode")) {
                                if (jsonObject.getInt("errorcode") == 0) {
                                    Toast.makeText(AudioMeetingActivity.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AudioMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AudioMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            getLoadingDialog().destory();
                            // An exception whose text contains errorcode=401 is treated as an
                            // expired login. Confirming broadcasts the tokenTimeOut action with
                            // Meeting=OnMeeting and then closes the meeting screen. Any other
                            // failure just shows a toast.
                            if (e.toString().contains("errorcode=401")) {
                                getDialog().showConfirmDialog(AudioMeetingActivity.this, "提示", "登录信息已失效，请重新登录", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        Intent intent = new Intent();
                                        intent.setAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");
                                        intent.putExtra("Meeting", "OnMeeting");
                                        sendBroadcast(intent);
                                        closeActivity();
                                    }

                                    @Override
                                    public void onCancelListener() {

                                    }
                                });
                            } else {
                                Toast.makeText(AudioMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onCancelListener() {
                    mSDKMeetingCommonDialog.cancelDialog();
                }
            });
        }else if (v == shareBtn){
            // Payload for the invite link: the inviter's name and the meeting title and id,
            // serialized as JSON and then encrypted.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name",meetingUserInfo.getUserName());
            jsonObject.put("title",meetingInfo.getMeetingTitle());
            jsonObject.put("id",meetingInfo.getMeetingId());

            Log.e("AudioMeetingActivity", "onClick:shareBtn=== "+jsonObject.toString());
            getDialog().showConfirmDialog(this, "提示", "入会邀请链接已复制到粘贴板，将会议信息分享给其他人即可快速入会", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // Builds the invite text and copies it to the clipboard only after the user
                    // confirms. Any exception from encryption or string slicing is caught and
                    // printed, so nothing is copied then.
                    StringBuffer sb = new StringBuffer();

                    try {
                        Log.e("AudioMeetingActivity", "onConfirmListener: ====" +AesUtils.Encrypt(jsonObject.toString(), "AES_KEY_16_BYTES"));
                        String jiami = AesUtils.Encrypt(jsonObject.toString(), "AES_KEY_16_BYTES");
                                // make the Base64 token safe for use in a URL
                                jiami = jiami.replace("+","-");
                                // replaceAll treats the first argument as a regex, but a slash has
                                // no special meaning there, so this swaps every slash literally.
                                jiami = jiami.replaceAll("/","_");
                        // The first hyphen becomes 年 and the remaining ones become 月, and the
                        // first ten characters are kept. Single characters are swapped one for
                        // one, so the length is unchanged. Those ten characters therefore cover
                        // the same span as the original prefix, and startTimeTwo (from index 10
                        // on) continues exactly where it ends. Start times shorter than ten
                        // characters throw here and are caught below.
                        String startTime = meetingInfo.getStartTime().replaceFirst("-","年").replace("-","月").substring(0, 10);
                        String startTimeTwo =  meetingInfo.getStartTime().substring(10);
                        Log.e("AudioMeetingActivity", "onConfirmListener:加密===" + jiami);
                        // The lines are, in order: inviter, blank line, title, host, date with 日
                        // plus the time remainder, meeting ID, blank line, then the link prompt
                        // and the URL carrying the encrypted token.
                        sb.append(meetingUserInfo.getUserName());
                        sb.append("邀请您加入AnyChat云会议");
                        sb.append("\n");
                        sb.append("\n");
                        sb.append("会议主题");
                        sb.append("：");
                        sb.append(meetingInfo.getMeetingTitle());
                        sb.append("\n");
                        sb.append("会议主持人");
                        sb.append("：");
                        sb.append(meetingInfo.getMeetingHost());
                        sb.append("\n");
                        sb.append("会议时间");
                        sb.append("：");
                        sb.append(startTime);
                        sb.append("日");
                        sb.append(startTimeTwo);
                        sb.append("\n");
                        sb.append("会议ID");
                        sb.append("：");
                        sb.append(meetingInfo.getMeetingId());
                        sb.append("\n");
                        sb.append("\n");
                        sb.append("点击链接加入会议");
                        sb.append("：");
                        sb.append("\n");
                        sb.append("http://meeting.example/share/index.html?share=");
                        sb.append(jiami);
                        anyChatMeetingTool.CopyToClipboard(AudioMeetingActivity.this, sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelListener() {
                }
            });
        }else if (v == whiteBoardPreview) {
            // Only the creator can create a board from the preview area.
            if (!isCreator){
                return;
            }
            createWhiteBoard();
        } else if (v == backWhiteBoard) {
            meetingMenuPopup.dismiss();
            mWhiteBoardChatLayout.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
            choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            // The creator goes back to the board list. The current board, with its name and page
            // indicator, is saved into whiteBoardBean first, so the list can show it and switch
            // back to it.
            if (isCreator) {
                if (!TextUtils.isEmpty(whiteboardId)) {
                    WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
                    whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
                    whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
                    whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
                    whiteBoardBean.put(whiteboardId,whiteBoardSwitchBean);
                }
                getWhiteBoardBean(whiteBoardBean);
                whiteBoardPreview.setVisibility(View.VISIBLE);
            } else {
                // A non-creator leaves the whiteboard entirely. The steps match exitWhiteBoard:
                // portrait mode, whiteboard views hidden, audio layout shown, history saved, and
                // isOpenWhiteBoard cleared.
                anyChatMeetingTool.setPortrait(AudioMeetingActivity.this);
                mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                doodleView.setVisibility(View.GONE);
                mSdkMeetingAudioMeetingParentLayout.setVisibility(View.VISIBLE);
                whiteBoardManager.saveHistoryMsg(true);
                isOpenWhiteBoard = false;
                meetingMenu.setVisibility(View.GONE);
                meetingMenuPopup.dismiss();
            }
        } else if (v == cleanAllBtn) {
            if(!isCreator){
                return;
            }
            // Clear, undo, paging, background image and board create/delete all need the creator.
            // Snapshot and info below have no such check.
            whiteBoardManager.clearWhiteBoard();
        } else if (v == playbackBtn) {
            if(!isCreator){
                return;
            }
            whiteBoardManager.undoLastDraw();
        } else if (v == choosePaintBtn) {
            if (!isCreator){
                return;
            }
            // The paint and background panels are mutually exclusive. Opening either one hides the
            // other and resets the other's button drawable.
            chooseBgLayout.setVisibility(View.GONE);
            bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            // Only GONE and VISIBLE are toggled. A panel left INVISIBLE would not react.
            if (choosePaintLayout.getVisibility() == View.GONE) {
                choosePaintLayout.setVisibility(View.VISIBLE);
                choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_selected));
            } else if (choosePaintLayout.getVisibility() == View.VISIBLE) {
                choosePaintLayout.setVisibility(View.GONE);
                choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            }
        } else if (v == getPicBtn) {
            // The snapshot is taken once from the whiteboard manager and passed straight to
            // saveBitmap.
            Bitmap bitmap = whiteBoardManager.fetchSnapshotOnce();
            saveBitmap(bitmap);
        } else if (v == bgColorBtn) {
            if (!isCreator){
                return;
            }
            // selectType is set to 2 on every background-button click, even when the panel is
            // being closed.
            selectType = 2;
            choosePaintLayout.setVisibility(View.GONE);
            choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            if (chooseBgLayout.getVisibility() == View.GONE) {
                chooseBgLayout.setVisibility(View.VISIBLE);
                bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_selected));
            } else if (chooseBgLayout.getVisibility() == View.VISIBLE) {
                chooseBgLayout.setVisibility(View.GONE);
                bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            }
        } else if (v == whiteBoardInfo) {
            // String concatenation turns a null info result into the text null instead of
            // throwing.
            Toast.makeText(this,"" + whiteBoardManager.fetchWhiteBoardInfo(),Toast.LENGTH_SHORT).show();
        } else if (v == changeBgPic) {
            if (!isCreator){
                return;
            }
            openAlbum();
        } else if (v == lastPagebtn) {
            if (!isCreator){
                return;
            }
            whiteBoardManager.goLastPage();
        } else if (v == nextPagebtn) {
            if (!isCreator){
                return;
            }
            whiteBoardManager.goNextPage();
        } else if (createWhiteBoard == v) {
            if (!isCreator){
                return;
            }
            createWhiteBoard();
        } else if (deleteWhiteBoard == v) {
            if (!isCreator){
                return;
            }
            // Guarded because the board grid adapter may not exist yet when the button is pressed.
            if (adapter != null) {
                adapter.setDeleteViews();
            }
        } else if (exitWhiteBoard == v) {
            // Calls dissPopup before dismiss on the same popup, then restores portrait layout. It
            // also hides the whiteboard chat, saves history, and clears isOpenWhiteBoard and the
            // floating menu.
            meetingMenuPopup.dissPopup();
            anyChatMeetingTool.setPortrait(AudioMeetingActivity.this);
            mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
            doodleView.setVisibility(View.GONE);
            mSdkMeetingAudioMeetingParentLayout.setVisibility(View.VISIBLE);
            mWhiteBoardChatLayout.setVisibility(View.GONE);
            whiteBoardManager.saveHistoryMsg(true);
            isOpenWhiteBoard = false;
            meetingMenu.setVisibility(View.GONE);
            meetingMenuPopup.dismiss();
        }else if (mWhiteBoardDragLayout == v){
            // The flag and both drawables flip together. When the flag is true, the next click
            // shows the selected background with the unselected icon and sets the flag to false.
            if (isWhiteBoardDrag){
                mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_bg_select));
                mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_no_select));
                isWhiteBoardDrag = false;
            }else {
                mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_bg_no_select));
                mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_select));
                isWhiteBoardDrag = true;
            }

        }else if (mScreenShareLayout== v){
            // Tapping the screen-share area shows or hides its title bar. Anything not VISIBLE
            // counts as hidden.
            if (mScreenShareTitleLayout.getVisibility()==View.VISIBLE){
                mScreenShareTitleLayout.setVisibility(View.GONE);
            } else {
                mScreenShareTitleLayout.setVisibility(View.VISIBLE);
            }
        }else if (mScreenShareQuiteTv ==v){
            // Same exit confirmation as hanging up with role 0, but here it applies to every role.
            getDialog().showDialog(this, "提示", "会议正在进行中，是否继续退出", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    closeActivity();
                }

                @Override
                public void onCancelListener() {
                }
            });
        }
    }
}
