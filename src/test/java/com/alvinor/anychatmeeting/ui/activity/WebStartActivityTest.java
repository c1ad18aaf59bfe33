/*
 * Tests the screen that an invitation link opens. A host logs in and saves a meeting, then the
 * meeting's inviteeUrl is resolved through the package manager as a browser would resolve it. The
 * tests check what is stored under "invite_join_meeting" and which screen comes next: MainActivity
 * when logged in, LoginActivity when the token is empty. A meeting in progress keeps any invite
 * from being stored.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebStartActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    /** The invitation link of a new meeting, opened as a browser opens it: VIEW + BROWSABLE, resolved by the manifest. */
    private Activity openInvitation(JsonObject meeting) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(meeting.get("inviteeUrl").getAsString()))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters, so the assertion shows that the
        // link's address is claimed by WebStartActivity.
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(WebStartActivity.class.getName(), target.activityInfo.name);
        // The resolved component is set on the intent so the screen receives it as a started one
        // would.
        view.setComponent(new ComponentName(context, target.activityInfo.name));
        return Robolectric.buildActivity(WebStartActivity.class, view).setup().get();
    }

    private static String startedScreen(Activity activity) {
        // Removes the intent from the queue; each test reads it once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInUserKeepsTheInviteAndGoesToMain() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        JsonObject meeting = host.saveMeeting("邀请会", 1, null);
        // A second login makes the guest the stored user, while the invite still carries the
        // host's app id.
        Members.logIn(context, Members.newPhone(), null, "访客");
        Activity start = openInvitation(meeting);
        // The stored invite is JSON holding the meeting's id, app id and title.
        JsonObject invite = JsonParser.parseString(SharedPreferencesUtils.get(context, "invite_join_meeting")).getAsJsonObject();
        assertEquals(meeting.get("meetingId").getAsString(), invite.get("id").getAsString());
        assertEquals(host.appId, invite.get("appId").getAsString());
        assertEquals("邀请会", invite.get("title").getAsString());
        assertEquals(MainActivity.class.getName(), startedScreen(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void userNotLoggedInKeepsTheInviteAndGoesToLogin() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        JsonObject meeting = host.saveMeeting("邀请会", 1, null);
        // An empty token counts as logged out, so the screen goes to login but still keeps the
        // invite.
        SharedPreferencesUtils.save(context, "token", "");
        Activity start = openInvitation(meeting);
        assertTrue(SharedPreferencesUtils.get(context, "invite_join_meeting").contains(meeting.get("meetingId").getAsString()));
        assertEquals(LoginActivity.class.getName(), startedScreen(start));
    }

    @Test
    public void inviteIsNotKeptWhileAMeetingIsInProgress() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        JsonObject meeting = host.saveMeeting("邀请会", 1, null);
        // As JoinMeetingActivity marks it once the meeting screen has started.
        ((MeetingApplication) context).setMeetingInProgress("1");
        Activity start = openInvitation(meeting);
        // Nothing is stored, and the screen still finishes.
        assertEquals("", SharedPreferencesUtils.get(context, "invite_join_meeting"));
        assertTrue(start.isFinishing());
    }
}
