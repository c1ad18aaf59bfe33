package com.alvinor.anychatmeetingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.ui.activity.BaseMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingType;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.MeetingWebServer;

/**
 * Meetings entered as the app enters them: a core login, the config the app's screens build,
 * AnyChatMeetingComponent.startMeeting and the screen it starts; closeAll closes what was opened.
 * An instance is a member of the web stand-in with a meeting of its own, entered as
 * QuickMeetingActivity creates and enters it.
 */
public final class Meetings {
    /** The meeting screens started and not yet closed, for closeAll. */
    private static final List<ActivityController<BaseMeetingActivity>> screens = new ArrayList<>();

    public final Context context;
    public final Members.Member member;
    /** The meeting as /meetingInfo/save answered it. */
    public JsonObject meeting;
    /** Its planned start (now) and end (two hours on), as QuickMeetingActivity plans a meeting. */
    public String start;
    public String end;

    /** A fresh phone logged in (SMS code from the server's log), stored as LoginActivity stores it. */
    public Meetings(Context context, String name) {
        this.context = context;
        member = Members.logIn(context, Members.newPhone(), null, name);
    }

    /** Creates the meeting (type 0 audio, 1 video, 2 live) on the web server as QuickMeetingActivity does. */
    public Meetings save(int type) {
        meeting = member.saveMeeting(member.name + "创建的会议", type, null);
        start = meeting.get("planBeginTime").getAsString();
        end = meeting.get("planEndTime").getAsString();
        return this;
    }

    /** The meeting as the server holds it now. */
    public JsonObject server() {
        return member.lookUpMeeting(meeting.get("meetingId").getAsString()).getAsJsonObject("content");
    }

    /** A second participant in this meeting's room (role 0 attendee, 1 host), camera and microphone on. */
    public Peer peer(String nickName, int role) throws Exception {
        return peerInMeeting(meeting, nickName, role, 1, 1);
    }

    /** A request of a peer to the meeting service about this meeting's room; returns the answer. */
    public String service(Peer peer, String code, JsonObject data) throws Exception {
        data.addProperty("roomId", meeting.get("id").getAsString());
        return peer.meetingService(code, data);
    }

    /** The meeting's state as the meeting service gives it to a client (getmeetinginfo). */
    public JsonObject serviceState(Peer peer) throws Exception {
        service(peer, "getmeetinginfo", new JsonObject());
        JsonObject reply = peer.await(o -> "core".equals(o.get("t").getAsString()) && o.get("type").getAsInt() == 104
                && o.get("json").getAsString().contains("\"getmeetinginfo\""));
        return JsonParser.parseString(reply.get("json").getAsString()).getAsJsonObject().getAsJsonObject("content");
    }

    /**
     * Logs into the core, starts the meeting screen with the config QuickMeetingActivity builds
     * (role 1 host, 0 attendee) and waits until it has entered.
     */
    public BaseMeetingActivity enter(int role, int camera, int microphone) throws Exception {
        logInCore(context, member);
        AnyChatMeetingConfig config = config(meeting, member.name, role, camera, microphone);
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
        return enter(config);
    }

    /**
     * Logs the member into the media core (after a release of any earlier login) and keeps the
     * app id, as QuickMeetingActivity.loginSDK does.
     */
    public static void logInCore(Context context, Members.Member member) throws InterruptedException {
        AnyChatSDK.getInstance().release();
        Members.logInCore(member.phone, member.appId);
        SharedPreferencesUtils.save(context, "login_cluster_appid", member.appId);
    }

    /** A meeting of this type of the default organisation, hosted by a user no test logs in (POST /meetingInfo/save). */
    public static JsonObject saveInDefaultOrganisation(int type) {
        return Members.saveMeeting(null, MeetingWebServer.DEFAULT_APP_ID, "1390000" + UUID.randomUUID().toString().substring(0, 4),
                "主持人", "周会", "2026-01-01 09:00:00", "2026-01-01 11:00:00", type, null);
    }

    /**
     * A video meeting of the default organisation that the web stand-in does not hold, in this room
     * of the media server, numbered "m" + room.
     */
    public static JsonObject unsavedMeeting(String room) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("appId", MeetingWebServer.DEFAULT_APP_ID);
        meeting.addProperty("meetingId", "m" + room);
        meeting.addProperty("id", room);
        meeting.addProperty("type", AnyChatMeetingType.AnyChatMeetingTypeVideo);
        return meeting;
    }

    /**
     * A second participant logged in and in the meeting's room, announced to the others as a
     * meeting client announces itself on entering.
     */
    public static Peer peerInMeeting(JsonObject meeting, String nickName, int hostState, int camera, int microphone)
            throws Exception {
        Peer peer = Peer.inRoom(meeting.get("appId").getAsString(), meeting.get("id").getAsString());
        peer.meeting(-1, "entermeeting", peer.self(nickName, hostState, camera, microphone,
                meeting.get("meetingId").getAsString()));
        return peer;
    }

    /**
     * The config the app's screens build to enter the meeting (its title, host and planned times
     * where the meeting has them) as the user logged into the core.
     */
    public static AnyChatMeetingConfig config(JsonObject meeting, String userName, int role, int camera, int microphone) {
        AnyChatMeetingInfo info = new AnyChatMeetingInfo();
        info.setMeetingId(meeting.get("meetingId").getAsString());
        info.setRoomId(meeting.get("id").getAsString());
        info.setType(meeting.get("type").getAsInt());
        info.setMeetingTitle(text(meeting, "title"));
        info.setMeetingHost(text(meeting, "hostName"));
        info.setStartTime(text(meeting, "planBeginTime"));
        info.setEndTime(text(meeting, "planEndTime"));
        AnyChatMeetingUserInfo user = new AnyChatMeetingUserInfo();
        user.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
        user.setUserName(userName);
        user.setUserRole(role);
        user.setCameraState(camera);
        user.setMicrophoneState(microphone);
        user.setMeetingId(info.getMeetingId());
        AnyChatMeetingConfig config = new AnyChatMeetingConfig();
        config.setAnyChatMeetingInfo(info);
        config.setAnyChatMeetingUserInfo(user);
        config.setAppId(meeting.get("appId").getAsString());
        return config;
    }

    private static String text(JsonObject meeting, String key) {
        return meeting.has(key) ? meeting.get(key).getAsString() : null;
    }

    /** startMeeting from the given screen, then the meeting screen it starts, built and set up. */
    public static BaseMeetingActivity start(Activity from, AnyChatMeetingConfig config, AnyChatMeetingCallBack callBack)
            throws Exception {
        AnyChatMeetingComponent.getInstance().startMeeting(from, config, callBack);
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<BaseMeetingActivity> type = (Class<BaseMeetingActivity>) Class.forName(next.getComponent().getClassName());
        ActivityController<BaseMeetingActivity> screen = Robolectric.buildActivity(type, next).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Starts the meeting with this config from a screen of the app and waits until it has entered. */
    public static BaseMeetingActivity enter(AnyChatMeetingConfig config) throws Exception {
        boolean[] started = {false};
        BaseMeetingActivity screen = start(Robolectric.buildActivity(Activity.class).setup().get(), config,
                data -> started[0] = true);
        StandIns.waitFor(() -> started[0]);
        return screen;
    }

    /**
     * Logs a fresh account (no member of the web stand-in) into the core, to the meeting's
     * organisation, and enters the meeting as userName.
     */
    public static BaseMeetingActivity enter(JsonObject meeting, String userName, int role, int camera, int microphone)
            throws Exception {
        Members.logInCore("core-" + UUID.randomUUID(), meeting.get("appId").getAsString());
        return enter(config(meeting, userName, role, camera, microphone));
    }

    /** Opens the More menu from the meeting screen's bottom bar and returns its content. */
    public static View moreMenu(BaseMeetingActivity meeting) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        meeting.findViewById(R.id.sdk_meeting_menu_more_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /** Where this view lies in its window. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Waits for a meeting screen of this class to be started from the given screen, and returns the config it is given. */
    public static AnyChatMeetingConfig awaitMeetingStarted(Activity from, Class<?> screen) throws InterruptedException {
        StandIns.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (AnyChatMeetingConfig) intent.getSerializableExtra("data");
    }

    /**
     * Closes what meeting tests opened: the meeting screens as the system closes them (each leaves
     * its meeting), the dialogs the screens keep in their singletons, the core login and the peers.
     */
    public static void closeAll() throws IOException {
        for (ActivityController<BaseMeetingActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        SDK_Meeting_CommonDialog.getInstance().destory();
        SDK_Meeting_LoadingDialog.getInstance().destory();
        AnyChatSDK.getInstance().release();
        Peer.closeAll();
    }
}
