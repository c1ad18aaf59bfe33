/*
 * Robolectric tests for recording from the meeting's more menu. The first test checks the toggle,
 * then the chat line that reports the written file, then the file's JSON contents, then playback
 * in AnyChatMeetingPlayBackActivity. The second test checks that recording is refused while the
 * microphone is off. Each test starts StandIns before it runs and closes every meeting after it,
 * and builds its meeting through the Meetings instance API.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MeetingRecordTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    @Test
    public void recordingIsWrittenReportedAndPlayedBack() throws Exception {
        // The host's meeting field holds the saved meeting JSON, which is compared with the file's
        // roomId further down.
        Meetings host = new Meetings(context, "录制者").save(1);
        BaseMeetingActivity meeting = host.enter(1, 1, 1);

        // The first click starts recording: the title indicator appears and the menu label
        // switches to its stop text.
        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_video_record_layout).performClick();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.sdk_meeting_title_record_layout).getVisibility());
        TextView label = Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_video_record_text_view);
        assertEquals("结束录制", label.getText().toString());
        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_video_record_layout).performClick();
        assertEquals(View.GONE, meeting.findViewById(R.id.sdk_meeting_title_record_layout).getVisibility());
        assertEquals("视频录制", label.getText().toString());

        ListView chat = meeting.findViewById(R.id.sdk_meeting_chat_list_view);
        // Checks the count before reading the last line, because lastLine fails on an empty list.
        StandIns.waitFor(() -> chat.getAdapter().getCount() > 0 && lastLine(chat).startsWith("录制成功，文件名("));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.sdk_meeting_chat_main_layout).getVisibility());

        View line = chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat);
        line.findViewById(R.id.tv_content).performClick();
        // Tapping the success line starts playback with the file path passed as the "filePath"
        // extra.
        Intent play = shadowOf(meeting).getNextStartedActivity();
        assertEquals(AnyChatMeetingPlayBackActivity.class.getName(), play.getComponent().getClassName());
        File file = new File(play.getStringExtra("filePath"));
        assertTrue(lastLine(chat).contains("(" + file.getName() + ")"));
        // The file is JSON: its roomId equals the meeting's "id" (not its "meetingId"), and its
        // first user is the local user.
        JsonObject account = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        assertEquals(host.meeting.get("id").getAsString(), account.get("roomId").getAsString());
        assertEquals(AnyChatSDK.getInstance().myUserid, account.getAsJsonArray("users").get(0).getAsJsonObject().get("userid").getAsInt());

        // Builds the player from the same intent, so the path it plays is the one the chat line
        // reported.
        AnyChatMeetingPlayBackActivity player = Robolectric.buildActivity(AnyChatMeetingPlayBackActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.sdk_meeting_record_play_back_video);
        assertTrue(video.isPlaying());
        assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void recordingWithTheMicrophoneOffIsRefused() throws Exception {
        // The third argument is 0 here, so the local user enters with the microphone off.
        BaseMeetingActivity meeting = new Meetings(context, "静音者").save(1).enter(1, 1, 0);

        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_video_record_layout).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("录制前请先打开麦克风！", ((TextView) tip.findViewById(R.id.confirm_content_view)).getText().toString());
        // The refusal leaves the indicator hidden and the label unchanged.
        assertEquals(View.GONE, meeting.findViewById(R.id.sdk_meeting_title_record_layout).getVisibility());
        assertEquals("视频录制", ((TextView) Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_video_record_text_view)).getText().toString());
    }

    private static String lastLine(ListView chat) {
        // Casts the last adapter item to a room message and reads its text, so it needs at least
        // one item.
        return ((AnyChatMeetingRoomMessage) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1)).getMsgContent();
    }
}
