/*
 * Runs the whiteboard side of a meeting screen. The user can create a plain board, or a board
 * built from a document that is uploaded first. Boards reported through whiteboard callbacks are
 * tracked and shown in a grid where they can be deleted. The create and switch callbacks store
 * each board under its id in an insertion-ordered map, and getWhiteBoardBean copies that map into
 * the list the grid adapter reads, while wbid marks the current board for highlighting. Lifecycle
 * methods save or resume whiteboard history while a board is open, and onDestroy releases dialogs,
 * pending handler messages, the whiteboard and the audio/video manager.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.view.CustomEditTextDialog;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.HttpUtil;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingVideoAndAudioManager;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.soltetra.anychat.whiteboard.WhiteBoardScale;
import com.soltetra.anychat.whiteboard.bean.FileConvert;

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
 * onDestroy unregisters this activity from the SDK's link-close and session-keep events.
 */
public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener,AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * Static handle to an instance of this screen; onDestroy sets it back to null.
     */
    public static LiveMeetingActivity mMeetingActivity;

    private boolean isShowMeetingPeopleList = false;// 是否显示会议人员列表
    /**
     * Unboxed in initDoodleView, so it must be set before that call: true selects write mode and
     * false selects read mode.
     */
    private Boolean isCreator ;

    private RelativeLayout whiteboardParentLayout;//白板布局
    private boolean isOpenWhiteBoard = false;//是否打开白板

    /**
     * Boards keyed by whiteboard id; LinkedHashMap keeps creation order, and putting an existing
     * id again replaces the value without moving it.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * Rows the grid adapter reads; rebuilt from whiteBoardBean by getWhiteBoardBean, and also
     * shrunk directly by the adapter's delete button.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>() ;

    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;

    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private GridViewAdapter adapter;
    private ViewGroup whiteBoardPreview;//白板列表布局
    /**
     * Id of the current board; getView compares each row's id with it to choose the highlighted
     * background.
     */
    private String wbid;

    private Boolean isUpData = false;
    private String userNickName;//白板使用中的 用户昵称
    private WhiteBoardManager whiteBoardManager;
    private DoodleView doodleView;
    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;//菜单功能
    private RelativeLayout mWhiteBoardPlaceholderBg;//白板背景布局
    private ImageView mWhiteBoardTipIv;//白板提示

    /**
     * Set by the create and switch callbacks, and cleared to "" when a board is deleted.
     */
    private String whiteboardId;
    private String whiteboardName;
    private int lineWidth = 1;
    /**
     * Name typed in the dialog before the file picker opens, kept here because the board is only
     * created after a file is chosen and uploaded.
     */
    private String PPTWhiteBoardName = "";
    /**
     * Page text in the form "current/total"; it is copied into every board entry recorded by the
     * create and switch callbacks.
     */
    private String whiteBoardCurrentTotalPage = "1/1";

    private final Handler handler = new MyHandler(this);
    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LiveMeetingActivity> mActivity;
        MyHandler(LiveMeetingActivity activity) { mActivity = new WeakReference<>(activity); }
        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the activity has been collected; otherwise hands it to the
            // activity.
            if (mActivity.get() == null) return; mActivity.get().handleMessage(msg);
        }
    }

    /**
     * Two paths from one dialog: the basic button creates an empty board (type 1) at once, and the
     * PPT button saves the name and opens the file picker.
     */
    private void createWhiteBoard() {
        CustomEditTextDialog customDialog = new CustomEditTextDialog(this);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setOnBasicListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is ignored silently here, while the PPT path shows a toast for it.
                if (TextUtils.isEmpty(editText.getText().toString())){
                    return;
                }
                // Type 1 with a null file gives a board with no document content.
                whiteBoardManager.createWhiteBoardWithName(editText.getText().toString(),userNickName,1,null);
                customDialog.dismiss();
                whiteBoardPreview.setVisibility(View.GONE);
            }
        });
        customDialog.setOnPPTListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString())){
                    Toast.makeText(LiveMeetingActivity.this,"请填写白板名字",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved before dismissing, because getUrl later reads this name once the upload
                // finishes.
                PPTWhiteBoardName = editText.getText().toString();
                customDialog.dismiss();
                selectFile();
            }
        });
        customDialog.show();

    }
    /**
     * Opens the system picker for Word, PDF, PowerPoint and xlsx files.
     */
    private void selectFile(){
        // Request code for selecting a Words, PPT and PDF, and exl
        String[] mimetypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/pdf",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        };
        // The picker result comes back tagged with this request code, 1.
        int PICK_EXCEL = 1;
        Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
        // The type must stay the wildcard; EXTRA_MIME_TYPES then narrows the choice to the listed
        // document types.
        intentFile.setType("*/*");
        intentFile.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        // Limits the picker to files that can be opened as streams.
        intentFile.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intentFile, PICK_EXCEL);
    }

    /**
     * A null path, as when no file was picked, does nothing; otherwise the upload starts and a
     * loading dialog appears.
     */
    private  void selectOk(String selectFilePath){
        if (selectFilePath == null) {
            return;
        }
        getUrl(selectFilePath,PPTWhiteBoardName);
        // Both the success and the failure callback in getUrl close this dialog.
        getLoadingDialog().showDialog(this, "创建中..");
    }

    /**
     * Uploads a file and sets the converted result as the current board's background.
     */
    private void getImageUrl(String selectFilePath){
        String apiServer = AnyChatMeetingConstant.API_SERVER;
        // Uses the stored "service_ip" unless it equals "", in which case the built-in API_SERVER
        // is used.
        if ("".equals(MeetingSharedPreferencesUtils.get(this, "service_ip"))) {
            apiServer = AnyChatMeetingConstant.API_SERVER;
        } else {
            apiServer = MeetingSharedPreferencesUtils.get(this, "service_ip");
        }
        // The upload address is the chosen server followed by the upload path constant.
        String uploadImageUrl = apiServer + AnyChatMeetingConstant.MEETING_UPLOAD;
        Log.e("LiveMeetingActivity", "uploadImageUrl====: "+uploadImageUrl);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getUrl(uploadImageUrl, selectFilePath, new HttpUtil.UploadListener() {
            @Override
            public void onSuccess(FileConvert fileConvert) {
                // Posted to the UI thread so the whiteboard is touched there, whatever thread the
                // upload reports on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fileConvert != null){
                            whiteBoardManager.setWhiteBoardBgImage(fileConvert);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    /**
     * Uploads the picked document, then creates a type 2 board from the converted file under the
     * given name.
     */
    private void getUrl(String selectFilePath,String whiteBoardName){
        String apiServer = AnyChatMeetingConstant.API_SERVER;
        if ("".equals(MeetingSharedPreferencesUtils.get(this, "service_ip"))) {
            apiServer = AnyChatMeetingConstant.API_SERVER;
        } else {
            apiServer = MeetingSharedPreferencesUtils.get(this, "service_ip");
        }
        String uploadImageUrl = apiServer + AnyChatMeetingConstant.MEETING_UPLOAD;
        Log.e("LiveMeetingActivity", "uploadImageUrl====: "+uploadImageUrl);


        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getUrl(uploadImageUrl, selectFilePath, new HttpUtil.UploadListener() {
            @Override
            public void onSuccess(FileConvert fileConvert) {
                Log.i("DSA","URL:"+ fileConvert);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 2 boards carry the converted document; the preview grid is hidden
                        // once creation starts.
                        whiteBoardManager.createWhiteBoardWithName(whiteBoardName,userNickName, 2 ,fileConvert);
                        getLoadingDialog().destory();
                        whiteBoardPreview.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(String e) {
                // On failure no board is created; the message from the upload is shown and the
                // loading dialog closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LiveMeetingActivity.this,e,Toast.LENGTH_SHORT).show();
                        getLoadingDialog().destory();
                    }
                });
            }
        });
    }

    /**
     * Context is set before the render view opens on doodleView; then 16:9 scale, mode, line width
     * and freehand drawing are applied.
     */
    private void initDoodleView() {
        whiteBoardManager= WhiteBoardManager.getInstance();
        whiteBoardManager.setContext(LiveMeetingActivity.this);
        whiteBoardManager.openWhiteBoardRenderViewOnSuperView(doodleView,userNickName);
        whiteBoardManager.setWhiteBoardScale(WhiteBoardScale.SixteenToNine);//设置比例
        whiteBoardManager.setWhiteBoardMode(isCreator?0:1);//设置模式，0写模式，1读模式
        whiteBoardManager.setWhiteBoardLineWidth(lineWidth);// 设置线的宽度
        whiteBoardManager.setWhiteBoardDrawMode(DrawMode.FREE);
    }

    /**
     * Rebuilds the grid list from the map in its insertion order, for example map {a, b} gives
     * list [a, b], then refreshes the grid.
     */
    private void getWhiteBoardBean(Map<String, WhiteBoardSwitchBean> whiteBoardBean) {
        Log.e("LiveMeetingActivity", "白板getWhiteBoardBean: "+whiteBoardBean);
        whiteBoardListBean.clear();
        for (Map.Entry<String, WhiteBoardSwitchBean> entry : whiteBoardBean.entrySet()) {
            whiteBoardListBean.add(entry.getValue());
        }
        adapter.notifyDataSetChanged();
        Log.e("LiveMeetingActivity", "白板whiteBoardListBean: "+whiteBoardListBean.size());
    }

    /**
     * Toggles the menu popup: a second call dismisses it.
     */
    private void showContent(){
        mWhiteBoardTipIv.setVisibility(View.GONE);
        if (meetingMenuPopup.isShowing()){
            meetingMenuPopup.dismiss();
        }else {
            int[] location = new int[2];
            meetingMenu.getLocationOnScreen(location);
            // If the menu sits in the right half of the screen, the popup opens to its left. For
            // example, with a 1080px width and density 3, a menu at x=800 puts the popup at
            // 800-720=80. A menu at x=100 puts it at 100+165=265, and both positions are 33px
            // lower.
            if (location[0] > getResources().getDisplayMetrics().widthPixels/2){
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY,location[0]-dpToPx(240),location[1]+dpToPx(11));
            }else {
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY,location[0] + dpToPx(55),location[1]+dpToPx(11));
            }
            meetingMenu.setBackground(ContextCompat.getDrawable(this,R.drawable.white_board_meeting_menu_open));
            meetingMenuPopup.setTouchable(true);
        }
    }

    @Override
    public void onBoardUpData(Boolean isUpData) {
        this.isUpData = isUpData;
    }

    /**
     * Besides recording boards, handles two notices that arrive with an empty id while no board is
     * open locally.
     */
    @Override
    public void onWhiteboardCreate(String whiteboardId, String whiteboardName, String totlaCount, String currentIndex) {
        // A history-board notice asks for confirmation before opening the whiteboard.
        if (!isOpenWhiteBoard && "".equals(whiteboardId) && "历史白板".equals(whiteboardName)){
            getDialog().showDialog(LiveMeetingActivity.this, "提示", getResources().getString(R.string.sdk_whiteboard_history_tip), new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    openWhiteBoard();
                }

                @Override
                public void onCancelListener() {

                }
            });
        }
        // An empty id and empty name mean another user is sharing a board.
        if (!isOpenWhiteBoard && "".equals(whiteboardId) && "".equals(whiteboardName)){
            // While the people list is shown, the notice is passed on as a broadcast instead of a
            // dialog.
            if (isShowMeetingPeopleList){
                Intent intent = new Intent();
                intent.setAction("com.alvinor.anychatmeetingsdk.videoMeeting");
                sendBroadcast(intent);
            }else {
                String whiteBoardInfo = whiteBoardManager.fetchWhiteBoardInfo();
                // Takes the creator's name between the marker, which is 6 characters long and so
                // skipped by +6, and the last newline. For example, "…白板创建者:Amy\n" gives "Amy".
                String userName = whiteBoardInfo.substring(whiteBoardInfo.indexOf("白板创建者:")+6,whiteBoardInfo.lastIndexOf("\n"));
                getDialog().showDialog(LiveMeetingActivity.this, "提示", userName+"正在共享白板，是否前往观看？", new SDK_Meeting_CommonDialog.ConfirmListener() {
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
        // Runs for every call, including the notice cases above.
        whiteBoardPreview.setVisibility(View.GONE);
        mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        // Only real boards, which have a non-empty id, are stored and become current.
        if (!"".equals(whiteboardId)){
            this.whiteboardId = whiteboardId;
            wbid = this.whiteboardId;
            this.whiteboardName = whiteboardName;
            WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
            whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
            whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
            // Stores the last page text from onWhiteBoardPageSwitch, not the totlaCount and
            // currentIndex passed to this call.
            whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(this.whiteboardId,whiteBoardSwitchBean);
        }
    }

    @Override
    public void onWhiteboardDelete(String whiteboardId, String whiteboardName) {
        // Only the map changes here; the grid list follows at the next getWhiteBoardBean.
        whiteBoardBean.remove(whiteboardId);
        this.whiteboardId = "";
    }

    /**
     * A switch records the board in the map, or refreshes its entry, and makes it the current
     * board for highlighting.
     */
    @Override
    public void onWhiteBoardSwitch(String whiteboardId, String whiteboardName, String totlaCount, String currentIndex) {
        // 切换白板，保存信息
        if (!TextUtils.isEmpty(whiteboardId)){
            //将当前的白板信息保存到map中
            WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
            whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
            whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
            whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(whiteboardId,whiteBoardSwitchBean);

            this.whiteboardId = whiteboardId;
            wbid = this.whiteboardId;
            this.whiteboardName = whiteboardName;
            mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWhiteBoardPageSwitch(String totlaCount, String currentIndex) {
        // For example, totlaCount "5" and currentIndex "2" give "2/5".
        whiteBoardCurrentTotalPage = currentIndex+"/"+totlaCount;
        whiteBoardPreview.setVisibility(View.GONE);
    }

    @Override
    public void onCloseWhiteBoard() {

    }

    // adapter
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Delete buttons collected from every getView call, so delete mode can show or hide them
         * all at once.
         */
        List<View> deleteViews = new ArrayList<>();
        /**
         * True while delete mode is on; setDeleteViews flips it.
         */
        private boolean isShowView = false;
        @Override
        public int getCount() {
            return whiteBoardListBean == null ? 0 : whiteBoardListBean.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its views cached in a ViewHolder tag; a recycled cell
            // reuses that holder.
            if (convertView == null) {
                convertView = View.inflate(LiveMeetingActivity.this, R.layout.gridview_cell, null);
                holder = new ViewHolder();
                holder.imageView = convertView
                        .findViewById(R.id.funcItemImage);
                holder.DeleteWhiteBoard = convertView
                        .findViewById(R.id.delete_whiteBoard_btn);
                holder.pageInfo = convertView
                        .findViewById(R.id.pageInfo);
                holder.imageName = convertView
                        .findViewById(R.id.funcItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            deleteViews.add(holder.DeleteWhiteBoard);
            // The row whose id equals wbid gets the selected background and every other row gets
            // the plain one.
            if (wbid.equals(whiteBoardListBean.get(position).getWhiteBoardId())){
                holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.whiteboard_bg_select));
            }else {
                holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.whiteboard_bg));
            }
            holder.imageName.setText(whiteBoardListBean.get(position).getWhiteBoardName());
            holder.pageInfo.setText(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage());
            holder.DeleteWhiteBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last remaining board cannot be deleted, because deletion needs more than
                    // one row.
                    if(whiteBoardListBean.size() > 1) {
                        // The id is read before the row is removed, then the board is deleted in
                        // the manager, the list and the map.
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
         * Switches delete mode between showing and hiding every collected delete button.
         */
        public void setDeleteViews() {
            if(isShowView) {
                dismissAllDeleteView();
            }else {
                showAllDeleteView();
            }
        }

        //展示所有删除按钮
        public void showAllDeleteView() {
            for(View view : deleteViews) {
                view.setVisibility(View.VISIBLE);
            }
            isShowView = true;
            // The toolbar button label shows how to leave delete mode.
            deleteWhiteBoard.setText("√ 完成");
            notifyDataSetChanged();
        }

        //不展示所有删除
        public void dismissAllDeleteView() {
            for(View view : deleteViews) {
                view.setVisibility(View.GONE);
            }
            isShowView = false;
            // Restores the label that offers delete mode again.
            deleteWhiteBoard.setText("-删除白板");
            notifyDataSetChanged();
        }

    }
    // 白板属性
    class ViewHolder {
        ImageView imageView;
        TextView imageName;
        ImageView DeleteWhiteBoard;
        TextView pageInfo;
    }

    /**
     * 保存图片
     * @param bm
     */
    private void saveBitmap(Bitmap bm) {
        // Writes the bitmap as a JPEG named after the current time in milliseconds, at the root of
        // external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String bitName = System.currentTimeMillis() + ".jpg";


        // 拼接图片地址
        File f = new File(path+bitName);

        // Any file already at that path is removed first.
        if (f.exists()) {
            // 如果图片已存在，则删除后重新创建图片
            f.delete();
        }
        FileOutputStream out;
        try {
            // 创建文件输出流
            out = new FileOutputStream(f);
            // 将bitmap图片输出到目标目录文件
            if (bm.compress(Bitmap.CompressFormat.JPEG, 10, out)) {
                out.flush();
                out.close();
            }
            // Shown whenever no exception was thrown, even if compress returned false.
            Toast.makeText(LiveMeetingActivity.this, "保存成功:" + f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("LiveMeetingActivity", "onPause: ===");
        // 调用此方法前需要完成白板初始化
        if (isOpenWhiteBoard) {
            if (whiteBoardManager != null){
                whiteBoardManager.saveHistoryMsg(true);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenWhiteBoard) {
            if (whiteBoardManager != null){
                // The history-save flag is turned off before the whiteboard resumes, undoing what
                // onPause set.
                whiteBoardManager.saveHistoryMsg(false);
                whiteBoardManager.onResumeWhiteBoard();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here only when the static handle points at this instance.
        if (mMeetingActivity == this) {
            mMeetingActivity = null;
        }
        Log.e("LiveMeetingActivity", "MeetingActivityOnDestroy:=== ");
        //销毁链接关闭事件
        if (AnyChatSDK.getInstance() != null){
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(LiveMeetingActivity.this);
            AnyChatSDK.getInstance().unregisterSessionKeepEvent(LiveMeetingActivity.this);
        }

        // 销毁所有的dialog
        getDialog().destory();

        getLoadingDialog().destory();

        // 移除待处理消息和回调
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeCallbacksAndMessages(null);

        // 关闭白板
        if (whiteBoardManager != null) {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }
        if (mMeetingActivity != null){
            mMeetingActivity = null;
        }
        // Ends the audio/video link and drops the reference so it is not released twice.
        if (videoAndAudioManager != null) {
            // 结束音视频链路
            videoAndAudioManager.anyChatMeetingVideoAndAudioManagerRelease();
            videoAndAudioManager = null;
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: 240dp at density 2.75 gives 660, and 11dp gives
     * 30.
     */
    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
