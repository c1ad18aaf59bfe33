/*
 * Wraps one file upload through the core SDK. The constructors gather the local path, poll
 * interval, overwrite flag, bitrate cap and a JSON metadata string. start() takes a task id from
 * the SDK, stores the callback under that id in the static AnyChatTransfer.uploadEventHashMap,
 * launches the transfer and polls getStatus() on a Timer. Each poll reports progress, reports a
 * failure and unregisters the callback, or stops polling. cancel() aborts the transfer by the same
 * id and unregisters the callback, so start() must run before getStatus() or cancel(), which use
 * the id it assigns.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上传任务详情
 */
public class AnyChatUploadTask extends AnyChatTask {
    private String localPath = "";
    /**
     * Seconds between status polls; both constructors turn 0 into 1 because Timer.schedule rejects
     * a zero period.
     */
    private int intervalTime;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Receives progress through OnTaskStatusChanged and failure through onFileUploadDone; start()
     * also stores it in the shared map under the task id.
     */
    public AnyChatFileUploadEvent onFileUploadDone;
    /**
     * Stays null until start() assigns it; getStatus() and cancel() pass it to the SDK.
     */
    private String uploadTaskguid;
    /**
     * When true, start() passes 256 as the flags argument of TransFileEx, otherwise 0.
     */
    private boolean isOverlayUpload;
    /**
     * Clamped to 0 by start() if negative; the second constructor leaves it at its default of 0.
     */
    private int maxBitrate;
    private AnyChatCoreSDK anyChatSDK;
    /**
     * Replaced with a fresh instance on each getStatus() query, so no earlier result is read back.
     */
    private AnyChatOutParam mAnyChatOutParam;
    /**
     * Metadata text sent with TransFileEx; the constructors set it from the JSON object they
     * build.
     */
    private String userstr = "";

    /**
     * Copies the upload options and turns the optional filename, category, trimmed encryption key
     * and parsed custom JSON into the userstr metadata.
     */
    public AnyChatUploadTask(AnyChatFileUploadOpt anyChatFileUploadOpt, AnyChatFileUploadEvent onFileUploadDone) {
        this.localPath = anyChatFileUploadOpt.getLocalPath();
        this.onFileUploadDone = onFileUploadDone;
        this.intervalTime = anyChatFileUploadOpt.getIntervalTime();
        this.intervalTime = this.intervalTime == 0 ? 1 : this.intervalTime;
        this.isOverlayUpload = anyChatFileUploadOpt.isOverlayUpload();
        this.maxBitrate = anyChatFileUploadOpt.getMaxBitrate();

        JSONObject jsonObject = new JSONObject();

        //文件名
        String filename = anyChatFileUploadOpt.getFilename();
        // Whitespace-only names are skipped, but a kept name is stored untrimmed, unlike the
        // encryption key below.
        if (filename != null && filename.trim().length()> 0)
            jsonObject.put("filename", filename);

        //文件类型
        String category = anyChatFileUploadOpt.getCategory();
        if (category != null && category.trim().length() > 0)
            jsonObject.put("category", category);
        //文件加密密钥
        if (anyChatFileUploadOpt.getEncryptionKey() != null && !"".equals(anyChatFileUploadOpt.getEncryptionKey().trim()))
            jsonObject.put("enckey", anyChatFileUploadOpt.getEncryptionKey().trim());
        //自定义字符数据
        String strJson = anyChatFileUploadOpt.getStrJson();
        // The custom text is embedded as a nested object. If it does not parse, only a stack trace
        // is printed and the upload goes ahead without it.
        if (strJson != null && strJson.trim().length() > 0) {
            try {
                JSONObject strJsonObject = new JSONObject(strJson);
                jsonObject.put("strJson", strJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.toString().trim().length() > 0)
            userstr = jsonObject.toString();

        // The SDK instance is held for TransFileEx, CancelTransTaskEx and QueryTransTaskInfoEx.
        anyChatSDK = AnyChatCoreSDK.getInstance(null);
    }

    /**
     * Builds metadata from only filename and category. isOverlayUpload stays false and maxBitrate
     * stays 0.
     */
    public AnyChatUploadTask(String localPath, int intervalTime, String filename, String category, AnyChatFileUploadEvent onFileUploadDone) {
        this.localPath = localPath;
        this.onFileUploadDone = onFileUploadDone;
        this.intervalTime = intervalTime == 0 ? 1 : intervalTime;
        JSONObject jsonObject = new JSONObject();
        if (filename != null && filename.trim().length()> 0)
            jsonObject.put("filename", filename);
        if (category != null && category.trim().length() > 0)
            jsonObject.put("category", category);
        if (jsonObject.toString().trim().length() > 0)
            userstr = jsonObject.toString();
        anyChatSDK = AnyChatCoreSDK.getInstance(null);

    }

    /**
     * 获取任务ID
     */
    public String getTaskId() {
        return uploadTaskguid;
    }

    /**
     * 获得路径中的文件名（保留后缀）
     *
     * @param path
     *            路径
     * @return 文件名或空
     */
    public String getFileNameWithSuffix(String path) {
        // Null or empty input returns "" without searching.
        if ((path == null) || (path.length() == 0)) {
            return "";
        }

        // For "/sdcard/a/b.mp4" the last slash is at index 9, giving "b.mp4". A path with no
        // slash, such as "b.mp4", returns "".
        int sep = path.lastIndexOf("/");
        if (sep != -1) {
            return path.substring(sep + 1);
        }

        return "";
    }

    /**
     * 上传开启
     */
    @Override
    public void start() {
        mAnyChatOutParam = new AnyChatOutParam();
        //获得新的任务id
        uploadTaskguid = AnyChatCoreSDK.GetSDKOptionString(29);
        // The callback is stored under this id before TransFileEx runs, so it is already mapped
        // while the transfer runs. It is removed again if TransFileEx fails.
        putUploadEvent(uploadTaskguid, onFileUploadDone);
        // A cap of -5 becomes 0 before it is applied through option 46.
        if (maxBitrate < 0)
            maxBitrate = 0;
        //上传指定码率设置
        AnyChatCoreSDK.SetSDKOptionInt(46, maxBitrate);
        //开始上传
        int status = anyChatSDK.TransFileEx(uploadTaskguid, 0, localPath, isOverlayUpload ? 256 : 0, userstr);
        // A nonzero status means the transfer did not start, so no polling is set up.
        if (status == 0) {
            //上传状态监听
            timer = new Timer();
            // Runs on the Timer thread. Each tick takes a fresh getStatus() snapshot and branches
            // on its progress and status.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    AnyChatTaskState anyChatUploadTaskState = getStatus();
                    // getStatus() fills process only when status is 2, so polling ends through
                    // this test only after a status-2 reading of 100.
                    if (anyChatUploadTaskState.process != 100) {
                        JSONObject JsonData = new JSONObject();
                        JsonData.put("taskId", uploadTaskguid);
                        JsonData.put("process", anyChatUploadTaskState.process);
                        JsonData.put("bitRate", anyChatUploadTaskState.bitRate);
                        JsonData.put("status", anyChatUploadTaskState.status);
                        // Status 1 or 2 sends the task id, progress, bit rate and status as JSON
                        // and keeps polling.
                        if (anyChatUploadTaskState.status == 1 || anyChatUploadTaskState.status == 2) {
                            onFileUploadDone.OnTaskStatusChanged(JsonData);
                        } else if ((anyChatUploadTaskState.status == 7)) {
                            // Status 7 reports result code -1 with an empty JSON object, drops the
                            // callback from the map, then stops the timer.
                            onFileUploadDone.onFileUploadDone(new AnyChatResult(-1, "当前网络环境较差"), new JSONObject());
                            removeUploadEvent(uploadTaskguid);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                        } else {
                            // Any other status stops polling without a callback and leaves the map
                            // entry in place.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                        }
                    } else {
                        // At 100 percent polling stops. The callback stays in the map, and nothing
                        // here reports completion.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                    }
                }
            };
            //间隔时间(毫秒)
            timer.schedule(timerTask, 0, intervalTime * 1000);
        } else {
            // Undoes the earlier registration so the map keeps no entry for a task that never
            // started, then logs the SDK code.
            removeUploadEvent(uploadTaskguid);
            AnyChatJournal.error(" startUploadTask = " + status);
        }
    }

    /**
     * 取消上传
     */
    @Override
    public void cancel() {
        // The SDK return decides only whether polling stops; the callback is removed below either
        // way.
        int ret = anyChatSDK.CancelTransTaskEx(uploadTaskguid, 0, 0);
        removeUploadEvent(uploadTaskguid);
        // On failure the timers keep running, so status polls and callbacks continue.
        if (ret == 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } else {
            AnyChatJournal.error(" cancelUploadTask = " + ret);
        }
    }

    /**
     * 获取上传状态
     */
    @Override
    public AnyChatTaskState getStatus() {
        // If the query fails, this state is returned with its default field values.
        AnyChatTaskState anyChatUploadTaskState = new AnyChatTaskState();
        mAnyChatOutParam = new AnyChatOutParam();
        // Asks the SDK for task info type 6 about this task; the result text is placed in the out
        // parameter.
        int uploadVideoFlag = anyChatSDK.QueryTransTaskInfoEx(uploadTaskguid, 6, mAnyChatOutParam);
        if (uploadVideoFlag == 0) {
            String strValue = mAnyChatOutParam.GetStrValue();
            JSONObject json = new JSONObject(strValue);
            int mstatus = json.optInt("status");
            int mbitRate = json.optInt("bitRate");
            anyChatUploadTaskState.bitRate = AnyChatConverterUtils.toFloat(mbitRate);
            anyChatUploadTaskState.status = mstatus;
            // Progress is read only while status is 2; for other statuses process keeps its
            // default.
            if (mstatus == 2) {
                int mProcess = json.optInt("progress");
                //查看上传进度
                anyChatUploadTaskState.process = AnyChatConverterUtils.toFloat(mProcess);
            }
        } else {
            // Logs the SDK code; callers cannot tell this result from a real snapshot.
            AnyChatJournal.error(" getStatusUploadTask = " + uploadVideoFlag);
        }
        return anyChatUploadTaskState;
    }

    /**
     * 上传取消时，移除该上传的回调
     */
    private static synchronized void removeUploadEvent(String taskguid) {
        // Synchronized on the class, as putUploadEvent is, so both serialize their changes to the
        // shared map.
        if (AnyChatTransfer.uploadEventHashMap != null) {
            if (!AnyChatTransfer.uploadEventHashMap.isEmpty()) {
                if (AnyChatTransfer.uploadEventHashMap.containsKey(taskguid))
                    AnyChatTransfer.uploadEventHashMap.remove(taskguid);
            }
            // An emptied map is set to null, and putUploadEvent creates a new one on the next
            // upload.
            if (AnyChatTransfer.uploadEventHashMap.isEmpty())
                AnyChatTransfer.uploadEventHashMap = null;
        }
    }

    /**
     * 缓存上传时的回调
     */
    private static synchronized void putUploadEvent(String taskguid, AnyChatFileUploadEvent anyChatFileUploadEvent) {
        // Created lazily, because removeUploadEvent sets the map to null once it empties.
        if (AnyChatTransfer.uploadEventHashMap == null)
            AnyChatTransfer.uploadEventHashMap = new HashMap<String, AnyChatFileUploadEvent>();
        AnyChatTransfer.uploadEventHashMap.put(taskguid, anyChatFileUploadEvent);
    }
}
