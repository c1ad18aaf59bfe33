/*
 * Checks the meeting screen's info and More-menu features under Robolectric: the info sheet, the
 * share invite copied to the clipboard, and the network figure strip with its kept preference. It
 * also covers title-bar layout on a narrow phone, password changes saved on the server, the
 * token-expiry path, and the host's video quality choice. Each test saves a meeting through a
 * Meetings record, enters it and clicks views. It then reads the latest popup, dialog, toast,
 * clipboard or broadcast, or the server's record through Members.post and host.server. latestPopup
 * and text are shared readers, and changePassword drives the password dialog for three tests.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingInfoTest {
    /**
     * Builds every Meetings record and reaches the clipboard and the SharedPreferencesUtils values
     * the tests read.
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

    private static PopupWindow latestPopup() {
        // Robolectric remembers the most recently shown popup window. This returns the one the
        // preceding click opened, or an older one if that click opened none.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void infoSheetInviteAndNetworkDisplay() throws Exception {
        Meetings host = new Meetings(context, "周一").save(1);
        BaseMeetingActivity meeting = host.enter(1, 0, 1);
        String number = host.meeting.get("meetingId").getAsString();

        // The meeting-id area opens the info sheet. The expected topic is built from the host's
        // name, and the start and end times come from the saved record.
        meeting.findViewById(R.id.sdk_meeting_id_layout).performClick();
        View sheet = latestPopup().getContentView();
        assertEquals("会议主题：周一创建的会议", text(sheet, R.id.sdk_meeting_title_text_view));
        assertEquals("会议ID ：" + number, text(sheet, R.id.sdk_meeting_id_text_view));
        assertEquals("主持人 ：周一", text(sheet, R.id.sdk_meeting_host_text_view));
        assertEquals("开始时间 ：" + host.start, text(sheet, R.id.sdk_meeting_start_time_text_view));
        assertEquals("结束时间 ：" + host.end, text(sheet, R.id.sdk_meeting_end_time_text_view));
        latestPopup().dismiss();

        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_share_meeting_layout).performClick();
        // Sharing first shows a confirm dialog. The wait checks that the dialog is showing and
        // already holds its confirm button before clicking.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_confirm).performClick();
        // Inserts an invitee with the same meeting number and name to get the link the server
        // hands out. The copied invite must end with that link.
        String url = Members.post("/inviteeInfo/insert", "{\"meetingId\":\"" + number + "\",\"inviteeName\":\"周一\"}",
                host.member.token).get("content").getAsString();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String invite = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The invite opens with the inviter line, topic and host. Next comes the start time,
        // reparsed from yyyy-MM-dd HH:mm:ss into the 年月日 form, then the meeting ID, each on its
        // own line.
        assertTrue(invite, invite.startsWith("【周一】邀请您加入AnyChat云会议\n\n会议主题：周一创建的会议\n会议主持人：周一\n"
                + "会议时间：" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(host.start)) + "\n会议ID：" + number + "\n"));
        assertTrue(invite, invite.endsWith("\n" + url));

        // Network figures: hidden by default, shown when chosen, and the choice is kept.
        View strip = meeting.findViewById(R.id.sdk_net_work_status_layout);
        // The strip starts hidden. The wait for the up figure to end in k/s, searched from the
        // decor view, makes sure figures are being written before any toggling.
        assertEquals(View.GONE, strip.getVisibility());
        StandIns.waitFor(() -> text(meeting.getWindow().getDecorView(), R.id.sdk_up_net_work_status).endsWith("k/s"));
        View more = Meetings.moreMenu(meeting);
        // Choosing show in the network popup makes the strip visible, sets the menu label and
        // stores network_show as "1". Choosing hide reverses both and stores "0".
        more.findViewById(R.id.sdk_meeting_menu_up_and_down_network_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.sdk_meeting_network_show).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("展示", text(more, R.id.sdk_meeting_menu_network_show_text_view));
        assertEquals("1", SharedPreferencesUtils.get(context, "network_show"));
        more.findViewById(R.id.sdk_meeting_menu_up_and_down_network_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.sdk_meeting_network_hide).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals("0", SharedPreferencesUtils.get(context, "network_show"));
    }

    /**
     * Runs on a 360dp-wide portrait xhdpi screen with native graphics, so layout and text measure
     * at real sizes. network_show is stored as "1" before entering, so the strip is laid out from
     * the start.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-port-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleBarsNumberTimerAndNetworkFiguresDoNotOverlapOnA360dpPhone() throws Exception {
        SharedPreferencesUtils.save(context, "network_show", "1");
        BaseMeetingActivity meeting = new Meetings(context, "周一").save(1).enter(1, 0, 1);
        StandIns.waitFor(() -> text(meeting.getWindow().getDecorView(), R.id.sdk_up_net_work_status).endsWith("k/s"));
        shadowOf(Looper.getMainLooper()).idle();
        // The title-bar views in left-to-right order. Each neighbouring pair must not overlap, and
        // the right one must end within the title layout's width.
        int[] order = {R.id.sdk_meeting_audio_id_text_view, R.id.sdk_meeting_id_image_view, R.id.meeting_time,
                R.id.sdk_net_work_status_layout, R.id.meeting_udp_delay_time_iv, R.id.meeting_udp_delay_time};
        for (int i = 1; i < order.length; i++) {
            Rect left = Meetings.onScreen(meeting.findViewById(order[i - 1]));
            Rect right = Meetings.onScreen(meeting.findViewById(order[i]));
            assertTrue(left + " overlaps " + right, left.right <= right.left && right.right <= meeting.findViewById(R.id.sdk_meeting_audio_title_layout).getWidth());
        }
    }

    @Test
    public void inviteForAMeetingTheServerNoLongerHoldsCopiesNothing() throws Exception {
        Meetings host = new Meetings(context, "褚七").save(1);
        BaseMeetingActivity meeting = host.enter(1, 0, 1);
        // Deletes the meeting on the server, with the host's phone as currentHostId, while the
        // screen stays open. Sharing then fails with the failure toast, and the clipboard gets no
        // clip.
        Members.post("/meetingInfo/delete", "{\"id\":" + host.meeting.get("id") + ",\"currentHostId\":\"" + host.member.phone + "\"}", host.member.token);

        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_share_meeting_layout).performClick();
        StandIns.waitFor(() -> "邀请失败！".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    /** Opens the change-password dialog from the More menu and types the password. */
    private static Dialog changePassword(BaseMeetingActivity meeting, String password) {
        // The dialog is taken right after the menu click, before OK, and returned so callers can
        // check whether it stays open or what it shows next.
        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_change_password_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_dialog_edit_text)).setText(password);
        dialog.findViewById(R.id.password_dialog_btn_ok).performClick();
        return dialog;
    }

    @Test
    public void changedPasswordIsSavedOnTheServer() throws Exception {
        Meetings host = new Meetings(context, "吴二").save(1);
        BaseMeetingActivity meeting = host.enter(1, 0, 1);

        // The spaces around 6543 are dropped before saving. The server then needs a password and
        // accepts the bare 6543.
        changePassword(meeting, " 6543 ");
        StandIns.waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.server().get("needPassword").getAsBoolean());
        assertTrue(Members.post("/meetingInfo/checkPassword", "{\"id\":" + host.meeting.get("id") + ",\"password\":\"6543\",\"appId\":\""
                + host.member.appId + "\"}", host.member.token).get("content").getAsBoolean());
    }

    @Test
    public void emptyPasswordIsRefusedAndTheDialogStays() throws Exception {
        Meetings host = new Meetings(context, "卫八").save(1);
        BaseMeetingActivity meeting = host.enter(1, 0, 1);

        Dialog dialog = changePassword(meeting, "");
        // An empty entry is refused at once with a toast, and the dialog stays. After a further
        // second of looper time, the server still needs no password.
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(host.server().get("needPassword").getAsBoolean());
    }

    @Test
    public void expiredTokenOnPasswordChangeBroadcastsTheTimeoutAndCloses() throws Exception {
        Meetings host = new Meetings(context, "郑三").save(1);
        BaseMeetingActivity meeting = host.enter(1, 0, 1);
        // With the host's tokens expired, the password request fails, and the returned dialog
        // shows the confirm view with the re-login message.
        StandIns.web.expireTokens(host.member.phone);

        Dialog tip = changePassword(meeting, "1111");
        StandIns.waitFor(() -> tip.isShowing() && tip.findViewById(R.id.confirm_dialog).getVisibility() == View.VISIBLE);
        assertEquals("登录信息已失效，请重新登录", text(tip.getWindow().getDecorView(), R.id.confirm_content_view));
        // Confirming sends the tokenTimeOut broadcast as the last one, with Meeting set to
        // OnMeeting, and finishes the screen.
        tip.findViewById(R.id.confirm_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent timeout = sent.get(sent.size() - 1);
        assertEquals("com.alvinor.anychatmeetingsdk.tokenTimeOut", timeout.getAction());
        assertEquals("OnMeeting", timeout.getStringExtra("Meeting"));
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void hostsQualityChoiceIsAppliedAndSentToTheOthers() throws Exception {
        Meetings host = new Meetings(context, "王四").save(1);
        BaseMeetingActivity meeting = host.enter(1, 1, 1);
        try (Peer peer = host.peer("李五", 0)) {
            View more = Meetings.moreMenu(meeting);
            // The clarity item is visible in this host's More menu. Picking smooth sets its label
            // and sends changevideoclarity with clarity 1 to the peer.
            assertEquals(View.VISIBLE, more.findViewById(R.id.sdk_meeting_menu_clarity_relative).getVisibility());
            more.findViewById(R.id.sdk_meeting_menu_clarity_relative).performClick();
            latestPopup().getContentView().findViewById(R.id.meeting_quality_smooth).performClick();

            assertEquals("流畅", text(more, R.id.sdk_meeting_menu_clarity_tv));
            JsonObject sent = peer.awaitMeeting("changevideoclarity");
            assertEquals(1, sent.getAsJsonObject("videoData").get("clarity").getAsInt());
        }
    }

    @Test
    public void fiveAttendeesTurnTheQualityToSmooth() throws Exception {
        Meetings host = new Meetings(context, "冯六").save(1);
        BaseMeetingActivity meeting = host.enter(1, 1, 1);
        View more = Meetings.moreMenu(meeting);
        // Four peers plus the screen make five attendees. Each join gets 100 ms of looper time,
        // and the label must turn to smooth with no menu choice made.
        Peer[] peers = new Peer[4];
        for (int i = 0; i < peers.length; i++) {
            peers[i] = host.peer("参会" + i, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StandIns.waitFor(() -> "流畅".equals(text(more, R.id.sdk_meeting_menu_clarity_tv)));
        // These peers are not in a try-with-resources block, so they are closed here.
        for (Peer p : peers) {
            p.close();
        }
    }
}
