package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's music server, which cannot be had, and for the device's network.
 * <p>
 * Server: HTTPtools.invoke POSTs UTF-8 form parameters to {@link #getUrl()} + doUrl + "?action=" +
 * action; every call is answered from the catalogue in stubs/data/catalogue.json (songs, singers,
 * recommends, shows, charts, marks, versions) as
 * {"resultCode":200,"result":R,"page":P,"versions":V}, R being the JSON text of a list ("404" when
 * empty) and P its number of pages of ten. Unknown calls get resultCode 404. What activate/add and
 * feedBack/add receive is kept in {@link #activations} and {@link #feedbacks}.
 * <p>
 * Network: with http.proxyHost/http.proxyPort set to this server, a GET for http://HOST/PATH is
 * served from stubs/data/www/HOST/PATH, and one for http://HOST/PATH?QUERY from
 * stubs/data/www/HOST/PATH_QUERY (raw query, e.g. ThemeDown.ashx_id=3973); 404 when absent.
 */
public class MusicServer implements HttpHandler {

	private static final int PAGE_SIZE = 10;

	/** The parameters of each activate/add call, in order. */
	public final List<Map<String, String>> activations = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	/** The parameters of each accepted feedBack/add call, in order. */
	public final List<Map<String, String>> feedbacks = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	/** While true, server calls are closed unanswered, as by a host that cannot be reached. */
	public volatile boolean down;

	private final File data;
	private final JsonObject catalogue;
	private HttpServer server;

	/** Uses stubs/data under the working directory (the project root in Maven runs). */
	public MusicServer() throws IOException {
		data = new File("stubs/data");
		Reader in = Files.newBufferedReader(new File(data, "catalogue.json").toPath(),
				StandardCharsets.UTF_8);
		try {
			catalogue = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** Listens on a free port of 127.0.0.1. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The server address HTTPtools reads from the system property xiuman.server. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/music/";
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			byte[] body;
			int code = 200;
			if (uri.getHost() != null) {
				// A proxied request carries the absolute URL.
				String query = uri.getRawQuery();
				File file = new File(data, "www/" + uri.getHost() + uri.getPath()
						+ (query == null ? "" : "_" + query));
				if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					code = 404;
					body = new byte[0];
				}
			} else if (down) {
				ex.close();
				return;
			} else {
				Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(),
						StandardCharsets.UTF_8));
				String call = uri.getPath().replaceFirst("^/music/", "") + "/"
						+ form(uri.getRawQuery()).get("action");
				body = answer(call, params).toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	private JsonObject answer(String call, Map<String, String> p) {
		JsonArray list = new JsonArray();
		boolean paged = true;
		if (call.equals("findSong/findByName")) {
			paged = false;
			list = details(where("songs", "songName", p.get("songName")));
		} else if (call.equals("search/findByParameter")) {
			paged = false;
			String q = p.get("parameter");
			for (JsonElement e : catalogue.getAsJsonArray("songs")) {
				JsonObject song = e.getAsJsonObject();
				if (q != null && (str(song, "songName").contains(q)
						|| str(singer(song), "singerName").contains(q)
						|| str(song, "songStyle").equals(q) || str(song, "songType").equals(q))) {
					list.add(detail(song));
				}
			}
		} else if (call.equals("songByType/findByType")) {
			paged = false;
			list = details(where("songs", "songType", p.get("songType")));
		} else if (call.equals("songByStyle/findByStyle")) {
			list = details(where("songs", "songStyle", p.get("songStyle")));
		} else if (call.equals("music/checkType")) {
			list = where("singers", "singerType", p.get("singerType"));
		} else if (call.equals("song/findSong")) {
			list = where("songs", "singerId", p.get("singerId"));
		} else if (call.equals("recommend/findRecommend")) {
			paged = false;
			list = slots("recommends", "recommend");
		} else if (call.equals("recodetail/findById")) {
			paged = false;
			list = songsOf("recommends", p.get("recommendId"));
		} else if (call.equals("ShowMusic/find")) {
			paged = false;
			list = slots("shows", "music");
		} else if (call.equals("ShowDetail/find")) {
			list = songsOf("shows", p.get("id"));
		} else if (call.equals("charts/find")) {
			paged = false;
			list = slots("charts", "charts");
		} else if (call.equals("chartsDetail/find")) {
			list = songsOf("charts", p.get("cid"));
		} else if (call.equals("mark/findMark")) {
			paged = false;
			list = slots("marks", "mark");
		} else if (call.equals("activate/add")) {
			activations.add(p);
			return reply(200, "200", 0, null);
		} else if (call.equals("feedBack/add")) {
			String content = p.get("content");
			if (content == null || content.length() == 0) {
				return reply(200, "404", 0, null);
			}
			feedbacks.add(p);
			return reply(200, "200", 0, null);
		} else if (call.equals("versions/find")) {
			JsonObject newest = null;
			for (JsonElement e : catalogue.getAsJsonArray("versions")) {
				if (newest == null || newer(str(e.getAsJsonObject(), "name"), str(newest, "name"))) {
					newest = e.getAsJsonObject();
				}
			}
			return reply(200, str(newest, "apk"), 0, str(newest, "name"));
		} else {
			return reply(404, null, 0, null);
		}
		int pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (paged) {
			int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
			JsonArray slice = new JsonArray();
			for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < list.size() && i < page * PAGE_SIZE; i++) {
				slice.add(list.get(i));
			}
			list = slice;
		}
		return reply(200, list.size() == 0 ? "404" : list.toString(), pages, null);
	}

	private static JsonObject reply(int code, String result, int page, String versions) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("result", result);
		o.addProperty("page", page);
		o.addProperty("versions", versions);
		return o;
	}

	/** Entries of the catalogue list key whose field, read as text, equals value. */
	private JsonArray where(String key, String field, String value) {
		JsonArray r = new JsonArray();
		for (JsonElement e : catalogue.getAsJsonArray(key)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				r.add(e);
			}
		}
		return r;
	}

	private JsonObject singer(JsonObject song) {
		return where("singers", "singerId", str(song, "singerId")).get(0).getAsJsonObject();
	}

	private JsonObject detail(JsonObject song) {
		JsonObject d = new JsonObject();
		d.add("song", song);
		d.add("singer", singer(song));
		return d;
	}

	private JsonArray details(JsonArray songs) {
		JsonArray r = new JsonArray();
		for (JsonElement e : songs) {
			r.add(detail(e.getAsJsonObject()));
		}
		return r;
	}

	/** One SongDetail per entry of key, holding the entry (without its songIds) under slot. */
	private JsonArray slots(String key, String slot) {
		JsonArray r = new JsonArray();
		for (JsonElement e : catalogue.getAsJsonArray(key)) {
			JsonObject entry = e.getAsJsonObject().deepCopy();
			entry.remove("songIds");
			JsonObject d = new JsonObject();
			d.add(slot, entry);
			r.add(d);
		}
		return r;
	}

	/** SongDetails of the songs listed by the entry of key with that id. */
	private JsonArray songsOf(String key, String id) {
		JsonArray r = new JsonArray();
		for (JsonElement e : where(key, "id", id)) {
			for (JsonElement songId : e.getAsJsonObject().getAsJsonArray("songIds")) {
				r.addAll(details(where("songs", "songId", songId.getAsString())));
			}
		}
		return r;
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	/** Compares dotted version names number by number, so "1.10" is newer than "1.9". */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (u != v) {
				return u > v;
			}
		}
		return false;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s != null && s.length() > 0) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
