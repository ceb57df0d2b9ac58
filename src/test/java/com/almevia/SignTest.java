/*
 * Checks that verifySign accepts replies whose sign is the md5 of the flattened data plus the
 * secret. Each nested array index or object key is written as "key=", and sibling entries are
 * joined by "&".
 */
package com.almevia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.SignUtils;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignTest extends AppTestBase {

	/** A reply whose sign is md5(payload + secret), with the payload written out in the documented form. */
	private static boolean verifies(String data, String payload) {
		String sign = SignUtils.md5(payload + "YOUR_SIGN_SECRET");
		return SignUtils.verifySign("{\"error_code\":0,\"data\":" + data + ",\"sign\":\"" + sign + "\"}");
	}

	@Test
	public void nestedArraysAndObjectsAreSignedEntryByEntry() {
		// The outer index 0 holds [1,2], which is written "0=0=1&1=2", and index 1 holds x, which
		// adds "&1=x".
		assertTrue(verifies("[[1,2],\"x\"]", "0=0=1&1=2&1=x"));
		assertTrue(verifies("[[{\"a\":1}],[{\"b\":2}]]", "0=0=a=1&1=0=b=2"));
		assertTrue(verifies("{\"o\":{\"a\":{\"x\":1},\"b\":{\"y\":2}}}", "o=a=x=1&b=y=2"));
		assertTrue(verifies("{\"o\":{\"a\":[1],\"b\":[2]}}", "o=a=0=1&b=0=2"));
	}
}
