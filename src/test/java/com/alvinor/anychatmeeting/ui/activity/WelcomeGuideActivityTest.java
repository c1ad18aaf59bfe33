/*
 * Tests the welcome guide: the start button stays hidden until the last page. Clicking it sets
 * first_open, which StartPageActivity reads on later runs, then starts LoginActivity and finishes.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideActivityTest {

    @Test
    public void guideLeadsToLoginAndIsNotShownAgain() {
        Context context = ApplicationProvider.getApplicationContext();
        Activity activity = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        View start = activity.findViewById(R.id.welcome_guide_start);
        assertEquals(View.GONE, start.getVisibility());

        ViewPager pager = activity.findViewById(R.id.welcome_guide_view_pager);
        // count - 1 is the last page. Changing the page is all it takes to show the start button;
        // no idling is needed.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertTrue(SharedPreferencesUtils.getBoolean(context, "first_open"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
