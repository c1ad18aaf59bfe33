/*
 * Keeps one speech-recognition task running on the SDK's AI robot and forwards recognized text to
 * a single listener. startASR creates a robot when none is alive, and onRobotCreate then launches
 * the task; with a live robot it launches at once. The running task id is the shared state:
 * results, finishes and errors count only when their id matches it. stopASR clears it, and errors
 * clear it and restart up to three times, counted in errorCount.
 */
package com.alvinor.anychatmeetingsdk;

import android.text.TextUtils;

import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.soltetra.anychat.ai.AIAsrOpt;
import com.soltetra.anychat.ai.AICommonOpt;
import com.soltetra.anychat.ai.AnyChatAIASREvent;
import com.soltetra.anychat.ai.AnyChatAIEvent;
import com.soltetra.anychat.ai.AnyChatAIRobot;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;

public class AnyChatAITool implements AnyChatAIEvent, AnyChatAIASREvent {
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built object.
     */
    private volatile static AnyChatAITool mInstance;
    private AnyChatSDK mAnyChatSDK;
    private AnyChatAIRobot anyChatAiRobot;
    /**
     * Empty means no task is running.
     */
    private String answerASRTaskId = "";
    /**
     * Errors since the last stop or finish; retries stop once it reaches three.
     */
    private int errorCount = 0;
    private StartASREvent startASREvent;

    public AnyChatAITool() {
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }

    }

    /**
     * 单利模式
     *
     * @return 实例
     */
    public static AnyChatAITool getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatAITool.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatAITool();
                }
            }
        }
        return mInstance;
    }

    /**
     * 手动开启语音识别
     */
    public void startASR() {
        if (anyChatAiRobot == null || !anyChatAiRobot.isAlive()) {
            // The task is not started here; onRobotCreate starts it.
            anyChatAiRobot = mAnyChatSDK.createRobot(this);
            LogUtils.d("机器人为空，创建机器人了：" + anyChatAiRobot);
        } else {
            LogUtils.d("机器人不为空，不再创建了");
            startAsr();
        }
    }

    //人工智能相关
    @Override
    public void onRobotCreate(String aiRobotId) {
        startAsr();
    }


    @Override
    public void onRobotDestroy(String robotId) {
        if (anyChatAiRobot != null) {
            // Dropping the reference makes the next startASR build a new robot instead of reusing
            // a dead one.
            anyChatAiRobot = null;
        }
    }

    public AnyChatAIRobot getRobot() {
        return anyChatAiRobot;
    }

    public void destroyRobot() {
        if (anyChatAiRobot != null) {
            // This only asks the SDK to destroy the robot; the field is cleared in onRobotDestroy.
            mAnyChatSDK.destroyRobot(anyChatAiRobot.getRobotId());
        }
    }


    //语音识别
    private void startAsr() {
        // A stored task id blocks a second start. stopASR, or a retry after an error, clears it.
        if (StringUtils.isEmpty(answerASRTaskId)) {
            if (isAnyChatRobotIsAlive()) {
                AIAsrOpt asrOpt = new AIAsrOpt();
                //识别语言
                asrOpt.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
                //云厂商
                asrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN);
                //识别模式
                asrOpt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
                //静音断句时间
                asrOpt.setSilenceTime(500);
                //超时时间
                asrOpt.setTimeOut(20000);
                //是否传递标点符号
                asrOpt.setSymbol(true);
                // The task listens to the local user's audio and reports back to this object, and
                // the returned id gates every later callback.
                answerASRTaskId = anyChatAiRobot.startASR(asrOpt, mAnyChatSDK.myUserid, this);
                LogUtils.d("机器人保活 - 真实开启ASR：" + answerASRTaskId);
            } else {
                LogUtils.d("机器人不保活状态 - 未能执行开启ASR");
            }
        } else {
            LogUtils.d("answerASRTaskId已存在 -- 未能执行开启ASR");
        }
    }

    /**
     * 查询机器人是否可用
     */
    private boolean isAnyChatRobotIsAlive() {
        if (anyChatAiRobot == null) {
            return false;
        }

        return anyChatAiRobot.isAlive();
    }

    /**
     * 手动关闭语音识别
     */
    public void stopASR() {
        if (anyChatAiRobot != null) {
            if (!StringUtils.isEmpty(answerASRTaskId)) {
                LogUtils.d("真实关闭ASR:" + answerASRTaskId);
                anyChatAiRobot.stopASR(answerASRTaskId);
                answerASRTaskId = "";
            } else {
                LogUtils.d("answerASRTaskId为空了，不执行关闭");
            }
        } else {
            LogUtils.d("机器人为空了，不执行关闭");
        }
        // Reset even when nothing was stopped, so a later start gets a fresh three retries.
        errorCount = 0;
    }

    //AiEvent
    @Override
    public void onAIPrepare(String taskId) {
        LogUtils.d("onAIPrepare:" + taskId);
        if (taskId.equals(answerASRTaskId)) {

        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject result) {
        LogUtils.d("onAIResult:" + taskId + ",,,result:" + result.toString());
        if (taskId.equals(answerASRTaskId)) {
            // Results with no "result" field, or an empty one, are dropped without telling the
            // listener.
            if (!result.has("result")) return;
            String resultStr = result.getString("result");
            if (startASREvent != null && !TextUtils.isEmpty(resultStr)) {
                startASREvent.onStartASRSuc(resultStr);
            }
        }
    }


    @Override
    public void onAIFinish(String taskId) {
        LogUtils.d("onAIFinish:" + taskId);
        if (taskId.equals(answerASRTaskId)) {
            // A normal finish clears the error count but keeps the task id.
            errorCount = 0;
        }
    }

    @Override
    public void onAIError(String taskId, AnyChatResult anyChatResult) {
        LogUtils.e("onAIError --- taskId" + taskId + ",errCode:" + anyChatResult.errCode + ",errMsg:" + anyChatResult.errMsg + ",errorCount:" + errorCount);
        if (taskId.equals(answerASRTaskId)) {
            // Trace: errors found at counts 0, 1 and 2 each retry, while the fourth finds 3 and
            // only reports. The id is cleared first so that startAsr accepts the new start.
            if (errorCount < 3) {
                answerASRTaskId = "";
                startASR();
                LogUtils.e("onAIError --- 失败情况下尝试再次打开：" + errorCount);
            }
            ++errorCount;
            // The listener hears every error, including those followed by a retry.
            if (startASREvent != null) {
                startASREvent.onStartASRFail(anyChatResult.errMsg);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {

        if (mInstance != null) {

            stopASR();

            // Clearing the singleton makes the next getInstance build a new tool with no robot and
            // no listener.
            mInstance = null;
        }
    }

    /**
     * 设置语音回调监听事件
     *
     * @param startASREvent 回调事件
     */
    public void setStartASREvent(StartASREvent startASREvent) {
        this.startASREvent = startASREvent;
    }

    /**
     * 语音回调
     */
    public interface StartASREvent {
        /**
         * 启动语音成功，返回识别结果
         *
         * @param result 结果
         */
        void onStartASRSuc(String result);

        /**
         * 启动语音失败，返回错误信息
         */
        void onStartASRFail(String errMsg);
    }
}
