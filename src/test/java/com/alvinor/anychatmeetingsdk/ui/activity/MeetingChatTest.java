/*
 * Exercises the meeting screen's chat panel under Robolectric. It covers lines typed into the
 * input, lines from a Peer in the same room, system lines for joins and leaves, the unread dot
 * while the panel is folded, and the host's pending list of stage requests in a live meeting. Each
 * test sets meeting and then screen before using the helpers: peer and message read meeting, while
 * chat and say read screen. chat renders list rows as the user sees them, and say drives the input
 * the way a user would.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.google.gson.JsonObject;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MeetingWebServer;

/** The meeting chat, its system lines and unread dot, and the pending hand-raise list. */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {
    /**
     * Set at the start of each test. peer and message read its meetingId and the room it names, so
     * it must be set before they run.
     */
    private JsonObject meeting;
    /**
     * The entered screen that chat and say read. It stays null until a test enters.
     */
    private BaseMeetingActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    /** A second participant in the meeting's room, camera off and microphone on, announced as a meeting client announces itself. */
    private Peer peer(String name, int hostState) throws Exception {
        // Joins this test's meeting with camera 0 and microphone 1, so the peer shares the room
        // the screen is in.
        return Meetings.peerInMeeting(meeting, name, hostState, 0, 1);
    }

    /** The chat lines as the chat list's adapter draws them ("name：text"). */
    private List<String> chat() {
        // Builds each row with getView and no recycled view, then reads its tv_content text, so
        // each line includes the name prefix the adapter adds. An empty list gives an empty
        // result.
        ListView list = screen.findViewById(R.id.sdk_meeting_chat_list_view);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            lines.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        }
        return lines;
    }

    /** Types into the chat input as the send bar opens it, then the keyboard's send key. */
    private void say(String text) {
        screen.findViewById(R.id.sdk_meeting_chat_send_layout).performClick();
        // Advancing the main looper by 300 ms runs the work posted by opening the send bar. Only
        // then must the input hold focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText input = screen.findViewById(R.id.sdk_meeting_chat_input_edit_text);
        assertTrue(input.hasFocus());
        // Robolectric's activity reports a focused view only when told which.
        shadowOf(screen).setCurrentFocus(input);
        input.setText(text);
        // onEditorAction with IME_ACTION_SEND takes the keyboard's send path. Idling afterwards
        // runs what the send posts to the main looper.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A sendmsg body as a peer sends it. type and sendTime are fixed strings, and meetingId comes
     * from the test's meeting.
     */
    private JsonObject message(Peer from, String name, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", String.valueOf(from.userId));
        m.addProperty("nickName", name);
        m.addProperty("content", content);
        m.addProperty("type", "1");
        m.addProperty("sendTime", "20260101093000");
        m.addProperty("meetingId", meeting.get("meetingId").getAsString());
        return m;
    }

    @Test
    public void chatIsSentKeptUploadedAndReceivedWithSystemLines() throws Exception {
        meeting = Meetings.saveInDefaultOrganisation(1);
        screen = Meetings.enter(meeting, "张三", 1, 0, 1);
        Peer li = peer("李四", 0);
        // Waits for the peer's join line. The screen's own join line must come first.
        StandIns.waitFor(() -> chat().contains("系统消息：【李四】加入会议"));
        assertEquals("系统消息：你加入会议", chat().get(0));

        say("大家好");
        // The screen's own lines carry the 我 prefix instead of the sender's name. The whole chat
        // dump is the failure message.
        assertTrue(chat().toString(), chat().contains("我：大家好"));
        // The peer receives the line with the screen's nickname and SDK user id. The web server
        // then keeps exactly one stored copy under the meeting number, with the name under
        // username.
        JsonObject sent = li.awaitMeeting("sendmsg");
        assertEquals("大家好", sent.get("content").getAsString());
        assertEquals("张三", sent.get("nickName").getAsString());
        assertEquals(String.valueOf(AnyChatSDK.getInstance().myUserid), sent.get("userId").getAsString());
        StandIns.waitFor(() -> StandIns.web.getChat(meeting.get("meetingId").getAsString()).size() == 1);
        JsonObject kept = StandIns.web.getChat(meeting.get("meetingId").getAsString()).get(0);
        assertEquals("大家好", kept.get("content").getAsString());
        assertEquals("张三", kept.get("username").getAsString());

        // A line from the peer shows as name and text, and the peer leaving adds a leave line.
        li.meeting(-1, "sendmsg", message(li, "李四", "收到"));
        StandIns.waitFor(() -> chat().contains("李四：收到"));
        li.leave();
        StandIns.waitFor(() -> chat().contains("系统消息：【李四】离开会议"));
    }

    @Test
    public void foldedChatShowsTheUnreadDotAndBlankInputSendsNothing() throws Exception {
        meeting = Meetings.saveInDefaultOrganisation(1);
        screen = Meetings.enter(meeting, "张三", 0, 0, 1);
        Peer li = peer("李四", 1);
        StandIns.waitFor(() -> chat().contains("系统消息：【李四】加入会议"));
        int lines = chat().size();
        // A line of spaces adds no chat line and leaves the input as typed instead of clearing it.
        say("   ");
        assertEquals(lines, chat().size());
        assertEquals("   ", ((EditText) screen.findViewById(R.id.sdk_meeting_chat_input_edit_text)).getText().toString());

        View dot = screen.findViewById(R.id.sdk_meeting_chat_red_tip);
        // Folding hides the panel, and the dot stays hidden until a message arrives while folded.
        // That message is still added to the list, and opening the panel hides the dot again.
        screen.findViewById(R.id.sdk_meeting_audio_chat_hide_layout).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.sdk_meeting_chat_main_layout).getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
        li.meeting(-1, "sendmsg", message(li, "李四", "请看屏幕"));
        StandIns.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("李四：请看屏幕", chat().get(chat().size() - 1));
        screen.findViewById(R.id.sdk_meeting_chat_open_layout).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk_meeting_chat_main_layout).getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void handRaisedInALiveMeetingWaitsInTheHostsPendingList() throws Exception {
        // Type 2 makes a live meeting, so the join line uses the live-room wording and a peer's
        // requestjoinlive to this client lands in the pending list.
        meeting = Meetings.saveInDefaultOrganisation(2);
        screen = Meetings.enter(meeting, "张三", 1, 1, 1);
        int me = AnyChatSDK.getInstance().myUserid;
        Peer li = peer("李四", 0);
        StandIns.waitFor(() -> chat().contains("系统消息：【李四】加入直播间"));
        JsonObject hand = new JsonObject();
        hand.addProperty("meetingId", meeting.get("meetingId").getAsString());
        hand.addProperty("fromUserId", String.valueOf(li.userId));
        hand.addProperty("fromUserName", "李四");
        li.meeting(me, "requestjoinlive", hand);
        TextView pending = screen.findViewById(R.id.sdk_meeting_wait_for_handle_switch_chat_text_view);
        // The counter and its layout appear once the request lands. Clicking the layout shows a
        // list with one row naming the requester.
        StandIns.waitFor(() -> "待处理1个".equals(pending.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk_meeting_wait_for_handle_switch_chat_layout).getVisibility());
        screen.findViewById(R.id.sdk_meeting_wait_for_handle_switch_chat_layout).performClick();
        ListView waiting = screen.findViewById(R.id.sdk_meeting_wait_for_handle_list_view);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(1, waiting.getAdapter().getCount());
        View row = waiting.getAdapter().getView(0, null, waiting);
        assertEquals("李四向您申请发言", ((TextView) row.findViewById(R.id.meeting_join_live_people)).getText().toString());

        // Cancelling with the same body empties the list and sets the counter back to zero.
        li.meeting(me, "cancelrequestjoinlive", hand);
        StandIns.waitFor(() -> waiting.getAdapter().getCount() == 0);
        assertEquals("待处理0个", pending.getText().toString());

        // Only members may ask: a stranger is answered no by the host's meeting client.
        Peer stranger = Peer.inRoom(MeetingWebServer.DEFAULT_APP_ID, meeting.get("id").getAsString());
        // Only fromUserId changes in the reused body, so the name and meetingId still match a
        // member's request. The refusal must arrive without adding a pending row.
        hand.addProperty("fromUserId", String.valueOf(stranger.userId));
        stranger.meeting(me, "requestjoinlive", hand);
        assertEquals(0, stranger.awaitMeeting("responsejoinlive").get("enable").getAsInt());
        assertEquals(0, waiting.getAdapter().getCount());
    }
}
