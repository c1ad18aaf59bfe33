package com.alvinor.anychatmeeting;

import com.alvinor.anychatmeeting.config.Constant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * A second participant in a test (the core stand-in is one instance per process): a raw client of
 * the media server stand-in, speaking its line-JSON protocol (described at the top of
 * standin.MediaServer). It pings like a core, so the server keeps its session.
 */
public final class Peer implements AutoCloseable {
    /** The peers not yet closed, for closeAll. */
    private static final List<Peer> open = new ArrayList<>();

    private final Socket socket;
    private final Writer out;
    private final List<JsonObject> received = new ArrayList<>();
    private final AtomicInteger seq = new AtomicInteger();
    /** The id the server gave at login. */
    public int userId;

    /** Connects to the media server the app is pointed at (Constant.ANYCHAT_IP / ANYCHAT_PORT). */
    public Peer() throws IOException {
        socket = new Socket(Constant.ANYCHAT_IP, Integer.parseInt(Constant.ANYCHAT_PORT));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(this::read, "Peer-reader");
        reader.setDaemon(true);
        reader.start();
        Thread pinger = new Thread(this::ping, "Peer-ping");
        pinger.setDaemon(true);
        pinger.start();
        synchronized (open) {
            open.add(this);
        }
    }

    /** A peer logged in under a fresh account to appId (a refused login fails the test) and in the room. */
    public static Peer inRoom(String appId, String room) throws Exception {
        Peer peer = new Peer();
        int error = peer.login("peer-" + UUID.randomUUID(), appId);
        if (error != 0) {
            throw new AssertionError("peer login to " + appId + " refused: " + error);
        }
        peer.enter(room);
        return peer;
    }

    private void read() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                synchronized (received) {
                    received.add(JsonParser.parseString(line).getAsJsonObject());
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void ping() {
        try {
            while (!socket.isClosed()) {
                Thread.sleep(1000);
                JsonObject m = message("ping");
                m.addProperty("ts", System.currentTimeMillis());
                send(m);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** Sends one line. */
    public synchronized void send(JsonObject m) throws IOException {
        out.write(m + "\n");
        out.flush();
    }

    /** Logs in as account to appId; returns the error code (userId is the id given). */
    public int login(String account, String appId) throws Exception {
        JsonObject m = message("login");
        m.addProperty("nick", account);
        m.addProperty("struserid", account);
        m.addProperty("appid", appId);
        send(m);
        JsonObject reply = await(o -> "login".equals(type(o)));
        userId = reply.get("userid").getAsInt();
        return reply.get("errorcode").getAsInt();
    }

    /** Enters the room; returns the server's answer (errorcode, users already in). */
    public JsonObject enter(String room) throws Exception {
        JsonObject m = message("enter");
        m.addProperty("room", room);
        send(m);
        return await(o -> "enterroom".equals(type(o)));
    }

    public void leave() throws IOException {
        send(message("leave"));
    }

    /** SDKControl(code, json) as the core sends it; returns the server's answer. */
    public String ctrl(int code, String json) throws Exception {
        int n = seq.incrementAndGet();
        JsonObject m = message("ctrl");
        m.addProperty("seq", n);
        m.addProperty("code", code);
        m.addProperty("json", json);
        send(m);
        return await(o -> "ret".equals(type(o)) && o.get("seq").getAsInt() == n).get("ret").getAsString();
    }

    /** A meeting message on the peer channel (SDKControl 95): to a user id, or -1 for the room's other users. */
    public void meeting(int to, String code, JsonObject data) throws Exception {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.add("data", data);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("userid", to);
        envelope.addProperty("cmd", "meetingcmd");
        envelope.add("data", inner);
        ctrl(95, envelope.toString());
    }

    /** What a meeting client says about itself in entermeeting / answeruserinfosync. */
    public JsonObject self(String nickName, int hostState, int camera, int microphone, String meetingId) {
        JsonObject me = new JsonObject();
        me.addProperty("userId", String.valueOf(userId));
        me.addProperty("nickName", nickName);
        me.addProperty("hostState", hostState);
        me.addProperty("cameraState", camera);
        me.addProperty("microphoneState", microphone);
        me.addProperty("meetingId", meetingId);
        return me;
    }

    /** A request to the meeting service as a meeting client sends it (SDKControl 104); returns the answer. */
    public String meetingService(String code, JsonObject data) throws Exception {
        String guid = UUID.randomUUID().toString();
        ctrl(104, "{\"cmd\":1,\"serverobject\":\"" + guid + "\",\"svrflags\":2164260864}");
        JsonObject request = new JsonObject();
        request.addProperty("cmd", "meetingcmd");
        request.addProperty("code", code);
        request.add("data", data);
        JsonObject send = new JsonObject();
        send.addProperty("cmd", 4);
        send.addProperty("serverobject", guid);
        send.addProperty("databuf", request.toString());
        return ctrl(104, send.toString());
    }

    /** Takes the next meeting message with this code and returns its inner data. */
    public JsonObject awaitMeeting(String code) throws InterruptedException {
        return meetingData(await(o -> code.equals(meetingCode(o)))).getAsJsonObject("data");
    }

    /** The inner {code, data} of a meeting message (core event 32 with cmd meetingcmd), else null. */
    private static JsonObject meetingData(JsonObject m) {
        if (!"core".equals(type(m)) || m.get("type").getAsInt() != 32) {
            return null;
        }
        JsonObject envelope = JsonParser.parseString(m.get("json").getAsString()).getAsJsonObject();
        return "meetingcmd".equals(envelope.get("cmd").getAsString()) ? envelope.getAsJsonObject("data") : null;
    }

    private static String meetingCode(JsonObject m) {
        JsonObject d = meetingData(m);
        return d == null ? null : d.get("code").getAsString();
    }

    /** Takes the first line received that matches, idling the main looper while waiting (10 s at most). */
    public JsonObject await(Predicate<JsonObject> match) throws InterruptedException {
        AtomicReference<JsonObject> found = new AtomicReference<>();
        StandIns.waitFor(() -> {
            synchronized (received) {
                for (JsonObject o : received) {
                    if (match.test(o)) {
                        received.remove(o);
                        found.set(o);
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get();
    }

    private static String type(JsonObject m) {
        return m.get("t").getAsString();
    }

    private static JsonObject message(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("t", type);
        return m;
    }

    @Override
    public void close() throws IOException {
        synchronized (open) {
            open.remove(this);
        }
        socket.close();
    }

    /** Closes every peer not yet closed. */
    public static void closeAll() throws IOException {
        List<Peer> peers;
        synchronized (open) {
            peers = new ArrayList<>(open);
        }
        for (Peer peer : peers) {
            peer.close();
        }
    }
}
