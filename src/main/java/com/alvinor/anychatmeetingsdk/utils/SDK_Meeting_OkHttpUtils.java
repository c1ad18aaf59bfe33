/*
 * Sends JSON POST requests through one shared OkHttp client and delivers each outcome to a
 * BaseCallback on the main thread. A request attaches the static token header when one is set. The
 * response body is then read once and checked, first for HTTP 401 or a JSON errorcode of 401, then
 * for any non-2xx status. Only after those checks is it converted to the callback's declared
 * result type by reflection and Gson. Each path in the enqueue callback posts exactly one of
 * onSuccess or onFailure, and parse errors also end in onFailure.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 会议组件的网络请求：POST JSON，请求头 token 取 AnyChatMeetingConstant.token（startMeeting 时从存储读入）。
 * 回调在主线程；HTTP 401 或应答 errorcode 为 401 时走 onFailure，异常文字中含 "errorcode=401"。
 */
public class SDK_Meeting_OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile makes the double-checked locking in getInstance safe, so no thread receives a
     * partly built instance.
     */
    private static volatile SDK_Meeting_OkHttpUtils mInstance;

    private final OkHttpClient mClient;
    private final Handler mHandler;
    private final Gson mGson = new Gson();

    private SDK_Meeting_OkHttpUtils() {
        // Connect and read timeouts of 15 s and 30 s; a timeout arrives as an IOException in
        // onFailure.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Handler on the main looper; every callback is posted through it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static SDK_Meeting_OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (SDK_Meeting_OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new SDK_Meeting_OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param url      完整地址
     * @param json     请求体
     * @param callback 结果类型为 String 时交出原始应答，其他类型（如 JsonObject）由 Gson 解析
     */
    public <T> void post(String url, String json, final BaseCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        // The token is read on each request, so a new token applies from the next request on; a
        // null or empty token sends no header.
        if (AnyChatMeetingConstant.token != null && AnyChatMeetingConstant.token.length() > 0) {
            builder.header("token", AnyChatMeetingConstant.token);
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body can be read only once, so it is kept as a string for both the error
                    // check and parsing; a missing body becomes "".
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    sendFailure(callback, e);
                    return;
                }
                // The 401 check runs before isSuccessful, so a 200 reply whose JSON carries
                // errorcode 401 still fails, with a message that starts with "errorcode=401".
                if (response.code() == 401 || errorCode(body) == 401) {
                    sendFailure(callback, new IOException("errorcode=401, " + body));
                    return;
                }
                if (!response.isSuccessful()) {
                    // Other non-2xx statuses fail with the code and body in the message; for
                    // example, a 500 reply gives "errorcode=500, " followed by the body.
                    sendFailure(callback, new IOException("errorcode=" + response.code() + ", " + body));
                    return;
                }
                final T result;
                try {
                    // Parsing runs on the OkHttp worker thread, and a Gson syntax error is turned
                    // into onFailure.
                    result = parse(body, callback);
                } catch (Exception e) {
                    sendFailure(callback, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String body, BaseCallback<T> callback) {
        Type type = resultType(callback);
        if (type == String.class) {
            // String results skip Gson and receive the raw body.
            return (T) body;
        }
        // Gson returns null for an empty body, so onSuccess can receive null.
        return mGson.fromJson(body, type);
    }

    /**
     * 回调声明的结果类型，取不到时按 JsonObject
     */
    private static Type resultType(BaseCallback<?> callback) {
        // Only interfaces that the callback's own class implements directly are checked. An
        // anonymous new BaseCallback<String>() yields String, while a lambda or a subclass of an
        // implementing class finds no type argument and falls back to JsonObject.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return JsonObject.class;
    }

    private static int errorCode(String body) {
        try {
            // A body that is not JSON, is not an object, or has a non-numeric errorcode (getAsInt
            // throws) ends in the catch and yields 0.
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject() && element.getAsJsonObject().has("errorcode")) {
                return element.getAsJsonObject().get("errorcode").getAsInt();
            }
        } catch (Exception e) {
            // 非 JSON 应答（如导出的文本）没有 errorcode
        }
        return 0;
    }

    private void sendFailure(final BaseCallback<?> callback, final Exception e) {
        // Posting keeps onFailure on the main thread, even though OkHttp reports failures from a
        // background thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Both methods are always invoked on the main thread through mHandler.
     */
    public interface BaseCallback<T> {
        void onSuccess(T t);

        void onFailure(Exception e);
    }
}
