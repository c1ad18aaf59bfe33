/*
 * Robolectric tests of the "me" tab. setUp logs in a fresh phone as 张三, builds MainActivity,
 * switches to the tab and idles the looper so the fragment is shown. The tests cover the name
 * shown and edited through SetUserNameActivity, the stored camera and microphone choices, and the
 * logout confirmation. tearDown destroys the activity and resets a static flag so it does not
 * carry over into later tests.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.ui.activity.LoginActivity;
import com.alvinor.anychatmeeting.ui.activity.MainActivity;
import com.alvinor.anychatmeeting.ui.activity.SetUserNameActivity;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        phone = Members.newPhone();
        Members.logIn(context, phone, null, "张三");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.myself_layout).performClick();
        // Idling commits the fragment switch, so the tab's views can be found through the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // FinalConstant.isLoginCluster is static and outlives the activity, so it is reset by hand
        // after each test.
        FinalConstant.isLoginCluster = false;
    }

    @Test
    public void nameIsShownAndEditedThroughSetUserName() {
        TextView name = activity.findViewById(R.id.myself_account_name_tv);
        assertEquals("张三", name.getText().toString());

        activity.findViewById(R.id.myself_name).performClick();
        // The name row starts SetUserNameActivity for a result, and Robolectric only records that
        // intent. The test builds that screen itself from the same intent.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetUserNameActivity.class.getName(), edit.intent.getComponent().getClassName());
        Activity setName = Robolectric.buildActivity(SetUserNameActivity.class, edit.intent).setup().get();
        ((EditText) setName.findViewById(R.id.et_user_name_edit_text)).setText("李四");
        setName.findViewById(R.id.ok_btn).performClick();
        // Pressing OK sets a result and finishes the screen; the result is read back from its
        // shadow below.
        assertTrue(setName.isFinishing());

        // Delivers SetUserNameActivity's result code and intent to MainActivity, as the system
        // would. The tab is then expected to show and store the new name.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(setName).getResultCode(), shadowOf(setName).getResultIntent());
        assertEquals("李四", name.getText().toString());
        assertEquals("李四", SharedPreferencesUtils.get(context, "MyselfName"));
    }

    @Test
    public void cameraAndMicrophoneChoicesAreStored() {
        CheckBox camera = activity.findViewById(R.id.myself_video_check_box);
        CheckBox microphone = activity.findViewById(R.id.myself_microphone_check_box);
        // nothing stored yet: camera off, microphone on
        assertFalse(camera.isChecked());
        assertTrue(microphone.isChecked());

        // Each click toggles its box. The choice is stored as "1" for on and "0" for off, so
        // camera becomes "1" and microphone "0".
        camera.performClick();
        microphone.performClick();
        assertEquals("1", SharedPreferencesUtils.get(context, "CameraState"));
        assertEquals("0", SharedPreferencesUtils.get(context, "MicrophoneState"));
    }

    @Test
    public void logoutAsksThenReleasesTheSdkClearsTheLoginAndGoesToLogin() throws Exception {
        // Logs into the SDK first so mLoginState is true, which makes the effect of logout
        // visible.
        Members.logInSdk(phone);
        activity.findViewById(R.id.myself_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出，退出后需要重新登录", ((TextView) ask.findViewById(R.id.common_content_view)).getText().toString());
        // Cancel must leave both the SDK login and the screen untouched: no activity is started.
        ask.findViewById(R.id.common_btn_cancel).performClick();
        assertTrue(AnyChatSDK.getInstance().mLoginState);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.myself_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_ok).performClick();
        assertFalse(AnyChatSDK.getInstance().mLoginState);
        // Token, app id and name are cleared to empty strings, while login_user_account keeps the
        // phone.
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertEquals("", SharedPreferencesUtils.get(context, "app_id"));
        assertEquals("", SharedPreferencesUtils.get(context, "MyselfName"));
        assertEquals(phone, SharedPreferencesUtils.get(context, "login_user_account"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // MainActivity finishes after starting LoginActivity, so back does not return to the
        // logged-out tab.
        assertTrue(activity.isFinishing());
    }
}
