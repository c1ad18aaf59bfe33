/*
 * Drives the meeting summary feature through the meeting screen and its peer messages. The host
 * turns auto summary on and off from the more menu, and a Peer's summary control and sync messages
 * then change the switch and fill the summary list. The list's refresh and export buttons are
 * pressed last, and the export's file and share intent are checked. setUp calls StandIns.start()
 * before each test, and tearDown closes every Meetings so the next test starts with no open
 * meeting.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.AnyChatAITool;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MeetingSummaryTest {
    /**
     * Application context from Robolectric, used only to construct the host's Meetings.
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

    /** The texts of the summary list's rows, each "name  date\ncontent". */
    private static String rows(Dialog dialog) {
        // Reads the list through its adapter rather than its laid-out children, so every item
        // counts even if the dialog's RecyclerView has not measured or laid them out yet.
        RecyclerView list = dialog.findViewById(R.id.summary_list_recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is created for each position, so the helper assumes
            // the adapter uses that one view type. An empty adapter yields "".
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            // Each row adds its name text and its content text, each followed by a newline. For
            // the synced row this gives "name  date\ncontent\n".
            text.append(((TextView) row.itemView.findViewById(R.id.summary_item_name)).getText()).append('\n')
                    .append(((TextView) row.itemView.findViewById(R.id.summary_item_content)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void summarySwitchRunsTheAsrRobotAndTheListIsSyncedRefreshedAndExported() throws Exception {
        Meetings host = new Meetings(context, "纪要人").save(1);
        BaseMeetingActivity meeting = host.enter(1, 0, 1);
        // Every message the peer sends below carries this meeting id, so the host takes them as
        // messages of its own meeting.
        String number = host.meeting.get("meetingId").getAsString();
        try (Peer peer = host.peer("记录员", 0)) {
            CheckBox summary = Meetings.moreMenu(meeting).findViewById(R.id.more_menu_summary_cb);
            // The first click turns auto summary on. The peer must be told autoSummary 1, and the
            // meeting service's state for the meeting must say the same.
            summary.performClick();
            assertEquals(1, peer.awaitMeeting("meetingsummarycontrol").get("autoSummary").getAsInt());
            assertEquals(1, host.serviceState(peer).get("autoSummary").getAsInt());
            // Switching on must start the robot from AnyChatAITool. The second click happens only
            // once the robot exists and reports alive.
            StandIns.waitFor(() -> AnyChatAITool.getInstance().getRobot() != null && AnyChatAITool.getInstance().getRobot().isAlive());
            summary.performClick();
            assertEquals(0, peer.awaitMeeting("meetingsummarycontrol").get("autoSummary").getAsInt());
            // Neither toggle may raise a toast; the export check later depends on the first toast
            // being the export's.
            assertNull(ShadowToast.getTextOfLatestToast());

            // Another participant turns it on, and its recognised sentences reach the list.
            JsonObject on = new JsonObject();
            on.addProperty("fromUserId", String.valueOf(peer.userId));
            on.addProperty("fromUserName", "记录员");
            on.addProperty("meetingId", number);
            on.addProperty("autoSummary", 1);
            peer.meeting(-1, "meetingsummarycontrol", on);
            // The peer's control message must flip the host's switch, with no click on the host
            // side.
            StandIns.waitFor(summary::isChecked);
            // The list row shows the sender name, two spaces and this date string exactly, so the
            // same formatted value is sent and expected.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date());
            JsonObject said = new JsonObject();
            said.addProperty("fromUserId", String.valueOf(peer.userId));
            said.addProperty("fromUserName", "记录员");
            said.addProperty("meetingId", number);
            said.addProperty("date", date);
            said.addProperty("summary", "下周一发布新版本。");
            peer.meeting(-1, "summarysync", said);
            // The summary entry of the more menu opens the list dialog; the latest dialog is taken
            // as that list.
            Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_summary_relative).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            // The synced sentence may arrive after the dialog opens, so the row text is polled
            // rather than checked once.
            StandIns.waitFor(() -> rows(list).equals("记录员  " + date + "\n下周一发布新版本。\n"));

            // The server's list replaces it on refresh, and the export comes from the server too.
            Members.post("/meetingMessage/summaryMessage", "{\"appId\":\"" + host.member.appId + "\",\"meetingId\":\"" + number
                    + "\",\"date\":\"" + date + "\",\"userName\":\"记录员\",\"summary\":\"预算已批准。\",\"userId\":\""
                    + peer.userId + "\"}", host.member.token);
            // The server's row has the same author and date as the synced one and differs only in
            // content. A single row with the new content therefore shows the list was replaced,
            // not appended to.
            list.findViewById(R.id.summary_list_refresh).performClick();
            StandIns.waitFor(() -> rows(list).equals("记录员  " + date + "\n预算已批准。\n"));

            list.findViewById(R.id.summary_list_export).performClick();
            // Export runs off the main thread, so the test waits for its toast.
            StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            String saved = ShadowToast.getTextOfLatestToast();
            assertTrue(saved, saved.startsWith("导出成功,会议纪要存储路径："));
            // The saved path is the text after the first full-width colon of the toast.
            File file = new File(saved.substring(saved.indexOf('：') + 1));
            // The file name is built from the host's name plus today's date as yyyyMMdd, with a
            // .txt extension.
            assertEquals("纪要人创建的会议会议纪要_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt", file.getName());
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The exported text writes each entry as the author, a full-width colon, and the
            // summary.
            assertTrue(text, text.contains("记录员：预算已批准。"));
            // The share starts on the export's thread, just after the toast is posted.
            StandIns.waitFor(() -> shadowOf(meeting).peekNextStartedActivity() != null);
            Intent share = shadowOf(meeting).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The share goes through the app's FileProvider authority, and the Uri's last segment
            // is the exported file's name.
            assertEquals("com.alvinor.anychatmeeting.fileProvider", shared.getAuthority());
            assertEquals(file.getName(), shared.getLastPathSegment());
        }
    }
}
