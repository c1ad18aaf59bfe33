/*
 * Exercises the instant-meeting screen from the entry point a user takes, AddMeetingActivity, with
 * StandIns.start() run before each test. The main test fills the form and presses OK. It then
 * parses the meeting number out of the clipboard invitation, checks the server record and
 * password, and follows the join button into NewVideoMeetingActivity to inspect its
 * AnyChatMeetingConfig. Other tests cover a checked but empty password, an organisation the media
 * core refuses, an expired token, and a host ending the meeting through the component's destroy
 * callback.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.google.gson.JsonObject;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class QuickMeetingActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // As after a fresh start of the app: not yet logged in to the media core.
        FinalConstant.isLoginCluster = false;
        // The shared dialog is torn down so one left from an earlier test cannot satisfy a wait on
        // isDialogShowing.
        CommonDialog.getInstance().destory();
    }

    /** Opened from AddMeetingActivity as the "+" menu opens it. */
    private QuickMeetingActivity open() {
        AddMeetingActivity add = Robolectric.buildActivity(AddMeetingActivity.class).setup().get();
        add.findViewById(R.id.add_meeting_quick_relative).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        // Starting the quick screen must also finish AddMeetingActivity.
        assertTrue(add.isFinishing());
        return Robolectric.buildActivity(QuickMeetingActivity.class, next).setup().get();
    }

    @Test
    public void quickMeetingIsSavedCopiedAndJoinedAsHost() throws Exception {
        Members.Member user = Members.logIn(context, Members.newPhone(), null, "张三");
        QuickMeetingActivity quick = open();
        EditText theme = quick.findViewById(R.id.quick_meeting_theme);
        assertEquals("张三创建的会议", theme.getText().toString());

        quick.findViewById(R.id.quick_meeting_password_cb).performClick();
        assertEquals(View.VISIBLE, quick.findViewById(R.id.quick_meeting_password_linear).getVisibility());
        EditText password = quick.findViewById(R.id.quick_meeting_password_et);
        password.setText("8888");
        quick.findViewById(R.id.quick_meeting_password_eye).performClick();
        // The eye button switches the password field to plain text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Clicking the camera box makes the member join with the camera closed, which the config
        // check further down confirms.
        quick.findViewById(R.id.quick_meeting_camera_cb).performClick();
        ok(quick);

        StandIns.waitFor(() -> CommonDialog.getInstance().isDialogShowing());
        Dialog created = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, created.findViewById(R.id.dialog_create_meeting_suc).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String invite = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The number is everything after the full-width colon up to the next whitespace. The group
        // is reused as the key for the server lookup and for the join config.
        Matcher number = Pattern.compile("会议ID：(\\S+)").matcher(invite);
        assertTrue(invite, number.find());
        JsonObject saved = user.lookUpMeeting(number.group(1)).getAsJsonObject("content");
        assertEquals("张三创建的会议", saved.get("title").getAsString());
        assertEquals(user.phone, saved.get("hostId").getAsString());
        assertTrue(saved.get("needPassword").getAsBoolean());
        // saved.get("id") is a JsonElement, so concatenating it inserts its JSON text, a bare
        // number or a quoted string, and the body stays valid JSON either way.
        assertTrue(Members.post("/meetingInfo/checkPassword", "{\"id\":" + saved.get("id") + ",\"password\":\"8888\"}",
                user.token).get("content").getAsBoolean());
        assertTrue(invite, invite.contains("会议主题：张三创建的会议") && invite.endsWith(saved.get("inviteeUrl").getAsString()));

        created.findViewById(R.id.create_suc_join).performClick();
        // Pressing join records the meeting screen's intent on the quick activity.
        Intent meeting = shadowOf(quick).getNextStartedActivity();
        assertEquals(NewVideoMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        AnyChatMeetingConfig config = (AnyChatMeetingConfig) meeting.getSerializableExtra("data");
        assertEquals(number.group(1), config.getAnyChatMeetingInfo().getMeetingId());
        // The server record's id becomes the room id, while the invitation's meeting number
        // becomes the meeting id.
        assertEquals(saved.get("id").getAsString(), config.getAnyChatMeetingInfo().getRoomId());
        assertEquals(user.appId, config.getAppId());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter, config.getAnyChatMeetingUserInfo().getUserRole());
        assertEquals(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose, config.getAnyChatMeetingUserInfo().getCameraState());
        assertEquals(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen, config.getAnyChatMeetingUserInfo().getMicrophoneState());
        // A positive user id shows that joining logged in to the media core; the config must carry
        // that same id as text.
        assertTrue(AnyChatSDK.getInstance().myUserid > 0);
        assertEquals(String.valueOf(AnyChatSDK.getInstance().myUserid), config.getAnyChatMeetingUserInfo().getUserId());
    }

    /** Clicks OK once the double-click guard's second has passed. */
    private static void ok(QuickMeetingActivity quick) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        quick.findViewById(R.id.quick_meeting_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedPasswordLeftEmptyIsRefusedBeforeAnyLogin() throws Exception {
        Members.logIn(context, Members.newPhone(), null, "李四");
        QuickMeetingActivity quick = open();
        quick.findViewById(R.id.quick_meeting_password_cb).performClick();
        ok(quick);
        // The empty password is refused with a toast before any media-core login or dialog
        // happens.
        assertEquals("请输入会议密码！", ShadowToast.getTextOfLatestToast());
        assertFalse(FinalConstant.isLoginCluster);
        assertFalse(CommonDialog.getInstance().isDialogShowing());
    }

    @Test
    public void organisationTheMediaCoreRefusesShowsTheCoreErrorAndSavesNothing() throws Exception {
        Members.Member user = Members.logIn(context, Members.newPhone(), null, "王五");
        // The "Q" prefix gives an app id different from the member's own, which addApp then
        // registers.
        String other = "Q" + user.phone;
        StandIns.web.addApp(other, "其他组织", "public", null);
        // As switching organisation in the meeting centre stores it.
        SharedPreferencesUtils.save(context, "app_id", other);
        QuickMeetingActivity quick = open();
        ok(quick);
        // The failure is reported asynchronously, so the test waits for any toast to appear.
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is compared, so the rest of the toast text may vary.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("连接失败,(116)"));
        assertFalse(FinalConstant.isLoginCluster);
        // Nothing may have been saved under the refused organisation's app id.
        assertEquals(0, Members.listMeetings(user.token, other, null).size());
    }

    @Test
    public void expiredTokenAsksToLogInAgain() throws Exception {
        Members.Member user = Members.logIn(context, Members.newPhone(), null, "赵六");
        // Tokens are expired before the screen opens, so the server call made on OK fails.
        StandIns.web.expireTokens(user.phone);
        QuickMeetingActivity quick = open();
        ok(quick);
        StandIns.waitFor(() -> CommonDialog.getInstance().isDialogShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("登录已过期，请重新登录", ((TextView) tip.findViewById(R.id.confirm_content_view)).getText().toString());
        tip.findViewById(R.id.confirm_btn_confirm).performClick();
        Intent login = shadowOf(quick).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Confirming the tip clears the stored token, starts LoginActivity and finishes the quick
        // screen.
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertTrue(quick.isFinishing());
    }

    @Test
    public void meetingEndedByTheHostIsMarkedEndedOnTheServer() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "张三");
        JsonObject saved = host.saveMeeting("张三创建的会议", 1, null);
        // The main screen's meeting list registers the component's destroy callback.
        Robolectric.buildActivity(MainActivity.class).setup();
        // What the meeting screen reports when the host ends the meeting.
        AnyChatMeetingChangeModel ended = new AnyChatMeetingChangeModel();
        ended.setRoomId(saved.get("id").getAsString());
        ended.setAppId(host.appId);
        ended.setStatus(0);
        // Calling the callback directly plays the part of the meeting screen closing.
        AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(ended);
        String number = saved.get("meetingId").getAsString();
        // Polling until the server status is also 0 proves the callback forwarded the report.
        StandIns.waitFor(() -> host.lookUpMeeting(number).getAsJsonObject("content").get("status").getAsInt() == 0);
    }
}
