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
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "public");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the empty meeting list has arrived and its loading dialog is gone
        StandIns.waitFor(() -> activity.findViewById(R.id.no_meeting_tip_layout).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void tearDown() {
        controller.destroy();
        FinalConstant.isLoginCluster = false;
    }

    private Dialog backPressed() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksBeforeLeaving() {
        Dialog ask = backPressed();
        assertTrue(ask.isShowing());
        assertEquals("是否退出AnyChat云会议", ((TextView) ask.findViewById(R.id.common_content_view)).getText().toString());
        ask.findViewById(R.id.common_btn_cancel).performClick();
        assertFalse(activity.isFinishing());

        backPressed().findViewById(R.id.common_btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addOpensTheAddMeetingChoice() {
        activity.findViewById(R.id.main_add).performClick();
        assertEquals(AddMeetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.pop_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void expiredTokenAsksAndGoesBackToLogin() throws Exception {
        StandIns.web.expireTokens(phone);
        activity.findViewById(R.id.my_meeting).performClick();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog) != null
                && ShadowDialog.getLatestDialog().isShowing());

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.token_time_out_tip),
                ((TextView) ask.findViewById(R.id.confirm_content_view)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        ask.findViewById(R.id.confirm_btn_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        assertEquals("1", SharedPreferencesUtils.get(context, "CameraState"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenTimeoutDuringMeetingGoesStraightToLogin() {
        context.sendBroadcast(new Intent("com.alvinor.anychatmeetingsdk.tokenTimeOut").putExtra("Meeting", "OnMeeting"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostLinkOutsideAMeetingOnlyReleasesTheSdk() throws Exception {
        Members.logInSdk(phone);

        // the same account signs in elsewhere: the media server closes this link
        try (Peer other = new Peer()) {
            other.login(phone, "A1");
            StandIns.waitFor(() -> !FinalConstant.isLoginCluster);
        }
        assertFalse(AnyChatSDK.getInstance().mLoginState);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
