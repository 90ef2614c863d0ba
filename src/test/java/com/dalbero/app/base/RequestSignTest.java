package com.dalbero.app.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** The request sign: MD5 (32 lowercase hex) of the key=value pairs in key order, joined with "&". */
public class RequestSignTest {

	@Test
	public void theSignIsTheMd5OfTheSortedPairsWhateverTheOrder() throws Exception {
		HashMap<String, String> one = new LinkedHashMap<>();
		one.put("uid", "10001");
		one.put("account", "13800000001");
		one.put("token", "");
		HashMap<String, String> other = new LinkedHashMap<>();
		other.put("token", "");
		other.put("account", "13800000001");
		other.put("uid", "10001");
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest("account=13800000001&token=&uid=10001".getBytes(StandardCharsets.UTF_8));
		String expected = String.format("%032x", new BigInteger(1, md5));
		assertEquals(expected, KLBaseNet.getSign(one));
		assertEquals(expected, KLBaseNet.getSign(other));
	}
}
