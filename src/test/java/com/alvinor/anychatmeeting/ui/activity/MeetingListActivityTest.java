/*
 * Robolectric tests of MeetingListActivity. Each test calls StandIns.start() and clears
 * Constant.isLogin, then logs in one or more members and saves meetings through the saveMeeting
 * helper. It then builds the screen with start(), which keeps the controller for tearDown. The
 * jobs section checks paging, pull-to-refresh and day headers, entering a meeting as host or as an
 * attendee with a password, reporting an ended meeting, the start and arrange buttons, logging in
 * again after the core link closes, invitations, logout and dialog layout. The error section
 * checks refusals by number, by the core and by an expired token. MeetingDialog instances are
 * followed through awaitMeetingDialog, which tells a new dialog from an older one by identity.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.ui.view.dialog.MeetingDialog;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.google.gson.JsonObject;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeetingListActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MeetingListActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Constant.isLogin is static and outlives a test; it starts false here, which
        // lostCoreLinkMakesTheNextActionLogInAgain relies on when it waits for it to turn false
        // again.
        Constant.isLogin = false;
    }

    @After
    public void tearDown() {
        // The controller stays null in a test that never calls start().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void listsMeetingsPullsToRefreshAndLoadsMore() throws Exception {
        Members.Member host = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        // Twelve meetings on the same day give more than one page.
        for (int i = 0; i < 12; i++) {
            saveMeeting(host, "会议" + i, "2030-01-02 10:00:00", null);
        }
        MeetingListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.meeting_list);
        // The first page is expected to hold 11 adapter items although 12 meetings exist; the rest
        // come only by loading more.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // Saved after the list has loaded, so only the refresh can bring it in; it is planned a
        // day earlier than the others and must appear as the first row.
        saveMeeting(host, "新会议", "2030-01-01 09:00:00", null);
        pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
        StandIns.waitFor(() -> "新会议".equals(((TextView) list.getChildAt(0).findViewById(R.id.meeting_title)).getText().toString()));
        // the day header gives the planned day, not the day the meeting was made
        assertEquals("2030年01月01日 星期二", ((TextView) list.getChildAt(0).findViewById(R.id.time_info)).getText().toString());

        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last item must trigger the next page, taking the adapter to 14 items.
        StandIns.waitFor(Duration.ofMillis(100), () -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void hostTapsListedMeetingAndEntersIt() throws Exception {
        Members.Member host = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        JsonObject meeting = saveMeeting(host, "周会", "2030-01-01 10:00:00", "1234");
        MeetingListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.meeting_list);
        // More than one child is waited for before child 0 is tapped.
        StandIns.waitFor(() -> list.getChildCount() > 1);

        list.getChildAt(0).findViewById(R.id.meeting_item_layout).performClick();
        MeetingDialog dialog = awaitMeetingDialog(null);
        assertEquals("张三", dialog.editText.getText().toString());
        // The host enters without typing a password, although the meeting has one.
        dialog.findViewById(R.id.enter_meeting).performClick();

        AnyChatMeetingConfig config = Meetings.awaitMeetingStarted(activity, NewVideoMeetingActivity.class);
        assertEquals(meeting.get("meetingId").getAsString(), config.getAnyChatMeetingInfo().getMeetingId());
        assertEquals(meeting.get("id").getAsString(), config.getAnyChatMeetingInfo().getRoomId());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter, config.getAnyChatMeetingUserInfo().getUserRole());
    }

    @Test
    public void attendeeEntersByNumberWithPassword() throws Exception {
        Members.Member host = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        JsonObject meeting = saveMeeting(host, "评审会", "2030-01-01 10:00:00", "1234");
        // The attendee logs in after the host, so the screen acts as the attendee.
        Members.logIn(context, Members.newPhone(), "c" + host.phone, "张三");
        // The join dialog below must offer this stored user_name, not the 张三 passed to logIn.
        SharedPreferencesUtils.save(context, "user_name", "李四");
        MeetingListActivity activity = start();

        activity.findViewById(R.id.enter_meeting_btn).performClick();
        MeetingDialog numberDialog = awaitMeetingDialog(null);
        // The number is typed without dashes, as a user would type it.
        numberDialog.meetingIdEdit.setText(meeting.get("meetingId").getAsString().replace("-", ""));
        numberDialog.findViewById(R.id.enter_meeting).performClick();

        // The number dialog leads to a second MeetingDialog; passing the first tells them apart.
        MeetingDialog joinDialog = awaitMeetingDialog(numberDialog);
        assertEquals("李四", joinDialog.editText.getText().toString());
        joinDialog.input_password_edit_text.setText("9999");
        joinDialog.findViewById(R.id.enter_meeting).performClick();
        // A wrong password gives a toast and keeps the dialog open for another try.
        StandIns.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(joinDialog.isShowing());

        joinDialog.input_password_edit_text.setText("1234");
        joinDialog.findViewById(R.id.enter_meeting).performClick();
        AnyChatMeetingConfig config = Meetings.awaitMeetingStarted(activity, NewVideoMeetingActivity.class);
        assertEquals(meeting.get("meetingId").getAsString(), config.getAnyChatMeetingInfo().getMeetingId());
        assertEquals("李四", config.getAnyChatMeetingUserInfo().getUserName());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant, config.getAnyChatMeetingUserInfo().getUserRole());
    }

    @Test
    public void meetingEndedByItsHostIsReportedToTheServer() throws Exception {
        Members.Member host = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        JsonObject meeting = saveMeeting(host, "周会", "2030-01-01 10:00:00", null);
        start();

        // The ended event is fired straight on the component's destroy listener: the room id is
        // the server's record id and status 0 marks the end.
        AnyChatMeetingChangeModel ended = new AnyChatMeetingChangeModel();
        ended.setRoomId(meeting.get("id").getAsString());
        ended.setStatus(0);
        AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(ended);

        // The report is asynchronous, so the server's record is polled until its status reads 0.
        StandIns.waitFor(() -> host.lookUpMeeting(meeting.get("meetingId").getAsString())
                .getAsJsonObject("content").get("status").getAsInt() == 0);
    }

    @Test
    public void startAndArrangeButtonsOpenTheirScreensOnceLoggedIntoTheCore() throws Exception {
        String phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "private");
        MeetingListActivity activity = start();

        activity.findViewById(R.id.start_meeting_btn).performClick();
        // The first click is awaited, as it has to log into the core before opening the screen.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StartMeetingSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.arrange_meeting_btn).performClick();
        // No wait here: the core login from the first click is already done, so the screen must
        // open at once.
        assertEquals(ArrangeMeetingSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostCoreLinkMakesTheNextActionLogInAgain() throws Exception {
        String phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "private");
        MeetingListActivity activity = start();
        // Robolectric keeps no task list: this screen is the top one, as its link-close handler asks
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // This first start leaves the core logged in, so there is a link to close.
        activity.findViewById(R.id.start_meeting_btn).performClick();
        StandIns.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);

        // the same account logging in on another link closes this one
        try (Peer other = new Peer()) {
            assertEquals(0, other.login(phone, "O" + phone));
            // The closed link must clear Constant.isLogin.
            StandIns.waitFor(() -> !Constant.isLogin);

            // With the flag cleared, the next click must log in again and still open its screen.
            activity.findViewById(R.id.start_meeting_btn).performClick();
            StandIns.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
            // the next line the server sends it, its answers to the peer's pings left aside
            assertEquals("linkclose", other.await(m -> !"pong".equals(m.get("t").getAsString())).get("t").getAsString());
        }
    }

    @Test
    public void acceptedInvitationLooksTheMeetingUp() throws Exception {
        Members.Member host = Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        JsonObject meeting = saveMeeting(host, "邀请会", "2030-01-01 10:00:00", null);
        Members.logIn(context, Members.newPhone(), "c" + host.phone, "张三");
        // The invitation is stored before start(), so the screen finds it as it opens.
        SharedPreferencesUtils.save(context, "invite_join_meeting",
                "{\"id\":\"" + meeting.get("meetingId").getAsString() + "\",\"name\":\"张三\",\"title\":\"邀请会\"}");
        start();

        Dialog prompt = StandIns.awaitDialogShowing(R.id.common_content_view);
        assertEquals("是否接受张三的入会邀请，进入【邀请会】会议", ((TextView) prompt.findViewById(R.id.common_content_view)).getText().toString());
        // The stored invitation must be emptied as soon as the prompt shows.
        assertEquals("", SharedPreferencesUtils.get(context, "invite_join_meeting"));
        prompt.findViewById(R.id.common_btn_ok).performClick();
        // Accepting must lead to a MeetingDialog.
        awaitMeetingDialog(null);
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndOpensLogin() throws Exception {
        String phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "private");
        MeetingListActivity activity = start();

        activity.findViewById(R.id.back_btn).performClick();
        // back_btn asks first; only OK logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void meetingDialogIsDrawnWholeOnA360dpPhone() throws Exception {
        Members.logInWithOwnOrganisation(context, Members.newPhone(), "private");
        start().findViewById(R.id.enter_meeting_btn).performClick();
        MeetingDialog dialog = awaitMeetingDialog(null);
        // at least the 300 dp the layout asks for, and the two buttons on one line each
        assertTrue(dialog.getWindow().getDecorView().getWidth() >= 300 * context.getResources().getDisplayMetrics().density);
        assertEquals(1, ((TextView) dialog.findViewById(R.id.cancel)).getLineCount());
        assertEquals(1, ((TextView) dialog.findViewById(R.id.enter_meeting)).getLineCount());
    }

    // ---------------------------------------------------------------- error paths

    @Test
    public void emptyOrUnknownNumberIsRefused() throws Exception {
        String phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "private");
        MeetingListActivity activity = start();

        activity.findViewById(R.id.enter_meeting_btn).performClick();
        MeetingDialog numberDialog = awaitMeetingDialog(null);
        // An empty number is refused locally with a toast, and the dialog stays.
        numberDialog.findViewById(R.id.enter_meeting).performClick();
        assertEquals("请输入会议ID", ShadowToast.getTextOfLatestToast());
        assertTrue(numberDialog.isShowing());

        // A nine-digit number the test expects to match no meeting.
        numberDialog.meetingIdEdit.setText("000000000");
        numberDialog.findViewById(R.id.enter_meeting).performClick();
        StandIns.waitFor(() -> "未找到相应的会议".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void coreRefusingTheAppShowsTheReasonAndOpensNothing() throws Exception {
        String phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "private");
        // The app id is replaced before start(), so both the list request and the core login use
        // it.
        SharedPreferencesUtils.save(context, "app_id", "NO" + phone);
        MeetingListActivity activity = start();
        // the list of an organisation the web server does not hold is refused with its message
        StandIns.waitFor(() -> "应用不存在".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.start_meeting_btn).performClick();
        // Waits for the list's toast to be replaced by the one the start button causes.
        StandIns.waitFor(() -> !"应用不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Only the prefix is fixed, with error code 116; the rest of the message is not compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接失败,(116)"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tokenExpiredWhileOnTheListAsksToLogInAgain() throws Exception {
        String phone = Members.newPhone();
        Members.logInWithOwnOrganisation(context, phone, "private");
        MeetingListActivity activity = start();
        // Waits for the empty list to show, so the expiry is met by the refresh rather than by the
        // first load.
        StandIns.waitFor(() -> activity.findViewById(R.id.no_meeting_tip_layout).isShown());

        StandIns.web.expireTokens(phone);
        pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
        StandIns.awaitDialogShowing(R.id.confirm_btn_confirm).findViewById(R.id.confirm_btn_confirm).performClick();
        // The expiry is shown only as the dialog, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
    }

    // ---------------------------------------------------------------- helpers

    private MeetingListActivity start() {
        controller = Robolectric.buildActivity(MeetingListActivity.class).setup();
        return controller.get();
    }

    /** Waits for a MeetingDialog newer than the one given to be showing. */
    private static MeetingDialog awaitMeetingDialog(MeetingDialog older) throws InterruptedException {
        // A dialog counts only if it is a MeetingDialog, is not the one passed in, and is showing;
        // null matches no dialog, so any showing MeetingDialog qualifies.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetingDialog
                && ShadowDialog.getLatestDialog() != older && ShadowDialog.getLatestDialog().isShowing());
        return (MeetingDialog) ShadowDialog.getLatestDialog();
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at x 50, y 10; event times advance one ms per pixel, so the gesture
        // lasts 1200 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Thirty moves, from y 20 to 1180 in steps of 40, pull far enough to start the refresh.
        for (int y = 20; y < 1200; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 50, 1200, 0));
        // the spinner's animation, at whose end the refresh listener is called, advances as the
        // view is drawn, and nothing draws here: date it back and draw it to its end
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                // Moving each child animation's start 10 s before the drawing time makes the next
                // draw treat it as finished.
                layout.getChildAt(i).getAnimation().setStartTime(layout.getDrawingTime() - 10_000);
            }
        }
        // Bitmap.createBitmap throws for a zero width or height, so the layout must already be
        // measured, as setup() leaves it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888));
        layout.draw(canvas);
        layout.draw(canvas);
    }

    /** A meeting of the host's organisation hosted by the host, from begin to 23:00 that day (POST /meetingInfo/save). */
    private static JsonObject saveMeeting(Members.Member host, String title, String begin, String password) {
        // The end is the same day at 23:00: the first 11 characters of "2030-01-01 10:00:00" are
        // "2030-01-01 ", giving "2030-01-01 23:00:00".
        return Members.saveMeeting(host.token, host.appId, host.phone, "张三", title, begin,
                begin.substring(0, 11) + "23:00:00", 1, password);
    }
}
