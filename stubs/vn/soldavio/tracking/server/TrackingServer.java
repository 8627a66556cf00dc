/*
 * Stand-in for the SoldaVio tracking server, which can't be had here: a JDK
 * HttpServer on 127.0.0.1 that takes the form POST SignedRequest sends, answers
 * 400 without a signature or event_type, and otherwise 200 with the server's
 * time and the device's udid (one per advertising_id, or android_id when that
 * is empty), printing a line per request.
 */
package vn.soldavio.tracking.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {
	/** the params of each request answered 200, in order */
	public final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

	private final Map<String, String> udids = new HashMap<String, String>();
	private final HttpServer server;

	public TrackingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** the URL to set as the tracking.url property */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/events?";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		System.out.println("tracking server: event_type=" + params.get("event_type") + " event_name="
				+ params.get("event_name") + " event_value=" + params.get("event_value") + " referrer="
				+ params.get("referrer"));

		int status = 400;
		String answer = "{\"error\":\"signature and event_type are required\"}";
		if (params.containsKey("signature") && params.containsKey("event_type")) {
			String device = params.getOrDefault("advertising_id", "");
			if (device.isEmpty()) {
				device = params.getOrDefault("android_id", "");
			}
			String udid;
			synchronized (udids) {
				udid = udids.computeIfAbsent(device, k -> UUID.randomUUID().toString());
			}
			received.add(params);
			status = 200;
			answer = "{\"time\":\"" + System.currentTimeMillis() / 1000 + "\",\"udid\":\"" + udid + "\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
