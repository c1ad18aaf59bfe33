/*
 * Downloads a file through the core SDK and reports progress by polling. The constructor sends the
 * save path. start sends the download command and schedules a Timer that polls getStatus. Each
 * poll passes progress to the listener until progress reads exactly 100, then fetches file
 * details, reports completion and stops the Timer. cancel sends the cancel command and stops
 * polling. The listener is called on the Timer's background thread.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class AnyChatDownloadTask extends AnyChatTask {
    /**
     * The ctrlcode values go with command 91 and the infocode values with command 92.
     */
    public static final int BRPPT_FILECTRL_DOWNLOAD = 1;
    public static final int BRPPT_FILECTRL_CANCEL = 2;
    public static final int BRPPT_FILECTRL_DELETE = 4;
    public static final int BRPPT_FILEINFO_DOWNLOAD_STATUS = 1;
    public static final int BRPPT_FILEINFO_PPTDETAILS = 2;
    public static final int ANYCHAT_SERVERQUERY_PPTFILEINFO = 10;
    public static final int ANYCHAT_CORESDKEVENT_PPTHELPER = 31;

    private AnyChatCoreSDK anyChatSDK;
    private String savepath;
    private String fileurl;
    private String fileid;
    private String filemd5;
    private int filetype;
    private int intervalTime;
    public AnyChatTaskStatusChangedEvent onTaskStatusChanged;
    private Timer timer;
    private TimerTask timerTask;

    /**
     *   savepath: 下载保存路径
     *   filetype: 文件类型
     *   fileid: 文件ID
     *   fileurl: 文件链接
     *   filemd5: 文件md5
     *   intervalTime: 进度回调时间间隔
     */
    public AnyChatDownloadTask(String savepath, String fileid, String fileurl, String filemd5, int filetype, int intervalTime, AnyChatTaskStatusChangedEvent onTaskStatusChanged) {
        this.savepath = savepath;
        this.fileurl = fileurl;
        this.filetype = filetype;
        this.fileid = fileid;
        this.filemd5 = filemd5;
        this.intervalTime = intervalTime;
        this.onTaskStatusChanged = onTaskStatusChanged;
        this.anyChatSDK = AnyChatCoreSDK.getInstance(null);
        // The save path is concatenated into the JSON text as is, so it is sent to the SDK exactly
        // as given.
        String SavePath ="{\"savepath\":\""+savepath+"\"}";
        anyChatSDK.SDKControl(90, SavePath);
    }


    @Override
    public void start(){
        // filetype is sent as a quoted string, while ctrlcode is a bare number.
        String json = "{\"ctrlcode\":"+BRPPT_FILECTRL_DOWNLOAD+",\"fileid\":\""+fileid+"\", \"fileurl\":\""+fileurl+"\",\"filemd5\":\""+filemd5+"\",\"filetype\":\""+ filetype +"\"}";
        anyChatSDK.SDKControl(91, json);
        timer = new Timer();
        timerTask = new TimerTask() {// 定时器，用于查询下载状态
            @Override
            public void run() {
                AnyChatTaskState taskState = getStatus();
                // Only an exact 100.0 ends polling; any other value, including one above 100, is
                // reported as progress.
                if (taskState.process!=100.0f) {
                    JSONObject JsonData = new JSONObject();
                    JsonData.put("taskId", fileid);
                    JsonData.put("process", taskState.process);
                    JsonData.put("bitRate", taskState.bitRate);
                    JsonData.put("status", taskState.status);
                    onTaskStatusChanged.OnTaskStatusChanged(JsonData);
                }else {
                    // On completion the detail query uses infocode 2, and its reply is parsed and
                    // passed to onDownloadDone with result code 0.
                    String json = "{\"infocode\":"+BRPPT_FILEINFO_PPTDETAILS+",\"fileid\":\""+ fileid +"\"}";
                    String jsondata = anyChatSDK.SDKControl(92, json);
                    JSONObject jsonResult = new JSONObject(jsondata);
                    onTaskStatusChanged.onDownloadDone(new AnyChatResult(0, "下载成功"), jsonResult);
                    timer.cancel();
                    timer = null;
                    timerTask.cancel();
                    timerTask = null;
                }
            }
        };
        // The first poll comes after 1 s, then every intervalTime seconds: with 2, polls run at
        // about 1 s, 3 s, 5 s; Timer rejects a period of 0 or less, so intervalTime must be
        // positive.
        timer.schedule(timerTask, 1000,intervalTime*1000);
    }

    @Override
    public void cancel(){
        String json = "{\"ctrlcode\":"+BRPPT_FILECTRL_CANCEL+",\"fileid\":\""+ fileid +"\"}";
        anyChatSDK.SDKControl(91, json);
        // Fields are copied first because the Timer thread also nulls them when it finishes.
        TimerTask task = timerTask;
        Timer t = timer;
        // The cancel command is sent even before start or after completion; the Timer is stopped
        // only while a task is still set.
        if (task != null) {
            task.cancel();
            timerTask = null;
            if (t != null) {
                t.cancel();
            }
            timer = null;
        }
    }

    @Override
    public AnyChatTaskState getStatus() {
        AnyChatTaskState taskState = new AnyChatTaskState();
        String json = "{\"infocode\":"+ BRPPT_FILEINFO_DOWNLOAD_STATUS +",\"fileid\":\""+ fileid +"\"}";
        String downloadSatus = anyChatSDK.SDKControl(92, json);
        JSONObject  jsons = new JSONObject(downloadSatus);
        // The SDK's "progress" key fills process; missing values go through toFloat, and a missing
        // status becomes 0 through optInt.
        taskState.process = AnyChatConverterUtils.toFloat(jsons.opt("progress"));
        taskState.bitRate = AnyChatConverterUtils.toFloat(jsons.opt("bitRate"));
        taskState.status = jsons.optInt("status");
        return taskState;
    }
}
