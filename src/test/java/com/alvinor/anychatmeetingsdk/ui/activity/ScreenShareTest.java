/*
 * Checks how the meeting screen shows a participant's screen share. A screenshare message with
 * isOpen 1 shows the share layout, the sharer's caption and a camera view. Either a closing
 * message or the sharer leaving the meeting hides it again. sharing performs the opening path and
 * its checks for both tests, and share builds the open and close messages, which differ only in
 * isOpen.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    /** The sharer's screenshare message, as a sharing client sends it to the room. */
    private static void share(Peer sharer, Meetings meeting, int open) throws Exception {
        // The message names the sharer by user id and nick name and fixes stream id "1". Its
        // meetingId must be the host's, or the screen would not treat it as this meeting's.
        JsonObject d = new JsonObject();
        d.addProperty("userId", String.valueOf(sharer.userId));
        d.addProperty("nickName", "共享者");
        d.addProperty("streamId", "1");
        d.addProperty("isOpen", open);
        d.addProperty("meetingId", meeting.meeting.get("meetingId").getAsString());
        sharer.meeting(-1, "screenshare", d);
    }

    /** Waits, letting the screen's own delays pass, until the share layout has this visibility. */
    private static void awaitShare(BaseMeetingActivity screen, int visibility) throws InterruptedException {
        // The share layout's visibility is polled, with a 200 ms duration passed to
        // StandIns.waitFor, until it equals the expected value.
        StandIns.waitFor(Duration.ofMillis(200),
                () -> screen.findViewById(R.id.sdk_meeting_screen_share_layout).getVisibility() == visibility);
    }

    /** Opens the share of a participant whose camera is on; returns the participant. */
    private static Peer sharing(Meetings host, BaseMeetingActivity screen) throws Exception {
        Peer sharer = host.peer("共享者", 0);
        share(sharer, host, 1);
        awaitShare(screen, View.VISIBLE);
        // The caption embeds the sharer's nick name, so it must match the nickName field sent in
        // share.
        assertEquals("【共享者】正在共享屏幕...", ((TextView) screen.findViewById(R.id.sdk_meeting_screen_share_text)).getText().toString());
        // A child in the share container means a view for the shared stream was added.
        assertTrue(((ViewGroup) screen.findViewById(R.id.sdk_meeting_screen_share_linear_layout)).getChildCount() > 0);
        ViewGroup camera = screen.findViewById(R.id.sdk_meeting_white_board_and_share_screen_camera_layout);
        assertEquals(View.VISIBLE, camera.getVisibility());
        // The sharer's camera is shown beside the share in its own layout, which must be visible
        // and filled.
        assertTrue(camera.getChildCount() > 0);
        return sharer;
    }

    @Test
    public void sharedScreenIsShownWithTheSharersCameraAndClosedWhenTheShareEnds() throws Exception {
        Meetings host = new Meetings(context, "看共享").save(1);
        BaseMeetingActivity screen = host.enter(1, 0, 1);
        // The try-with-resources closes the sharer's Peer even if an assertion fails.
        try (Peer sharer = sharing(host, screen)) {
            share(sharer, host, 0);
            awaitShare(screen, View.GONE);
            // Closing the share must hide the camera layout too, not only the share layout.
            assertEquals(View.GONE, screen.findViewById(R.id.sdk_meeting_white_board_and_share_screen_camera_layout).getVisibility());
        }
    }

    @Test
    public void sharerLeavingTheMeetingClosesTheShare() throws Exception {
        Meetings host = new Meetings(context, "等共享").save(1);
        BaseMeetingActivity screen = host.enter(1, 0, 1);
        try (Peer sharer = sharing(host, screen)) {
            // No closing message is sent here; the sharer's leaving alone must hide the share.
            sharer.leave();
            awaitShare(screen, View.GONE);
        }
    }
}
