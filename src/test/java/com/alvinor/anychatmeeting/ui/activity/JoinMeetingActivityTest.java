/*
 * Robolectric tests of JoinMeetingActivity, opened either with a looked-up meeting in MEETING_INFO
 * or with none, in which case the number is typed in. Members log in one after another, and the
 * role assertions show the screen joins as whoever logged in last. A meeting saved by a host is
 * joined by a guest with its password and by the host without one. A wrong password, an unknown
 * number and an ended meeting are each refused. A successful join is checked through the
 * AnyChatMeetingConfig that Meetings.awaitMeetingStarted returns for the NewVideoMeetingActivity
 * it expects.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinMeetingActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // As after a fresh start of the app: not yet logged in to the media core.
        FinalConstant.isLoginCluster = false;
    }

    /** Opened with MEETING_INFO as the meeting lists open it (appGet answer), or null as "join meeting" does. */
    private JoinMeetingActivity open(MeetingInfo info) {
        Intent intent = new Intent(context, JoinMeetingActivity.class);
        intent.putExtra("MEETING_INFO", info);
        // A new activity is built for each call, so a test can hold several without them sharing
        // state.
        return Robolectric.buildActivity(JoinMeetingActivity.class, intent).setup().get();
    }

    /** Types the number key by key into the meeting number field. */
    private static void type(JoinMeetingActivity join, String digits) {
        EditText number = join.findViewById(R.id.join_meeting_id_et);
        for (char c : digits.toCharArray()) {
            // Appending to the Editable character by character lets the field react to each key;
            // hostTypesTheNumberAndJoinsAsHostWithoutPassword relies on this to see the dashes
            // reinserted.
            number.getText().append(c);
        }
    }

    @Test
    public void participantJoinsFromTheListWithThePassword() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        // The meeting carries the password 6666, which the guest types below.
        JsonObject saved = host.saveMeeting("周会", 1, "6666");
        Members.Member guest = Members.logIn(context, Members.newPhone(), null, "访客");
        // The guest's lookup answer is parsed into MeetingInfo, giving the same extra the meeting
        // lists pass in.
        MeetingInfo info = new Gson().fromJson(guest.lookUpMeeting(saved.get("meetingId").getAsString()), MeetingInfo.class);
        JoinMeetingActivity join = open(info);
        // Opened with a meeting, the screen hides the number row and shows the password row
        // straight away.
        assertEquals(View.GONE, join.findViewById(R.id.join_meeting_id_linear).getVisibility());
        assertEquals(View.VISIBLE, join.findViewById(R.id.join_meeting_password_relative).getVisibility());

        ((EditText) join.findViewById(R.id.join_meeting_password_et)).setText("6666");
        join.findViewById(R.id.join_meeting_ok).performClick();
        AnyChatMeetingConfig config = Meetings.awaitMeetingStarted(join, NewVideoMeetingActivity.class);
        assertEquals(saved.get("meetingId").getAsString(), config.getAnyChatMeetingInfo().getMeetingId());
        // RoomId is filled from the server's record id, while MeetingId keeps the dashed number.
        assertEquals(saved.get("id").getAsString(), config.getAnyChatMeetingInfo().getRoomId());
        assertEquals("周会", config.getAnyChatMeetingInfo().getMeetingTitle());
        assertEquals("访客", config.getAnyChatMeetingUserInfo().getUserName());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant, config.getAnyChatMeetingUserInfo().getUserRole());
        // CameraState is not set yet: camera off by default.
        assertEquals(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose, config.getAnyChatMeetingUserInfo().getCameraState());
        // A positive user id shows the SDK logged in during the join, since setUp cleared
        // isLoginCluster; the config must carry that same id as text.
        assertTrue(AnyChatSDK.getInstance().myUserid > 0);
        assertEquals(String.valueOf(AnyChatSDK.getInstance().myUserid), config.getAnyChatMeetingUserInfo().getUserId());
    }

    @Test
    public void hostTypesTheNumberAndJoinsAsHostWithoutPassword() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        String number = host.saveMeeting("评审会", 1, "6666").get("meetingId").getAsString();
        JoinMeetingActivity join = open(null);
        type(join, number.replace("-", ""));
        assertEquals(number, ((EditText) join.findViewById(R.id.join_meeting_id_et)).getText().toString());

        join.findViewById(R.id.join_meeting_ok).performClick();
        AnyChatMeetingConfig config = Meetings.awaitMeetingStarted(join, NewVideoMeetingActivity.class);
        // The host never gets the password row, although the meeting has a password.
        assertEquals(View.GONE, join.findViewById(R.id.join_meeting_password_relative).getVisibility());
        assertEquals(number, config.getAnyChatMeetingInfo().getMeetingId());
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter, config.getAnyChatMeetingUserInfo().getUserRole());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        String number = host.saveMeeting("密谈", 1, "6666").get("meetingId").getAsString();
        Members.logIn(context, Members.newPhone(), null, "访客");
        JoinMeetingActivity join = open(null);
        type(join, number.replace("-", ""));
        join.findViewById(R.id.join_meeting_ok).performClick();
        // The first click, with no password typed, must reveal the password row and ask for the
        // password by toast instead of joining.
        StandIns.waitFor(() -> join.findViewById(R.id.join_meeting_password_relative).getVisibility() == View.VISIBLE);
        assertEquals("进入会议需要密码，请输入会议密码", ShadowToast.getTextOfLatestToast());

        ((EditText) join.findViewById(R.id.join_meeting_password_et)).setText("1234");
        join.findViewById(R.id.join_meeting_ok).performClick();
        StandIns.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void unknownNumberIsRefused() throws Exception {
        Members.logIn(context, Members.newPhone(), null, "访客");
        JoinMeetingActivity join = open(null);
        type(join, "000000001");
        join.findViewById(R.id.join_meeting_ok).performClick();
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到相应的会议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void endedMeetingIsRefused() throws Exception {
        Members.Member host = Members.logIn(context, Members.newPhone(), null, "主持人");
        JsonObject saved = host.saveMeeting("已散会", 1, null);
        // The meeting's status is set to 0 through the server API, acting as its host; joining it
        // must then be refused with the ended-meeting toast.
        Members.post("/meetingInfo/update", "{\"id\":\"" + saved.get("id").getAsString() + "\",\"status\":\"0\",\"currentHostId\":\""
                + host.phone + "\",\"appId\":\"" + host.appId + "\"}", host.token);
        JoinMeetingActivity join = open(null);
        type(join, saved.get("meetingId").getAsString().replace("-", ""));
        join.findViewById(R.id.join_meeting_ok).performClick();
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("【该会议已结束】", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(join).getNextStartedActivity());
    }
}
