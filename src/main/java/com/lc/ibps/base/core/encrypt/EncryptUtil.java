/*
 * Reverses client-side password encryption using a key read from the Spring environment.
 */
package com.lc.ibps.base.core.encrypt;

import com.lc.ibps.base.core.util.AppUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

	/** 解密客户端以 AES/ECB/PKCS5Padding 加密并 Base64 编码的密码，密钥为 app.password.key */
	public static String decryptPassword(String password) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The UTF-8 bytes of the configured key are used directly, so they must be 16, 24 or 32
		// bytes long or init throws InvalidKeyException.
		byte[] key = AppUtil.getProperty("app.password.key", "").getBytes(StandardCharsets.UTF_8);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		// Malformed Base64 throws IllegalArgumentException; a wrong key or bad padding surfaces as
		// a GeneralSecurityException.
		return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
	}
}
