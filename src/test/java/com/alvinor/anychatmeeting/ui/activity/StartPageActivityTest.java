/*
 * Tests the launcher splash screen. On first run it shows a consent dialog: declining finishes
 * with nothing stored, and agreeing leads through a version check to the welcome guide. The
 * version StandIns.web reports decides whether a forced, optional or no update dialog appears.
 * Later runs, once consent and first_open are stored, are routed by the stored login data. launch
 * builds the screen from the package's real launch intent, agree clicks the consent button and
 * idles, and nextStarted waits for the screen started asynchronously after the version check.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.BuildConfig;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.view.dialog.UpdateDialog;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        // Reports the build's own version again after tests that changed it.
        StandIns.web.setLatestVersion(BuildConfig.VERSION_NAME, 1, "", "");
    }

    private Activity launch() {
        // Using the launch intent from the manifest shows that StartPageActivity really is the
        // launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
    }

    private Intent nextStarted(Activity activity) throws Exception {
        // peek leaves the intent queued, so the wait does not consume it and get then removes
        // exactly that one.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void agree() {
        // In the consent dialog, common_btn_cancel is the agree button and common_btn_ok declines.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsSplashAndConsentOnFirstRun() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void agreeIsRememberedAndFirstRunGoesThroughVersionCheckToGuide() throws Exception {
        Activity activity = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        agree();

        assertFalse(consent.isShowing());
        // The first run goes to WelcomeGuideActivity because first_open is not yet set.
        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        launch();
        // After agreeing, a new launch shows no dialog, so the latest dialog is still the old
        // consent.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
    }

    @Test
    public void declineLeavesWithoutRememberingConsent() {
        Activity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();

        assertTrue(activity.isFinishing());
        // Declining stores nothing under privacyPolicyAndUserAgreement, so the dialog comes back
        // on the next run.
        assertEquals("", SharedPreferencesUtils.get(context, "privacyPolicyAndUserAgreement"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownloadAndLeaves() throws Exception {
        String url = StandIns.web.baseUrl() + "/download/meeting-9.0.0.apk";
        // Strategy 0 with a higher version yields a forced update: the dialog cannot be cancelled
        // and offers one button.
        StandIns.web.setLatestVersion("9.0.0", 0, "必须更新", url);
        Activity activity = launch();
        agree();
        // The version check answers asynchronously, so the test waits until the latest dialog is
        // an UpdateDialog.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_dialog_one_btn_layout).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.update_dialog_two_btn_layout).getVisibility());
        update.findViewById(R.id.update_dialog_single_submit_btn).performClick();

        // The single button opens the download URL with ACTION_VIEW, and the splash finishes
        // without going on.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateCanBePutOff() throws Exception {
        // Strategy 1 yields an optional update with two buttons; cancelling goes on to the guide
        // as if no update existed.
        StandIns.web.setLatestVersion("1.10", 1, "新功能", StandIns.web.baseUrl() + "/download/meeting.apk");
        Activity activity = launch();
        agree();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_dialog_two_btn_layout).getVisibility());
        update.findViewById(R.id.update_dialog_cancel).performClick();

        assertFalse(update.isShowing());
        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void anUnknownUpdateStrategyGoesOnWithoutADialog() throws Exception {
        // With strategy 2 the splash shows no update dialog and goes straight on.
        StandIns.web.setLatestVersion("9.0.0", 2, "", StandIns.web.baseUrl() + "/download/meeting.apk");
        Activity activity = launch();
        agree();

        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void laterRunsRouteByTheStoredLogin() throws Exception {
        // With consent and first_open stored, routing depends only on the login data; with no
        // account it goes to LoginActivity.
        SharedPreferencesUtils.save(context, "privacyPolicyAndUserAgreement", "PRIVACY_POLICY_AND_USER_AGREEMENT");
        SharedPreferencesUtils.putBoolean(context, "first_open", true);
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());

        // An account and app id without a name lead to SetUserNameActivity in its after-login
        // mode.
        SharedPreferencesUtils.save(context, "login_user_account", "13800000001");
        SharedPreferencesUtils.save(context, "app_id", "A1");
        Intent setName = nextStarted(launch());
        assertEquals(SetUserNameActivity.class.getName(), setName.getComponent().getClassName());
        assertEquals("LoginActivity", setName.getStringExtra("SetUserNameActivity"));

        // Once a name is stored too, the next launch goes straight to MainActivity; each launch()
        // builds a new splash.
        SharedPreferencesUtils.save(context, "MyselfName", "张三");
        assertEquals(MainActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }
}
