/*
 * Routes file events from the core SDK to callers and builds transfer, upload and download task
 * objects. The create methods check their required arguments, return null when one is missing, and
 * keep the newest task of each kind in a field. The positional OnAnyChatTransFile settles the
 * single latest upload task. The JSON form instead looks up upload callbacks by task guid in a
 * static map, which a link-close event fails all at once. Both forms pass an event on to the
 * file-received listeners only when it names a nonzero user.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 接收文件
 */
public class AnyChatTransfer {

    // 传输文件通知对象
    private AnyChatFileOpt fileOpt;

    // 文件接收回调事件
    private CopyOnWriteArraySet<AnyChatFileReceivedEvent> mfileReceivedEvent;

    // 上传文件操作回调接口
    private AnyChatFileUploadEvent onFileUploadDone;

    // 创建传输文件操作对象
    private AnyChatTransferTask transferTask;
    private AnyChatUploadTask uploadTask;
    private AnyChatDownloadTask downloadTask;

    //上传文件回调集合
    public static HashMap<String, AnyChatFileUploadEvent> uploadEventHashMap = null;

    /**
     * With a null fileOpt the constructor returns before creating the listener set, so a non-null
     * fileOpt is needed before listeners can be registered.
     */
    public AnyChatTransfer(AnyChatFileOpt fileOpt) {

        if (fileOpt == null) {
            AnyChatJournal.error("fileOpt = " + fileOpt);
            return;
        }

        mfileReceivedEvent = new CopyOnWriteArraySet<>();

        this.fileOpt = fileOpt;
    }

    /**
     * 创建文件传输任务
     *
     * @param userId
     * @param localPath
     * @param intervalTime
     * @param onFileTransferDone
     * @return
     */
    public AnyChatTransferTask createFileTransferTask(int userId, String localPath, int intervalTime,
                                                      AnyChatFileTransferEvent onFileTransferDone) {

        if (localPath == null) {
            AnyChatJournal.error("localPath = " + localPath);
            return null;
        }

        if (onFileTransferDone == null) {
            AnyChatJournal.error("onFileTransferDone = " + onFileTransferDone);
            return null;
        }

        // Replaces any earlier transfer task kept in this field. The constructor only stores its
        // arguments, so start must be called on the returned task to begin sending.
        transferTask = new AnyChatTransferTask(userId, localPath, intervalTime, onFileTransferDone);

        return transferTask;
    }

    /**
     * 上传文件
     *
     * @param anyChatFileUploadOpt
     * @param onFileUploadDone
     * @return
     */
    public AnyChatUploadTask createFileUploadTask(AnyChatFileUploadOpt anyChatFileUploadOpt,
                                                  AnyChatFileUploadEvent onFileUploadDone) {

        if (anyChatFileUploadOpt == null) {
            AnyChatJournal.error("anyChatFileUploadOpt = " + anyChatFileUploadOpt);
            return null;
        }

        String localPath = anyChatFileUploadOpt.getLocalPath();
        if (localPath == null) {
            AnyChatJournal.error("localPath = " + localPath);
            return null;
        }

        if (onFileUploadDone == null) {
            AnyChatJournal.error("onFileUploadDone = " + onFileUploadDone);
            return null;
        }

        // Kept in uploadTask, which the positional OnAnyChatTransFile reads and clears. Creating a
        // second upload task before that event replaces the first, and only the second gets a
        // callback.
        uploadTask = new AnyChatUploadTask(anyChatFileUploadOpt, onFileUploadDone);

        return uploadTask;
    }

    /**
     * 上传文件
     *
     * @param localPath
     * @param intervalTime
     * @param filename
     * @param category
     * @param onFileUploadDone
     * @return
     */
    public AnyChatUploadTask createFileUploadTask(String localPath, int intervalTime, String filename, String category, AnyChatFileUploadEvent onFileUploadDone) {

        if (localPath == null) {
            AnyChatJournal.error("localPath = " + localPath);
            return null;
        }

        if (onFileUploadDone == null) {
            AnyChatJournal.error("onFileUploadDone = " + onFileUploadDone);
            return null;
        }

        uploadTask = new AnyChatUploadTask(localPath, intervalTime, filename, category, onFileUploadDone);

        return uploadTask;
    }

    /**
     * 创建文件下载任务
     *
     * @param savepath
     * @param fileid
     * @param fileurl
     * @param filemd5
     * @param filetype
     * @param intervalTime
     * @param onTaskStatusChanged
     * @return
     */
    public AnyChatDownloadTask createFileDownloadTask(String savepath, String fileid, String fileurl, String filemd5, int filetype, int intervalTime, AnyChatTaskStatusChangedEvent onTaskStatusChanged) {

        if (onTaskStatusChanged == null) {
            AnyChatJournal.error("onTaskStatusChanged = " + onTaskStatusChanged);
            return null;
        }

        if (savepath == null) {
            AnyChatJournal.error("savepath = " + savepath);
            return null;
        }

        if (fileurl == null) {
            AnyChatJournal.error("fileurl = " + fileurl);
            return null;
        }

        // Only savepath, fileurl and the callback are checked; fileid and filemd5 may be null.
        downloadTask = new AnyChatDownloadTask(savepath, fileid, fileurl, filemd5, filetype, intervalTime, onTaskStatusChanged);

        return downloadTask;
    }

    /**
     * 添加接收文件集合
     *
     * @param fileReceived
     */
    public void registerFileReceivedEvent(AnyChatFileReceivedEvent fileReceived) {
        if (fileReceived == null) {
            AnyChatJournal.error("fileReceived = " + fileReceived);
            return;
        }

        mfileReceivedEvent.add(fileReceived);
    }

    /**
     * 移除接收文件集合
     *
     * @param fileReceived
     */
    public void unRegisterFileReceivedEvent(AnyChatFileReceivedEvent fileReceived) {
        if (fileReceived == null) {
            AnyChatJournal.error("fileReceived = " + fileReceived);
            return;
        }

        mfileReceivedEvent.remove(fileReceived);
    }

    /**
     * The first call after an upload task is created reports success to that task's callback,
     * whatever file the event is about.
     */
    public void OnAnyChatTransFile(int dwUserid, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {
        // This form carries no error code or task guid, so its event has neither.
        JSONObject JsonData = new JSONObject();
        JsonData.put("dwUserid", dwUserid);
        JsonData.put("FileName", FileName);
        JsonData.put("TempFilePath", TempFilePath);
        JsonData.put("dwFileLength", dwFileLength);
        JsonData.put("dwTaskId", dwTaskId);

        if (uploadTask != null && uploadTask.onFileUploadDone != null) {
            uploadTask.onFileUploadDone.onFileUploadDone(new AnyChatResult(0, "上传成功"), JsonData);
            uploadTask = null;
        }

        if (mfileReceivedEvent.size() == 0) {
            return;
        }

        // Events with user id 0 reach only the upload callback above and never the listeners.
        if (dwUserid != 0) {
            for (AnyChatFileReceivedEvent fileReceived : mfileReceivedEvent) {
                fileReceived.onFileReceived(JsonData);
            }
        }
    }

    /**
     * Parses the SDK's JSON event. If parsing fails the defaults stay, so the event still goes out
     * with user id 0, null names and error code 0. An upload callback whose key equals taskguid is
     * called once and then removed.
     */
    public void OnAnyChatTransFile(String szJsonStr) {
        int dwUserid = 0;
        String FileName = null, TempFilePath = null;
        int dwFileLength = 0;
        int dwTaskId = 0;
        String taskId = null;
        int errorcode = 0;
        try {
            JSONObject jsonData = new JSONObject(szJsonStr);

            errorcode = jsonData.optInt("errorcode");
            dwUserid = jsonData.optInt("userid");
            TempFilePath = jsonData.optString("pathname");
            dwFileLength = jsonData.optInt("length");
            FileName = jsonData.optString("filename");
            dwTaskId = jsonData.optInt("taskid");
            taskId = jsonData.optString("taskguid");
        } catch (Exception e) {
            AnyChatJournal.error("szJsonStr = " + szJsonStr);

        }

        JSONObject JsonData = new JSONObject();
        JsonData.put("dwUserid", dwUserid);
        JsonData.put("FileName", FileName);
        JsonData.put("TempFilePath", TempFilePath);
        JsonData.put("dwFileLength", dwFileLength);
        JsonData.put("dwTaskId", dwTaskId);
        JsonData.put("taskId", taskId);

        if (uploadEventHashMap != null) {
            if (uploadEventHashMap.containsKey(taskId)) {
                // Error code 0 gives a success result. Any other code gives a result whose message
                // is looked up from that code.
                AnyChatResult anyChatResult = new AnyChatResult(errorcode, errorcode == 0 ? "上传成功" : AnyChatErrorMsg.getErrorMsg(errorcode));
                uploadEventHashMap.get(taskId).onFileUploadDone(anyChatResult, JsonData);
                uploadEventHashMap.remove(taskId);
            }

            if (uploadEventHashMap.isEmpty()) {
                uploadEventHashMap = null;
            }
        }

        if (mfileReceivedEvent.size() == 0) {
            return;
        }

        // User id 0, which includes a failed parse, skips the listeners, so only a matching upload
        // callback sees the event.
        if (dwUserid != 0) {
            for (AnyChatFileReceivedEvent fileReceived : mfileReceivedEvent) {
                fileReceived.onFileReceived(JsonData);
            }
        }

    }

    /**
     * On link loss, every pending upload callback fails with the link's error code and null data.
     * The map is then dropped, so later file events cannot match those guids.
     */
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // 掉线，清理上传任务分发ID
        if (uploadEventHashMap != null) {
            for (Map.Entry<String, AnyChatFileUploadEvent> eventEntry : uploadEventHashMap.entrySet()) {
                eventEntry.getValue().onFileUploadDone(new AnyChatResult(dwErrorCode), null);
            }
            uploadEventHashMap = null;
        }
    }

}
