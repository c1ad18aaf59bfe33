/*
 * Drives the live-broadcast meeting screen under Robolectric against Peer clients that send and
 * await meeting messages, and checks the chat, the toasts, the pending list and the broadcast
 * state that serviceState reports. Each test saves a meeting with save(2), which the first test
 * shows opens as NewLiveMeetingActivity, and enters it. Peers then exchange requestjoinlive,
 * responsejoinlive, userjoinlive, userleavelive, controluserleavelive, stoplive and destroymeeting
 * messages with the screen. chatHas reads the chat adapter, fromMe builds a request's sender
 * fields, and pending clicks a button on the first pending row.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.google.gson.JsonObject;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveMeetingTest {
    /**
     * Every Meetings record is built with this context, and R.string texts are resolved against
     * it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    /** Whether the chat list holds this line. */
    static boolean chatHas(BaseMeetingActivity meeting, String line) {
        // Compares getMsgContent of each adapter item with equals, so only an exact whole-line
        // match counts. An empty list gives false, and each item is cast to
        // AnyChatMeetingRoomMessage, so an item of another type throws ClassCastException.
        ListView chat = meeting.findViewById(R.id.sdk_meeting_chat_list_view);
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (line.equals(((AnyChatMeetingRoomMessage) chat.getAdapter().getItem(i)).getMsgContent())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject fromMe(Peer peer, String name) {
        // fromUserId is the peer's numeric id written as a string. Callers add meetingId or enable
        // to the returned object and may send it more than once.
        JsonObject d = new JsonObject();
        d.addProperty("fromUserId", String.valueOf(peer.userId));
        d.addProperty("fromUserName", name);
        return d;
    }

    /** Clicks a button of the first row of the host's pending list. */
    private static void pending(BaseMeetingActivity meeting, int button) {
        ListView list = meeting.findViewById(R.id.sdk_meeting_wait_for_handle_list_view);
        // Asks the adapter for a fresh row 0 with no view to recycle and clicks the button inside
        // it, which runs the listener the adapter attached to that row. At least one request must
        // already be pending.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
    }

    @Test
    public void hostBroadcastsAcceptsRefusesAndEndsAViewersStageTime() throws Exception {
        Meetings host = new Meetings(context, "主播甲").save(2);
        // Entering starts the broadcast, and the chat announces it with the started line.
        BaseMeetingActivity meeting = host.enter(1, 1, 1);
        assertTrue(meeting instanceof NewLiveMeetingActivity);
        assertTrue(chatHas(meeting, "你已开始直播"));
        // The SDK's own user id as a string, the form that message fields such as fromUserId and
        // userId use.
        String me = String.valueOf(AnyChatSDK.getInstance().myUserid);
        String number = host.meeting.get("meetingId").getAsString();
        // try-with-resources closes the viewer peer even when an assertion fails.
        try (Peer viewer = host.peer("观众乙", 0)) {
            // Read through the viewer, the service reports status 1 with this client's id as the
            // broadcaster.
            JsonObject live = host.serviceState(viewer);
            assertEquals(1, live.get("liveBroadcastStatus").getAsInt());
            assertEquals(me, live.getAsJsonObject("liveBroadcastModel").get("liveBroadcastUserId").getAsString());

            JsonObject ask = fromMe(viewer, "观众乙");
            ask.addProperty("meetingId", number);
            // The request is addressed to the host's id. The pending counter must read one item
            // before the accept button exists.
            viewer.meeting(Integer.parseInt(me), "requestjoinlive", ask);
            TextView waiting = meeting.findViewById(R.id.sdk_meeting_wait_for_handle_switch_chat_text_view);
            StandIns.waitFor(() -> "待处理1个".equals(waiting.getText().toString()));
            // Accepting answers with enable 1 from the host, and the counter is back to zero by
            // the time the viewer has the answer.
            pending(meeting, R.id.meeting_join_live_accept);
            JsonObject answer = viewer.awaitMeeting("responsejoinlive");
            assertEquals(1, answer.get("enable").getAsInt());
            assertEquals(me, answer.get("fromUserId").getAsString());
            assertEquals("待处理0个", waiting.getText().toString());

            JsonObject joined = new JsonObject();
            joined.addProperty("userId", String.valueOf(viewer.userId));
            joined.addProperty("nickName", "观众乙");
            joined.addProperty("meetingId", number);
            // The viewer announces its stage join. The attendee list, opened from the More menu,
            // must then hold two rows before row 1 is used.
            viewer.meeting(-1, "userjoinlive", joined);
            Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_attendee_layout).performClick();
            ListView attendees = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.sdk_meeting_attendee_people_list);
            StandIns.waitFor(() -> attendees.getAdapter().getCount() == 2);
            // Row 1's more button opens a control popup. Its speak toggle shows the stop-to-speak
            // text once the screen sees the viewer on stage, and clicking it sends
            // controluserleavelive naming the viewer and signed with the host's name.
            attendees.getAdapter().getView(1, null, attendees).findViewById(R.id.sdk_meeting_more).performClick();
            View control = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TextView speak = control.findViewById(R.id.sdk_meeting_invitation_to_speak);
            StandIns.waitFor(() -> context.getString(R.string.sdk_meeting_stop_to_speak).equals(speak.getText().toString()));
            speak.performClick();
            JsonObject ended = viewer.awaitMeeting("controluserleavelive");
            assertEquals(String.valueOf(viewer.userId), ended.get("toUserId").getAsString());
            assertEquals("主播甲", ended.get("fromUserName").getAsString());

            // The same ask object is sent again, and this time the refuse button answers with
            // enable 0.
            viewer.meeting(Integer.parseInt(me), "requestjoinlive", ask);
            StandIns.waitFor(() -> "待处理1个".equals(waiting.getText().toString()));
            pending(meeting, R.id.meeting_join_live_refuse);
            assertEquals(0, viewer.awaitMeeting("responsejoinlive").get("enable").getAsInt());

            // Hanging up and choosing finish sends destroymeeting with the host's id, sets the
            // service status back to 0 and finishes the activity.
            meeting.findViewById(R.id.sdk_meeting_hang_up_menu_layout).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.sdk_meeting_finish_meeting).performClick();
            assertEquals(me, viewer.awaitMeeting("destroymeeting").get("userId").getAsString());
            assertEquals(0, host.serviceState(viewer).get("liveBroadcastStatus").getAsInt());
            assertTrue(meeting.isFinishing());
        }
    }

    @Test
    public void broadcastHeldByAnotherUserIsNotStarted() throws Exception {
        Meetings host = new Meetings(context, "主播戊").save(2);
        try (Peer other = new Peer()) {
            // The nanoTime suffix keeps the login name unique. This user claims the broadcast
            // first through livebroadcastcontrol with status 1.
            other.login("other" + System.nanoTime(), host.member.appId);
            JsonObject on = new JsonObject();
            on.addProperty("userId", String.valueOf(other.userId));
            on.addProperty("userName", "他人");
            on.addProperty("status", 1);
            host.service(other, "livebroadcastcontrol", on);

            // The host's entry then fails: the failure toast shows, no started line is added, and
            // the status tip stays visible.
            BaseMeetingActivity meeting = host.enter(1, 1, 1);
            assertEquals("发送失败332", ShadowToast.getTextOfLatestToast());
            assertFalse(chatHas(meeting, "你已开始直播"));
            assertEquals(View.VISIBLE, meeting.findViewById(R.id.sdk_meeting_status_tip).getVisibility());
        }
    }

    @Test
    public void viewerAsksForTheStageJoinsLeavesIsRefusedAndSeesTheBroadcastStop() throws Exception {
        Meetings owner = new Meetings(context, "主播丙").save(2);
        Meetings viewerSide = new Meetings(context, "观众丁");
        // The viewer's record shares the owner's meeting object, so it enters the same meeting.
        // The owner never enters; the anchor Peer acts as broadcaster.
        viewerSide.meeting = owner.meeting;
        try (Peer anchor = new Peer()) {
            anchor.login("anchor" + System.nanoTime(), owner.member.appId);
            JsonObject on = new JsonObject();
            on.addProperty("userId", String.valueOf(anchor.userId));
            on.addProperty("userName", "主播丙");
            on.addProperty("status", 1);
            // The raw service reply must report errorcode 0 before the anchor enters the room by
            // the meeting's id.
            assertTrue(owner.service(anchor, "livebroadcastcontrol", on).contains("\"errorcode\":0"));
            anchor.enter(owner.meeting.get("id").getAsString());

            BaseMeetingActivity meeting = viewerSide.enter(0, 0, 0);
            String me = String.valueOf(AnyChatSDK.getInstance().myUserid);
            String number = owner.meeting.get("meetingId").getAsString();
            // The anchor waits for the viewer's entermeeting and answers with its own user-info
            // record. From that record the viewer learns who is live and posts the now-live line.
            anchor.awaitMeeting("entermeeting");
            anchor.meeting(Integer.parseInt(me), "answeruserinfosync", anchor.self("主播丙", 1, 1, 1, number));
            StandIns.waitFor(() -> chatHas(meeting, "【主播丙】正在直播中"));

            // The apply-speech button toggles. This first click sends requestjoinlive with this
            // client's id. An enable 1 answer puts the viewer on stage, after which it sends
            // userjoinlive and the service lists it first in joinLiveUsers.
            meeting.findViewById(R.id.sdk_meeting_menu_apply_speech_layout).performClick();
            assertEquals(me, anchor.awaitMeeting("requestjoinlive").get("fromUserId").getAsString());
            JsonObject yes = fromMe(anchor, "主播丙");
            yes.addProperty("meetingId", number);
            yes.addProperty("enable", 1);
            anchor.meeting(Integer.parseInt(me), "responsejoinlive", yes);
            StandIns.waitFor(() -> chatHas(meeting, "你已加入连麦"));
            assertEquals(me, anchor.awaitMeeting("userjoinlive").get("userId").getAsString());
            assertEquals(me, owner.serviceState(anchor).getAsJsonObject("liveBroadcastModel")
                    .getAsJsonArray("joinLiveUsers").get(0).getAsJsonObject().get("joinLiveUserId").getAsString());

            // A click while on stage leaves the stage. The disconnect line is in the chat as soon
            // as the click returns, and userleavelive follows.
            meeting.findViewById(R.id.sdk_meeting_menu_apply_speech_layout).performClick();
            assertTrue(chatHas(meeting, "你已断开连麦"));
            assertEquals(me, anchor.awaitMeeting("userleavelive").get("userId").getAsString());

            // A third click asks again. The same yes object with enable set to 0 is a refusal,
            // shown as a toast naming the anchor.
            meeting.findViewById(R.id.sdk_meeting_menu_apply_speech_layout).performClick();
            anchor.awaitMeeting("requestjoinlive");
            yes.addProperty("enable", 0);
            anchor.meeting(Integer.parseInt(me), "responsejoinlive", yes);
            StandIns.waitFor(() -> "【主播丙】拒绝了你的连麦请求".equals(ShadowToast.getTextOfLatestToast()));

            JsonObject stop = new JsonObject();
            stop.addProperty("userId", String.valueOf(anchor.userId));
            stop.addProperty("nickName", "主播丙");
            stop.addProperty("meetingId", number);
            // stoplive from the anchor adds the stopped line and shows the status tip again.
            anchor.meeting(-1, "stoplive", stop);
            StandIns.waitFor(() -> chatHas(meeting, "【主播丙】已停止直播"));
            assertEquals(View.VISIBLE, meeting.findViewById(R.id.sdk_meeting_status_tip).getVisibility());
        }
    }
}
