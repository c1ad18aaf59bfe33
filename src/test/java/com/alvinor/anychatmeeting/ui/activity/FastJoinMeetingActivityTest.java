/*
 * Robolectric tests of the quick-join screen. A meeting is saved for a freshly logged-in member,
 * and its number is typed digit by digit. The join button is then expected to start
 * JoinMeetingActivity with the looked-up meeting in the MEETING_INFO extra. An empty field keeps
 * the button disabled, and an unknown number yields a toast and starts nothing.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastJoinMeetingActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<FastJoinMeetingActivity> controller;
    private FastJoinMeetingActivity activity;
    private Members.Member member;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        member = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        controller = Robolectric.buildActivity(FastJoinMeetingActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void typedNumberIsLookedUpAndJoined() throws Exception {
        JsonObject meeting = Members.saveMeeting(member.token, member.appId, member.phone, "张三", "例会",
                "2030-01-01 10:00:00", "2030-01-01 23:00:00", 1, null);
        EditText number = activity.findViewById(R.id.join_meeting_id_edit_text);
        // Dashes are stripped and digits appended one at a time, as keys would arrive; the next
        // assertion expects the field to show the original dashed number, so the field puts the
        // dashes back itself.
        for (char c : meeting.get("meetingId").getAsString().replace("-", "").toCharArray()) {
            number.append(String.valueOf(c));
        }
        assertEquals(meeting.get("meetingId").getAsString(), number.getText().toString());

        activity.findViewById(R.id.join_meeting_btn).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        MeetingInfo info = (MeetingInfo) join.getSerializableExtra("MEETING_INFO");
        assertEquals("例会", info.getContent().getTitle());
        // The record id from the server differs from the dashed meetingId; both must travel inside
        // the MeetingInfo.
        assertEquals(meeting.get("id").getAsInt(), info.getContent().getId());
    }

    @Test
    public void emptyNumberCannotBeSentAndUnknownOneIsRefused() throws Exception {
        // With the number field empty the button must be disabled before anything is typed.
        assertFalse(activity.findViewById(R.id.join_meeting_btn).isEnabled());

        ((EditText) activity.findViewById(R.id.join_meeting_id_edit_text)).setText("000000000");
        activity.findViewById(R.id.join_meeting_btn).performClick();
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到相应的会议", ShadowToast.getTextOfLatestToast());
        // A refused lookup must start no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
