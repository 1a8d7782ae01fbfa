/*
 * Checks the five HMAC encoders against known-answer vectors, using a text key and text data. It
 * also checks the byte-array overload of the SHA-256 encoder with a key that is not text.
 */
package com.b2b.hmac;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class HmacEncoderTest {
	private static final String KEY = "Jefe";
	private static final String DATA = "what do ya want for nothing?";

	/** Test case 2 of RFC 2202 (MD5, SHA-1) and RFC 4231 (SHA-2). */
	@Test
	public void theFiveEncodersGiveThePublishedVectors() {
		// Each row pairs an encoder with its expected digest as lowercase hex, the form encode()
		// is expected to return.
		Object[][] vectors = {
				{ new HmacMD5Encoder(), "750c783e6ab0b503eaa86e310a5db738" },
				{ new HmacSHA1Encoder(), "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79" },
				{ new HmacSHA256Encoder(), "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843" },
				{ new HmacSHA384Encoder(), "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e"
						+ "8e2240ca5e69e2c78b3239ecfab21649" },
				{ new HmacSHA512Encoder(), "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
						+ "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737" } };
		for (Object[] v : vectors) {
			HmacEncoder encoder = (HmacEncoder) v[0];
			// The algorithm name is the failure message, so a mismatch shows which encoder broke.
			assertEquals(encoder.getAlgorithm(), v[1], encoder.encode(KEY, DATA));
		}
		// RFC 4231 test case 1: a binary key of twenty 0x0b bytes
		byte[] key = new byte[20];
		Arrays.fill(key, (byte) 0x0b);
		// Here the key and data go in as bytes, not as strings.
		assertEquals("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7",
				new HmacSHA256Encoder().encode(key, "Hi There".getBytes()));
	}
}
