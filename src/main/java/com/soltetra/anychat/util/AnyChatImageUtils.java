/*
 * Bitmap helpers: one scales an image down so its longer side is at most 1280 pixels, and one
 * encodes an image as JPEG and then as single-line Base64.
 */
package com.soltetra.anychat.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：缩放与 Base64 编码
 */
public class AnyChatImageUtils {

    /** 长边不超过此像素 */
    private static final int MAX_SIDE = 1280;

    /** 图片按 JPEG 编码后转为 Base64 */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives null rather than an empty string.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on the 0–100 JPEG scale trades some size for detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 按比例缩小到长边不超过 MAX_SIDE */
    public static Bitmap compressScale(Bitmap bitmap) {
        // The longer side decides the scale, so both portrait and landscape images are bounded.
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            // Small images are returned as the same object, not as a copy.
            return bitmap;
        }
        // For example, 2560x1440 gives a scale of 0.5 and a result of 1280x720, with the aspect
        // ratio kept.
        float scale = (float) MAX_SIDE / side;
        // Rounding gives the nearest pixel count, and true turns on filtering for a smoother
        // downscale.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
