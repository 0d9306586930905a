/*
 * Produces an HMAC-SHA256 signature of a string with a key decoded through PayloadDecoder on each
 * call, and returns an empty string if any step throws.
 */
package com.almevia.pnshared.crypto;

import android.util.Base64;

import com.almevia.pnshared.helpers.PayloadDecoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	public String sign(String value) {

		String signedValue = "";

		try {
			Mac mac = Mac.getInstance("HmacSHA256");

			final String hmacKey = PayloadDecoder.decodeToString("MjA1NhxfXzJ0HfJqHNd6OaS7NmO0FbLwYpCzWwu8IpQtVkWwIaK8LwOlBrGjCco2LDm5IiHsAuR7\nDlf5FhBrTuW7ShF4OnVtBOh1HpA7");
			SecretKeySpec sks = new SecretKeySpec(hmacKey.getBytes(), "HmacSHA256");
			mac.init(sks);

			// Base64.DEFAULT ends the text with a newline, which trim removes; '+' and '/' are
			// dropped from the output.
			signedValue = Base64.encodeToString(mac.doFinal(value.getBytes()), Base64.DEFAULT).replace("+", "").replace("/", "").trim();

		} catch (Exception e) {
		}

		return signedValue;
	}



}
