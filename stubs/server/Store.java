package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The replacement server's data: the store file (cities, estates with monthly prices, users and
 * their records) loaded into memory, plus what only lives while the server runs (session tokens,
 * SMS codes, captchas, uploaded files). Writes change the memory only; every JVM starts from the
 * file. The public methods below are for tests.
 */
public final class Store {
	final JsonObject root;
	final Map<String, String> tokens = new HashMap<>();          // userToken -> userId
	final Map<String, JsonObject> pins = new HashMap<>();        // pinId -> {phone, action, code}
	final Map<String, JsonObject> pinTokens = new HashMap<>();   // pinToken -> {phone, action}
	final Map<String, JsonObject> captchas = new HashMap<>();    // captchaState -> {phone, action, text, passed, used}
	final Map<String, String> sms = new HashMap<>();             // phone -> last code sent
	final Map<String, byte[]> files = new HashMap<>();           // path -> uploaded bytes
	final Set<String> plain = new HashSet<>();                   // host + path of the calls that came over http
	final Random random = new Random();
	String lastCaptchaState;

	Store(String file) throws IOException {
		root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	/** The state the last picture captcha was issued under. */
	public synchronized String lastCaptchaState() {
		return lastCaptchaState;
	}

	/** The text the captcha of this state currently shows, or null. */
	public synchronized String captchaText(String state) {
		JsonObject c = captchas.get(state);
		return c == null ? null : c.get("text").getAsString();
	}

	/** Whether a call to this host and path came over plain http (not https). */
	public synchronized boolean overHttp(String hostAndPath) {
		return plain.contains(hostAndPath);
	}

	/** A user found by id, phone or nickname; null if none. */
	public synchronized JsonObject user(String key) {
		for (JsonElement e : root.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (key != null && (key.equals(str(u, "userId")) || key.equals(str(u, "phone")) || key.equals(str(u, "nickName"))))
				return u;
		}
		return null;
	}

	/** Number of a user's records of one kind: suits, reports, objections, places, photos, alerts, feedback, marketLog, orders, houses, applications. */
	public synchronized int records(String userId, String kind) {
		return user(userId).getAsJsonArray(kind).size();
	}

	/** Valuations (and paid market views) the user has left. */
	public synchronized int remaining(String userId) {
		int n = 0;
		for (JsonElement g : user(userId).getAsJsonArray("grants"))
			if (valid(g.getAsJsonObject()))
				n += g.getAsJsonObject().get("validcs").getAsInt();
		return n;
	}

	/** For tests: a top-level part of the store (version, notice, cities ...), to read or change it. */
	public synchronized JsonElement part(String name) {
		return root.get(name);
	}

	/** For tests only: gives the user bought rights for this many valuations. */
	public synchronized void grantRights(String userId, int times) {
		user(userId).getAsJsonArray("grants").add(grant("购买服务", times, "正式评估"));
	}

	JsonObject grant(String type, int times, String reward) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		JsonObject g = new JsonObject();
		g.addProperty("gettime", now());
		g.addProperty("gettype", type);
		g.addProperty("totalcs", times);
		g.addProperty("validtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
		g.addProperty("validcs", times);
		g.addProperty("rewardtype", reward);
		return g;
	}

	boolean valid(JsonObject g) {
		return str(g, "validtime").compareTo(now()) > 0;
	}

	/** Takes one use from the oldest grant that has some left; false when none has. */
	boolean consume(JsonObject u) {
		for (JsonElement e : u.getAsJsonArray("grants")) {
			JsonObject g = e.getAsJsonObject();
			if (valid(g) && g.get("validcs").getAsInt() > 0) {
				g.addProperty("validcs", g.get("validcs").getAsInt() - 1);
				return true;
			}
		}
		return false;
	}

	String nextId() {
		int n = root.get("nextId").getAsInt();
		root.addProperty("nextId", n + 1);
		return String.valueOf(n);
	}

	JsonObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	String login(JsonObject u) {
		String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		tokens.put(t, str(u, "userId"));
		return t;
	}

	JsonArray arr(String name) {
		return root.getAsJsonArray(name);
	}

	JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a)
			if (value != null && value.equals(str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
