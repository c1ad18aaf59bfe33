/*
 * Robolectric tests that drive a meeting screen while other participants, held as Peer objects,
 * join, send meeting messages and leave, and that check what the local user sees and what reaches
 * those peers. Each test saves a meeting and enters it. It then either waits with StandIns.waitFor
 * until the views reflect an incoming message, or waits on a Peer with awaitMeeting until the
 * local client's reply arrives. The helpers find things on screen: a tile in the video grid by its
 * surface tag, an attendee row by redrawing each adapter item, and the most recent popup or
 * dialog. setUp starts StandIns before each test, and tearDown calls Meetings.closeAll after it.
 * Each test sets meeting and screen before it calls any helper, because the helpers read them.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MeetingWebServer;

/** The other participants of a meeting, their mic and camera, and the host controls. */
@RunWith(RobolectricTestRunner.class)
public class MeetingParticipantsTest {
    /**
     * Saved meeting of the current test; peer and hostControl read its "meetingId", so it must be
     * assigned before either is called.
     */
    private JsonObject meeting;
    private BaseMeetingActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    /** A second participant logged in and in the meeting's room, announced as a meeting client announces itself. */
    private Peer peer(String name, int hostState, int camera, int microphone) throws Exception {
        // Joins with the current test's meeting, so a second peer lands in the same room as the
        // screen under test.
        return Meetings.peerInMeeting(meeting, name, hostState, camera, microphone);
    }

    /** The video tile of this user, or null. */
    private View tile(int userId) {
        // Walks the grid's direct children and matches the tag on each child's surface against the
        // decimal form of the user id, so user 17 matches a tag of "17".
        ViewGroup parent = screen.findViewById(R.id.sdk_meeting_parent_layout);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View surface = parent.getChildAt(i).findViewById(R.id.surface_meeting);
            if (surface != null && String.valueOf(userId).equals(surface.getTag())) {
                // Returns the whole tile rather than the surface, so callers can reach its name
                // text, role marker and logo.
                return parent.getChildAt(i);
            }
        }
        // Null when no child carries the tag, which is how waitFor detects both a tile appearing
        // and a tile being removed.
        return null;
    }

    /** The attendee panel as the more menu opens it. */
    private View openAttendees() {
        Meetings.moreMenu(screen).findViewById(R.id.sdk_meeting_menu_attendee_layout).performClick();
        // Idling the main looper runs the posted work that shows the panel, so the latest popup is
        // the attendee panel and not an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        return latestPopup().getContentView();
    }

    /** The more button of this attendee's row, then one row of the control sheet it opens. */
    private void control(ListView list, String name, int action) {
        // Throws if no row has this name, because row returns null.
        row(list, name).findViewById(R.id.sdk_meeting_more).performClick();
        // The control sheet is the popup that the more button has just opened, so it is taken as
        // the latest popup.
        latestPopup().getContentView().findViewById(action).performClick();
        // Lets the click's posted work run, so a confirm dialog or an outgoing message exists
        // before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        // Reads the body of the confirm dialog that a control action opens.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_content_view)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The attendee row of this name, as the list's adapter draws it. */
    private static View row(ListView list, String name) {
        // getView is called with a null convertView, so each call builds a fresh row that reflects
        // the adapter at that moment; tests call row again after a change instead of keeping an
        // old view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                // The first row with this name wins.
                return row;
            }
        }
        // Null when no row has this name, for example after that participant has left.
        return null;
    }

    private static int drawn(View view) {
        // Compares the resource id the background was created from rather than pixels, so each
        // assertion names the drawable the code chose.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void participantAppearsWithRoleMicAndCameraSeesOurSwitchesAndLeaves() throws Exception {
        // Type 1 here, against 0 in the audio test, which then asserts NewAudioMeetingActivity.
        meeting = Meetings.saveInDefaultOrganisation(1);
        screen = Meetings.enter(meeting, "张三", 1, 0, 1);
        int me = AnyChatSDK.getInstance().myUserid;
        Peer li = peer("李四", 0, 1, 1);
        // The newcomer is told who is already in, and sees the tile of the one who came.
        JsonObject host = li.awaitMeeting("answeruserinfosync");
        // The local client answers the newcomer's announcement with its own id and hostState 1,
        // the host role it entered with.
        assertEquals(String.valueOf(me), host.get("userId").getAsString());
        assertEquals(1, host.get("hostState").getAsInt());
        StandIns.waitFor(() -> tile(li.userId) != null);
        View tile = tile(li.userId);
        assertEquals("李四", ((TextView) tile.findViewById(R.id.sdk_host_meeting_item_text)).getText().toString());
        // No role marker on a plain participant, and no logo while the peer's camera (third
        // argument 1) is on.
        assertEquals(View.GONE, tile.findViewById(R.id.sdk_host_meeting_item_img).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.sdk_meeting_item_image_logo).getVisibility());
        // The local logo shows because the screen was entered with the camera off; it hides later,
        // once the camera has been switched on.
        assertEquals(View.VISIBLE, tile(me).findViewById(R.id.sdk_meeting_item_image_logo).getVisibility());

        View attendees = openAttendees();
        ListView list = attendees.findViewById(R.id.sdk_meeting_attendee_people_list);
        // The count in the title includes the local user, so one peer gives 2.
        assertEquals("参会人(2)", ((TextView) attendees.findViewById(R.id.sdk_meeting_attendee_people_title)).getText().toString());
        View mine = row(list, "张三");
        assertEquals("主持人", ((TextView) mine.findViewById(R.id.host_type)).getText().toString());
        View his = row(list, "李四");
        assertEquals(View.GONE, his.findViewById(R.id.host_type).getVisibility());
        assertEquals(R.drawable.sdk_meeting_microphone_open, drawn(his.findViewById(R.id.audio_btn)));
        assertEquals(R.drawable.sdk_meeting_menu_video, drawn(his.findViewById(R.id.video_btn)));
        // The more button shows because the local user is the host; a non-host sees it as
        // INVISIBLE in the last test.
        assertEquals(View.VISIBLE, his.findViewById(R.id.sdk_meeting_more).getVisibility());

        // His switches reach our list; ours reach him.
        JsonObject off = new JsonObject();
        // actionType 0 is the microphone and 1 the camera, as the audio_btn and video_btn checks
        // that follow show; state 0 means off.
        off.addProperty("actionType", 0);
        off.addProperty("state", 0);
        off.addProperty("userId", String.valueOf(li.userId));
        off.addProperty("meetingId", meeting.get("meetingId").getAsString());
        // Sent with -1 as the target rather than a user id, as this file does for messages to the
        // whole room.
        li.meeting(-1, "mediastatechange", off);
        StandIns.waitFor(() -> drawn(row(list, "李四").findViewById(R.id.audio_btn)) == R.drawable.sdk_meeting_microphone_close);
        // Reuses the same object, so state 0 and userId carry over and only the device changes, to
        // the camera.
        off.addProperty("actionType", 1);
        li.meeting(-1, "mediastatechange", off);
        StandIns.waitFor(() -> drawn(row(list, "李四").findViewById(R.id.video_btn)) == R.drawable.sdk_meeting_menu_video_close);
        // His camera is now off, so his tile shows the logo.
        assertEquals(View.VISIBLE, tile(li.userId).findViewById(R.id.sdk_meeting_item_image_logo).getVisibility());

        // The microphone was entered on, so this click turns it off and reports state 0 to the
        // room.
        screen.findViewById(R.id.sdk_meeting_menu_audio_layout).performClick();
        JsonObject mic = li.awaitMeeting("mediastatechange");
        assertEquals(0, mic.get("actionType").getAsInt());
        assertEquals(0, mic.get("state").getAsInt());
        assertEquals(String.valueOf(me), mic.get("userId").getAsString());
        assertEquals(R.drawable.sdk_meeting_microphone_close, drawn(screen.findViewById(R.id.sdk_meeting_menu_audio_image)));
        // The camera was entered off, so this click turns it on (state 1) and hides the local
        // logo.
        screen.findViewById(R.id.sdk_meeting_menu_video_layout).performClick();
        JsonObject cam = li.awaitMeeting("mediastatechange");
        assertEquals(1, cam.get("actionType").getAsInt());
        assertEquals(1, cam.get("state").getAsInt());
        assertEquals(R.drawable.sdk_meeting_video_open, drawn(screen.findViewById(R.id.sdk_meeting_menu_video_image)));
        assertEquals(View.GONE, tile(me).findViewById(R.id.sdk_meeting_item_image_logo).getVisibility());

        // Leaving removes both the tile and the row, which leaves only the local user's own row.
        li.leave();
        StandIns.waitFor(() -> tile(li.userId) == null);
        assertNull(row(list, "李四"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-port-xhdpi")
    public void everyTileLiesInsideTheGridAt4To3WithItsRowCentred() throws Exception {
        // The Config qualifiers fix a 360x760dp portrait xhdpi screen, so the grid has a real size
        // to lay tiles into.
        meeting = Meetings.saveInDefaultOrganisation(1);
        screen = Meetings.enter(meeting, "张三", 1, 1, 1);
        ViewGroup grid = screen.findViewById(R.id.sdk_meeting_parent_layout);
        String[] names = {"李四", "王五", "赵六", "钱七"};
        // Checks one to five people: the first pass has only the local user, and each later pass
        // first adds names[n - 2].
        for (int n = 1; n <= names.length + 1; n++) {
            if (n > 1) {
                Peer p = peer(names[n - 2], 0, 1, 1);
                StandIns.waitFor(() -> tile(p.userId) != null);
            }
            // Runs the layout pass so that the grid's width and height and the tile margins are
            // current.
            shadowOf(Looper.getMainLooper()).idle();
            int w = grid.getWidth();
            int h = grid.getHeight();
            List<RelativeLayout.LayoutParams> tiles = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                tiles.add((RelativeLayout.LayoutParams) grid.getChildAt(i).getLayoutParams());
            }
            assertEquals(n, tiles.size());
            for (RelativeLayout.LayoutParams t : tiles) {
                String at = n + " people, tile at " + t.leftMargin + "," + t.topMargin + " " + t.width + "x" + t.height + " in " + w + "x" + h;
                // Every tile must fit wholly inside the grid.
                assertTrue(at, t.leftMargin >= 0 && t.leftMargin + t.width <= w && t.topMargin >= 0 && t.topMargin + t.height <= h);
                // Integer 4:3 check: a tile 320 wide must be 240 high.
                assertEquals(at, t.width * 3 / 4, t.height);
                // Centred in its row: as much room to the left of the row as to the right of it.
                int rowRight = t.leftMargin;
                int rowLeft = t.leftMargin;
                for (RelativeLayout.LayoutParams o : tiles) {
                    if (o.topMargin == t.topMargin) {
                        rowLeft = Math.min(rowLeft, o.leftMargin);
                        rowRight = Math.max(rowRight, o.leftMargin + o.width);
                    }
                }
                // Allows one pixel for rounding: in a 720-wide grid, two 300-wide tiles at 60 and
                // 360 give 60 on the left and 720 - 660 = 60 on the right.
                assertTrue(at, Math.abs(rowLeft - (w - rowRight)) <= 1);
            }
        }
    }

    @Test
    public void hostControlsFromTheAttendeeListReachTheUser() throws Exception {
        meeting = Meetings.saveInDefaultOrganisation(1);
        screen = Meetings.enter(meeting, "张三", 1, 1, 1);
        int me = AnyChatSDK.getInstance().myUserid;
        Peer li = peer("李四", 0, 1, 1);
        StandIns.waitFor(() -> tile(li.userId) != null);
        // The host's own tile starts at the left edge.
        assertEquals(0, ((RelativeLayout.LayoutParams) tile(me).getLayoutParams()).leftMargin);
        View attendees = openAttendees();
        ListView list = attendees.findViewById(R.id.sdk_meeting_attendee_people_list);

        // The peer's microphone is on, so the control sends state 0, aimed at him and signed with
        // the host's name.
        control(list, "李四", R.id.sdk_meeting_control_user_microphone);
        JsonObject mic = li.awaitMeeting("mediacontrol");
        assertEquals(0, mic.get("actionType").getAsInt());
        assertEquals(0, mic.get("state").getAsInt());
        assertEquals(String.valueOf(li.userId), mic.get("toUserId").getAsString());
        assertEquals("张三", mic.get("fromUserName").getAsString());
        control(list, "李四", R.id.sdk_meeting_control_user_camera);
        JsonObject cam = li.awaitMeeting("mediacontrol");
        assertEquals(1, cam.get("actionType").getAsInt());
        assertEquals(0, cam.get("state").getAsInt());

        // Granting admin first asks for confirmation; only OK sends permissioncontrol with state
        // 1.
        control(list, "李四", R.id.sdk_meeting_control_user_administrators);
        assertEquals("你确定赋予【李四】管理员权限吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        JsonObject grant = li.awaitMeeting("permissioncontrol");
        assertEquals(String.valueOf(li.userId), grant.get("userId").getAsString());
        assertEquals(1, grant.get("state").getAsInt());
        // The new admin tells the room, as its meeting client does; the list and the tiles follow.
        JsonObject admin = new JsonObject();
        admin.addProperty("userId", String.valueOf(li.userId));
        admin.addProperty("nickName", "李四");
        admin.addProperty("hostState", 2);
        admin.addProperty("meetingId", meeting.get("meetingId").getAsString());
        // Sending the grant changes nothing locally; the label, toast and marker follow only this
        // hostState 2 broadcast from the new admin.
        li.meeting(-1, "permissionstatechange", admin);
        StandIns.waitFor(() -> "管理员".equals(((TextView) row(list, "李四").findViewById(R.id.host_type)).getText().toString()));
        assertEquals("【李四】已成为管理员", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tile(li.userId).findViewById(R.id.sdk_host_meeting_item_img).getVisibility());
        // The admin's tile, like the host's, starts at the left edge.
        assertEquals(0, ((RelativeLayout.LayoutParams) tile(li.userId).getLayoutParams()).leftMargin);
        // On an admin the same sheet entry offers to revoke, and confirming sends state 0.
        control(list, "李四", R.id.sdk_meeting_control_user_administrators);
        assertEquals("你确定撤销【李四】管理员权限吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        assertEquals(0, li.awaitMeeting("permissioncontrol").get("state").getAsInt());

        // The mute-all button targets the whole room ("-1") with state 0, and its label switches
        // to the undo text.
        attendees.findViewById(R.id.sdk_meeting_attendee_people_forbidden_words).performClick();
        JsonObject all = li.awaitMeeting("mediacontrol");
        assertEquals("-1", all.get("toUserId").getAsString());
        assertEquals(0, all.get("state").getAsInt());
        assertEquals("解除禁言", ((TextView) attendees.findViewById(R.id.sdk_meeting_attendee_people_forbidden_words)).getText().toString());

        // Kicking also goes through a confirm dialog and names the host as the sender.
        control(list, "李四", R.id.sdk_meeting_control_user_kick_out);
        assertEquals("你确定要将【李四】踢出房间吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        JsonObject kick = li.awaitMeeting("kickoutuser");
        assertEquals(String.valueOf(li.userId), kick.get("toUserId").getAsString());
        assertEquals("张三", kick.get("fromUserName").getAsString());

        // someone above in the list leaving while the kick is being confirmed shifts nothing
        Peer wang = peer("王五", 0, 1, 1);
        StandIns.waitFor(() -> row(list, "王五") != null);
        control(list, "王五", R.id.sdk_meeting_control_user_kick_out);
        // The first peer drops its connection while the kick dialog for the second is open, which
        // removes the row before the second peer's row.
        li.close();
        StandIns.waitFor(() -> row(list, "李四") == null);
        // Confirming must still kick the second peer, so the target cannot be a list position read
        // after the list changed.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        assertEquals(String.valueOf(wang.userId), wang.awaitMeeting("kickoutuser").get("toUserId").getAsString());
    }

    @Test
    public void hostControlsChangeTheControlledUsersScreen() throws Exception {
        meeting = Meetings.saveInDefaultOrganisation(1);
        // The local user enters without a role (0), and the peer is the host (1).
        screen = Meetings.enter(meeting, "张三", 0, 1, 1);
        int me = AnyChatSDK.getInstance().myUserid;
        Peer host = peer("王五", 1, 1, 1);
        StandIns.waitFor(() -> tile(host.userId) != null);
        assertEquals(0, ((RelativeLayout.LayoutParams) tile(host.userId).getLayoutParams()).leftMargin);

        // The host switches the local microphone off; the client applies it and reports the new
        // state back to the room.
        host.meeting(me, "mediacontrol", hostControl(host, me, 0, 0));
        JsonObject micOff = host.awaitMeeting("mediastatechange");
        assertEquals(0, micOff.get("actionType").getAsInt());
        assertEquals(0, micOff.get("state").getAsInt());
        StandIns.waitFor(() -> drawn(screen.findViewById(R.id.sdk_meeting_menu_audio_image)) == R.drawable.sdk_meeting_microphone_close);
        host.meeting(me, "mediacontrol", hostControl(host, me, 1, 0));
        JsonObject camOff = host.awaitMeeting("mediastatechange");
        assertEquals(1, camOff.get("actionType").getAsInt());
        assertEquals(0, camOff.get("state").getAsInt());
        // With the camera turned off, the local tile shows its logo and the menu icon switches to
        // the closed camera.
        StandIns.waitFor(() -> tile(me).findViewById(R.id.sdk_meeting_item_image_logo).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.sdk_meeting_menu_video_close, drawn(screen.findViewById(R.id.sdk_meeting_menu_video_image)));

        JsonObject grant = new JsonObject();
        grant.addProperty("userId", String.valueOf(me));
        grant.addProperty("state", 1);
        grant.addProperty("meetingId", meeting.get("meetingId").getAsString());
        // After the grant, the local client announces itself with hostState 2 and shows the role
        // marker on its own tile.
        host.meeting(me, "permissioncontrol", grant);
        JsonObject role = host.awaitMeeting("permissionstatechange");
        assertEquals(String.valueOf(me), role.get("userId").getAsString());
        assertEquals(2, role.get("hostState").getAsInt());
        assertEquals(View.VISIBLE, tile(me).findViewById(R.id.sdk_host_meeting_item_img).getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) tile(me).getLayoutParams()).leftMargin);

        // The kick reuses the hostControl shape, so the dialog text takes its name from
        // fromUserName.
        host.meeting(me, "kickoutuser", hostControl(host, me, 0, 0));
        // Waits for the raw room notice that the local user left, so the local user leaves before
        // the dialog is checked.
        host.await(m -> "useratroom".equals(m.get("t").getAsString()) && m.get("userid").getAsInt() == me && !m.get("enter").getAsBoolean());
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("你已被【王五】踢出会议", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_content_view)).getText().toString());
        // Confirming the notice closes the meeting screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    /** What a host's meeting client sends to control one user's device (mediacontrol) or to kick them out. */
    private JsonObject hostControl(Peer host, int to, int actionType, int state) {
        // fromUserName is always "王五", and the dialog and toast texts in these tests expect that
        // name; a toUserId of -1 addresses the whole room.
        JsonObject d = new JsonObject();
        d.addProperty("actionType", actionType);
        d.addProperty("state", state);
        d.addProperty("toUserId", String.valueOf(to));
        d.addProperty("fromUserId", String.valueOf(host.userId));
        d.addProperty("fromUserName", "王五");
        d.addProperty("meetingId", meeting.get("meetingId").getAsString());
        return d;
    }

    /** The names in the audio meeting's grid, as its adapter draws the cells. */
    private List<String> gridNames() {
        // Creates and binds a holder for each position directly, so the names follow the adapter's
        // data even when the RecyclerView has laid nothing out.
        RecyclerView grid = screen.findViewById(R.id.audio_recycle_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(cell, i);
            names.add(((TextView) cell.itemView.findViewById(R.id.audio_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void audioMeetingGridHasACellPerParticipant() throws Exception {
        // Type 0 opens the audio meeting screen instead of the video grid.
        meeting = Meetings.saveInDefaultOrganisation(0);
        screen = Meetings.enter(meeting, "张三", 1, 0, 1);
        assertTrue(screen instanceof NewAudioMeetingActivity);
        Peer li = peer("李四", 0, 0, 1);
        StandIns.waitFor(() -> gridNames().size() == 2);
        // The local user is listed first, then the peer in the order they joined.
        assertEquals(Arrays.asList("张三", "李四"), gridNames());
        li.leave();
        StandIns.waitFor(() -> gridNames().size() == 1);
    }

    @Test
    public void mutedParticipantMayNotUnmuteUntilAskedOrMadeAdmin() throws Exception {
        meeting = Meetings.saveInDefaultOrganisation(1);
        // The local user enters without a role, with the microphone on and then muted by the host.
        screen = Meetings.enter(meeting, "张三", 0, 0, 1);
        int me = AnyChatSDK.getInstance().myUserid;
        Peer host = peer("王五", 1, 1, 1);
        StandIns.waitFor(() -> tile(host.userId) != null);
        JsonObject all = hostControl(host, -1, 0, 0);
        // Mute-all from the host: the local client obeys and reports state 0.
        host.meeting(-1, "mediacontrol", all);
        assertEquals(0, host.awaitMeeting("mediastatechange").get("state").getAsInt());
        View mic = screen.findViewById(R.id.sdk_meeting_menu_audio_layout);
        // While muted by the host, the local user's own click is refused with a toast, and the
        // icon stays closed.
        mic.performClick();
        assertEquals("麦克风操作已被禁止，请联系主持人或管理员解除限制", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.sdk_meeting_microphone_close, drawn(screen.findViewById(R.id.sdk_meeting_menu_audio_image)));

        // Asked by the host to speak: the user decides.
        host.meeting(me, "mediacontrol", hostControl(host, me, 0, 1));
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("【王五】请求打开你的麦克风，是否打开？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        assertEquals(1, host.awaitMeeting("mediastatechange").get("state").getAsInt());

        // Muted again, then made admin: an admin may open the microphone.
        host.meeting(me, "mediacontrol", hostControl(host, me, 0, 0));
        assertEquals(0, host.awaitMeeting("mediastatechange").get("state").getAsInt());
        JsonObject grant = new JsonObject();
        grant.addProperty("userId", String.valueOf(me));
        grant.addProperty("state", 1);
        grant.addProperty("meetingId", meeting.get("meetingId").getAsString());
        host.meeting(me, "permissioncontrol", grant);
        // Waits for the role change so that the next click runs as an admin.
        host.awaitMeeting("permissionstatechange");
        mic.performClick();
        // As an admin the user may open the microphone despite the earlier mute.
        assertEquals(1, host.awaitMeeting("mediastatechange").get("state").getAsInt());
    }

    @Test
    public void thoseAlreadyInTheMeetingAreShownToTheOneWhoComes() throws Exception {
        meeting = Meetings.saveInDefaultOrganisation(1);
        // This peer is only in the room and does not announce itself the way peerInMeeting does,
        // so it answers by hand below.
        Peer host = Peer.inRoom(MeetingWebServer.DEFAULT_APP_ID, meeting.get("id").getAsString());
        screen = Meetings.enter(meeting, "张三", 0, 0, 0);
        int me = AnyChatSDK.getInstance().myUserid;
        // The one already in answers the newcomer's announcement with itself, as its meeting client does.
        assertEquals(String.valueOf(me), host.awaitMeeting("entermeeting").get("userId").getAsString());
        // The answer carries hostState 1, so the newcomer must show this peer as host.
        host.meeting(me, "answeruserinfosync", host.self("王五", 1, 1, 1, meeting.get("meetingId").getAsString()));
        StandIns.waitFor(() -> tile(host.userId) != null);
        assertEquals(View.VISIBLE, tile(host.userId).findViewById(R.id.sdk_host_meeting_item_img).getVisibility());
        View attendees = openAttendees();
        ListView list = attendees.findViewById(R.id.sdk_meeting_attendee_people_list);
        assertEquals("主持人", ((TextView) row(list, "王五").findViewById(R.id.host_type)).getText().toString());
        // The local user is not the host, so the more button is INVISIBLE and the mute-all button
        // GONE.
        assertEquals(View.INVISIBLE, row(list, "王五").findViewById(R.id.sdk_meeting_more).getVisibility());
        assertEquals(View.GONE, attendees.findViewById(R.id.sdk_meeting_attendee_people_forbidden_words).getVisibility());
    }
}
