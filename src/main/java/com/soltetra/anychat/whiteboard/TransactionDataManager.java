/*
 * Turns local whiteboard operations into JSON transactions and delivers them by two routes. Each
 * transaction method serializes a WhiteDataBean (a code plus data) into the in-memory cache. A
 * main-looper timer flushes that cache every 30 ms as one batch through
 * TransactionDataCenter.sendToRemote. Most methods also send the same data, with roomId added, to
 * AnyChatDetachableService under a fixed code. Those service sends read roomId, appId and the
 * service data objects at call time, so the setters should run first. The constructor starts the
 * timer, end() stops it, and TransactionDataManagerRelease clears the configuration fields.
 */
package com.soltetra.anychat.whiteboard;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.AnyChatDetachableService;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatDetachableServiceData;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.bean.DrawData;
import com.soltetra.anychat.whiteboard.bean.WhiteDataBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TransactionDataManager {

    private static final String TAG = "TransactionDataManager";

    //设置一个定时器，每隔一定时间将事务请求数据发送一次给server
    private final int TIMER_TASK_PERIOD = 30;
    /**
     * Bound to the context's main looper, so the flush timer and every batch send run on the main
     * thread. TIMER_TASK_PERIOD is the delay in milliseconds passed to postDelayed.
     */
    private Handler handler;
    /**
     * Serialized transactions waiting for the next flush, in the order they were issued. 1000 is
     * only the initial capacity; the list grows past it.
     */
    private List<String> cache = new ArrayList<>(1000);
    /**
     * Set on the data only after the cache entry has been serialized, so it appears in the service
     * payloads but not in the batched transactions.
     */
    private String roomId;
    /**
     * Target for the whiteboard service sends, sendDetachableServiceData and sendSyncDrawData.
     */
    private AnyChatDetachableServiceData anyChatDetachableServiceData;
    /**
     * Target for the file token and file conversion requests instead of the whiteboard one.
     */
    private AnyChatDetachableServiceData anyChatFileDetachableServiceData;
    /**
     * Passed along with every AnyChatDetachableService request.
     */
    private String appId;

    //构造方法
    public TransactionDataManager(Context context) {
        // Field initializers run before this body, so timerTask already exists when it is posted
        // here.
        handler = new Handler(context.getMainLooper());
        // The first flush check happens 30 ms after construction, and the task then reposts itself
        // until end() is called.
        handler.postDelayed(timerTask, TIMER_TASK_PERIOD);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Removing any pending copy before reposting leaves a single timerTask queued after
            // each run.
            handler.removeCallbacks(timerTask);
            // An empty cache sends nothing. Three points queued within one 30 ms window go out as
            // one sendToRemote call holding all three.
            if (cache.size() > 0) {
                sendCacheTransaction();
            }
            handler.postDelayed(timerTask, TIMER_TASK_PERIOD);
        }
    };

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public AnyChatDetachableServiceData getAnyChatDetachableServiceData() {
        return anyChatDetachableServiceData;
    }

    public void setAnyChatDetachableServiceData(AnyChatDetachableServiceData anyChatDetachableServiceData) {
        this.anyChatDetachableServiceData = anyChatDetachableServiceData;
    }

    public AnyChatDetachableServiceData getAnyChatFileDetachableServiceData() {
        return anyChatFileDetachableServiceData;
    }

    public void setAnyChatFileDetachableServiceData(AnyChatDetachableServiceData anyChatFileDetachableServiceData) {
        this.anyChatFileDetachableServiceData = anyChatFileDetachableServiceData;
    }

    /**
     * Only the configuration fields are nulled; the cache and the timer keep running. end() is
     * needed to stop flushing, and later service sends would carry a null roomId and appId.
     */
    public void TransactionDataManagerRelease() {
        if (roomId != null) {
            roomId = null;
        }
        if (appId != null) {
            appId = null;
        }
        if (anyChatDetachableServiceData != null) {
            anyChatDetachableServiceData = null;
        }
        if (anyChatFileDetachableServiceData != null) {
            anyChatFileDetachableServiceData = null;
        }
    }

    /**
     * 创建白板事务请求
     * .参数并初始化Json字符串
     *
     * @param code                  whiteboardcmd=CreateWhiteBoard
     * @param whiteboardId          白板id
     * @param whiteboardCreator     白板创建者
     * @param whiteboardName        白板名字
     * @param whiteboardCreateTime  白板创建时间
     * @param whiteboardPageIndex   白板当前页数
     */
    public void createWhiteBoardTransaction(String code, String whiteboardId,
                                            String whiteboardCreator,
                                            String whiteboardName,
                                            String whiteboardCreateTime, int whiteboardPageIndex) {
        //设置事务数据的CODE码为"createwhiteboard"
        Gson gson = new Gson();
        // Every transaction method has this shape: build a WhiteDataBean with the caller's code,
        // fill a DataBean, and serialize it into the cache. The same DataBean is then reused for
        // the service payload.
        WhiteDataBean createWhiteBoard = new WhiteDataBean();
        createWhiteBoard.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setWhiteboardCreator(whiteboardCreator);
        dataBean.setWhiteboardName(whiteboardName);
        dataBean.setWhiteboardCreateTime(whiteboardCreateTime);
        dataBean.setWhiteboardPageIndex(whiteboardPageIndex);
        createWhiteBoard.setData(dataBean);
        //最后字符串
        String s = gson.toJson(createWhiteBoard);
        cache.add(s);

        // Because roomId is set after the cache string is built, it stays out of the batched
        // transaction and goes only into the service copy. Moving this line up would add it to
        // both.
        dataBean.setRoomId(roomId);
        // The service code is fixed to "createwhiteboard" whatever the code argument is; the
        // argument only goes into the cached transaction.
        sendDetachableServiceData("createwhiteboard", gson.toJson(dataBean));
    }

    /**
     * 删除白板事务请求
     * .参数并初始化Json字符串
     *
     * @param code         whiteboardcmd=DeleteWhiteBoard
     * @param whiteboardId 白板id
     */
    public void deleteWhiteBoardTransaction(String code, String whiteboardId) {
        //设置事务数据的CODE码为"deletewhiteboard"
        Gson gson = new Gson();
        WhiteDataBean deleteWhiteBoard = new WhiteDataBean();
        deleteWhiteBoard.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        deleteWhiteBoard.setData(dataBean);
        //最后字符串
        String s = gson.toJson(deleteWhiteBoard);
        cache.add(s);
        dataBean.setRoomId(roomId);
        // Only the whiteboard id travels: the cache entry comes first, then the service copy with
        // roomId.
        sendDetachableServiceData("deletewhiteboard", gson.toJson(dataBean));
    }

    /**
     * 创建白板页
     * .参数并初始化Json字符串
     *
     * @param code             whiteboardcmd=CreateWhiteBoardPage
     * @param whiteboardId     白板id
     * @param whiteboardPageId 白板页列表
     */
    public void createWhiteBoardPageTransaction(String code, String whiteboardId,
                                                List<WhiteDataBean.DataBean.WhiteboardPageBean> whiteboardPageId) {
        //设置事务数据的CODE码为"createpage"
        Gson gson = new Gson();
        WhiteDataBean createWhiteBoardPage = new WhiteDataBean();
        createWhiteBoardPage.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        // The page list is serialized as given, into both the cached transaction and the service
        // payload.
        dataBean.setWhiteboardPage(whiteboardPageId);
        createWhiteBoardPage.setData(dataBean);
        //最后字符串
        String s = gson.toJson(createWhiteBoardPage);
        cache.add(s);

        dataBean.setRoomId(roomId);
        sendDetachableServiceData("createpage", gson.toJson(dataBean));
    }

    /**
     * 切换白板页
     * .参数并初始化Json字符串
     *
     * @param code             whiteboardcmd=ExchangeWhiteBoard
     * @param whiteboardId     白板id
     * @param index            白板页数
     * @param whiteboardPageId 白板页id
     */
    public void exchangeWhiteBoardTransaction(String code, String whiteboardId, int index, String whiteboardPageId) {
        //设置事务数据的CODE码为"switchpage"
        Gson gson = new Gson();
        WhiteDataBean exchangeWhiteBoard = new WhiteDataBean();
        exchangeWhiteBoard.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        // The page switch puts the page number in setWhiteboardPageIndex. The background, drawing,
        // undo and clear methods use setPageIndex instead.
        dataBean.setWhiteboardPageIndex(index);
        dataBean.setPageId(whiteboardPageId);
        exchangeWhiteBoard.setData(dataBean);
        //最后字符串
        String s = gson.toJson(exchangeWhiteBoard);
        cache.add(s);

        dataBean.setRoomId(roomId);
        sendDetachableServiceData("switchpage", gson.toJson(dataBean));
    }

    /**
     * 设置白板背景颜色
     * .参数并初始化Json字符串
     *
     * @param code          whiteboardcmd= SetWhiteBoardBgColor
     * @param whiteboardId  白板id
     * @param index         白板页数
     * @param whiteboardPageId 白板页id
     * @param color         背景颜色
     */
    public void setBgColorTransaction(String code, String whiteboardId, int index, String whiteboardPageId, String color) {
        //设置事务数据的CODE码为"setbgcolor"
        Gson gson = new Gson();
        WhiteDataBean setBgColor = new WhiteDataBean();
        setBgColor.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(index);
        dataBean.setPageId(whiteboardPageId);
        // The color string is stored as received; no format is checked here.
        dataBean.setPageBgColor(color);
        setBgColor.setData(dataBean);

        //最后字符串
        String s = gson.toJson(setBgColor);
        cache.add(s);

        dataBean.setRoomId(roomId);
        sendDetachableServiceData("setbgcolor", gson.toJson(dataBean));
    }

    /**
     * 设置白板背景图片
     * .参数并初始化Json字符串
     *
     * @param code           whiteboardcmd= SetWhiteBoardBgPic
     * @param whiteboardId   白板id
     * @param index          白板页数
     * @param whiteboardPageId  白板页id
     * @param bgPictureUrl   背景图片
     * @param bgPictureWidth 背景宽度
     * @param bgPictureHeight 背景高度
     */
    public void setBgPicTransaction(String code, String whiteboardId, int index, String whiteboardPageId, String bgPictureUrl, int bgPictureWidth, int bgPictureHeight) {
        //设置事务数据的CODE码为"setbgimage"
        Gson gson = new Gson();
        WhiteDataBean setBgPic = new WhiteDataBean();
        setBgPic.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(index);
        dataBean.setPageId(whiteboardPageId);
        // The image reference, width and height go into both the cached transaction and the
        // service copy.
        dataBean.setPageBgImage(bgPictureUrl);
        dataBean.setPageBgImageW(bgPictureWidth);
        dataBean.setPageBgImageH(bgPictureHeight);
        setBgPic.setData(dataBean);

        //最后字符串
        String s = gson.toJson(setBgPic);
        cache.add(s);

        dataBean.setRoomId(roomId);
        sendDetachableServiceData("setbgimage", gson.toJson(dataBean));
    }

    /**
     * 白板绘画开始
     * .参数并初始化Json字符串
     *
     * @param code                事务码
     * @param whiteboardId        白板id
     * @param whiteboardPageIndex 白板页数
     * @param whiteboardPageId    白板页id
     * @param sendersId           发送者id
     * @param lineId              线条id
     * @param startTimestamp      开始时间戳
     * @param penBold             线宽
     * @param penColor            线条颜色
     * @param style               线条样式
     * @param pointStatus         点状态
     * @param x                   x坐标
     * @param y                   y坐标
     */
    public void sendStartTransaction(String code,
                                     String whiteboardId,
                                     int whiteboardPageIndex,
                                     String whiteboardPageId,
                                     String sendersId,
                                     String lineId,
                                     String startTimestamp,
                                     int penBold,
                                     String penColor,
                                     int style,
                                     int pointStatus,
                                     float x,
                                     float y) {
        //设置事务数据的CODE码
        Gson gson = new Gson();
        // The stroke start carries the full pen setup (line id as actionId, start timestamp,
        // width, color, style) plus the first point. Unlike most methods it goes only to the
        // cache, so it reaches others only through the timed batch.
        WhiteDataBean startData = new WhiteDataBean();
        startData.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(whiteboardPageIndex);
        dataBean.setPageId(whiteboardPageId);
        dataBean.setUserId(sendersId);
        dataBean.setActionId(lineId);
        dataBean.setsTimestamp(startTimestamp);
        dataBean.setPointStatus(pointStatus);
        dataBean.setLineWidth(penBold);
        dataBean.setLineColor(penColor);
        dataBean.setLineStyle(style);
        dataBean.setxPosition(x);
        dataBean.setyPosition(y);

        startData.setData(dataBean);
        //最后字符串
        String s = gson.toJson(startData);
        cache.add(s);
    }

    /**
     * 白板绘画移动
     * .参数并初始化Json字符串
     *
     * @param code                事务码
     * @param whiteboardId        白板id
     * @param whiteboardPageIndex 白板页数
     * @param whiteboardPageId    白板页id
     * @param sendersId           发送者id
     * @param pointStatus         点状态
     * @param x                   x坐标
     * @param y                   y坐标
     */
    public void sendMoveTransaction(String code,
                                    String whiteboardId,
                                    int whiteboardPageIndex,
                                    String whiteboardPageId,
                                    String sendersId,
                                    int pointStatus,
                                    float x,
                                    float y) {
        //设置事务数据的CODE码
        Gson gson = new Gson();
        // A move point carries only page, user, point status and coordinates. The pen setup sent
        // with the start is not repeated, and the point is cache-only.
        WhiteDataBean moveData = new WhiteDataBean();
        moveData.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(whiteboardPageIndex);
        dataBean.setPageId(whiteboardPageId);
        dataBean.setUserId(sendersId);
        dataBean.setPointStatus(pointStatus);
        dataBean.setxPosition(x);
        dataBean.setyPosition(y);

        moveData.setData(dataBean);
        //最后字符串
        String s = gson.toJson(moveData);
        cache.add(s);
    }

    /**
     * 绘画停止
     * .参数并初始化Json字符串
     *
     * @param code                事务码
     * @param whiteboardId        白板id
     * @param whiteboardPageIndex 白板页数
     * @param whiteboardPageId    白板页id
     * @param sendersId           发送者id
     * @param pointStatus         点状态
     * @param endTimestamp        结束时间戳
     * @param x                   x坐标
     * @param y                   y坐标
     * @param drawData            完整的绘图数据
     */
    public void sendEndTransaction(String code,
                                   String whiteboardId,
                                   int whiteboardPageIndex,
                                   String whiteboardPageId,
                                   String sendersId,
                                   int pointStatus,
                                   String endTimestamp,
                                   float x, float y, DrawData drawData) {
        //设置事务数据的CODE码
        Gson gson = new Gson();
        WhiteDataBean endData = new WhiteDataBean();
        endData.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(whiteboardPageIndex);
        dataBean.setPageId(whiteboardPageId);
        dataBean.setUserId(sendersId);
        dataBean.setPointStatus(pointStatus);
        dataBean.seteTimestamp(endTimestamp);
        dataBean.setxPosition(x);
        dataBean.setyPosition(y);

        endData.setData(dataBean);
        //最后字符串
        String s = gson.toJson(endData);
        // The cached end point holds no line id; the complete stroke is sent separately as
        // drawData.
        cache.add(s);

        // drawData must be non-null. Its roomId is set on the caller's own object before
        // serialization.
        drawData.setRoomId(roomId);

        // Of a stroke, only its end reaches the service: start and move points stay cache-only,
        // and the whole stroke is sent here under "adddrawdata".
        sendDetachableServiceData("adddrawdata", gson.toJson(drawData));
    }

    /**
     * 撤销最近一次动作
     * .参数并初始化Json字符串
     *
     * @param code             whiteboardcmd=UnDoWhiteBoardLastDraw
     * @param whiteboardId     白板id
     * @param whiteboardPageIndex           白板页数
     * @param whiteboardPageId 白板页id
     * @param userId           用户id
     * @param actionId         动作id
     */
    public void undoLastDrawTransaction(String code, String whiteboardId, int whiteboardPageIndex, String whiteboardPageId,
                                        String userId, String actionId) {
        //设置事务数据的CODE码为"undolastdraw"
        Gson gson = new Gson();
        WhiteDataBean undoLastDraw = new WhiteDataBean();
        undoLastDraw.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(whiteboardPageIndex);
        dataBean.setPageId(whiteboardPageId);
        dataBean.setUserId(userId);
        // actionId is the same field that sendStartTransaction fills with its lineId.
        dataBean.setActionId(actionId);

        undoLastDraw.setData(dataBean);

        //最后字符串
        String s = gson.toJson(undoLastDraw);
        cache.add(s);

        dataBean.setRoomId(roomId);
        sendDetachableServiceData("undolastdraw", gson.toJson(dataBean));
    }

    /**
     * 清空画布
     * .参数并初始化Json字符串
     *
     * @param code         whiteboardcmd=ClearWhiteBoardData
     * @param whiteboardId 白板id
     * @param whiteboardPageIndex 白板页数
     * @param whiteboardPageId  白板页id
     * @param userId 用户id
     */
    public void clearWhiteBoardTransaction(String code, String whiteboardId, int whiteboardPageIndex, String whiteboardPageId, String userId) {
        //设置事务数据的CODE码为"clearpage"
        Gson gson = new Gson();
        WhiteDataBean clearWhiteBoard = new WhiteDataBean();
        clearWhiteBoard.setCode(code);
        //实例化bean类，通过SET方法设置data数据
        WhiteDataBean.DataBean dataBean = new WhiteDataBean.DataBean();
        dataBean.setWhiteboardId(whiteboardId);
        dataBean.setPageIndex(whiteboardPageIndex);
        dataBean.setPageId(whiteboardPageId);
        dataBean.setUserId(userId);

        clearWhiteBoard.setData(dataBean);

        //最后字符串
        String s = gson.toJson(clearWhiteBoard);
        cache.add(s);

        dataBean.setRoomId(roomId);
        sendDetachableServiceData("clearpage", gson.toJson(dataBean));
    }

    /**
     * 关闭白板
     * .参数并初始化Json字符串
     *
     * @param code       whiteboardcmd=CloseWhite
     */
    public void closeWhiteBoardTransaction(String code) {
        //设置事务数据的CODE码为"closewhiteboard"
        Gson gson = new Gson();
        // Only the code is set and no data bean is attached. Nothing goes to the service, so the
        // close reaches others only through the next timed flush.
        WhiteDataBean clearWhiteBoard = new WhiteDataBean();
        clearWhiteBoard.setCode(code);
        //最后字符串
        String s = gson.toJson(clearWhiteBoard);
        cache.add(s);
    }

    /**
     * Sends a sync request whose data holds only roomId. It bypasses the cache, goes out
     * immediately, and its service result is discarded.
     */
    public void sendSyncDrawData() {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("cmd", "whiteboardcmd");
            sendData.put("code", "syncdrawdata");
            objectData.put("roomId", roomId);
            sendData.put("data", objectData);
            Log.e(TAG, "sendSyncDrawData:appId== " + appId);
            Log.e(TAG, "sendSyncDrawData:sendData== " + sendData.toString());
            AnyChatDetachableService.getInstance().sendData(sendData.toString(), anyChatDetachableServiceData, appId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            // Failures are logged and passed to the SDK through SetSDKOptionString with option 135
            // and the exception text. The caller sees no error.
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }
    }

    /**
     * 结束定时器
     */
    public void end() {
        // The task reposts only from inside run, so after this nothing is flushed. Transactions
        // still in the cache stay unsent.
        handler.removeCallbacks(timerTask);
    }

    /**
     * 数据注册模块
     *
     * @param o 数据
     */
    public void registerTransactionDataObserver(TransactionDataObserver o) {
        // The observer is held by the TransactionDataCenter singleton, so registering here
        // replaces any observer registered before, from any manager.
        TransactionDataCenter.getInstance().registerObserver(o);
    }

    /**
     * 数据注册模块
     */
    public void unRegisterTransactionDataObserver() {
        TransactionDataCenter.getInstance().unRegisterObserver();
    }

    /**
     * 发送缓存数据
     */
    private void sendCacheTransaction() {
        // ArrayList.toString joins the JSON strings as "[a, b]", which is a JSON array text of the
        // queued transactions. The cache is cleared right after, so each entry is handed over
        // once.
        TransactionDataCenter.getInstance().sendToRemote(cache.toString());
        cache.clear();
    }

    private void sendDetachableServiceData(String code, String dataString) {
        try {
            JSONObject sendData = new JSONObject();
            // dataString is parsed back into a JSON object so it nests under "data" as an object
            // rather than as a quoted string.
            JSONObject dataJson = new JSONObject(dataString);
            sendData.put("cmd", "whiteboardcmd");
            sendData.put("code", code);
            sendData.put("data", dataJson);
            // Any exception, including a parse failure of dataString, is caught and reported as in
            // sendSyncDrawData. The service result is ignored.
            AnyChatDetachableService.getInstance().sendData(sendData.toString(), anyChatDetachableServiceData, appId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }
    }


    /**
     * 文件上传前获取 token 接口
     *
     * @param fileGuid 文件guid
     * @return 服务返回的数据，异常时为空字符串
     */
    public String sendDetachableServiceUploadFileData(String fileGuid) {
        String resultData;
        try {
            JSONObject sendData = new JSONObject();

            sendData.put("cmd", "tokencmd");
            sendData.put("code", "createToken");
            // taskId comes from GetSDKOptionString(29). The request carries no data object and
            // goes to the file service target.
            sendData.put("taskId", AnyChatCoreSDK.GetSDKOptionString(29));
            resultData = AnyChatDetachableService.getInstance().sendData(sendData.toString(), anyChatFileDetachableServiceData, appId);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
            // An empty string signals failure, which a caller cannot tell apart from an empty
            // service reply.
            return "";
        }
        return resultData;
    }

    /**
     * 获取文件转换状态
     *
     * @param fileGuid 任务id
     * @param fileId   文件id
     * @return 服务返回的数据，异常时为空字符串
     */
    public String sendDetachableServiceGetFileList(String fileGuid, String fileId) {
        String resultData;
        try {
            JSONObject sendData = new JSONObject();
            JSONObject dataJson = new JSONObject();

            // Here taskId is the fileGuid argument and the file id goes under data. The request is
            // sent as "converttopic" to the file target.
            sendData.put("taskId", fileGuid);
            sendData.put("cmd", "filehandlecmd");
            sendData.put("code", "converttopic");

            dataJson.put("fileId", fileId);
            sendData.put("data", dataJson);

            resultData = AnyChatDetachableService.getInstance().sendData(sendData.toString(), anyChatFileDetachableServiceData, appId);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other senders, this one only prints failures and does not report them
            // through SetSDKOptionString before returning an empty string.
            return "";
        }
        return resultData;
    }
}
