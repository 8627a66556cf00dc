/*
 * Holds a status code and body text from SignedRequest, including the 502 and 405 results it
 * creates itself when a request can't be made.
 */
package vn.soldavio.tracking.request;

import vn.soldavio.tracking.utils.DebugLog;

public final class HttpResponse {

	public int statusCode;
	public String body;
	
	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
		DebugLog.trace();
	}
}
