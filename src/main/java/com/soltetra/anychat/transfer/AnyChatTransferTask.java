/*
 * Starts sending one file through the core SDK and watches it from a java.util.Timer thread. start
 * stores the SDK task id and the out parameter that cancel and getStatus reuse, so start must
 * succeed before either is called. Each tick calls getStatus and reports to the callback. The
 * timer stops itself once progress is exactly 100 or the status is neither 1 nor 2, and cancel
 * stops it from the caller's side.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends one file to one user and polls the SDK every intervalTime seconds to report progress until
 * it reaches 100 or the task is no longer running.
 */
public class AnyChatTransferTask extends AnyChatTask {

    private Timer timer;
    private TimerTask timerTask;

    // AnyChatSDK 实例
    private AnyChatCoreSDK anyChatSDK;
    // 接收被调用接口后的返回参数对象
    private AnyChatOutParam mAnyChatOutParam;
    // 任务唯一ID号
    private int mTastID = 0;

    private int userId;
    private String localPath;
    private int intervalTime;
    public AnyChatFileTransferEvent onFileTransferDone;

    public AnyChatTransferTask(int userId, String localPath, int intervalTime, AnyChatFileTransferEvent onFileTransferDone) {
        this.userId = userId;
        this.localPath = localPath;
        this.intervalTime = intervalTime;
        this.onFileTransferDone = onFileTransferDone;

        anyChatSDK = AnyChatCoreSDK.getInstance(null);
    }

    @Override
    public void start() {

        mAnyChatOutParam = new AnyChatOutParam();
        int startTransferTask = anyChatSDK.TransFile(userId, localPath, 0, 0, 0, mAnyChatOutParam);

        if (startTransferTask == 0) {

            // After TransFile returns 0, the out parameter holds the new task id.
            mTastID = mAnyChatOutParam.GetIntValue();

            timer = new Timer();

            timerTask = new TimerTask() {
                @Override
                public void run() {

                    AnyChatTaskState taskState = getStatus();

                    // 进度未到 100 时上报状态
                    if (taskState.process != 100.0F) {
                        JSONObject JsonData = new JSONObject();
                        JsonData.put("taskId", mTastID);
                        JsonData.put("process", taskState.process);
                        JsonData.put("bitRate", taskState.bitRate);
                        JsonData.put("status", taskState.status);

                        onFileTransferDone.OnTaskStatusChanged(JsonData);

                        // 任务已不在进行中(失败、被拒绝或查询不到)时取消定时器，与上传任务相同
                        if (taskState.status != 1 && taskState.status != 2) {
                            // Timer allows cancelling from inside run; the current run finishes
                            // and no further run is scheduled.
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                        }
                    } else {
                        // 发送成功
                        onFileTransferDone.onFileTransferDone(new AnyChatResult(0, "发送成功"), null);

                        // 取消定时器
                        timer.cancel();
                        timer = null;
                        timerTask.cancel();
                        timerTask = null;
                    }

                }
            };
            // Runs at once, then every intervalTime seconds, so 2 gives a 2000 ms period.
            // intervalTime must be at least 1, because Timer.schedule rejects a period of 0 or
            // less.
            timer.schedule(timerTask, 0, intervalTime * 1000);
        } else {
            AnyChatJournal.error(" startTransferTask = " + startTransferTask);
        }

    }

    @Override
    public void cancel() {
        int cancelTransferTask = anyChatSDK.CancelTransTask(-1, mTastID);
        if (cancelTransferTask == 0) {
            // Each field is read once into a local, because the timer thread may set it to null
            // between a check and its use.
            TimerTask task = timerTask;
            if (task != null) {
                task.cancel();
                timerTask = null;
            }
            Timer t = timer;
            if (t != null) {
                t.cancel();
                timer = null;
            }
        } else {
            AnyChatJournal.error(" cancelTransferTask = " + cancelTransferTask);
        }

    }

    @Override
    public AnyChatTaskState getStatus() {

        // A query that fails leaves its field at the default in this new state object. All three
        // queries reuse one out parameter, so each value is read right after its own query.
        AnyChatTaskState taskState = new AnyChatTaskState();
        int lpValue;

        // 1: 进度, 2: 码率, 3: 状态
        lpValue = anyChatSDK.QueryTransTaskInfo(-1, mTastID, 1, mAnyChatOutParam);
        if (lpValue == 0) {
            taskState.process = AnyChatConverterUtils.toFloat(mAnyChatOutParam.GetIntValue());

        }

        lpValue = anyChatSDK.QueryTransTaskInfo(-1, mTastID, 2, mAnyChatOutParam);
        if (lpValue == 0) {
            taskState.bitRate = AnyChatConverterUtils.toFloat(mAnyChatOutParam.GetIntValue());

        }

        lpValue = anyChatSDK.QueryTransTaskInfo(-1, mTastID, 3, mAnyChatOutParam);
        if (lpValue == 0) {
            taskState.status = mAnyChatOutParam.GetIntValue();

        }

        return taskState;

    }

}
