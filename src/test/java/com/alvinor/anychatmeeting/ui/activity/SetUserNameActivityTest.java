/*
 * Tests the user-name screen in two modes. When the "SetUserNameActivity" extra is
 * "LoginActivity", the screen saves the typed name under "MyselfName", starts MainActivity and
 * finishes. Without that extra it opens prefilled from "MyselfName" and hands the edited name back
 * as an activity result, starting no screen. Each test builds the activity through start, types
 * into the name field, clicks OK, then reads the stored preference and the activity's shadow.
 */
package com.alvinor.anychatmeeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetUserNameActivityTest {

    /**
     * Robolectric gives each test a fresh application and preferences, which is why
     * emptyNameIsRefused can expect nothing stored.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    private Activity start(Intent intent) {
        // setup() drives create, start and resume, so the views exist and take clicks before the
        // test touches them.
        return Robolectric.buildActivity(SetUserNameActivity.class, intent).setup().get();
    }

    @Test
    public void nameAfterFirstLoginLeadsToMain() {
        Intent intent = new Intent(context, SetUserNameActivity.class).putExtra("SetUserNameActivity", "LoginActivity");
        Activity activity = start(intent);
        // In the after-login mode the quit button stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.new_meeting_quit_btn).getVisibility());

        ((EditText) activity.findViewById(R.id.et_user_name_edit_text)).setText("张三");
        activity.findViewById(R.id.ok_btn).performClick();

        assertEquals("张三", SharedPreferencesUtils.get(context, "MyselfName"));
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not see it again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeReturnsTheNewName() {
        // Saved before start so the screen can read it while it is created and prefill the field.
        SharedPreferencesUtils.save(context, "MyselfName", "张三");
        Activity activity = start(new Intent(context, SetUserNameActivity.class));
        EditText name = activity.findViewById(R.id.et_user_name_edit_text);
        assertEquals("张三", name.getText().toString());

        name.setText("李四");
        activity.findViewById(R.id.ok_btn).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // In edit mode the name goes back through the result intent, and the assertNull below
        // shows that no screen is started.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("李四", shadow.getResultIntent().getStringExtra("MySelfUserName"));
        assertEquals("李四", SharedPreferencesUtils.get(context, "MyselfName"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void emptyNameIsRefused() {
        Intent intent = new Intent(context, SetUserNameActivity.class).putExtra("SetUserNameActivity", "LoginActivity");
        Activity activity = start(intent);
        activity.findViewById(R.id.ok_btn).performClick();

        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Clicking OK with an empty field leaves the preference unset, which this utility reads as
        // "".
        assertEquals("", SharedPreferencesUtils.get(context, "MyselfName"));
    }
}
