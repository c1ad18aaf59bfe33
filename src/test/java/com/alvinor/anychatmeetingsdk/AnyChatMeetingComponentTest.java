/*
 * Each test saves a meeting of one type for the host logged in by setUp, and often places a Peer
 * in its room first. It enters through Meetings.logInCore and Meetings.start from a plain
 * Activity, then waits until the startMeeting callback has added to starts. The peer's message
 * stream checks what other participants receive: entering, starting a broadcast, leaving or
 * ending. tearDown calls Meetings.closeAll to close every meeting screen, dialog singleton, core
 * login and peer between tests.
 */
package com.alvinor.anychatmeetingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.activity.MainActivity;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.ui.activity.BaseMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewAudioMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewLiveMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVerticalAudioMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.google.gson.JsonObject;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Entering, leaving and ending a meeting of each type through AnyChatMeetingComponent.startMeeting,
 * after a core login, with the config StartMeetingSetActivity builds; a Peer in the room
 * sees what the other participants see.
 */
@RunWith(RobolectricTestRunner.class)
public class AnyChatMeetingComponentTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Filled by the startMeeting callback; a non-empty list is the signal that startMeeting has
     * reported back, even when entering fails.
     */
    private final List<AnyChatMeetingStartData> starts = new ArrayList<>();
    private Members.Member host;
    private Peer peer;

    /** A fresh user logged into the web stand-in (SMS code read from its log), stored as LoginActivity does. */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        host = Members.logIn(context, Members.newPhone(), null, "张三");
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    /** The meeting of this type saved on the web server (POST /meetingInfo/save); returns its content. */
    private JsonObject save(int type) {
        return Members.saveMeeting(host.token, host.appId, host.phone, "张三", "周会", "2030-01-02 09:30:00",
                "2030-01-02 10:30:00", type, null);
    }

    /** A participant already in the meeting's room. */
    private void peerInRoom(JsonObject meeting) throws Exception {
        peer = Peer.inRoom(host.appId, meeting.get("id").getAsString());
    }

    /** startMeeting from the given screen with the config StartMeetingSetActivity builds; returns the screen started. */
    private BaseMeetingActivity start(Activity from, JsonObject meeting, boolean vertical, int role) throws Exception {
        // Camera 0 and microphone 1: the user enters with the camera off and the microphone on.
        AnyChatMeetingConfig config = Meetings.config(meeting, "张三", role, 0, 1);
        config.getAnyChatMeetingInfo().setVerticalScreen(vertical);
        // The saved times carry seconds, while these overrides carry only hours and minutes.
        config.getAnyChatMeetingInfo().setStartTime("2030-01-02 09:30");
        config.getAnyChatMeetingInfo().setEndTime("2030-01-02 10:30");
        return Meetings.start(from, config, starts::add);
    }

    private BaseMeetingActivity enter(JsonObject meeting, boolean vertical, int role) throws Exception {
        Meetings.logInCore(context, host);
        // A bare Activity serves as the launcher so its shadow captures the intent startMeeting
        // fires.
        BaseMeetingActivity screen = start(Robolectric.buildActivity(Activity.class).setup().get(), meeting, vertical, role);
        StandIns.waitFor(() -> !starts.isEmpty());
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void hangUp(BaseMeetingActivity screen) {
        // Idling after the click lets the hang-up menu, whether a popup sheet or a dialog,
        // actually show before the test reads it.
        screen.findViewById(R.id.sdk_meeting_hang_up_menu_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View sheet(int id) {
        // The hang-up sheet is a PopupWindow rather than a Dialog, so it is found through the
        // application's shadow.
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
        // The peer receives a useratroom message carrying the host's core user id once the host
        // joins the room.
        assertEquals(me, peer.await(m -> "useratroom".equals(m.get("t").getAsString())).get("userid").getAsString());
        assertEquals("张三", peer.awaitMeeting("entermeeting").get("nickName").getAsString());
        ViewGroup tiles = screen.findViewById(R.id.sdk_meeting_parent_layout);
        assertEquals(1, tiles.getChildCount());
        // The single tile is the user's own, tagged with their core user id.
        assertEquals(me, tiles.getChildAt(0).findViewById(R.id.surface_meeting).getTag());
        // Advancing the paused main looper by three seconds drives the meeting timer from 00:00:00
        // to 00:00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", text(screen, R.id.meeting_time));
        // The figures the screen computed (the layout's placeholder is "0k/s").
        assertTrue(text(screen, R.id.sdk_up_net_work_status).matches("\\d+\\.\\d+k/s"));
        assertTrue(text(screen, R.id.sdk_down_net_work_status).matches("\\d+\\.\\d+k/s"));

        hangUp(screen);
        sheet(R.id.sdk_meeting_leave_meeting).performClick();

        assertTrue(screen.isFinishing());
        // Leaving is confirmed from the peer's side, by a useratroom message with enter false.
        peer.await(m -> "useratroom".equals(m.get("t").getAsString()) && !m.get("enter").getAsBoolean());
    }

    @Test
    public void audioMeetingShowsMeInTheGridAndAnAttendeeLeavesAfterConfirming() throws Exception {
        JsonObject meeting = save(0);
        peerInRoom(meeting);

        // Role 0 enters as an attendee. For an attendee, hanging up opens a confirmation dialog
        // rather than the host's popup sheet.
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

        // A vertical-screen audio meeting opens a different activity class, and the host's hang-up
        // sheet still offers leaving.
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
        // The status tip is hidden once the host's broadcast has started.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sdk_meeting_status_tip).getVisibility());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.sdk_meeting_parent_layout)).getChildCount());

        hangUp(screen);
        // In a live meeting, the leave entry of the sheet carries its own live-room wording.
        assertEquals("离开直播间", ((TextView) sheet(R.id.sdk_meeting_leave_meeting)).getText().toString());
        sheet(R.id.sdk_meeting_leave_meeting).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hostEndingTheMeetingFromTheHangUpSheetHasTheAppMarkItEnded() throws Exception {
        JsonObject meeting = save(1);
        peerInRoom(meeting);
        // Starts from MainActivity rather than a bare Activity so the app's own handling of the
        // end can run; the test then expects the server status to become 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Meetings.logInCore(context, host);
        BaseMeetingActivity screen = start(main, meeting, false, 1);
        StandIns.waitFor(() -> !starts.isEmpty());

        hangUp(screen);
        sheet(R.id.sdk_meeting_finish_meeting).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("张三", peer.awaitMeeting("destroymeeting").get("nickName").getAsString());
        // Polls the web server until the meeting's status reads 0, since the update arrives
        // asynchronously.
        StandIns.waitFor(() -> host.lookUpMeeting(meeting.get("meetingId").getAsString())
                .getAsJsonObject("content").get("status").getAsInt() == 0);
    }

    @Test
    public void meetingEndedByTheHostTellsTheAttendeeAndClosesTheScreen() throws Exception {
        JsonObject meeting = save(1);
        peerInRoom(meeting);
        BaseMeetingActivity screen = enter(meeting, false, 0);

        // This local object shadows the host field: it is the peer posing as host, carrying the
        // peer's id and the name 李四.
        JsonObject host = new JsonObject();
        host.addProperty("meetingId", meeting.get("meetingId").getAsString());
        host.addProperty("userId", String.valueOf(peer.userId));
        host.addProperty("nickName", "李四");
        // The peer broadcasts destroymeeting to the room, as a host ending the meeting would.
        peer.meeting(-1, "destroymeeting", host);

        // The end notice is shown through the SDK_Meeting_CommonDialog singleton, so its showing
        // state is polled before reading the latest dialog.
        StandIns.waitFor(() -> SDK_Meeting_CommonDialog.getInstance().isDialogShowing());
        Dialog ended = ShadowDialog.getLatestDialog();
        assertEquals("【李四】已结束会议", ((TextView) ended.findViewById(R.id.confirm_content_view)).getText().toString());
        ended.findViewById(R.id.confirm_btn_confirm).performClick();
        assertTrue(screen.isFinishing());
        peer.await(m -> "useratroom".equals(m.get("t").getAsString()) && !m.get("enter").getAsBoolean());
    }

    @Test
    public void enteringWithoutACoreLoginShowsTheErrorAndClosesTheScreen() throws Exception {
        JsonObject meeting = save(1);
        // Releasing the core login first makes entering fail.
        AnyChatSDK.getInstance().release();
        BaseMeetingActivity screen = start(Robolectric.buildActivity(Activity.class).setup().get(), meeting, false, 1);
        // The start callback still fires on this failure, so starts becomes non-empty and the wait
        // returns.
        StandIns.waitFor(() -> !starts.isEmpty());

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("插拔式服务连接失败", ((TextView) error.findViewById(R.id.confirm_content_view)).getText().toString());
        error.findViewById(R.id.confirm_btn_confirm).performClick();
        assertTrue(screen.isFinishing());
    }
}
