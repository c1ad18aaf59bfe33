/*
 * Tests the form that creates a meeting: a theme, an end date picked in a dialog, a type picked
 * from a sheet and an optional password. setUp logs in a member with its own organisation, builds
 * the screen and advances the main looper. The tests then fill the form through pickEndTime and
 * pickType and click OK. They check, in turn, the started meeting's config against the record the
 * server saved, the toasts that refuse an incomplete form, the redirect to login after an expired
 * token, and the toast shown when the app id is refused. pickTime, pickEndTime and pickType are
 * static and package-visible, so other tests in this package can drive the same dialogs.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVerticalAudioMeetingActivity;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartMeetingSetActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Kept so tearDown can run the activity through pause, stop and destroy.
     */
    private ActivityController<StartMeetingSetActivity> controller;
    private StartMeetingSetActivity activity;
    private Members.Member member;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // as MeetingListActivity leaves it when it opens this screen before the core login
        Constant.isLogin = false;
        // The returned member supplies the phone and lookUpMeeting used to check what the server
        // stored.
        member = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        controller = Robolectric.buildActivity(StartMeetingSetActivity.class).setup();
        activity = controller.get();
        // the one-second guard against double clicks counts from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Constant.isLogin is a static field and outlives the test, so it is put back to false for
        // the next one.
        Constant.isLogin = false;
    }

    @Test
    public void createsAnAudioMeetingWithPasswordAndStartsIt() throws Exception {
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("晨会");
        // One day ahead, so the end time is after the start.
        pickEndTime(activity, 1);
        pickType(activity, R.id.select_type_audio);
        assertEquals("语音会议", ((android.widget.TextView) activity.findViewById(R.id.meeting_type_text_view)).getText().toString());
        // Ticking the box requires a password; the saved meeting then has needPassword true.
        activity.findViewById(R.id.meeting_password_CheckBox).performClick();
        ((EditText) activity.findViewById(R.id.meeting_password_edit_text)).setText("8888");
        activity.findViewById(R.id.okBtn).performClick();

        // Waits until the meeting is started on NewVerticalAudioMeetingActivity and returns the
        // AnyChatMeetingConfig it was started with.
        AnyChatMeetingConfig config = Meetings.awaitMeetingStarted(activity, NewVerticalAudioMeetingActivity.class);
        assertEquals("晨会", config.getAnyChatMeetingInfo().getMeetingTitle());
        assertEquals("张三", config.getAnyChatMeetingUserInfo().getUserName());
        // The member who creates the meeting enters it as presenter.
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter, config.getAnyChatMeetingUserInfo().getUserRole());
        com.google.gson.JsonObject saved = member.lookUpMeeting(config.getAnyChatMeetingInfo().getMeetingId()).getAsJsonObject("content");
        // The audio type is stored as 0, and hostId is the creator's phone.
        assertEquals(0, saved.get("type").getAsInt());
        assertTrue(saved.get("needPassword").getAsBoolean());
        assertEquals(member.phone, saved.get("hostId").getAsString());
    }

    @Test
    public void incompleteFormIsRefused() {
        // The checks run in a fixed order: theme, end time present, end not before start, type,
        // then password. Each step fills exactly one gap, so the next message in that order
        // appears.
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("会议主题不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.conference_theme)).setText("晨会");
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("结束时间不能为空", ShadowToast.getTextOfLatestToast());

        // -1 picks yesterday, which is before the start time.
        pickEndTime(activity, -1);
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("结束时间不能在开始时间之前", ShadowToast.getTextOfLatestToast());

        pickEndTime(activity, 1);
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("会议类型不能为空", ShadowToast.getTextOfLatestToast());

        // Live type with the password box ticked but the password left empty.
        pickType(activity, R.id.select_type_live);
        activity.findViewById(R.id.meeting_password_CheckBox).performClick();
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals("会议密码不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredTokenSendsBackToLogin() throws Exception {
        // Once this member's tokens are expired, the create request is refused and the screen
        // shows a confirm dialog.
        StandIns.web.expireTokens(member.phone);
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("晨会");
        pickEndTime(activity, 1);
        pickType(activity, R.id.select_type_video);
        activity.findViewById(R.id.okBtn).performClick();

        // awaitDialogShowing waits until a dialog holding that view is showing; its confirm button
        // leads back to login.
        StandIns.awaitDialogShowing(R.id.confirm_btn_confirm).findViewById(R.id.confirm_btn_confirm).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes login the only screen left in the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The stored token is cleared on the way out.
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
    }

    @Test
    public void coreRefusingTheAppShowsTheReason() throws Exception {
        // An app id of "NO" plus the phone is saved so that the meeting core refuses the
        // connection.
        SharedPreferencesUtils.save(context, "app_id", "NO" + member.phone);
        ((EditText) activity.findViewById(R.id.conference_theme)).setText("晨会");
        pickEndTime(activity, 1);
        pickType(activity, R.id.select_type_video);
        activity.findViewById(R.id.okBtn).performClick();

        // The refusal arrives asynchronously, so the test waits for any toast before reading it.
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is fixed: the text in parentheses is the core's error code, and anything
        // after it may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接失败,(116)"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Sets the end (or start) time field through its date picker, days from today. */
    static void pickEndTime(android.app.Activity activity, int days) {
        pickTime(activity, R.id.end_time, days);
    }

    static void pickTime(android.app.Activity activity, int field, int days) {
        // Clicking the field opens the date picker, which is taken as the latest dialog.
        activity.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Calendar.add rolls over month and year ends, so 31 January plus 1 day becomes 1
        // February. Calendar months are 0-based, as DatePicker.updateDate expects.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.date_picker_ok).performClick();
    }

    /** Opens the meeting-type sheet from its label and picks a row. */
    static void pickType(android.app.Activity activity, int row) {
        activity.findViewById(R.id.meeting_type_text_view).performClick();
        // The row is looked up inside the sheet just opened, the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // Runs the posted work so the type label is updated before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
