/*
 * Exercises AnyChatMeetingMainActivity against local servers, with a user logged into a private
 * organisation made fresh for each test in setUp. The tests cover switching between the meeting
 * centre and My Info fragments and the plus button opening AddMeetingActivity. They also cover the
 * back key's confirm dialog and two ways a stale login returns to LoginActivity: a token the
 * server has expired, answered through a dialog, and a tokenTimeOut broadcast during a meeting.
 * Every test builds its activity through start(), which sets the controller that tearDown pauses,
 * stops and destroys.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.fragment.AnyChatMeetingMainFragment;
import com.alvinor.anychatmeeting.ui.fragment.MyInfoFragment;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnyChatMeetingMainActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<AnyChatMeetingMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // A new phone number per test gives a distinct account and organisation ("O" plus the
        // phone), so tests in one JVM do not share meetings or tokens.
        Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void tabsSwitchAndPlusOpensAddMeeting() {
        AnyChatMeetingMainActivity activity = start();
        // Fragments are looked up by their class name, the tag the activity is expected to add
        // them under.
        Fragment centre = activity.getSupportFragmentManager().findFragmentByTag(AnyChatMeetingMainFragment.class.getName());
        assertTrue(centre.isVisible());

        activity.findViewById(R.id.myself_layout).performClick();
        // Fragment transactions are committed on the main looper, so visibility is only checked
        // after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MyInfoFragment.class.getName()).isVisible());
        assertFalse(centre.isVisible());

        activity.findViewById(R.id.meeting_center_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(centre.isVisible());

        activity.findViewById(R.id.add_meeting_image_view).performClick();
        assertEquals(AddMeetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        AnyChatMeetingMainActivity activity = start();

        // The back key alone must not finish the activity; only the dialog's OK button does.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredTokenAsksThenLogsOut() throws Exception {
        // Expiring the stored account's tokens before the activity starts means its first server
        // request meets an expired token.
        StandIns.web.expireTokens(SharedPreferencesUtils.get(context, "login_user_account"));
        AnyChatMeetingMainActivity activity = start();

        // The expiry answer comes from another thread, so the test waits up to 10 s for the
        // confirm button to be shown before clicking it.
        StandIns.awaitDialogShowing(R.id.confirm_btn_confirm).findViewById(R.id.confirm_btn_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging out leaves token and app_id empty, which SharedPreferencesUtils.get reports as
        // "".
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenTimeOutDuringAMeetingGoesStraightToLogin() {
        AnyChatMeetingMainActivity activity = start();

        // With Meeting set to OnMeeting the test expects no confirm dialog. Idling delivers the
        // broadcast, and LoginActivity must already have been started.
        context.sendBroadcast(new Intent("com.alvinor.anychatmeetingsdk.tokenTimeOut").putExtra("Meeting", "OnMeeting"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private AnyChatMeetingMainActivity start() {
        controller = Robolectric.buildActivity(AnyChatMeetingMainActivity.class).setup();
        return controller.get();
    }
}
