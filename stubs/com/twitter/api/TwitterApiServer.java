/*
 * Stand-in for Twitter's API server (Twitter's service is not part of this project): a small HTTP
 * server on 127.0.0.1, on a free port, for the OAuth 1.0a sign-in and the status update that
 * twitter4j makes. It issues request tokens, authorizes at once with a redirect to the callback
 * carrying oauth_token and oauth_verifier, trades a request token and its verifier for an access
 * token (refusing any other verifier), and takes statuses/update from an access token, keeping
 * the text and refusing one already posted. OAuth signatures are not checked. Point twitter4j at
 * url() through its twitter4j.oauth.*URL and twitter4j.restBaseURL settings.
 */
package com.twitter.api;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TwitterApiServer {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	/** Request token to the callback it was issued for. */
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	/** Authorized request token to its verifier. */
	private final Map<String, String> verifiers = new ConcurrentHashMap<>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final List<String> statuses = new CopyOnWriteArrayList<>();

	public TwitterApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oauth/request_token", this::requestToken);
		server.createContext("/oauth/authorize", this::authorize);
		server.createContext("/oauth/access_token", this::accessToken);
		server.createContext("/1.1/statuses/update.json", this::updateStatus);
		server.start();
	}

	/** Base url, ending with "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The texts posted, oldest first. */
	public List<String> statuses() {
		return statuses;
	}

	public void stop() {
		server.stop(0);
	}

	private void requestToken(HttpExchange ex) throws IOException {
		String token = newToken();
		callbacks.put(token, params(ex).getOrDefault("oauth_callback", "oob"));
		send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken()
				+ "&oauth_callback_confirmed=true");
	}

	private void authorize(HttpExchange ex) throws IOException {
		String token = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
		String callback = token == null ? null : callbacks.remove(token);
		if (callback == null) {
			send(ex, 404, "Unknown request token");
			return;
		}
		String verifier = newToken();
		verifiers.put(token, verifier);
		ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
				+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
		send(ex, 302, "");
	}

	private void accessToken(HttpExchange ex) throws IOException {
		Map<String, String> oauth = params(ex);
		String verifier = verifiers.remove(String.valueOf(oauth.get("oauth_token")));
		if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
			send(ex, 401, "Invalid request token");
			return;
		}
		String token = newToken();
		accessTokens.add(token);
		send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken());
	}

	private void updateStatus(HttpExchange ex) throws IOException {
		Map<String, String> params = params(ex);
		String status = params.get("status");
		if (!accessTokens.contains(String.valueOf(params.get("oauth_token")))) {
			send(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (status == null) {
			send(ex, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
		} else if (statuses.contains(status)) {
			send(ex, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
		} else {
			statuses.add(status);
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			int id = statuses.size();
			send(ex, 200, "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + json(status)
					+ "\",\"created_at\":\"" + format.format(new Date()) + "\"}");
		}
	}

	/** The OAuth parameters of the Authorization header, with the form parameters of the body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = form(
				new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String json(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				body.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
