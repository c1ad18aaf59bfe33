/*
 * Runs one AI robot session over AnyChatCoreSDK: each start method builds a JSON order under a new
 * task id, registers the caller's ability event under that id in taskMap, and sends the order
 * through sendAIOrder or sendAIOrderNoTimeOut. Both senders refuse to send while isAlive is false.
 * sendAIOrder also arms a delayed timeout message whose serial, kept in timeOutRunningTaskMap,
 * lets the handler ignore stale timeouts. Results arrive through onAiAbilityResult, which finds
 * the event by taskid and lets onAiAbilityMessage dispatch prepare, result, finish and error
 * callbacks and clear the maps. When the tag flag is on, ASR and face-detect tasks also record
 * their type and mode so record tags can be added at start and updated from results.
 */
package com.soltetra.anychat.ai;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.recordtag.AnswerTagOpt;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.FaceCheckTagOpt;
import com.soltetra.anychat.record.recordtag.FaceCompareTagOpt;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.AnyChatImageUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 建议：自己管理robot，用完后调用destroyRobot
 */
public class AnyChatAIRobot implements AnyChatAIEvent {
    /**
     * Message code for the timeout handler. timeOutRunningTaskMap maps each id whose timeout is
     * armed to the serial of its latest timeout message.
     */
    private static final int TIME_OUT = 0x123;
    //Robot通话语句识别事件回调处理
    private AnyChatAIEvent anyChatAIEvent;
    /**
     * Set by createRobot from option 29 and sent as robotid in every order; release sets it to
     * null.
     */
    private String robotId = null;
    /**
     * Held for callers through the getter and setter; release clears it.
     */
    private Integer robotUserId = null;
    /**
     * Starts false, and only setAlive(true) makes it true. Until then, every order through
     * sendAIOrder or sendAIOrderNoTimeOut reports 200014 to its event. destroyRobot and release
     * set it back to false.
     */
    private boolean isAlive = false;
    /**
     * Maps task id to callback. An entry lives until status 3, a nonzero errorcode, a status 2
     * without result, a timeout, or an order sent while offline removes it.
     */
    private Map<String, AnyChatAIAbilityEvent> taskMap = Collections.synchronizedMap(new HashMap<String, AnyChatAIAbilityEvent>());
    //超时时间
    private int timeOut = 30;
    //超时任务列表
    private Map<String, Integer> timeOutRunningTaskMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Supplies the serial stamped into each timeout message; incrementAndGet gives each arm a
     * value one greater than the last, which is how the handler tells the latest arm for a task
     * from older ones.
     */
    private final AtomicInteger timeOutSerial = new AtomicInteger();
    //任务类型和模式
    private Map<String, Pair<Integer, Integer>> taskTypeAndModeMap = Collections.synchronizedMap(new HashMap<String, Pair<Integer, Integer>>());
    //asr识别的结果
    private Map<String, String> asrResultMap = Collections.synchronizedMap(new HashMap<String, String>());

    //超时处理：任务超时仍未返回结果时回调错误并移除任务
    Handler timeOutHandler = new Handler(new Handler.Callback() {
        // Runs on the Looper of the thread that constructed this robot, since the Handler is
        // created without an explicit Looper.
        @Override
        public boolean handleMessage(Message msg) {
            // Timeouts that fire while the robot is offline are ignored entirely, and their
            // timeOutRunningTaskMap entry is left in place.
            if (msg.what == TIME_OUT && isAlive()) {
                String taskId = (String) msg.obj;
                Integer armedSerial = timeOutRunningTaskMap != null ? timeOutRunningTaskMap.get(taskId) : null;
                // Acts only when the message carries the serial last armed for this id. Results,
                // finishes and errors remove the entry, and re-arming replaces it, so older
                // messages fall through. Example: arms with serials 5 then 6 leave 6 in the map,
                // so the message with arg1 5 is dropped.
                if (armedSerial != null && armedSerial == msg.arg1) {
                    // The entry is cleared first, so the task no longer counts as timing even if
                    // no event is found below.
                    timeOutRunningTaskMap.remove(taskId);
                    // A status 2 result removes only the timeout entry, not the event. Tasks that
                    // finished, failed or were sent offline are already gone from taskMap and get
                    // no callback here.
                    if (taskMap != null && !taskMap.isEmpty() && taskMap.containsKey(taskId)) {
                        AnyChatCoreSDK.SetSDKOptionString(135, "No Response Result,Task Time Out");
                        // The caller's event receives error 200009 and the task is dropped, so
                        // later messages for this id find no event.
                        taskMap.get(taskId).onAIError(taskId, new AnyChatResult(200009));
                        taskMap.remove(taskId);
                    }
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which this Handler
            // does not override.
            return false;
        }
    });

    /**
     * 设置任务超时时间
     *
     * @param timeOut 多少秒后回调超时，默认为30秒
     */
    public void setTimeOut(int timeOut) {
        // Value is in seconds and is read at each arm in sendTimeOutMessage, so a change affects
        // only timeouts armed afterwards.
        this.timeOut = timeOut;
    }

    /**
     * 给taskId发送超时消息
     *
     * @param taskId 任务id
     */
    private void sendTimeOutMessage(String taskId) {
        // Message.obtain takes a Message from the global pool, so what, obj and arg1 are all set
        // explicitly.
        Message message = Message.obtain();
        message.what = TIME_OUT;
        message.obj = taskId;
        message.arg1 = timeOutSerial.incrementAndGet();
        // Sending again for the same id overwrites the serial. The earlier delayed message stays
        // queued but is ignored when it fires, since its serial no longer matches.
        timeOutRunningTaskMap.put(taskId, message.arg1);
        // The delay is seconds times 1000; with the default 30 the message is delivered after
        // 30000 ms.
        timeOutHandler.sendMessageDelayed(message, timeOut * 1000);
    }

    /**
     * ai机器人句柄
     */
    public String getRobotId() {
        return robotId;
    }

    /**
     * 机器人是否在线
     */
    public boolean isAlive() {
        return isAlive;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    /**
     * 得到机器人id
     */
    public Integer getRobotUserId() {
        return robotUserId;
    }

    public void setRobotUserId(Integer robotUserId) {
        this.robotUserId = robotUserId;
    }

    /**
     * 得到ai识别语句的回调事件
     *
     * @return
     */
    public AnyChatAIEvent getAnyChatAIEvent() {
        return anyChatAIEvent;
    }

    /**
     * 放入能力事件
     *
     * @param taskId
     * @param event
     */
    private void putAbilityEvent(String taskId, AnyChatAIAbilityEvent event) {
        if (taskMap == null) {
            return;
        }
        // A repeated task id replaces the earlier event, which then receives no further callbacks.
        taskMap.put(taskId, event);
    }

    /*
     * 创建robot
     */
    public static AnyChatAIRobot createRobot(AnyChatAIEvent anyChatAIEvent) {
        // The create order is sent before anyChatAIEvent is assigned. The robot stays offline
        // until setAlive(true) is called, so ability calls made right after this return report
        // 200014.
        AnyChatAIRobot aiRobot = new AnyChatAIRobot();
        aiRobot.createRobot();
        aiRobot.anyChatAIEvent = anyChatAIEvent;
        return aiRobot;
    }

    /**
     * 创建机器人
     */
    private void createRobot() {
        // The same option read that supplies task ids elsewhere supplies the robot id here.
        robotId = AnyChatCoreSDK.GetSDKOptionString(29);
        AnyChatCoreSDK.SetSDKOptionString(135, "Request CreateRobot");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 1);
        jsonObject.put("robotid", robotId);
        // Sends cmd 1 with the robot id; the SDK's reply is delivered later through onRobotCreate.
        AnyChatCoreSDK.getInstance(null).SDKControl(102, jsonObject.toString());
    }

    /**
     * 销毁机器人
     */
    public void destroyRobot() {
        AnyChatCoreSDK.SetSDKOptionString(135, "Request DestroyRobot");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 2);
        jsonObject.put("robotid", robotId);
        AnyChatCoreSDK.getInstance(null).SDKControl(102, jsonObject.toString());
        // Marks the robot offline right after the destroy order. Later orders report 200014, and
        // timeouts that fire afterwards are ignored by the handler. Their messages stay queued
        // until release.
        isAlive = false;
    }

    /**
     * 机器人是否存活提示
     */
    private void isAliveTip() {
        // Only passes a text to option 135; it does not stop the send, which the callers check
        // separately.
        if (!isAlive) {
            AnyChatCoreSDK.SetSDKOptionString(135, "Robot is offline");
        }
    }

    /**
     * Ocr测试模式 测试OCR功能是否支持,调用该函数，识别语句的事件处理中会收到是否支持该类型的OCR功能
     *
     * @param bitmap 需要识别的图片
     * @param type   图片的类型，从AIOCROpt.BRAC_AI_OCR_TYPE_取值
     * @param ocrEvent
     * @return
     */
    public String doTestOcrImage(final Bitmap bitmap, int type, AnyChatAIOCREvent ocrEvent) {
        // The task id is returned at once. For a large bitmap the order is sent later from a
        // worker thread, so the result or the offline error can arrive after this returns, on that
        // thread.
        String ocrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        taskMap.put(ocrTaskId, ocrEvent);
        final JSONObject ocrObject = new JSONObject();
        ocrObject.put("cmd", 4);
        ocrObject.put("aitype", 5);
        ocrObject.put("start", 1);
        ocrObject.put("robotid", robotId);
        ocrObject.put("taskid", ocrTaskId);
        ocrObject.put("ocrtype", type);
        ocrObject.put("testmode", 1);
        addOcrTypeLog(type);
        // Integer division gives whole MiB, so only bitmaps of at least 2097152 bytes are
        // compressed. A 1920x1080 ARGB_8888 bitmap has 8294400 bytes, which gives 7 and goes to
        // the thread. 1500000 bytes gives 1 and is encoded here.
        if (bitmap.getByteCount() / 1024 / 1024 > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Scaling and Base64 encoding both run on the worker thread, keeping that work
                    // off the caller's thread.
                    String file = AnyChatImageUtils.bitmapToBase64(AnyChatImageUtils.compressScale(bitmap));
                    ocrObject.put("content", file);
                    sendAIOrder(ocrTaskId, ocrObject.toString());
                }
            }).start();
        } else {
            String file = AnyChatImageUtils.bitmapToBase64(bitmap);
            ocrObject.put("content", file);
            sendAIOrder(ocrTaskId, ocrObject.toString());
        }
        return ocrTaskId;
    }

    /**
     * 调用该函数，识别语句的事件处理中将收到相应的识别结果
     *
     * @param bitmap   需要识别的图片
     * @param type     图片的类型，从AIOCROpt.BRAC_AI_OCR_TYPE_取值
     * @param ocrEvent
     * @return
     */
    public String doOcrImage(Bitmap bitmap, int type, AnyChatAIOCREvent ocrEvent) {
        // Unlike doTestOcrImage, the bitmap is Base64-encoded on the calling thread whatever its
        // size, and testmode is 0.
        String ocrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ocrTaskId, ocrEvent);
        final JSONObject ocrObject = new JSONObject();
        ocrObject.put("cmd", 4);
        ocrObject.put("aitype", 5);
        ocrObject.put("start", 1);
        ocrObject.put("robotid", robotId);
        ocrObject.put("taskid", ocrTaskId);
        ocrObject.put("ocrtype", type);
        ocrObject.put("testmode", 0);
        // OCR type 5 also sends a fixed firm value taken from AICommonOpt; other types send no
        // firm.
        if (type == 5) {
            ocrObject.put("firm", AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN.firm);
        }
        addOcrTypeLog(type);
        // The text holds the byte count and the whole-MiB quotient; for example, 8294400 bytes
        // gives "8294400  7".
        AnyChatCoreSDK.SetSDKOptionString(135, "OcrImage Bitmap ByteCount: " + bitmap.getByteCount() + "  " + bitmap.getByteCount() / 1024 / 1024);
        String file = AnyChatImageUtils.bitmapToBase64(bitmap);
        ocrObject.put("content", file);
        sendAIOrder(ocrTaskId, ocrObject.toString());
        return ocrTaskId;
    }

    /**
     * Maps OCR types 0 to 5 to a fixed text passed to option 135; any other type passes nothing.
     */
    private void addOcrTypeLog(int ocrType) {
        switch (ocrType) {
            case 0: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Unknown Doc");
                break;
            }
            case 1: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Normal Doc");
                break;
            }
            case 2: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request IdCardFront Doc");
                break;
            }
            case 3: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request IdCardBack Doc");
                break;
            }
            case 4: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request BankCard Doc");
                break;
            }
            case 5: {

                AnyChatCoreSDK.SetSDKOptionString(135, "Request BusinessLicense Doc");
                break;
            }
            default:
                break;

        }
    }


    /**
     * 开启语音识别
     *
     * @param aiAsrOpt 开启ai语音识别的参数
     * @param asrEvent 识别结果回调类
     * @return
     */
    public String startASR(AIAsrOpt aiAsrOpt, int targetUserId, AnyChatAIASREvent asrEvent) {
        // A null option returns null without registering an event or sending anything.
        if (aiAsrOpt == null) {
            return null;
        }
        String asrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(asrTaskId, asrEvent);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 1);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        jsonObject.put("userid", targetUserId);
        // A timeout of 0 is replaced by 10000 in the order; any other value, negatives included,
        // is sent unchanged.
        if (aiAsrOpt.getTimeOut() == 0) {
            jsonObject.put("timeout", 10000);
        } else {
            jsonObject.put("timeout", aiAsrOpt.getTimeOut());
        }
        jsonObject.put("mode", aiAsrOpt.getMode().mode);
        jsonObject.put("asrtype", aiAsrOpt.getType().type);
        jsonObject.put("symbol", aiAsrOpt.isSymbol() ? 1 : 0);
        jsonObject.put("flags", aiAsrOpt.isFlags() ? 1 : 0);
        jsonObject.put("content", aiAsrOpt.getContent());
        jsonObject.put("firm", aiAsrOpt.getFirm().firm);
        jsonObject.put("silencetime", aiAsrOpt.getSilenceTime());
        jsonObject.put("vadchecktime", aiAsrOpt.getVadCheckTime());
        // Service type, app id, token, ability and address are added only for the firm value
        // compared here. The token is masked only in the text passed to option 135.
        if (aiAsrOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm) {
            jsonObject.put("svctype", aiAsrOpt.getSvcType().svcType);
            jsonObject.put("appid", aiAsrOpt.getAppId());
            jsonObject.put("token", aiAsrOpt.getToken());
            jsonObject.put("ability", aiAsrOpt.getAbility());
            jsonObject.put("aiaddrurl", aiAsrOpt.getAiAddrUrl());
        }
        // Records ASR type 1 and the chosen mode before addAnswerRecordTag, which does nothing
        // without this pair. updateRecordTag and updateAsrRecordTag also look the pair up.
        taskTypeAndModeMap.put(asrTaskId, new Pair<Integer, Integer>(1, aiAsrOpt.getMode().mode));
        //添加记录标记
        addAnswerRecordTag(aiAsrOpt, asrTaskId);
        AnyChatCoreSDK.SetSDKOptionString(135, "request ASR");
        sendAIOrder(asrTaskId, jsonObject.toString());
        return asrTaskId;
    }

    /**
     * 开启语音识别
     *
     * @param targetUserId
     * @param asrEvent
     * @return
     */
    public String startASR(int targetUserId, AnyChatAIASREvent asrEvent) {
        // Sends only the basic fields with a fixed timeout of 10000. No type and mode are
        // recorded, so this task never creates or updates an answer tag.
        String asrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(asrTaskId, asrEvent);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 1);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        jsonObject.put("userid", targetUserId);
        jsonObject.put("timeout", 10000);
        AnyChatCoreSDK.SetSDKOptionString(135, "request ASR");
        sendAIOrder(asrTaskId, jsonObject.toString());
        return asrTaskId;
    }

    /**
     * 停止语音识别
     *
     * @param asrTaskId
     */
    public void stopASR(String asrTaskId) {
        // Offline stop requests return silently, unlike the other orders, which report 200014
        // through the task's event.
        if (!isAlive()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 1);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        // Reuses the start task id, so sendAIOrder replaces that id's timeout serial. The earlier
        // message is ignored, and a new timeout counts from now.
        sendAIOrder(asrTaskId, jsonObject.toString());
    }

    /**
     * 开启人证比对或者在框比对
     *
     * @param aiAfrOpt     比对参数
     * @param targetUserId 目标用户id
     * @param mode         模式，类型为 AIAfrOpt.BRAC_AI_AFR_MODE_
     * @param afrEvent     检测结果回调事件
     * @return
     */
    public String startFaceDetect(AIAfrOpt aiAfrOpt, int targetUserId, int mode, AnyChatAIAFREvent afrEvent) {
        // A null option is replaced by a default AIAfrOpt so the mode argument is always applied;
        // the three-argument overload returns null for null instead.
        if (aiAfrOpt == null) {
            aiAfrOpt = new AIAfrOpt();
        }
        aiAfrOpt.setMode(mode);
        return startFaceDetect(aiAfrOpt, targetUserId, afrEvent);
    }

    /**
     * Passes a fixed text to option 135 for modes 1 to 4 and 7 to 10; any other mode passes
     * nothing.
     */
    private void addAfrModeLog(int mode) {
        switch (mode) {
            case 1: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request ImageFaceDetect");
                break;
            }
            case 2: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request StreamFaceDetect");
                break;
            }
            case 3: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request ImageFaceCompare");
                break;
            }
            case 4: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request StreamFaceCompare");
                break;
            }
            case 7: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request ImageTwoPersonCompare");
                break;
            }
            case 8: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request StreamTwoPersonCompare对");
                break;
            }
            case 9: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request ImageFacePostureDetect");
                break;
            }
            case 10: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request StreamFacePostureDetect");
                break;
            }
        }
    }

    /**
     * 开启人证比对或者在框比对
     *
     * @param aiAfrOpt     比对参数
     * @param targetUserId 目标用户id
     * @param afrEvent     检测结果回调事件
     * @return
     */
    public String startFaceDetect(final AIAfrOpt aiAfrOpt, final int targetUserId, AnyChatAIAFREvent afrEvent) {
        // A null option returns null before any id is taken or event registered.
        if (aiAfrOpt == null) {
            return null;
        }
        // The id and event are registered before the thread starts, so any reply to the order can
        // be matched. The id is returned before the order is even built.
        final String afrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(afrTaskId, afrEvent);
        // Base64 encoding of up to three images runs on this new thread. The offline error
        // callback, the timeout arm and the send also happen on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", 4);
                jsonObject.put("aitype", 4);
                jsonObject.put("start", 1);
                jsonObject.put("robotid", robotId);
                if (aiAfrOpt != null) {
                    jsonObject.put("mode", aiAfrOpt.getMode());
                    // Stream modes 2, 4, 8 and 10 also send interval, timeout and the capture flag
                    // as 1 or 0; other modes omit them.
                    if (aiAfrOpt.getMode() == 2 ||
                            aiAfrOpt.getMode() == 4 ||
                            aiAfrOpt.getMode() == 8 ||
                            aiAfrOpt.getMode() == 10) {
                        jsonObject.put("timeinterval", aiAfrOpt.getTimeInterval());
                        jsonObject.put("timeout", aiAfrOpt.getTimeOut());
                        if (aiAfrOpt.isCaptureUnLimit()) {
                            jsonObject.put("captureunlimit", 1);
                        } else {
                            jsonObject.put("captureunlimit", 0);
                        }
                    }

                    if (aiAfrOpt.getImage1() != null) {
                        jsonObject.put("image1", AnyChatImageUtils.bitmapToBase64(aiAfrOpt.getImage1()));
                        AnyChatCoreSDK.SetSDKOptionString(135, "AFRImage1 Bitmap ByteCount: " + aiAfrOpt.getImage1().getByteCount() + "  " + aiAfrOpt.getImage1().getByteCount() / 1024 / 1024);
                    }
                    if (aiAfrOpt.getImage2() != null) {
                        jsonObject.put("image2", AnyChatImageUtils.bitmapToBase64(aiAfrOpt.getImage2()));
                        AnyChatCoreSDK.SetSDKOptionString(135, "AFRImage2 Bitmap ByteCount: " + aiAfrOpt.getImage2().getByteCount() + "  " + aiAfrOpt.getImage2().getByteCount() / 1024 / 1024);
                    }
                    // The third image goes under the key image, and only in mode 7.
                    if (aiAfrOpt.getMode() == 7 && aiAfrOpt.getImage3() != null) {
                        jsonObject.put("image", AnyChatImageUtils.bitmapToBase64(aiAfrOpt.getImage3()));
                        AnyChatCoreSDK.SetSDKOptionString(135, "AFRImage3 Bitmap ByteCount: " + aiAfrOpt.getImage3().getByteCount() + "  " + aiAfrOpt.getImage3().getByteCount() / 1024 / 1024);
                    }
                }

                jsonObject.put("filetype", 1);
                jsonObject.put("taskid", afrTaskId);
                jsonObject.put("userid", targetUserId);
                // Type and mode must be recorded before addAfrTagOpt, which returns without
                // tagging when the pair is missing.
                taskTypeAndModeMap.put(afrTaskId, new Pair<Integer, Integer>(4, aiAfrOpt.getMode()));
                //添加Tag标记
                addAfrTagOpt(aiAfrOpt, afrTaskId);
                AnyChatCoreSDK.SetSDKOptionString(135, "Request AFR");
                sendAIOrder(afrTaskId, jsonObject.toString());
            }
        }).start();
        return afrTaskId;
    }

    /**
     * 关闭人证比对或者在框比对
     *
     * @param afrTaskId 任务Id
     */
    public void stopFaceDetect(String afrTaskId) {
        // If offline, sendAIOrder reports 200014 to the task's event and drops it. If online, it
        // re-arms the id's timeout like any other order.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 4);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", afrTaskId);
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop AFR");
        sendAIOrder(afrTaskId, jsonObject.toString());
    }

    /**
     * 开启文字转语音
     *
     * @param aiTtsOpt
     * @param ttsEvent
     * @return
     */
    public String doTTS(AITtsOpt aiTtsOpt, AnyChatAITTSEvent ttsEvent) {
        // A null option returns null without registering an event.
        if (aiTtsOpt == null) {
            return null;
        }
        String ttsTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ttsTaskId, ttsEvent);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 2);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", aiTtsOpt.getMode().mode);
        jsonObject.put("ttstype", aiTtsOpt.getType().type);
        jsonObject.put("taskid", ttsTaskId);
        jsonObject.put("content", aiTtsOpt.getContent());
        jsonObject.put("firm", aiTtsOpt.getFirm().firm);
        jsonObject.put("speechrate", aiTtsOpt.getSpeechRate());
        jsonObject.put("longtxt", aiTtsOpt.getLongTxt());
        jsonObject.put("audioformat", aiTtsOpt.getAudioFormat());
        // For this firm value the same credential fields as ASR are sent, plus volume.
        if (aiTtsOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm) {
            jsonObject.put("svctype", aiTtsOpt.getSvcType().svcType);
            jsonObject.put("appid", aiTtsOpt.getAppId());
            jsonObject.put("token", aiTtsOpt.getToken());
            jsonObject.put("aiaddrurl", aiTtsOpt.getAiAddrUrl());
            jsonObject.put("ability", aiTtsOpt.getAbility());
            jsonObject.put("volume", aiTtsOpt.getVolume());
        }
        AnyChatCoreSDK.SetSDKOptionString(135, "Request TTS");
        //模式为2时不检查超时时间
        if (aiTtsOpt.getMode().mode == 2) {
            // Mode 2 tasks arm no timeout, so their event stays in taskMap until a finish or error
            // message arrives.
            sendAIOrderNoTimeOut(ttsTaskId, jsonObject.toString());
        } else {
            sendAIOrder(ttsTaskId, jsonObject.toString());
        }
        return ttsTaskId;
    }

    /**
     * 开启文字转语音
     *
     * @param contentStr tts内容
     * @param type       语种
     * @param mode       模式
     * @param ttsEvent
     * @return
     */
    public String doTTS(String contentStr, int type, int mode, AnyChatAITTSEvent ttsEvent) {
        // Sends raw type and mode without firm, rate or format fields; mode 2 skips the timeout
        // here too.
        String ttsTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ttsTaskId, ttsEvent);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 2);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", mode);
        jsonObject.put("ttstype", type);
        jsonObject.put("taskid", ttsTaskId);
        jsonObject.put("content", contentStr);
        AnyChatCoreSDK.SetSDKOptionString(135, "Request TTS");
        //模式为2时不检查超时时间
        if (mode == 2) {
            sendAIOrderNoTimeOut(ttsTaskId, jsonObject.toString());
        } else {
            sendAIOrder(ttsTaskId, jsonObject.toString());
        }
        return ttsTaskId;
    }

    /**
     * 启动自动截取功能
     *
     * @param aiAicOpt
     * @param targetUserId
     * @param aicEvent
     * @return
     */
    public String startAutoPictureCapture(AIAicOpt aiAicOpt, int targetUserId, AnyChatAIAICEvent aicEvent) {
        // A null option returns null without registering an event.
        if (aiAicOpt == null) {
            return null;
        }
        String aicTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(aicTaskId, aicEvent);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 100);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", aiAicOpt.getMode());
        // Mode 1 adds margins and mode 2 adds content and compare score; other modes send only the
        // shared fields.
        if (aiAicOpt.getMode() == 1) {
            jsonObject.put("xmargin", aiAicOpt.getxMargin());
            jsonObject.put("ymargin", aiAicOpt.getyMargin());
        } else if (aiAicOpt.getMode() == 2) {
            jsonObject.put("content", aiAicOpt.getContent());
            jsonObject.put("comparescore", aiAicOpt.getCompareScore());
        }
        // As in startASR, 0 becomes 10000 and any other value is sent unchanged.
        if (aiAicOpt.getTimeOut() == 0) {
            jsonObject.put("timeout", 10000);
        } else {
            jsonObject.put("timeout", aiAicOpt.getTimeOut());
        }
        jsonObject.put("timeinterval", aiAicOpt.getTimeInterval());
        jsonObject.put("taskid", aicTaskId);
        jsonObject.put("userid", targetUserId);
        sendAIOrder(aicTaskId, jsonObject.toString());
        return aicTaskId;
    }

    /**
     * Passes a fixed text only for modes 1 and 2.
     */
    private void addAicModeLog(int aiAicMode) {
        switch (aiAicMode) {
            case 1: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Aic FaceCapture");
                break;
            } case 2: {
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Aic FaceCompare");
                break;
            }
        }
    }
    /**
     * 启动自动截取功能功能
     *
     * @param targetUserId
     * @param aicEvent
     * @return
     */
    public String startFaceCapture(int targetUserId, AnyChatAIAICEvent aicEvent) {
        // Sends mode 1 with the timeout, interval and margin fields left out of the order.
        final String aicTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(aicTaskId, aicEvent);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 100);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", 1);
        jsonObject.put("taskid", aicTaskId);
        jsonObject.put("userid", targetUserId);
        AnyChatCoreSDK.SetSDKOptionString(135, "Request AIC");
        sendAIOrder(aicTaskId, jsonObject.toString());
        return aicTaskId;
    }

    /**
     * 停止自动截取功能功能
     *
     * @param aicTaskId aic的任务id
     */
    public void stopFaceCapture(String aicTaskId) {
        // Always sends mode 1, whatever mode the task was started with.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", 4);
        jsonObject.put("aitype", 100);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", 1);
        jsonObject.put("taskid", aicTaskId);
        sendAIOrder(aicTaskId, jsonObject.toString());
    }

    /**
     * 与AI能力交互的指令函数，会在发送前检查机器人是否在线
     *
     * @param taskId         任务id
     * @param jsonObjectStr  发送的指令必须是json格式
     */
    private void sendAIOrderNoTimeOut(String taskId, String jsonObjectStr) {
        // Here isAliveTip runs before the offline check, so the offline text reaches option 135
        // before the error callback. sendAIOrder returns before reaching isAliveTip when offline.
        isAliveTip();
        if(!isAlive){
            //通知前台
            if(taskMap!=null && taskMap.get(taskId)!=null) {
                taskMap.get(taskId).onAIError(taskId,new AnyChatResult(200014));
                taskMap.remove(taskId);
            }
            return;
        }
        //日志中隐藏token
        AnyChatCoreSDK.SetSDKOptionString(135, "AI param ：---" + jsonObjectStr.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"***\"") + "---");
        // No timeout is armed, so this task is never reported with 200009.
        AnyChatCoreSDK.getInstance(null).SDKControl(102, jsonObjectStr);
    }

    /**
     * 与AI能力交互的指令函数，会在发送前检查机器人是否在线
     *
     * @param strInParam  发送的指令必须是json格式
     */
    private void sendAIOrder(String taskId, String strInParam) {
        // Offline orders report 200014 and return before a timeout is armed, and the event is
        // removed from taskMap.
        if(!isAlive){
            //通知前台
            if(taskMap!=null && taskMap.get(taskId)!=null) {
                taskMap.get(taskId).onAIError(taskId,new AnyChatResult(200014));
                taskMap.remove(taskId);
            }
            return;
        }
        isAliveTip();
        // Armed before SDKControl, so a reply handled afterwards finds the entry to clear.
        sendTimeOutMessage(taskId);
        //日志中隐藏token
        AnyChatCoreSDK.SetSDKOptionString(135, "AI param ：---" + strInParam.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"***\"") + "---");
        AnyChatCoreSDK.getInstance(null).SDKControl(102, strInParam);
    }

    /**
     * Clears robot id, user id, alive flag and outer event, and drops every queued message on
     * timeOutHandler, since a null token matches all. taskMap and the other maps keep their
     * entries, and those tasks get no timeout error afterwards.
     */
    public void release() {
        robotId = null;
        robotUserId = null;
        isAlive = false;
        anyChatAIEvent = null;
        if (timeOutHandler != null) {
            timeOutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 创建机器人的中转函数
     *
     * @param robotId
     */
    @Override
    public void onRobotCreate(String robotId) {
            // Forwards the robot id unchanged to the event passed to createRobot.
            anyChatAIEvent.onRobotCreate(robotId);
    }

    /**
     * 删除机器人的中转函数
     *
     * @param robotId
     */
    @Override
    public void onRobotDestroy(String robotId) {
        anyChatAIEvent.onRobotDestroy(robotId);
    }

    /**
     * 得到AI能力的主函数
     *
     * @param jsonObject
     */
    public void onAiAbilityResult(JSONObject jsonObject) {
        if (taskMap == null) {
            return;
        }
        //通过taskid找到映射的Event
        String taskId = jsonObject.getString("taskid");
        AnyChatAIAbilityEvent aiEvent = taskMap.get(taskId);
        onAiAbilityMessage(aiEvent, jsonObject);
    }

    /*如果有标记，这里添加人证比对比对、在框检测比对记录标记*/
    private void addAfrTagOpt(AIAfrOpt aiAfrOpt, String taskId) {
        // Tags only when the global tag flag is on and startFaceDetect recorded this task's pair.
        // A null tag option in the AFR options adds nothing.
        if (AnyChatAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
            int taskType = taskTypeAndModePair.first;
            int taskMode = taskTypeAndModePair.second;
            AIAfrOpt.AfrTagOpt afrTagOpt = aiAfrOpt.getTagOpt();
            if (afrTagOpt == null) {
                return;
            }
            if (taskType == 4) {
                // Modes 1 and 2 get a face check tag and modes 3, 4, 7 and 8 a face compare tag
                // with the pass score; other modes get none. A null or empty title falls back to a
                // fixed default.
                if (taskMode == 1 || taskMode == 2) {
                    FaceCheckTagOpt tagOpt = new FaceCheckTagOpt();
                    tagOpt.setTaskId(taskId);
                    tagOpt.setUserData(afrTagOpt.getUserData());
                    if (afrTagOpt.getTitle() != null && !"".equals(afrTagOpt.getTitle())) {
                        tagOpt.setTitle(afrTagOpt.getTitle());
                    } else {
                        tagOpt.setTitle("在框检测");
                    }
                    tagOpt.setExpectedFaceNum(afrTagOpt.getExpectedFaceNum());
                    tagOpt.setUserData(afrTagOpt.getUserData());
                    AnyChatRecordTag.getInstance().addFaceCheckTag(tagOpt);
                } else if (taskMode == 3 || taskMode == 7 || taskMode == 4 || taskMode == 8) {
                    FaceCompareTagOpt compareTagOpt = new FaceCompareTagOpt();
                    compareTagOpt.setTaskId(taskId);
                    if (afrTagOpt.getTitle() != null && !"".equals(afrTagOpt.getTitle())) {
                        compareTagOpt.setTitle(afrTagOpt.getTitle());
                    } else {
                        compareTagOpt.setTitle("人脸比对");
                    }
                    compareTagOpt.setUserData(afrTagOpt.getUserData());
                    compareTagOpt.setPassScore(afrTagOpt.getPassScore());
                    compareTagOpt.setUserData(afrTagOpt.getUserData());
                    AnyChatRecordTag.getInstance().addFaceCompareTag(compareTagOpt);
                }
            }
        }
    }

    /*如果有标记，这里添加回答标记*/
    private void addAnswerRecordTag(AIAsrOpt aiAsrOpt, String taskId) {
        if (AnyChatAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
            int taskType = taskTypeAndModePair.first;
            int taskMode = taskTypeAndModePair.second;
            AIAsrOpt.AsrTagOpt asrTagOpt = aiAsrOpt.getTagOpt();
            if (asrTagOpt == null) {
                return;
            }
            if (taskType == 1) {
                // Only ASR mode 2 creates an answer tag. Its result starts empty and is filled by
                // updateAsrRecordTag when the task finishes.
                if (taskMode == 2) {
                    AnswerTagOpt tagOpt = new AnswerTagOpt();
                    if (asrTagOpt.getTitle() != null && !"".equals(asrTagOpt.getTitle())) {
                        tagOpt.setTitle(asrTagOpt.getTitle());
                    } else {
                        tagOpt.setTitle("回答");
                    }
                    tagOpt.setUserData(asrTagOpt.getUserData());
                    tagOpt.setTaskId(taskId);
                    tagOpt.setResult("");
                    tagOpt.setCheckQuestion(asrTagOpt.getCheckQuestion());
                    tagOpt.setExpectAnswer(asrTagOpt.getExpectAnswer());
                    AnyChatRecordTag.getInstance().addAnswerTag(tagOpt);
                }
            }
        }
    }

    /*如果有标记，这里更新人证比对比对、在框检测比对记录标记 或者语音回答的标记内容*/
    private void updateRecordTag(String taskId, String result) {
        if (AnyChatAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
            int taskType = taskTypeAndModePair.first;
            int taskMode = taskTypeAndModePair.second;
            // For face tasks the first result updates the tag and removes the pair, so later
            // results for the same task update nothing.
            if (taskType == 4) {
                if (taskMode == 1 || taskMode == 2) {
                    FaceCheckTagOpt tagOpt = new FaceCheckTagOpt();
                    tagOpt.setTaskId(taskId);
                    tagOpt.setResult(result);
                    AnyChatRecordTag.getInstance().updateFaceCheckTag(tagOpt);
                    removeAITypeAndModeTask(taskId);
                } else if (taskMode == 3 || taskMode == 7 || taskMode == 4 || taskMode == 8) {
                    FaceCompareTagOpt compareTagOpt = new FaceCompareTagOpt();
                    compareTagOpt.setTaskId(taskId);
                    compareTagOpt.setResult(result);
                    AnyChatRecordTag.getInstance().updateFaceCompareTag(compareTagOpt);
                    removeAITypeAndModeTask(taskId);
                }
            } else if (taskType == 1) {
                if (taskMode == 2) {
                    //将每次返回的结果拼接起来
                    if (asrResultMap.containsKey(taskId)) {
                        String lastContent = asrResultMap.get(taskId);
                        String newContent = lastContent + result;
                        asrResultMap.put(taskId, newContent);
                    } else {
                        asrResultMap.put(taskId, result);
                    }
                }
            }
        }
    }

    /**
     * 更新语音回答的任务结果
     *
     * @param taskId 任务id
     */
    private void updateAsrRecordTag(String taskId) {
        if (AnyChatAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
            int taskType = taskTypeAndModePair.first;
            int taskMode = taskTypeAndModePair.second;
            // Writes the joined text to the answer tag and clears both the pair and the buffer. If
            // nothing was buffered, no update happens and the pair stays.
            if (taskType == 1 && taskMode == 2) {
                if (asrResultMap.containsKey(taskId)) {
                    String resultStr = asrResultMap.get(taskId);
                    AnswerTagOpt answerTagOpt = new AnswerTagOpt();
                    answerTagOpt.setTaskId(taskId);
                    answerTagOpt.setResult(resultStr);
                    AnyChatRecordTag.getInstance().updateAnswerTag(answerTagOpt);
                    removeAITypeAndModeTask(taskId);
                    removeAsrResult(taskId);
                }
            }
        }
    }

    /**
     * 移除语音识别缓存
     *
     * @param taskId 任务id
     */
    private void removeAsrResult(String taskId) {
        if (asrResultMap != null && asrResultMap.containsKey(taskId)) {
            asrResultMap.remove(taskId);
        }
    }

    /**
     * 移除类型缓存
     *
     * @param taskId 任务id
     */
    private void removeAITypeAndModeTask(String taskId) {
        if (taskTypeAndModeMap != null && taskTypeAndModeMap.containsKey(taskId)) {
            taskTypeAndModeMap.remove(taskId);
        }
    }

    /**
     * With the entry gone, a queued timeout message for this id falls through the serial check in
     * the handler.
     */
    private void removeTimeOutRunningTask(String taskId) {
        if (timeOutRunningTaskMap != null && timeOutRunningTaskMap.containsKey(taskId)) {
            timeOutRunningTaskMap.remove(taskId);
        }
    }


    /**
     * 返回结果处理
     *
     * @param afrEvent
     * @param jsonObject 返回的json结果
     */
    private void onAiAbilityMessage(AnyChatAIAbilityEvent afrEvent, JSONObject jsonObject) {
        // Events are removed on finish, error, timeout or offline send, so late messages for those
        // ids stop here.
        if (afrEvent == null) {
            return;
        }
        int status = jsonObject.getInt("status");
        int errorCode = jsonObject.getInt("errorcode");
        String taskId = jsonObject.getString("taskid");
        // The status checks are separate ifs, so one message can trigger several callbacks. For
        // example, status 3 with errorcode 5 calls onAIFinish and then onAIError, using the event
        // held in afrEvent even after its removal.
        if (status == 1) {
            afrEvent.onAIPrepare(taskId);
        }
        if (status == 2) {
            // If result holds JSON text, the parsed object is passed; if parsing throws, the whole
            // message object is passed instead. For example, {"score":90} arrives as that object,
            // while ok arrives as the outer message.
            if (jsonObject.has("result")) {
                String resultStr = jsonObject.getString("result");
                try {
                    JSONObject object = new JSONObject(resultStr);
                    //更新标记
                    updateRecordTag(taskId, resultStr.trim());
                    afrEvent.onAIResult(taskId, object);
                } catch (Exception e) {
                    //更新标记
                    updateRecordTag(taskId, resultStr.trim());
                    afrEvent.onAIResult(taskId, jsonObject);
                }
                // A result stops the timeout but keeps the event registered, so stream tasks can
                // deliver many results until a finish or error.
                removeTimeOutRunningTask(taskId);
            } else {
                // Status 2 without result fails with 200010: the tag gets the error text and the
                // event is dropped. Its timeout entry stays, but the handler finds no event when
                // it fires.
                AnyChatResult anyChatResult = new AnyChatResult(200010);
                updateRecordTag(taskId, AnyChatErrorMsg.getErrorMsg(200010));
                afrEvent.onAIError(taskId, anyChatResult);
                taskMap.remove(taskId);
            }
        }
        if (status == 3) {
            //更新语音标记的回答任务
            updateAsrRecordTag(taskId);
            afrEvent.onAIFinish(taskId);
            //移除任务监听事件
            taskMap.remove(taskId);
            removeTimeOutRunningTask(taskId);
        }
        // Any nonzero errorcode ends the task, whatever its status.
        if (errorCode != 0) {
            AnyChatResult anyChatResult = new AnyChatResult(errorCode);
            afrEvent.onAIError(taskId, anyChatResult);
            //移除任务监听事件
            taskMap.remove(taskId);
            removeTimeOutRunningTask(taskId);
        }
    }


}
