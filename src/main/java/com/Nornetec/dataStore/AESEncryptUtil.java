/*
 * Encrypts and decrypts strings with Triple DES (ECB mode, PKCS5 padding) under one static key
 * that setKey must set before either call. Encryption returns single-line Base64, and decryption
 * takes that Base64 back to text. Any crypto or decoding failure is rethrown as
 * IllegalStateException.
 */
package com.Nornetec.dataStore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class AESEncryptUtil {

    /**
     * Only the first 24 UTF-8 bytes of this key are used. A shorter key makes DESedeKeySpec throw,
     * which surfaces as IllegalStateException.
     */
    private static String aesKey;

    public static void setKey(String key) {
        aesKey = key;
    }

    /**
     * 加密
     */
    public static String encryptThreeDESECB(Context context, String str) {
        if (TextUtils.isEmpty(aesKey)) {
            throw new IllegalArgumentException("加密密钥为空!");
        }
        byte[] encipherByte = null;

        try {
            DESedeKeySpec key = new DESedeKeySpec(aesKey.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(key);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey);

            // PKCS5 pads to 8-byte blocks: 5 input bytes give 8 cipher bytes, and 8 input bytes
            // give 16.
            encipherByte = cipher.doFinal(str.getBytes());

        } catch (Exception e) {
            throw new IllegalStateException("3DES encryption failed", e);
        }
        // Base64.DEFAULT wraps lines at 76 characters, so removing CR and LF keeps the result on
        // one line.
        return Base64.encodeToString(encipherByte, Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * 解密
     */
    public static String decryptThreeDESECB(Context context, String str) {
        if (TextUtils.isEmpty(aesKey)) {
            throw new IllegalArgumentException("加密密钥为空!");
        }
        byte[] decipherByte = null;

        try {

            byte[] encipherByte = Base64.decode(str, Base64.DEFAULT);
            DESedeKeySpec key = new DESedeKeySpec(aesKey.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(key);
            Cipher decipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            decipher.init(Cipher.DECRYPT_MODE, securekey);
            decipherByte = decipher.doFinal(encipherByte);

        } catch (Exception e) {
            throw new IllegalStateException("3DES decryption failed", e);
        }

        // Bytes are decoded with the platform default charset, matching the default-charset
        // getBytes used when encrypting.
        return new String(decipherByte);
    }
}
