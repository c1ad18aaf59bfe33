/*
 * Stand-in for the native media core under the SDK layer (the JNI library the SDK wraps). No media
 * is carried: camera, microphone, speaker, screen capture, players and video rendering are state
 * only. Login, rooms, peer messages, the pluggable services, AI robots, recording and transfers go
 * over one TCP link to the media server given to Connect (the stand-in server is
 * stubs/standin/MediaServer.java), one JSON object per line; the protocol is described there.
 * Every callback is delivered on the main looper, after the call that caused it has returned.
 */
package com.soltetra.anychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class AnyChatCoreSDK {

    public static final AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public static final AnyChatTextureCameraHelper mCameraHelperTextureView = new AnyChatTextureCameraHelper();
    public final AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();
    public final AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    /** No link to the media server: connect failed, link lost, or not connected. */
    private static final int ERR_LINK = 101;
    /** The media server did not answer a call in time. */
    private static final int ERR_TIMEOUT = 100900;
    private static final String TAG = "AnyChatCore";
    private static final String[] VIDEO_CAPTURES = {"Camera 0, back", "Camera 1, front"};
    private static final String[] AUDIO_CAPTURES = {"Default microphone"};

    private static final AnyChatCoreSDK instance = new AnyChatCoreSDK();
    private static final Map<Integer, Integer> intOptions = new ConcurrentHashMap<>();
    private static final Map<Integer, String> stringOptions = new ConcurrentHashMap<>();
    private static final Map<Integer, int[]> inputVideoFormats = new ConcurrentHashMap<>();

    static {
        // Capture driver: 3 is the TextureView capture helper.
        intOptions.put(95, 3);
    }

    private volatile AnyChatBaseEvent baseEvent;
    private volatile AnyChatCoreSDKEvent coreSDKEvent;
    private volatile AnyChatDataEncDecEvent dataEncDecEvent;
    private volatile AnyChatObjectEvent objectEvent;
    private volatile AnyChatPrivateChatEvent privateChatEvent;
    private volatile AnyChatRecordEvent recordEvent;
    private volatile AnyChatStateChgEvent stateChgEvent;
    private volatile AnyChatTextMsgEvent textMsgEvent;
    private volatile AnyChatTransDataEvent transDataEvent;
    private volatile AnyChatUserInfoEvent userInfoEvent;
    private volatile AnyChatVideoCallEvent videoCallEvent;

    private volatile Link link;
    private volatile int myUserId;
    private volatile String myName = "";
    /** The other users of my room, in the order they came in. */
    private final Map<Integer, User> roomUsers = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile int micState;
    private volatile int cameraState;
    private volatile String videoCapture = VIDEO_CAPTURES[0];
    private volatile String audioCapture = "";
    /** Remote streams asked for: "a|v:userId:streamIndex". */
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> streamInfo = new ConcurrentHashMap<>();
    private volatile boolean screenShare;
    private volatile boolean recording;
    private volatile long rttMs;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, CompletableFuture<String>> pending = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Map<String, Task> downloads = new ConcurrentHashMap<>();
    private volatile String downloadDir = "";
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    /** Bytes of messages per user (-1: sent by me): {second, bytes in that second, bytes in the second before}. */
    private final Map<Integer, long[]> traffic = new ConcurrentHashMap<>();

    private static final class User {
        volatile String name = "";
        volatile String ip = "";
        volatile int mic;
        volatile int cam;
    }

    private static final class Task {
        volatile int status = 2;
        volatile long done;
        volatile long total;
        final long start = System.currentTimeMillis();
        volatile String path = "";
        boolean upload;

        int progress() {
            return total > 0 ? (int) (done * 100 / total) : (status == 3 ? 100 : 0);
        }

        int bitRate() {
            return (int) (done * 8000 / Math.max(1, System.currentTimeMillis() - start));
        }
    }

    private static final class Player {
        volatile int status;
        volatile long position;
        volatile long playingSince;

        long time() {
            return status == 1 ? position + System.currentTimeMillis() - playingSince : position;
        }
    }

    public static AnyChatCoreSDK getInstance(Context context) {
        return instance;
    }

    /**
     * Both arguments are ignored and 0 is always returned, so nothing is initialised here; in the
     * library this call starts the native core with the given OS version and flags.
     */
    public int InitSDK(int osVersion, int flags) {
        return 0;
    }

    // ------------------------------------------------------------------ options

    public static int SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
        return 0;
    }

    public static int GetSDKOptionInt(int option) {
        Integer value = intOptions.get(option);
        return value == null ? 0 : value;
    }

    public static int SetSDKOptionString(int option, String value) {
        if (option == 135) {
            Log.i(TAG, String.valueOf(value));
            return 0;
        }
        if (option == 146) {
            return instance.insertRecordFile(value);
        }
        stringOptions.put(option, value == null ? "" : value);
        return 0;
    }

    public static String GetSDKOptionString(int option) {
        if (option == 29) {
            return UUID.randomUUID().toString().toUpperCase();
        }
        String value = stringOptions.get(option);
        return value == null ? "" : value;
    }

    // ------------------------------------------------------------------ login, rooms, users

    public int Connect(String ip, int port) {
        closeLink();
        Link l = new Link(ip, port);
        link = l;
        l.start();
        return 0;
    }

    public int Login(String nick, String password) {
        return LoginEx(nick, -1, nick, null, 0, null, null);
    }

    public int LoginEx(String nick, int userId, String strUserId, String appId, int timestamp, String sign,
                       String strParam) {
        myName = nick == null ? "" : nick;
        JsonObject m = message("login");
        m.addProperty("nick", nick);
        m.addProperty("struserid", strUserId);
        m.addProperty("appid", appId);
        return send(m);
    }

    public int Logout() {
        closeLink();
        clearRoom();
        micState = 0;
        cameraState = 0;
        recording = false;
        return 0;
    }

    public int Release() {
        Logout();
        baseEvent = null;
        coreSDKEvent = null;
        dataEncDecEvent = null;
        objectEvent = null;
        privateChatEvent = null;
        recordEvent = null;
        stateChgEvent = null;
        textMsgEvent = null;
        transDataEvent = null;
        userInfoEvent = null;
        videoCallEvent = null;
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        return EnterRoomEx(String.valueOf(roomId), password);
    }

    public int EnterRoomEx(String roomName, String password) {
        JsonObject m = message("enter");
        m.addProperty("room", roomName);
        return send(m);
    }

    public int LeaveRoom(int roomId) {
        clearRoom();
        return send(message("leave"));
    }

    public int[] GetOnlineUser() {
        synchronized (roomUsers) {
            int[] ids = new int[roomUsers.size()];
            int i = 0;
            for (int id : roomUsers.keySet()) {
                ids[i++] = id;
            }
            return ids;
        }
    }

    public String GetUserName(int userId) {
        if (userId == -1 || userId == myUserId) {
            return myName;
        }
        User user = roomUsers.get(userId);
        return user == null ? "" : user.name;
    }

    public String GetUserIPAddr(int userId) {
        if (userId == -1 || userId == myUserId) {
            Link l = link;
            Socket s = l == null ? null : l.socket;
            return s == null ? "" : s.getLocalAddress().getHostAddress();
        }
        User user = roomUsers.get(userId);
        return user == null ? "" : user.ip;
    }

    /**
     * A fixed main version of 1 is always returned, whatever the library's own version is.
     */
    public int GetSDKMainVersion() {
        return 1;
    }

    /**
     * A fixed sub-version of 0 is always returned, whatever the library's own version is.
     */
    public int GetSDKSubVersion() {
        return 0;
    }

    /**
     * A fixed text is returned here; in the library this call gives the build time of the native
     * core.
     */
    public String GetSDKBuildTime() {
        return "stand-in";
    }

    /** Item 10: message traffic in bit/s (no media is carried, so item 9, audio, is 0); 12: link quality from the ping time. */
    public int QueryUserStateInt(int userId, int item) {
        if (item == 10) {
            long[] t = traffic.computeIfAbsent(userId == myUserId ? -1 : userId, k -> new long[3]);
            synchronized (t) {
                long second = System.currentTimeMillis() / 1000;
                return (int) (second == t[0] ? t[2] * 8 : second == t[0] + 1 ? t[1] * 8 : 0);
            }
        }
        if (item == 12) {
            Link l = link;
            if (l == null || l.socket == null || l.closed) {
                return 0;
            }
            return rttMs < 100 ? 1 : rttMs < 160 ? 2 : 3;
        }
        return 0;
    }

    public int SendTextMessage(int userId, int secret, String msg) {
        JsonObject m = message("text");
        m.addProperty("to", userId);
        m.addProperty("secret", secret);
        m.addProperty("msg", msg);
        return send(m);
    }

    // ------------------------------------------------------------------ devices and streams (state only)

    public int UserSpeakControl(int userId, int open) {
        return UserSpeakControlEx(userId, open, 0, 0, "");
    }

    public int UserSpeakControlEx(int userId, int open, int streamIndex, int flags, String strParam) {
        if (userId == -1 || userId == myUserId) {
            micState = open != 0 ? 1 : 0;
            sendMediaState();
            final boolean on = open != 0;
            post(() -> {
                AnyChatStateChgEvent e = stateChgEvent;
                if (e != null) {
                    e.OnAnyChatMicStateChgMessage(myUserId, on);
                }
            });
        } else {
            subscribe("a:" + userId + ":" + streamIndex, open);
        }
        return 0;
    }

    public int GetSpeakState(int userId) {
        if (userId == -1 || userId == myUserId) {
            return micState;
        }
        User user = roomUsers.get(userId);
        return user == null ? 0 : user.mic;
    }

    /** No audio is carried, so no one has a speaking volume. */
    public int GetUserSpeakVolume(int userId) {
        return 0;
    }

    public int UserCameraControl(int userId, int open) {
        return UserCameraControlEx(userId, open, 0, 0, "");
    }

    public int UserCameraControlEx(int userId, int open, int streamIndex, int flags, String strParam) {
        if (userId == -1 || userId == myUserId) {
            cameraState = open != 0 ? 2 : 0;
            sendMediaState();
            final int state = cameraState;
            post(() -> {
                AnyChatStateChgEvent e = stateChgEvent;
                if (e != null) {
                    e.OnAnyChatCameraStateChgMessage(myUserId, state);
                }
            });
        } else {
            subscribe("v:" + userId + ":" + streamIndex, open);
        }
        return 0;
    }

    public int GetCameraState(int userId) {
        if (userId == -1 || userId == myUserId) {
            return cameraState;
        }
        User user = roomUsers.get(userId);
        return user == null ? 0 : user.cam;
    }

    public String[] EnumVideoCapture() {
        return VIDEO_CAPTURES.clone();
    }

    public int SelectVideoCapture(String name) {
        for (String capture : VIDEO_CAPTURES) {
            if (capture.equals(name)) {
                videoCapture = capture;
                return 0;
            }
        }
        return -1;
    }

    public String[] EnumAudioCapture() {
        return AUDIO_CAPTURES.clone();
    }

    public int SelectAudioCapture(String name) {
        for (String capture : AUDIO_CAPTURES) {
            if (capture.equals(name)) {
                audioCapture = capture;
                return 0;
            }
        }
        return -1;
    }

    public String GetCurAudioCapture() {
        return audioCapture;
    }

    public int UserScreenCameraControl(int open, String json, Activity activity) {
        screenShare = open != 0;
        return 0;
    }

    public int UserScreenCameraControl(int open, Activity activity) {
        return UserScreenCameraControl(open, null, activity);
    }

    /** The core asks for no activity result (screen capture is state only), so none is its own. */
    public boolean onRequestResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public int SetUserStreamInfoInt(int userId, int streamIndex, int infoId, int value) {
        streamInfo.put(userId + ":" + streamIndex + ":" + infoId, value);
        return 0;
    }

    public static int SetInputVideoFormatEx(int streamIndex, int codecId, int pixFmt, int width, int height,
                                            int fps, int flags) {
        inputVideoFormats.put(streamIndex, new int[]{codecId, pixFmt, width, height, fps, flags});
        return 0;
    }

    /** Frames are accepted for a stream whose format was set, and not sent anywhere. */
    public static int InputVideoDataEx(int streamIndex, byte[] buf, int len, int timestamp, int flags) {
        return inputVideoFormats.containsKey(streamIndex) && buf != null && len <= buf.length ? 0 : -1;
    }

    // ------------------------------------------------------------------ calls, recording, transfers

    public int VideoCallControl(int event, int userId, int errorCode, int flags, int param, String userStr) {
        JsonObject m = message("call");
        m.addProperty("event", event);
        m.addProperty("to", userId);
        m.addProperty("errorcode", errorCode);
        m.addProperty("flags", flags);
        m.addProperty("param", param);
        m.addProperty("userstr", userStr);
        return send(m);
    }

    /** Flag 1024 asks for a snapshot; otherwise start 1/0 starts or stops a recording. */
    public int StreamRecordCtrlEx(int userId, int start, int flags, int param, String userStr) {
        boolean snapshot = (flags & 1024) != 0;
        JsonObject m = message("record");
        m.addProperty("userid", userId);
        m.addProperty("start", start);
        m.addProperty("flags", flags);
        m.addProperty("param", param);
        m.addProperty("userstr", userStr);
        m.addProperty("dir", GetSDKOptionString(snapshot ? 13 : 12));
        int ret = send(m);
        if (ret == 0 && !snapshot) {
            recording = start != 0;
        }
        return ret;
    }

    private int insertRecordFile(String json) {
        if (!recording) {
            return -1;
        }
        JsonObject m = message("recordfile");
        m.add("file", JsonParser.parseString(json));
        return send(m);
    }

    public int TransBuffer(int userId, byte[] buf, int len) {
        return sendBuffer(userId, buf, len, 0, 0, 0, false);
    }

    public int TransBufferEx(int userId, byte[] buf, int len, int wParam, int lParam, int flags,
                             AnyChatOutParam out) {
        int taskId = nextId.getAndIncrement();
        out.SetIntValue(taskId);
        return sendBuffer(userId, buf, len, wParam, lParam, taskId, true);
    }

    private int sendBuffer(int userId, byte[] buf, int len, int wParam, int lParam, int taskId, boolean ex) {
        JsonObject m = message("buf");
        m.addProperty("to", userId);
        m.addProperty("data", Base64.getEncoder().encodeToString(Arrays.copyOf(buf, len)));
        m.addProperty("wparam", wParam);
        m.addProperty("lparam", lParam);
        m.addProperty("taskid", taskId);
        m.addProperty("ex", ex);
        return send(m);
    }

    public int TransFile(int userId, String path, int wParam, int lParam, int flags, AnyChatOutParam outTaskId) {
        int taskId = nextId.getAndIncrement();
        int ret = sendFile(String.valueOf(taskId), userId, path, wParam, lParam, false);
        if (ret == 0) {
            outTaskId.SetIntValue(taskId);
        }
        return ret;
    }

    public int TransFileEx(String taskGuid, int userId, String path, int flags, String userStr) {
        return sendFile(taskGuid, userId, path, 0, 0, true);
    }

    private int sendFile(String taskId, int userId, String path, int wParam, int lParam, boolean upload) {
        File file = new File(path == null ? "" : path);
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return -1;
        }
        Task task = new Task();
        task.total = data.length;
        task.upload = upload;
        tasks.put(taskId, task);
        JsonObject m = message("file");
        m.addProperty("to", userId);
        m.addProperty("taskid", taskId);
        m.addProperty("name", file.getName());
        m.addProperty("data", Base64.getEncoder().encodeToString(data));
        m.addProperty("wparam", wParam);
        m.addProperty("lparam", lParam);
        int ret = send(m);
        if (ret != 0) {
            tasks.remove(taskId);
        }
        return ret;
    }

    /** infoName 1 progress, 2 bit rate, 3 status. */
    public int QueryTransTaskInfo(int userId, int taskId, int infoName, AnyChatOutParam out) {
        Task task = tasks.get(String.valueOf(taskId));
        if (task == null) {
            return -1;
        }
        out.SetIntValue(infoName == 1 ? task.progress() : infoName == 2 ? task.bitRate() : task.status);
        return 0;
    }

    public int QueryTransTaskInfoEx(String taskGuid, int infoName, AnyChatOutParam out) {
        Task task = tasks.get(String.valueOf(taskGuid));
        if (task == null) {
            return -1;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", task.status);
        o.addProperty("bitRate", task.bitRate());
        o.addProperty("progress", task.progress());
        out.SetStrValue(o.toString());
        return 0;
    }

    public int CancelTransTask(int userId, int taskId) {
        return CancelTransTaskEx(String.valueOf(taskId), 0, 0);
    }

    /** A task still under way is marked cancelled (4); its data has already been handed to the link. */
    public int CancelTransTaskEx(String taskGuid, int flags, int param) {
        Task task = tasks.get(String.valueOf(taskGuid));
        if (task == null || task.status != 2) {
            return -1;
        }
        task.status = 4;
        return 0;
    }

    // ------------------------------------------------------------------ stream players (state only)

    public int StreamPlayInit(String taskGuid, String path, int flags, String json) {
        if (taskGuid == null || path == null || path.isEmpty()) {
            return -1;
        }
        players.put(taskGuid, new Player());
        return 0;
    }

    /** ctrl 1 play, 2 pause, 3 stop, 4 seek to param seconds. */
    public int StreamPlayControl(String taskGuid, int ctrl, int param, int flags, String s) {
        Player p = taskGuid == null ? null : players.get(taskGuid);
        if (p == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (ctrl == 1 && p.status != 1) {
            p.playingSince = now;
            p.status = 1;
        } else if (ctrl == 2 && p.status == 1) {
            p.position = p.time();
            p.status = 2;
        } else if (ctrl == 3) {
            p.position = 0;
            p.status = 3;
        } else if (ctrl == 4) {
            p.position = param * 1000L;
            p.playingSince = now;
        }
        return 0;
    }

    public String StreamPlayGetInfo(String taskGuid, int infoName) {
        Player p = taskGuid == null ? null : players.get(taskGuid);
        JsonObject o = new JsonObject();
        if (p != null) {
            o.addProperty("playstatus", p.status);
            o.addProperty("playtime", p.time());
        }
        return o.toString();
    }

    public int StreamPlayDestroy(String taskGuid, int flags) {
        return taskGuid != null && players.remove(taskGuid) != null ? 0 : -1;
    }

    // ------------------------------------------------------------------ SDKControl

    /**
     * 95 peer message, 100 business transfer, 102 AI, 104 pluggable services: answered by the
     * media server. 90/91/92: file downloads, done here.
     */
    public String SDKControl(int ctrlCode, String json) {
        if (ctrlCode == 90 || ctrlCode == 91 || ctrlCode == 92) {
            return fileControl(ctrlCode, JsonParser.parseString(json).getAsJsonObject());
        }
        JsonObject m = message("ctrl");
        m.addProperty("code", ctrlCode);
        m.addProperty("json", json);
        int seq = nextId.getAndIncrement();
        m.addProperty("seq", seq);
        CompletableFuture<String> answer = new CompletableFuture<>();
        pending.put(seq, answer);
        try {
            if (send(m) != 0) {
                return errorJson(ERR_LINK);
            }
            return answer.get(5, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            return errorJson(ERR_TIMEOUT);
        } catch (Exception e) {
            return errorJson(ERR_LINK);
        } finally {
            pending.remove(seq);
        }
    }

    private String fileControl(int code, JsonObject in) {
        if (code == 90) {
            downloadDir = string(in, "savepath");
            return errorJson(0);
        }
        String fileId = string(in, "fileid");
        if (code == 91) {
            int ctrl = in.get("ctrlcode").getAsInt();
            if (ctrl == 1) {
                Task task = new Task();
                task.path = new File(downloadDir, fileId).getPath();
                downloads.put(fileId, task);
                String url = string(in, "fileurl");
                Thread t = new Thread(() -> download(url, task), "AnyChatCore-download");
                t.setDaemon(true);
                t.start();
                return errorJson(0);
            }
            Task task = downloads.get(fileId);
            if (task == null) {
                return errorJson(-1);
            }
            if (ctrl == 2 && task.status == 2) {
                task.status = 4;
            } else if (ctrl == 4) {
                downloads.remove(fileId);
                new File(task.path).delete();
            }
            return errorJson(0);
        }
        Task task = downloads.get(fileId);
        if (task == null) {
            return errorJson(-1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", task.status == 7 ? -1 : 0);
        if (in.get("infocode").getAsInt() == 1) {
            o.addProperty("progress", task.progress());
            o.addProperty("bitRate", task.bitRate());
            o.addProperty("status", task.status);
        } else {
            o.addProperty("filepath", task.path);
        }
        return o.toString();
    }

    private void download(String url, Task task) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            task.total = Math.max(0, c.getContentLengthLong());
            new File(task.path).getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(task.path)) {
                byte[] buf = new byte[8192];
                int n;
                while (task.status == 2 && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    task.done += n;
                }
            }
            if (task.status == 2) {
                task.total = task.done;
                task.status = 3;
            }
        } catch (IOException | RuntimeException e) {
            task.status = 7;
        }
    }

    // ------------------------------------------------------------------ listeners

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetCoreSDKEvent(AnyChatCoreSDKEvent e) {
        coreSDKEvent = e;
    }

    public void SetDataEncDecEvent(AnyChatDataEncDecEvent e) {
        dataEncDecEvent = e;
    }

    public void SetObjectEvent(AnyChatObjectEvent e) {
        objectEvent = e;
    }

    public void SetPrivateChatEvent(AnyChatPrivateChatEvent e) {
        privateChatEvent = e;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
        recordEvent = e;
    }

    public void SetStateChgEvent(AnyChatStateChgEvent e) {
        stateChgEvent = e;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
        textMsgEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transDataEvent = e;
    }

    public void SetUserInfoEvent(AnyChatUserInfoEvent e) {
        userInfoEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        videoCallEvent = e;
    }

    public void removeEvent(Object e) {
        if (baseEvent == e) baseEvent = null;
        if (coreSDKEvent == e) coreSDKEvent = null;
        if (dataEncDecEvent == e) dataEncDecEvent = null;
        if (objectEvent == e) objectEvent = null;
        if (privateChatEvent == e) privateChatEvent = null;
        if (recordEvent == e) recordEvent = null;
        if (stateChgEvent == e) stateChgEvent = null;
        if (textMsgEvent == e) textMsgEvent = null;
        if (transDataEvent == e) transDataEvent = null;
        if (userInfoEvent == e) userInfoEvent = null;
        if (videoCallEvent == e) videoCallEvent = null;
    }

    // ------------------------------------------------------------------ link to the media server

    private final class Link extends Thread {
        final String host;
        final int port;
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile Socket socket;
        volatile boolean closed;

        Link(String host, int port) {
            super("AnyChatCore-link");
            setDaemon(true);
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), 5000);
            } catch (IOException | RuntimeException e) {
                if (!closed) {
                    closed = true;
                    intOptions.put(237, ERR_LINK);
                    post(() -> {
                        AnyChatBaseEvent ev = baseEvent;
                        if (ev != null) {
                            ev.OnAnyChatConnectMessage(false);
                        }
                    });
                }
                return;
            }
            socket = s;
            if (closed) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                return;
            }
            post(() -> {
                AnyChatBaseEvent ev = baseEvent;
                if (ev != null && link == this) {
                    ev.OnAnyChatConnectMessage(true);
                }
            });
            Thread writer = new Thread(this::write, "AnyChatCore-writer");
            writer.setDaemon(true);
            writer.start();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    receive(this, JsonParser.parseString(line).getAsJsonObject(), line.length());
                }
            } catch (IOException | RuntimeException e) {
                Log.i(TAG, "link: " + e);
            }
            if (!closed) {
                linkClosed(this, ERR_LINK);
            }
            close();
        }

        private void write() {
            long lastPing = 0;
            try {
                Writer w = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                while (true) {
                    String msg = out.poll(1, TimeUnit.SECONDS);
                    if (msg != null) {
                        if (msg.isEmpty()) {
                            break;
                        }
                        w.write(msg);
                        w.write('\n');
                        count(-1, msg.length());
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastPing >= 1000) {
                        lastPing = now;
                        w.write("{\"t\":\"ping\",\"ts\":" + now + "}\n");
                    }
                    if (out.isEmpty()) {
                        w.flush();
                    }
                }
                w.flush();
            } catch (IOException | InterruptedException e) {
                Log.i(TAG, "link write: " + e);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /** Messages already queued are still written, then the writer closes the socket. */
        void close() {
            closed = true;
            out.add("");
        }
    }

    private void closeLink() {
        Link l = link;
        link = null;
        if (l != null) {
            l.close();
        }
        failPending();
    }

    private void linkClosed(Link l, int errorCode) {
        l.closed = true;
        if (link != l) {
            return;
        }
        clearRoom();
        failPending();
        post(() -> {
            AnyChatBaseEvent e = baseEvent;
            if (e != null) {
                e.OnAnyChatLinkCloseMessage(errorCode);
            }
        });
    }

    private void failPending() {
        for (CompletableFuture<String> f : pending.values()) {
            f.complete(errorJson(ERR_LINK));
        }
    }

    private int send(JsonObject m) {
        Link l = link;
        if (l == null || l.closed) {
            return ERR_LINK;
        }
        l.out.add(m.toString());
        return 0;
    }

    private void sendMediaState() {
        JsonObject m = message("media");
        m.addProperty("mic", micState);
        m.addProperty("cam", cameraState);
        send(m);
    }

    private void subscribe(String stream, int open) {
        if (open != 0) {
            subscribed.add(stream);
        } else {
            subscribed.remove(stream);
        }
    }

    private void clearRoom() {
        roomUsers.clear();
        subscribed.clear();
    }

    private void count(int userId, long bytes) {
        long[] t = traffic.computeIfAbsent(userId, k -> new long[3]);
        synchronized (t) {
            long second = System.currentTimeMillis() / 1000;
            if (second != t[0]) {
                t[2] = second == t[0] + 1 ? t[1] : 0;
                t[1] = 0;
                t[0] = second;
            }
            t[1] += bytes;
        }
    }

    /** Runs on the link thread: state is updated here, listeners are called on the main looper. */
    private void receive(Link l, JsonObject m, int length) {
        if (link != l) {
            return;
        }
        String type = string(m, "t");
        if (m.has("from")) {
            count(m.get("from").getAsInt(), length);
        }
        switch (type) {
            case "pong":
                rttMs = System.currentTimeMillis() - m.get("ts").getAsLong();
                intOptions.put(168, (int) rttMs);
                break;
            case "ret": {
                CompletableFuture<String> f = pending.get(m.get("seq").getAsInt());
                if (f != null) {
                    f.complete(string(m, "ret"));
                }
                break;
            }
            case "login": {
                int userId = m.get("userid").getAsInt();
                int error = m.get("errorcode").getAsInt();
                myUserId = userId;
                post(() -> {
                    AnyChatBaseEvent e = baseEvent;
                    if (e != null) {
                        e.OnAnyChatLoginMessage(userId, error);
                    }
                });
                break;
            }
            case "enterroom": {
                int room = m.get("roomid").getAsInt();
                int error = m.get("errorcode").getAsInt();
                int count = 0;
                if (error == 0) {
                    clearRoom();
                    for (JsonElement u : m.getAsJsonArray("users")) {
                        updateUser(u.getAsJsonObject());
                    }
                    count = roomUsers.size() + 1;
                }
                final int users = count;
                post(() -> {
                    AnyChatBaseEvent e = baseEvent;
                    if (e != null) {
                        e.OnAnyChatEnterRoomMessage(room, error);
                        if (error == 0) {
                            e.OnAnyChatOnlineUserMessage(users, room);
                        }
                    }
                });
                break;
            }
            case "useratroom": {
                int userId = m.get("userid").getAsInt();
                boolean enter = m.get("enter").getAsBoolean();
                if (enter) {
                    updateUser(m);
                } else {
                    roomUsers.remove(userId);
                }
                post(() -> {
                    AnyChatBaseEvent e = baseEvent;
                    if (e != null) {
                        e.OnAnyChatUserAtRoomMessage(userId, enter);
                    }
                });
                break;
            }
            case "media": {
                int userId = m.get("userid").getAsInt();
                User user = roomUsers.get(userId);
                if (user == null) {
                    break;
                }
                boolean micChanged = user.mic != m.get("mic").getAsInt();
                boolean camChanged = user.cam != m.get("cam").getAsInt();
                user.mic = m.get("mic").getAsInt();
                user.cam = m.get("cam").getAsInt();
                final boolean micOpen = user.mic != 0;
                final int cam = user.cam;
                post(() -> {
                    AnyChatStateChgEvent e = stateChgEvent;
                    if (e != null && micChanged) {
                        e.OnAnyChatMicStateChgMessage(userId, micOpen);
                    }
                    if (e != null && camChanged) {
                        e.OnAnyChatCameraStateChgMessage(userId, cam);
                    }
                });
                break;
            }
            case "text": {
                int from = m.get("from").getAsInt();
                int to = m.get("to").getAsInt();
                boolean secret = m.get("secret").getAsInt() != 0;
                String text = string(m, "msg");
                post(() -> {
                    AnyChatTextMsgEvent e = textMsgEvent;
                    if (e != null) {
                        e.OnAnyChatTextMessage(from, to, secret, text);
                    }
                });
                break;
            }
            case "buf": {
                int from = m.get("from").getAsInt();
                byte[] data = Base64.getDecoder().decode(string(m, "data"));
                int wParam = m.get("wparam").getAsInt();
                int lParam = m.get("lparam").getAsInt();
                int taskId = m.get("taskid").getAsInt();
                boolean ex = m.get("ex").getAsBoolean();
                post(() -> {
                    AnyChatTransDataEvent e = transDataEvent;
                    if (e != null && ex) {
                        e.OnAnyChatTransBufferEx(from, data, data.length, wParam, lParam, taskId);
                    } else if (e != null) {
                        e.OnAnyChatTransBuffer(from, data, data.length);
                    }
                });
                break;
            }
            case "file":
                receiveFile(m);
                break;
            case "fileack": {
                String taskId = string(m, "taskid");
                Task task = tasks.get(taskId);
                if (task == null) {
                    break;
                }
                int error = m.get("errorcode").getAsInt();
                if (task.status == 2) {
                    task.done = error == 0 ? task.total : task.done;
                    task.status = error == 0 ? 3 : 7;
                }
                if (task.upload) {
                    JsonObject o = new JsonObject();
                    o.addProperty("errorcode", error);
                    o.addProperty("userid", 0);
                    o.addProperty("pathname", string(m, "pathname"));
                    o.addProperty("length", task.total);
                    o.addProperty("filename", string(m, "filename"));
                    o.addProperty("taskguid", taskId);
                    coreEvent(12, o.toString());
                }
                break;
            }
            case "call": {
                int event = m.get("event").getAsInt();
                int from = m.get("from").getAsInt();
                int error = m.get("errorcode").getAsInt();
                int flags = m.get("flags").getAsInt();
                int param = m.get("param").getAsInt();
                String userStr = string(m, "userstr");
                post(() -> {
                    AnyChatVideoCallEvent e = videoCallEvent;
                    if (e != null) {
                        e.OnAnyChatVideoCallEvent(event, from, error, flags, param, userStr);
                    }
                });
                break;
            }
            case "core":
                coreEvent(m.get("type").getAsInt(), string(m, "json"));
                break;
            case "record": {
                int userId = m.get("userid").getAsInt();
                int error = m.get("errorcode").getAsInt();
                String fileName = string(m, "filename");
                int elapse = m.get("elapse").getAsInt();
                int flags = m.get("flags").getAsInt();
                int param = m.get("param").getAsInt();
                String userStr = string(m, "userstr");
                boolean snapshot = (flags & 1024) != 0;
                if (!snapshot) {
                    recording = false;
                }
                post(() -> {
                    AnyChatRecordEvent e = recordEvent;
                    if (e != null && snapshot) {
                        e.OnAnyChatSnapShotEvent(userId, error, fileName, flags, param, userStr);
                    } else if (e != null) {
                        e.OnAnyChatRecordEvent(userId, error, fileName, elapse, flags, param, userStr);
                    }
                });
                break;
            }
            case "linkclose":
                linkClosed(l, m.get("errorcode").getAsInt());
                l.close();
                break;
            default:
                Log.i(TAG, "unknown message " + type);
        }
    }

    private void updateUser(JsonObject u) {
        int userId = u.get("userid").getAsInt();
        User user = roomUsers.get(userId);
        if (user == null) {
            user = new User();
            roomUsers.put(userId, user);
        }
        user.name = string(u, "name");
        user.ip = string(u, "ip");
        user.mic = u.get("mic").getAsInt();
        user.cam = u.get("cam").getAsInt();
    }

    /** A file from another user is written to the received-file folder (option 14). */
    private void receiveFile(JsonObject m) {
        int from = m.get("from").getAsInt();
        String name = new File(string(m, "name")).getName();
        String dir = GetSDKOptionString(14);
        File file = new File(dir.isEmpty() ? System.getProperty("java.io.tmpdir") : dir, name);
        byte[] data = Base64.getDecoder().decode(string(m, "data"));
        int error = 0;
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            error = -1;
        }
        String taskId = string(m, "taskid");
        int numericTaskId = taskId.matches("\\d+") ? Integer.parseInt(taskId) : 0;
        int wParam = m.get("wparam").getAsInt();
        int lParam = m.get("lparam").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", error);
        o.addProperty("userid", from);
        o.addProperty("pathname", file.getPath());
        o.addProperty("length", data.length);
        o.addProperty("filename", name);
        o.addProperty("taskid", numericTaskId);
        o.addProperty("taskguid", taskId);
        if (error == 0) {
            post(() -> {
                AnyChatTransDataEvent e = transDataEvent;
                if (e != null) {
                    e.OnAnyChatTransFile(from, name, file.getPath(), data.length, wParam, lParam, numericTaskId);
                }
            });
        }
        coreEvent(12, o.toString());
    }

    private void coreEvent(int type, String json) {
        post(() -> {
            AnyChatCoreSDKEvent e = coreSDKEvent;
            if (e != null) {
                e.OnAnyChatCoreSDKEvent(type, json);
            }
        });
    }

    private static JsonObject message(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("t", type);
        return m;
    }

    private static String errorJson(int errorCode) {
        return "{\"errorcode\":" + errorCode + "}";
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
