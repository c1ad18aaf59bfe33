/*
 * Robolectric tests of the meeting centre inside MainActivity. Each test seeds the web server
 * through StandIns and Members, builds MainActivity and reaches the child tab fragments by their
 * class-name tags. Because the lists load asynchronously, each check polls with StandIns.waitFor
 * until the first row shows the expected title. Every test must assign controller, because
 * tearDown destroys it unconditionally.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.ui.activity.JoinMeetingActivity;
import com.alvinor.anychatmeeting.ui.activity.MainActivity;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The meeting centre tab: organisation, all / my meetings tabs, join by number. */
@RunWith(RobolectricTestRunner.class)
public class AnyChatMeetingMainFragmentTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Idles the main looper so pending fragment transactions are committed before the lookup. It
     * then finds the centre fragment, and the tab inside it, by their class names. A tab that has
     * not been added yet yields a NullPointerException here rather than a null view.
     */
    private View tab(Class<? extends Fragment> tab) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment centre = activity.getSupportFragmentManager().findFragmentByTag(AnyChatMeetingMainFragment.class.getName());
        return centre.getChildFragmentManager().findFragmentByTag(tab.getName()).getView();
    }

    /**
     * Returns null rather than failing while the list is still loading, so it can be polled inside
     * StandIns.waitFor.
     */
    private static String firstTitle(View tab) {
        RecyclerView list = tab.findViewById(R.id.meeting_list);
        View row = list.getLayoutManager().findViewByPosition(0);
        // before the list arrives, the only row is the load-more footer
        TextView title = row == null ? null : row.findViewById(R.id.meeting_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void switchingOrganisationStoresTheChoiceAndReloadsBothLists() throws Exception {
        // Both organisations share one phone number. The fourth addApp argument ("a" or "b" plus
        // the phone) is passed back to logIn to choose which of them the login goes to.
        StandIns.start();
        String phone = Members.newPhone();
        String first = "orgA" + phone;
        String second = "orgB" + phone;
        StandIns.web.addApp(first, "甲组织" + phone, "public", "a" + phone);
        StandIns.web.addApp(second, "乙组织" + phone, "private", "b" + phone);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Logs in to the second organisation first, only to save its meeting under that app id.
        String token = Members.logIn(context, phone, "b" + phone, "张三").token;
        // substring(7) takes the tail of the phone number for the host name, so the phone must
        // have at least seven characters.
        Members.saveMeeting(token, second, phone, "主持" + phone.substring(7), "乙会", now, now, 1, null);
        // Logging in to the first organisation last leaves it as the stored one, so the screen
        // opens on its name and its meeting.
        token = Members.logIn(context, phone, "a" + phone, "张三").token;
        Members.saveMeeting(token, first, phone, "主持" + phone.substring(7), "甲会", now, now, 1, null);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        View all = tab(AllMeetingFragment.class);
        StandIns.waitFor(() -> "甲会".equals(firstTitle(all)));
        // Selects the my-meetings tab before looking up its fragment, because tab() dereferences
        // the fragment it finds.
        activity.findViewById(R.id.my_meeting).performClick();
        View mine = tab(MyMeetingFragment.class);
        StandIns.waitFor(() -> "甲会".equals(firstTitle(mine)));
        TextView title = activity.findViewById(R.id.title_text_view);
        assertEquals("甲组织" + phone, title.getText().toString());

        title.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // Lets the bottom sheet's organisation list bind its rows before they are read by
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orgs = sheet.findViewById(R.id.meeting_center_bottom_sheet_recycle_view);
        assertEquals(2, orgs.getAdapter().getItemCount());
        // Row 1 is the second organisation added; picking it and then pressing OK makes the
        // switch.
        View row = orgs.getLayoutManager().findViewByPosition(1);
        assertEquals("乙组织" + phone, ((TextView) row.findViewById(R.id.company_list_item_name)).getText().toString());
        row.performClick();
        sheet.findViewById(R.id.sdk_meeting_ok).performClick();

        assertFalse(sheet.isShowing());
        // The switch is persisted: app id, business name and user type are all rewritten in
        // SharedPreferences.
        assertEquals(second, SharedPreferencesUtils.get(context, "app_id"));
        assertEquals("乙组织" + phone, SharedPreferencesUtils.get(context, "bussinessName"));
        assertEquals("0", SharedPreferencesUtils.get(context, "token_userType"));
        assertEquals("乙组织" + phone, title.getText().toString());
        // The my-meetings list reloads without being reselected; the all-meetings list is checked
        // after switching back to it.
        StandIns.waitFor(() -> "乙会".equals(firstTitle(mine)));
        activity.findViewById(R.id.all_meeting).performClick();
        StandIns.waitFor(() -> "乙会".equals(firstTitle(all)));
    }

    @Test
    public void afterLoginTitleTickAndListAreOfTheOrganisationLoggedInto() throws Exception {
        StandIns.start();
        String phone = Members.newPhone();
        // A plain login comes first; the later login with the user's own organisation is the one
        // the screen should reflect.
        Members.logIn(context, phone, null, "张三");
        Members.logInWithOwnOrganisation(context, phone, "public").saveMeeting("本组织会", 1, null);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        View all = tab(AllMeetingFragment.class);
        StandIns.waitFor(() -> "本组织会".equals(firstTitle(all)));
        TextView title = activity.findViewById(R.id.title_text_view);
        assertEquals("组织" + phone, title.getText().toString());
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orgs = ShadowDialog.getLatestDialog().findViewById(R.id.meeting_center_bottom_sheet_recycle_view);
        View row = orgs.getLayoutManager().findViewByPosition(0);
        assertEquals("组织" + phone, ((TextView) row.findViewById(R.id.company_list_item_name)).getText().toString());
        // The first row is the current organisation, and only its tick image is expected to be
        // visible.
        assertTrue(row.findViewById(R.id.company_list_item_select_img).isShown());
    }

    @Test
    public void joinByNumberOpensJoinWithoutAMeeting() throws Exception {
        StandIns.start();
        Members.logIn(context, Members.newPhone(), null, "张三");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();

        activity.findViewById(R.id.join_meeting).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        // hasExtra together with a null getSerializableExtra shows the key is present but carries
        // no meeting, which differs from leaving the extra out.
        assertTrue(join.hasExtra("MEETING_INFO"));
        assertNull(join.getSerializableExtra("MEETING_INFO"));
    }
}
