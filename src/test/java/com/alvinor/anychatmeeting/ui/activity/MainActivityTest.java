/*
 * Robolectric tests of MainActivity. setUp logs a member into a public organisation of their own,
 * resets the screen tracker and waits until the empty meeting list has loaded. The tests cover the
 * back-key exit question, the add button, and expired tokens, whether found by a request or
 * announced by broadcast. They also cover the loss of the media-core link when a Peer signs in
 * with the same account. Outside a meeting only the SDK login is dropped; during one, a dialog
 * reports error 120 and its confirm button closes the meeting screen. tearDown closes meetings,
 * destroys the activity and clears FinalConstant.isLoginCluster, so no test sees an earlier test's
 * core login.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.utils.ActivityLifecycleUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.ui.activity.BaseMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.google.gson.JsonObject;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String phone;
    private Members.Member member;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        phone = Members.newPhone();
        member = Members.logInWithOwnOrganisation(context, phone, "public");
        // a process has one Application, a test JVM one per test: the tracker of screens starts
        // afresh, as in a new process, so it hooks into this test's Application
        Field tracker = ActivityLifecycleUtils.class.getDeclaredField("mInstance");
        // getDeclaredField with setAccessible reaches the field whatever its access; the null
        // target works because the field is static.
        tracker.setAccessible(true);
        tracker.set(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the empty meeting list has arrived and its loading dialog is gone
        StandIns.waitFor(() -> activity.findViewById(R.id.no_meeting_tip_layout).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void tearDown() throws Exception {
        // Meetings are closed before the main screen is destroyed, and the static core-login flag
        // is reset last.
        Meetings.closeAll();
        controller.destroy();
        FinalConstant.isLoginCluster = false;
    }

    private Dialog backPressed() {
        // Only ACTION_DOWN is dispatched; the exit dialog is expected from that alone once the
        // looper has run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksBeforeLeaving() {
        Dialog ask = backPressed();
        assertTrue(ask.isShowing());
        assertEquals("是否退出AnyChat云会议", ((TextView) ask.findViewById(R.id.common_content_view)).getText().toString());
        // Cancel must leave the activity running; a second back press then confirms with OK.
        ask.findViewById(R.id.common_btn_cancel).performClick();
        assertFalse(activity.isFinishing());

        backPressed().findViewById(R.id.common_btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addOpensTheAddMeetingChoice() {
        activity.findViewById(R.id.main_add).performClick();
        assertEquals(AddMeetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The add screen must be entered with the pop_in animation.
        assertEquals(R.anim.pop_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void expiredTokenAsksAndGoesBackToLogin() throws Exception {
        StandIns.web.expireTokens(phone);
        // Opening my meetings makes a request, which meets the expired token.
        activity.findViewById(R.id.my_meeting).performClick();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog) != null
                && ShadowDialog.getLatestDialog().isShowing());

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.token_time_out_tip),
                ((TextView) ask.findViewById(R.id.confirm_content_view)).getText().toString());
        // The expiry is shown only as the dialog, with no toast alongside.
        assertNull(ShadowToast.getTextOfLatestToast());
        ask.findViewById(R.id.confirm_btn_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        // After logout the stored CameraState must read "1".
        assertEquals("1", SharedPreferencesUtils.get(context, "CameraState"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenTimeoutDuringMeetingGoesStraightToLogin() {
        // With Meeting set to OnMeeting, the broadcast must go straight to LoginActivity with no
        // dialog shown.
        context.sendBroadcast(new Intent("com.alvinor.anychatmeetingsdk.tokenTimeOut").putExtra("Meeting", "OnMeeting"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostLinkOutsideAMeetingOnlyReleasesTheSdk() throws Exception {
        // The SDK is logged in first, so there is a link for the peer's sign-in to close.
        Members.logInSdk(phone);

        // the same account signs in elsewhere: the media server closes this link
        try (Peer other = new Peer()) {
            other.login(phone, "A1");
            // The wait stays inside the try so the peer is still signed in while the link drops.
            StandIns.waitFor(() -> !FinalConstant.isLoginCluster);
        }
        assertFalse(AnyChatSDK.getInstance().mLoginState);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lostLinkDuringAMeetingAsksAndClosesTheMeeting() throws Exception {
        JsonObject meeting = member.saveMeeting("周会", 1, null);
        // The core login and the meeting screen are both needed for the dialog path, unlike the
        // previous test.
        Meetings.logInCore(context, member);
        BaseMeetingActivity screen = Meetings.enter(Meetings.config(meeting, member.name, 1, 1, 1));
        assertTrue(screen instanceof NewVideoMeetingActivity);

        // the same account signs in elsewhere: the media server closes this link
        Dialog ask;
        try (Peer other = new Peer()) {
            other.login(phone, member.appId);
            // The dialog is awaited while the peer is still open, since its sign-in is what
            // triggers it.
            ask = StandIns.awaitDialogShowing(R.id.confirm_dialog);
        }
        assertEquals("错误码：120(120)", ((TextView) ask.findViewById(R.id.confirm_content_view)).getText().toString());
        assertFalse(AnyChatSDK.getInstance().mLoginState);

        ask.findViewById(R.id.confirm_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the meeting screen closes; MainActivity must stay open.
        assertTrue(screen.isFinishing());
        assertFalse(activity.isFinishing());
    }
}
