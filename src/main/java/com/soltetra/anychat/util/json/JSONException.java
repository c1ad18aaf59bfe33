package com.soltetra.anychat.util.json;

/**
 * 解析或取值出错。The SDK layer calls the JSON classes outside try blocks, so the error is
 * unchecked.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
