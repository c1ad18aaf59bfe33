/*
 * Opens the privacy policy screen directly and checks its title, that its WebView loaded the
 * bundled privacy.html, and that the quit button finishes it.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyFromTheAssetsAndCloses() throws Exception {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.new_meeting_title)).getText().toString());
        String url = shadowOf((WebView) activity.findViewById(R.id.privacy_policy_web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy.html", url);
        // getLastLoadedUrl only records the requested URL, so the asset is opened separately to
        // prove the file exists and holds the policy title.
        assertTrue(new String(activity.getAssets().open("privacy.html").readAllBytes(), "UTF-8").contains("<title>隐私政策</title>"));

        activity.findViewById(R.id.new_meeting_quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
