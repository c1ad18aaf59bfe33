package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alvinor.anychatmeetingsdk.AnyChatAITool;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SummaryListDialog;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryResultBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryStateChangedBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 会议页面：本地摄像头小窗、白板创建、会议纪要以及与会人员排序
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {
    private Context mContext;
    private String appId;
    private Boolean isCreator;
    private AnyChatMeetingInfo meetingInfo;
    private LinearLayout createWhiteBoard;
    private TextView whiteboard_tool_tv;
    private RelativeLayout control_layout;
    private ViewGroup whiteBoardPreview;
    //本地摄像头
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    private int sWidth, sHeight;
    private int mLocalCameraWidth, mLocalCameraHeight;
    private boolean isFrontCamera = true;
    //音视频sdk
    public AnyChatMeetingManager meetingManager;
    public WhiteBoardManager whiteBoardManager;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatAITool anyChatAITool;
    /**
     * A Handler built here binds to the looper of the thread that constructs the activity, so
     * saveMeetingSummary's worker thread can post results to it.
     */
    public final Handler handler = new MyHandler(this);

    // 持有弱引用，避免 Handler 泄漏 Activity
    private static class MyHandler extends Handler {
        private final WeakReference<BaseMeetingActivity> mActivity;

        MyHandler(BaseMeetingActivity activity) {
            mActivity = new WeakReference<BaseMeetingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been garbage collected are dropped.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }

    private CheckBox more_menu_summary_cb;
    //会议纪要
    private SummaryListDialog summaryListDialog;
    private List<AnyChatMeetingSummaryResultBean> summaryList = new ArrayList<>();
    private int offSet = 0, pageSize = 50;
    public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private String PPTWhiteBoardName = "";

    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    public AnyChatMeetingUserInfo meetingUserInfo;

    private void controlLocalCameraLayout() {
        int roomUserCount = sdkMeetingItemViewList.size();
        int paddingNum = ScreenConvertUtils.dipConvertPx(mContext, 4);

        for (View view : sdkMeetingItemViewList) {
            LinearLayout linearLayout = view.findViewById(R.id.surface_meeting);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            if (roomUserCount == 1) {
                // For one user the tile fills the screen height at 4:3. With screenHeight 1080,
                // the tile is 1440 x 1080.
                layoutParams.width = screenHeight * 4 / 3;
                layoutParams.height = screenHeight;
            } else if (roomUserCount == 2) {
                layoutParams.width = screenWidth / 2;
                // Integer division runs left to right. With screenWidth 1920, that is 1920/2 = 960
                // wide and 960*3/4 = 720 high.
                layoutParams.height = screenWidth / 2 * 3 / 4;
            } else {
                // For three or more users, two rows share the height minus a 4dp gap. With a
                // height of 1080 and a padding of 12px, each tile is 534 high and 712 wide.
                layoutParams.width = (screenHeight - paddingNum) / 2 * 4 / 3;
                layoutParams.height = (screenHeight - paddingNum) / 2;
            }
        }
    }

    private void openSmallCamera(String userId) {
        // The small window is 9/35 of the screen height at 4:3. With sHeight 1080, that is 277 x
        // 369 after integer truncation. It sits 65dp in from the right edge and 20dp from the top.
        mLocalCameraHeight = sHeight * 9 / 35;
        mLocalCameraWidth = mLocalCameraHeight * 4 / 3;
        localCameraLayoutParams = new RelativeLayout.LayoutParams(mLocalCameraWidth, mLocalCameraHeight);
        //计算初始小窗的位置
        localCameraLayoutParams.leftMargin = sWidth - mLocalCameraWidth - ScreenConvertUtils.dipConvertPx(mContext, 65);
        localCameraLayoutParams.topMargin = ScreenConvertUtils.dipConvertPx(mContext, 20);
        mLlLocalCameraLayout.setLayoutParams(localCameraLayoutParams);
        if (mLlLocalCameraLayout.getVisibility() == View.GONE)
            mLlLocalCameraLayout.setVisibility(View.VISIBLE);
        // Only when this user has role 1 and is the one shown is the local camera rendered.
        // Everyone else is shown through their remote video stream.
        if (meetingUserInfo.getUserRole() == 1 && meetingUserInfo.getUserId().equals(userId)) {
            meetingManager.initCamera(this, mLlLocalCameraLayout, false);
            if (meetingUserInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView(isFrontCamera);
            }
        } else {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(userId)) {
                    meetingUserInfoList.get(i).getUserName();
                    int cameraState = meetingUserInfoList.get(i).getCameraState();
                    LogUtils.d("展示小窗的人的userId：" + meetingUserInfoList.get(i).getUserId() + ",摄像头状态：" + cameraState);
                    if (cameraState == 1) {
                        // Any existing stream for this user is cancelled before it is requested
                        // again into the small window. userId must parse as an integer, or valueOf
                        // throws NumberFormatException.
                        meetingManager.cancelVideoStream(Integer.valueOf(userId));
                        meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userId), mLlLocalCameraLayout, true);
                    } else {
                        closeLocalCamera();
                    }
                }
            }
        }
    }

    private void createWhiteBoard() {
        // Both buttons reject an empty name and leave the dialog open. The cancel path creates a
        // plain whiteboard with that name, and the confirm path keeps the name for a PPT
        // annotation and then opens the file picker.
        getDialog().showWhiteBoardCreateDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onCancelListener() {
                if (TextUtils.isEmpty(mSDKMeetingCommonDialog.whiteBoardName.getText().toString())) {
                    Toast.makeText(BaseMeetingActivity.this, "请填写白板名字", Toast.LENGTH_SHORT).show();
                } else {
                    whiteBoardManager.createWhiteBoardWithName(mSDKMeetingCommonDialog.whiteBoardName.getText().toString(), 1, null);
                    mSDKMeetingCommonDialog.cancelDialog();
                    whiteBoardPreview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onConfirmListener() {
                //点击PPT批注时的输入框确定
                if (TextUtils.isEmpty(mSDKMeetingCommonDialog.whiteBoardName.getText().toString())) {
                    Toast.makeText(BaseMeetingActivity.this, "请填写白板名字", Toast.LENGTH_SHORT).show();
                } else {
                    PPTWhiteBoardName = mSDKMeetingCommonDialog.whiteBoardName.getText().toString();
                    mSDKMeetingCommonDialog.cancelDialog();
                    selectFile();
                }
            }
        });
    }

    private void controlWhiteboardToolTv() {
        // isCreator is a boxed Boolean and must be set before this runs. Only creators see the
        // tool button, and its colour follows whether control_layout is visible.
        if (isCreator) {
            whiteboard_tool_tv.setVisibility(View.VISIBLE);
            if (control_layout.getVisibility() == View.VISIBLE) {
                whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_228bf7));
            } else {
                whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_c2c2c2));
            }
        }
    }

    private void saveSummaryList(String summaryContent, String summaryTime) {
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("meetingId", meetingUserInfo.getMeetingId());
        objectData.put("date", summaryTime);
        objectData.put("userName", meetingUserInfo.getUserName());
        objectData.put("summary", summaryContent);
        objectData.put("userId", meetingUserInfo.getUserId());
        SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.SAVE_SUMMARY_LIST, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {

            // A successful save is ignored, and a failure is only logged. The local list is
            // updated separately through refreshLocalSummaryList.
            @Override
            public void onSuccess(JsonObject jsonStr) {
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("保存会议纪要 - 请求失败：" + e.toString());
            }
        });

    }

    private void reqSummaryList() {
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("meetingId", meetingUserInfo.getMeetingId());
        objectData.put("pageSize", pageSize);
        objectData.put("offSet", offSet);
        LogUtils.d("会议纪要列表 - 请求参数：" + objectData.toString());
        SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.GET_SUMMARY_LIST, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonStr) {
                LogUtils.d("会议纪要列表 - 请求成功：" + jsonStr.toString());
                // The refresh animation stops whether the request succeeds or fails.
                summaryListDialog.stopRefreshAnim();
                // A successful response replaces the local list with one page from offset 0,
                // holding at most 50 entries. When errorcode is missing or non-zero, the list is
                // left empty and the server's msg is shown.
                summaryList.clear();
                JSONObject jsonObject = new JSONObject(jsonStr.toString());
                if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") == 0) {
                    JSONArray summaryArray = jsonObject.getJSONArray("content");
                    for (int i = 0; i < summaryArray.length(); i++) {
                        AnyChatMeetingSummaryResultBean summary = new AnyChatMeetingSummaryResultBean();
                        JSONObject content = summaryArray.getJSONObject(i);
                        summary.setSummary(content.getString("summary"));
                        summary.setMeetingId(content.getString("meetingId"));
                        summary.setDate(content.getString("date"));
                        summary.setFromUserName(content.getString("userName"));
                        summary.setFromUserId(content.getString("userId"));
                        summaryList.add(summary);
                    }
                    LogUtils.d("接口请求会议纪要数据保存成功 - 数据量：" + summaryList.size());

                } else {
                    ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                summaryListDialog.stopRefreshAnim();
                LogUtils.d("会议纪要列表 - 请求失败：" + e.toString());
                ToastUtils.showToast(mContext, "获取会议纪要列表失败");
            }
        });
    }

    private void refreshLocalSummaryList(String content, String time) {
        AnyChatMeetingSummaryResultBean summary = new AnyChatMeetingSummaryResultBean();
        summary.setSummary(content);
        summary.setMeetingId(meetingUserInfo.getMeetingId());
        summary.setDate(time);
        summary.setFromUserName(meetingUserInfo.getUserName());
        summary.setFromUserId(meetingUserInfo.getUserId());
        summaryList.add(summary);
        // New entries are appended locally. The dialog is redrawn only while it is showing.
        if (summaryListDialog.isShowing()) {
            summaryListDialog.refreshSummaryList(summaryList);
        }
    }

    public void syncSummaryResult(AnyChatMeetingSummaryResultBean summary) {
        summaryList.add(summary);
        if (summaryListDialog.isShowing()) {
            summaryListDialog.refreshSummaryList(summaryList);
        }
    }

    public void summaryStateChanged(AnyChatMeetingSummaryStateChangedBean summaryStateChangedBean) {
        LogUtils.d("summaryStateChanged：" + summaryStateChangedBean.getAutoSummary());
        // Only autoSummary 1 turns summaries on. Any other value turns them off and stops
        // recognition.
        if (summaryStateChangedBean.getAutoSummary() == 1) {
            more_menu_summary_cb.setChecked(true);
            controlASR(true);
        } else {
            more_menu_summary_cb.setChecked(false);
            controlASR(false);
        }
    }

    private void controlASR(boolean isOpenSummary) {
        // Speech recognition starts only when summaries are on and the microphone state is 1.
        // Otherwise it is stopped. Nothing happens until this user's own info is known.
        if (meetingUserInfo == null) return;
        int microphoneState = meetingUserInfo.getMicrophoneState();
        LogUtils.d("会议纪要开关状态："+isOpenSummary+",麦克风状态:"+microphoneState);
        if (isOpenSummary&&microphoneState==1){
            anyChatAITool.startASR();
        }else {
            anyChatAITool.stopASR();
        }
    }

    private void exportSummary() {
        getLoadingDialog().showDialog(this, "正在导出...", true);
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("meetingId", meetingUserInfo.getMeetingId());
        // endDate carries a trailing milliseconds field, and the start time gets " 000" appended
        // as that same field at zero.
        objectData.put("startDate", meetingInfo.getStartTime() + " 000");
        objectData.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
        LogUtils.d("导出会议纪要 - 请求参数：" + objectData.toString());
        SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.EXPORT_SUMMARY_LIST, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<String>() {

            @Override
            public void onSuccess(String str) {
                LogUtils.d("导出会议纪要 - 请求成功");
                saveMeetingSummary(str);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("导出会议纪要 - 请求失败：" + e.toString());
                ToastUtils.showToast(mContext, "导出失败，网络错误，请检查网络后重试");
                getLoadingDialog().destory();
            }
        });

    }

    private void saveMeetingSummary(String str) {
        // File I/O runs off the main thread. The outcome goes back through the handler: what 6
        // carries the saved path, and what 7 is sent on any exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File baseDir = Environment.getExternalStorageDirectory();
                    // The name uses only the day, so a second export of the same meeting title on
                    // the same day writes to the same path.
                    String path = baseDir + "/" + meetingInfo.getMeetingTitle() + "会议纪要_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
                    LogUtils.d("会议纪要存储路径：" + path);
                    // The canonical paths resolve "..", "." and symbolic links, so a meeting title
                    // containing "../" cannot place the file outside external storage. This check
                    // runs before anything is created or written.
                    checkInsideDir(baseDir, new File(path));
                    // createNewFile leaves an existing file in place, and FileOutputStream then
                    // truncates it, so the earlier export on that day is overwritten.
                    FileOutputStream fos = new FileOutputStream(createFile(path));
                    fos.write(str.getBytes());
                    fos.close();
                    getLoadingDialog().destory();
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = path;
                    handler.sendMessage(msg);
                    shareMeetingSummary(path);
                } catch (Exception e) {
                    getLoadingDialog().destory();
                    handler.sendEmptyMessage(7);
                    LogUtils.e("exportSummary:" + e.toString());
                }
            }
        }).start();
    }

    private static void checkInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling such as "/storage/emulated/01" does not pass
        // as being inside "/storage/emulated/0" just because it shares the prefix.
        if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("文件路径超出存储目录：" + filePath);
        }
    }

    private void shareMeetingSummary(String path) {
        File file = new File(path);
        if (!file.exists()) {
            LogUtils.d("shareMeetingSummary -- 文件不存在");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileToUri(mContext, file));
        mContext.startActivity(intent);
    }

    public static Uri fileToUri(Context mContext, File file) {
        Uri uri = null;
        if (file == null) {
            return uri;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            //SDK版本>=24时使用FileProvider生成URI
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
        } else {
            //SDK版本<24时使用传统的file URI
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static File createFile(String path) {
        try {
            File file = new File(path);
            file.createNewFile();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 会议室参会人员按角色排序
     */
    public static void sortAttendeeList(List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        if (meetingUserInfoList == null || meetingUserInfoList.size() <= 1) {
            return;
        }
        Collections.sort(meetingUserInfoList, new Comparator<AnyChatMeetingUserInfo>() {

            @Override
            public int compare(AnyChatMeetingUserInfo o1, AnyChatMeetingUserInfo o2) {
                // Roles are sorted in descending order, so with roles 1 and 0, the attendee with
                // role 1 comes first.
                int userRole1 = (int) o1.getUserRole();
                int userRole2 = (int) o2.getUserRole();

                if (userRole1 < userRole2) {
                    return 1;
                }
                return -1;
            }
        });
    }

    public void controlViewSort() {
        if (sdkMeetingItemViewList != null && sdkMeetingItemViewList.size() > 0) {
            LogUtils.d("sdkMeetingItemViewList长度--：" + sdkMeetingItemViewList.size());
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                View view = sdkMeetingItemViewList.get(i);
                // Each item view must carry its role in the logo's tag and its user id string in
                // the surface tag. A missing role tag fails on unboxing here.
                int userRole = (int) view.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                LogUtils.d("更新前 - userRole：" + userRole);
                String userId = (String) view.findViewById(R.id.surface_meeting).getTag();
                // Before sorting, the role tags are refreshed from meetingUserInfoList, so that
                // role changes reorder the tiles.
                for (AnyChatMeetingUserInfo info : meetingUserInfoList) {
                    if (info.getUserId().equals(userId)) {
                        view.findViewById(R.id.sdk_meeting_item_image_logo).setTag(info.getUserRole());
                    }
                }
            }
            LogUtils.d("sdkMeetingItemViewList长度==：" + sdkMeetingItemViewList.size());
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                View view = sdkMeetingItemViewList.get(i);
                int userRole = (int) view.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                LogUtils.d("更新后 - userRole：" + userRole);
            }

            sortView(sdkMeetingItemViewList);
        }
    }

    public void sortView(List<View> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<View>() {

                @Override
                public int compare(View o1, View o2) {
                    int userRole1 = (int) o1.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                    int userRole2 = (int) o2.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                    if (userRole1 < userRole2) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
        // Layout is recomputed after the sort so positions follow the new order. It also runs when
        // the list has zero or one item.
        anyChatMeetingTool.controlItemParams(list, screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    public void accordingCountControlUseClarity() {
        if (meetingUserInfoList != null) {
            // Fewer than 5 attendees use quality 2, and 5 or more use quality 1. The early returns
            // skip the call when the level is already set, and videoQuality starts at 2.
            if (meetingUserInfoList.size() < 5) {
                if (videoQuality == 2) {
                    return;
                }
                controlUseClarity(2);
            } else {
                if (videoQuality == 1) {
                    return;
                }
                controlUseClarity(1);
            }
        }

    }

    private int screenWidth, screenHeight;
    private int videoQuality = 2;

}
