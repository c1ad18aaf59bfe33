/*
 * Robolectric tests of the SMS-code login. requestCode types the phone, taps send-code, waits for
 * the sent toast and reads the code the server recorded for that phone. logIn types a code, taps
 * login and returns the intent of the next screen. Successful logins are checked through the
 * values SharedPreferencesUtils holds afterwards and through the screen opened. That is
 * SetUserNameActivity in the plain case, and MainActivity once a business code and a name have
 * been saved. Failures are checked through toasts for empty or short numbers, a wrong code and an
 * unreachable server.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * JUnit builds a new instance per test, so each test gets its own phone number.
     */
    private final String phone = Members.newPhone();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Running the main looper lets the toasts and view changes posted by the click happen
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String requestCode() throws Exception {
        type(R.id.login_account_et, phone);
        click(R.id.login_send_code_tv);
        StandIns.waitFor(() -> "已发送，请注意查收短信".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record instead of being guessed, so the test follows
        // whatever code was issued.
        return StandIns.web.getLastSmsCode(phone);
    }

    private Intent logIn(String code) throws Exception {
        type(R.id.login_code_et, code);
        click(R.id.login_login_tv);
        // peek leaves the intent queued so that getNextStartedActivity can return it.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void smsCodeLoginStoresTokenAndGoesToSetName() throws Exception {
        String code = requestCode();
        TextView sendCode = activity.findViewById(R.id.login_send_code_tv);
        // While the countdown runs, the button shows the remaining seconds and cannot be tapped.
        assertTrue(sendCode.getText().toString().endsWith("秒后可重发"));
        assertFalse(sendCode.isClickable());

        Intent next = logIn(code);

        assertEquals(SetUserNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LoginActivity", next.getStringExtra("SetUserNameActivity"));
        assertTrue(activity.isFinishing());
        // Only the token's shape is checked: three parts when split on dots.
        assertEquals(3, SharedPreferencesUtils.get(context, "token").split("\\.").length);
        assertEquals("A1", SharedPreferencesUtils.get(context, "app_id"));
        assertEquals("0", SharedPreferencesUtils.get(context, "token_userType"));
        assertEquals(phone, SharedPreferencesUtils.get(context, "login_user_account"));
        assertEquals(phone, SharedPreferencesUtils.get(context, "login_host_id"));
    }

    @Test
    public void businessCodeFromSettingsIsSentAsAppCode() throws Exception {
        String appId = "B" + phone;
        // The app id and business code are both built from the phone, so they stay unique per
        // test.
        StandIns.web.addApp(appId, "业务组织", "public", "BIZ" + phone);
        SharedPreferencesUtils.save(context, "businessCode", "BIZ" + phone);
        SharedPreferencesUtils.save(context, "MyselfName", "张三");

        Intent next = logIn(requestCode());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(appId, SharedPreferencesUtils.get(context, "app_id"));
        // With a business code the stored user type becomes "1", against "0" in the plain login.
        assertEquals("1", SharedPreferencesUtils.get(context, "token_userType"));
    }

    @Test
    public void countdownEndsAndTheCodeCanBeRequestedAgain() throws Exception {
        requestCode();
        // 61 seconds of main-looper time are run; afterwards the button must offer the code again
        // and be clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        TextView sendCode = activity.findViewById(R.id.login_send_code_tv);
        assertEquals("重新获取", sendCode.getText().toString());
        assertTrue(sendCode.isClickable());
    }

    @Test
    public void emptyOrShortPhoneNumberIsRefused() {
        click(R.id.login_send_code_tv);
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());

        // Ten digits: one short of the required eleven.
        type(R.id.login_account_et, phone.substring(0, 10));
        click(R.id.login_send_code_tv);
        assertEquals("账号必须11位数字！", ShadowToast.getTextOfLatestToast());
        // The length check must stop the request before the server records any code.
        assertNull(StandIns.web.getLastSmsCode(phone.substring(0, 10)));

        // The login button applies the same length check, and nothing is stored on refusal.
        type(R.id.login_code_et, "123456");
        click(R.id.login_login_tv);
        assertEquals("账号必须11位数字！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtils.get(context, "login_user_account"));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        String code = requestCode();
        // Picks whichever of the two codes differs from the one actually sent.
        type(R.id.login_code_et, code.equals("000000") ? "111111" : "000000");
        click(R.id.login_login_tv);
        StandIns.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtils.get(context, "token"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, which must surface
        // as the network-error toast.
        Constant.API_SERVER = "http://127.0.0.1:1";
        type(R.id.login_account_et, phone);
        click(R.id.login_send_code_tv);
        StandIns.waitFor(() -> "网络错误，请检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
