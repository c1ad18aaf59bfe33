/*
 * Checks the About screen reached from the My Info tab. It logs a fresh user in, builds
 * MainActivity, clicks My Info and then About, and builds AboutActivity from the intent
 * MainActivity started. It asserts that the title shows the installed package's versionName. It
 * also asserts that the agreement and privacy links start WebViewActivity with web_activity_type 1
 * and 2, and that the quit button finishes the screen.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aboutFromMyInfoShowsTheVersionAndOpensTheAgreementPages() throws Exception {
        StandIns.start();
        Members.logIn(context, Members.newPhone(), null, "张三");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.myself_layout).performClick();
        // Runs the work queued by the tab click so the My Info content is in place before
        // about_layout is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.about_layout).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();

        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The expected text has two spaces before "v", so a version of 1.2 must read "AnyChat云会议
        // v1.2".
        assertEquals("AnyChat云会议  v" + version, ((TextView) about.findViewById(R.id.about_app_name_text_view)).getText().toString());
        about.findViewById(R.id.about_user_agreement_text_view).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The default of 0 makes a missing extra fail here instead of matching by chance.
        assertEquals(1, page.getIntExtra("web_activity_type", 0));
        about.findViewById(R.id.about_privacy_policy_text_view).performClick();
        assertEquals(2, shadowOf(about).getNextStartedActivity().getIntExtra("web_activity_type", 0));

        about.findViewById(R.id.new_meeting_quit_btn).performClick();
        assertTrue(about.isFinishing());
        // Only MainActivity is destroyed; AboutActivity was just asked to finish.
        main.destroy();
    }
}
