/*
 * Tests the meeting lists inside MainActivity's meeting centre. setUp logs in a member with its
 * own public organisation, and meeting() saves meetings through Members.saveMeeting with that
 * member's token and app id. start builds MainActivity and waits until the all-meetings tab shows
 * the given number of rows. tab finds list fragments by their class-name tags; row, scrollToEnd,
 * pullToRefresh and tap drive them. Together they check day grouping, loading more up to the
 * footer, the my-meetings filter, refreshing, the empty tip, opening join, taps on ended or
 * deleted meetings, and an unreachable server.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.ui.activity.JoinMeetingActivity;
import com.alvinor.anychatmeeting.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** The meeting lists of the meeting centre: all meetings and my meetings of the organisation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AllMeetingFragmentTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String phone;
    private String app;
    /**
     * phone is the member's host id; app and token are sent with every meeting saved by this test.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        phone = Members.newPhone();
        Members.Member member = Members.logInWithOwnOrganisation(context, phone, "public");
        app = member.appId;
        token = member.token;
    }

    @After
    public void tearDown() {
        // controller is still null when a test fails before start.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Returns the date fromToday days away as yyyy-MM-dd; Calendar rolls months and years, so 31
     * December plus 1 gives 1 January of the next year.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private JsonObject meeting(String hostId, String title, int day, String time) {
        // The host name is "主持" plus the host id from index 7, e.g. "13800000001" gives "主持0001".
        // The meeting starts at the given time and ends at 23:00 the same day.
        return Members.saveMeeting(token, app, hostId, "主持" + hostId.substring(7), title, day(day) + " " + time,
                day(day) + " 23:00:00", 1, null);
    }

    /** Starts the main screen and waits for the list of the visible tab to arrive. */
    private View start(int rows) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The list fragment is looked up only after setup, once the meeting centre has added its
        // child fragments.
        View list = tab(AllMeetingFragment.class);
        waitForRows(list, rows);
        return list;
    }

    private View tab(Class<? extends Fragment> tab) {
        shadowOf(Looper.getMainLooper()).idle();
        // The centre fragment is tagged with its class name, and each tab inside its child manager
        // is tagged with the tab's class name.
        Fragment centre = activity.getSupportFragmentManager().findFragmentByTag(AnyChatMeetingMainFragment.class.getName());
        return centre.getChildFragmentManager().findFragmentByTag(tab.getName()).getView();
    }

    private static void waitForRows(View tab, int rows) throws Exception {
        RecyclerView list = tab.findViewById(R.id.meeting_list);
        View none = tab.findViewById(R.id.no_meeting_tip_layout);
        // For 0 rows the wait is for the no-meeting tip. Otherwise the adapter holds one extra
        // footer item, so 10 meetings mean 11 items.
        StandIns.waitFor(() -> rows == 0 ? none.getVisibility() == View.VISIBLE
                : list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == rows + 1);
        // a list is asked for twice when first shown (onCreateView, onResume): the later answer is let in too
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 25 ms give about half a second of real time for the second answer
            // to arrive, idling the main looper each round.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(View tab, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tab.findViewById(R.id.meeting_list);
        // findViewByPosition returns null for rows that are not laid out; the h1000dp qualifier
        // makes the screen tall enough for the rows asserted.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void scrollToEnd(View tab) {
        RecyclerView list = tab.findViewById(R.id.meeting_list);
        // Scrolling to the last item, the footer, is what asks for the next page; thirty 100 ms
        // idles give the smooth scroll 3 s of looper time.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The pull gesture ends in the spinner's view animation, which calls the layout's listener; Robolectric runs no view animation. */
    private static void pullToRefresh(View tab) throws Exception {
        SwipeRefreshLayout layout = tab.findViewById(R.id.swipe_refresh_layout);
        // mListener is private, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set before calling the listener so the spinner is in its pulled state; myMeetings
        // asserts that the fragment turns it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private void tap(View tab, int position) {
        // Two seconds of looper time pass before each tap, as StartMeetingSetActivityTest does for
        // its one-second double-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(tab, position).findViewById(R.id.meeting_item_layout).performClick();
    }

    @Test
    public void allMeetingsAreGroupedByDayAndLoadMoreRunsToTheEnd() throws Exception {
        String other = Members.newPhone();
        // Twelve meetings: two today, one tomorrow and nine on the day after. Only 10 rows come
        // first, so loading more is needed.
        meeting(phone, "晨会", 0, "09:00:00");
        meeting(other, "周会", 0, "10:00:00");
        meeting(phone, "明日会", 1, "09:00:00");
        for (int i = 0; i < 9; i++) {
            // "09:0" + i gives 09:00 to 09:08, keeping the nine in a known order.
            meeting(other, "后会" + i, 2, "09:0" + i + ":00");
        }
        View tab = start(10);

        assertEquals("晨会", text(row(tab, 0), R.id.meeting_title));
        assertEquals("今天", text(row(tab, 0), R.id.day_info));
        // A day header shows only on the first row of each day: row 1, also today, hides it.
        assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.meeting_day_info_parent_layout).getVisibility());
        assertEquals("周会", text(row(tab, 1), R.id.meeting_title));
        assertEquals(View.GONE, row(tab, 1).findViewById(R.id.meeting_day_info_parent_layout).getVisibility());
        assertEquals("明天", text(row(tab, 2), R.id.day_info));
        assertEquals(View.VISIBLE, row(tab, 2).findViewById(R.id.meeting_day_info_parent_layout).getVisibility());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        // DAY_OF_WEEK counts from Sunday = 1, so subtracting 1 indexes the array; e.g. Saturday,
        // 7, gives "星期六".
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        assertEquals(week[later.get(Calendar.DAY_OF_WEEK) - 1], text(row(tab, 3), R.id.day_info));

        scrollToEnd(tab);
        // The first scroll loads the remaining two meetings (12 rows); the second reaches the
        // footer, which then says there are no more.
        waitForRows(tab, 12);
        scrollToEnd(tab);
        StandIns.waitFor(() -> "没有更多了".equals(text(row(tab, 12), R.id.refresh_footer_text)));
    }

    @Test
    public void myMeetingsHoldOnlyMineAndRefreshBringsNewOnes() throws Exception {
        meeting(phone, "我的会", 0, "09:00:00");
        // The other host's meeting counts in all meetings, start(2), but must not appear in my
        // meetings.
        meeting(Members.newPhone(), "别人的会", 0, "10:00:00");
        start(2);
        activity.findViewById(R.id.my_meeting).performClick();
        View mine = tab(MyMeetingFragment.class);
        waitForRows(mine, 1);
        assertEquals("我的会", text(row(mine, 0), R.id.meeting_title));

        // 08:00 comes before 09:00, so after the refresh the new meeting is row 0.
        meeting(phone, "新会", 0, "08:00:00");
        pullToRefresh(mine);
        waitForRows(mine, 2);
        assertEquals("新会", text(row(mine, 0), R.id.meeting_title));
        assertFalse(((SwipeRefreshLayout) mine.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void refreshingAnEmptyListSaysThereAreNoMeetings() throws Exception {
        View tab = start(0);
        // The first empty load shows only the tip; the toast comes from the refresh.
        assertNull(ShadowToast.getTextOfLatestToast());
        pullToRefresh(tab);
        StandIns.waitFor(() -> "暂无会议".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, tab.findViewById(R.id.meeting_list).getVisibility());
    }

    @Test
    public void tappingAMeetingLooksItUpAndOpensJoin() throws Exception {
        JsonObject saved = meeting(Members.newPhone(), "评审会", 0, "09:00:00");
        tap(start(1), 0);
        // Tapping looks the meeting up on the server first, so JoinMeetingActivity starts
        // asynchronously.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        MeetingInfo info = (MeetingInfo) join.getSerializableExtra("MEETING_INFO");
        // The MeetingInfo extra holds the meeting id as a number, so it is compared as a string.
        assertEquals(saved.get("meetingId").getAsString(), String.valueOf(info.getContent().getMeetingId()));
        assertEquals(app, info.getContent().getAppId());
    }

    @Test
    public void tappingAMeetingEndedMeanwhileOnlySaysSo() throws Exception {
        JsonObject saved = meeting(phone, "评审会", 0, "09:00:00");
        View tab = start(1);
        // Updates the saved meeting with status "0", so that by the time of the tap it has ended.
        Members.post("/meetingInfo/update", "{\"id\":\"" + saved.get("id").getAsInt() + "\",\"status\":\"0\",\"currentHostId\":\""
                + phone + "\",\"appId\":\"" + app + "\"}", token);
        tap(tab, 0);
        StandIns.waitFor(() -> "【该会议已结束】".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAMeetingGoneFromTheServerShowsItsAnswer() throws Exception {
        JsonObject saved = meeting(phone, "评审会", 0, "09:00:00");
        View tab = start(1);
        // Deleting the meeting makes the lookup fail, and the server's answer is shown as a toast.
        Members.post("/meetingInfo/delete", "{\"id\":" + saved.get("id").getAsInt() + ",\"currentHostId\":\"" + phone + "\"}", token);
        tap(tab, 0);
        StandIns.waitFor(() -> "未找到相应的会议".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkTip() throws Exception {
        // Port 1 on the loopback address refuses connections, so every request fails at once.
        Constant.API_SERVER = "http://127.0.0.1:1";
        try {
            start(0);
            StandIns.waitFor(() -> context.getString(R.string.net_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Constant.API_SERVER is static and outlives the test, which is why StandIns.start()
            // runs again in finally.
            StandIns.start();
        }
    }
}
