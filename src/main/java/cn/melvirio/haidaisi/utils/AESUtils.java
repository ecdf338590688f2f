/*
 * Makes the app's request token: AES in ECB mode with PKCS5 padding under a fixed 16-character
 * key, then Base64 without line breaks; null text is encrypted as empty text, and any failure
 * returns an empty string.
 */
package cn.melvirio.haidaisi.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request token: AES/ECB/PKCS5Padding of the text, then Base64 (NO_WRAP).
 */
public class AESUtils {

	private static final String KEY = "hdsAppToken2018k";

	public static String encode(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] result = cipher.doFinal((content == null ? "" : content).getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
