/*
 * Sends JSON POST requests through one shared OkHttp client and a main-thread Handler held by a
 * single instance. post adds the token header when init has supplied a context, queues the call,
 * then checks the HTTP status, parses the body as a JSON object and checks its errorcode field, in
 * that order. A 401 at either level sends the broadcast before the failure callback; other
 * failures only call onFailure. init must run before requests for the token and broadcast to work,
 * and MeetingApplication does this at startup.
 */
package com.alvinor.anychatmeeting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST JSON，带上保存的 token，结果在主线程回调。
 * 登录失效（HTTP 401 或 errorcode 401）回调 onFailure，异常信息含 "errorcode=401"，并发出登录失效广播。
 */
public class OkHttpUtils {

    /**
     * Sent as the content type of every body; RequestBody.create encodes the string using this
     * charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private volatile static OkHttpUtils mInstance = null;

    /**
     * Static and application-scoped so it outlives any single activity; null until init runs, and
     * then requests go out without a token and no broadcast is sent.
     */
    private static Context mContext;

    private OkHttpClient mOkHttpClient;

    private Handler mHandler;

    private OkHttpUtils() {
        // One client is shared by all requests. Example: a server that sends nothing for 31 s
        // after the request fails the read timeout, and the caller gets onFailure.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper so callbacks run on the UI thread, although OkHttp reports
        // results on its own threads.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 应用启动时设置，用于读取 token 和发送登录失效广播
     */
    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field never
        // holds an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * POST 请求
     *
     * @param url      接口地址
     * @param json     请求体（JSON 字符串）
     * @param callback 回调（主线程）
     */
    public void post(String url, String json, final BaseCallback<JsonObject> callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json));
        if (mContext != null) {
            // Read on every call, so a token saved after login applies to the next request with
            // nothing rebuilt.
            String token = SharedPreferencesUtils.get(mContext, "token");
            if (!TextUtils.isEmpty(token)) {
                builder.header("token", token);
            }
        }
        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // 地址不合法
            callbackFailure(callback, e);
            return;
        }
        // enqueue runs the request on OkHttp's worker threads, and the callbacks below run there
        // too, which is why results are posted through mHandler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("请求失败：" + call.request().url() + "，" + e.toString());
                callbackFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read once, in full, before any status check, so error messages
                    // can include it.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    callbackFailure(callback, e);
                    return;
                }
                // Checked before isSuccessful so a 401 sends the broadcast instead of taking the
                // generic error path.
                if (response.code() == 401) {
                    tokenTimeOut();
                    callbackFailure(callback, new Exception("errorcode=401, msg=" + body));
                    return;
                }
                if (!response.isSuccessful()) {
                    // Example: a 500 reply with body oops reaches onFailure as an IOException with
                    // message errorcode=500, msg=oops.
                    callbackFailure(callback, new IOException("errorcode=" + response.code() + ", msg=" + body));
                    return;
                }
                final JsonObject jsonObject;
                try {
                    // An empty body, non-JSON text or a JSON array throws here and reaches
                    // onFailure.
                    JsonElement element = JsonParser.parseString(body);
                    jsonObject = element.getAsJsonObject();
                } catch (Exception e) {
                    callbackFailure(callback, e);
                    return;
                }
                JsonElement errorcode = jsonObject.get("errorcode");
                // errorcode may be missing or non-primitive; only a primitive equal to 401 leads
                // to the broadcast, and any other value, nonzero ones included, goes to onSuccess
                // for the caller to check.
                if (errorcode != null && errorcode.isJsonPrimitive() && errorcode.getAsInt() == 401) {
                    tokenTimeOut();
                    callbackFailure(callback, new Exception("errorcode=401, msg=" + body));
                    return;
                }
                // jsonObject is final so this runnable can capture it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(jsonObject);
                    }
                });
            }
        });
    }

    /**
     * Each failure path goes through here, so onFailure also runs on the main thread.
     */
    private void callbackFailure(final BaseCallback<JsonObject> callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 通知登录失效
     */
    private void tokenTimeOut() {
        // Without init there is no context to broadcast from, so the expiry goes unannounced,
        // though onFailure still runs.
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Registers a receiver of the token-timeout broadcast that tokenTimeOut sends. From API 33 on
     * it is not exported, so only this app can send it.
     */
    public static void registerTokenTimeOutReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED is defined from API 33, so older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * post fixes T to JsonObject, and each outcome path in post calls one of the two methods on
     * the main thread.
     */
    public static abstract class BaseCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onFailure(Exception e);
    }
}
