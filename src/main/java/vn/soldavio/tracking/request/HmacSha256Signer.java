/*
 * Computes an HMAC-SHA256 of a message under a string key and returns the digest Base64-encoded on
 * a single line, as the Signer used by SignedRequest.
 */
package vn.soldavio.tracking.request;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha256Signer extends Signer {
	
	@Override
	public final String sign(String key, String message) {
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
		// The string "error" is returned unchanged when the algorithm is unavailable, the key is
		// rejected or the Mac is in an illegal state, because those exceptions are caught
		// silently.
		String ret = "error";
		try {
			Mac mac = Mac.getInstance("HmacSHA256");

			mac.init(secretKey);
			ret = Base64.encodeToString(mac.doFinal(message.getBytes()), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {

		} catch (InvalidKeyException e) {
			
		} catch (IllegalStateException e) {
			
		}
		
		return ret;
	}

}
