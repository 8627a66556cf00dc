/*
 * Builds and sends an HTTP request whose parameters are signed with HMAC-SHA256. The constructor
 * splits the URL into a base address and query parameters and seeds the signature method and
 * version. addParam adds or overwrites entries in the shared params map. send calls execute, which
 * adds a UTC timestamp, has buildSignedQuery sort, URL-encode and sign the parameters, then posts
 * them as a form body and reads the reply. Connection and I/O failures become HttpResponse values
 * with status 502 and the exception message as body.
 */
package vn.soldavio.tracking.request;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import vn.soldavio.tracking.utils.DebugLog;

public final class SignedRequest {

	
	/**
	 * Computed once when the class loads and used as the HMAC key for every request's signature.
	 */
	private static final String secretKey = new SecretDecoder(
		    new long[] { 6618473859470443553L, 9218179129690675858L,
		        -3956612093138771684L, 6115797561415996346L, 4834970643302335370L,
		        7366184757658952835L, 6866744532158424485L }).toString();

	private String url;
	/**
	 * Keyed by parameter name, so a later addParam with the same name replaces the earlier value;
	 * buildSignedQuery sorts the entries before signing.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	private Signer signer;

	private int readTimeoutMs = 3000;
	private int connectTimeoutMs = 6000;
	
	/**
	 * Holds the signed body written by the last POST; it is only read inside execute.
	 */
	private String formBody;
	
	public SignedRequest(String url) {
		this.signer = new HmacSha256Signer();
		
		// These are added before the URL query is parsed, so a query parameter with the same name
		// overrides them.
		addParam("signature_method", "HmacSHA256");
		addParam("signature_version", "2");
		
		this.url = url;

		try {
			// If parsing fails, url keeps the raw string as given and only the two signature
			// params are set.
			URI tempUri = new URI(this.url);
			
			// keep only scheme, host[:port] and path; the query string becomes request params
			this.url = String.format("%s://%s%s%s", tempUri.getScheme(), tempUri.getHost(),
					tempUri.getPort() != -1 ? ":" + tempUri.getPort() : "", tempUri.getPath());
			
			// now pull apart the existing params
			String uriParams = tempUri.getQuery();
			
			if(uriParams != null) {
				String[] paraArr = uriParams.split("&");
				for(String p : paraArr) {
					if (p.isEmpty()) continue;
					// Empty pieces from "&&" or a trailing "&" are skipped. The limit of 2 keeps
					// any "=" inside the value, and a piece with no "=" gets an empty value.
					String[] kv = p.split("=", 2);
					addParam(kv[0], kv.length > 1 ? kv[1] : "");
				}
			}
			
		} catch (URISyntaxException e) {
		}
		catch(Exception e) {
			
		}
	}

	public final void addParam(String key, String value) {
		// Null becomes the empty string, so URLEncoder.encode and the signer always receive a
		// string value.
		value = (value == null ? "" : value);
		
		params.put(key, value);
	}

	public final HttpResponse send() {
		
		// Each call adds a fresh timestamp to params before signing, so the same object can be
		// sent more than once.
		return execute("POST");
	}
	
	private HttpResponse execute(String method) {
		URL u;
		HttpURLConnection conn;
		
		DebugLog.trace();
		
		// add a GMT datetime Timestamp... 
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// Setting the UTC zone makes the literal 'Z' in the pattern match the formatted time.
		sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		addParam("timestamp", sdfDate.format(new Date()));
		
		// The signature covers the method, host, path and every param, so the timestamp must be
		// added before this call.
		String signedQueryString = buildSignedQuery(method, params);
		
		if(method.equals("GET")) {
			
			// For GET, the signed query is appended to the base URL instead of being sent as a
			// body.
			String formUrl = String.format("%s?%s", this.url, signedQueryString);

			try {
				u = new URL(formUrl);
				
				DebugLog.trace();
				
				conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(connectTimeoutMs);
				conn.setReadTimeout(readTimeoutMs);
			} catch (MalformedURLException e) {
				// Failures opening the connection are reported as status 502 with the exception
				// message, rather than thrown.
				return new HttpResponse(502, e.getMessage());
			} catch (IOException e) {
				return new HttpResponse(502, e.getMessage());
			}
		}
		else if(method.equals("POST")) {
			formBody = signedQueryString;
			try {
				// form the url without query string included
				u = new URL(this.url);
				conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(connectTimeoutMs);
				conn.setReadTimeout(readTimeoutMs);
				
				DebugLog.trace();

				System.out.println("data "+formBody);
				
				{
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; application/json");
					// The body is URL-encoded ASCII, so its byte count equals what writeBytes
					// sends, one byte per char.
					conn.setRequestProperty("Content-Length", Integer.toString(formBody.getBytes().length));
					conn.setRequestProperty("Content-Language", "en-US");

					conn.setUseCaches(false);
					conn.setDoInput(true);
					// setDoOutput(true) is required before getOutputStream can be used to write
					// the form body.
					conn.setDoOutput(true);

					//Send request
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.writeBytes (formBody);
					wr.flush();
					// Closing the stream after the flush completes the body before getResponseCode
					// reads the reply.
					wr.close();
				}
			
			} catch (MalformedURLException e) {
				return new HttpResponse(502, e.getMessage());
			} catch (IOException e) {
				return new HttpResponse(502, e.getMessage());
			}
		}
		else {
			// Any method other than GET or POST is rejected before a connection is opened,
			// although the timestamp has already been added to params.
			return new HttpResponse(405, "Unknown method");
		}
		
		
		
		

		// The code stays 502 if reading the status line throws.
		int statusCode = 502;
		
		try {
			statusCode = conn.getResponseCode();
			DebugLog.trace();
		} catch (IOException e1) {
			DebugLog.trace();
		}
		
		String content =null;
		
		try {
			// HttpURLConnection.getInputStream throws for error status codes, so in that case the
			// body becomes the exception message instead of the server's text.
			content = SignedRequest.readStream(conn.getInputStream());
			
		} catch (IOException e) {
			content = e.getMessage();
		}
		
		
		DebugLog.trace();
		
		return new HttpResponse(statusCode, content);
	}

	private String buildSignedQuery(String reqMethod, Map<String,String> reqParams) {
		
		// TreeMap orders keys by String natural order, which is case-sensitive with uppercase
		// first, giving a fixed order for both sender and verifier.
		SortedMap<String,String> sortedParams = new TreeMap<String,String>();

		for(Map.Entry<String,String> ent : reqParams.entrySet()) {
			sortedParams.put(ent.getKey(), ent.getValue());
		}
		
		List<BasicNameValuePair> paraArr = new LinkedList<BasicNameValuePair>();

		// create a list and populate it
		for (Map.Entry<String, String> pair : sortedParams.entrySet()) {
			paraArr.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
		}

		StringBuilder builder = new StringBuilder();

		boolean firstParam = true;
		for (NameValuePair nvp : paraArr) {
			if(firstParam == false) {
				builder.append("&");
			}
			else {
				firstParam = false;
			}
			try {
				// URLEncoder uses form encoding, e.g. "a b" becomes "a+b", so the signed string
				// contains exactly the bytes that are sent.
				builder.append(String.format("%s=%s", URLEncoder.encode(nvp.getName(), "UTF-8"), URLEncoder.encode(nvp.getValue(), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		String urlEncodedString = builder.toString();
		
		URI tmpUri = null;

		try {
			// url here is the base address set by the constructor, without a query.
			tmpUri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		// The string to sign joins four parts with newlines: method, lowercased host plus ":port"
		// when a port is set, path, and the encoded query. E.g. POST, host h, no port, path /p and
		// param a=1 give POST, h, /p and
		// a=1&signature_method=HmacSHA256&signature_version=2&timestamp=… on four lines.
		String toSign = new StringBuilder()
			.append(reqMethod).append("\n")
			.append(tmpUri.getHost().toLowerCase()).append(tmpUri.getPort() != -1 ? ":" + tmpUri.getPort() : "").append("\n")
			.append(tmpUri.getPath() != null ? "" + tmpUri.getPath() : "").append("\n")
			.append(urlEncodedString).toString();

		
		// The Base64 signature can contain '+', '/' and '=', so it is URL-encoded before being
		// appended.
		String signature = signer.sign(secretKey, toSign);
		
		try {
			signature = URLEncoder.encode(signature, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		// The signature is appended after the sorted params and is not itself part of the signed
		// string.
		String signedQuery = String.format("%s&signature=%s", urlEncodedString, signature);
		
		return signedQuery;
	}

	/**
	 * Lines are joined without separators, so a multi-line body loses its line breaks. The reader
	 * uses the platform default charset, and an IOException during reading returns the text read
	 * so far.
	 */
	private static String readStream(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		String line;

		try {

			br = new BufferedReader(new InputStreamReader(is));
			
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sb.toString();

	}

}
