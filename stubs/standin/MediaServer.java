/*
 * Stand-in for the media/meeting server that the native media core connects to (the core's
 * stand-in is com.soltetra.anychat.AnyChatCoreSDK). It runs on loopback and keeps everything in
 * memory: users and their ids, rooms and who is in them, the pluggable services of the meeting
 * module (meeting state, whiteboards, document tokens and conversion), AI robots, recordings and
 * the session-keep state. No audio or video is carried.
 *
 * Protocol: one JSON object per line each way over TCP, "t" names the message.
 * Core to server: login {nick, struserid, appid}; enter {room}; leave; text {to, secret, msg};
 * buf {to, data (Base64), wparam, lparam, taskid, ex}; call {event, to, errorcode, flags, param,
 * userstr}; media {mic, cam}; ctrl {seq, code, json} (SDKControl 95, 100, 102, 104); record
 * {userid, start, flags, param, userstr, dir}; recordfile {file}; file {to (0 = server), taskid,
 * name, data, wparam, lparam}; ping {ts}. A silent link is also the logout.
 * Server to core: login {userid, errorcode}; enterroom {roomid, errorcode, users[]}; useratroom
 * {userid, enter, name, ip, mic, cam}; media {userid, mic, cam}; text / buf / file / call (as sent,
 * with "from"); core {type, json} (SDK events 32, 102, 104, 1243, 2); ret {seq, ret};
 * record {userid, errorcode, filename, elapse, flags, param, userstr}; fileack {taskid, errorcode,
 * pathname, filename}; linkclose {errorcode}; pong {ts}. "to" -1 means the other users of the room.
 *
 * Error codes: 116 app id not held here, 120 the same user logged in on another link, 208 not
 * logged in, 303 not in a room, 309 user not online, 330 service not offered or not registered,
 * 331 bad or unknown request, 332 live broadcast held by another user, 340 no recording to stop,
 * 350 no business server, 360 document conversion failed, 200014 AI robot not alive.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MediaServer {

    /** App ids whose users may log in, comma separated (the meeting web server stand-in holds "A1"). */
    public static String APP_IDS = "A1";
    /** Base URL of the document server that turns uploaded documents into page images (the meeting web server stand-in). */
    public static String DOC_SERVER_URL = null;
    /** Folder for server-side recordings and for files sent to the server. */
    public static String FILE_DIR = new File(System.getProperty("java.io.tmpdir"), "mediaserver").getPath();
    /** A logged-in link silent this long is in session keep; silent DROP_MS long it is closed. */
    public static long KEEP_MS = 5000;
    public static long DROP_MS = 30000;

    static final int ERR_APP = 116;
    static final int ERR_KICKED = 120;
    static final int ERR_LOGIN = 208;
    static final int ERR_ROOM = 303;
    static final int ERR_OFFLINE = 309;
    static final int ERR_SERVICE = 330;
    static final int ERR_REQUEST = 331;
    static final int ERR_BUSY = 332;
    static final int ERR_RECORD = 340;
    static final int ERR_BUSINESS = 350;
    static final int ERR_DOC = 360;
    static final int ERR_ROBOT = 200014;
    /** Service flags of the pluggable services: meeting and whiteboard, and documents. */
    static final long MEETING_SERVICE = 0x81000000L;
    static final long DOCUMENT_SERVICE = 0x81100000L;

    private ServerSocket serverSocket;
    private volatile boolean running = true;
    private final Set<Client> clients = new LinkedHashSet<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<Integer, Client> online = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Robot> robots = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId = 10001;
    private int nextRoomId = 1000000;
    /** Messages made while a ctrl request is handled go out after its answer. */
    private List<Object[]> deferred;

    private final class Client {
        final Socket socket;
        final String ip;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        int userId = -1;
        String appId = "";
        String name = "";
        Room room;
        int mic;
        int cam;
        long lastSeen = System.currentTimeMillis();
        boolean keep;
        final Map<String, Long> services = new HashMap<>();
        Recording recording;

        Client(Socket socket) {
            this.socket = socket;
            this.ip = socket.getInetAddress().getHostAddress();
        }
    }

    private static final class Room {
        final String appId;
        final String name;
        final int id;
        final Set<Client> members = new LinkedHashSet<>();
        Meeting meeting = new Meeting();
        final Map<String, Board> boards = new LinkedHashMap<>();
        String currentBoard = "";

        Room(String appId, String name, int id) {
            this.appId = appId;
            this.name = name;
            this.id = id;
        }
    }

    private static final class Meeting {
        final Set<String> hosts = new LinkedHashSet<>();
        int microphoneStatus = 1;
        String microphoneOperator = "";
        JsonObject clarity;
        int autoSummary;
        JsonObject summaryModel;
        String liveUserId;
        String liveUserName;
        final Map<String, String> stage = new LinkedHashMap<>();
    }

    private static final class Board {
        String id;
        String name;
        String creator;
        String createTime;
        int pageIndex;
        List<Page> pages = new ArrayList<>();

        Page page(String pageId) {
            for (Page p : pages) {
                if (p.id.equals(pageId)) {
                    return p;
                }
            }
            return null;
        }
    }

    private static final class Page {
        String id;
        int index;
        String bgImage = "";
        String bgColor = "#FFFFFF";
        int bgWidth;
        int bgHeight;
        /** Strokes by the id of the user who drew them. */
        final Map<String, List<JsonObject>> strokes = new LinkedHashMap<>();
    }

    private static final class Robot {
        final Client owner;
        final int userId;
        final Set<String> tasks = new LinkedHashSet<>();

        Robot(Client owner, int userId) {
            this.owner = owner;
            this.userId = userId;
        }
    }

    private static final class Recording {
        final long start = System.currentTimeMillis();
        final Room room;
        final Map<Integer, String> users = new LinkedHashMap<>();
        final JsonArray files = new JsonArray();

        Recording(Room room) {
            this.room = room;
        }
    }

    public static MediaServer start(int port) throws IOException {
        MediaServer s = new MediaServer();
        s.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(s::accept, "MediaServer-accept");
        daemon(s::watch, "MediaServer-keep");
        return s;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            DOC_SERVER_URL = args[1];
        }
        if (args.length > 2) {
            APP_IDS = args[2];
        }
        MediaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8906);
        System.out.println("[MediaServer] listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Client c : clients) {
                close(c);
            }
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (running) {
            try {
                Client c = new Client(serverSocket.accept());
                synchronized (this) {
                    clients.add(c);
                }
                daemon(() -> write(c), "MediaServer-write");
                daemon(() -> read(c), "MediaServer-read");
            } catch (IOException e) {
                if (running) {
                    System.out.println("[MediaServer] accept: " + e);
                }
            }
        }
    }

    private void read(Client c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                synchronized (this) {
                    c.lastSeen = System.currentTimeMillis();
                    if (c.keep) {
                        c.keep = false;
                        sessionKeep(c, 1);
                    }
                    try {
                        handle(c, m);
                    } catch (RuntimeException e) {
                        System.out.println("[MediaServer] bad message from user " + c.userId + ": " + line + " (" + e + ")");
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            if (running && !c.socket.isClosed()) {
                System.out.println("[MediaServer] link of user " + c.userId + ": " + e);
            }
        }
        synchronized (this) {
            logout(c);
            clients.remove(c);
            close(c);
        }
    }

    private void write(Client c) {
        try {
            Writer w = new BufferedWriter(new OutputStreamWriter(c.socket.getOutputStream(), StandardCharsets.UTF_8));
            while (true) {
                String msg = c.out.take();
                if (msg.isEmpty()) {
                    break;
                }
                w.write(msg);
                w.write('\n');
                if (c.out.isEmpty()) {
                    w.flush();
                }
            }
            w.flush();
        } catch (IOException | InterruptedException ignored) {
        }
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The link is closed once what is queued for it has been written. */
    private void close(Client c) {
        c.out.add("");
    }

    /** Session keep: a link that went silent (0) or spoke again (1), as the attendee list shows it; its user and the room are told. */
    private void watch() {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                long now = System.currentTimeMillis();
                for (Client c : new ArrayList<>(clients)) {
                    if (c.userId > 0 && now - c.lastSeen > DROP_MS) {
                        logout(c);
                        close(c);
                    } else if (c.userId > 0 && !c.keep && now - c.lastSeen > KEEP_MS) {
                        c.keep = true;
                        sessionKeep(c, 0);
                    }
                }
            }
        }
    }

    private void sessionKeep(Client c, int status) {
        JsonObject own = new JsonObject();
        own.addProperty("wParam", String.valueOf(status));
        own.addProperty("lParam", "0");
        core(c, 1243, own);
        JsonObject peer = new JsonObject();
        peer.addProperty("userid", c.userId);
        peer.addProperty("status", status);
        for (Client o : others(c)) {
            core(o, 2, peer);
        }
    }

    // ------------------------------------------------------------------ messages

    private void handle(Client c, JsonObject m) {
        String type = str(m, "t");
        if ("ping".equals(type)) {
            JsonObject pong = message("pong");
            pong.add("ts", m.get("ts"));
            send(c, pong);
            return;
        }
        if ("login".equals(type)) {
            login(c, m);
            return;
        }
        if (c.userId <= 0) {
            if ("ctrl".equals(type)) {
                answer(c, m.get("seq").getAsInt(), error(ERR_LOGIN));
            } else if ("enter".equals(type)) {
                enterResult(c, 0, ERR_LOGIN);
            }
            return;
        }
        switch (type) {
            case "enter":
                enter(c, str(m, "room"));
                break;
            case "leave":
                leave(c);
                break;
            case "text":
            case "buf":
                for (Client o : targets(c, m.get("to").getAsInt())) {
                    forward(c, o, m);
                }
                break;
            case "call":
                call(c, m);
                break;
            case "media":
                c.mic = m.get("mic").getAsInt();
                c.cam = m.get("cam").getAsInt();
                JsonObject media = message("media");
                media.addProperty("userid", c.userId);
                media.addProperty("mic", c.mic);
                media.addProperty("cam", c.cam);
                for (Client o : others(c)) {
                    send(o, media);
                }
                break;
            case "ctrl":
                deferred = new ArrayList<>();
                String ret;
                try {
                    ret = control(c, m.get("code").getAsInt(), str(m, "json"));
                } catch (RuntimeException e) {
                    ret = error(ERR_REQUEST);
                }
                List<Object[]> later = deferred;
                deferred = null;
                answer(c, m.get("seq").getAsInt(), ret);
                for (Object[] d : later) {
                    send((Client) d[0], (JsonObject) d[1]);
                }
                break;
            case "record":
                record(c, m);
                break;
            case "recordfile":
                if (c.recording != null) {
                    c.recording.files.add(m.get("file"));
                }
                break;
            case "file":
                file(c, m);
                break;
            default:
                System.out.println("[MediaServer] unknown message " + type);
        }
    }

    private void login(Client c, JsonObject m) {
        String appId = str(m, "appid");
        JsonObject reply = message("login");
        if (appId.isEmpty() || !Arrays.asList(APP_IDS.split(",")).contains(appId)) {
            reply.addProperty("userid", -1);
            reply.addProperty("errorcode", ERR_APP);
            send(c, reply);
            return;
        }
        logout(c);
        String account = str(m, "struserid").isEmpty() ? str(m, "nick") : str(m, "struserid");
        Integer id = ids.get(appId + "/" + account);
        if (id == null) {
            id = nextId++;
            ids.put(appId + "/" + account, id);
        }
        Client old = online.get(id);
        if (old != null) {
            logout(old);
            JsonObject kicked = message("linkclose");
            kicked.addProperty("errorcode", ERR_KICKED);
            send(old, kicked);
            close(old);
        }
        c.userId = id;
        c.appId = appId;
        c.name = str(m, "nick");
        online.put(id, c);
        reply.addProperty("userid", id);
        reply.addProperty("errorcode", 0);
        send(c, reply);
        System.out.println("[MediaServer] " + account + " logged in to " + appId + " as " + id);
    }

    /** Leaves the room, gives up services, robots and recording; the link stays open. */
    private void logout(Client c) {
        if (c.userId <= 0) {
            return;
        }
        leave(c);
        c.services.clear();
        c.recording = null;
        robots.values().removeIf(r -> r.owner == c);
        if (online.get(c.userId) == c) {
            online.remove(c.userId);
        }
        c.userId = -1;
    }

    private Room room(String appId, String name) {
        String key = appId + "/" + name;
        Room r = rooms.get(key);
        if (r == null) {
            r = new Room(appId, name, name.matches("[1-9]\\d{0,8}") ? Integer.parseInt(name) : nextRoomId++);
            rooms.put(key, r);
        }
        return r;
    }

    private void enter(Client c, String name) {
        if (name.isEmpty()) {
            enterResult(c, 0, ERR_REQUEST);
            return;
        }
        leave(c);
        Room r = room(c.appId, name);
        JsonObject reply = message("enterroom");
        reply.addProperty("roomid", r.id);
        reply.addProperty("errorcode", 0);
        JsonArray users = new JsonArray();
        for (Client o : r.members) {
            users.add(info(o));
        }
        reply.add("users", users);
        send(c, reply);
        JsonObject entered = info(c);
        entered.addProperty("t", "useratroom");
        entered.addProperty("enter", true);
        for (Client o : r.members) {
            send(o, entered);
        }
        r.members.add(c);
        c.room = r;
        System.out.println("[MediaServer] user " + c.userId + " entered room " + r.name);
    }

    private void enterResult(Client c, int roomId, int error) {
        JsonObject reply = message("enterroom");
        reply.addProperty("roomid", roomId);
        reply.addProperty("errorcode", error);
        send(c, reply);
    }

    private void leave(Client c) {
        Room r = c.room;
        if (r == null) {
            return;
        }
        r.members.remove(c);
        c.room = null;
        JsonObject left = message("useratroom");
        left.addProperty("userid", c.userId);
        left.addProperty("enter", false);
        for (Client o : r.members) {
            send(o, left);
        }
        System.out.println("[MediaServer] user " + c.userId + " left room " + r.name);
    }

    private JsonObject info(Client c) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", c.userId);
        o.addProperty("name", c.name);
        o.addProperty("ip", c.ip);
        o.addProperty("mic", c.mic);
        o.addProperty("cam", c.cam);
        return o;
    }

    private List<Client> others(Client c) {
        List<Client> list = new ArrayList<>();
        if (c.room != null) {
            for (Client o : c.room.members) {
                if (o != c) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /** -1: the other users of the room; otherwise that user, when online in the same app. */
    private List<Client> targets(Client c, int to) {
        if (to == -1) {
            return others(c);
        }
        List<Client> list = new ArrayList<>();
        Client o = online.get(to);
        if (o != null && o.appId.equals(c.appId)) {
            list.add(o);
        }
        return list;
    }

    private void forward(Client from, Client to, JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("from", from.userId);
        send(to, copy);
    }

    /** 1 request and 4 finish go to the other user; a reply (2) starts the call (3) for both or ends it (4). */
    private void call(Client c, JsonObject m) {
        int event = m.get("event").getAsInt();
        List<Client> peer = targets(c, m.get("to").getAsInt());
        if (peer.isEmpty()) {
            JsonObject failed = m.deepCopy();
            failed.addProperty("event", 4);
            failed.addProperty("errorcode", ERR_OFFLINE);
            failed.add("from", m.get("to"));
            send(c, failed);
            return;
        }
        Client o = peer.get(0);
        if (event == 2 && m.get("errorcode").getAsInt() == 0) {
            JsonObject start = m.deepCopy();
            start.addProperty("event", 3);
            start.addProperty("param", nextRoomId++);
            forward(c, o, start);
            forward(o, c, start);
        } else {
            JsonObject copy = m.deepCopy();
            copy.addProperty("event", event == 2 ? 4 : event);
            forward(c, o, copy);
        }
    }

    private void answer(Client c, int seq, String ret) {
        JsonObject m = message("ret");
        m.addProperty("seq", seq);
        m.addProperty("ret", ret);
        send(c, m);
    }

    private void core(Client c, int type, JsonObject json) {
        JsonObject m = message("core");
        m.addProperty("type", type);
        m.addProperty("json", json.toString());
        send(c, m);
    }

    private void send(Client c, JsonObject m) {
        if (deferred != null) {
            deferred.add(new Object[]{c, m});
        } else {
            c.out.add(m.toString());
        }
    }

    // ------------------------------------------------------------------ SDKControl

    private String control(Client c, int code, String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        switch (code) {
            case 95: {
                int to = o.has("userid") ? o.get("userid").getAsInt() : -1;
                if (to == -1 && c.room == null) {
                    return error(ERR_ROOM);
                }
                List<Client> list = targets(c, to);
                if (to != -1 && list.isEmpty()) {
                    return error(ERR_OFFLINE);
                }
                JsonObject m = message("core");
                m.addProperty("type", 32);
                m.addProperty("json", json);
                m.addProperty("from", c.userId);
                for (Client t : list) {
                    send(t, m);
                }
                return error(0);
            }
            case 100:
                return error(ERR_BUSINESS);
            case 102:
                return robot(c, o);
            case 104:
                return service(c, o);
            default:
                return error(ERR_REQUEST);
        }
    }

    private String robot(Client c, JsonObject o) {
        int cmd = o.get("cmd").getAsInt();
        String robotId = str(o, "robotid");
        Robot r = robots.get(robotId);
        JsonObject ev = new JsonObject();
        ev.addProperty("robotid", robotId);
        if (cmd == 1) {
            r = new Robot(c, nextId++);
            robots.put(robotId, r);
            ev.addProperty("aievent", 1);
            ev.addProperty("errorcode", 0);
            ev.addProperty("userid", r.userId);
        } else if (r == null || r.owner != c) {
            ev.addProperty("aievent", cmd == 4 ? 4 : 2);
            ev.addProperty("taskid", str(o, "taskid"));
            ev.addProperty("status", 0);
            ev.addProperty("errorcode", ERR_ROBOT);
        } else if (cmd == 2) {
            robots.remove(robotId);
            ev.addProperty("aievent", 2);
            ev.addProperty("errorcode", ERR_ROBOT);
        } else if (cmd == 4) {
            // Abilities start (1, prepared) and stop (3, finished); no media reaches the robot, so
            // it has nothing to recognise and gives no result.
            String taskId = str(o, "taskid");
            boolean start = o.get("start").getAsInt() == 1;
            boolean known = start ? r.tasks.add(taskId) : r.tasks.remove(taskId);
            ev.addProperty("aievent", 4);
            ev.addProperty("taskid", taskId);
            ev.addProperty("status", known ? (start ? 1 : 3) : 0);
            ev.addProperty("errorcode", known ? 0 : ERR_REQUEST);
        } else {
            return error(ERR_REQUEST);
        }
        core(c, 102, ev);
        return error(0);
    }

    private String service(Client c, JsonObject o) {
        int cmd = o.get("cmd").getAsInt();
        String serverObject = str(o, "serverobject");
        if (cmd == 1) {
            long flags = o.get("svrflags").getAsLong();
            JsonObject ev = new JsonObject();
            ev.addProperty("serverobject", serverObject);
            if (flags == MEETING_SERVICE || flags == DOCUMENT_SERVICE) {
                c.services.put(serverObject, flags);
                ev.addProperty("eventtype", 2);
                ev.addProperty("status", 3);
                ev.addProperty("errorcode", 0);
            } else {
                ev.addProperty("eventtype", 1);
                ev.addProperty("errorcode", ERR_SERVICE);
            }
            core(c, 104, ev);
            return error(0);
        }
        if (cmd == 2) {
            return error(c.services.remove(serverObject) != null ? 0 : ERR_SERVICE);
        }
        Long flags = c.services.get(serverObject);
        if (cmd != 4 || flags == null) {
            return error(cmd != 4 ? ERR_REQUEST : ERR_SERVICE);
        }
        JsonObject request = JsonParser.parseString(str(o, "databuf")).getAsJsonObject();
        String kind = str(request, "cmd");
        String code = str(request, "code");
        JsonObject data = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("serverobject", serverObject);
        reply.addProperty("cmd", kind);
        reply.addProperty("code", code);
        if (flags == MEETING_SERVICE && "meetingcmd".equals(kind)) {
            return error(meeting(c, code, data, reply));
        } else if (flags == MEETING_SERVICE && "whiteboardcmd".equals(kind)) {
            return error(whiteboard(c, code, data, reply));
        } else if (flags == DOCUMENT_SERVICE && ("tokencmd".equals(kind) || "filehandlecmd".equals(kind))) {
            return error(document(c, code, data, reply));
        }
        return error(ERR_SERVICE);
    }

    // ------------------------------------------------------------------ meeting service

    private int meeting(Client c, String code, JsonObject d, JsonObject reply) {
        Room r = room(c.appId, str(d, "roomId"));
        Meeting mt = r.meeting;
        String userId = str(d, "userId");
        int status = d.has("status") ? d.get("status").getAsInt() : 0;
        switch (code) {
            case "getmeetinginfo":
                reply.add("content", meetingInfo(r));
                core(c, 104, reply);
                return 0;
            case "mediacontrol":
                if (!d.has("equipmentType")) {
                    // Sent by the host who ends the meeting: its state starts afresh.
                    r.meeting = new Meeting();
                } else if (d.get("equipmentType").getAsInt() == 0) {
                    mt.microphoneStatus = status;
                    mt.microphoneOperator = str(d, "userName");
                }
                return 0;
            case "permissioncontrol":
                if (status == 1) {
                    mt.hosts.add(userId);
                } else {
                    mt.hosts.remove(userId);
                }
                return 0;
            case "changevideoclarity":
                mt.clarity = new JsonObject();
                mt.clarity.add("clarity", d.get("clarity"));
                mt.clarity.addProperty("fromUserId", str(d, "fromUserId"));
                mt.clarity.addProperty("fromUserName", str(d, "fromUserName"));
                return 0;
            case "meetingsummarycontrol":
                mt.autoSummary = d.get("autoSummary").getAsInt();
                mt.summaryModel = new JsonObject();
                mt.summaryModel.addProperty("meetingId", str(d, "meetingId"));
                mt.summaryModel.addProperty("fromUserId", str(d, "fromUserId"));
                mt.summaryModel.addProperty("fromUserName", str(d, "fromUserName"));
                return 0;
            case "livebroadcastcontrol":
                if (status == 1) {
                    if (mt.liveUserId != null && !mt.liveUserId.equals(userId)) {
                        return ERR_BUSY;
                    }
                    mt.liveUserId = userId;
                    mt.liveUserName = str(d, "userName");
                } else {
                    mt.liveUserId = null;
                    mt.stage.clear();
                }
                return 0;
            case "joinlivecontrol":
                if (status == 1 && mt.liveUserId == null) {
                    return ERR_REQUEST;
                } else if (status == 1) {
                    mt.stage.put(userId, str(d, "userName"));
                } else {
                    mt.stage.remove(userId);
                }
                return 0;
            default:
                return ERR_REQUEST;
        }
    }

    private JsonObject meetingInfo(Room r) {
        Meeting mt = r.meeting;
        JsonObject o = new JsonObject();
        o.addProperty("roomId", r.name);
        JsonArray hosts = new JsonArray();
        for (String h : mt.hosts) {
            hosts.add(h);
        }
        o.add("hostList", hosts);
        o.addProperty("microphoneStatus", mt.microphoneStatus);
        o.addProperty("microphoneOperatorName", mt.microphoneOperator);
        if (mt.clarity != null) {
            o.add("changevideoclarity", mt.clarity);
        }
        if (mt.summaryModel != null) {
            o.addProperty("autoSummary", mt.autoSummary);
            o.add("meetingSummaryModel", mt.summaryModel);
        }
        o.addProperty("liveBroadcastStatus", mt.liveUserId != null ? 1 : 0);
        if (mt.liveUserId != null) {
            JsonObject live = new JsonObject();
            live.addProperty("liveBroadcastUserId", mt.liveUserId);
            live.addProperty("liveBroadcastUserName", mt.liveUserName);
            JsonArray stage = new JsonArray();
            for (Map.Entry<String, String> e : mt.stage.entrySet()) {
                JsonObject u = new JsonObject();
                u.addProperty("joinLiveUserId", e.getKey());
                u.addProperty("joinLiveUserName", e.getValue());
                stage.add(u);
            }
            live.add("joinLiveUsers", stage);
            o.add("liveBroadcastModel", live);
        }
        return o;
    }

    // ------------------------------------------------------------------ whiteboard service

    private int whiteboard(Client c, String code, JsonObject d, JsonObject reply) {
        Room r = room(c.appId, str(d, "roomId"));
        Board b = r.boards.get(str(d, "whiteboardId"));
        if ("syncdrawdata".equals(code)) {
            reply.add("content", history(r));
            core(c, 104, reply);
            return 0;
        } else if ("createwhiteboard".equals(code)) {
            b = new Board();
            b.id = str(d, "whiteboardId");
            b.name = str(d, "whiteboardName");
            b.creator = str(d, "whiteboardCreator");
            b.createTime = str(d, "whiteboardCreateTime");
            b.pageIndex = d.has("whiteboardPageIndex") ? d.get("whiteboardPageIndex").getAsInt() : 0;
            r.boards.put(b.id, b);
            r.currentBoard = b.id;
            return 0;
        }
        if (b == null) {
            return ERR_REQUEST;
        }
        if ("deletewhiteboard".equals(code)) {
            r.boards.remove(b.id);
            if (r.currentBoard.equals(b.id)) {
                r.currentBoard = "";
                for (String id : r.boards.keySet()) {
                    r.currentBoard = id;
                }
            }
            return 0;
        } else if ("createpage".equals(code)) {
            List<Page> pages = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("whiteboardPage")) {
                JsonObject p = e.getAsJsonObject();
                Page page = b.page(str(p, "pageId"));
                if (page == null) {
                    page = new Page();
                    page.id = str(p, "pageId");
                }
                page.index = p.get("pageIndex").getAsInt();
                background(page, p);
                pages.add(page);
            }
            b.pages = pages;
            return 0;
        } else if ("switchpage".equals(code)) {
            b.pageIndex = d.get("whiteboardPageIndex").getAsInt();
            r.currentBoard = b.id;
            return 0;
        }
        Page page = b.page(str(d, "pageId"));
        if (page == null) {
            return ERR_REQUEST;
        }
        switch (code) {
            case "setbgcolor":
            case "setbgimage":
                background(page, d);
                return 0;
            case "adddrawdata": {
                JsonObject draw = d.getAsJsonObject("drawData");
                JsonObject stroke = new JsonObject();
                stroke.addProperty("actionId", str(d, "actionId"));
                stroke.add("lineStyle", draw.get("lineStyle"));
                stroke.add("lineWidth", draw.get("lineWidth"));
                if (draw.has("lineColor")) {
                    stroke.add("lineColor", draw.get("lineColor"));
                }
                stroke.add("lineData", draw.get("lineData"));
                page.strokes.computeIfAbsent(String.valueOf(c.userId), k -> new ArrayList<>()).add(stroke);
                return 0;
            }
            case "undolastdraw": {
                String userId = d.has("userId") ? str(d, "userId") : String.valueOf(c.userId);
                List<JsonObject> strokes = page.strokes.getOrDefault(userId, new ArrayList<>());
                return strokes.removeIf(s -> str(s, "actionId").equals(str(d, "actionId"))) ? 0 : ERR_REQUEST;
            }
            case "clearpage":
                page.strokes.clear();
                return 0;
            default:
                return ERR_REQUEST;
        }
    }

    private static void background(Page page, JsonObject p) {
        if (p.has("pageBgColor") && !str(p, "pageBgColor").isEmpty()) {
            page.bgColor = str(p, "pageBgColor");
        }
        if (p.has("pageBgImage")) {
            page.bgImage = str(p, "pageBgImage");
            page.bgWidth = p.has("pageBgImageW") ? (int) p.get("pageBgImageW").getAsFloat() : 0;
            page.bgHeight = p.has("pageBgImageH") ? (int) p.get("pageBgImageH").getAsFloat() : 0;
        }
    }

    private static JsonObject history(Room r) {
        JsonObject content = new JsonObject();
        content.addProperty("appId", r.appId);
        content.addProperty("roomId", r.name);
        content.addProperty("whiteboardIndex", r.currentBoard);
        JsonArray boards = new JsonArray();
        for (Board b : r.boards.values()) {
            JsonObject board = new JsonObject();
            board.addProperty("whiteboardName", b.name);
            board.addProperty("whiteboardCreator", b.creator);
            board.addProperty("whiteboardId", b.id);
            board.addProperty("whiteboardPageIndex", b.pageIndex);
            board.addProperty("whiteboardCreateTime", b.createTime);
            JsonArray pages = new JsonArray();
            for (Page p : b.pages) {
                JsonObject page = new JsonObject();
                page.addProperty("pageBgImage", p.bgImage);
                page.addProperty("pageIndex", p.index);
                page.addProperty("pageBgImageH", p.bgHeight);
                page.addProperty("pageBgImageW", p.bgWidth);
                page.addProperty("pageBgColor", p.bgColor);
                page.addProperty("pageId", p.id);
                JsonObject drawn = new JsonObject();
                for (Map.Entry<String, List<JsonObject>> e : p.strokes.entrySet()) {
                    JsonArray strokes = new JsonArray();
                    for (JsonObject s : e.getValue()) {
                        strokes.add(s);
                    }
                    drawn.add(e.getKey(), strokes);
                }
                page.add("pageDrawData", drawn);
                pages.add(page);
            }
            board.add("whiteboardPage", pages);
            boards.add(board);
        }
        content.add("whiteboard", boards);
        return content;
    }

    // ------------------------------------------------------------------ document service

    /** createToken: the user's upload token; converttopic: the page images, from the document server. */
    private int document(Client c, String code, JsonObject d, JsonObject reply) {
        if ("createToken".equals(code)) {
            String token = tokens.computeIfAbsent(c.appId + "/" + c.userId, k -> UUID.randomUUID().toString());
            reply.addProperty("content", token);
            core(c, 104, reply);
            return 0;
        } else if ("converttopic".equals(code) && !str(d, "fileId").isEmpty()) {
            String fileId = str(d, "fileId");
            daemon(() -> convert(c, fileId, reply), "MediaServer-convert");
            return 0;
        }
        return ERR_REQUEST;
    }

    private void convert(Client c, String fileId, JsonObject reply) {
        int error = ERR_DOC;
        String msg = "文档转换服务不可用";
        JsonElement content = null;
        if (DOC_SERVER_URL != null) {
            try {
                HttpURLConnection h = (HttpURLConnection) new URL(DOC_SERVER_URL + "/fileService/converttopic").openConnection();
                h.setRequestMethod("POST");
                h.setDoOutput(true);
                h.setRequestProperty("Content-Type", "application/json");
                JsonObject body = new JsonObject();
                body.addProperty("fileId", fileId);
                try (OutputStream out = h.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                JsonObject answer = JsonParser.parseString(new String(h.getInputStream().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                error = answer.get("errorcode").getAsInt();
                msg = str(answer, "msg");
                content = answer.get("content");
            } catch (IOException | RuntimeException e) {
                msg = "文档转换失败：" + e.getMessage();
            }
        }
        reply.addProperty("errorcode", error);
        if (!msg.isEmpty()) {
            reply.addProperty("msg", msg);
        }
        if (content != null && content.isJsonArray()) {
            reply.add("content", content);
        }
        synchronized (this) {
            core(c, 104, reply);
        }
    }

    // ------------------------------------------------------------------ recording and files

    /**
     * A recording is kept from start to stop and then written, as a JSON account of the room and its
     * users over that time (no media is carried): into the client's folder for a local recording,
     * into FILE_DIR/records for a server one (flag 4). Flag 1024 asks for a snapshot, written at once.
     */
    private void record(Client c, JsonObject m) {
        int flags = m.get("flags").getAsInt();
        boolean start = m.get("start").getAsInt() != 0;
        String userStr = str(m, "userstr");
        JsonObject options = userStr.startsWith("{") ? JsonParser.parseString(userStr).getAsJsonObject() : new JsonObject();
        JsonObject ev = message("record");
        ev.addProperty("userid", m.get("userid").getAsInt() == -1 ? c.userId : m.get("userid").getAsInt());
        ev.addProperty("flags", flags);
        ev.add("param", m.get("param"));
        ev.addProperty("userstr", userStr);
        ev.addProperty("elapse", 0);
        ev.addProperty("filename", "");
        ev.addProperty("errorcode", 0);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        boolean serverSide = (flags & 4) != 0;
        File dir = serverSide || str(m, "dir").isEmpty() ? new File(FILE_DIR, "records") : new File(str(m, "dir"));
        String name = str(options, "filename").isEmpty() ? c.userId + "_" + now : str(options, "filename");
        if ((flags & 1024) != 0) {
            JsonObject shot = new JsonObject();
            shot.addProperty("userId", c.userId);
            shot.addProperty("roomId", c.room == null ? "" : c.room.name);
            shot.addProperty("time", now);
            ev.addProperty("filename", writeFile(new File(dir, name), shot, ev));
            send(c, ev);
            return;
        }
        if (start) {
            c.recording = new Recording(c.room);
            addUsers(c.recording, c);
            return;
        }
        Recording rec = c.recording;
        c.recording = null;
        if (rec == null) {
            ev.addProperty("errorcode", ERR_RECORD);
            send(c, ev);
            return;
        }
        addUsers(rec, c);
        long elapse = (System.currentTimeMillis() - rec.start) / 1000;
        JsonObject account = new JsonObject();
        account.addProperty("roomId", rec.room == null ? "" : rec.room.name);
        account.addProperty("startTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(rec.start)));
        account.addProperty("endTime", now);
        account.addProperty("elapse", elapse);
        account.addProperty("flags", flags);
        JsonArray users = new JsonArray();
        for (Map.Entry<Integer, String> e : rec.users.entrySet()) {
            JsonObject u = new JsonObject();
            u.addProperty("userid", e.getKey());
            u.addProperty("name", e.getValue());
            users.add(u);
        }
        account.add("users", users);
        account.add("streamlist", options.get("streamlist"));
        account.add("files", rec.files);
        ev.addProperty("elapse", elapse);
        ev.addProperty("filename", writeFile(new File(dir, name.contains(".") ? name : name + ".mp4"), account, ev));
        send(c, ev);
    }

    private static void addUsers(Recording rec, Client c) {
        rec.users.put(c.userId, c.name);
        if (rec.room != null) {
            for (Client o : rec.room.members) {
                rec.users.put(o.userId, o.name);
            }
        }
    }

    private static String writeFile(File file, JsonObject content, JsonObject ev) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
            return file.getPath();
        } catch (IOException e) {
            ev.addProperty("errorcode", ERR_RECORD);
            return "";
        }
    }

    /** To 0: stored on the server; otherwise passed to that user. The sender gets an ack either way. */
    private void file(Client c, JsonObject m) {
        int to = m.get("to").getAsInt();
        JsonObject ack = message("fileack");
        ack.add("taskid", m.get("taskid"));
        ack.addProperty("errorcode", 0);
        if (to == 0) {
            File file = new File(new File(FILE_DIR, "files/" + c.appId + "/" + c.userId), new File(str(m, "name")).getName());
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), Base64.getDecoder().decode(str(m, "data")));
                ack.addProperty("pathname", file.getPath());
                ack.addProperty("filename", file.getName());
            } catch (IOException | IllegalArgumentException e) {
                ack.addProperty("errorcode", ERR_REQUEST);
            }
        } else {
            List<Client> list = targets(c, to);
            if (list.isEmpty()) {
                ack.addProperty("errorcode", ERR_OFFLINE);
            }
            for (Client o : list) {
                forward(c, o, m);
            }
        }
        send(c, ack);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject message(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("t", type);
        return m;
    }

    private static String error(int code) {
        return "{\"errorcode\":" + code + "}";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
