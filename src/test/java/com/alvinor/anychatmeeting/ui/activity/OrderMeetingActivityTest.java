/*
 * Drives the meeting-booking screen through Robolectric, reached the way a user reaches it from
 * AddMeetingActivity, and checks what the server then holds for the logged-in member. Helpers open
 * the screen, build calendar times, fill the date and time picker dialog, and press OK after
 * waiting out the click guard. The tests chain them in that order, then read the member's meetings
 * back through Members. One test also turns every wheel of the picker on two narrow screen sizes.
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
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderMeetingActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // CommonDialog is a shared instance, so it is torn down before each test; otherwise a
        // dialog left showing by an earlier test could satisfy the waits on isDialogShowing.
        CommonDialog.getInstance().destory();
    }

    /** Opened from AddMeetingActivity as the "+" menu opens it. */
    private OrderMeetingActivity open() {
        AddMeetingActivity add = Robolectric.buildActivity(AddMeetingActivity.class).setup().get();
        add.findViewById(R.id.add_meeting_order_relative).performClick();
        // Under Robolectric the click only records the intent, so it is read back from the shadow
        // and used to build OrderMeetingActivity with exactly the extras AddMeetingActivity put
        // in.
        Intent next = shadowOf(add).getNextStartedActivity();
        return Robolectric.buildActivity(OrderMeetingActivity.class, next).setup().get();
    }

    /** Today plus days, at hour:00. */
    private static Calendar day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        // Example: days 1 and hour 10 give tomorrow at 10:00. Seconds and milliseconds keep their
        // current values, which never matters because times are only compared as text to the
        // minute.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Opens the picker of the start or end row, picks the time and confirms. */
    private static void pick(OrderMeetingActivity order, int row, Calendar c) {
        order.findViewById(row).performClick();
        // The click shows the picker through the main looper, so the looper must be idled before
        // getLatestDialog can return that dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = picker.findViewById(R.id.time_picker);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        picker.findViewById(R.id.date_picker_ok).performClick();
        // OK must close the picker; checking it here makes a failed pick show up at this step
        // rather than at a later assertion.
        assertFalse(picker.isShowing());
    }

    /** Clicks OK once the double-click guard's second has passed. */
    private static void ok(OrderMeetingActivity order) {
        // Advancing the looper clock by two seconds, not one, leaves a margin past the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        order.findViewById(R.id.order_meeting_ok).performClick();
        // Idling after the click runs whatever it posted, such as a toast or dialog, before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonArray myMeetings(Members.Member user) {
        return Members.listMeetings(user.token, user.appId, user.phone);
    }

    @Test
    public void scheduledMeetingIsSavedWithThePickedTimes() throws Exception {
        Members.Member user = Members.logIn(context, Members.newPhone(), null, "张三");
        OrderMeetingActivity order = open();
        // The default theme is the logged-in member's nickname followed by a fixed suffix.
        assertEquals("张三预约的会议", ((EditText) order.findViewById(R.id.order_meeting_theme)).getText().toString());
        order.findViewById(R.id.order_meeting_password_cb).performClick();
        ((EditText) order.findViewById(R.id.order_meeting_password_et)).setText("1234");
        Calendar start = day(1, 10);
        Calendar end = day(1, 12);
        pick(order, R.id.order_meeting_starttime_relative, start);
        pick(order, R.id.order_meeting_endtime_relative, end);
        // The screen shows times to the minute, so this pattern reproduces the label; tomorrow at
        // 10:00 shows as that date followed by 10:00.
        String startText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.getTime());
        assertEquals(startText, ((TextView) order.findViewById(R.id.order_meeting_starttime_tv)).getText().toString());
        ok(order);

        // The save completes asynchronously, so waitFor polls until the shared CommonDialog shows
        // the success message.
        StandIns.waitFor(() -> CommonDialog.getInstance().isDialogShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("预约会议成功", ((TextView) done.findViewById(R.id.create_meeting_suc_content)).getText().toString());
        JsonArray mine = myMeetings(user);
        assertEquals(1, mine.size());
        JsonObject saved = mine.get(0).getAsJsonObject();
        assertEquals("张三预约的会议", saved.get("title").getAsString());
        // The server keeps seconds, so the minute text gains a trailing ":00".
        assertEquals(startText + ":00", saved.get("planBeginTime").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end.getTime()) + ":00", saved.get("planEndTime").getAsString());
        assertTrue(saved.get("needPassword").getAsBoolean());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invitation copied to the clipboard must carry the meeting number the server
        // assigned.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("会议ID：" + saved.get("meetingId").getAsString()));

        done.findViewById(R.id.create_meeting_suc_sure).performClick();
        // Confirming the success dialog must also close the booking screen.
        assertTrue(order.isFinishing());
    }

    @Test
    public void everyWheelOfThePickerShowsAndTurnsOn320And360dpPhones() throws Exception {
        Members.logIn(context, Members.newPhone(), null, "张三");
        for (String screen : new String[] {"w320dp-h640dp", "w360dp-h640dp"}) {
            // Each qualifier switches the simulated screen to that width in dp before a fresh
            // booking screen is opened, so the picker layout is inflated at that size.
            RuntimeEnvironment.setQualifiers(screen);
            open().findViewById(R.id.order_meeting_starttime_relative).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            List<NumberPicker> wheels = new ArrayList<>();
            wheels(decor, wheels);
            assertEquals(5, wheels.size()); // year, month, day, hour, minute
            for (NumberPicker wheel : wheels) {
                // whole on the screen and not squeezed, then a finger drawn up over it turns it
                Rect r = new Rect();
                // The visible rectangle must match the view's full width, so no part is clipped,
                // and be at least 48dp; at density 2.0 that is 96 pixels.
                assertTrue(screen, wheel.getGlobalVisibleRect(r) && r.width() == wheel.getWidth() && r.width() >= 48 * decor.getResources().getDisplayMetrics().density);
                int before = wheel.getValue();
                long t = SystemClock.uptimeMillis();
                // The drag starts 4 pixels above the wheel's bottom edge and moves up 10 pixels
                // per event, 50 ms apart; a 200-pixel-high wheel gets about 20 events, the first a
                // DOWN and the rest MOVE.
                for (int y = r.bottom - 4, i = 0; y > r.top; y -= 10, i++) {
                    decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
                }
                assertTrue(screen, before != wheel.getValue());
            }
        }
    }

    private static void wheels(View view, List<NumberPicker> into) {
        // A shown NumberPicker is collected without looking inside it. Any other ViewGroup, a
        // hidden NumberPicker included, is searched child by child, so only visible wheels are
        // counted.
        if (view instanceof NumberPicker && view.isShown()) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void startBeforeNowIsRefused() throws Exception {
        Members.Member user = Members.logIn(context, Members.newPhone(), null, "李四");
        OrderMeetingActivity order = open();
        // A start of yesterday at 10:00 lies before the current time, whatever the hour the test
        // runs.
        pick(order, R.id.order_meeting_starttime_relative, day(-1, 10));
        pick(order, R.id.order_meeting_endtime_relative, day(1, 10));
        ok(order);
        assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        // The pause lets any save request that had been sent reach the server before the list is
        // checked to be empty.
        Thread.sleep(300);
        assertEquals(0, myMeetings(user).size());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        Members.Member user = Members.logIn(context, Members.newPhone(), null, "王五");
        OrderMeetingActivity order = open();
        pick(order, R.id.order_meeting_starttime_relative, day(1, 12));
        // The end falls two hours before the start on the same day.
        pick(order, R.id.order_meeting_endtime_relative, day(1, 10));
        ok(order);
        assertEquals("结束时间不能在开始时间之前", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(0, myMeetings(user).size());
    }
}
