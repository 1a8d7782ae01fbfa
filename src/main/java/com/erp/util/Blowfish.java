package com.erp.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (ECB, PKCS5 padding) under a text key, giving lowercase hex.
 */
public class Blowfish {
	private final SecretKeySpec keySpec;

	/** The key's UTF-8 bytes are the cipher key (4 to 56 bytes). */
	public Blowfish(String key) {
		keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
	}

	/** Encrypts the UTF-8 bytes of text; the result is lowercase hex. */
	public String encryptString(String text) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(encrypted.length * 2);
			for (byte b : encrypted) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Blowfish encryption failed", e);
		}
	}
}
