/*
 * Exercises AnyChatMeetingManager directly, with no meeting screen. Each test logs into the core,
 * registers a listener that records every callback, enters a room, and then trades meeting
 * messages with a Peer in the same room. events holds the recorded callbacks as {method name,
 * first argument}. await polls that list and removes the first match, so a second await for the
 * same name sees the next occurrence. tearDown leaves the meeting, releases the SDK and closes all
 * peers, so no login or meeting carries into the next test.
 */
package com.soltetra.anychat.anychatMeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvinor.anychatmeeting.Members;
import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.google.gson.JsonObject;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessage;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;
import com.soltetra.anychat.anychatMeeting.bean.DestroyMeeting;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingReceiveEvent;
import com.soltetra.anychat.main.AnyChatSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import standin.MediaServer;

/**
 * Entering a meeting and the peer messages of the meeting, as NewVideoMeetingActivity and
 * BaseMeetingActivity drive AnyChatMeetingManager; the other participant is a Peer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnyChatMeetingManagerTest {

    /**
     * The first entry of the comma-separated APP_IDS list is the app every login here uses.
     */
    private static final String APP_ID = MediaServer.APP_IDS.split(",")[0];

    /** Meeting events the app was given: {method name, argument}. */
    private final List<Object[]> events = new ArrayList<>();
    /**
     * A new room is drawn each test, so per-room state such as the kept mute-all of hostMuting…
     * does not reach another test.
     */
    private String room;
    /**
     * The user id the core gave this client's login. Tests compare the ids in messages against it.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // 800000000 plus a value in [0, 99999998], so the room always has nine digits.
        room = String.valueOf(800000000 + new Random().nextInt(99999999));
        // Each test logs in with a fresh random account name, so two tests never share an account.
        me = Members.logInCore("t4-" + UUID.randomUUID(), APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a test that already released the SDK or left the meeting.
        AnyChatMeetingManager.getInstance().leaveMeeting();
        AnyChatSDK.getInstance().release();
        Peer.closeAll();
    }

    /** Enters the meeting of roomId as a participant named 张三, configured as JoinMeetingActivity does it. */
    private AnyChatMeetingEnterData enterMeeting(String roomId) throws Exception {
        // Built with the participant role; the meeting comes from Meetings.unsavedMeeting for the
        // given room id.
        AnyChatMeetingConfig config = Meetings.config(Meetings.unsavedMeeting(roomId), "张三",
                AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant, 0, 0);
        // A dynamic proxy implements every callback of AnyChatMeetingReceiveEvent at once. Object
        // methods such as equals, hashCode and toString are passed to the events list, so the
        // manager can still store and compare the listener.
        AnyChatMeetingReceiveEvent listener = (AnyChatMeetingReceiveEvent) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AnyChatMeetingReceiveEvent.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(events, args);
                    }
                    // Only the first argument is recorded, so every callback is assumed to take at
                    // least one.
                    events.add(new Object[]{method.getName(), args[0]});
                    return null;
                });
        // Registered before enterMeeting so that the enter callback cannot be missed.
        AnyChatMeetingManager.getInstance().regiestMeetingEvent(listener);
        AnyChatMeetingManager.getInstance().enterMeeting(config);
        // The first enter event is taken whatever its outcome, so the error tests can read its
        // code.
        return await("onAnyChatMeetingEnter", e -> true);
    }

    /** Takes the first meeting event of this name whose argument matches. */
    @SuppressWarnings("unchecked")
    private <T> T await(String name, Predicate<T> match) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        // Removing inside the for-each is safe only because the loop returns right after, which
        // avoids a ConcurrentModificationException.
        StandIns.waitFor(() -> {
            for (Object[] e : events) {
                // The cast is unchecked. A predicate typed for another bean would throw
                // ClassCastException while the wait is polling.
                if (e[0].equals(name) && match.test((T) e[1])) {
                    events.remove(e);
                    found.set((T) e[1]);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    private void awaitMessage(String text) throws InterruptedException {
        // Matches the message text exactly, so a message that merely contains it does not count.
        await("onAnyChatMeetingMessageReceived", (AnyChatMeetingMessageReceived m) -> text.equals(m.getMessage()));
    }

    private Peer peerInRoom() throws Exception {
        return Peer.inRoom(APP_ID, room);
    }

    /** What a meeting client of this peer says about itself in entermeeting / answeruserinfosync. */
    private JsonObject user(Peer peer, String nickName, int hostState) {
        // The meeting id used throughout is "m" followed by the room, which
        // meetingEndedByTheHostIsReported confirms from the manager's side.
        return peer.self(nickName, hostState, 0, 0, "m" + room);
    }

    @Test
    public void enteringTheMeetingIsAnnouncedAndThoseAlreadyInAreListed() throws Exception {
        // The peer joins first, so it is in the room to see both the core's useratroom and the
        // entermeeting announcement.
        Peer peer = peerInRoom();

        AnyChatMeetingEnterData entered = enterMeeting(room);

        // The error code is a string, and "0" is success.
        assertEquals("0", entered.getErrorCode());
        awaitMessage("你加入会议");
        peer.await(m -> "useratroom".equals(m.get("t").getAsString()) && m.get("userid").getAsInt() == me);
        JsonObject announced = peer.awaitMeeting("entermeeting");
        assertEquals(String.valueOf(me), announced.get("userId").getAsString());
        assertEquals("张三", announced.get("nickName").getAsString());
        assertEquals(0, announced.get("hostState").getAsInt());
        // The peer answers as if asked, with hostState 1. The manager must list it with user role
        // 1.
        peer.meeting(me, "answeruserinfosync", user(peer, "李四", 1));
        AnyChatMeetingUserInfo listed = await("onAnyChatMeetingHistoryUserSync", u -> true);
        assertEquals(String.valueOf(peer.userId), listed.getUserId());
        assertEquals("李四", listed.getUserName());
        assertEquals(1, listed.getUserRole());
    }

    @Test
    public void participantEnteringIsAnsweredAndShownAndItsLeavingToo() throws Exception {
        enterMeeting(room);
        // Here the peer joins after the manager. The manager must greet the newcomer with its own
        // info (answeruserinfosync) before the peer announces itself.
        Peer peer = peerInRoom();

        assertEquals(String.valueOf(me), peer.awaitMeeting("answeruserinfosync").get("userId").getAsString());
        peer.meeting(-1, "entermeeting", user(peer, "李四", 0));
        AnyChatMeetingUserInfo in = await("onAnyChatMeetingUserEnter", u -> true);
        assertEquals(String.valueOf(peer.userId), in.getUserId());
        awaitMessage("【李四】加入会议");

        peer.leave();
        AnyChatMeetingUserInfo out = await("onAnyChatMeetingUserLeave", u -> true);
        assertEquals(String.valueOf(peer.userId), out.getUserId());
        awaitMessage("【李四】离开会议");
    }

    @Test
    public void chatMessagesPassBothWays() throws Exception {
        Peer peer = peerInRoom();
        enterMeeting(room);

        AnyChatMeetingMessage message = new AnyChatMeetingMessage();
        // The sender id is the SDK's own user id, as the screen fills it in.
        message.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
        message.setType(1);
        message.setContent("大家好");
        message.setUserName("张三");
        AnyChatMeetingManager.getInstance().sendMessage(message);
        JsonObject sent = peer.awaitMeeting("sendmsg");
        assertEquals("大家好", sent.get("content").getAsString());
        assertEquals("张三", sent.get("nickName").getAsString());

        JsonObject reply = user(peer, "李四", 0);
        reply.addProperty("content", "收到");
        reply.addProperty("type", "1");
        // sendTime is passed as a yyyyMMddHHmmss-style string with type "1", as the peer's chat
        // client would send it.
        reply.addProperty("sendTime", "20250101120000");
        peer.meeting(-1, "sendmsg", reply);
        AnyChatMeetingMessageReceived received = await("onAnyChatMeetingMessageReceived",
                (AnyChatMeetingMessageReceived m) -> "收到".equals(m.getMessage()));
        assertEquals("李四", received.getUserName());
        assertEquals(String.valueOf(peer.userId), received.getFromUserId());
    }

    @Test
    public void managerListedByTheMeetingServiceEntersAsManager() throws Exception {
        Peer host = peerInRoom();
        // The host grants manager status to this user through the meeting service before the user
        // enters. The service answers with errorcode 0.
        JsonObject grant = new JsonObject();
        grant.addProperty("roomId", room);
        grant.addProperty("userId", String.valueOf(me));
        grant.addProperty("status", 1);
        assertEquals("{\"errorcode\":0}", host.meetingService("permissioncontrol", grant));

        AnyChatMeetingEnterData entered = enterMeeting(room);

        // The grant made before entering must show in the enter result as the manager role, and in
        // the announcement as hostState 2.
        assertEquals(AnyChatMeetingUserRole.AnyChatMeetingUserRoleManager, entered.getUserRole());
        assertEquals(2, host.awaitMeeting("entermeeting").get("hostState").getAsInt());
    }

    @Test
    public void liveBroadcastHeldByAnotherUserIsRefused() throws Exception {
        Peer host = peerInRoom();
        // The live broadcast is recorded as held, status 1, by the peer's user, not by this
        // client.
        JsonObject live = new JsonObject();
        live.addProperty("roomId", room);
        live.addProperty("userId", String.valueOf(host.userId));
        live.addProperty("userName", "李四");
        live.addProperty("status", 1);
        assertEquals("{\"errorcode\":0}", host.meetingService("livebroadcastcontrol", live));
        enterMeeting(room);

        // The test expects 332 when starting a broadcast another user holds.
        assertEquals(332, AnyChatMeetingManager.getInstance().startLiveBroadCast());
    }

    @Test
    public void participantsNotYetListedAreAskedForTheirInfoEveryFiveSeconds() throws Exception {
        enterMeeting(room);
        Peer peer = peerInRoom();
        // The peer never sends entermeeting, so it stays unlisted after answering. This makes the
        // manager's periodic ask the only way to learn about it.
        peer.awaitMeeting("answeruserinfosync");

        // Advances the paused main looper's clock by five seconds, so the timer fires without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        JsonObject ask = peer.awaitMeeting("askuserinfosync");
        assertEquals(String.valueOf(me), ask.get("fromUserId").getAsString());
        assertEquals(String.valueOf(peer.userId), ask.get("toUserId").getAsString());
    }

    @Test
    public void hostMutingEveryoneTellsTheRoomAndIsKeptForThoseEnteringLater() throws Exception {
        Peer peer = peerInRoom();
        enterMeeting(room);

        // Muting everyone is sent as mediacontrol to user "-1" with state 0.
        AnyChatMeetingManager.getInstance().controlAllUserMicrophone(false);

        JsonObject mute = peer.awaitMeeting("mediacontrol");
        assertEquals("-1", mute.get("toUserId").getAsString());
        assertEquals(0, mute.get("state").getAsInt());
        // After leaving, the stale events are cleared so that the next await sees only the
        // re-entry's callbacks.
        AnyChatMeetingManager.getInstance().leaveMeeting();
        events.clear();
        enterMeeting(room);
        AnyChatMeetingHostControlMicrophone muted = await("onAnyChatMeetingMicrophoneControl", c -> true);
        // On re-entry the kept mute-all arrives as a control with isControlAll 1 and this user's
        // own name as sender, because this user muted the room.
        assertEquals(1, muted.getIsControlAll());
        assertEquals("张三", muted.getFromUserName());
    }

    @Test
    public void managerGrantFromTheHostIsTakenAndAnnounced() throws Exception {
        Peer host = peerInRoom();
        enterMeeting(room);

        JsonObject grant = new JsonObject();
        grant.addProperty("userId", String.valueOf(me));
        // A grant with state 1 sent straight from the host peer. The manager reports it as state
        // 2, the hostState it also announces to the room.
        grant.addProperty("state", 1);
        grant.addProperty("meetingId", "m" + room);
        host.meeting(me, "permissioncontrol", grant);

        AnyChatMeetingHostPermissionControl control = await("onAnyChatMeetingManagerControl", c -> true);
        assertEquals(2, control.getState());
        awaitMessage("你已经被主持人设置为管理员");
        JsonObject announced = host.awaitMeeting("permissionstatechange");
        assertEquals(String.valueOf(me), announced.get("userId").getAsString());
        assertEquals(2, announced.get("hostState").getAsInt());
    }

    @Test
    public void hostMutingMeClosesMyMicrophoneAndTellsTheRoom() throws Exception {
        Peer host = peerInRoom();
        enterMeeting(room);
        // The microphone is opened first, and its state 1 is checked, so that the later state 0
        // shows the mute took effect.
        AnyChatMeetingManager.getInstance().openMicrophone();
        assertEquals(1, host.awaitMeeting("mediastatechange").get("state").getAsInt());

        JsonObject mute = new JsonObject();
        mute.addProperty("actionType", 0);
        mute.addProperty("state", 0);
        mute.addProperty("toUserId", String.valueOf(me));
        mute.addProperty("fromUserId", String.valueOf(host.userId));
        mute.addProperty("fromUserName", "李四");
        mute.addProperty("meetingId", "m" + room);
        host.meeting(me, "mediacontrol", mute);

        // A mute aimed at this user alone reports isControlAll 0 and the host peer's name.
        AnyChatMeetingHostControlMicrophone control = await("onAnyChatMeetingMicrophoneControl", c -> true);
        assertEquals(0, control.getState());
        assertEquals(0, control.getIsControlAll());
        assertEquals("李四", control.getFromUserName());
        // The manager must close the microphone itself and tell the room with a mediastatechange
        // of state 0 for this user.
        JsonObject closed = host.awaitMeeting("mediastatechange");
        assertEquals(String.valueOf(me), closed.get("userId").getAsString());
        assertEquals(0, closed.get("state").getAsInt());
    }

    @Test
    public void kickedOutUserLeavesTheRoom() throws Exception {
        Peer host = peerInRoom();
        enterMeeting(room);

        JsonObject kick = new JsonObject();
        kick.addProperty("fromUserId", String.valueOf(host.userId));
        kick.addProperty("fromUserName", "李四");
        kick.addProperty("toUserId", String.valueOf(me));
        kick.addProperty("meetingId", "m" + room);
        host.meeting(me, "kickoutuser", kick);

        AnyChatMeetingUserLeaveControl control = await("onAnyChatMeetingUserLeaveControl", c -> true);
        assertEquals("李四", control.getFromUserName());
        // After the kick callback, the core must tell the host that this user left the room (enter
        // false).
        host.await(m -> "useratroom".equals(m.get("t").getAsString()) && m.get("userid").getAsInt() == me
                && !m.get("enter").getAsBoolean());
    }

    @Test
    public void meetingEndedByTheHostIsReported() throws Exception {
        Peer host = peerInRoom();
        enterMeeting(room);

        // The destroy message carries the host's user info, whose meeting id and nick name the
        // callback reports.
        host.meeting(-1, "destroymeeting", user(host, "李四", 1));

        DestroyMeeting ended = await("onAnyChatMeetingDestroy", d -> true);
        assertEquals("m" + room, ended.getMeetingId());
        assertEquals("李四", ended.getUserName());
    }

    @Test
    public void meetingServiceUnreachableIsAnEnterError() throws Exception {
        // Releasing the SDK before entering makes the meeting service connection fail. The enter
        // result then carries code "101" and its message.
        AnyChatSDK.getInstance().release();

        AnyChatMeetingEnterData entered = enterMeeting(room);

        assertEquals("101", entered.getErrorCode());
        assertEquals("插拔式服务连接失败", entered.getErrorMsg());
    }

    @Test
    public void roomEnterRefusedIsAnEnterError() throws Exception {
        // An empty room id is refused on room entry. The message is the text "错误码：" followed by
        // the code.
        AnyChatMeetingEnterData entered = enterMeeting("");

        assertEquals("331", entered.getErrorCode());
        assertEquals("错误码：331", entered.getErrorMsg());
    }

    @Test
    public void meetingCanBeEnteredAgainAfterItsResourcesWereCleaned() throws Exception {
        enterMeeting(room);
        // After the resources are cleaned, setUp runs again for a new room and a new login. The
        // events are cleared, so the second enter is judged only by its own callback.
        AnyChatMeetingManager.getInstance().cleanMeetingResource();
        setUp();
        events.clear();

        assertEquals("0", enterMeeting(room).getErrorCode());
    }
}
