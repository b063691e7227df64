/*
 * Converts strings to and from Base64 text with Triple DES in ECB mode and PKCS5 padding. Both
 * directions are keyed by the shared RequestServer.aesKey, read as UTF-8 bytes. Decryption decodes
 * the Base64, decrypts and builds a string; encryption runs those steps in reverse and returns
 * Base64 on a single line.
 */
package com.Nornetec.netcenter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.Nornetec.netcenter.RequestServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class AESEncryptUtil {

	/**
	 * 3DES decrypt
	 */
	public static String decryptThreeDESECB(Context context, String src) {
		String key = RequestServer.aesKey;
		// A null or empty key fails at once, before any cipher work.
		if (TextUtils.isEmpty(key))
			throw new IllegalArgumentException("加密密钥为空!");
		byte[] bytesrc = null;
		try {
			byte[] bytesrc2 = Base64.decode(src, Base64.DEFAULT);
			DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DESede");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			bytesrc = cipher.doFinal(bytesrc2);
		} catch (Exception e) {
			// Any failure here surfaces as IllegalArgumentException wrapping the cause, including
			// a key shorter than the 24 bytes DESedeKeySpec needs, malformed Base64 or bad
			// padding.
			throw new IllegalArgumentException("3DES decrypt failed", e);
		}
		return new String(bytesrc);
	}

	/**
	 * 3DES encrypt
	 */
	public static String encryptThreeDESECB(Context context, String src) {
		String key = RequestServer.aesKey;
		if (TextUtils.isEmpty(key))
			throw new IllegalArgumentException("加密密钥为空!");
		byte[] bytesrc = null;
		try {
			DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DESede");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			// The plaintext bytes use the platform default charset in both directions, so a round
			// trip matches only when that charset is the same on both sides.
			bytesrc = cipher.doFinal(src.getBytes());
		} catch (Exception e) {
			throw new IllegalArgumentException("3DES encrypt failed", e);
		}

		// Base64.DEFAULT breaks lines every 76 characters; removing CR and LF leaves one unbroken
		// line.
		return Base64.encodeToString(bytesrc, Base64.DEFAULT)
				.replaceAll("\r", "").replaceAll("\n", "");
	}

}
