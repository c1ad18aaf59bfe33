/*
 * Decrypts a Base64 AES string into UTF-8 text with a string key and keeps no state between calls;
 * every failure reaches the caller as an exception.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 邀请链接数据的 AES 解密：AES/ECB/PKCS5Padding，密文为标准 Base64（调用方先把链接中的 - _ 换回 + /）
 */
public class AesUtils {

    /**
     * @param content Base64 密文
     * @param key     16 字节密钥
     * @return 明文（UTF-8）
     */
    public static String Decrypt(String content, String key) throws Exception {
        // The UTF-8 bytes of the key must total 16, 24 or 32, or init throws InvalidKeyException;
        // a 16-character ASCII key gives 16 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // Malformed Base64 throws IllegalArgumentException, and bad padding after decryption
        // throws BadPaddingException.
        byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
