/*
 * Robolectric tests of the screen that arranges a meeting for later. Each test logs a fresh member
 * into an organisation of their own, builds the activity anew and fills the theme field. It then
 * sets the start time, end time and meeting type through helpers borrowed from
 * StartMeetingSetActivityTest and presses OK. The outcomes checked are a saved meeting read back
 * through Members.listMeetings, validation toasts raised before any request, a refusal that leaves
 * the form open, and an expired token that clears the stored login and returns to LoginActivity.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArrangeMeetingSetActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<ArrangeMeetingSetActivity> controller;
    private ArrangeMeetingSetActivity activity;
    /**
     * Holds the token, appId and phone used both to read the saved meeting back and to check its
     * host.
     */
    private Members.Member member;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        member = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once; the controller is kept so tearDown can end the same
        // instance.
        controller = Robolectric.buildActivity(ArrangeMeetingSetActivity.class).setup();
        activity = controller.get();
        // the one-second guard against double clicks counts from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order; each test gets a new activity from
        // setUp.
        controller.pause().stop().destroy();
    }

    @Test
    public void arrangesALiveMeetingForLater() throws Exception {
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("发布会");
        // The start is picked with argument 1 and the end with 2; startAfterEndIsRefused swaps
        // these two values to get the opposite order.
        StartMeetingSetActivityTest.pickTime(activity, R.id.start_time, 1);
        StartMeetingSetActivityTest.pickTime(activity, R.id.end_time, 2);
        StartMeetingSetActivityTest.pickType(activity, R.id.select_type_live);
        activity.findViewById(R.id.okBtn).performClick();

        // The confirmation only shows after the save request answers, so the dialog is awaited
        // rather than read at once.
        Dialog done = StandIns.awaitDialogShowing(R.id.confirm_content_view);
        assertEquals("会议安排成功！", ((TextView) done.findViewById(R.id.confirm_content_view)).getText().toString());
        // Index 0 is read as the meeting just saved, since the member's phone comes fresh from
        // Members.newPhone() in setUp.
        JsonObject saved = Members.listMeetings(member.token, member.appId, null).get(0).getAsJsonObject();
        assertEquals("发布会", saved.get("title").getAsString());
        // Choosing R.id.select_type_live is expected to be stored as type 2.
        assertEquals(2, saved.get("type").getAsInt());
        assertEquals(member.phone, saved.get("hostId").getAsString());
        // A plain string comparison, which orders the two times only if both share one fixed-width
        // date-time layout.
        assertTrue(saved.get("planBeginTime").getAsString().compareTo(saved.get("planEndTime").getAsString()) < 0);

        // Confirming the success dialog is what closes the form.
        done.findViewById(R.id.confirm_btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAfterEndIsRefused() {
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("发布会");
        // Only the theme is filled, so the first check to fail is the missing start time, reported
        // as a toast without any request.
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());

        // The same two arguments as the success case, swapped between the fields, so the end falls
        // before the start.
        StartMeetingSetActivityTest.pickTime(activity, R.id.start_time, 2);
        StartMeetingSetActivityTest.pickTime(activity, R.id.end_time, 1);
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("结束时间不能在开始时间之前", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalKeepsTheFormOpen() throws Exception {
        // The stored app id is replaced by one built from "NO" and the phone, which the server is
        // expected to refuse with its own message.
        SharedPreferencesUtils.save(context, "app_id", "NO" + member.phone);
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("发布会");
        StartMeetingSetActivityTest.pickTime(activity, R.id.start_time, 1);
        StartMeetingSetActivityTest.pickTime(activity, R.id.end_time, 2);
        StartMeetingSetActivityTest.pickType(activity, R.id.select_type_video);
        activity.findViewById(R.id.okBtn).performClick();

        // The refusal arrives asynchronously, so the toast is polled for before its text is
        // compared.
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("报错信息", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void expiredTokenSendsBackToLogin() throws Exception {
        // Tokens are expired before the click, so the save request itself meets the expiry.
        StandIns.web.expireTokens(member.phone);
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("发布会");
        StartMeetingSetActivityTest.pickTime(activity, R.id.start_time, 1);
        StartMeetingSetActivityTest.pickTime(activity, R.id.end_time, 2);
        StartMeetingSetActivityTest.pickType(activity, R.id.select_type_audio);
        activity.findViewById(R.id.okBtn).performClick();

        // The expiry is shown as a confirm dialog; only its confirm button clears the login and
        // starts LoginActivity.
        StandIns.awaitDialogShowing(R.id.confirm_btn_confirm).findViewById(R.id.confirm_btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get(context, "login_user_account"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        assertTrue(activity.isFinishing());
    }
}
