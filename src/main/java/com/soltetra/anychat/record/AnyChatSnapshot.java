/*
 * Starts a video snapshot through the core SDK and later forwards the SDK's completion callback,
 * with its result and file path, to the listener stored by the last takeSnapShot call.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

public class AnyChatSnapshot {

    private AnyChatCoreSDK anyChatCoreSDK;
    private AnyChatSnapshotEvent snapshotEvent;

    /**
     * 视频截屏
     * @param snapshotEntity
     * @param snapshotEvent 监听截图完成
     * @return 截屏响应码
     */
    public int takeSnapShot(final AnyChatSnapshotOpt snapshotEntity, AnyChatSnapshotEvent snapshotEvent) {
        // Stored before the null check, so even a call rejected with -2 replaces the listener that
        // OnAnyChatSnapshotEvent will use.
        this.snapshotEvent = snapshotEvent;
        if (snapshotEntity == null) {
            AnyChatJournal.error("snapshotEntity = " + snapshotEntity);
            return -2;
        }
        // 设置截图保存路径
        AnyChatCoreSDK.SetSDKOptionString(13, snapshotEntity.getLocalFilePath());
        anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        // 文件名称
        JSONObject object = new JSONObject();
        try {
            object.put("streamindex", snapshotEntity.getStreamIdx());
            object.put("filename", snapshotEntity.getFileName());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        //操作
        int result = anyChatCoreSDK.StreamRecordCtrlEx(snapshotEntity.getUserId(),
                1, 9216,
                1, object.toString());
        AnyChatJournal.info("===" + "截屏：" + result + "===");
        return result;
    }


    public void OnAnyChatSnapshotEvent(int dwUserId, int dwErrorCode, String lpFileName,
                                       int dwFlags, int dwParam, String lpUserStr) {
        // Pairs the SDK error code with its looked-up message.
        AnyChatResult result = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
        JSONObject object = new JSONObject();
        try {
            object.put("filePath", lpFileName);
            // The listener is called inside the try, so if put throws it is skipped, yet the log
            // line below still runs.
            snapshotEvent.onSnapshotDone(result, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnyChatJournal.info("onSnapshotDone"
                + "result:" + result.toString()
                + "JSONObject:" + object.toString());
    }

}
