package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.ui.view.dialog.MeetingDialog;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MeetingListActivityTest {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1_000_000) * 10);
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MeetingListActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        Constant.isLogin = false;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void listsMeetingsPullsToRefreshAndLoadsMore() throws Exception {
        String phone = newPhone();
        String token = logIn(context, phone, phone);
        for (int i = 0; i < 12; i++) {
            saveMeeting(token, phone, "会议" + i, "2030-01-02 10:00:00", 1, null);
        }
        MeetingListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.meeting_list);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 11);

        saveMeeting(token, phone, "新会议", "2030-01-01 09:00:00", 1, null);
        pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
        StandIns.waitFor(() -> "新会议".equals(((TextView) list.getChildAt(0).findViewById(R.id.meeting_title)).getText().toString()));

        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIns.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 14;
        });
    }

    @Test
    public void hostTapsListedMeetingAndEntersIt() throws Exception {
        String phone = newPhone();
        String token = logIn(context, phone, phone);
        JsonObject meeting = saveMeeting(token, phone, "周会", "2030-01-01 10:00:00", 1, "1234");
        MeetingListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.meeting_list);
        StandIns.waitFor(() -> list.getChildCount() > 1);

        list.getChildAt(0).findViewById(R.id.meeting_item_layout).performClick();
        MeetingDialog dialog = awaitMeetingDialog(null);
        assertEquals("张三", dialog.editText.getText().toString());
        dialog.findViewById(R.id.enter_meeting).performClick();

        AnyChatMeetingConfig config = awaitMeeting(activity, NewVideoMeetingActivity.class);
        assertEquals(meeting.get("meetingId").getAsString(), config.getAnyChatMeetingInfo().getMeetingId());
        assertEquals(meeting.get("id").getAsString(), config.getAnyChatMeetingInfo().getRoomId());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter, config.getAnyChatMeetingUserInfo().getUserRole());
    }

    @Test
    public void attendeeEntersByNumberWithPassword() throws Exception {
        String host = newPhone();
        JsonObject meeting = saveMeeting(logIn(context, host, host), host, "评审会", "2030-01-01 10:00:00", 1, "1234");
        logIn(context, newPhone(), host);
        SharedPreferencesUtils.save(context, "user_name", "李四");
        MeetingListActivity activity = start();

        activity.findViewById(R.id.enter_meeting_btn).performClick();
        MeetingDialog numberDialog = awaitMeetingDialog(null);
        numberDialog.meetingIdEdit.setText(meeting.get("meetingId").getAsString().replace("-", ""));
        numberDialog.findViewById(R.id.enter_meeting).performClick();

        MeetingDialog joinDialog = awaitMeetingDialog(numberDialog);
        assertEquals("李四", joinDialog.editText.getText().toString());
        joinDialog.input_password_edit_text.setText("9999");
        joinDialog.findViewById(R.id.enter_meeting).performClick();
        StandIns.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(joinDialog.isShowing());

        joinDialog.input_password_edit_text.setText("1234");
        joinDialog.findViewById(R.id.enter_meeting).performClick();
        AnyChatMeetingConfig config = awaitMeeting(activity, NewVideoMeetingActivity.class);
        assertEquals(meeting.get("meetingId").getAsString(), config.getAnyChatMeetingInfo().getMeetingId());
        assertEquals("李四", config.getAnyChatMeetingUserInfo().getUserName());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant, config.getAnyChatMeetingUserInfo().getUserRole());
    }

    @Test
    public void meetingEndedByItsHostIsReportedToTheServer() throws Exception {
        String phone = newPhone();
        JsonObject meeting = saveMeeting(logIn(context, phone, phone), phone, "周会", "2030-01-01 10:00:00", 1, null);
        start();

        AnyChatMeetingChangeModel ended = new AnyChatMeetingChangeModel();
        ended.setRoomId(meeting.get("id").getAsString());
        ended.setStatus(0);
        AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(ended);

        StandIns.waitFor(() -> appGet(phone, meeting.get("meetingId").getAsString()).get("status").getAsInt() == 0);
    }

    @Test
    public void startAndArrangeButtonsOpenTheirScreensOnceLoggedIntoTheCore() throws Exception {
        String phone = newPhone();
        logIn(context, phone, phone);
        MeetingListActivity activity = start();

        activity.findViewById(R.id.start_meeting_btn).performClick();
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StartMeetingSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.arrange_meeting_btn).performClick();
        assertEquals(ArrangeMeetingSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostCoreLinkMakesTheNextActionLogInAgain() throws Exception {
        String phone = newPhone();
        logIn(context, phone, phone);
        MeetingListActivity activity = start();
        // Robolectric keeps no task list: this screen is the top one, as its link-close handler asks
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        activity.findViewById(R.id.start_meeting_btn).performClick();
        StandIns.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);

        // the same account logging in on another link closes this one
        try (Socket other = new Socket("127.0.0.1", Integer.parseInt(Constant.ANYCHAT_PORT))) {
            BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
            other.getOutputStream().write(("{\"t\":\"login\",\"nick\":\"" + phone + "\",\"struserid\":\"" + phone
                    + "\",\"appid\":\"O" + phone + "\"}\n").getBytes(StandardCharsets.UTF_8));
            other.setSoTimeout(10_000);
            assertTrue(in.readLine().contains("\"errorcode\":0"));
            StandIns.waitFor(() -> !Constant.isLogin);

            activity.findViewById(R.id.start_meeting_btn).performClick();
            StandIns.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
            assertTrue(in.readLine().contains("\"t\":\"linkclose\""));
        }
    }

    @Test
    public void acceptedInvitationLooksTheMeetingUp() throws Exception {
        String host = newPhone();
        JsonObject meeting = saveMeeting(logIn(context, host, host), host, "邀请会", "2030-01-01 10:00:00", 1, null);
        logIn(context, newPhone(), host);
        SharedPreferencesUtils.save(context, "invite_join_meeting",
                "{\"id\":\"" + meeting.get("meetingId").getAsString() + "\",\"name\":\"张三\",\"title\":\"邀请会\"}");
        start();

        Dialog prompt = awaitDialogShowing(R.id.common_content_view);
        assertEquals("是否接受张三的入会邀请，进入【邀请会】会议", ((TextView) prompt.findViewById(R.id.common_content_view)).getText().toString());
        assertEquals("", SharedPreferencesUtils.get(context, "invite_join_meeting"));
        prompt.findViewById(R.id.common_btn_ok).performClick();
        awaitMeetingDialog(null);
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndOpensLogin() throws Exception {
        String phone = newPhone();
        logIn(context, phone, phone);
        MeetingListActivity activity = start();

        activity.findViewById(R.id.back_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- error paths

    @Test
    public void emptyOrUnknownNumberIsRefused() throws Exception {
        String phone = newPhone();
        logIn(context, phone, phone);
        MeetingListActivity activity = start();

        activity.findViewById(R.id.enter_meeting_btn).performClick();
        MeetingDialog numberDialog = awaitMeetingDialog(null);
        numberDialog.findViewById(R.id.enter_meeting).performClick();
        assertEquals("请输入会议ID", ShadowToast.getTextOfLatestToast());
        assertTrue(numberDialog.isShowing());

        numberDialog.meetingIdEdit.setText("000000000");
        numberDialog.findViewById(R.id.enter_meeting).performClick();
        StandIns.waitFor(() -> "未找到相应的会议".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void coreRefusingTheAppShowsTheReasonAndOpensNothing() throws Exception {
        String phone = newPhone();
        logIn(context, phone, phone);
        SharedPreferencesUtils.save(context, "app_id", "NO" + phone);
        MeetingListActivity activity = start();

        activity.findViewById(R.id.start_meeting_btn).performClick();
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接失败,(116)"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tokenExpiredWhileOnTheListAsksToLogInAgain() throws Exception {
        String phone = newPhone();
        logIn(context, phone, phone);
        MeetingListActivity activity = start();
        StandIns.waitFor(() -> activity.findViewById(R.id.no_meeting_tip_layout).isShown());

        StandIns.web.expireTokens(phone);
        pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
        awaitDialogShowing(R.id.confirm_btn_confirm).findViewById(R.id.confirm_btn_confirm).performClick();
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
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetingDialog
                && ShadowDialog.getLatestDialog() != older && ShadowDialog.getLatestDialog().isShowing());
        return (MeetingDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the latest dialog to be showing the given view, and returns it. */
    static Dialog awaitDialogShowing(int viewId) throws InterruptedException {
        StandIns.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null
                    && dialog.findViewById(viewId).isShown();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the meeting screen to be started and returns the config it is given. */
    static AnyChatMeetingConfig awaitMeeting(android.app.Activity activity, Class<?> screen) throws InterruptedException {
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (AnyChatMeetingConfig) intent.getSerializableExtra("data");
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y < 1200; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 50, 1200, 0));
        // the spinner's animation, at whose end the refresh listener is called, advances as the
        // view is drawn, and nothing draws here: date it back and draw it to its end
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                layout.getChildAt(i).getAnimation().setStartTime(layout.getDrawingTime() - 10_000);
            }
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888));
        layout.draw(canvas);
        layout.draw(canvas);
    }

    static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet() % 100_000_000);
    }

    /**
     * Logs the phone in as LoginActivity does (SMS code from the web stand-in's log, POST
     * /login/register with the business code of the organisation of orgPhone, created when it is
     * the phone itself) and stores what LoginActivity and SetUserNameActivity store. Returns the token.
     */
    static String logIn(Context context, String phone, String orgPhone) throws Exception {
        if (phone.equals(orgPhone)) {
            StandIns.web.addApp("O" + phone, "组织" + phone, "private", "c" + phone);
            standin.MediaServer.APP_IDS += ",O" + phone;
        }
        post("/sms/sendSMS", "{\"phoneNumber\":\"" + phone + "\"}", null);
        String token = post("/login/register", "{\"phoneNumber\":\"" + phone + "\",\"code\":\""
                + StandIns.web.getLastSmsCode(phone) + "\",\"appCode\":\"c" + orgPhone + "\"}", null)
                .get("content").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        SharedPreferencesUtils.save(context, "login_user_account", phone);
        SharedPreferencesUtils.save(context, "login_host_id", phone);
        SharedPreferencesUtils.save(context, "token", token);
        SharedPreferencesUtils.save(context, "app_id", claims.getAsJsonArray("token_appIds").get(0).getAsString());
        SharedPreferencesUtils.save(context, "token_userType", claims.get("token_userType").getAsString());
        SharedPreferencesUtils.save(context, "MyselfName", "张三");
        return token;
    }

    /** A meeting of orgPhone's organisation hosted by orgPhone (POST /meetingInfo/save); returns its content. */
    static JsonObject saveMeeting(String token, String orgPhone, String title, String begin, int type,
                                  String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("appId", "O" + orgPhone);
        body.addProperty("hostName", "张三");
        body.addProperty("hostId", orgPhone);
        body.addProperty("title", title);
        body.addProperty("planBeginTime", begin);
        body.addProperty("planEndTime", begin.substring(0, 11) + "23:00:00");
        body.addProperty("type", type);
        body.addProperty("needPassword", password != null);
        body.addProperty("password", password);
        return post("/meetingInfo/save", body.toString(), token).getAsJsonObject("content");
    }

    /** The meeting as the web stand-in holds it (POST /meetingInfo/appGet). */
    static JsonObject appGet(String orgPhone, String meetingId) {
        try {
            return post("/meetingInfo/appGet", "{\"appId\":\"O" + orgPhone + "\",\"meetingId\":\"" + meetingId + "\"}", null)
                    .getAsJsonObject("content");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first meeting of orgPhone's organisation on the web stand-in (POST /meetingInfo/appList). */
    static JsonObject listFirst(String orgPhone) throws Exception {
        return post("/meetingInfo/appList", "{\"appId\":\"O" + orgPhone + "\"}", null)
                .getAsJsonObject("content").getAsJsonArray("resultList").get(0).getAsJsonObject();
    }

    private static JsonObject post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.web.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
