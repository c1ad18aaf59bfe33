/*
 * Runs the audio meeting screen's whiteboard and screen-share handling. Whiteboard callbacks
 * (create, switch, page switch, delete) keep an ordered map of WhiteBoardSwitchBean entries keyed
 * by whiteboard id. getWhiteBoardBean copies that map into the list that GridViewAdapter draws,
 * and the adapter highlights the entry whose id equals wbid. Lifecycle methods tell the whiteboard
 * and screen-share managers when the screen goes off-screen and when it comes back. onDestroy
 * leaves the meeting, unregisters SDK events, clears pending messages and closes the whiteboard.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.soltetra.anychat.whiteboard.WhiteBoardScale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 音频会议
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener,
        AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    /**
     * Static handle to the running screen; onDestroy resets it to null.
     */
    public static AudioMeetingActivity mAudioMeetingActivity = null;

    /**
     * Holds this activity only weakly, so queued messages do not keep a destroyed screen alive;
     * onDestroy removes all of its messages.
     */
    private final Handler handler = new MyHandler(this);
    /**
     * Gates the history save and resend in onPause/onResume, and suppresses both prompts in
     * onWhiteboardCreate while a board is already open.
     */
    private boolean isOpenWhiteBoard = false;//是否打开白板
    /**
     * When true, onWhiteboardCreate sends a broadcast instead of showing the "go and watch"
     * dialog.
     */
    private boolean isShowAudioMeetingPeopleList = false;//是否显示音频会议具体人员列表
    private boolean isOpenScreenShare = false;//是否打开屏幕共享
    /**
     * Lets exactly one onRestart skip restarting the share stream; onRestart then clears it.
     */
    private boolean isOpenScreenShareFromActivityResult = false;//是否从ActivityResult打开的屏幕共享

    private AnyChatSDK mAnyChatSDK;
    private AnyChatMeetingManager meetingManager;

    private GridViewAdapter adapter;
    private DoodleView doodleView;
    private WhiteBoardManager whiteBoardManager;
    private RelativeLayout whiteboardParentLayout;

    /**
     * 白板预览
     */
    private ViewGroup whiteBoardPreview;
    /**
     * 白板背景
     */
    private RelativeLayout mWhiteBoardPlaceholderBg;
    /**
     * 白板提示
     */
    private ImageView mWhiteBoardTipIv;
    private LinearLayout mScreenShareLinearLayout;

    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    /**
     * 删除白板
     */
    private Button deleteWhiteBoard;

    /**
     * Unboxed in initDoodleView, so it must be set before that call: true selects whiteboard mode
     * 0, false mode 1.
     */
    private Boolean isCreator;

    /**
     * Set from create/switch callbacks and reset to "" on delete.
     */
    private String whiteboardId;
    private String whiteboardName;
    private String userNickName;//用户昵称
    /**
     * Kept even after a delete; the adapter compares every row against it to pick the selected
     * background.
     */
    private String wbid;
    /** 当前屏幕共享的用户Id */
    private int mScreenShareUserId = 0;
    /** 当前屏幕共享的索引id */
    private int mScreenShareStreamId = 0;

    /**
     * Insertion-ordered, so the grid lists boards in the order first seen; re-putting an existing
     * id replaces its value without moving it.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * Snapshot of the map's values that the adapter reads; the delete button removes from both
     * this list and the map.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    /**
     * Receives the flag passed to onBoardUpData.
     */
    private Boolean isUpData = false;
    private int lineWidth = 1;//白板画笔线宽

    /**
     * "current/total" text built in onWhiteBoardPageSwitch and copied into each bean stored
     * afterwards, e.g. "2/5".
     */
    private String whiteBoardCurrentTotalPage = "1/1";//默认白板页数


    /**
     * Binds the SDK whiteboard to doodleView with userNickName, fixes a 16:9 aspect, picks the
     * mode from isCreator, and applies lineWidth and free drawing. doodleView, userNickName and
     * isCreator must already be set.
     */
    private void initDoodleView() {
        whiteBoardManager = WhiteBoardManager.getInstance();
        whiteBoardManager.setContext(this);
        /**
         * 创建白板渲染视图
         */
        whiteBoardManager.openWhiteBoardRenderViewOnSuperView(doodleView, userNickName);
        /**
         * 设置成 16:9 宽屏模式
         */
        whiteBoardManager.setWhiteBoardScale(WhiteBoardScale.SixteenToNine);
        /**
         * 设置模式：创建者为 0，其他人为 1
         */
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
        /**
         * 设置画笔线宽
         */
        whiteBoardManager.setWhiteBoardLineWidth(lineWidth);
        /**
         * 设置绘图模式为自由线条
         */
        whiteBoardManager.setWhiteBoardDrawMode(DrawMode.FREE);

    }

    /**
     * 获取对应的 WhiteBoardBean 数据
     *
     * @param whiteBoardBean
     */
    private void getWhiteBoardBean(Map<String, WhiteBoardSwitchBean> whiteBoardBean) {
        // Clearing first makes the list mirror the map exactly, in map order, with no leftovers
        // from removed boards.
        whiteBoardListBean.clear();
        for (Map.Entry<String, WhiteBoardSwitchBean> entry : whiteBoardBean.entrySet()) {
            Log.e("AudioMeetingActivity", "WhiteBoardBean==: " + entry.getValue());
            whiteBoardListBean.add(entry.getValue());
        }
        Log.e("AudioMeetingActivity", "whiteBoardListBean.size==: " + whiteBoardListBean.size());
        // Redraws the grid from the rebuilt list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the menu popup: a second call while it shows dismisses it, and the tip image is
     * hidden either way.
     */
    private void showContent() {
        mWhiteBoardTipIv.setVisibility(View.GONE);
        if (meetingMenuPopup.isShowing()) {
            meetingMenuPopup.dissPopup();
        } else {
            int[] location = new int[2];
            meetingMenu.getLocationOnScreen(location);
            // Places the popup on the side with more room. With a 1080 px wide screen and the menu
            // at x=700 (past 540), it opens 170 dp to the left; at x=200 it opens 50 dp to the
            // right. In both cases it sits 11 dp below the menu.
            if (location[0] > getResources().getDisplayMetrics().widthPixels / 2) {
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY,
                        location[0] - dpToPx(170), location[1] + dpToPx(11));
                Log.e("AudioMeetingActivity", "showContent: " + location[0] + "===");
            } else {
                Log.e("AudioMeetingActivity", "showContent: " + location[0] + "===");
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY,
                        location[0] + dpToPx(50), location[1] + dpToPx(11));
            }
            meetingMenu.setBackground(ContextCompat.getDrawable(this, R.drawable.white_board_meeting_menu_open));
            meetingMenuPopup.setTouchable(true);
        }
    }

    /**
     * dp 转 px
     */
    private int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 50 dp at density 2.0 gives
        // 100.5, which becomes 100.
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * 白板数据更新回调
     *
     * @param isCreate 更新状态
     */
    @Override
    public void onBoardUpData(Boolean isCreate) {
        // Only records the flag; nothing in this class reads it.
        isUpData = isCreate;
    }

    /**
     * 白板创建回调
     *
     * @param whiteboardId
     * @param whiteboardName
     * @param totlaCount
     * @param currentIndex
     */
    @Override
    public void onWhiteboardCreate(String whiteboardId, String whiteboardName, String totlaCount, String currentIndex) {
        //存在历史白板，询问是否打开
        if (!isOpenWhiteBoard && "".equals(whiteboardId) && "历史白板".equals(whiteboardName)) {
            // Shown only when no board is open, the id is empty and the name is the history label.
            // Confirm calls openWhiteBoard and cancel does nothing.
            getDialog().showDialog(this, "提示", getResources().getString(R.string.sdk_whiteboard_history_tip),
                    new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            openWhiteBoard();
                        }

                        @Override
                        public void onCancelListener() {
                        }
                    });
        }
        //白板已创建,询问是否前往观看
        if (!isOpenWhiteBoard && "".equals(whiteboardId) && "".equals(whiteboardName)) {
            // Shown only when no board is open and both id and name are empty. If the people list
            // is visible, only a broadcast with this action is sent and no dialog appears.
            if (isShowAudioMeetingPeopleList) {
                Intent intent = new Intent();
                intent.setAction("com.alvinor.anychatmeetingsdk.audioMeeting");
                sendBroadcast(intent);
            } else {
                String whiteBoardInfos = whiteBoardManager.fetchWhiteBoardInfo();
                Log.e("AudioMeetingActivity", "onWhiteboardCreate: whiteBoardInfos==" + whiteBoardInfos);
                // Pulls the creator name out of the info text. The label "白板创建者:" is 6 characters,
                // so start + 6 is the first character after it, and the name runs up to the last
                // newline; for "...白板创建者:X\n" the result is "X".
                int start = whiteBoardInfos.indexOf("白板创建者:");
                int end = whiteBoardInfos.lastIndexOf("\n");
                String creator = whiteBoardInfos.substring(start + 6, end);
                getDialog().showDialog(this, "提示", creator + "正在共享白板，是否前往观看？",
                        new SDK_Meeting_CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                openWhiteBoard();
                            }

                            @Override
                            public void onCancelListener() {
                            }
                        });
            }
        }

        // Runs for every create callback, including the empty-id ones handled above.
        whiteBoardPreview.setVisibility(View.GONE);
        mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        //记录白板信息
        if (!"".equals(whiteboardId)) {
            // Only a real (non-empty) id is recorded. Setting wbid here makes the new board the
            // highlighted grid entry, and its bean takes the page text current at this moment.
            this.whiteboardId = whiteboardId;
            this.wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
            whiteBoardSwitchBean.setWhiteBoardId(this.whiteboardId);
            whiteBoardSwitchBean.setWhiteBoardName(this.whiteboardName);
            whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(this.whiteboardId, whiteBoardSwitchBean);
        }
    }

    @Override
    public void onWhiteboardDelete(String whiteboardId, String whiteboardName) {
        Log.e("AudioMeetingActivity", "onWhiteboardDelete: ==" + whiteboardId);
        // Removes the board from the map only; the displayed list changes when getWhiteBoardBean
        // runs again. wbid keeps its old value.
        whiteBoardBean.remove(whiteboardId);
        this.whiteboardId = "";
    }

    @Override
    public void onWhiteBoardSwitch(String whiteboardId, String whiteboardName, String totlaCount, String currentIndex) {
        // Records the same kind of bean as onWhiteboardCreate, so a board first seen through a
        // switch still appears in the grid, and makes it the selected one.
        if (!"".equals(whiteboardId)) {
            WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
            whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
            whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
            whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(whiteboardId, whiteBoardSwitchBean);
            this.whiteboardId = whiteboardId;
            this.wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWhiteBoardPageSwitch(String totlaCount, String currentIndex) {
        // Note the order: index first, then count. currentIndex "2" with totlaCount "5" gives
        // "2/5".
        whiteBoardCurrentTotalPage = currentIndex + "/" + totlaCount;
        whiteBoardPreview.setVisibility(View.GONE);
    }

    @Override
    public void onCloseWhiteBoard() {
    }

    private void saveBitmap(Bitmap bitmap) {
        // Writes a JPEG named by the current millisecond time, e.g. "1700000000000.jpg", to the
        // root of external storage. The success toast appears only when compress returns true.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        long currentTime = System.currentTimeMillis();
        String fileName = currentTime + ".jpg";
        File file = new File(path + fileName);
        // Removes any file already at that path before writing.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 10 on the 0–100 JPEG scale favours a small file over image detail.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out)) {
                out.flush();
                out.close();
                Toast.makeText(this, "保存成功:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including a failed compress or a caught exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在 Activity onPause 时保存离屏历史记录
     */
    @Override
    protected void onPause() {
        super.onPause();
        //是否打开白板
        if (isOpenWhiteBoard && whiteBoardManager != null) {
            // Paired with saveHistoryMsg(false) in onResume: true while the screen is off, false
            // to resend what was stored.
            whiteBoardManager.saveHistoryMsg(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //是否打开白板
        if (isOpenWhiteBoard && whiteBoardManager != null) {
            //将上次离屏的历史记录补发
            whiteBoardManager.saveHistoryMsg(false);
            // 唤醒SDK
            whiteBoardManager.onResumeWhiteBoard();
        }
    }

    /**
     * 屏幕共享中返回当前页面时恢复共享流，从ActivityResult返回时除外
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the shared stream into the share layout for the recorded user and stream index.
        // A restart that follows an activity result only consumes the flag instead.
        if (isOpenScreenShare) {
            if (!isOpenScreenShareFromActivityResult) {
                meetingManager.getScreenStreamRestart(getApplicationContext(), mScreenShareUserId,
                        mScreenShareStreamId, mScreenShareLinearLayout, true);
            } else {
                isOpenScreenShareFromActivityResult = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this instance.
        if (mAudioMeetingActivity == this) {
            mAudioMeetingActivity = null;
        }
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterLinkCloseEvent(this);
            mAnyChatSDK.unregisterSessionKeepEvent(this);
        }
        // Called without a null check, so meetingManager must have been set before the screen is
        // destroyed.
        meetingManager.leaveMeeting();
        //销毁提示框
        getDialog().destory();
        getLoadingDialog().destory();
        // Passing null to removeCallbacksAndMessages removes every pending callback and message,
        // whatever its code.
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeCallbacksAndMessages(null);

        //释放白板
        if (whiteBoardManager != null) {
            // Closes the SDK whiteboard and drops the reference, so the onPause/onResume checks
            // skip it afterwards.
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }
        if (mAudioMeetingActivity != null) {
            mAudioMeetingActivity = null;
        }
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        ImageView DeleteWhiteBoard;
        TextView pageInfo;
        TextView imageName;
    }

    public class GridViewAdapter extends BaseAdapter {
        /**
         * Tracks whether the delete buttons are shown; setDeleteViews flips between the two states
         * based on it.
         */
        private boolean isShowView = false;
        //删除白板按钮视图列表
        List<View> deleteViews = new ArrayList<>();

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return whiteBoardListBean == null ? 0 : whiteBoardListBean.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; callers read whiteBoardListBean directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row is inflated and tagged; otherwise the row's
            // cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(AudioMeetingActivity.this, R.layout.gridview_cell, null);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.funcItemImage);
                holder.DeleteWhiteBoard = convertView.findViewById(R.id.delete_whiteBoard_btn);
                holder.pageInfo = convertView.findViewById(R.id.pageInfo);
                holder.imageName = convertView.findViewById(R.id.funcItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //将视图添加到列表中
            deleteViews.add(holder.DeleteWhiteBoard);
            // wbid must be non-null before the grid draws, because equals is called on it. Only
            // the row whose id matches gets the selected background.
            if (wbid.equals(whiteBoardListBean.get(position).getWhiteBoardId())) {
                holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.whiteboard_bg_select));
            } else {
                holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.whiteboard_bg));
            }
            holder.imageName.setText(whiteBoardListBean.get(position).getWhiteBoardName());
            holder.pageInfo.setText(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage());
            //删除白板
            holder.DeleteWhiteBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always keeps at least one board: with a single entry the click does nothing.
                    // Otherwise the board is deleted through the SDK, removed from the list, the
                    // map and deleteViews, and the grid is redrawn. The position used is the one
                    // the row was bound with.
                    if (whiteBoardListBean.size() > 1) {
                        String whiteBid = whiteBoardListBean.get(position).getWhiteBoardId();
                        whiteBoardManager.deleteWhiteBoard(whiteBid);
                        deleteViews.remove(v);
                        whiteBoardListBean.remove(position);
                        whiteBoardBean.remove(whiteBid);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Called with buttons showing, it hides them; called with them hidden, it shows them.
         */
        public void setDeleteViews() {
            //遍历视图列表，执行视图可见不可见设置
            if (isShowView) {
                dismissAllDeleteView();
            } else {
                showAllDeleteView();
            }
        }

        /**
         * 显示所有删除按钮
         */
        public void showAllDeleteView() {
            // Acts only on buttons already collected by getView; the redraw afterwards repaints
            // the rows.
            for (View view : deleteViews) {
                view.setVisibility(View.VISIBLE);
            }
            isShowView = true;
            // The shared delete button's label toggles between "done" while the buttons show and
            // "delete whiteboard" while they are hidden.
            deleteWhiteBoard.setText("√ 完成");
            notifyDataSetChanged();
        }

        /**
         * 隐藏所有删除按钮
         */
        public void dismissAllDeleteView() {
            for (View view : deleteViews) {
                view.setVisibility(View.GONE);
            }
            isShowView = false;
            deleteWhiteBoard.setText("-删除白板");
            notifyDataSetChanged();
        }
    }


    /**
     * 内部类继承handler，防止内存泄露
     */
    private static class MyHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while messages are still queued.
         */
        private final WeakReference<AudioMeetingActivity> mActivity;

        MyHandler(AudioMeetingActivity activity) {
            mActivity = new WeakReference<AudioMeetingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity is collected are dropped; otherwise they go to
            // the activity's handleMessage.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }

}
