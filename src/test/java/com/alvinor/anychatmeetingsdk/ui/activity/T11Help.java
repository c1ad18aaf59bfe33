package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A user of the web stand-in with a meeting of its own, entered through
 * AnyChatMeetingComponent.startMeeting after a core login, as QuickMeetingActivity does both.
 */
final class T11Help {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1_000_000) * 10);

    final Context context;
    final String phone;
    final String name;
    final String token;
    final String appId;
    /** Start (now) and end (two hours on), as QuickMeetingActivity plans a meeting. */
    final String start;
    final String end;
    /** The meeting as /meetingInfo/save answered it. */
    JsonObject meeting;
    private ActivityController<BaseMeetingActivity> screen;
    private static final List<T11Help> opened = new ArrayList<>();

    /** A fresh phone logged in (SMS code from the server's log), stored as LoginActivity stores it. */
    T11Help(Context context, String name) throws Exception {
        this.context = context;
        this.name = name;
        opened.add(this);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        start = format.format(new Date());
        end = format.format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        phone = "136" + String.format("%08d", phones.incrementAndGet() % 100_000_000);
        post("/sms/sendSMS", "{\"phoneNumber\":\"" + phone + "\"}", null);
        token = post("/login/register", "{\"phoneNumber\":\"" + phone + "\",\"code\":\""
                + StandIns.web.getLastSmsCode(phone) + "\"}", null).get("content").getAsString();
        appId = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("token_appIds").get(0).getAsString();
        SharedPreferencesUtils.save(context, "login_user_account", phone);
        SharedPreferencesUtils.save(context, "login_host_id", phone);
        SharedPreferencesUtils.save(context, "token", token);
        SharedPreferencesUtils.save(context, "app_id", appId);
    }

    /** POST with a JSON body to the web stand-in, as the OkHttp utils send it. */
    static JsonObject post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.web.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Creates the meeting (type 0 audio, 1 video, 2 live) on the web server as QuickMeetingActivity does. */
    T11Help save(int type) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("hostName", name);
        body.addProperty("hostId", phone);
        body.addProperty("title", name + "创建的会议");
        body.addProperty("planBeginTime", start);
        body.addProperty("planEndTime", end);
        body.addProperty("type", type);
        body.addProperty("needPassword", false);
        body.addProperty("password", "");
        meeting = post("/meetingInfo/save", body.toString(), token).getAsJsonObject("content");
        return this;
    }

    /** The meeting as the server holds it now. */
    JsonObject server() throws Exception {
        return post("/meetingInfo/appGet", "{\"appId\":\"" + appId + "\",\"meetingId\":\""
                + meeting.get("meetingId").getAsString() + "\"}", token).getAsJsonObject("content");
    }

    /**
     * A second participant in this meeting's room (role 0 attendee, 1 host), announced to the
     * others as a meeting client announces itself on entering.
     */
    Peer peer(String nickName, int role) throws Exception {
        Peer peer = new Peer();
        peer.login("p" + System.nanoTime(), appId);
        peer.enter(meeting.get("id").getAsString());
        JsonObject me = new JsonObject();
        me.addProperty("userId", String.valueOf(peer.userId));
        me.addProperty("nickName", nickName);
        me.addProperty("hostState", role);
        me.addProperty("cameraState", 1);
        me.addProperty("microphoneState", 1);
        me.addProperty("meetingId", meeting.get("meetingId").getAsString());
        peer.meeting(-1, "entermeeting", me);
        return peer;
    }

    /** A request of a peer to the meeting service, as a meeting client sends it (SDKControl 104); returns the answer. */
    String service(Peer peer, String code, JsonObject data) throws Exception {
        String guid = UUID.randomUUID().toString();
        peer.ctrl(104, "{\"cmd\":1,\"serverobject\":\"" + guid + "\",\"svrflags\":2164260864}");
        data.addProperty("roomId", meeting.get("id").getAsString());
        JsonObject request = new JsonObject();
        request.addProperty("cmd", "meetingcmd");
        request.addProperty("code", code);
        request.add("data", data);
        JsonObject send = new JsonObject();
        send.addProperty("cmd", 4);
        send.addProperty("serverobject", guid);
        send.addProperty("databuf", request.toString());
        return peer.ctrl(104, send.toString());
    }

    /** The meeting's state as the meeting service gives it to a client (getmeetinginfo). */
    JsonObject serviceState(Peer peer) throws Exception {
        service(peer, "getmeetinginfo", new JsonObject());
        JsonObject reply = peer.await(o -> "core".equals(o.get("t").getAsString()) && o.get("type").getAsInt() == 104
                && o.get("json").getAsString().contains("\"getmeetinginfo\""));
        return JsonParser.parseString(reply.get("json").getAsString()).getAsJsonObject().getAsJsonObject("content");
    }

    /** Logs into the media core (after a release of any earlier login), as QuickMeetingActivity.loginSDK does. */
    void loginCore() throws Exception {
        AnyChatSDK.getInstance().release();
        int[] done = {0};
        AnyChatInitOpt initOpt = new AnyChatInitOpt(phone, phone, "", Constant.ANYCHAT_IP,
                Integer.valueOf(Constant.ANYCHAT_PORT), new AnyChatLoginEvent() {
            @Override
            public void onLogin(int userId) {
                done[0] = 1;
            }

            @Override
            public void onDisconnect(AnyChatResult result) {
                done[0] = -1;
            }
        });
        initOpt.setAppId(appId);
        AnyChatSDK.getInstance().sdkInit(initOpt);
        SharedPreferencesUtils.save(context, "login_cluster_appid", appId);
        StandIns.waitFor(() -> done[0] != 0);
        if (done[0] != 1) {
            throw new AssertionError("core login failed");
        }
    }

    /**
     * Logs into the core, starts the meeting screen with the config QuickMeetingActivity builds
     * (role 1 host, 0 attendee) and waits until it has entered.
     */
    BaseMeetingActivity enter(int role, int camera, int microphone) throws Exception {
        loginCore();
        AnyChatMeetingConfig config = new AnyChatMeetingConfig();
        AnyChatMeetingInfo info = new AnyChatMeetingInfo();
        info.setMeetingId(meeting.get("meetingId").getAsString());
        info.setRoomId(meeting.get("id").getAsString());
        info.setType(meeting.get("type").getAsInt());
        info.setMeetingTitle(meeting.get("title").getAsString());
        info.setMeetingHost(meeting.get("hostName").getAsString());
        info.setStartTime(start);
        info.setEndTime(end);
        config.setAnyChatMeetingInfo(info);
        AnyChatMeetingUserInfo user = new AnyChatMeetingUserInfo();
        user.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
        user.setUserName(name);
        user.setUserRole(role);
        user.setCameraState(camera);
        user.setMicrophoneState(microphone);
        user.setMeetingId(meeting.get("meetingId").getAsString());
        config.setAnyChatMeetingUserInfo(user);
        AnyChatMeetingRecordConfig record = new AnyChatMeetingRecordConfig();
        record.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal);
        JsonObject tradeNo = new JsonObject();
        tradeNo.addProperty("tradeNo", meeting.has("tradeNo") ? meeting.get("tradeNo").getAsString() : "");
        JsonObject data = new JsonObject();
        data.addProperty("cmd", "CMD_RECORD");
        data.add("data", tradeNo);
        JsonObject ex = new JsonObject();
        ex.addProperty("strJson", data.toString());
        record.setRecordExParam(ex.toString());
        config.setRecordInfo(record);
        config.setAppId(appId);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] started = {false};
        AnyChatMeetingComponent.getInstance().startMeeting(from, config, d -> started[0] = true);
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<BaseMeetingActivity> type = (Class<BaseMeetingActivity>) Class.forName(next.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, next).setup();
        StandIns.waitFor(() -> started[0]);
        return screen.get();
    }

    /** Closes the meeting screens as the system does (each leaves its meeting and drops its dialogs). */
    static void closeAll() {
        for (T11Help h : opened) {
            if (h.screen != null) {
                h.screen.pause().stop().destroy();
            }
        }
        opened.clear();
    }
}
