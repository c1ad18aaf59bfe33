package com.alvinor.anychatmeetingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.ui.activity.MainActivity;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.ui.activity.BaseMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewAudioMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewLiveMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVerticalAudioMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/**
 * Entering, leaving and ending a meeting of each type through AnyChatMeetingComponent.startMeeting,
 * after a core login, with the config StartMeetingSetActivity builds; a Peer in the room
 * sees what the other participants see.
 */
@RunWith(RobolectricTestRunner.class)
public class AnyChatMeetingComponentTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final List<AnyChatMeetingStartData> starts = new ArrayList<>();
    private String phone;
    private String token;
    private String appId;
    private Peer peer;

    /** A fresh user logged into the web stand-in (SMS code read from its log), stored as LoginActivity does. */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // A meeting screen another test left open keeps its dialogs in these singletons (static
        // fields outlive a test); the screen's own onDestroy would have let them go.
        SDK_Meeting_CommonDialog.getInstance().destory();
        SDK_Meeting_LoadingDialog.getInstance().destory();
        phone = "137" + String.format("%08d", new Random().nextInt(100_000_000));
        post("/sms/sendSMS", "{\"phoneNumber\":\"" + phone + "\"}");
        token = post("/login/register", "{\"phoneNumber\":\"" + phone + "\",\"code\":\""
                + StandIns.web.getLastSmsCode(phone) + "\"}").get("content").getAsString();
        appId = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("token_appIds").get(0).getAsString();
        SharedPreferencesUtils.save(context, "login_user_account", phone);
        SharedPreferencesUtils.save(context, "login_host_id", phone);
        SharedPreferencesUtils.save(context, "token", token);
        SharedPreferencesUtils.save(context, "app_id", appId);
        SharedPreferencesUtils.save(context, "MyselfName", "张三");
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.close();
        }
    }

    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.web.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("token", token == null ? "" : token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The meeting of this type saved on the web server (POST /meetingInfo/save); returns its content. */
    private JsonObject save(int type) throws Exception {
        return post("/meetingInfo/save", "{\"appId\":\"" + appId + "\",\"hostName\":\"张三\",\"hostId\":\"" + phone
                + "\",\"title\":\"周会\",\"planBeginTime\":\"2030-01-02 09:30:00\",\"planEndTime\":\"2030-01-02 10:30:00\","
                + "\"type\":" + type + ",\"needPassword\":false,\"password\":\"\"}").getAsJsonObject("content");
    }

    /** Logs into the core as QuickMeetingActivity.loginSDK does and keeps the app id as it does. */
    private void loginCore() throws Exception {
        int[] done = {0};
        AnyChatInitOpt initOpt = new AnyChatInitOpt(phone, phone, "", Constant.ANYCHAT_IP,
                Integer.valueOf(Constant.ANYCHAT_PORT), new AnyChatLoginEvent() {
            @Override
            public void onLogin(int userId) {
                done[0] = 1;
            }

            @Override
            public void onDisconnect(AnyChatResult result) {
                AnyChatSDK.getInstance().release();
                done[0] = -1;
            }
        });
        initOpt.setAppId(appId);
        AnyChatSDK.getInstance().sdkInit(initOpt);
        SharedPreferencesUtils.save(context, "login_cluster_appid", appId);
        StandIns.waitFor(() -> done[0] != 0);
        assertEquals(1, done[0]);
    }

    /** A participant already in the meeting's room. */
    private void peerInRoom(JsonObject meeting) throws Exception {
        peer = new Peer();
        assertEquals(0, peer.login("peer" + phone, appId));
        peer.enter(meeting.get("id").getAsString());
    }

    /** startMeeting from the given screen with the config StartMeetingSetActivity builds; returns the screen started. */
    private BaseMeetingActivity start(Activity from, JsonObject meeting, boolean vertical, int role) throws Exception {
        AnyChatMeetingInfo info = new AnyChatMeetingInfo();
        info.setMeetingId(meeting.get("meetingId").getAsString());
        info.setRoomId(meeting.get("id").getAsString());
        info.setType(meeting.get("type").getAsInt());
        info.setVerticalScreen(vertical);
        info.setMeetingTitle(meeting.get("title").getAsString());
        info.setMeetingHost(meeting.get("hostName").getAsString());
        info.setStartTime("2030-01-02 09:30");
        info.setEndTime("2030-01-02 10:30");
        AnyChatMeetingUserInfo user = new AnyChatMeetingUserInfo();
        user.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
        user.setUserName("张三");
        user.setUserRole(role);
        user.setCameraState(0);
        user.setMicrophoneState(1);
        user.setMeetingId(info.getMeetingId());
        AnyChatMeetingConfig config = new AnyChatMeetingConfig();
        config.setAnyChatMeetingInfo(info);
        config.setAnyChatMeetingUserInfo(user);
        config.setAppId(appId);
        AnyChatMeetingComponent.getInstance().startMeeting(from, config, starts::add);
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<BaseMeetingActivity> screen = (Class<BaseMeetingActivity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private BaseMeetingActivity enter(JsonObject meeting, boolean vertical, int role) throws Exception {
        loginCore();
        BaseMeetingActivity screen = start(Robolectric.buildActivity(Activity.class).setup().get(), meeting, vertical, role);
        StandIns.waitFor(() -> !starts.isEmpty());
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void hangUp(BaseMeetingActivity screen) {
        screen.findViewById(R.id.sdk_meeting_hang_up_menu_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View sheet(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void videoMeetingIsEnteredWithOwnTileTimerAndNetworkFiguresAndLeftFromTheHangUpSheet() throws Exception {
        JsonObject meeting = save(1);
        peerInRoom(meeting);

        BaseMeetingActivity screen = enter(meeting, false, 1);

        assertTrue(screen instanceof NewVideoMeetingActivity);
        assertEquals(1, starts.size());
        String me = String.valueOf(AnyChatSDK.getInstance().myUserid);
        assertEquals(me, peer.await(m -> "useratroom".equals(m.get("t").getAsString())).get("userid").getAsString());
        assertEquals("张三", peer.awaitMeeting("entermeeting").get("nickName").getAsString());
        ViewGroup tiles = screen.findViewById(R.id.sdk_meeting_parent_layout);
        assertEquals(1, tiles.getChildCount());
        assertEquals(me, tiles.getChildAt(0).findViewById(R.id.surface_meeting).getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", text(screen, R.id.meeting_time));
        // The figures the screen computed (the layout's placeholder is "0k/s").
        assertTrue(text(screen, R.id.sdk_up_net_work_status).matches("\\d+\\.\\d+k/s"));
        assertTrue(text(screen, R.id.sdk_down_net_work_status).matches("\\d+\\.\\d+k/s"));

        hangUp(screen);
        sheet(R.id.sdk_meeting_leave_meeting).performClick();

        assertTrue(screen.isFinishing());
        peer.await(m -> "useratroom".equals(m.get("t").getAsString()) && !m.get("enter").getAsBoolean());
    }

    @Test
    public void audioMeetingShowsMeInTheGridAndAnAttendeeLeavesAfterConfirming() throws Exception {
        JsonObject meeting = save(0);
        peerInRoom(meeting);

        BaseMeetingActivity screen = enter(meeting, false, 0);

        assertTrue(screen instanceof NewAudioMeetingActivity);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.audio_recycle_view)).getAdapter().getItemCount());
        assertEquals("张三", peer.awaitMeeting("entermeeting").get("nickName").getAsString());

        hangUp(screen);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("会议正在进行中，是否继续退出", ((TextView) ask.findViewById(R.id.common_content_view)).getText().toString());
        ask.findViewById(R.id.common_btn_ok).performClick();

        assertTrue(screen.isFinishing());
        peer.await(m -> "useratroom".equals(m.get("t").getAsString()) && !m.get("enter").getAsBoolean());
    }

    @Test
    public void verticalAudioMeetingShowsMeInTheVerticalGrid() throws Exception {
        JsonObject meeting = save(0);

        BaseMeetingActivity screen = enter(meeting, true, 1);

        assertTrue(screen instanceof NewVerticalAudioMeetingActivity);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.audio_recycle_view)).getAdapter().getItemCount());
        hangUp(screen);
        sheet(R.id.sdk_meeting_leave_meeting).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void liveMeetingHostStartsTheBroadcastAndLeavesTheLiveRoom() throws Exception {
        JsonObject meeting = save(2);
        peerInRoom(meeting);

        BaseMeetingActivity screen = enter(meeting, false, 1);

        assertTrue(screen instanceof NewLiveMeetingActivity);
        assertEquals("张三", peer.awaitMeeting("startlive").get("nickName").getAsString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sdk_meeting_status_tip).getVisibility());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.sdk_meeting_parent_layout)).getChildCount());

        hangUp(screen);
        assertEquals("离开直播间", ((TextView) sheet(R.id.sdk_meeting_leave_meeting)).getText().toString());
        sheet(R.id.sdk_meeting_leave_meeting).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hostEndingTheMeetingFromTheHangUpSheetHasTheAppMarkItEnded() throws Exception {
        JsonObject meeting = save(1);
        peerInRoom(meeting);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loginCore();
        BaseMeetingActivity screen = start(main, meeting, false, 1);
        StandIns.waitFor(() -> !starts.isEmpty());

        hangUp(screen);
        sheet(R.id.sdk_meeting_finish_meeting).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("张三", peer.awaitMeeting("destroymeeting").get("nickName").getAsString());
        String get = "{\"appId\":\"" + appId + "\",\"meetingId\":\"" + meeting.get("meetingId").getAsString() + "\"}";
        StandIns.waitFor(() -> status(get) == 0);
    }

    @Test
    public void meetingEndedByTheHostTellsTheAttendeeAndClosesTheScreen() throws Exception {
        JsonObject meeting = save(1);
        peerInRoom(meeting);
        BaseMeetingActivity screen = enter(meeting, false, 0);

        JsonObject host = new JsonObject();
        host.addProperty("meetingId", meeting.get("meetingId").getAsString());
        host.addProperty("userId", String.valueOf(peer.userId));
        host.addProperty("nickName", "李四");
        peer.meeting(-1, "destroymeeting", host);

        StandIns.waitFor(() -> SDK_Meeting_CommonDialog.getInstance().isDialogShowing());
        Dialog ended = ShadowDialog.getLatestDialog();
        assertEquals("【李四】已结束会议", ((TextView) ended.findViewById(R.id.confirm_content_view)).getText().toString());
        ended.findViewById(R.id.confirm_btn_confirm).performClick();
        assertTrue(screen.isFinishing());
        peer.await(m -> "useratroom".equals(m.get("t").getAsString()) && !m.get("enter").getAsBoolean());
    }

    private int status(String get) {
        try {
            return post("/meetingInfo/appGet", get).getAsJsonObject("content").get("status").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void enteringWithoutACoreLoginShowsTheErrorAndClosesTheScreen() throws Exception {
        JsonObject meeting = save(1);
        AnyChatSDK.getInstance().release();
        BaseMeetingActivity screen = start(Robolectric.buildActivity(Activity.class).setup().get(), meeting, false, 1);
        StandIns.waitFor(() -> !starts.isEmpty());

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("插拔式服务连接失败", ((TextView) error.findViewById(R.id.confirm_content_view)).getText().toString());
        error.findViewById(R.id.confirm_btn_confirm).performClick();
        assertTrue(screen.isFinishing());
    }
}
