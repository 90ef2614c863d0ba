/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that keeps
 * its data in memory (Store) and answers the endpoints the app calls, one handler class an area.
 * The app reaches it through the system property "backend" (see org.kymjs.kjframe.c.HttpConnector).
 * Run alone: java com.dalbero.backend.BackendServer [port]
 */
package com.dalbero.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

	/** One endpoint: answers a request with an object written as JSON (a String is sent as it is). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A request as the handlers see it: method, path, query and form parameters, body. */
	public static class Request {
		public String method;
		public String path;
		public String host;
		public final Map<String, String> params = new HashMap<>();
		public byte[] body;

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int defaultValue) {
			String value = params.get(name);
			try {
				return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	/** An answer sent with its own HTTP code instead of 200. */
	public static class Answer {
		final int code;
		final Object body;

		public Answer(int code, Object body) {
			this.code = code;
			this.body = body;
		}
	}

	public final Store store = new Store();
	/** Every request served, in the order it came. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final Map<String, Endpoint> prefixRoutes = new LinkedHashMap<>();
	private final Gson gson = new Gson();
	private HttpServer server;

	public BackendServer() {
		new MainHandler().register(this);
		new LoginHandler().register(this);
		new CommunityHandler().register(this);
		new SocialHandler().register(this);
		new MeHandler().register(this);
		new LiveHandler().register(this);
		new ShopHandler().register(this);
		new SearchHandler().register(this);
		new SettingHandler().register(this);
		new QuestionHandler().register(this);
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	/** For REST paths that end in an id, e.g. "/v1/carts/". */
	public void routePrefix(String prefix, Endpoint endpoint) {
		prefixRoutes.put(prefix, endpoint);
	}

	public BackendServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	/** The address to give the app as -Dbackend. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The usual answer: status 0 and the data. */
	public static Map<String, Object> ok(Object data) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("status", 0);
		result.put("message", "");
		result.put("data", data);
		return result;
	}

	public static Map<String, Object> fail(int status, String message) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("status", status);
		result.put("message", message);
		return result;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		request.host = exchange.getRequestHeaders().getFirst("Host");
		request.body = readAll(exchange.getRequestBody());
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
		}
		requests.add(request);
		if (servePicture(exchange, request)) {
			return;
		}
		Endpoint endpoint = routes.get(request.path);
		if (endpoint == null) {
			for (Map.Entry<String, Endpoint> entry : prefixRoutes.entrySet()) {
				if (request.path.startsWith(entry.getKey())) {
					endpoint = entry.getValue();
				}
			}
		}
		int code = 200;
		byte[] answer;
		try {
			if (endpoint == null) {
				code = 404;
				answer = gson.toJson(fail(404, "no such endpoint: " + request.path)).getBytes(StandardCharsets.UTF_8);
			} else {
				Object result = endpoint.handle(request);
				if (result instanceof Answer) {
					code = ((Answer) result).code;
					result = ((Answer) result).body;
				}
				if (result instanceof byte[]) {
					answer = (byte[]) result;
				} else {
					answer = (result instanceof String ? (String) result : gson.toJson(result)).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				}
			}
		} catch (Exception e) {
			code = 500;
			answer = gson.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(code, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/**
	 * On the picture host (store.picIp's), an upload's name answers its picture: the file part of the form it came in,
	 * or the bytes as put.
	 */
	private boolean servePicture(HttpExchange exchange, Request request) throws IOException {
		if (request.host == null || !request.host.equals(URI.create(store.picIp).getHost())) {
			return false;
		}
		byte[] picture;
		synchronized (store) {
			// A sized name ("a_200-200.jpg", KLImageUtil) gives the picture at its own size.
			String name = request.path.substring(1);
			picture = store.uploads.getOrDefault(name, store.uploads.get(name.replaceFirst("_\\d+-\\d+(\\.[^./]*)$", "$1")));
		}
		String text = picture == null ? "" : new String(picture, StandardCharsets.ISO_8859_1);
		int file = text.indexOf("filename=");
		if (file >= 0) {
			int start = text.indexOf("\r\n\r\n", file) + 4;
			picture = Arrays.copyOfRange(picture, start, text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start));
		}
		exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (picture != null) {
				out.write(picture);
			}
		}
		return true;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in at " + server.url());
	}
}
