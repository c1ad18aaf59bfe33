package com.alvinor.anychatmeeting.ui.activity;

import android.content.Context;

import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/** A logged-in user of the web stand-in, stored in the preferences as LoginActivity stores it. */
final class LoggedIn {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1_000_000) * 10);

    final String phone;
    final String token;
    final String appId;

    /** A fresh phone: SMS code read from the server's log, /login/register, then the preferences. */
    LoggedIn(Context context, String name) throws Exception {
        phone = "138" + String.format("%08d", phones.incrementAndGet() % 100_000_000);
        post("/sms/sendSMS", "{\"phoneNumber\":\"" + phone + "\"}", null);
        token = post("/login/register", "{\"phoneNumber\":\"" + phone + "\",\"code\":\""
                + StandIns.web.getLastSmsCode(phone) + "\"}", null).get("content").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        appId = claims.getAsJsonArray("token_appIds").get(0).getAsString();
        SharedPreferencesUtils.save(context, "login_user_account", phone);
        SharedPreferencesUtils.save(context, "login_host_id", phone);
        SharedPreferencesUtils.save(context, "token", token);
        SharedPreferencesUtils.save(context, "app_id", appId);
        SharedPreferencesUtils.save(context, "token_userType", claims.get("token_userType").getAsString());
        SharedPreferencesUtils.save(context, "MyselfName", name);
    }

    /** POST with a JSON body to the web stand-in, as OkHttpUtils sends it. */
    static JsonObject post(String path, String json, String token) throws Exception {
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
    }

    /** The meeting with this number as the server holds it (POST /meetingInfo/appGet). */
    JsonObject meeting(String meetingId) throws Exception {
        return post("/meetingInfo/appGet", "{\"appId\":\"" + appId + "\",\"meetingId\":\"" + meetingId + "\"}", token);
    }

    /** A video meeting of this user from now to in two hours (POST /meetingInfo/save); returns its content. */
    JsonObject save(String title, String password) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("hostName", "主持人" + phone.substring(7));
        body.addProperty("hostId", phone);
        body.addProperty("title", title);
        body.addProperty("planBeginTime", f.format(new Date()));
        body.addProperty("planEndTime", f.format(new Date(System.currentTimeMillis() + 7_200_000)));
        body.addProperty("type", 1);
        body.addProperty("needPassword", password != null);
        body.addProperty("password", password == null ? "" : password);
        return post("/meetingInfo/save", body.toString(), token).getAsJsonObject("content");
    }
}
