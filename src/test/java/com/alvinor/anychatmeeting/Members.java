package com.alvinor.anychatmeeting;

import android.content.Context;

import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import standin.MediaServer;

/** Users of the web stand-in: logged in as LoginActivity stores it, their meetings, their media server login. */
public final class Members {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1_000_000) * 10);

    private Members() {
    }

    /** A user logged in through the web stand-in. */
    public static final class Member {
        public final String phone;
        public final String name;
        public final String token;
        /** The organisation the login answered with (the token's first app id). */
        public final String appId;

        private Member(String phone, String name, String token, String appId) {
            this.phone = phone;
            this.name = name;
            this.token = token;
            this.appId = appId;
        }

        /**
         * A meeting of this user's organisation hosted by this user, from now to two hours on, as
         * QuickMeetingActivity creates it (POST /meetingInfo/save); returns its content.
         */
        public JsonObject saveMeeting(String title, int type, String password) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return Members.saveMeeting(token, appId, phone, name, title, format.format(new Date()),
                    format.format(new Date(System.currentTimeMillis() + 2 * 3600_000L)), type, password);
        }

        /** The meeting with this number in this user's organisation: the whole answer of POST /meetingInfo/appGet. */
        public JsonObject lookUpMeeting(String meetingId) {
            return Members.lookUpMeeting(token, appId, meetingId);
        }
    }

    /** A phone number no other test of this JVM has used. */
    public static String newPhone() {
        return "137" + String.format("%08d", phones.incrementAndGet() % 100_000_000);
    }

    /** POSTs a JSON body to the web stand-in as OkHttpUtils does (token header when given); returns the answer. */
    public static JsonObject post(String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIns.web.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Logs the phone in through the web stand-in's API, with the SMS code read from its log and the
     * business code appCode (null: default organisation), and stores what LoginActivity and
     * SetUserNameActivity store.
     */
    public static Member logIn(Context context, String phone, String appCode, String name) {
        post("/sms/sendSMS", "{\"phoneNumber\":\"" + phone + "\"}", null);
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phone);
        body.addProperty("code", StandIns.web.getLastSmsCode(phone));
        if (appCode != null) {
            body.addProperty("appCode", appCode);
        }
        String token = post("/login/register", body.toString(), null).get("content").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String appId = claims.getAsJsonArray("token_appIds").get(0).getAsString();
        SharedPreferencesUtils.save(context, "login_user_account", phone);
        SharedPreferencesUtils.save(context, "login_host_id", phone);
        SharedPreferencesUtils.save(context, "token", token);
        SharedPreferencesUtils.save(context, "app_id", appId);
        SharedPreferencesUtils.save(context, "token_userType", claims.get("token_userType").getAsString());
        SharedPreferencesUtils.save(context, "MyselfName", name);
        return new Member(phone, name, token, appId);
    }

    /**
     * Logs the phone in, named 张三, to an organisation of its own made for it: app id "O" + phone,
     * named "组织" + phone, "private" or "public", business code "c" + phone, known to the media server too.
     */
    public static Member logInWithOwnOrganisation(Context context, String phone, String privateOrPublic) {
        StandIns.web.addApp("O" + phone, "组织" + phone, privateOrPublic, "c" + phone);
        MediaServer.APP_IDS += ",O" + phone;
        return logIn(context, phone, "c" + phone, "张三");
    }

    /** Creates a meeting through the web stand-in (POST /meetingInfo/save; password null: none); returns its content. */
    public static JsonObject saveMeeting(String token, String appId, String hostId, String hostName, String title,
                                         String begin, String end, int type, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("hostName", hostName);
        body.addProperty("hostId", hostId);
        body.addProperty("title", title);
        body.addProperty("planBeginTime", begin);
        body.addProperty("planEndTime", end);
        body.addProperty("type", type);
        body.addProperty("needPassword", password != null);
        body.addProperty("password", password == null ? "" : password);
        return post("/meetingInfo/save", body.toString(), token).getAsJsonObject("content");
    }

    /** The meeting with this number as the web stand-in holds it: the whole answer of POST /meetingInfo/appGet. */
    public static JsonObject lookUpMeeting(String token, String appId, String meetingId) {
        return post("/meetingInfo/appGet", "{\"appId\":\"" + appId + "\",\"meetingId\":\"" + meetingId + "\"}", token);
    }

    /** The meetings of the organisation (of this host only, unless hostId is null): POST /meetingInfo/appList's resultList. */
    public static JsonArray listMeetings(String token, String appId, String hostId) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        if (hostId != null) {
            body.addProperty("hostId", hostId);
        }
        return post("/meetingInfo/appList", body.toString(), token).getAsJsonObject("content").getAsJsonArray("resultList");
    }

    /**
     * Logs the account in to the media core (AnyChatSDK.sdkInit, as the app's screens do) and waits
     * for the answer; a refused login fails the test. Returns the user id the core was given.
     */
    public static int logInCore(String account, String appId) throws InterruptedException {
        int[] userId = {0};
        AnyChatInitOpt initOpt = new AnyChatInitOpt(account, account, "", Constant.ANYCHAT_IP,
                Integer.parseInt(Constant.ANYCHAT_PORT), new AnyChatLoginEvent() {
                    @Override
                    public void onLogin(int dwUserId) {
                        userId[0] = dwUserId;
                    }

                    @Override
                    public void onDisconnect(AnyChatResult anyChatResult) {
                        userId[0] = -1;
                    }
                });
        initOpt.setAppId(appId);
        AnyChatSDK.getInstance().sdkInit(initOpt);
        StandIns.waitFor(() -> userId[0] != 0);
        if (userId[0] < 0) {
            throw new AssertionError("core login of " + account + " to " + appId + " refused");
        }
        return userId[0];
    }

    /** Logs the account in to the media core as JoinMeetingActivity does (default organisation), marked as its callback marks it. */
    public static void logInSdk(String account) throws InterruptedException {
        logInCore(account, "A1");
        FinalConstant.isLoginCluster = true;
    }
}
