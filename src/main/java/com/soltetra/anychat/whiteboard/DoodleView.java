/*
 * Implements a shared whiteboard drawing surface on a SurfaceView. Local touches become shape
 * actions that are drawn at once and sent through TransactionDataManager as coordinates scaled to
 * fractions of the board. Incoming transactions are replayed into a playback channel, either live
 * in onTransaction or from the history queue in drawHostoryTransaction. Board and page state sits
 * in maps keyed by whiteboard id and page index, and every repaint goes through
 * drawHistoryActions. openWhiteBoardRenderViewOnSuperView must run first: it wires the listeners,
 * creates the manager and channels, hooks core events and starts the service registration that
 * upload and image download depend on.
 */
package com.soltetra.anychat.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.AnyChatDetachableService;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatDetachableServiceData;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.action.Action;
import com.soltetra.anychat.whiteboard.action.MyArrow;
import com.soltetra.anychat.whiteboard.action.MyCircle;
import com.soltetra.anychat.whiteboard.action.MyLine;
import com.soltetra.anychat.whiteboard.action.MyPath;
import com.soltetra.anychat.whiteboard.action.MyRect;
import com.soltetra.anychat.whiteboard.bean.AnyChatWhiteBoardConfig;
import com.soltetra.anychat.whiteboard.bean.DrawData;
import com.soltetra.anychat.whiteboard.bean.SendData;
import com.soltetra.anychat.whiteboard.bean.UpLoadCompletionData;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardHistoryDataBean;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInfo;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInitDataBean;
import com.soltetra.anychat.whiteboard.bean.WhiteDataBean;
import com.soltetra.anychat.whiteboard.notch.INotchScreen;
import com.soltetra.anychat.whiteboard.notch.NotchScreenManager;
import com.soltetra.anychat.whiteboard.utils.DownloadUtil;
import com.soltetra.anychat.whiteboard.utils.MD5Utils;
import com.soltetra.anychat.whiteboard.utils.ThreadTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

// 白板涂鸦画布View
public class DoodleView extends SurfaceView implements SurfaceHolder.Callback, TransactionDataObserver {
    private final String TAG = "DoodleView";
    /**
     * Receives every board, page and content-change callback. openWhiteBoardRenderViewOnSuperView
     * sets it by casting the container context, and closeWhiteBoard nulls it again.
     */
    private FlipListener flipListener;
    /**
     * Told the result of service registration. A failure of either service reports its error code
     * and a prefixed message. Success, with error code 0 and an empty message, is reported only
     * once the document service connects.
     */
    private InitListener initListener;
    /**
     * Upload callbacks for the current upload request: progress from the HTTP transfer, then
     * completion from either a transfer failure or the filehandlecmd reply.
     */
    private UploadListener uploadListener;
    private Context mContext;
    // SDK对象
    private AnyChatSDK mAnyChatSDK;
    private AnyChatCoreSDK mAnyChatCoreSDK;
    /**
     * Sends every outgoing board, page and stroke message, and has this view registered as its
     * transaction observer. A new one is made on each open and released on close.
     */
    private TransactionDataManager transactionDataManager;
    private AnyChatWhiteBoardConfig whiteBoardConfig;
    private AnyChatDetachableService mAnyChatDetachableService;
    /**
     * Registration data for the interactive board service. Its receive callback handles history
     * sync replies.
     */
    private AnyChatDetachableServiceData anyChatDetachableServiceData;
    /**
     * Registration data for the document service. It carries upload token replies and converted
     * file lists, and stays null until the board service has connected once.
     */
    private AnyChatDetachableServiceData anyChatFileDetachableServiceData;
    // 常量定义
    public enum Mode {
        /**
         * Only Mode.BOTH is referenced here, in the constant comparisons made while opening.
         */
        PAINT, PLAYBACK, BOTH
    }
    // 画笔通道
    private DoodleChannel paintChannel;
    // 回看通道
    private Map<String, DoodleChannel> playbackChannelMap = new HashMap<String, DoodleChannel>();
    // 画布
    private SurfaceHolder surfaceHolder;
    // 画布背景颜色
    private int bgColor = Color.WHITE;
    // 默认画笔颜色
    private int paintColor = Color.BLACK;
    // 默认画笔大小
    private int paintSize;
    // 画笔类型
    private int paintType;
    // 插拔式服务ID
    private String GUID;
    /**
     * Id that the document service was last registered with. Every token and file-list request
     * passes it, so replies come back on that registration.
     */
    private String FileGUID;
    // 用户昵称
    private String userNickName;
    // 缩放比例
    private float xZoom = 1f;
    /**
     * xZoom and yZoom hold the board's pixel width and height, set in surfaceChanged. Outgoing
     * points are divided by them and incoming points multiplied, so messages carry fractions of
     * the board. Example: a 1080 short side at 16:9 gives xZoom 1920, so a touch at x 960 is sent
     * as 0.5.
     */
    private float yZoom = 1f;
    // 偏移量
    private float paintOffsetY = 0;
    /**
     * Written only by setPaintOffset as the centring margin plus the caller's offset.
     */
    private float paintOffsetX = 0;
    /**
     * 刘海屏画布实际偏移量
     */
    private float notchScreenPaintOffsetX = 0;
    // 上一次触屏点坐标
    private float lastX = 0;
    /**
     * lastX and lastY hold the last accepted touch point. isNewPoint compares against them and
     * onActionStart resets them.
     */
    private float lastY = 0;
    // 控制是否接受触屏
    private boolean enableView = true;
    /**
     * 白板信息存放器
     */
    private Map<String, List<WhiteDataBean.DataBean.WhiteboardPageBean>> whiteBoardPageInfo = new LinkedHashMap<>();
    /**
     * Page lists per board, as created or received. CreateWhiteBoardPage, onTransaction and both
     * history paths put the same list object here and in whiteBoardPageInfo, so a page edit made
     * through either map shows in both.
     */
    private Map<String, List<WhiteDataBean.DataBean.WhiteboardPageBean>> whiteBoardReceiveInfo = new LinkedHashMap<>();
    /**
     * 白板列表
     */
    private List<String> whiteBoardInfo = new LinkedList<>();
    /**
     * 白板名列表
     */
    private Map<String, WhiteDataBean.DataBean> whiteBoardInfos = new LinkedHashMap<String, WhiteDataBean.DataBean>();
    /**
     * 画笔ID集合
     */
    private List<String> actionIdList = new ArrayList<>();
    /**
     * 历史白板对象
     */
    private WhiteBoardHistoryDataBean whiteBoardHistoryDataBean = new WhiteBoardHistoryDataBean();
    /**
     * Pen colour as the caller's hex string. It is sent as lineColor in stroke messages, while the
     * paint channel holds the parsed ARGB int.
     */
    private String paintColors = "#000000";
    /**
     * Shape for the next local stroke, also sent as lineStyle. onActionStart falls back to a free
     * path for any value it does not list.
     */
    private int drawMode = DrawMode.FREE;
    /**
     * 触屏事件：开始位置
     */
    private final int startPoint = 1;
    /**
     * 触屏事件：移动位置
     */
    private final int movePoint = 2;
    /**
     * 触屏事件：结束位置
     */
    private final int endPoint = 3;
    /**
     * 画笔信息对象
     */
    private DrawData drawData;
    /**
     * 画笔参数对象
     */
    private DrawData.DrawDataBean drawDataBean;
    /**
     * 线对象
     */
    private DrawData.DrawDataBean.LineDataBean lineDataBean;
    /**
     * 路径点对象集合
     */
    private List<DrawData.DrawDataBean.LineDataBean.MovePointBean> movePointBeanList;
    /**
     * 当前白板ID
     */
    private String whiteboardId = "";
    /**
     * 当前页码
     */
    private int pageIndex = 0;
    /**
     * 创建者标签
     */
    private boolean isCreator = false;

    /**
     * 此标签判断切换是否是创建者
     */
    private boolean isSwitchCreator = false;
    /**
     * 白板页集合
     */
    private List<WhiteDataBean.DataBean.WhiteboardPageBean> pageBean;
    /**
     * 文档上传token
     */
    private String upLoadToken;
    /**
     * appId and roomId are copied from the config into the transaction manager. appId also goes
     * into upload requests and image download URLs and signatures.
     */
    private String appId;
    private String roomId;

    /**
     * 增加手动比例填充   WhiteBoardScale 1:1  2：4:3   3:16:9
     */
    private int WhiteBoardScale = 3;
    /**
     * Short screen side recorded by the last setCreator call. The value 0 marks the first call.
     */
    private int mScreenHeight = 0;
    /**
     * Ratio of the current short side to the previously recorded one. drawHistoryActions scales
     * the canvas by it, and points are divided by it before drawing, so the two cancel for
     * positions. It starts at 0, so setCreator must run before anything is drawn.
     */
    private float mScale;

    /**
     * 上传文件路径
     */
    private String upLoadFilePath;
    /**
     * bitmapWidth and bitmapHeight hold the current page's background image size, or 0 with no
     * image. setWhiteBoardShowSize and surfaceChanged read them to size the board.
     */
    private float bitmapWidth;
    private float bitmapHeight;
    private int bitmapLeft;
    private int bitmapTop;
    private int bitmapRight;
    private int bitmapBottom;
    int tempBitmapTop;
    private float mBitmapTransX = 0;
    private float mBitmapTransY = 0;
    /**
     * Lets the no-argument setWhiteBoardSize run only once per view.
     */
    private boolean isFirstCreat = true;

    /**
     * Receives a freshly rendered snapshot of the board after content changes, when isHandle is
     * true.
     */
    private Handle handle;
    /**
     * Set by setHandle. Every change site checks it before calling getWhiteBoardBitmap, which
     * renders the whole board into a new bitmap.
     */
    private boolean isHandle = false;
    /**
     * While true, which is the default, drawHistoryActions paints the page number label in the
     * bottom-right corner.
     */
    private boolean isHidden = true;

    /**
     * 图片
     */
    private Bitmap bitmap;

    /**
     * 缩放后的背景图片
     */
    private Bitmap dstbmp;
    private float mHistoryScale;
    /**
     * 是否保存历史消息
     */
    private boolean isSaveHistory = true;

    /**
     * 历史消息保存集合
     */
    private List<String> historyList = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Raw JSON batches from core event 32, held for openHistoryWhiteBoardRenderViewOnSuperView.
     * Once it is non-empty, later batches queue too, so replay keeps arrival order.
     */
    private ConcurrentLinkedQueue<String> queueHistoryList = new ConcurrentLinkedQueue<String>();

    /**
     * 文档注册状态
     */
    private boolean isRegisterFileDetachableService = false;
    /**
     * Marks that an upload is waiting for a token, so the tokencmd reply goes on to call
     * upLoadFiles.
     */
    private boolean isUploadRun = false;
    private boolean isRegisterDetachableService = false;

    /**
     * Each constructor only runs init. Config, listeners, channels and the transaction manager
     * arrive later from openWhiteBoardRenderViewOnSuperView.
     */
    public DoodleView(Context context) {
        super(context);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Handle getHandle() {
        return handle;
    }

    /**
     * Setting a handle turns snapshots on immediately.
     */
    public void setHandle(Handle handle) {
        this.handle = handle;
        isHandle = true;
    }

    public boolean isHandle() {
        return isHandle;
    }

    /**
     * Passing false keeps the stored handle but stops snapshot rendering.
     */
    public void setIsHandle(boolean handle) {
        isHandle = handle;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * 设置创建者状态
     */
    public void setCreator(boolean creator) {
        // A change of role in either direction sets isSwitchCreator. Keeping the same role leaves
        // the flag as it was, and nothing here clears it.
        if (isCreator == false && creator == true) {
            isSwitchCreator = true;
        } else if (isCreator == true && creator == false) {
            isSwitchCreator = true;
        }
        this.isCreator = creator;
        // The first call fixes mScale at 1 and records the short side. Later calls set mScale to
        // new side divided by old side and record the new one. Example: 1080 recorded, then 720,
        // gives 0.667, so strokes shrink to fit. Both branches compute the same ratio.
        if (mScreenHeight == 0) {
            mScale = 1.0f;
            mScreenHeight = getScreenHeight();
        } else {
            if (getScreenHeight() > mScreenHeight) {
                mScale = (float) getScreenHeight() / mScreenHeight;
            } else {
                mScale = (float) getScreenHeight() / mScreenHeight;
            }
            mScreenHeight = getScreenHeight();
        }
        Log.e(TAG, "setCreator==mScale===: " + mScale);
    }

    /**
     * 初始化画笔
     */
    private void init() {
        // Registering the callback is what makes surfaceCreated and surfaceChanged run on this
        // view.
        surfaceHolder = getHolder();// 获得Surfaceholder对象
        surfaceHolder.addCallback(this);// 为surfaceView添加状态监听
        setFocusable(true);// 获得焦点
    }

    /**
     * 设置 是否保存历史消息, 此函数决定了历史消息回看时机。
     */
    public void saveHistoryMsg(boolean isSaveHistory) {
        // While true, every core event 32 batch is queued instead of applied. After it is set
        // false, batches are applied at once only when the queue is already empty.
        this.isSaveHistory = isSaveHistory;
    }

    /**
     * 创建新一页白板，并自适应分辨率
     */
    public void CreateWhiteBoard(String name, int type, UpLoadCompletionData fileConvert) {
        // Gets the shared playback channel, creating it on first use, so that its per-board map
        // can be added below.
        DoodleChannel playbackChannel = initPlaybackChannel(null);
        // The string from SDK option 29 becomes the board id. The same call supplies page ids,
        // service ids and stroke action ids elsewhere.
        whiteboardId = AnyChatCoreSDK.GetSDKOptionString(29);
        pageIndex = 0;
        bgColor = Color.WHITE;
        String whiteBoardCreator = whiteBoardConfig.getUserName();
        String whiteBoardName = name;
        // Creation time as 17 digits running from the year down to milliseconds.
        String whiteBoardCreateTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // whiteBoardInfo keeps insertion order. Deletions fall back to its first entry as the
        // current board.
        whiteBoardInfo.add(whiteboardId);
        WhiteDataBean.DataBean whiteDataBean = new WhiteDataBean.DataBean();
        whiteDataBean.setWhiteboardCreator(whiteBoardCreator);
        whiteDataBean.setWhiteboardName(whiteBoardName);
        whiteDataBean.setWhiteboardId(whiteboardId);
        whiteDataBean.setWhiteboardCreateTime(whiteBoardCreateTime);
        // 创建白板集合
        whiteBoardInfos.put(whiteboardId, whiteDataBean);
        // 发送创建消息
        transactionDataManager.createWhiteBoardTransaction(ActionType.CreateWhiteBoard, whiteboardId, whiteBoardCreator, whiteBoardName, whiteBoardCreateTime, 0);
        // Both channels need an empty per-board map before CreateWhiteBoardPage runs, because it
        // calls actionAll.get(whiteboardId).put without a null check.
        Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardAction = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
        paintChannel.actionAll.put(whiteboardId, whiteBoardAction);
        Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardActions = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
        playbackChannel.actionAll.put(whiteboardId, whiteBoardActions);
        flipListener.onAnyChatWhiteBoardCreate(whiteboardId, whiteBoardName);
        CreateWhiteBoardPage(type, fileConvert);
    }

    /**
     * 创建白板页
     */
    public void CreateWhiteBoardPage(int type, UpLoadCompletionData fileConvert) {
        // Type 1 builds one blank white page. Type 2 builds one page per converted file, carrying
        // its file id and image size. exchangeWhiteBoard at the end reads page 0, so callers pass
        // type 1, or type 2 with at least one file.
        DoodleChannel playbackChannel = initPlaybackChannel(null);
        // 初始化白板页集合对象
        pageBean = new ArrayList<>();
        if (type == 1) {
            for (int i = 0; i < 1; i++) {
                WhiteDataBean.DataBean.WhiteboardPageBean bean = new WhiteDataBean.DataBean.WhiteboardPageBean();
                bean.setPageBgImage("");
                bean.setPageBgColor("#ffffff");
                bean.setPageIndex(i);
                bean.setPageId(AnyChatCoreSDK.GetSDKOptionString(29));
                bean.setPageDrawData(new WhiteDataBean.DataBean.WhiteboardPageBean.PageDrawData());
                pageBean.add(bean);
            }
        } else if (type == 2) {
            // Type 2 requires a non-null fileConvert with a file list.
            for (int i = 0; i < fileConvert.getFiles().size(); i++) {
                WhiteDataBean.DataBean.WhiteboardPageBean bean = new WhiteDataBean.DataBean.WhiteboardPageBean();
                bean.setPageBgImage(fileConvert.getFiles().get(i).getFileId());
                bean.setPageBgColor("#ffffff");
                bean.setPageIndex(i);
                bean.setPageId(AnyChatCoreSDK.GetSDKOptionString(29));
                bean.setPageBgImageW(fileConvert.getFiles().get(i).getWidth());
                bean.setPageBgImageH(fileConvert.getFiles().get(i).getHeight());
                bean.setPageDrawData(new WhiteDataBean.DataBean.WhiteboardPageBean.PageDrawData());
                pageBean.add(bean);
            }
            // Prefetches the images of pages 1 onward in the background. Page 0's image is fetched
            // through exchangeWhiteBoard below.
            downloadAllPic(fileConvert);
        }
        // Drops the previous page's image so this repaint shows only colour and strokes.
        bitmap = null;
        Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (canvas != null) {
            drawHistoryActions(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
        }
        // The same pageBean list is stored here, in the board's DataBean and in
        // whiteBoardReceiveInfo below.
        whiteBoardPageInfo.put(whiteboardId, pageBean);
        whiteBoardInfos.get(whiteboardId).setWhiteboardPage(pageBean);
        // 创建白板页消息
        transactionDataManager.createWhiteBoardPageTransaction(ActionType.CreateWhiteBoardPage, whiteboardId, pageBean);

        // 画笔通道OnPage页集合
        for (int i = 0; i < pageBean.size(); i++) {
            CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<Action>();
            paintChannel.actionAll.get(whiteboardId).put(pageBean.get(i).getPageIndex(), actions);
        }
        // 回看通道OnPage页集合
        for (int i = 0; i < pageBean.size(); i++) {
            CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<Action>();
            playbackChannel.actionAll.get(whiteboardId).put(pageBean.get(i).getPageIndex(), actions);
        }

        whiteBoardReceiveInfo.put(whiteboardId, pageBean);
        // 切换白板页回调
        exchangeWhiteBoard();
    }

    /**
     * 切换当前白板
     */
    public void exchangeWhiteBoard() {
        // Shows page 0 of the current board and announces it as page 1 of n. pageIndex itself is
        // not reset here; CreateWhiteBoard sets it to 0 before reaching this.
        flipListener.onBoardUpData(true);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
        flipListener.onAnyChatWhiteBoardPageSwitch("" + pageBean.size(), "" + 1);
        // 发送切换白板页消息
        transactionDataManager.exchangeWhiteBoardTransaction(ActionType.ExchangeWhiteBoard, whiteboardId, 0, whiteBoardPageInfo.get(whiteboardId).get(0).getPageId());
        // The image size is read before setWhiteBoardShowSize, so the view is sized for this
        // page's background before the image arrives.
        bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(0).getPageBgImageW();
        bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(0).getPageBgImageH();
        setWhiteBoardShowSize();
        downloadPic(whiteBoardPageInfo.get(whiteboardId).get(0).getPageBgImage());
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so page
        // colours must be formats like "#ffffff".
        bgColor = Color.parseColor(whiteBoardPageInfo.get(whiteboardId).get(0).getPageBgColor());
    }

    /**
     * The width is the short screen side times the chosen ratio. The height is the short side, or
     * the image height scaled to that width when that is taller. Example: side 1080 at 16:9 gives
     * width 1920, and a 1600x1200 image scales to 1440, so the view becomes 1920x1440. A ratio
     * outside 1 to 3 changes nothing.
     */
    private void setWhiteBoardShowSize() {
        if (bitmapWidth > 0) {
            if (WhiteBoardScale == 1) {
                setWhiteBoardSize(getScreenHeight(), (int) (getScreenHeight() / bitmapWidth * bitmapHeight) > getScreenHeight() ? (int) (getScreenHeight() / bitmapWidth * bitmapHeight) : getScreenHeight());
            } else if (WhiteBoardScale == 2) {
                setWhiteBoardSize(getScreenHeight() * 4 / 3, (int) (getScreenHeight() * 4 / 3 / bitmapWidth * bitmapHeight) > getScreenHeight() ? (int) (getScreenHeight() * 4 / 3 / bitmapWidth * bitmapHeight) : getScreenHeight());
            } else if (WhiteBoardScale == 3) {
                setWhiteBoardSize(getScreenHeight() * 16 / 9, (int) (getScreenHeight() * 16 / 9 / bitmapWidth * bitmapHeight) > getScreenHeight() ? (int) (getScreenHeight() * 16 / 9 / bitmapWidth * bitmapHeight) : getScreenHeight());
            }
        } else {
            if (WhiteBoardScale == 1) {
                setWhiteBoardSize(getScreenHeight(), getScreenHeight());
            } else if (WhiteBoardScale == 2) {
                setWhiteBoardSize(getScreenHeight() * 4 / 3, getScreenHeight());
            } else if (WhiteBoardScale == 3) {
                setWhiteBoardSize(getScreenHeight() * 16 / 9, getScreenHeight());
            }
        }
    }

    /**
     * Returns the shorter display side whatever the orientation; both branches are identical.
     * Board sizes are built from it, so rotation does not change the board.
     */
    private int getScreenHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (isCreator) {
            return dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;
        } else {
            return dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;
        }
    }

    /**
     * Returns the longer display side. setPaintOffset uses it for horizontal centring.
     */
    private int getScreenWidth() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
    }

    /**
     * 设置白板比例 1：1:1  2：4:3  3：16:9
     */
    public void setWhiteBoardScale(int scale) {
        // Takes effect at the next size computation. openWhiteBoardRenderViewOnSuperView
        // overwrites it from the config.
        WhiteBoardScale = scale;
    }

    /**
     * 重新设置DoodleView的宽高
     */
    private void setWhiteBoardSize() {
        // Runs once per view. It zeroes the margins and sets the width from the current height and
        // ratio, editing the LinearLayout params in place without requestLayout. A parent that is
        // not a LinearLayout makes the cast throw.
        if (isFirstCreat) {
            Log.e(TAG, "setWhiteBoardSize: =====*******************");
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            lp.leftMargin = 0;
            lp.topMargin = 0;
            if (WhiteBoardScale == 1) {
                lp.width = getHeight();
            } else if (WhiteBoardScale == 2) {
                lp.width = getHeight() * 4 / 3;
            } else if (WhiteBoardScale == 3) {
                lp.width = getHeight() * 16 / 9;
            }else {
                lp.width = getWidth();
            }
            lp.height = getHeight();
            Log.e(TAG, "lp.height: ====="+lp.height );
            Log.e(TAG, "lp.width: ====="+lp.width );
            isFirstCreat = false;
        }
    }

    /**
     * 重新设置DoodleView的宽高
     */
    private void setWhiteBoardSize(int width, int heigh) {
        // Edits the existing layout params and requests a layout pass. getLayoutParams is null
        // until the view is attached, so this needs an attached view.
        Log.e(TAG, "setWhiteBoardSize:=====设置宽高");
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = heigh;
        requestLayout();
    }

    /**
     * 获取当前白板信息
     *
     * @param whiteboardId 白板Id
     */
    public WhiteBoardInfo GetWhiteBoardInfo(String whiteboardId) {
        // For an unknown id only the id is filled in. The page index reported is the view's
        // current page, not the requested board's saved index.
        WhiteBoardInfo whiteBoardInfo = new WhiteBoardInfo();
        whiteBoardInfo.setWhiteBoardId(whiteboardId);
        if (whiteBoardInfos.get(whiteboardId) != null) {
            whiteBoardInfo.setWhiteBoardName(whiteBoardInfos.get(whiteboardId).getWhiteboardName());
            whiteBoardInfo.setWhiteBoardCreator(whiteBoardInfos.get(whiteboardId).getWhiteboardCreator());
            whiteBoardInfo.setWhiteBoardCreatTime(whiteBoardInfos.get(whiteboardId).getWhiteboardCreateTime());
            if (whiteBoardPageInfo.get(whiteboardId) != null) {
                whiteBoardInfo.setWhiteBoardPageCount(whiteBoardPageInfo.get(whiteboardId).size());
            }
            whiteBoardInfo.setWhiteBoardPageIndex(pageIndex);
        }
        return whiteBoardInfo;
    }

    /**
     * 删除指定白板
     *
     * @param wbid 白板Id
     */
    public void deleteWhiteBoard(String wbid) {
        // Removes the board from the name map and the ordered list, then makes the first remaining
        // board current, or an empty string if none remain. Its page lists and channel actions
        // stay in their maps. The listener receives an empty name.
        whiteboardId = wbid;
        transactionDataManager.deleteWhiteBoardTransaction(ActionType.DeleteWhiteBoard, whiteboardId);
        flipListener.onAnyChatWhiteBoardDelete(whiteboardId, "");
        whiteBoardInfos.remove(whiteboardId);
        whiteBoardInfo.remove(whiteboardId);
        whiteboardId = whiteBoardInfo.size() > 0 ? whiteBoardInfo.get(0) : "";
    }

    /**
     * 切换到指定白板
     *
     * @param wbid 白板Id
     */
    public void switchWhiteBoard(String wbid) {
        // Restores the page index saved for that board by the page-turn and history methods, so
        // each board reopens on its last page.
        if (whiteBoardInfos.get(wbid) == null) {
            return;
        }
        Log.e(TAG, "switchWhiteBoard:WhiteboardPageIndex=== " + whiteBoardInfos.get(wbid).getWhiteboardPageIndex());
        pageIndex = whiteBoardInfos.get(wbid).getWhiteboardPageIndex();
        whiteboardId = wbid;
        flipListener.onBoardUpData(true);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
        // 切换白板
        if (whiteBoardPageInfo.get(whiteboardId) == null) {
            return;
        }
        int pageSize = whiteBoardPageInfo.get(whiteboardId).size();
        flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
        flipListener.onAnyChatWhiteBoardSwitch(whiteboardId, whiteBoardInfos.get(whiteboardId).getWhiteboardName());
        if (whiteBoardPageInfo.get(whiteboardId) != null && whiteBoardPageInfo.get(whiteboardId).size() > 0) {
            bgColor = Color.parseColor(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgColor());
            bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
            bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
            setWhiteBoardShowSize();
            Log.e(TAG, "switchWhiteBoard: 下载PPT图片==");
            downloadPic(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImage());
            // Only a creator sends the switch message. For other roles the change stays local.
            if (isCreator) {
                // 发送切换白板页消息
                transactionDataManager.exchangeWhiteBoardTransaction(ActionType.ExchangeWhiteBoard, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId());
            }
        }
    }

    /**
     * 切换回看白板
     */
    public void switchHistoryWhiteBoard(String wbid, int nowPage) {
        // Used after history replay. It sets the board and page first, then checks the board's
        // data; unlike switchWhiteBoard it saves the page index into the board's DataBean and
        // sends nothing. nowPage must be a valid index for that board, because get(pageIndex) is
        // not range-checked.
        Log.e(TAG, "切换历史白板==================: ");
        pageIndex = nowPage;
        whiteboardId = wbid;
        flipListener.onBoardUpData(true);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
        // 切换白板
        if (whiteboardId == null || whiteBoardPageInfo.get(whiteboardId) == null
                || whiteBoardPageInfo.get(whiteboardId).size() == 0 || whiteBoardInfos.get(whiteboardId) == null || whiteBoardInfos.get(whiteboardId).getWhiteboardName() == null) {
            return;
        }
        whiteBoardInfos.get(whiteboardId).setWhiteboardPageIndex(pageIndex);
        int pageSize = whiteBoardPageInfo.get(whiteboardId).size();
        flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
        flipListener.onAnyChatWhiteBoardSwitch(whiteboardId, whiteBoardInfos.get(whiteboardId).getWhiteboardName());
        bgColor = Color.parseColor(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgColor());
        bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
        bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
        setWhiteBoardShowSize();
        Log.e(TAG, "switchWhiteBoard: 下载PPT图片==");
        downloadPic(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImage());
    }

    /**
     * 上一页白板
     */
    public void whiteBoardLastPage() {
        // 判断白板信息是否为空
        if (whiteBoardPageInfo.get(whiteboardId) == null) {
            return;
        }
        // Steps back only when the index is in 1..size-1, so page 0 stays. The snapshot callback
        // runs before any state changes, and the peer message is sent last.
        int pageSize = whiteBoardPageInfo.get(whiteboardId).size();
        if (pageIndex > 0 && pageIndex < pageSize) {
            flipListener.onBoardUpData(true);
            if (isHandle) {
                handle.handle(getWhiteBoardBitmap());
            }
            bitmap = null;
            pageIndex--;
            whiteBoardInfos.get(whiteboardId).setWhiteboardPageIndex(pageIndex);
            flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
            bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
            bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
            setWhiteBoardShowSize();
            downloadPic(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImage());
            bgColor = Color.parseColor(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgColor());
            Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
            // With no surface the method returns before sending the page message, so peers are not
            // told about this change even though the local index has moved.
            if (canvas == null) {
                return;
            }
            drawHistoryActions(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
            // 发送切换白板页消息
            transactionDataManager.exchangeWhiteBoardTransaction(ActionType.ExchangeWhiteBoard, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId());
        }
    }

    /**
     * 下一页白板
     */
    public void whiteBoardNextPage() {
        // 判断白板信息是否为空
        if (whiteBoardPageInfo.get(whiteboardId) == null) {
            return;
        }
        // Advances only while pageIndex < size - 1. Example: with 3 pages, index 2 stays where it
        // is. The order of steps matches whiteBoardLastPage.
        int pageSize = whiteBoardPageInfo.get(whiteboardId).size();
        if (pageIndex < pageSize - 1) {
            flipListener.onBoardUpData(true);
            if (isHandle) {
                handle.handle(getWhiteBoardBitmap());
            }
            bitmap = null;
            pageIndex++;
            whiteBoardInfos.get(whiteboardId).setWhiteboardPageIndex(pageIndex);
            flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
            bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
            bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
            setWhiteBoardShowSize();
            downloadPic(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImage());
            bgColor = Color.parseColor(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgColor());
            Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
            if (canvas == null) {
                return;
            }
            drawHistoryActions(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
            // 发送切换白板页消息
            transactionDataManager.exchangeWhiteBoardTransaction(ActionType.ExchangeWhiteBoard, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId());
        }
    }

    /**
     * 白板页跳页
     */
    public void whiteBoardSkippingPage(int pageIndex) {
        // The argument is a 1-based page number. Asking for page 3 stores index 2 in the field,
        // then the local copy goes back to 3, so pageIndex - 1 is the list index and pageIndex is
        // the label. The field is assigned before the bound check, and only the upper bound is
        // checked.
        this.pageIndex = --pageIndex;
        int pageSize = whiteBoardPageInfo.get(whiteboardId).size();
        if (pageIndex < pageSize) {
            flipListener.onBoardUpData(true);
            if (isHandle) {
                handle.handle(getWhiteBoardBitmap());
            }
            bitmap = null;
            ++pageIndex;
            whiteBoardInfos.get(whiteboardId).setWhiteboardPageIndex(pageIndex - 1);
            flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + pageIndex);
            bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex - 1).getPageBgImageW();
            bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex - 1).getPageBgImageH();
            setWhiteBoardShowSize();
            downloadPic(whiteBoardPageInfo.get(whiteboardId).get(pageIndex - 1).getPageBgImage());
            bgColor = Color.parseColor(whiteBoardPageInfo.get(whiteboardId).get(pageIndex - 1).getPageBgColor());
            Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
            if (canvas == null) {
                return;
            }
            drawHistoryActions(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
            // 发送切换白板页消息
            transactionDataManager.exchangeWhiteBoardTransaction(ActionType.ExchangeWhiteBoard, whiteboardId, pageIndex - 1, whiteBoardPageInfo.get(whiteboardId).get(pageIndex - 1).getPageId());

        }
    }

    /**
     * 回看历史白板数据，在openWhiteBoardRenderViewOnSuperView()之后调用
     */
    public void openHistoryWhiteBoardRenderViewOnSuperView() {
        // Replays the synced history snapshot first. It then drains every queued live batch in
        // arrival order, removing each after applying it, and finally shows the board and page
        // those batches left current. With an empty queue it returns after the snapshot, which
        // does its own switch.
        DrawHistoryData(whiteBoardHistoryDataBean);
        Log.e(TAG, "queueHistoryList===" + queueHistoryList.size());
        if (queueHistoryList.size() == 0) {
            return;
        }
        Iterator<String> iterator = queueHistoryList.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            // Each queued entry is a JSON array of WhiteDataBean. A malformed entry throws out of
            // this loop, leaving it and all later entries in the queue.
            JsonArray jsonElements = jsonParser.parse(value).getAsJsonArray();
            ArrayList<WhiteDataBean> wdBean = new ArrayList<>();
            for (int i = 0; i < jsonElements.size(); i++) {  //遍历JsonArray时，使用size方法获取数组的大小，调用get(i)去获取每一个元素，这个元素JsonElement可以是一个JsonObject
                WhiteDataBean bean = gson.fromJson(jsonElements.get(i), WhiteDataBean.class);  //使用Gson中的fromJson方法，第一个参数是一个JsonElement，第二个参数是对应的model类型的class类型。这样JsonElement中的值就会自动映射到对应的model上。
                wdBean.add(bean);
            }
            drawHostoryTransaction(wdBean);
            iterator.remove();
        }
        switchHistoryWhiteBoard(whiteboardId, pageIndex);
    }

    /**
     * 打开白板，在哪打开，就创建在哪
     */
    public void openWhiteBoardRenderViewOnSuperView(AnyChatWhiteBoardConfig config, InitListener initListener) {
        // Order matters. Config and listeners come first, then the core event hook, then a fresh
        // transaction manager and channels, then cache cleanup and the notch query, and service
        // registration last.
        this.initListener = initListener;
        whiteBoardConfig = config;
        WhiteBoardScale = config.getScale();
        userNickName = config.getUserName();
        mContext = config.getContainer();
        flipListener = (FlipListener) mContext;
        // The hook is installed only when no SDK instance is held. A repeated open without
        // closeWhiteBoard keeps the first hook; close drops the instance so the next open installs
        // a new one.
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
            mAnyChatSDK.setWhiteBoardCoreEvent(new AnyChatWhiteBoardCoreEvent() {
                @Override
                public void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr) {
                    Log.e(TAG, "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
                    // Only core event type 32 carries board data. All other types are ignored.
                    if (dwEventType == 32) {
                        Gson gson = new Gson();
                        SendData sendData = gson.fromJson(szJsonStr, SendData.class);
                        String whiteBoardData = sendData.getData().getMsg();
                        JsonParser jsonParser = new JsonParser();
                        JsonArray jsonElements = jsonParser.parse(whiteBoardData).getAsJsonArray();
                        ArrayList<WhiteDataBean> wdBean = new ArrayList<>();
                        for (int i = 0; i < jsonElements.size(); i++) {  //遍历JsonArray时，使用size方法获取数组的大小，调用get(i)去获取每一个元素，这个元素JsonElement可以是一个JsonObject
                            WhiteDataBean bean = gson.fromJson(jsonElements.get(i), WhiteDataBean.class);  //使用Gson中的fromJson方法，第一个参数是一个JsonElement，第二个参数是对应的model类型的class类型。这样JsonElement中的值就会自动映射到对应的model上。
                            wdBean.add(bean);
                        }
                        for (WhiteDataBean t : wdBean) {
                            // Board creation is recorded immediately, even when the batch is
                            // queued, so the board id, name and listener notice exist before
                            // replay.
                            if (t.getCode().equals(ActionType.CreateWhiteBoard)) {
                                WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
                                dataBean.setWhiteboardCreator(t.getData().getWhiteboardCreator());
                                dataBean.setWhiteboardName(t.getData().getWhiteboardName());
                                dataBean.setWhiteboardId(t.getData().getWhiteboardId());
                                dataBean.setWhiteboardCreateTime(t.getData().getWhiteboardCreateTime());
                                whiteBoardInfos.put(t.getData().getWhiteboardId(), dataBean);
                                whiteboardId = t.getData().getWhiteboardId();
                                // The listener call is posted to the main thread. The loop
                                // variable t is captured, so each posted call reads its own bean.
                                ThreadTool.RunInMainThread(new ThreadTool.ThreadPram() {
                                    @Override
                                    public void Function() {
                                        flipListener.onAnyChatWhiteBoardCreate(t.getData().getWhiteboardId(), t.getData().getWhiteboardName());
                                    }
                                });
                            }
                        }

                        // Once the queue holds anything, new batches join it rather than being
                        // applied ahead of older ones. Only with an empty queue and history saving
                        // off does a batch go straight to TransactionDataCenter.
                        if (!queueHistoryList.isEmpty() || isSaveHistory) {// 若队列不为空或者isSaveHistory = true
                            queueHistoryList.offer(whiteBoardData);
                        } else {// 若队列为空并且isSaveHistory = false
                            TransactionDataCenter.getInstance().onReceive(whiteBoardData);
                        }

                    }

                }
            });

        }
        // A fresh manager is made on every open. It gets appId and roomId before any message can
        // be sent.
        transactionDataManager = new TransactionDataManager(mContext);
        appId = whiteBoardConfig.getAppId();
        roomId = whiteBoardConfig.getRoomId();
        transactionDataManager.setAppId(appId);
        transactionDataManager.setRoomId(roomId);
        // Both conditions compare enum constants and both hold, so a paint channel is always
        // created and this view always registers as the observer.
        if (Mode.BOTH == Mode.PAINT || Mode.BOTH == Mode.BOTH) {
            paintChannel = new DoodleChannel();
        }
        if (Mode.BOTH == Mode.PLAYBACK || Mode.BOTH == Mode.BOTH) {
            transactionDataManager.registerTransactionDataObserver(this);
        }
        // 初始化画布
        bgColor = Color.WHITE;
        paintColor = Color.BLACK;
        // Starts with a black pen. clearAll then repaints from empty channels with the white
        // background.
        paintChannel.setColor(Color.BLACK);
        clearAll();
        // A background thread prunes cached images through removeFileByTime in the same folder the
        // downloads write to.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadUtil.get().removeFileByTime(mContext.getCacheDir() + "/AnyChatWhiteBoard/");
            }
        }).start();

        NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
        // The container must be an Activity for this cast. The notch result sets an offset: the
        // notch rectangle's bottom edge in portrait, its right edge otherwise, and with several
        // rectangles the last one wins.
        notchScreenManager.getNotchInfo((Activity) mContext, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i(TAG, "notch screen Rect =  " + rect.toShortString());
                        Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
                        int ori = mConfiguration.orientation; //获取屏幕方向
                        if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            notchScreenPaintOffsetX = rect.bottom;
                        } else {
                            notchScreenPaintOffsetX = rect.right;
                        }
                    }
                }
            }
        });

        // Starts the chain: the board service connects, then the document service registers, and
        // only then is init success reported.
        registerDetachableService();
    }

    /**
     * 连接失败时，重连DetachableService
     */
    public void ReconnectionAnyChatDetachableService(WhiteBoardInitDataBean dataBean) {
        // Matches the message prefixes built in the two connect-failure callbacks, so changing
        // either message text breaks this dispatch. Any other message does nothing.
        if (dataBean != null && dataBean.getErrorMsg().startsWith("互动白板服务连接失败")) {
            registerDetachableService();
        } else if (dataBean != null && dataBean.getErrorMsg().startsWith("文档服务连接失败")) {
            registerFileDetachableService();
        }
    }

    public void onResume() {
        // Repaints and replays history 50 ms later on the main thread. If the surface cannot be
        // locked then, the method returns before the history replay, and the queued batches stay
        // queued.
        new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = surfaceHolder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                drawHistoryActions(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
                // 回看历史数据
                openHistoryWhiteBoardRenderViewOnSuperView();
            }
        }, 50);
    }

    private void clearSyncData() {
        // Copies the default pen colour int into the paint channel.
        paintChannel.paintColor = paintColor;
    }

    public void fetchHistoryWhiteBoardData() {
        // The reply arrives as a whiteboardcmd/syncdrawdata message in the board service's receive
        // callback and is parsed by getWhiteBoardHistoryToDataBean.
        transactionDataManager.sendSyncDrawData();
    }

    // 注册插拔式服务ID
    private void registerDetachableService() {
        // Each call takes a new id, so a reconnect registers afresh instead of reusing the earlier
        // registration.
        mAnyChatDetachableService = AnyChatDetachableService.getInstance();
        GUID = AnyChatCoreSDK.GetSDKOptionString(29);
        anyChatDetachableServiceData = new AnyChatDetachableServiceData();
        anyChatDetachableServiceData.setFirstRegister(true);// 是否首次注册
        anyChatDetachableServiceData.setDetachableId(GUID);// 唯一ID
        anyChatDetachableServiceData.setServerFlag(2164260864L);//配置时申请的插拔式服务flag值
        anyChatDetachableServiceData.setAnyChatDetachableServiceReceiveEvent(new AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent() {
            @Override
            public void onAnyChatDetachableServiceConnect(String serverobject, int resultCode) {
                // Success chains straight to the document service registration. Failure reports a
                // message whose prefix ReconnectionAnyChatDetachableService relies on.
                if (resultCode == 0) {
                    // 注册文档服务插拔式服务
                    registerFileDetachableService();
                } else {
                    WhiteBoardInitDataBean initDataBean = new WhiteBoardInitDataBean();
                    initDataBean.setErrorCode(resultCode);
                    initDataBean.setErrorMsg("互动白板服务连接失败(" + resultCode + ")");
                    initListener.onAnyChatWhiteBoardInit(initDataBean);
                }
            }

            @Override
            public void onAnyChatDetachableServiceReceiveData(String serverobject, String data) {
                // Only whiteboardcmd messages with code syncdrawdata are handled; other content is
                // ignored. The JSONObject constructor is given the raw text, so non-JSON data
                // fails here.
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("cmd") && "whiteboardcmd".equals(jsonObject.getString("cmd"))) {
                    if (jsonObject.has("code") && "syncdrawdata".equals(jsonObject.getString("code"))) {
                        JSONObject contentJsonObject = jsonObject.getJSONObject("content");
                        Log.e(TAG, "contentJsonObject==: " + contentJsonObject.toString());
                        getWhiteBoardHistoryToDataBean(contentJsonObject);
                    }
                }
            }

            @Override
            public void onAnyChatDetachableServiceDisConnect(String serverobject, int resultCode) {

            }
        });
        // The manager receives the data object before registration, so its later send calls
        // address this service.
        transactionDataManager.setAnyChatDetachableServiceData(anyChatDetachableServiceData);
        mAnyChatDetachableService.registerDetachableService(anyChatDetachableServiceData);
    }


    /**
     * Stores the path and listener, then picks one of three routes. With a token cached it uploads
     * at once. If registered but without a token, it requests one and uploads when the tokencmd
     * reply arrives. If not registered, it registers, and the connect callback requests the token.
     */
    public void uploadWhiteBoardDocumentWithFilePath(String filePath, UploadListener uploadListener) {
        upLoadFilePath = filePath;
        this.uploadListener = uploadListener;
        if (isRegisterFileDetachableService) {
            // The token is kept after the first tokencmd reply and reused for every later upload
            // and image download signature.
            if (TextUtils.isEmpty(upLoadToken)) {
                String resultData = transactionDataManager.sendDetachableServiceUploadFileData(FileGUID);
                isUploadRun = true;
                Log.e(TAG, "uploadWhiteBoardDocumentWithFilePath: resultData==" + resultData);
            } else {
                upLoadFiles(upLoadToken);
            }
        } else {
            // isUploadRun is set before registering, so the tokencmd reply that follows the
            // connect callback starts the upload.
            isUploadRun = true;
            registerFileDetachableService();
        }
    }

    // 注册文档服务插拔式服务ID
    private void registerFileDetachableService() {
        // Gets a new id on each call and replaces the previous data object, so reconnects do not
        // reuse the earlier one.
        mAnyChatDetachableService = AnyChatDetachableService.getInstance();
        FileGUID = AnyChatCoreSDK.GetSDKOptionString(29);
        anyChatFileDetachableServiceData = new AnyChatDetachableServiceData();
        anyChatFileDetachableServiceData.setFirstRegister(true);// 是否首次注册
        anyChatFileDetachableServiceData.setDetachableId(FileGUID);// 唯一ID
        anyChatFileDetachableServiceData.setServerFlag(2165309440L);//配置时申请的插拔式服务flag值
        anyChatFileDetachableServiceData.setAnyChatDetachableServiceReceiveEvent(new AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent() {
            @Override
            public void onAnyChatDetachableServiceConnect(String serverobject, int resultCode) {
                if (resultCode == 0) {
                    // 请求文档上传token
                    String resultData = transactionDataManager.sendDetachableServiceUploadFileData(FileGUID);
                    Log.e(TAG, "uploadWhiteBoardDocumentWithFilePath: resultData==" + resultData);
                    isRegisterFileDetachableService = true;
                    WhiteBoardInitDataBean initDataBean = new WhiteBoardInitDataBean();
                    initDataBean.setErrorCode(resultCode);
                    initDataBean.setErrorMsg("");
                    // The only place init success is reported: error code 0 with an empty message.
                    initListener.onAnyChatWhiteBoardInit(initDataBean);
                } else {
                    WhiteBoardInitDataBean initDataBean = new WhiteBoardInitDataBean();
                    initDataBean.setErrorCode(resultCode);
                    initDataBean.setErrorMsg("文档服务连接失败(" + resultCode + ")");
                    initListener.onAnyChatWhiteBoardInit(initDataBean);
                }
            }

            @Override
            public void onAnyChatDetachableServiceReceiveData(String serverobject, String data) {
                Log.e(TAG, "content====: " + data);
                JSONObject jsonObject = new JSONObject(data);
                // tokencmd with content stores the token and starts any pending upload. Without
                // content it is treated as an error, which needs errorcode and may carry msg.
                if (jsonObject.has("cmd") && "tokencmd".equals(jsonObject.getString("cmd"))) {
                    if (jsonObject.has("content")) {
                        upLoadToken = jsonObject.getString("content");
                        if (isUploadRun) {
                            upLoadFiles(upLoadToken);
                        }
                    } else {
                        UpLoadCompletionData upLoadCompletionData = new UpLoadCompletionData();
                        upLoadCompletionData.setErrorCode(String.valueOf(jsonObject.getInt("errorcode")));
                        if (jsonObject.has("msg")) {
                            upLoadCompletionData.setErrorMsg(jsonObject.getString("msg"));
                        }
                        if (uploadListener != null) {
                            uploadListener.completion(upLoadCompletionData);
                        }
                    }
                } else if (jsonObject.has("cmd") && "filehandlecmd".equals(jsonObject.getString("cmd"))) {
                    // filehandlecmd carries the converted pages. Each item needs fileId, height
                    // and width, and the error code always comes from the message.
                    UpLoadCompletionData upLoadData = new UpLoadCompletionData();
                    upLoadData.setErrorCode(String.valueOf(jsonObject.getInt("errorcode")));
                    if (jsonObject.has("msg")) {
                        upLoadData.setErrorMsg(jsonObject.getString("msg"));
                    }
                    if (jsonObject.has("content")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        List<UpLoadCompletionData.FilesBean> fileList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UpLoadCompletionData.FilesBean filesBean = new UpLoadCompletionData.FilesBean();
                            filesBean.setFileId(jsonArray.getJSONObject(i).getString("fileId"));
                            filesBean.setHeight(jsonArray.getJSONObject(i).getInt("height"));
                            filesBean.setWidth(jsonArray.getJSONObject(i).getInt("width"));
                            fileList.add(filesBean);
                        }
                        upLoadData.setFiles(fileList);
                    }
                    // uploadListener must already be set, because it is called without a null
                    // check.
                    uploadListener.completion(upLoadData);
                }
            }

            @Override
            public void onAnyChatDetachableServiceDisConnect(String serverobject, int resultCode) {

            }
        });
        transactionDataManager.setAnyChatFileDetachableServiceData(anyChatFileDetachableServiceData);
        mAnyChatDetachableService.registerDetachableService(anyChatFileDetachableServiceData);
    }

    /**
     * Posts the stored file with the token, appId, own user id and nickname. On success the
     * response content goes into the file-list request, whose reply comes back as filehandlecmd. A
     * failure string must be JSON with errorcode for the error path to report it.
     */
    private void upLoadFiles(String token) {
        DownloadUtil.get().upLoadFile(whiteBoardConfig.getDocumentManagerServerUrl(), upLoadFilePath, token, appId, String.valueOf(mAnyChatSDK.myUserid)
                , userNickName, new DownloadUtil.upLoadListener() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject responseData = new JSONObject(data);
                            // A response without content, or one that is not JSON, lands in the
                            // catch, and the exception text is reported as the error message.
                            String resultData = transactionDataManager.sendDetachableServiceGetFileList(FileGUID, responseData.getString("content"));
                            Log.e(TAG, "sendDetachableServiceGetFileList: resultData==" + resultData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            UpLoadCompletionData upLoadCompletionData = new UpLoadCompletionData();
                            upLoadCompletionData.setErrorMsg(String.valueOf(e));
                            uploadListener.completion(upLoadCompletionData);
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        Log.e(TAG, "onFailure: " + e);
                        UpLoadCompletionData upLoadCompletionData = new UpLoadCompletionData();
                        JSONObject jsonObject1 = new JSONObject(e);
                        upLoadCompletionData.setErrorCode(String.valueOf(jsonObject1.getInt("errorcode")));
                        if (jsonObject1.has("msg")) {
                            upLoadCompletionData.setErrorMsg(jsonObject1.getString("msg"));
                        }
                        uploadListener.completion(upLoadCompletionData);
                    }

                    @Override
                    public void onProgress(float uploadProgress) {
                        // Progress is forwarded exactly as DownloadUtil reports it.
                        uploadListener.progress(uploadProgress);
                    }
                });
    }


    // 关闭白板
    public void closeWhiteBoard() {
        // The listener is notified first, while it is still set. clearAll runs before the maps are
        // cleared because it clears the current board and page. The core hook is removed and the
        // SDK reference dropped, so the next open installs a new hook.
        flipListener.onAnyChatWhiteBoardClose();
        clearAll();
        whiteBoardInfos.clear();
        whiteBoardInfo.clear();
        whiteBoardReceiveInfo.clear();
        whiteBoardPageInfo.clear();
        if (mAnyChatSDK != null) {
            mAnyChatSDK.removeWhiteBoardCoreEvent();
            mAnyChatSDK = null;
        }
        if (transactionDataManager != null) {
            transactionDataManager.TransactionDataManagerRelease();
            transactionDataManager.unRegisterTransactionDataObserver();
            transactionDataManager = null;
        }
        if (flipListener != null) {
            flipListener = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mAnyChatDetachableService != null) {
            // The board service data is unregistered whenever the service is held. The document
            // one is unregistered only if it was created.
            mAnyChatDetachableService.unRegisterDetachableService(anyChatDetachableServiceData);
            if (anyChatFileDetachableServiceData != null) {
                mAnyChatDetachableService.unRegisterDetachableService(anyChatFileDetachableServiceData);
            }
            mAnyChatDetachableService = null;
        }
    }

    /**
     * 设置偏移量
     */
    public void setPaintOffset(float x, float y) {
        // offSetX centres the board on the long side. Example: a 2340x1080 screen at 16:9 gives
        // (2340 - 1920) / 2 = 210, so paintOffsetX = 210 + x. A ratio outside 1 to 3 leaves the
        // offset at just x.
        int offSetX = 0;
        if (WhiteBoardScale == 1) {
            offSetX = (getScreenWidth() - getScreenHeight()) / 2;
        } else if (WhiteBoardScale == 2) {
            offSetX = (getScreenWidth() - getScreenHeight() * 4 / 3) / 2;
        } else if (WhiteBoardScale == 3) {
            offSetX = (getScreenWidth() - getScreenHeight() * 16 / 9) / 2;

        }
        Log.e(TAG, "setPaintOffset:x== " + x);
        Log.e(TAG, "setPaintOffset==offSetX== " + offSetX);
        this.paintOffsetX = offSetX + x;
        this.paintOffsetY = y;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Re-announces the current board to the listener when the surface is recreated, then
        // paints only the background colour.
        if (whiteBoardInfos.get(whiteboardId) != null) {
            flipListener.onAnyChatWhiteBoardOpen(whiteboardId, whiteBoardInfos.get(whiteboardId).getWhiteboardName());
        }
        onPaintBackground();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The zoom values come from the screen short side and the image size, not from the width
        // and height passed in. Example: side 1080 at 16:9 with a 1920x1080 image gives xZoom 1920
        // and yZoom 1080. The image branch truncates yZoom to an int.
        if (bitmapWidth > 0) {
            if (WhiteBoardScale == 1) {
                xZoom = getScreenHeight();
                yZoom = (int) (getScreenHeight() / bitmapWidth * bitmapHeight);
            } else if (WhiteBoardScale == 2) {
                xZoom = getScreenHeight() * 4 / 3;
                yZoom = (int) (getScreenHeight() * 4 / 3 / bitmapWidth * bitmapHeight);
            } else if (WhiteBoardScale == 3) {
                xZoom = getScreenHeight() * 16 / 9;
                yZoom = (int) (getScreenHeight() * 16 / 9 / bitmapWidth * bitmapHeight);
            }
        } else {
            if (WhiteBoardScale == 1) {
                xZoom = getScreenHeight();
                yZoom = getScreenHeight();
            } else if (WhiteBoardScale == 2) {
                xZoom = getScreenHeight() * 4 / 3;
                yZoom = getScreenHeight();
            } else if (WhiteBoardScale == 3) {
                xZoom = getScreenHeight() * 16 / 9;
                yZoom = getScreenHeight();
            }
        }

        Log.e(TAG, "surfaceView created, yZoom == " + yZoom + ", xZoom ==" + xZoom);
        Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (canvas == null) {
            return;
        }
        drawHistoryActions(canvas);
        surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 设置画笔颜色
     */
    public void setWhiteBoardPenColor(String color) {
        // The string is kept for outgoing stroke messages. The channel gets the parsed colour with
        // full alpha.
        paintColors = color;
        paintChannel.setColor(convertRGBToARGB(Color.parseColor(color)));
    }

    /**
     * 设置回看画笔颜色和粗细
     */
    public void setPlaybackColor(DoodleChannel playbackChannel, String color, int paintSize) {
        // Incoming stroke colours are forced opaque the same way as local ones.
        playbackChannel.setColor(convertRGBToARGB(Color.parseColor(color)));
        playbackChannel.setSize(paintSize);
    }

    /**
     * 将RGB颜色值转为ARGB颜色值。
     *
     * @param rgb rgb颜色值。
     * @return 返回 转换后的ARGB颜色值。
     */
    public int convertRGBToARGB(int rgb) {
        // Keeps the red, green and blue bytes and forces alpha to 255. Example: 0x80FF0000 becomes
        // 0xFFFF0000. The shifted 255 sets the sign bit, which is the normal int form of an opaque
        // ARGB colour.
        int r = (rgb >> 16) & 0xFF;

        int g = (rgb >> 8) & 0xFF;

        int b = (rgb >> 0) & 0xFF;

        rgb = (255 << 24) + (r << 16) + (g << 8) + (b << 0);

        return rgb;
    }

    /**
     * 设置画笔粗细
     *
     * @param lineWidth 画笔粗细
     */
    public void setWhiteBoardLineWidth(int lineWidth) {
        // Widths of zero or less are ignored. The stored value is multiplied by getCoefficient
        // when strokes are drawn.
        if (lineWidth > 0) {
            paintChannel.paintSize = lineWidth;
            paintSize = lineWidth;
        }
    }

    /**
     * 设置画板背景颜色
     */
    public void setWhiteBoardBgColor(String rgb) {
        // 发送白板页背景颜色消息
        transactionDataManager.setBgColorTransaction(ActionType.SetWhiteBoardBgColor, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), rgb);
        // The message is sent before the local page is updated. The current board must have page
        // data, because get(pageIndex) is used directly.
        whiteBoardPageInfo.get(whiteboardId).get(pageIndex).setPageBgColor(rgb);
        bgColor = Color.parseColor(rgb);
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        drawHistoryActions(canvas);
        if (canvas != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * A null fileConvert clears the image and its size. Otherwise only the first converted file is
     * used.
     */
    public void setWhiteBoardBgPic(UpLoadCompletionData fileConvert) {
        String imageUrl;
        if (fileConvert == null) {
            imageUrl = "";
            bitmapWidth = 0;
            bitmapHeight = 0;
        } else {
            imageUrl = fileConvert.getFiles().get(0).getFileId();
            bitmapWidth = fileConvert.getFiles().get(0).getWidth();
            bitmapHeight = fileConvert.getFiles().get(0).getHeight();
        }
        // Sizes the view and starts the download before the message goes out, so the local board
        // updates first.
        setWhiteBoardShowSize();
        downloadPic(imageUrl);
        // 发送白板页背景图片消息
        transactionDataManager.setBgPicTransaction(ActionType.SetWhiteBoardBgPic, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), imageUrl, (int) bitmapWidth, (int) bitmapHeight);
        // Persists the image into the page bean, so later page switches and switchWhiteBoard
        // reload it.
        whiteBoardPageInfo.get(whiteboardId).get(pageIndex).setPageBgImage(imageUrl);
        whiteBoardPageInfo.get(whiteboardId).get(pageIndex).setPageBgImageW(bitmapWidth);
        whiteBoardPageInfo.get(whiteboardId).get(pageIndex).setPageBgImageH(bitmapHeight);
    }

    /**
     * 设置画笔模式
     */
    public void setWhiteBoardDrawMode(int drawMode) {
        // Only affects strokes started after this call.
        this.drawMode = drawMode;
    }

    /**
     * The type is also copied into playback channels created later by initPlaybackChannel.
     */
    private void setPaintType(int type) {
        paintChannel.setType(type);
        paintType = type;
    }

    /**
     * Background prefetch into the same cache that downloadPic reads. Files already cached are
     * skipped, so later page turns can decode them synchronously.
     */
    private void downloadAllPic(final UpLoadCompletionData fileConvert) {
        final String dir = mContext.getCacheDir() + "/AnyChatWhiteBoard/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits two seconds before starting any download.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (fileConvert == null || fileConvert.getFiles() == null)
                    return;
                // Starts at index 1; the first file is fetched by downloadPic when its page is
                // shown.
                for (int i = 1; i < fileConvert.getFiles().size(); i++) {
                    String fileName = MD5Utils.string2MD5(fileConvert.getFiles().get(i).getFileId()) + ".png";
                    Log.i("MAV", "I:" + i + " FileName:" + fileName);
                    String absolutePath = dir + fileName;
                    if (!fileIsExists(absolutePath)) {
                        // The signature hashes token, appId, user id, file id and watermark text
                        // in that order. It needs upLoadToken, so files fetched before a token
                        // arrives are signed with a null token.
                        String sign = MD5Utils.string2MD5(upLoadToken + whiteBoardConfig.getAppId() + mAnyChatSDK.myUserid + fileConvert.getFiles().get(i).getFileId() + whiteBoardConfig.getWaterMarkText());
                        String downLoadUrl = whiteBoardConfig.getDocumentManagerServerUrl() + "/fileService/pic/down?" + "appId=" + whiteBoardConfig.getAppId() +
                                "&userId=" + mAnyChatSDK.myUserid + "&fileId=" + fileConvert.getFiles().get(i).getFileId() + "&waterMark=" + whiteBoardConfig.getWaterMarkText() + "&sign=" + sign;
                        DownloadUtil.get().download(downLoadUrl, dir, fileName, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                            }

                            @Override
                            public void onDownloading(int progress) {
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                Log.e(TAG, "DownloadFailedAll==Failed:" + Log.getStackTraceString(e));
                                // A failed download deletes any partial file, so fileIsExists does
                                // not later mistake it for a cached image.
                                File file = new File(absolutePath);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void downloadPic(final String imageUrl) {
        // A null or empty image id clears the background image and repaints at once; nothing is
        // fetched.
        if (imageUrl == null || imageUrl.equals("")) {
            bitmap = null;
            Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
            if (canvas == null) {
                return;
            }
            drawHistoryActions(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
            return;
        }
        // Cache files are named by the hash of the image id plus ".png", which is the same naming
        // downloadAllPic uses.
        final String dir = mContext.getCacheDir() + "/AnyChatWhiteBoard/";
        final String fileName = MD5Utils.string2MD5(imageUrl) + ".png";
        Log.e(TAG, "downloadPic: " + dir);
        String absolutePath = dir + fileName;
        // A cached file is decoded synchronously on the caller's thread. decodeStream yields null
        // for unreadable data, and openDocumentWithContentOfFile ignores null.
        if (fileIsExists(absolutePath)) {
            Log.e(TAG, "downloadPicPath===: " + absolutePath);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(absolutePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            AnyChatJournal.closeStream(fis);
            openDocumentWithContentOfFile(bitmap);
        } else {
            // Each miss starts its own thread. The download callback runs on whatever thread
            // DownloadUtil uses.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String sign = MD5Utils.string2MD5(upLoadToken + whiteBoardConfig.getAppId() + mAnyChatSDK.myUserid + imageUrl + whiteBoardConfig.getWaterMarkText());
                    String downLoadUrl = whiteBoardConfig.getDocumentManagerServerUrl() + "/fileService/pic/down?" + "appId=" + whiteBoardConfig.getAppId() +
                            "&userId=" + mAnyChatSDK.myUserid + "&fileId=" + imageUrl + "&waterMark=" + whiteBoardConfig.getWaterMarkText() + "&sign=" + sign;
                    DownloadUtil.get().download(downLoadUrl, dir, fileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            Log.e(TAG, "downloadSuccessFileLength==:" + file.length());
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(file.getAbsolutePath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            AnyChatJournal.closeStream(fis);
                            // Applies the image only if the current page's background still hashes
                            // to this file name. Example: after turning from page 1 to page 2,
                            // page 1's late download is stored in the cache but not shown.
                            String ImageUrl = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImage();
                            String fileName = MD5Utils.string2MD5(ImageUrl) + ".png";
                            if (fileName.equals(file.getName())) {
                                openDocumentWithContentOfFile(bitmap);
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            Log.e(TAG, "downloadPic===DownloadFailed==:" + Log.getStackTraceString(e));
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns true for any existing path, and false when it is missing or File throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 设置橡皮擦类型
     */
    public void setEraseType(int size) {
        // The eraser takes the current background colour, so erasing after a background change
        // uses the new colour.
        paintChannel.setEraseType(bgColor, size);
    }

    /**
     * 设置允许接受触屏
     */
    public void setEnableView(boolean enableView) {
        // When false, touches are consumed without drawing anything.
        this.enableView = enableView;
    }

    /**
     * 撤销上一次绘画
     */
    public boolean undoLastDraw() {
        if (paintChannel == null) {
            return false;
        }
        // Removes the newest local action on the current page and repaints. The id sent is the
        // newest entry of actionIdList, which spans all boards and pages and includes ids of the
        // user's own history strokes.
        boolean res = back(null, true);
        if (!res || actionIdList == null || actionIdList.size() == 0) {
            return false;
        }
        // 发送撤销上一次绘画消息
        transactionDataManager.undoLastDrawTransaction(ActionType.UnDoWhiteBoardLastDraw, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), "" + mAnyChatSDK.myUserid, actionIdList.get(actionIdList.size() - 1));
        actionIdList.remove(actionIdList.size() - 1);
        // The list entry is removed only after the message is sent, so a failed back leaves both
        // the list and the peers untouched.
        flipListener.onBoardUpData(res);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
        return res;
    }

    /**
     * 清空画板
     */
    public void clearWhiteBoard() {
        // Clears both local and playback actions of the current page before the clear message goes
        // out with an empty string.
        clearAll();
        // 发送资源清空画板消息
        transactionDataManager.clearWhiteBoardTransaction(ActionType.ClearWhiteBoardData, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), "");
        flipListener.onBoardUpData(true);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled still consumes the gesture, so events do not reach views
        // behind the board.
        if (!enableView) {
            return true;
        }
        // getAction is not masked, so secondary-pointer events match no case and are ignored.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.e(TAG, "onTouchEvent: mScale== " + mScale);
                onPaintActionStart(touchX, touchY);
            }
            break;
            case MotionEvent.ACTION_MOVE:
                onPaintActionMove(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP: {
                onPaintActionEnd(touchX, touchY);
            }
            break;
        }
        return true;
    }

    /**
     * Draws the start locally first, then sends the start message and begins a DrawData record.
     * The page check comes after drawing, so a board without pages shows the stroke but sends
     * nothing.
     */
    private void onPaintActionStart(float x, float y) {
        if (paintChannel == null) {
            return;
        }
        onActionStart(x, y);
        String sTimestamp = String.valueOf(System.currentTimeMillis());
        // A new action id per stroke. It ties together the start, move and end messages and is
        // what undo names.
        String guid = AnyChatCoreSDK.GetSDKOptionString(29);
        if (whiteBoardPageInfo == null || whiteBoardPageInfo.get(whiteboardId) == null || whiteBoardPageInfo.get(whiteboardId).get(pageIndex) == null || whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId() == null) {
            return;
        }
        // 发送画笔开始消息
        transactionDataManager.sendStartTransaction(ActionType.WhiteBoardAddDraw, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), "" + mAnyChatSDK.myUserid, guid, sTimestamp, paintChannel.paintSize, paintColors, drawMode, startPoint, x / xZoom, y / yZoom);
        // DrawData accumulates the whole stroke and is sent complete with the end message.
        drawData = new DrawData();
        drawData.setWhiteboardId(whiteboardId);
        drawData.setPageId(whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId());
        drawData.setPageIndex(pageIndex);
        drawData.setActionId(guid);
        // Recorded so undoLastDraw can name this stroke to peers.
        actionIdList.add(guid);
        drawDataBean = new DrawData.DrawDataBean();
        lineDataBean = new DrawData.DrawDataBean.LineDataBean();
        movePointBeanList = new ArrayList<>();
        DrawData.DrawDataBean.LineDataBean.StartPointBean startPoint = new DrawData.DrawDataBean.LineDataBean.StartPointBean();
        // Points are stored as fractions of the board, the same values as in the start message.
        startPoint.setxPosition(x / xZoom);
        startPoint.setyPosition(y / yZoom);
        lineDataBean.setStartPoint(startPoint);
        drawDataBean.setLineData(lineDataBean);
        drawDataBean.setLineStyle(drawMode);
        drawDataBean.setLineWidth(paintChannel.paintSize);
        drawDataBean.setLineColor(paintColors);
        drawData.setDrawData(drawDataBean);
    }

    private void onPaintActionMove(float x, float y) {
        if (paintChannel == null) {
            return;
        }
        // Points within 0.1 px of the last accepted one are dropped before drawing or sending.
        if (!isNewPoint(x, y)) {
            return;
        }
        if (whiteBoardPageInfo == null || whiteBoardPageInfo.get(whiteboardId) == null || whiteBoardPageInfo.get(whiteboardId).get(pageIndex) == null || whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId() == null) {
            return;
        }
        onActionMove(x, y);
        // 发送画笔移动消息
        transactionDataManager.sendMoveTransaction(ActionType.WhiteBoardAddDraw, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), "" + mAnyChatSDK.myUserid, movePoint, x / xZoom, y / yZoom);
        DrawData.DrawDataBean.LineDataBean.MovePointBean movePointBean = new DrawData.DrawDataBean.LineDataBean.MovePointBean();
        movePointBean.setxPosition(x / xZoom);
        movePointBean.setyPosition(y / yZoom);
        movePointBeanList.add(movePointBean);
        // The same growing list is set each time, so lineDataBean always holds every move so far.
        lineDataBean.setMovePoint(movePointBeanList);
        drawDataBean.setLineData(lineDataBean);
        drawData.setDrawData(drawDataBean);
    }

    private void onPaintActionEnd(float x, float y) {
        if (paintChannel == null) {
            return;
        }
        if (whiteBoardPageInfo == null || whiteBoardPageInfo.get(whiteboardId) == null || whiteBoardPageInfo.get(whiteboardId).get(pageIndex) == null || whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId() == null) {
            return;
        }
        // Commits the local action to the page before the end message is built.
        onActionEnd();
        DrawData.DrawDataBean.LineDataBean.EndPointBean endPointBean = new DrawData.DrawDataBean.LineDataBean.EndPointBean();
        endPointBean.setxPosition(x / xZoom);
        endPointBean.setyPosition(y / yZoom);
        lineDataBean.setEndPoint(endPointBean);
        drawDataBean.setLineData(lineDataBean);
        drawData.setDrawData(drawDataBean);
        // The end point is stored separately from the move points, and the timestamp comes from
        // the wall clock.
        String eTimestamp = String.valueOf(System.currentTimeMillis());
        // 发送画笔结束消息
        transactionDataManager.sendEndTransaction(ActionType.WhiteBoardAddDraw, whiteboardId, pageIndex, whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageId(), "" + mAnyChatSDK.myUserid, endPoint, eTimestamp, x / xZoom, y / yZoom, drawData);
    }

    @Override
    public void onTransaction(ArrayList<WhiteDataBean> whiteDataBean) {
        // Applies each incoming bean in one locked frame. It updates state, then repaints the
        // whole board with drawHistoryActions before unlocking. A failed lock stops the rest of
        // the batch.
        DoodleChannel playbackChannel = initPlaybackChannel(null);
        Log.e("onTransaction", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
        for (WhiteDataBean t : whiteDataBean) {
            Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
            Log.e(TAG, "onTransaction: 锁画布===");
            if (canvas == null) {
                return;
            }
            // Creates empty per-board action maps in both channels and records the board's id,
            // name and creator before notifying on the main thread.
            if (t.getCode().equals(ActionType.CreateWhiteBoard)) {
                Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardAction = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
                Log.e(TAG, "onTransaction: 白板===========接收创建白板数据");
                Log.e(TAG, "onTransaction: actionAll.put================" + t.getData().getWhiteboardId());
                playbackChannel.actionAll.put(t.getData().getWhiteboardId(), whiteBoardAction);
                Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardActions = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
                paintChannel.actionAll.put(t.getData().getWhiteboardId(), whiteBoardActions);
                whiteBoardInfo.add(t.getData().getWhiteboardId());
                WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
                dataBean.setWhiteboardCreator(t.getData().getWhiteboardCreator());
                dataBean.setWhiteboardName(t.getData().getWhiteboardName());
                dataBean.setWhiteboardId(t.getData().getWhiteboardId());
                dataBean.setWhiteboardCreateTime(t.getData().getWhiteboardCreateTime());
                whiteBoardInfos.put(t.getData().getWhiteboardId(), dataBean);
                ThreadTool.RunInMainThread(new ThreadTool.ThreadPram() {
                    @Override
                    public void Function() {
                        flipListener.onAnyChatWhiteBoardCreate(t.getData().getWhiteboardId(), t.getData().getWhiteboardName());
                    }
                });
            } else if (t.getCode().equals(ActionType.CreateWhiteBoardPage)) {
                // The received page list goes into both maps as one shared object, and its images
                // are prefetched.
                Log.e(TAG, "onTransaction: 白板===========接收切换白板数据");
                List<WhiteDataBean.DataBean.WhiteboardPageBean> data = t.getData().getWhiteboardPage();
                whiteBoardReceiveInfo.put(t.getData().getWhiteboardId(), data);
                whiteBoardPageInfo.put(t.getData().getWhiteboardId(), data);
                // Every page's image id is listed, including empty ones. downloadAllPic skips
                // index 0 and calls the server for each entry not yet cached.
                UpLoadCompletionData fileConvert = new UpLoadCompletionData();
                List<UpLoadCompletionData.FilesBean> content = new ArrayList<>();
                for (int i = 0; i < t.getData().getWhiteboardPage().size(); i++) {
                    UpLoadCompletionData.FilesBean filesBean = new UpLoadCompletionData.FilesBean();
                    filesBean.setFileId(t.getData().getWhiteboardPage().get(i).getPageBgImage());
                    content.add(filesBean);
                    fileConvert.setFiles(content);
                }
                downloadAllPic(fileConvert);
                // 回看通道OnPage页集合
                for (int i = 0; i < data.size(); i++) {
                    CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<Action>();
                    // Requires the CreateWhiteBoard message for this board to have arrived first,
                    // because get(...) is not null-checked.
                    playbackChannel.actionAll.get(t.getData().getWhiteboardId()).put(t.getData().getWhiteboardPage().get(i).getPageIndex(), actions);
                }
                // 画笔通道OnPage页集合
                for (int i = 0; i < data.size(); i++) {
                    CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<Action>();
                    paintChannel.actionAll.get(t.getData().getWhiteboardId()).put(t.getData().getWhiteboardPage().get(i).getPageIndex(), actions);
                }
            } else if (t.getCode().equals(ActionType.DeleteWhiteBoard)) {
                // The listener call, the removal and the choice of the new current board all run
                // later on the main thread.
                ThreadTool.RunInMainThread(new ThreadTool.ThreadPram() {
                    @Override
                    public void Function() {
                        flipListener.onAnyChatWhiteBoardDelete(t.getData().getWhiteboardId(), "");
                        whiteBoardInfo.remove(t.getData().getWhiteboardId());
                        if (whiteBoardInfo.size() > 0) {
                            whiteboardId = whiteBoardInfo.get(0);
                        } else {
                            whiteboardId = "";
                        }
                    }
                });
            } else if (t.getCode().equals(ActionType.ExchangeWhiteBoard)) {
                // The switch is ignored unless the target page exists in the received data for
                // that board.
                if (isPageInRange(whiteBoardReceiveInfo.get(t.getData().getWhiteboardId()), t.getData().getWhiteboardPageIndex())) {
                    bitmap = null;
                    flipListener.onBoardUpData(true);
                    if (isHandle) {
                        handle.handle(getWhiteBoardBitmap());
                    }
                    whiteboardId = t.getData().getWhiteboardId();
                    if (whiteboardId == null) {
                        // A missing board id is reported through SDK option 135 with the bean's
                        // text.
                        AnyChatCoreSDK.SetSDKOptionString(135, "WhiteDataBean:" + t.toString());
                    }
                    pageIndex = t.getData().getWhiteboardPageIndex();
                    whiteBoardInfos.get(whiteboardId).setWhiteboardPageIndex(pageIndex);
                    Log.e(TAG, "onTransaction: 切换白板===whiteboardId==" + whiteboardId);
                    // 切换白板
                    if (whiteBoardReceiveInfo.get(whiteboardId) != null && whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex) != null) {
                        bitmapWidth = whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
                        bitmapHeight = whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
                    }
                    // Listener calls and view resizing are posted to the main thread, where layout
                    // params may be changed.
                    ThreadTool.RunInMainThread(new ThreadTool.ThreadPram() {
                        @Override
                        public void Function() {
                            if (whiteBoardReceiveInfo.get(whiteboardId) != null) {
                                int pageSize = whiteBoardReceiveInfo.get(whiteboardId).size();
                                flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
                            }
                            if (whiteBoardInfos.get(whiteboardId) != null && whiteBoardInfos.get(whiteboardId).getWhiteboardName() != null) {
                                flipListener.onAnyChatWhiteBoardSwitch(whiteboardId, whiteBoardInfos.get(whiteboardId).getWhiteboardName());
                            }
                            setWhiteBoardShowSize();
                        }
                    });
                    if (whiteBoardReceiveInfo.get(whiteboardId) != null) {
                        bgColor = Color.parseColor(whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgColor());
                        // The canvas is unlocked before downloadPic, which may lock the surface
                        // itself for a cached image or an empty id. It is locked again afterwards
                        // for the final repaint.
                        surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
                        downloadPic(whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImage());
                        canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
                    }
                }
            } else if (t.getCode().equals(ActionType.SetWhiteBoardBgColor)) {
                // A message for a board without page data unlocks and ends the whole batch.
                if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }
                // 设置背景颜色
                if (isPageInRange(whiteBoardReceiveInfo.get(whiteboardId), pageIndex) && whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex) != null) {
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgColor(t.getData().getPageBgColor());
                }
                // The colour is applied even when the page index is out of range for the stored
                // pages.
                bgColor = Color.parseColor(t.getData().getPageBgColor());
            } else if (t.getCode().equals(ActionType.SetWhiteBoardBgPic)) {
                if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }
                // 设置背景图片
                if (isPageInRange(whiteBoardReceiveInfo.get(whiteboardId), pageIndex) && whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex) != null) {
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImage(t.getData().getPageBgImage());
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImageW(t.getData().getPageBgImageW());
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImageH(t.getData().getPageBgImageH());
                }
                if (isPageInRange(whiteBoardPageInfo.get(whiteboardId), pageIndex) && whiteBoardPageInfo.get(whiteboardId).get(pageIndex) != null) {
                    bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
                    bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
                }
                // The size from the message overwrites the stored page values read just above, so
                // the message values are what the view uses.
                bitmapWidth = t.getData().getPageBgImageW();
                bitmapHeight = t.getData().getPageBgImageH();
                ThreadTool.RunInMainThread(new ThreadTool.ThreadPram() {
                    @Override
                    public void Function() {
                        setWhiteBoardShowSize();
                    }
                });
                // Same unlock, download, relock order as the switch case, so downloadPic can lock
                // the surface.
                surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
                downloadPic(t.getData().getPageBgImage());
                canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
            } else if (t.getCode().equals(ActionType.WhiteBoardAddDraw)) {
                // Strokes for a board without received pages end the batch.
                if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }
                switch (t.getData().getPointStatus()) {
                    case startPoint:
                        // A previous stroke that never got its end point is committed to the
                        // current page before the new one starts.
                        if (playbackChannel.action != null && playbackChannel.actionAll != null && playbackChannel.actionAll.keySet().contains(whiteboardId) && playbackChannel.actionAll.get(whiteboardId) != null && playbackChannel.actionAll.get(whiteboardId).keySet().contains(pageIndex) && playbackChannel.actionAll.get(whiteboardId).get(pageIndex) != null) {
                            playbackChannel.actionAll.get(whiteboardId).get(pageIndex).add(playbackChannel.action);
                            playbackChannel.action = null;
                        }
                        setPlaybackColor(playbackChannel, t.getData().getLineColor(), t.getData().getLineWidth());
                        if (t.getData().getLineStyle() == DrawMode.FREE) {
                            // Positions are fractions times the board size, divided by mScale
                            // because the canvas is scaled by mScale later. Example: 0.5 with
                            // xZoom 1920 and mScale 1 lands at 960. Widths are multiplied by
                            // getCoefficient.
                            playbackChannel.action = new MyPath(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                            playbackChannel.action.onDraw(canvas);
                        } else if (t.getData().getLineStyle() == DrawMode.RECT) {
                            playbackChannel.action = new MyRect(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                            playbackChannel.action.onDraw(canvas);
                        } else if (t.getData().getLineStyle() == DrawMode.CIRCLE) {
                            playbackChannel.action = new MyCircle(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient(), 2);
                            playbackChannel.action.onStart(canvas);
                            playbackChannel.action.onDraw(canvas);
                        } else if (t.getData().getLineStyle() == DrawMode.ARROW) {
                            playbackChannel.action = new MyArrow(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                            playbackChannel.action.onDraw(canvas);
                        } else if (t.getData().getLineStyle() == DrawMode.LINE) {
                            playbackChannel.action = new MyLine(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                            playbackChannel.action.onDraw(canvas);
                        } else {
                            playbackChannel.action = new MyPath(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                            playbackChannel.action.onDraw(canvas);
                        }
                        break;
                    case movePoint:
                        // Move points arriving without a preceding start are dropped.
                        if (playbackChannel.action != null) {
                            playbackChannel.action.onMove(t.getData().getxPosition() * xZoom / mScale, t.getData().getyPosition() * yZoom / mScale);
                            playbackChannel.action.onDraw(canvas);
                        }
                        break;
                    case endPoint:
                        // The snapshot is taken before the action is committed. It still includes
                        // the stroke, because drawHistoryActions also draws the in-progress
                        // action.
                        flipListener.onBoardUpData(true);
                        if (isHandle) {
                            handle.handle(getWhiteBoardBitmap());
                        }
                        if (playbackChannel.action != null) {
                            Log.e(TAG, "onTransaction: whiteboardId===" + whiteboardId);
                            Map<Integer, CopyOnWriteArrayList<Action>> as = playbackChannel.actionAll.get(whiteboardId);
                            if (as != null && as.get(pageIndex) != null) {
                                as.get(pageIndex).add(playbackChannel.action);
                            }
                            playbackChannel.action = null;
                        }
                        break;
                }
            } else if (t.getCode().equals(ActionType.UnDoWhiteBoardLastDraw)) {
                // 上一步操作
                back(null, false);
            } else if (t.getCode().equals(ActionType.ClearWhiteBoardData)) {
                // 清空画板
                clearAll();
            } else if (t.getCode().equals(ActionType.CloseWhite)) {
                // A remote close wipes all board state but leaves the services and core hook in
                // place.
                clearAll();
                whiteBoardInfos.clear();
                whiteBoardInfo.clear();
                whiteBoardReceiveInfo.clear();
                whiteBoardPageInfo.clear();
                flipListener.onAnyChatWhiteBoardClose();
            }
            // Every message ends with a full repaint of the current board and page.
            drawHistoryActions(canvas);
            if (canvas != null) {
                Log.e(TAG, "onTransaction: 解锁画布====");
                surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
            }

        }
    }

    /**
     * Uses the current background colour, like setEraseType.
     */
    private void setPlaybackEraseType(DoodleChannel playbackChannel, int size) {
        playbackChannel.setEraseType(bgColor, size);
    }

    /**
     * Every call in this file passes null, so a single playback channel stored under the null key
     * holds all remote strokes. A new channel inherits the current pen size and type.
     */
    private DoodleChannel initPlaybackChannel(String account) {
        DoodleChannel playbackChannel;
        if (playbackChannelMap.get(account) == null) {
            playbackChannel = new DoodleChannel();
            playbackChannel.paintSize = paintSize;
            playbackChannel.setType(paintType);
            playbackChannelMap.put(account, playbackChannel);
        } else {
            playbackChannel = playbackChannelMap.get(account);
        }
        return playbackChannel;
    }

    /**
     * Paints only the colour; strokes and images wait for the next repaint.
     */
    private void onPaintBackground() {
        Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (canvas == null) {
            return;
        }
        canvas.drawColor(bgColor);
        surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
    }

    /**
     * Repaints the board, then draws the new action's first point over it, in one frame.
     */
    private void onActionStart(float x, float y) {
        DoodleChannel channel = paintChannel;
        if (channel == null) {
            return;
        }
        // Resets the reference point, so the first move is measured from the touch-down point.
        lastX = x;
        lastY = y;
        Canvas canvas = surfaceHolder.lockCanvas();      // 获得Canvas对象
        drawHistoryActions(canvas);
        if (drawMode == DrawMode.FREE) {
            // Dividing by mScale undoes the canvas scaling applied inside drawHistoryActions, so
            // the stroke appears under the finger.
            channel.action = new MyPath(x / mScale, y / mScale, channel.paintColor, channel.paintSize * getCoefficient());
            channel.action.onDraw(canvas);
        } else if (drawMode == DrawMode.RECT) {
            channel.action = new MyRect(x / mScale, y / mScale, channel.paintColor, channel.paintSize * getCoefficient());
            channel.action.onDraw(canvas);
        } else if (drawMode == DrawMode.CIRCLE) {
            channel.action = new MyCircle(x / mScale, y / mScale, channel.paintColor, channel.paintSize * getCoefficient(), 2);
            channel.action.onDraw(canvas);
        } else if (drawMode == DrawMode.ARROW) {
            channel.action = new MyArrow(x / mScale, y / mScale, channel.paintColor, channel.paintSize * getCoefficient());
            channel.action.onDraw(canvas);
        } else if (drawMode == DrawMode.LINE) {
            channel.action = new MyLine(x / mScale, y / mScale, channel.paintColor, channel.paintSize * getCoefficient());
            channel.action.onDraw(canvas);
        } else {
            channel.action = new MyPath(x / mScale, y / mScale, channel.paintColor, channel.paintSize * getCoefficient());
            channel.action.onDraw(canvas);
        }
        if (canvas != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
        }
    }

    private void onActionMove(float x, float y) {
        DoodleChannel channel = paintChannel;
        if (channel == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (channel.action == null) {
            onPaintActionStart(x, y);
        }
        // Each move updates the action and repaints everything. The in-progress action is drawn
        // last by drawHistoryActions.
        channel.action.onMove(x / mScale, y / mScale);
        drawHistoryActions(canvas);
        if (canvas != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Does nothing without an in-progress action, for example after a touch that never started
     * drawing.
     */
    private void onActionEnd() {
        DoodleChannel channel = paintChannel;
        if (channel == null || channel.action == null) {
            return;
        }
        Log.e(TAG, "onActionEnd: ====");
        flipListener.onBoardUpData(true);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
        // The current board and page must have an action list, because get(...) is not
        // null-checked here.
        channel.actionAll.get(whiteboardId).get(pageIndex).add(channel.action);
        channel.action = null;
    }

    /**
     * Paint order: background colour, background image at the origin, page label, every playback
     * channel's committed then in-progress actions, then local committed and in-progress actions,
     * so local strokes end up on top.
     */
    private void drawHistoryActions(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(bgColor);
        // Both bitmaps must be set. Clearing bitmap alone hides a stale scaled image without
        // freeing it.
        if (bitmap != null && dstbmp != null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Log.e(TAG, "drawHistoryActions: dstbmp===" + dstbmp.getWidth() + "#####" + dstbmp.getHeight());
            canvas.drawBitmap(dstbmp, 0, 0, null);
        }
        if (isHidden) {
            if (whiteBoardPageInfo.get(whiteboardId) != null) {
                Paint paint = new Paint();
                int size = whiteBoardPageInfo.get(whiteboardId).size();
                Log.e("drawHistoryActions", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
                paint.setTextSize(30);
                paint.setColor(Color.parseColor("#666666"));
                paint.setTextAlign(Paint.Align.RIGHT);
                // The label is right-aligned 50 px from the right edge and just above the bottom,
                // drawn before scaling so its size stays fixed.
                canvas.drawText("页码:" + (pageIndex + 1) + "/" + size, getWidth() - 50, getHeight() - paint.getFontMetrics().descent - 10, paint);
            }
        }

        Log.e(TAG, "mScale===: " + mScale);
        // Scaling applies only to the actions drawn after this point.
        canvas.scale(mScale, mScale);
        // Iterates over a copy, so a channel added elsewhere during the repaint does not disturb
        // this loop. The action lists are copy-on-write for the same reason.
        Map<String, DoodleChannel> tempMap = new HashMap<>();
        tempMap.putAll(playbackChannelMap);
        Iterator<Map.Entry<String, DoodleChannel>> entries = tempMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, DoodleChannel> entry = entries.next();
            DoodleChannel playbackChannel = entry.getValue();
            if (playbackChannel == null) {
                return;
            }
            if (playbackChannel.actionAll.get(whiteboardId) != null && playbackChannel.actionAll.get(whiteboardId).get(pageIndex) != null) {
                CopyOnWriteArrayList<Action> tempActions = playbackChannel.actionAll.get(whiteboardId).get(pageIndex);
                Iterator<Action> it = tempActions.iterator();
                while (it.hasNext()) {
                    Action action = it.next();
                    action.onDraw(canvas);
                    Log.e("drawHistoryActions", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
                }
            }
            if (playbackChannel.action != null) {
                playbackChannel.action.onDraw(canvas);
                Log.e("drawHistoryActions", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
            }
        }
        DoodleChannel paintChannel = this.paintChannel;
        if (paintChannel == null) {
            return;
        }
        if (paintChannel.actionAll.get(whiteboardId) != null && paintChannel.actionAll.get(whiteboardId).get(pageIndex) != null) {
            CopyOnWriteArrayList<Action> actions = paintChannel.actionAll.get(whiteboardId).get(pageIndex);
            for (Action action : actions) {
                action.onDraw(canvas);
                Log.e("drawHistoryActions", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
            }
        }
        if (paintChannel.action != null) {
            paintChannel.action.onDraw(canvas);
            Log.e("drawHistoryActions", "OnAnyChatCoreSDKEvent: 线程===" + Thread.currentThread().getName());
        }
    }

    /**
     * Removes the last action of the chosen channel on the current page and repaints. Returns
     * false when there is nothing to remove or no surface to draw on. Remote undo uses the shared
     * playback channel, so it removes the newest remote stroke whoever drew it.
     */
    private boolean back(String account, boolean isPaintView) {
        DoodleChannel channel;
        if (isPaintView) {
            channel = paintChannel;
        } else {
            channel = playbackChannelMap.get(account);
        }
        if (channel == null) {
            return false;
        }
        if (channel.actionAll.get(whiteboardId) != null && channel.actionAll.get(whiteboardId).get(pageIndex) != null && channel.actionAll.get(whiteboardId).get(pageIndex).size() > 0) {
            channel.actionAll.get(whiteboardId).get(pageIndex).remove(channel.actionAll.get(whiteboardId).get(pageIndex).size() - 1);
        } else {
            return false;
        }
        Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (canvas == null) {
            return false;
        }
        drawHistoryActions(canvas);
        surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
        return true;
    }

    /**
     * 清空所有白板数据
     */
    public void clearAll() {
        // Clears only the current board and page in every channel, not other pages or boards, and
        // repaints once per channel.
        for (Map.Entry<String, DoodleChannel> entry : playbackChannelMap.entrySet()) {
            clear(entry.getValue(), false);
        }
        clear(paintChannel, true);
    }

    /**
     * 清空画布
     */
    private void clear(DoodleChannel playbackChannel, boolean isPaintView) {
        // With isPaintView true the argument is ignored and the local channel is cleared.
        DoodleChannel channel;
        if (isPaintView) {
            channel = paintChannel;
        } else {
            channel = playbackChannel;
        }
        if (channel == null) {
            return;
        }
        if (channel.actionAll.get(whiteboardId) != null && channel.actionAll.get(whiteboardId).get(pageIndex) != null) {
            channel.actionAll.get(whiteboardId).get(pageIndex).clear();
        }
        // The in-progress action is dropped too, so a stroke being drawn disappears.
        channel.action = null;
        Canvas canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (canvas == null) {
            return;
        }
        drawHistoryActions(canvas);
        surfaceHolder.unlockCanvasAndPost(canvas);      // 把需要绘制的图形传给Android系统，让系统真正地渲染图形
    }

    /**
     * Bounds check used before page lookups that depend on message data.
     */
    private boolean isPageInRange(List<?> pages, int index) {
        return pages != null && index >= 0 && index < pages.size();
    }

    /**
     * A point counts as new if either axis moves more than 0.1 px. Example: from (100, 100), the
     * point (100.05, 100.2) passes on y and becomes the new reference.
     */
    private boolean isNewPoint(float x, float y) {
        if (Math.abs(x - lastX) > 0.1f || Math.abs(y - lastY) > 0.1f) {
            lastX = x;
            lastY = y;
            return true;
        }
        return false;
    }

    /**
     * Sets only the source bitmap. drawHistoryActions needs dstbmp too, which only
     * openDocumentWithContentOfFile builds.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 将白板替换为file中内容。
     *
     * @param bitmap ppt与文件的图片bitmap
     */
    public void openDocumentWithContentOfFile(Bitmap bitmap) {
        // A null bitmap leaves the current background untouched. The new bitmap is stored before
        // the lock, so a failed lock still keeps it for later repaints.
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        Canvas canvas = surfaceHolder.lockCanvas();             // 获得Canvas对象
        if (canvas == null) {
            return;
        }
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales the image to the board width. Example: board width 1920 and a 1600-wide image
        // give 1.2, so 1600x1200 becomes 1920x1440, with the height scaled by the same factor.
        float wScale = (float) (WhiteBoardScale == 1 ? getScreenHeight() : WhiteBoardScale == 2 ? getScreenHeight() * 4 / 3 : getScreenHeight() * 16 / 9) / bitmap.getWidth();
        Log.e(TAG, "bitmap.getHeight()====" + bitmap.getHeight() + "bitmap.getWidth()====" + bitmap.getWidth());
        matrix.postScale(wScale, wScale); //长和宽放大缩小的比例
        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        drawHistoryActions(canvas);
        surfaceHolder.unlockCanvasAndPost(canvas);
        // Notifies after posting the frame, so any snapshot shows the new background.
        flipListener.onBoardUpData(true);
        if (isHandle) {
            handle.handle(getWhiteBoardBitmap());
        }
    }

    /**
     * Renders the board off-screen at the view's size, with the same paint order as the screen.
     */
    public Bitmap getWhiteBoardBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawHistoryActions(canvas);
        return bitmap;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5, which is
        // 28.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Parses the sync reply into whiteBoardHistoryDataBean and registers each board's name data.
     * Any missing field throws into the catch, leaving the bean partly filled and skipping the
     * listener.
     */
    private void getWhiteBoardHistoryToDataBean(JSONObject contentJsonObject) {
        if (contentJsonObject == null) {
            return;
        }
        try {
            // An empty board array keeps the earlier bean and skips the listener.
            if (contentJsonObject.getJSONArray("whiteboard").length() == 0) {
                Log.e(TAG, "插拔式服务返回空: ===");
                return;
            }
            if (whiteBoardHistoryDataBean == null) {
                whiteBoardHistoryDataBean = new WhiteBoardHistoryDataBean();
            }
            whiteBoardHistoryDataBean.setAppId(contentJsonObject.getString("appId"));
            whiteBoardHistoryDataBean.setRoomId(contentJsonObject.getString("roomId"));
            whiteBoardHistoryDataBean.setWhiteboardIndex(contentJsonObject.getString("whiteboardIndex"));

            List<WhiteBoardHistoryDataBean.Whiteboard> whiteboardList = new ArrayList<>();
            List<String> whiteboardIdList = new ArrayList<>();
            // 白板层
            for (int i = 0; i < contentJsonObject.getJSONArray("whiteboard").length(); i++) {
                WhiteBoardHistoryDataBean.Whiteboard whiteboard = new WhiteBoardHistoryDataBean.Whiteboard();
                JSONObject whiteboardJSONObject = contentJsonObject.getJSONArray("whiteboard").getJSONObject(i);
                whiteboard.setWhiteboardName(whiteboardJSONObject.getString("whiteboardName"));
                whiteboard.setWhiteboardCreator(whiteboardJSONObject.getString("whiteboardCreator"));
                whiteboard.setWhiteboardId(whiteboardJSONObject.getString("whiteboardId"));
                whiteboard.setWhiteboardPageIndex(String.valueOf(whiteboardJSONObject.getInt("whiteboardPageIndex")));
                whiteboard.setWhiteboardCreateTime(whiteboardJSONObject.getString("whiteboardCreateTime"));
                // 白板对象
                WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
                dataBean.setWhiteboardCreator(whiteboardJSONObject.getString("whiteboardCreator"));
                dataBean.setWhiteboardName(whiteboardJSONObject.getString("whiteboardName"));
                dataBean.setWhiteboardId(whiteboardJSONObject.getString("whiteboardId"));
                dataBean.setWhiteboardCreateTime(whiteboardJSONObject.getString("whiteboardCreateTime"));
                // whiteboardId ends up as the last board parsed; DrawHistoryData later moves it to
                // the server's current board.
                whiteboardId = whiteboardJSONObject.getString("whiteboardId");
                whiteBoardInfos.put(whiteboardJSONObject.getString("whiteboardId"), dataBean);
                whiteboardIdList.add(whiteboardId);
                // 白板页层
                List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage> whiteboardPagesList = new ArrayList<>();
                for (int j = 0; j < whiteboardJSONObject.getJSONArray("whiteboardPage").length(); j++) {
                    JSONObject whiteboardPageJSONObject = whiteboardJSONObject.getJSONArray("whiteboardPage").getJSONObject(j);
                    WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage whiteboardPage = new WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage();
                    whiteboardPage.setPageBgImage(whiteboardPageJSONObject.getString("pageBgImage"));
                    whiteboardPage.setPageIndex(String.valueOf(whiteboardPageJSONObject.getInt("pageIndex")));
                    whiteboardPage.setPageBgImageH(String.valueOf(whiteboardPageJSONObject.getInt("pageBgImageH")));
                    whiteboardPage.setPageBgImageW(String.valueOf(whiteboardPageJSONObject.getInt("pageBgImageW")));
                    whiteboardPage.setPagebgColor(whiteboardPageJSONObject.getString("pageBgColor"));
                    whiteboardPage.setPageId(whiteboardPageJSONObject.getString("pageId"));
                    // pageDrawData层
                    JSONObject pageDrawDataJSONObject = whiteboardPageJSONObject.getJSONObject("pageDrawData");
                    Map<String, List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData>> pageDrawDataMap = new HashMap<>();

                    // pageDrawData is keyed by user id as text. DrawHistoryData compares each key
                    // with the user's own id.
                    for (Iterator iterator = pageDrawDataJSONObject.keys(); iterator.hasNext(); ) {
                        String keys = String.valueOf(iterator.next());
                        JSONArray pageDrawDataMapJSONArray = pageDrawDataJSONObject.getJSONArray(keys);
                        List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData> pageDrawDataList = new ArrayList<>();
                        for (int k = 0; k < pageDrawDataMapJSONArray.length(); k++) {
                            WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData pageDrawData = new WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData();
                            pageDrawData.setLineStyle(String.valueOf(pageDrawDataMapJSONArray.getJSONObject(k).getInt("lineStyle")));
                            pageDrawData.setActionId(pageDrawDataMapJSONArray.getJSONObject(k).getString("actionId"));
                            pageDrawData.setLineWidth(String.valueOf(pageDrawDataMapJSONArray.getJSONObject(k).getInt("lineWidth")));
                            // lineColor is optional. DrawHistoryData substitutes black when it is
                            // missing.
                            if (pageDrawDataMapJSONArray.getJSONObject(k).has("lineColor")) {
                                pageDrawData.setLineColor(pageDrawDataMapJSONArray.getJSONObject(k).getString("lineColor"));
                            }

                            JSONObject lineDataJSONObject = pageDrawDataMapJSONArray.getJSONObject(k).getJSONObject("lineData");
                            WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData lineData2 = new WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData();
                            WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.StartPoint startPoint2 = new WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.StartPoint();
                            WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.EndPoint endPoint2 = new WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.EndPoint();
                            List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.MovePoint> movePointList = new ArrayList<>();
                            // lineData层
                            if (lineDataJSONObject.has("movePoint")) {
                                for (int l = 0; l < lineDataJSONObject.getJSONArray("movePoint").length(); l++) {
                                    WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.MovePoint movePointBean = new WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.MovePoint();
                                    movePointBean.setxPosition(lineDataJSONObject.getJSONArray("movePoint").getJSONObject(l).getFloat("xPosition"));
                                    movePointBean.setyPosition(lineDataJSONObject.getJSONArray("movePoint").getJSONObject(l).getFloat("yPosition"));
                                    movePointList.add(movePointBean);
                                }
                            }
                            startPoint2.setxPosition(lineDataJSONObject.getJSONObject("startPoint").getFloat("xPosition"));
                            startPoint2.setyPosition(lineDataJSONObject.getJSONObject("startPoint").getFloat("yPosition"));
                            endPoint2.setxPosition(lineDataJSONObject.getJSONObject("endPoint").getFloat("xPosition"));
                            endPoint2.setyPosition(lineDataJSONObject.getJSONObject("endPoint").getFloat("yPosition"));
                            lineData2.setStartPoint(startPoint2);
                            lineData2.setMovePoint(movePointList);
                            lineData2.setEndPoint(endPoint2);
                            pageDrawData.setLineData(lineData2);
                            pageDrawDataList.add(pageDrawData);
                        }
                        pageDrawDataMap.put(keys, pageDrawDataList);
                    }
                    whiteboardPage.setPageDrawData(pageDrawDataMap);
                    whiteboardPagesList.add(whiteboardPage);
                }
                whiteboard.setWhiteboardPage(whiteboardPagesList);
                whiteboardList.add(whiteboard);
            }
            whiteBoardHistoryDataBean.setWhiteboard(whiteboardList);
            // The bean is never null here, so the listener always gets the ids when parsing
            // finishes.
            if (whiteBoardHistoryDataBean != null) {
                flipListener.onAnyChatWhiteBoardHistoryDataReceive(whiteboardIdList);
            }
        } catch (Exception e) {
            Log.e(TAG, "DrawHistoryDataException: ===" + e);
            e.printStackTrace();
        }
    }

    /**
     * 绘制历史白板数据
     */
    private void DrawHistoryData(WhiteBoardHistoryDataBean whiteBoardHistoryDataBean) {
        // Without history, a non-creator re-shows the current board if its pages are known;
        // otherwise nothing happens.
        if (whiteBoardHistoryDataBean == null || whiteBoardHistoryDataBean.getWhiteboard() == null) {
            if (!TextUtils.isEmpty(whiteboardId) && whiteBoardPageInfo != null && whiteBoardPageInfo.size() > 0 && whiteBoardPageInfo.keySet().contains(whiteboardId)) {
               if (!isCreator)
                   switchWhiteBoard(whiteboardId);
            }
            return;
        }
        Log.e(TAG, "DrawHistoryData: ===");
        // The whole replay draws into one locked canvas. Each action's onStart gets that canvas,
        // and the final repaint happens later through switchHistoryWhiteBoard.
        DoodleChannel playbackChannel = initPlaybackChannel(null);
        Canvas canvas;
        canvas = surfaceHolder.lockCanvas();     // 获得Canvas对象
        if (canvas == null) {
            return;
        }

        // For each board: create action maps in both channels, add it to the ordered list and
        // notify, build page beans from the parsed strings, store them and prefetch images, then
        // replay each page's strokes.
        for (int i = 0; i < whiteBoardHistoryDataBean.getWhiteboard().size(); i++) {
            Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardAction = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
            Log.e(TAG, "onTransaction: actionAll.put================" + whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId());
            playbackChannel.actionAll.put(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId(), whiteBoardAction);
            Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardActions = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
            paintChannel.actionAll.put(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId(), whiteBoardActions);
            whiteBoardInfo.add(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId());
            flipListener.onAnyChatWhiteBoardCreate(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId(), whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardName());
            List<WhiteDataBean.DataBean.WhiteboardPageBean> list = new ArrayList<>();
            UpLoadCompletionData fileConvert = new UpLoadCompletionData();
            List<UpLoadCompletionData.FilesBean> content = new ArrayList<>();

            for (int j = 0; j < whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().size(); j++) {
                WhiteDataBean.DataBean.WhiteboardPageBean whiteboardPageBean = new WhiteDataBean.DataBean.WhiteboardPageBean();
                // Sizes, colour and index are parsed from strings, so a non-numeric value throws
                // out of this method.
                whiteboardPageBean.setPageBgImageH(Float.parseFloat(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageBgImageH()));
                whiteboardPageBean.setPageBgImageW(Float.parseFloat(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageBgImageW()));
                whiteboardPageBean.setPageBgImage(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageBgImage());
                whiteboardPageBean.setPageBgColor(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPagebgColor());
                whiteboardPageBean.setPageId(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageId());
                whiteboardPageBean.setPageIndex(Integer.valueOf(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageIndex()));
                list.add(whiteboardPageBean);
                // Only pages with an image id are listed for prefetch, and an all-blank board
                // skips downloadAllPic.
                if (!TextUtils.isEmpty(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageBgImage())) {
                    UpLoadCompletionData.FilesBean contentBean = new UpLoadCompletionData.FilesBean();
                    contentBean.setFileId(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(j).getPageBgImage());
                    content.add(contentBean);
                    fileConvert.setFiles(content);
                }
            }
            whiteBoardReceiveInfo.put(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId(), list);
            whiteBoardPageInfo.put(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId(), list);
            if (fileConvert.getFiles() != null) {
                downloadAllPic(fileConvert);
            }

            // 画笔与回看通道OnPage页集合
            for (int k = 0; k < list.size(); k++) {
                CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<Action>();
                playbackChannel.actionAll.get(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId()).put(list.get(k).getPageIndex(), actions);
                CopyOnWriteArrayList<Action> actions1 = new CopyOnWriteArrayList<Action>();
                paintChannel.actionAll.get(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId()).put(list.get(k).getPageIndex(), actions1);
                // Each page in turn becomes current and is announced to the listener, so the last
                // page replayed is left current until the final switch.
                bitmap = null;
                whiteboardId = whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId();
                pageIndex = k;
                Log.e(TAG, "onTransaction: 切换白板===whiteboardId==" + whiteboardId);
                int pageSize = whiteBoardReceiveInfo.get(whiteboardId).size();
                flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
                flipListener.onAnyChatWhiteBoardSwitch(whiteboardId, whiteBoardInfos.get(whiteboardId).getWhiteboardName());
                bitmapWidth = whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
                bitmapHeight = whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
                // The history height is the larger of yZoom and the image height scaled to the
                // board width. Example: xZoom 1920 with a 1600x1200 image gives 1440 over yZoom
                // 1080.
                float mHeght = yZoom;
                if (bitmapWidth > 0) {
                    float temp = xZoom / bitmapWidth * bitmapHeight;
                    if (temp > yZoom) {
                        mHeght = xZoom / bitmapWidth * bitmapHeight;
                    }
                }
                setWhiteBoardShowSize();
                whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImage(list.get(k).getPageBgImage());
                Map<String, List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData>> pageDrawData = whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().get(k).getPageDrawData();
                for (String key : pageDrawData.keySet()) {
                    List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData> pageDrawDataList = pageDrawData.get(key);
                    for (int l = 0; l < pageDrawDataList.size(); l++) {
                        // The user's own history strokes go into actionIdList, so local undo can
                        // name them.
                        if (mAnyChatSDK.myUserid == Integer.valueOf(key)) {
                            actionIdList.add(pageDrawDataList.get(l).getActionId());
                        }
                        if (playbackChannel.action != null) {
                            playbackChannel.actionAll.get(whiteboardId).get(pageIndex).add(playbackChannel.action);
                        }
                        String lineColor = pageDrawDataList.get(l).getLineColor();
                        setPlaybackColor(playbackChannel, lineColor != null ? lineColor : "#000000", Integer.valueOf(pageDrawDataList.get(l).getLineWidth()));
                        if (Integer.valueOf(pageDrawDataList.get(l).getLineStyle()) == DrawMode.FREE) {
                            // History points are fractions times xZoom and the height computed
                            // above, without dividing by mScale.
                            playbackChannel.action = new MyPath(pageDrawDataList.get(l).getLineData().getStartPoint().getxPosition() * xZoom,
                                    pageDrawDataList.get(l).getLineData().getStartPoint().getyPosition() * mHeght, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                        } else if (Integer.valueOf(pageDrawDataList.get(l).getLineStyle()) == DrawMode.RECT) {
                            playbackChannel.action = new MyRect(pageDrawDataList.get(l).getLineData().getStartPoint().getxPosition() * xZoom,
                                    pageDrawDataList.get(l).getLineData().getStartPoint().getyPosition() * mHeght, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                        } else if (Integer.valueOf(pageDrawDataList.get(l).getLineStyle()) == DrawMode.CIRCLE) {
                            playbackChannel.action = new MyCircle(pageDrawDataList.get(l).getLineData().getStartPoint().getxPosition() * xZoom,
                                    pageDrawDataList.get(l).getLineData().getStartPoint().getyPosition() * mHeght, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient(), 2);
                            playbackChannel.action.onStart(canvas);
                        } else if (Integer.valueOf(pageDrawDataList.get(l).getLineStyle()) == DrawMode.ARROW) {
                            playbackChannel.action = new MyArrow(pageDrawDataList.get(l).getLineData().getStartPoint().getxPosition() * xZoom,
                                    pageDrawDataList.get(l).getLineData().getStartPoint().getyPosition() * mHeght, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                        } else if (Integer.valueOf(pageDrawDataList.get(l).getLineStyle()) == DrawMode.LINE) {
                            playbackChannel.action = new MyLine(pageDrawDataList.get(l).getLineData().getStartPoint().getxPosition() * xZoom,
                                    pageDrawDataList.get(l).getLineData().getStartPoint().getyPosition() * mHeght, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                        } else {
                            playbackChannel.action = new MyPath(pageDrawDataList.get(l).getLineData().getStartPoint().getxPosition() * xZoom,
                                    pageDrawDataList.get(l).getLineData().getStartPoint().getyPosition() * mHeght, playbackChannel.paintColor, playbackChannel.paintSize * getCoefficient());
                            playbackChannel.action.onStart(canvas);
                        }
                        // Move points are replayed in order; the end point is not used.
                        List<WhiteBoardHistoryDataBean.Whiteboard.WhiteboardPage.PageDrawData.LineData.MovePoint> movePointList = pageDrawDataList.get(l).getLineData().getMovePoint();
                        if (movePointList != null) {
                            for (int m = 0; m < movePointList.size(); m++) {
                                if (playbackChannel.action != null) {
                                    playbackChannel.action.onMove(movePointList.get(m).getxPosition() * xZoom, movePointList.get(m).getyPosition() * mHeght);
                                }
                            }
                        }
                        if (playbackChannel.action != null) {
                            Map<Integer, CopyOnWriteArrayList<Action>> as = playbackChannel.actionAll.get(whiteboardId);
                            Map<Integer, CopyOnWriteArrayList<Action>> paintChannelMap = paintChannel.actionAll.get(whiteboardId);
                            // Own strokes go to the local channel, so local undo can remove them;
                            // everyone else's go to the playback channel.
                            if (as != null) {
                                if (mAnyChatSDK.myUserid == Integer.valueOf(key)) {
                                    paintChannelMap.get(pageIndex).add(playbackChannel.action);
                                } else {
                                    as.get(pageIndex).add(playbackChannel.action);
                                }
                            }
                            playbackChannel.action = null;
                        }
                    }
                }
            }
        }
        // The canvas is posted before the final switch, which repaints through its own download or
        // redraw.
        if (canvas != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

        // Clears the field so the next replay does nothing until new sync data arrives. The
        // parameter still holds the data used below.
        this.whiteBoardHistoryDataBean = null;
        // 历史消息中的当前白板ID存在时，才设置白板
        if (whiteBoardReceiveInfo.get(whiteBoardHistoryDataBean.getWhiteboardIndex()) != null) {
            // Only a server-reported current board that exists locally is shown, at its saved
            // page. Other boards have their own saved page announced.
            whiteboardId = whiteBoardHistoryDataBean.getWhiteboardIndex();
            for (int i = 0; i < whiteBoardHistoryDataBean.getWhiteboard().size(); i++) {
                // 当前白板：获取历史消息中的白板页位置
                if (whiteboardId.equals(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId())) {
                    pageIndex = Integer.valueOf(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPageIndex());
                } else {// 其他白板：回调其白板页位置与切换
                    int pageSize = whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPage().size();
                    int pageIndex = Integer.valueOf(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardPageIndex());
                    flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
                    flipListener.onAnyChatWhiteBoardSwitch(whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardId(), whiteBoardHistoryDataBean.getWhiteboard().get(i).getWhiteboardName());
                }
            }
            // Shows the chosen board and page, and repaints through downloadPic.
            switchHistoryWhiteBoard(whiteboardId, pageIndex);
        }
    }

    /**
     * Replays one queued batch the way onTransaction does, but without a canvas, so nothing is
     * drawn per message and listener calls run on the calling thread. A return inside a case skips
     * the rest of the batch.
     */
    private void drawHostoryTransaction(ArrayList<WhiteDataBean> whiteDataBean) {
        DoodleChannel playbackChannel = initPlaybackChannel(null);
        for (WhiteDataBean t : whiteDataBean) {
            if (t.getCode().equals(ActionType.CreateWhiteBoard)) {
                Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardAction = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
                playbackChannel.actionAll.put(t.getData().getWhiteboardId(), whiteBoardAction);
                Map<Integer, CopyOnWriteArrayList<Action>> whiteBoardActions = new HashMap<Integer, CopyOnWriteArrayList<Action>>();
                paintChannel.actionAll.put(t.getData().getWhiteboardId(), whiteBoardActions);
                whiteBoardInfo.add(t.getData().getWhiteboardId());
                WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
                dataBean.setWhiteboardCreator(t.getData().getWhiteboardCreator());
                dataBean.setWhiteboardName(t.getData().getWhiteboardName());
                dataBean.setWhiteboardId(t.getData().getWhiteboardId());
                dataBean.setWhiteboardCreateTime(t.getData().getWhiteboardCreateTime());
                whiteBoardInfos.put(t.getData().getWhiteboardId(), dataBean);
                // Called directly rather than posted to the main thread, unlike in the live path.
                flipListener.onAnyChatWhiteBoardCreate(t.getData().getWhiteboardId(), t.getData().getWhiteboardName());
            } else if (t.getCode().equals(ActionType.CreateWhiteBoardPage)) {
                Log.e(TAG, "onTransaction: 白板===========接收切换白板数据");
                List<WhiteDataBean.DataBean.WhiteboardPageBean> data = t.getData().getWhiteboardPage();
                whiteBoardReceiveInfo.put(t.getData().getWhiteboardId(), data);
                whiteBoardPageInfo.put(t.getData().getWhiteboardId(), data);

                UpLoadCompletionData fileConvert = new UpLoadCompletionData();
                List<UpLoadCompletionData.FilesBean> content = new ArrayList<>();
                for (int i = 0; i < t.getData().getWhiteboardPage().size(); i++) {
                    UpLoadCompletionData.FilesBean contentBean = new UpLoadCompletionData.FilesBean();
                    contentBean.setFileId(t.getData().getWhiteboardPage().get(i).getPageBgImage());
                    content.add(contentBean);
                    fileConvert.setFiles(content);
                }
                downloadAllPic(fileConvert);
                // 回看通道OnPage页集合
                for (int i = 0; i < data.size(); i++) {
                    CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
                    if (playbackChannel.actionAll.get(t.getData().getWhiteboardId()) != null) {
                        playbackChannel.actionAll.get(t.getData().getWhiteboardId()).put(t.getData().getWhiteboardPage().get(i).getPageIndex(), actions);
                    }
                }
                // 画笔通道OnPage页集合
                for (int i = 0; i < data.size(); i++) {
                    CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
                    if (paintChannel.actionAll.get(t.getData().getWhiteboardId()) != null) {
                        paintChannel.actionAll.get(t.getData().getWhiteboardId()).put(t.getData().getWhiteboardPage().get(i).getPageIndex(), actions);
                    }
                }

            } else if (t.getCode().equals(ActionType.DeleteWhiteBoard)) {
                flipListener.onAnyChatWhiteBoardDelete(t.getData().getWhiteboardId(), "");
                whiteBoardInfo.remove(t.getData().getWhiteboardId());
                if (whiteBoardInfo.size() > 0) {
                    whiteboardId = whiteBoardInfo.get(0);
                } else {
                    whiteboardId = "";
                }
            } else if (t.getCode().equals(ActionType.ExchangeWhiteBoard)) {
                if (isPageInRange(whiteBoardReceiveInfo.get(t.getData().getWhiteboardId()), t.getData().getWhiteboardPageIndex())) {
                    bitmap = null;
                    flipListener.onBoardUpData(true);
                    if (isHandle) {
                        handle.handle(getWhiteBoardBitmap());
                    }
                    whiteboardId = t.getData().getWhiteboardId();
                    if (whiteboardId == null) {
                        AnyChatCoreSDK.SetSDKOptionString(135, "WhiteDataBean:" + t.toString());
                    }
                    pageIndex = t.getData().getWhiteboardPageIndex();
                    Log.e(TAG, "onTransaction: 切换白板===whiteboardId==" + whiteboardId);
                    // 切换白板
                    if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                        // A switch to a board without received pages ends the batch after the
                        // index has already changed.
                        return;
                    }
                    int pageSize = whiteBoardReceiveInfo.get(whiteboardId).size();
                    flipListener.onAnyChatWhiteBoardPageSwitch("" + pageSize, "" + (pageIndex + 1));
                    flipListener.onAnyChatWhiteBoardSwitch(whiteboardId, whiteBoardInfos.get(whiteboardId).getWhiteboardName());
                    bitmapWidth = whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
                    bitmapHeight = whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
                    setWhiteBoardShowSize();
                    bgColor = Color.parseColor(whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).getPageBgColor());
                }
            } else if (t.getCode().equals(ActionType.SetWhiteBoardBgColor)) {
                // Background changes for a board without page data end the batch.
                if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                    return;
                }
                // 设置背景颜色
                if (isPageInRange(whiteBoardReceiveInfo.get(whiteboardId), pageIndex)) {
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgColor(t.getData().getPageBgColor());
                }
                bgColor = Color.parseColor(t.getData().getPageBgColor());
            } else if (t.getCode().equals(ActionType.SetWhiteBoardBgPic)) {
                if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                    return;
                }
                // 设置背景图片
                if (isPageInRange(whiteBoardReceiveInfo.get(whiteboardId), pageIndex)) {
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImage(t.getData().getPageBgImage());
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImageW(t.getData().getPageBgImageW());
                    whiteBoardReceiveInfo.get(whiteboardId).get(pageIndex).setPageBgImageH(t.getData().getPageBgImageH());
                }

                if (isPageInRange(whiteBoardPageInfo.get(whiteboardId), pageIndex)) {
                    bitmapWidth = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageW();
                    bitmapHeight = whiteBoardPageInfo.get(whiteboardId).get(pageIndex).getPageBgImageH();
                }
                // The message size overwrites the stored values read just above.
                bitmapWidth = t.getData().getPageBgImageW();
                bitmapHeight = t.getData().getPageBgImageH();
                setWhiteBoardShowSize();
            } else if (t.getCode().equals(ActionType.WhiteBoardAddDraw)) {
                if (whiteBoardReceiveInfo.get(whiteboardId) == null) {
                    return;
                }
                switch (t.getData().getPointStatus()) {
                    case startPoint:
                        if (playbackChannel.action != null && playbackChannel.actionAll.get(whiteboardId) != null && playbackChannel.actionAll.get(whiteboardId).get(pageIndex) != null) {
                            playbackChannel.actionAll.get(whiteboardId).get(pageIndex).add(playbackChannel.action);
                        }
                        setPlaybackColor(playbackChannel, t.getData().getLineColor(), t.getData().getLineWidth());
                        if (t.getData().getLineStyle() == DrawMode.FREE) {
                            // Widths here use paintSize without getCoefficient, and the actions
                            // are only built, not drawn.
                            playbackChannel.action = new MyPath(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize);
                        } else if (t.getData().getLineStyle() == DrawMode.RECT) {
                            playbackChannel.action = new MyRect(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize);
                        } else if (t.getData().getLineStyle() == DrawMode.CIRCLE) {
                            playbackChannel.action = new MyCircle(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize, 2);
                        } else if (t.getData().getLineStyle() == DrawMode.ARROW) {
                            playbackChannel.action = new MyArrow(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize);
                        } else if (t.getData().getLineStyle() == DrawMode.LINE) {
                            playbackChannel.action = new MyLine(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize);
                        } else {
                            playbackChannel.action = new MyPath(t.getData().getxPosition() * xZoom / mScale,
                                    t.getData().getyPosition() * yZoom / mScale, playbackChannel.paintColor, playbackChannel.paintSize);
                        }
                        break;
                    case movePoint:
                        if (playbackChannel.action != null) {
                            playbackChannel.action.onMove(t.getData().getxPosition() * xZoom / mScale, t.getData().getyPosition() * yZoom / mScale);
                        }
                        break;
                    case endPoint:
                        // The snapshot includes whatever has been replayed so far, in-progress
                        // action included.
                        flipListener.onBoardUpData(true);
                        if (isHandle) {
                            handle.handle(getWhiteBoardBitmap());
                        }
                        if (playbackChannel.action != null) {
                            Log.e(TAG, "onTransaction: whiteboardId===" + whiteboardId);
                            Map<Integer, CopyOnWriteArrayList<Action>> as = playbackChannel.actionAll.get(whiteboardId);
                            if (as != null && as.get(pageIndex) != null) {
                                as.get(pageIndex).add(playbackChannel.action);
                            }
                            playbackChannel.action = null;
                        }
                        break;
                }
            } else if (t.getCode().equals(ActionType.UnDoWhiteBoardLastDraw)) {
                // 上一步操作
                back(null, false);
            } else if (t.getCode().equals(ActionType.ClearWhiteBoardData)) {
                // 清空画板
                clearAll();
            } else if (t.getCode().equals(ActionType.CloseWhite)) {
                // Wipes all board state, as in the live path.
                clearAll();
                whiteBoardInfos.clear();
                whiteBoardInfo.clear();
                whiteBoardReceiveInfo.clear();
                whiteBoardPageInfo.clear();
                flipListener.onAnyChatWhiteBoardClose();
            }
        }
    }

    /**
     * Stroke width multiplier: 1.5 on large screens, 3.2 otherwise. Example: width 4 draws at 6 on
     * a tablet and 12.8 on a phone.
     */
    private float getCoefficient() {
        return isTablet(mContext) ? 1.5f : 3.2f;
    }

    /**
     * Large or extra-large screen layouts count as tablets. Any failure reading the configuration
     * counts as not a tablet.
     */
    private boolean isTablet(Context context) {
        try {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Implemented by the container context given in the config. Most calls come on the main
     * thread, but some history paths call it from their caller's thread.
     */
    public interface FlipListener {
        /**
         * 创建白板
         *
         * @param whiteBoardId   白板Id
         * @param whiteboardName 白板名
         */
        void onAnyChatWhiteBoardCreate(String whiteBoardId, String whiteboardName);

        /**
         * 删除白板页
         *
         * @param whiteBoardId   白板Id
         * @param whiteboardName 白板名
         */
        void onAnyChatWhiteBoardDelete(String whiteBoardId, String whiteboardName);

        /**
         * 切换白板
         *
         * @param whiteBoardId   白板Id
         * @param whiteboardName 白板名
         */
        void onAnyChatWhiteBoardSwitch(String whiteBoardId, String whiteboardName);

        /**
         * 返回白板关闭
         */
        void onAnyChatWhiteBoardClose();

        /**
         * 打开白板页，有刷新时打开白板时调用
         *
         * @param whiteBoardId   白板Id
         * @param whiteboardName 白板名
         */
        void onAnyChatWhiteBoardOpen(String whiteBoardId, String whiteboardName);

        /**
         * 切换白板页
         *
         * @param pageCount   总页数
         * @param currentPage 当前页数
         */
        void onAnyChatWhiteBoardPageSwitch(String pageCount, String currentPage);

        /**
         * 返回是否存在历史白板数据
         *
         * @param whiteBoardIds 所有白板ID
         */
        void onAnyChatWhiteBoardHistoryDataReceive(List<String> whiteBoardIds);

        /**
         * 白板内容更新回调
         */
        void onBoardUpData(Boolean isUpdate);
    }

    /**
     * Called once per registration outcome. Error code 0 means both services connected.
     */
    public interface InitListener {
        void onAnyChatWhiteBoardInit(WhiteBoardInitDataBean initDataBean);
    }

    /**
     * Installed on the SDK when opening. Only event type 32 is acted on.
     */
    public interface AnyChatWhiteBoardCoreEvent {
        /**
         * 互动白板传输实时数据消息
         *
         * @param dwEventType 事件类型；
         * @param szJsonStr   事件JSON数据；
         */
        void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr);
    }

    /**
     * progress forwards upload progress; completion carries the error or the converted file list.
     */
    public interface UploadListener {
        void progress(float count);

        void completion(UpLoadCompletionData data);
    }

    /**
     * Receives a newly allocated full-board bitmap after each content change.
     */
    public interface Handle {
        void handle(Bitmap bitmap);
    }
}
