/*
 * Tests login to the media server through AnyChatSDK.sdkInit. A Login listener records either the
 * user id from onLogin or the result from onDisconnect, and login returns once either is set. The
 * cases are success, an unknown app id, a port with nothing listening, and the same account
 * logging in from a Peer, which must close this client's link. tearDown releases the SDK, so every
 * test logs in from scratch.
 */
package com.soltetra.anychat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.config.Constant;
import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.util.AnyChatErrorMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.UUID;

import standin.MediaServer;

/** Login to the media server through sdkInit, as JoinMeetingActivity and QuickMeetingActivity do it. */
@RunWith(RobolectricTestRunner.class)
public class AnyChatSDKTest {

    private static final String APP_ID = MediaServer.APP_IDS.split(",")[0];

    private static final class Login implements AnyChatLoginEvent {
        /**
         * Boxed so that "no login yet" (null) differs from any id the server could give.
         */
        Integer userId;
        /**
         * Set by onDisconnect; it stays null on a successful login.
         */
        AnyChatResult failure;

        @Override
        public void onLogin(int userId) {
            this.userId = userId;
        }

        @Override
        public void onDisconnect(AnyChatResult result) {
            failure = result;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        AnyChatSDK.getInstance().release();
    }

    private static Login login(String account, String appId, int port) throws Exception {
        Login event = new Login();
        // The account is passed as both of the first two arguments, with an empty third, to the
        // Constant server address and the given port.
        AnyChatInitOpt initOpt = new AnyChatInitOpt(account, account, "", Constant.ANYCHAT_IP, port, event);
        initOpt.setAppId(appId);
        AnyChatSDK.getInstance().sdkInit(initOpt);
        // Waits for whichever of the two callbacks comes first; the caller checks which one it
        // was.
        StandIns.waitFor(() -> event.userId != null || event.failure != null);
        return event;
    }

    private static Login login(String appId) throws Exception {
        return login("t4-" + UUID.randomUUID(), appId, Integer.parseInt(Constant.ANYCHAT_PORT));
    }

    @Test
    public void loginGivesTheServersUserId() throws Exception {
        Login event = login(APP_ID);

        assertNull(event.failure);
        assertTrue(event.userId > 0);
        // The id given to the callback must also be stored as the SDK's myUserid.
        assertEquals((int) event.userId, AnyChatSDK.getInstance().myUserid);
        assertTrue(AnyChatSDK.getInstance().mLoginState);
    }

    @Test
    public void loginToAnAppIdTheServerDoesNotHoldFailsWithItsCode() throws Exception {
        Login event = login("t4-no-such-app");

        assertNull(event.userId);
        assertEquals(116, event.failure.errCode);
        // The failure message must be the SDK's own text for code 116, as AnyChatErrorMsg gives
        // it.
        assertEquals(AnyChatErrorMsg.getErrorMsg(116), event.failure.errMsg);
        assertFalse(AnyChatSDK.getInstance().mLoginState);
    }

    @Test
    public void unreachableServerFailsTheLoginWithConnectError() throws Exception {
        int closedPort;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Login event = login("t4-" + UUID.randomUUID(), APP_ID, closedPort);

        assertNull(event.userId);
        assertEquals(101, event.failure.errCode);
        assertEquals("连接服务器失败", event.failure.errMsg);
    }

    @Test
    public void sameAccountLoggingInElsewhereClosesTheLink() throws Exception {
        String account = "t4-" + UUID.randomUUID();
        login(account, APP_ID, Integer.parseInt(Constant.ANYCHAT_PORT));
        // A one-element array lets the lambda store the close code; 0 means no close yet.
        int[] closed = {0};
        AnyChatLinkCloseEvent listener = (code, msg) -> closed[0] = code;
        AnyChatSDK.getInstance().registerLinkCloseEvent(listener);

        try (Peer other = new Peer()) {
            // The Peer's login with the same account must succeed with 0 while this client is
            // still logged in.
            assertEquals(0, other.login(account, APP_ID));
            StandIns.waitFor(() -> closed[0] != 0);
        } finally {
            // Unregistered in finally so the listener cannot fire during a later test.
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(listener);
        }

        // The test expects the close code 120.
        assertEquals(120, closed[0]);
    }
}
