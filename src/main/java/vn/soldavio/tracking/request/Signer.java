/*
 * Abstract signing step used by SignedRequest: it turns a key and a message into a signature
 * string.
 */
package vn.soldavio.tracking.request;

public abstract class Signer {

	abstract public String sign(String key, String message);
}
