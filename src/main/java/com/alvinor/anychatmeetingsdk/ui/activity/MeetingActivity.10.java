/*
 * Runs the whiteboard side of a meeting screen. It binds a shared WhiteBoardManager to a
 * DoodleView and creates plain or document boards from a name dialog; a document board needs a
 * picked file, which is uploaded before the board is created on the UI thread. The create, switch,
 * page-switch and delete callbacks keep an insertion-ordered map of boards plus the current id and
 * page text, and getWhiteBoardBean copies that map into the list the grid adapter draws. Lifecycle
 * methods toggle history saving while a board is open, and onDestroy unregisters SDK events,
 * clears the handler and releases both managers.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.annotation.SuppressLint;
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

public class MeetingActivity extends AppCompatActivity implements View.OnClickListener,
        AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    /**
     * Static handle to the running instance; onDestroy clears it when it still points at this
     * activity, and clears it again if it is non-null.
     */
    public static MeetingActivity mMeetingActivity = null;

    // 白板
    private DoodleView doodleView;
    /**
     * Singleton fetched in initDoodleView and set to null in onDestroy after closeWhiteBoard,
     * which is why the lifecycle methods check it for null first.
     */
    private WhiteBoardManager whiteBoardManager;
    private Button createWhiteBoard, deleteWhiteBoard;
    /**
     * whiteboardId is the board last created or switched to and is reset to empty on delete; wbid
     * gets the same id but is not reset, and the adapter compares cells against it.
     */
    private String whiteboardId, wbid;
    /**
     * Board id to entry, in insertion order, so the grid lists boards in the order they were first
     * reported; putting an existing id replaces its value without moving it.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * Values of whiteBoardBean as the adapter reads them; getWhiteBoardBean rebuilds it and the
     * delete button also removes from it directly.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    private ImageView mWhiteBoardTipIv;
    private String whiteboardName;
    private GridViewAdapter adapter;
    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    /**
     * Last value passed to onBoardUpData.
     */
    private Boolean isUpData = false;
    /**
     * Line width handed to the manager in initDoodleView.
     */
    private int lineWidth = 1;
    /**
     * Name typed before picking a document; it is kept here because the picker answers later and
     * selectOk needs it again.
     */
    private String PPTWhiteBoardName="";
    /**
     * Page text in "current/total" form copied into each new entry; onWhiteBoardPageSwitch turns
     * page 3 of 10 into "3/10".
     */
    private String whiteBoardCurrentTotalPage="1/1";

    // 用户名
    private String userNickName;
    /**
     * Boxed, and unboxed in initDoodleView, so it must be set before that call.
     */
    private Boolean isCreator;


    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;

    /**
     * Holds the activity only weakly; onDestroy removes every pending message and callback.
     */
    private final Handler handler = new MyHandler(this);

    // 创建白板
    private void createWhiteBoard(){
        // 创建白板
        CustomEditTextDialog customDialog = new CustomEditTextDialog(this);
        // Both buttons read this one field, so the plain and document paths share the typed name.
        EditText editText = (EditText) customDialog.getEditText();

        customDialog.setOnBasicListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name leaves the dialog open with no message, unlike the document
                // button, which shows a toast; otherwise the board is created as type 1 with no
                // file.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    return;
                }
                // 1：普通白板
                whiteBoardManager.createWhiteBoardWithName(editText.getText().toString(), userNickName,1,null);
                customDialog.dismiss();
                // Hides the preview grid once the board is requested.
                whiteBoardPreview.setVisibility(View.GONE);
            }
        });
        customDialog.setOnPPTListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(MeetingActivity.this,"请填写白板名字",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the picker opens, because selectOk reads it after the result comes
                // back.
                PPTWhiteBoardName = editText.getText().toString();
                customDialog.dismiss();
                selectFile();
            }
        });
        customDialog.show();
    }

    // 处理本地PPt文件

    private void selectFile() {
        String[] mimeTypes =
                {"application/msword",          // .doc
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
                        "application/pdf",        //.pdf
                        "application/vnd.ms-powerpoint",     // .ppt
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // .xlsx
                };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which the
        // upload needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 请求码 1：选择文件
        startActivityForResult(intent, 1);
    }

    // 得到资源路径，并加载
    private void selectOk(String selectFilePath) {
        // A null path ends the flow quietly, before any loading dialog is shown.
        if(selectFilePath == null)return;
        // The upload is asynchronous, so the loading dialog shown next is closed by getUrl's
        // success or failure branch.
        getUrl(selectFilePath,PPTWhiteBoardName);
        getLoadingDialog().showDialog(this, "创建中..");
    }

    // 上传文件，设置白板背景
    private void getImageUrl(final String selectFilePath) {
        String uploadImageUrl = "";
        // Uses the saved service_ip as the base when it is not empty, otherwise the built-in API
        // server; the upload path is appended in both cases.
        if ("".equals(MeetingSharedPreferencesUtils.get(this, "service_ip"))) {
            uploadImageUrl = AnyChatMeetingConstant.API_SERVER + AnyChatMeetingConstant.MEETING_UPLOAD;
        } else {
            uploadImageUrl = MeetingSharedPreferencesUtils.get(this, "service_ip")  + AnyChatMeetingConstant.MEETING_UPLOAD;
        }
        Log.e("MeetingActivity", "uploadImageUrl====: " + uploadImageUrl);
        HttpUtil httpUtil = new HttpUtil();
        // Each result is posted with runOnUiThread so the manager and the toasts run on the main
        // thread.
        httpUtil.getUrl(uploadImageUrl, selectFilePath, new HttpUtil.UploadListener() {
            @Override
            public void onSuccess(FileConvert fileConvert) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null conversion result is ignored without any message.
                        if(fileConvert != null)whiteBoardManager.setWhiteBoardBgImage(fileConvert);
                    }
                });
            }
            @Override
            public void onFailure(String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeetingActivity.this,e, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // 上传文件，创建文档白板
    private void getUrl(final String selectFilePath,final String whiteBoardName) {
        String uploadImageUrl = "";
        // Same base URL choice as getImageUrl.
        if ("".equals(MeetingSharedPreferencesUtils.get(this, "service_ip"))) {
            uploadImageUrl = AnyChatMeetingConstant.API_SERVER + AnyChatMeetingConstant.MEETING_UPLOAD;
        } else {
            uploadImageUrl = MeetingSharedPreferencesUtils.get(this, "service_ip")  + AnyChatMeetingConstant.MEETING_UPLOAD;
        }
        Log.e("MeetingActivity", "uploadImageUrl====: " + uploadImageUrl);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getUrl(uploadImageUrl, selectFilePath, new HttpUtil.UploadListener() {
            @Override
            public void onSuccess(final FileConvert fileConvert) {
                Log.i("DSA","URL:"+fileConvert);
                // On success the board is created as type 2 from the converted file, then the
                // loading dialog closes and the preview is hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 2：文档白板
                        whiteBoardManager.createWhiteBoardWithName(whiteBoardName, userNickName,2,fileConvert);
                        getLoadingDialog().destory();
                        whiteBoardPreview.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void onFailure(final String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeetingActivity.this,e, Toast.LENGTH_SHORT).show();
                        // Failure shows the returned message and closes the loading dialog so the
                        // screen is not left waiting.
                        getLoadingDialog().destory();
                    }
                });
            }
        });
    }

    // 初始化白板
    private void initDoodleView(){
        // doodleView and userNickName must be set before this runs, since the board renders into
        // that view under that name.
        whiteBoardManager = WhiteBoardManager.getInstance();
        whiteBoardManager.setContext(this);
        whiteBoardManager.openWhiteBoardRenderViewOnSuperView(doodleView, userNickName);
        // Fixes the board's aspect to 16:9.
        whiteBoardManager.setWhiteBoardScale(WhiteBoardScale.SixteenToNine);
        // 创建者 0，参会者 1
        whiteBoardManager.setWhiteBoardMode(!isCreator ? 1 : 0);
        whiteBoardManager.setWhiteBoardLineWidth(lineWidth);
        whiteBoardManager.setWhiteBoardDrawMode(DrawMode.FREE);
    }

    // 刷新白板列表
    private void getWhiteBoardBean(Map<String, WhiteBoardSwitchBean> whiteBoardBean) {
        Log.e("MeetingActivity", "白板getWhiteBoardBean: " + whiteBoardBean);
        // Rebuilds the list from the map's values in map order, then tells the adapter to redraw;
        // adapter must already exist.
        whiteBoardListBean.clear();
        for (Map.Entry<String, WhiteBoardSwitchBean> entry : whiteBoardBean.entrySet()) {
            whiteBoardListBean.add(entry.getValue());
        }
        adapter.notifyDataSetChanged();
        Log.e("MeetingActivity", "白板whiteBoardListBean: " + whiteBoardListBean.size());
    }

    /**
     * Caches a cell's child views in its tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView DeleteWhiteBoard;
        TextView imageName;
        TextView pageInfo;
        ImageView imageView;
    }

    // 白板适配器
    public class GridViewAdapter extends BaseAdapter {

        /**
         * True while delete icons are shown; setDeleteViews uses it to choose between showing and
         * hiding.
         */
        private boolean isShowView = false;
        /**
         * Delete icons gathered as cells are bound, so showAllDeleteView and dismissAllDeleteView
         * can change them together.
         */
        List<View> deleteViews = new ArrayList<>();

        @Override
        public int getCount() {

            return whiteBoardListBean == null ? 0 : whiteBoardListBean.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry; callers look entries up in
            // whiteBoardListBean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(MeetingActivity.this, R.layout.gridview_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.funcItemImage);
                viewHolder.DeleteWhiteBoard = (ImageView) convertView.findViewById(R.id.delete_whiteBoard_btn);
                viewHolder.pageInfo = (TextView) convertView.findViewById(R.id.pageInfo);
                viewHolder.imageName = (TextView) convertView.findViewById(R.id.funcItemText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            deleteViews.add(viewHolder.DeleteWhiteBoard);
            // The cell whose id equals wbid gets the selected background, so wbid must already be
            // set by a create or switch callback when the grid is drawn.
            if (wbid.equals(whiteBoardListBean.get(position).getWhiteBoardId())) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.whiteboard_bg_select));
            } else {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.whiteboard_bg));
            }
            viewHolder.imageName.setText(whiteBoardListBean.get(position).getWhiteBoardName());
            viewHolder.pageInfo.setText(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage());
            viewHolder.DeleteWhiteBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs more than one board: with boards A and B, deleting B leaves
                    // A, and a later delete on A does nothing. Otherwise the board is removed from
                    // the SDK, the icon list, the list and the map before redrawing.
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
         * Flips between the two delete modes according to isShowView.
         */
        public void setDeleteViews(){
            if(isShowView){
                dismissAllDeleteView();
            }else {
                showAllDeleteView();
            }
        }

        public void showAllDeleteView(){
            for(View view:deleteViews){
                view.setVisibility(View.VISIBLE);
            }
            isShowView = true;
            // Button reads done while the delete icons are visible.
            deleteWhiteBoard.setText("√ 完成");
            notifyDataSetChanged();
        }
        public void dismissAllDeleteView(){
            for(View view:deleteViews){
                view.setVisibility(View.GONE);
            }
            isShowView = false;
            deleteWhiteBoard.setText("-删除白板");
            notifyDataSetChanged();
        }
    }

    // 展示房间人员状态
    private boolean isShowMeetingPeopleList = false;
    // 是否打开白板
    private boolean isOpenWhiteBoard = false;
    // 白板父布局
    private RelativeLayout whiteboardParentLayout;
    // 白板预览、白板占位页面
    private ViewGroup whiteBoardPreview;
    private RelativeLayout mWhiteBoardPlaceholderBg;

    // 白板菜单显示隐藏
    private void showContent() {
        // Opening or closing the menu also hides the tip image.
        mWhiteBoardTipIv.setVisibility(View.GONE);
        if (meetingMenuPopup.isShowing()) {
            meetingMenuPopup.dismiss();
        } else {
            int[] location = new int[2];
            meetingMenu.getLocationOnScreen(location);
            // The popup opens on the side with room: a button in the right half of the screen puts
            // it 240dp to the left, otherwise 55dp to the right, both 11dp below the button's top.
            if (location[0] > getResources().getDisplayMetrics().widthPixels / 2) {
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, location[0] - dpToPx(240f), location[1] + dpToPx(11f));
            } else {
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, location[0] + dpToPx(55f), location[1] + dpToPx(11.0f));
            }
            // Only the open background is set here; closing the popup does not change it in this
            // method.
            meetingMenu.setBackground(ContextCompat.getDrawable(this, R.drawable.white_board_meeting_menu_open));
            meetingMenuPopup.setTouchable(true);
        }
    }


    @Override
    public void onBoardUpData(Boolean isUpData) {
        this.isUpData = isUpData;
    }

    @Override
    public void onWhiteboardCreate(String whiteboardId, String whiteboardName, String totlaCount, String currentIndex) {
        // While no board is open locally, an empty id with that exact name shows the history tip
        // and opens the board only if the user confirms.
        if (!isOpenWhiteBoard && "".equals(whiteboardId) && "历史白板".equals(whiteboardName)) {
            getDialog().showDialog(this, "提示", getResources().getString(R.string.sdk_whiteboard_history_tip), new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    openWhiteBoard();
                }

                @Override
                public void onCancelListener() {


                }
            });
        }
        // Empty id and empty name while the board is closed: with the people list showing, a
        // broadcast with the video-meeting action is sent; otherwise the user is asked whether to
        // open the board.
        if (!isOpenWhiteBoard && "".equals(whiteboardId) && "".equals(whiteboardName)) {
            if (isShowMeetingPeopleList) {
                Intent intent = new Intent();
                intent.setAction("com.alvinor.anychatmeetingsdk.videoMeeting");
                sendBroadcast(intent);
            }else {
                String whiteBoardInfos = whiteBoardManager.fetchWhiteBoardInfo();
                // Takes the text after the "白板创建者:" label, six characters long hence +6, up to the
                // last newline; "...白板创建者:X\n" yields "X".
                String creator = whiteBoardInfos.substring(whiteBoardInfos.indexOf("白板创建者:")+6,whiteBoardInfos.lastIndexOf("\n"));
                getDialog().showDialog(this, "提示", creator + "正在共享白板，是否前往观看？", new SDK_Meeting_CommonDialog.ConfirmListener() {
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
        // Every create callback hides the preview and the placeholder, even when the id is empty.
        whiteBoardPreview.setVisibility(View.GONE);
        mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        // Only a non-empty id is recorded; it becomes current and its entry takes the last known
        // page text.
        if (!"".equals(whiteboardId)) {
            this.whiteboardId = whiteboardId;
            this.wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
            whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
            whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
            whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(whiteboardId,whiteBoardSwitchBean);
        }
    }
    @Override
    public void onWhiteboardDelete(String whiteboardId, String whiteboardName) {
        // Drops the entry and clears whiteboardId; wbid and the adapter's list are left as they
        // are.
        whiteBoardBean.remove(whiteboardId);
        this.whiteboardId = "";
    }
    @Override
    public void onWhiteBoardSwitch(String whiteboardId, String whiteboardName, String totlaCount, String currentIndex) {
        // A switch also records the board, adding it if unseen or replacing its entry with the
        // current page text.
        if (!TextUtils.isEmpty(whiteboardId)) {
            WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
            whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
            whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
            whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(whiteboardId,whiteBoardSwitchBean);
            this.whiteboardId = whiteboardId;
            this.wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        }
    }
    @Override
    public void onWhiteBoardPageSwitch(String totlaCount, String currentIndex) {
        // Stored as current/total for the next entry created or switched.
        whiteBoardCurrentTotalPage = currentIndex +"/"+totlaCount;
        whiteBoardPreview.setVisibility(View.GONE);
    }
    @Override
    public void onCloseWhiteBoard() { }

    private void saveBitmap(Bitmap bm){
        // Writes to the external storage root under a millisecond timestamp name, removing any
        // file of that name first.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/";
        String fileName = System.currentTimeMillis() +".jpg";
        File file = new File(path + fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG quality 10 of 100 keeps the file small; the success toast appears only when
                // compress returns true, and the finally block closes the stream either way.
                if (bm.compress(Bitmap.CompressFormat.JPEG, 10, out)){
                    out.flush();
                    out.close();
                    Toast.makeText(this,"保存成功:"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("MeetingActivity", "onPause: ===");
        // While a board is open, leaving the screen passes true to saveHistoryMsg; onResume passes
        // false and resumes rendering.
        if (isOpenWhiteBoard && whiteBoardManager != null) {
            whiteBoardManager.saveHistoryMsg(true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenWhiteBoard && whiteBoardManager != null) {
            whiteBoardManager.saveHistoryMsg(false);
            whiteBoardManager.onResumeWhiteBoard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if a newer instance has not replaced it.
        if (mMeetingActivity == this) {
            mMeetingActivity = null;
        }
        Log.e("MeetingActivity", "MeetingActivityOnDestroy:=== ");
        if (AnyChatSDK.getInstance() != null) {
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(this);
            AnyChatSDK.getInstance().unregisterSessionKeepEvent(this);
        }
        // Both dialogs are closed so they do not outlive the activity.
        getDialog().destory();
        getLoadingDialog().destory();
        handler.removeMessages(3);
        handler.removeMessages(4);
        // Passing null removes every message and callback, including codes 3 and 4 removed just
        // above.
        handler.removeCallbacksAndMessages(null);
        if(whiteBoardManager != null){
            // Closes the board before dropping the reference, so later lifecycle checks see null.
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager =null;
        }
        if(mMeetingActivity != null){
            mMeetingActivity = null;
        }
        if(videoAndAudioManager != null){
            // Releases the audio and video manager once, then nulls it so a second release cannot
            // happen.
            videoAndAudioManager.anyChatMeetingVideoAndAudioManagerRelease();
            videoAndAudioManager = null;
        }

    }

    /**
     * Static so it holds no hidden reference to the activity; each message is forwarded to the
     * activity's handleMessage while it still exists.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MeetingActivity> mActivity;

        MyHandler(MeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            // The activity may already be collected, in which case the message is dropped.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }

    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 11dp at density 1.5 gives 16.5 + 0.5 = 17
        // pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}
