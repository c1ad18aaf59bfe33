package com.alvinor.anychatmeeting;

import android.content.Context;

import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/** Users of the web stand-in: logged in as LoginActivity stores it, their meetings, their media server login. */
public final class Members {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1_000_000) * 10);

    /** A phone number no other test of this JVM has used. */
    public static String newPhone() {
        return "137" + String.format("%08d", phones.incrementAndGet() % 100_000_000);
    }

    /** POSTs a JSON body to the web stand-in as OkHttpUtils does (token header when given). */
    public static JsonObject post(String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(web().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Logs the phone in through the web stand-in's API, with the SMS code read from its log and the
     * business code appCode (null: default organisation), and stores what LoginActivity and
     * SetUserNameActivity store. Returns the token.
     */
    public static String logIn(Context context, String phone, String appCode, String name) throws IOException {
        post("/sms/sendSMS", "{\"phoneNumber\":\"" + phone + "\"}", null);
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phone);
        body.addProperty("code", web().getLastSmsCode(phone));
        if (appCode != null) {
            body.addProperty("appCode", appCode);
        }
        String token = post("/login/register", body.toString(), null).get("content").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        SharedPreferencesUtils.save(context, "login_user_account", phone);
        SharedPreferencesUtils.save(context, "login_host_id", phone);
        SharedPreferencesUtils.save(context, "token", token);
        SharedPreferencesUtils.save(context, "app_id", claims.getAsJsonArray("token_appIds").get(0).getAsString());
        SharedPreferencesUtils.save(context, "token_userType", claims.get("token_userType").getAsString());
        SharedPreferencesUtils.save(context, "MyselfName", name);
        return token;
    }

    /** Creates a video meeting through the web stand-in (POST /meetingInfo/save); returns its content. */
    public static JsonObject saveMeeting(String token, String appId, String hostId, String title,
                                         String begin, String end) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("hostName", "主持" + hostId.substring(7));
        body.addProperty("hostId", hostId);
        body.addProperty("title", title);
        body.addProperty("planBeginTime", begin);
        body.addProperty("planEndTime", end);
        body.addProperty("type", 1);
        body.addProperty("needPassword", false);
        body.addProperty("password", "");
        return post("/meetingInfo/save", body.toString(), token).getAsJsonObject("content");
    }

    /** Logs the account in to the media server as JoinMeetingActivity does; waits for the answer. */
    public static void logInSdk(String account) throws InterruptedException {
        AnyChatInitOpt initOpt = new AnyChatInitOpt(account, account, "", Constant.ANYCHAT_IP,
                Integer.valueOf(Constant.ANYCHAT_PORT), new AnyChatLoginEvent() {
                    @Override
                    public void onLogin(int dwUserId) {
                        FinalConstant.isLoginCluster = true;
                    }

                    @Override
                    public void onDisconnect(AnyChatResult anyChatResult) {
                    }
                });
        initOpt.setAppId("A1");
        AnyChatSDK.getInstance().sdkInit(initOpt);
        StandIns.waitFor(() -> FinalConstant.isLoginCluster);
    }

    private static standin.MeetingWebServer web() {
        return StandIns.web;
    }
}
