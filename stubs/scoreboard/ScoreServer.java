/*
 * Stand-in for the hi-score site that HiScores posts scores to and reads the global list from (a
 * game's server, which cannot be had here). It keeps the scores in memory, by game id.
 * Run it with: java stubs/scoreboard/ScoreServer.java PORT
 * and point the app at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
 */
package scoreboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	/** The most scores the list answers with. */
	private static final int MAX = 100;

	private final Map<String, List<Map<String, String>>> scores = new HashMap<>();

	/** Serves on the loopback address at port (0 takes a free one). */
	public static HttpServer start(int port) throws IOException {
		ScoreServer site = new ScoreServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/site/android/postscore.php", site::post);
		server.createContext("/site/android/scorexml.php", site::list);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args[0])).getAddress().getPort();
		System.out.println("hi-score site on localhost:" + port);
	}

	/** Keeps a posted score under its id, unless its hash is not the one HiScores computes. */
	private synchronized void post(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		try {
			String name = form.get("name");
			int score = Integer.parseInt(form.get("score"));
			int level = Integer.parseInt(form.get("level"));
			Integer.parseInt(form.get("version"));
			Long.parseLong(form.get("ts"));
			long hash = score + (("" + score).length() + 7) * 3 + (name.length() + 8) * 7 + level * 3 + 713;
			if (hash != Long.parseLong(form.get("hash")) || form.get("id") == null) {
				reply(ex, 403, "refused");
				return;
			}
			scores.computeIfAbsent(form.get("id"), k -> new ArrayList<>()).add(form);
			reply(ex, 200, "ok");
		} catch (RuntimeException e) {
			reply(ex, 400, "bad request");
		}
	}

	/** The id's scores, best first, as the XML HiScores reads. */
	private synchronized void list(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String id = query == null ? null : parseForm(query).get("id");
		List<Map<String, String>> kept = new ArrayList<>(scores.getOrDefault(id, List.of()));
		kept.sort(Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("score"))).reversed());
		StringBuilder xml = new StringBuilder("<Scores>");
		for (Map<String, String> s : kept.subList(0, Math.min(MAX, kept.size()))) {
			xml.append("<Score name=\"").append(escape(s.get("name")))
					.append("\" score=\"").append(s.get("score"))
					.append("\" level=\"").append(s.get("level"))
					.append("\" version=\"").append(s.get("version"))
					.append("\" tick=\"").append(s.get("ts")).append("\" />");
		}
		reply(ex, 200, xml.append("</Scores>").toString());
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
