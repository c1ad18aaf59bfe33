/*
 * Tests the settings screen as it is reached from the login screen. setUp stores "OLD1" as the
 * business code, clicks the login screen's settings icon and builds SettingActivity from the
 * intent that click queued, so every test starts with "OLD1" in the field. The tests then check
 * that OK trims and saves the edit and finishes, and that the quit button finishes without saving.
 * They also check that the agreement and privacy rows open WebViewActivity, one on a bundled asset
 * page and one on a page from the server.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        // Must run first: the privacy URL asserted later is built from StandIns.web.baseUrl().
        StandIns.start();
        SharedPreferencesUtils.save(context, "businessCode", "OLD1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_setting_iv).performClick();
        // Building from the intent LoginActivity really sent keeps whatever extras it carries.
        Intent intent = shadowOf(login).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Clicks a row, checks that it targets WebViewActivity, and builds that screen from the same
     * intent, so the title and URL come from the extras the settings screen set.
     */
    private Activity openPage(int id) {
        settings.findViewById(id).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void businessCodeIsSaved() {
        EditText code = settings.findViewById(R.id.business_id_edit_text);
        assertEquals("OLD1", code.getText().toString());
        // The spaces check trimming: " BIZ2 " must be stored as "BIZ2".
        code.setText(" BIZ2 ");
        settings.findViewById(R.id.okBtn).performClick();

        assertEquals("BIZ2", SharedPreferencesUtils.get(context, "businessCode"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backDiscardsTheEdit() {
        ((EditText) settings.findViewById(R.id.business_id_edit_text)).setText("BIZ3");
        settings.findViewById(R.id.new_meeting_quit_btn).performClick();

        assertEquals("OLD1", SharedPreferencesUtils.get(context, "businessCode"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void agreementFromAssetsAndPrivacyPolicyFromTheServer() throws Exception {
        Activity agreement = openPage(R.id.user_agreement);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.new_meeting_title)).getText().toString());
        // The shadow only records the loaded URL and renders nothing, so the asset is opened
        // separately below to prove the page exists.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (InputStream page = context.getAssets().open("terms.html")) {
            // read() returns -1 only for an empty stream, so this shows terms.html has content.
            assertTrue(page.read() != -1);
        }

        Activity privacy = openPage(R.id.privacy_policy);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.new_meeting_title)).getText().toString());
        // The privacy page is taken from the server: its base URL plus "/html/privacy.html".
        assertEquals(StandIns.web.baseUrl() + "/html/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
