/*
 * Builds the user agreement screen and checks its title, that its WebView was pointed at
 * terms.html among the assets, that this asset carries the agreement title, and that the quit
 * button finishes the screen.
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
public class UserAgreementActivityTest {

    @Test
    public void showsTheAgreementFromTheAssetsAndCloses() throws Exception {
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();

        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.new_meeting_title)).getText().toString());
        // The shadow records only the URL and renders nothing, so the page content is checked by
        // reading the asset as UTF-8.
        String url = shadowOf((WebView) activity.findViewById(R.id.user_agreement_web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms.html", url);
        assertTrue(new String(activity.getAssets().open("terms.html").readAllBytes(), "UTF-8").contains("<title>用户协议</title>"));

        activity.findViewById(R.id.new_meeting_quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
