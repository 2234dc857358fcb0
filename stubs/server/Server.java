/*
 * Every call is answered inside this process from the JSON store, so nothing reaches a real SMS
 * gateway or payment provider: SMS codes are only put in maps, and payment orders stay unpaid.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's servers (test side). It listens on 127.0.0.1 at 80 and 8081 (http)
 * and 443 (https, key store from the system property server.keystore), and answers every call
 * the app makes, dispatched by Host header and path, in the format the app's parsers read.
 * Every reply is worked out from the request and the store (stubs/server/store.json).
 * Run alone: java -Djdk.net.hosts.file=stubs/server/hosts -Dserver.keystore=KS stubs.server.Server
 */
public final class Server implements HttpHandler {
	static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
	private static Store store;
	private final Store s;

	private Server(Store s) {
		this.s = s;
	}

	/** Starts the server once per JVM; returns when it is listening. */
	public static synchronized Store start() throws Exception {
		if (store != null)
			return store;
		Store st = new Store("stubs/server/store.json");
		Server h = new Server(st);
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		char[] pw = "changeit".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(System.getProperty("server.keystore")), pw), pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer hs : new HttpServer[] { HttpServer.create(new InetSocketAddress(lo, 80), 50),
				HttpServer.create(new InetSocketAddress(lo, 8081), 50), https }) {
			hs.createContext("/", h);
			hs.setExecutor(Executors.newCachedThreadPool());
			hs.start();
		}
		store = st;
		return st;
	}

	/** The running server's store (null before start). */
	public static Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("replacement server listening on 127.0.0.1:80, 8081, 443");
	}

	// ------------------------------------------------------------------ request and reply

	static final class Req {
		String method, host, kind, path, body = "";
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int num(String k, int def) {
			try {
				return (int) Double.parseDouble(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static final class Res {
		final int code;
		final String type;
		final byte[] body;

		Res(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static Res text(String t) {
		return new Res(200, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8));
	}

	static Res xml(String t) {
		return new Res(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + t).getBytes(StandardCharsets.UTF_8));
	}

	static Res json(Object o) {
		return new Res(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static Res err(int code, String message, String detail) {
		JsonObject e = new JsonObject();
		e.addProperty("code", code);
		e.addProperty("message", message);
		e.addProperty("detail", detail);
		JsonObject o = new JsonObject();
		o.add("error", e);
		return new Res(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "OK");
		return o;
	}

	@Override
	public void handle(HttpExchange x) {
		try {
			Req r = new Req();
			r.method = x.getRequestMethod();
			String host = x.getRequestHeaders().getFirst("Host");
			r.host = (host == null ? "localhost" : host).toLowerCase().replaceFirst(":\\d+$", "");
			r.path = x.getRequestURI().getPath();
			form(r, x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("multipart/form-data"))
				multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replaceFirst(";.*", "").replace("\"", ""));
			else {
				r.body = new String(body, StandardCharsets.UTF_8);
				if (!r.body.startsWith("{") && !r.body.startsWith("["))
					form(r, r.body);
			}
			Res res;
			synchronized (s) {
				if (!(x instanceof HttpsExchange))
					s.plain.add(r.host + r.path);
				res = route(r);
			}
			x.getResponseHeaders().set("Content-Type", res.type);
			x.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
			try (OutputStream o = x.getResponseBody()) {
				o.write(res.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	static void form(Req r, String q) {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				r.p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
	}

	static String decode(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	/** Splits a multipart body: text parts go into the parameters, file parts into files. */
	static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			String data = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
			String name = attr(head, "name");
			if (name == null)
				continue;
			if (attr(head, "filename") != null)
				r.files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			else
				r.p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	static String attr(String head, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ------------------------------------------------------------------ dispatch

	Res route(Req r) throws Exception {
		String[] labels = r.host.split("\\.");
		r.kind = labels.length > 2 && city(labels[0]) != null ? "*" + r.host.substring(labels[0].length()) : r.host;
		if (r.kind.equals("api-test.payment.example"))
			r.kind = "api.payment.example";
		String city = labels[0];
		if (r.path.startsWith("/efdcthr/") && r.kind.matches("member.estatehub.example|api.housing.example|trend.example|api.example|data.example"))
			return r.path.contains("_bar") ? bar(r) : line(r);
		if (r.path.equals("/webservice/fythadetail.html") && r.kind.matches("\\*\\.(housing|estate-service|housing-data|estate-api)\\.example|\\*\\.cityhouse\\.cn"))
			return detail(r);
		if (r.path.matches("/update/fythousekeeper(_ld|_jz)?_android.xml") && r.kind.equals("member.estatehub.example"))
			return version();
		if (r.kind.equals("legacy.housekeeper.example"))
			return new Legacy(this, s).route(r);
		switch (r.kind + r.path) {
		case "reg.example/webservice/fd_reg.html":
			return new Legacy(this, s).register(r);
		// account, SMS and captcha (https; market-data also over http)
		case "api.assessnet.example/sup/v2/captcha":
			return r.method.equals("POST") ? captchaCheck(r) : captchaImage(r);
		case "api.assessnet.example/sup/v2/phone":
			return r.method.equals("POST") ? verifyPin(r) : sendPin(r);
		case "api.assessnet.example/sup/v2/user/register":
			return register(r);
		case "api.assessnet.example/sup/v2/user/login":
			return login(r);
		case "api.assessnet.example/sup/v2/user/userVerify":
			return s.find(s.arr("users"), "phone", r.get("verifyStr")) == null ? json(ok()) : err(409, "userExists", "该手机号已注册");
		case "api.assessnet.example/sup/v2/user/account":
		case "test.api.quotenet.example/v2/rest/comdata/verifyinfo": {
			JsonObject u = s.userByToken(r.get("userToken"));
			return u == null ? err(401, "invalidToken", "登录已失效，请重新登录") : json(userInfo(u, null));
		}
		case "api.assessnet.example/sup/v2/user/login-open":
			return loginOpen(r);
		case "api.assessnet.example/sup/v2/user/bind-open":
			return bindOpen(r);
		case "api.assessnet.example/sup/v2/user/reg-open":
			return regOpen(r);
		case "api.assessnet.example/sup/v2/account/password-reset":
		case "api.assessnet.example/sup/v2/account/password-reset-phone":
			return passwordReset(r);
		case "api.assessnet.example/sup/v2/user/account-update":
			return accountUpdate(r);
		case "api.assessnet.example/sup/v2/user/phone-update":
			return phoneUpdate(r);
		case "api.assessnet.example/statis/v2/price/survey":
			return survey(r);
		case "api.assessnet.example/avm/v2/account/market-data-authority":
			return marketAuthority(r);
		case "api.assessnet.example/avm/v2/account/market-data-log":
			return marketLog(r);
		// member and valuation
		case "member.estatehub.example/data_member/getsuits.php":
			return suits(r, false);
		case "api.quotenet.example/v1/rest/comdata/getapplylist":
			return suits(r, true);
		case "member.estatehub.example/data_member/getuserinfo.php": {
			JsonObject u = s.user(r.get("uid"));
			return text(u == null ? "0=0|0" : "1=" + live(u).size() + "|" + u.getAsJsonArray("reports").size());
		}
		case "member.estatehub.example/data_member/addsuits.php":
			return addSuit(r);
		case "member.estatehub.example/data_member/updatesuit.php":
			return updateSuit(r);
		case "member.estatehub.example/data_member/getevaluatinglog.php":
			return reports(r);
		case "member.estatehub.example/data_member/addevaluatinglog.php":
			return addReport(r);
		case "member.estatehub.example/data_member/updatevalog.php":
			return updateReport(r);
		case "member.estatehub.example/fundon/comdata.php":
			return comdata(r);
		case "member.estatehub.example/fundon/evaldemand.php":
			return alert(r);
		case "member.estatehub.example/fundon/notice.php":
			return notice();
		// estates, search, city list
		case "test.api.quotenet.example/v1/rest/citybase/fythalist":
		case "*.cityhouse.cn/webservice/fythalist.html":
			return haList(r, city);
		case "api.estatehub.example/csfc/v2/ha/gpstoha":
			return gpsToHa(r);
		case "api.estatehub.example/csfc/v2/base/cityList":
			return cityList();
		case "api.quotenet.example/v1/rest/parse/result":
			return superSearch(r);
		case "test.api.housing-service.example/v2/rest/housing/ha":
			return reportHa(r);
		case "*.estatehub.example/webservice/fythaimages.html":
			return haImages(r, city);
		// records
		case "api.quotenet.example/v1/rest/comdata/addadvisorylog":
			return advisory(r);
		case "api.quotenet.example/v1/rest/comdata/getfeedback":
			return objections(r);
		case "api.quotenet.example/v1/rest/comdata/upfeedback":
			return readObjection(r);
		case "api.quotenet.example/v1/rest/comdata/addfeedback":
			return addObjection(r);
		case "api.quotenet.example/v1/rest/comdata/getfeelog":
			return feeLog(r);
		case "api.quotenet.example/v1/rest/comdata/addapplylog":
			return apply(r);
		case "api.quotenet.example/v1/rest/account/userpermissions":
			return permissions(r);
		case "api.quotenet.example/v1/rest/account/uidserlist":
			return grants(r);
		case "api.quotenet.example/v1/rest/account/getinvitereg":
			return invitations(r);
		case "api.quotenet.example/v1/rest/account/addusercert":
		case "api.quotenet.example/v1/rest/account/addcompanycert":
			return certify(r);
		case "region.estatehub.example/webservice/clientfeedback_sec.html":
			return feedback(r);
		// publishing and photos
		case "test.api.housing-service.example/v2/rest/cityhouse/house":
			return r.method.equals("DELETE") ? unpublish(r) : publish(r);
		case "test.api.housing-service.example/v2/rest/cityhouse/house/image":
			return houseImage(r);
		case "*.listings.example/webservice/insertha_sec.html":
			return place(r, city);
		case "*.listings.example/webservice/uploadimagefile_sec.html":
			return upload(r, city);
		case "*.estate-api.example/webservice/mylist_sec.html":
			return photos(r);
		case "*.estate-api.example/webservice/mystatus_sec.html":
			return photoCounts(r);
		// payment
		case "api.payment.example/sup/v2/store/service/list":
		case "api.payment.example/sup/v2/store/service/detail":
		case "api.payment.example/sup/v2/store/order/add":
		case "api.payment.example/sup/v2/store/pay/weixin/mobile":
		case "api.payment.example/sup/v2/store/pay/alipay/mobile":
		case "api.payment.example/sup/v2/store/order/payment":
			return payment(r);
		default:
		}
		if (r.method.equals("GET") && r.path.matches(".*\\.(jpg|png)"))
			return image(r.host + r.path);
		if (r.method.equals("GET") && r.path.endsWith(".apk") && r.kind.equals("member.estatehub.example"))
			return apk(r.path);
		return err(404, "notFound", "没有这个接口: " + r.host + r.path);
	}

	// ------------------------------------------------------------------ accounts

	JsonObject userInfo(JsonObject u, String token) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "userId", "nickName", "realName", "email", "phone", "sex", "birthday", "city", "citycode",
				"isVerified", "userrole", "cardno", "profession", "companyname", "industry", "identityflag", "identityinfo",
				"identityfile", "companyflag", "companyinfo", "comname", "comdesc", "comindustry", "comlegal", "comlinkman",
				"commobile", "comdepart", "comemail" })
			if (u.has(k))
				o.add(k, u.get(k));
		o.addProperty("status", "OK");
		o.addProperty("unionUid", Store.str(u, "userId"));
		o.addProperty("usericon", "http://region.estatehub.example/images/user/" + Store.str(u, "userId") + ".png");
		int wx = 0, wb = 0;
		for (JsonElement e : u.getAsJsonArray("openIds")) {
			wx |= e.getAsString().startsWith("wx_") ? 1 : 0;
			wb |= e.getAsString().startsWith("wb_") ? 1 : 0;
		}
		o.addProperty("bindWechat", wx);
		o.addProperty("bindMicroBlog", wb);
		if (token != null)
			o.addProperty("userToken", token);
		return o;
	}

	JsonObject newUser(String phone, String password, String nick) {
		JsonObject u = new JsonObject();
		u.addProperty("userId", s.nextId());
		u.addProperty("phone", phone);
		u.addProperty("password", password);
		u.addProperty("nickName", nick);
		u.addProperty("isVerified", phone.isEmpty() ? 0 : 1);
		u.addProperty("userrole", 0);
		u.addProperty("sex", 0);
		u.addProperty("regtime", Store.now());
		u.addProperty("inviter", "");
		for (String k : new String[] { "openIds", "amcodes", "grants", "suits", "reports", "objections", "places", "photos", "alerts",
				"feedback", "marketLog", "orders", "houses", "applications" })
			u.add(k, new JsonArray());
		u.getAsJsonArray("grants").add(s.grant("注册赠送", s.root.get("freeValuations").getAsInt(), "免费评估"));
		s.arr("users").add(u);
		return u;
	}

	/** A phone may be sent a register or password-reset SMS only after its picture captcha was passed. */
	Res sendPin(Req r) {
		String phone = r.get("phone"), action = r.get("action");
		if (!phone.matches("^1[3-9]\\d{9}$"))
			return err(400, "invalidPhone", "请输入正确的手机号码");
		JsonObject u = s.find(s.arr("users"), "phone", phone);
		if (action.equals("register") && u != null)
			return err(409, "userExists", "该手机号已注册");
		if (action.equals("pwdreset") && u == null)
			return err(404, "userNotFound", "该手机号未注册");
		if (action.equals("register") || action.equals("pwdreset")) {
			JsonObject passed = null;
			for (JsonObject c : s.captchas.values())
				if (phone.equals(Store.str(c, "phone")) && action.equals(Store.str(c, "action")) && c.get("passed").getAsBoolean()
						&& !c.get("used").getAsBoolean())
					passed = c;
			if (passed == null) {
				String state = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
				JsonObject c = new JsonObject();
				c.addProperty("phone", phone);
				c.addProperty("action", action);
				c.addProperty("text", captchaText());
				c.addProperty("passed", false);
				c.addProperty("used", false);
				s.captchas.put(state, c);
				s.lastCaptchaState = state;
				Res e = err(403, "botDetected", "请输入图形验证码");
				JsonObject o = JsonParser.parseString(new String(e.body, StandardCharsets.UTF_8)).getAsJsonObject();
				JsonObject info = new JsonObject();
				info.addProperty("captchaState", state);
				o.getAsJsonObject("error").add("detailInfo", info);
				return new Res(403, e.type, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
			}
			passed.addProperty("used", true);
		}
		String pinId = "pin" + s.nextId();
		String code = String.format("%06d", s.random.nextInt(1000000));
		JsonObject pin = new JsonObject();
		pin.addProperty("phone", phone);
		pin.addProperty("action", action);
		pin.addProperty("code", code);
		s.pins.put(pinId, pin);
		// No SMS leaves the process; the code is only kept in pins and in the store's sms map,
		// where tests read it.
		s.sms.put(phone, code);
		JsonObject o = new JsonObject();
		o.addProperty("pinId", pinId);
		return json(o);
	}

	String captchaText() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++)
			b.append(chars.charAt(s.random.nextInt(chars.length())));
		return b.toString();
	}

	/** Each fetch of the picture shows a fresh text for the state. */
	Res captchaImage(Req r) throws Exception {
		JsonObject c = s.captchas.get(r.get("captchaState"));
		if (c == null)
			return err(404, "notFound", "验证码已失效");
		c.addProperty("text", captchaText());
		return new Res(200, "image/png", png(120, 40, c.get("text").getAsString(), new Color(0xE8EEF4)));
	}

	Res captchaCheck(Req r) {
		JsonObject c = s.captchas.get(r.get("captchaState"));
		if (c == null || c.get("used").getAsBoolean())
			return err(409, "actionFailed", "验证码已失效，请重新获取");
		if (!r.get("captcha").equalsIgnoreCase(c.get("text").getAsString()))
			return err(403, "invalidCaptcha", "验证码不正确");
		c.addProperty("passed", true);
		return json(ok());
	}

	Res verifyPin(Req r) {
		JsonObject pin = s.pins.get(r.get("pinId"));
		if (pin == null || !pin.get("code").getAsString().equals(r.get("pinCode")))
			return err(403, "invalidPin", "验证码不正确");
		s.pins.remove(r.get("pinId"));
		String token = "pt" + Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
		s.pinTokens.put(token, pin);
		JsonObject o = ok();
		o.addProperty("pinToken", token);
		o.addProperty("phone", pin.get("phone").getAsString());
		return json(o);
	}

	/** The phone a pin token was issued for, when it was for this action; the token is used up. */
	String pinPhone(String token, String action) {
		JsonObject pin = s.pinTokens.get(token);
		if (pin == null || !action.equals(Store.str(pin, "action")))
			return null;
		s.pinTokens.remove(token);
		return Store.str(pin, "phone");
	}

	Res register(Req r) {
		String phone = r.get("phone"), pwd = r.get("password");
		if (!pwd.matches("^[a-zA-Z0-9]{6,16}$"))
			return err(400, "invalidPassword", "请输入6~16位密码");
		if (s.find(s.arr("users"), "phone", phone) != null)
			return err(409, "userExists", "该手机号已注册");
		JsonObject pin = s.pinTokens.get(r.get("phonePinToken"));
		if (pin == null || !phone.equals(Store.str(pin, "phone")) || pinPhone(r.get("phonePinToken"), "register") == null)
			return err(403, "invalidPinToken", "短信验证已失效，请重新获取验证码");
		JsonObject u = newUser(phone, pwd, phone.substring(0, 3) + "****" + phone.substring(7));
		return json(userInfo(u, null));
	}

	Res login(Req r) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null || r.get("uid").isEmpty())
			return err(404, "userNotFound", "用户不存在");
		if (Store.str(u, "password").isEmpty() || !Store.str(u, "password").equals(r.get("pwd")))
			return err(401, "wrongPassword", "用户名或密码错误");
		return json(userInfo(u, s.login(u)));
	}

	/** The open id stands for the third-party account the code was issued for. */
	Res loginOpen(Req r) {
		String code = r.get("WB".equals(r.get("openSource")) ? "accessCode" : "authorizeCode");
		if (code.isEmpty())
			return err(400, "invalidCode", "授权失败，请重试");
		String openId = r.get("openSource").toLowerCase() + "_" + code;
		JsonObject u = openUser(openId);
		JsonObject o = u == null ? ok() : userInfo(u, s.login(u));
		if (u == null)
			o.addProperty("userId", "");
		o.addProperty("openId", openId);
		return json(o);
	}

	JsonObject openUser(String openId) {
		for (JsonElement e : s.arr("users"))
			for (JsonElement id : e.getAsJsonObject().getAsJsonArray("openIds"))
				if (id.getAsString().equals(openId))
					return e.getAsJsonObject();
		return null;
	}

	Res bindOpen(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		// The identity goes to the token's account, taken from the account that held it.
		JsonObject other = openUser(r.get("openId"));
		if (r.get("openId").isEmpty())
			return err(400, "invalidOpenId", "授权信息无效");
		if (other != u) {
			if (other != null)
				other.getAsJsonArray("openIds").remove(new JsonPrimitive(r.get("openId")));
			u.getAsJsonArray("openIds").add(r.get("openId"));
		}
		return json(ok());
	}

	Res regOpen(Req r) {
		String openId = r.get("openId");
		if (openId.isEmpty())
			return err(400, "invalidOpenId", "授权信息无效");
		JsonObject u = openUser(openId);
		if (u == null) {
			u = newUser("", "", openId.startsWith("wx_") ? "微信用户" : "微博用户");
			u.getAsJsonArray("openIds").add(openId);
		}
		return json(userInfo(u, s.login(u)));
	}

	Res passwordReset(Req r) {
		if (!r.get("password").matches("^[a-zA-Z0-9]{6,16}$"))
			return err(400, "invalidPassword", "请输入6~16位密码");
		JsonObject u;
		if (r.path.endsWith("-phone")) {
			String phone = pinPhone(r.get("pinToken"), "pwdreset");
			u = phone == null ? null : s.find(s.arr("users"), "phone", phone);
			if (u == null)
				return err(403, "invalidPinToken", "短信验证已失效，请重新获取验证码");
		} else {
			u = s.userByToken(r.get("userToken"));
			if (u == null)
				return err(401, "invalidToken", "登录已失效，请重新登录");
			if (!Store.str(u, "password").equals(r.get("oldPassword")))
				return err(403, "wrongPassword", "原密码不正确");
		}
		u.addProperty("password", r.get("password"));
		return json(ok());
	}

	Res accountUpdate(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		JsonObject b = JsonParser.parseString(r.body.isEmpty() ? "{}" : r.body).getAsJsonObject();
		for (String k : new String[] { "nickName", "realName", "sex", "birthday", "email", "city", "citycode" })
			if (b.has(k))
				u.add(k, b.get(k));
		return json(ok());
	}

	Res phoneUpdate(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		String phone = pinPhone(r.get("pinToken"), "verify");
		if (phone == null || !phone.equals(r.get("phone")))
			return err(403, "invalidPinToken", "请先验证手机号");
		JsonObject other = s.find(s.arr("users"), "phone", phone);
		if (other != null && other != u)
			return err(409, "userExists", "该手机号已被其他账号使用");
		u.addProperty("phone", phone);
		u.addProperty("isVerified", u.get("isVerified").getAsInt() | 1);
		return json(ok());
	}

	Res certify(Req r) {
		JsonObject u = s.user(r.get("uid"));
		JsonObject o = new JsonObject();
		if (u == null || r.get("uid").isEmpty()) {
			o.addProperty("status", "failure");
			o.addProperty("dataInfo", "请先登录");
			return json(o);
		}
		if (r.path.endsWith("addusercert")) {
			String[][] map = { { "username", "realName" }, { "profession", "profession" }, { "cardno", "cardno" }, { "email", "email" },
					{ "company_name", "companyname" }, { "company_industry", "industry" } };
			for (String[] m : map)
				if (!r.get(m[0]).isEmpty())
					u.addProperty(m[1], r.get(m[0]));
			if (r.files.containsKey("imagefile")) {
				String path = "/upload/cert/" + s.nextId() + ".jpg";
				s.files.put("region.estatehub.example" + path, r.files.get("imagefile"));
				u.addProperty("identityfile", "http://region.estatehub.example" + path);
			}
			u.addProperty("identityflag", 2); // 2: waiting for review (1 would be certified)
			u.addProperty("identityinfo", "认证资料已提交，正在审核");
			u.addProperty("userrole", 1);
		} else {
			String[][] map = { { "company_name", "comname" }, { "company_desc", "comdesc" }, { "industry", "comindustry" },
					{ "legal_person", "comlegal" }, { "linkman", "comlinkman" }, { "mobile", "commobile" }, { "department", "comdepart" },
					{ "email", "comemail" } };
			for (String[] m : map)
				u.addProperty(m[1], r.get(m[0]));
			u.addProperty("companyflag", 2);
			u.addProperty("companyinfo", "企业认证资料已提交，正在审核");
		}
		o.addProperty("status", "success");
		o.addProperty("dataInfo", "提交成功，请等待审核");
		return json(o);
	}

	Res permissions(Req r) {
		JsonObject u = s.user(r.get("uid"));
		StringBuilder b = new StringBuilder("<result><status>").append(u == null ? "failure" : "success").append("</status>");
		if (u != null)
			for (JsonElement a : u.getAsJsonArray("amcodes"))
				b.append("<item amcode=\"").append(esc(a.getAsString())).append("\"/>");
		return xml(b.append("</result>").toString());
	}

	Res grants(Req r) {
		JsonObject u = s.user(r.get("uid"));
		JsonObject o = new JsonObject(), data = new JsonObject();
		o.addProperty("status", u == null ? "failure" : "success");
		o.addProperty("dataInfo", u == null ? "用户不存在" : "");
		if (u != null) {
			data.addProperty("num", s.remaining(Store.str(u, "userId")));
			data.add("records", page(u.getAsJsonArray("grants"), r.num("page", 1), r.num("pagesize", 200)));
			o.add("data", data);
		}
		return json(o);
	}

	Res invitations(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.arr("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!r.get("uid").isEmpty() && r.get("uid").equals(Store.str(u, "inviter"))) {
				JsonObject g = new JsonObject();
				String phone = Store.str(u, "phone");
				g.addProperty("regtime", Store.str(u, "regtime"));
				g.addProperty("uid", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : Store.str(u, "nickName"));
				g.addProperty("status", "0");
				list.add(g);
			}
		}
		JsonObject o = new JsonObject(), data = new JsonObject();
		o.addProperty("status", "success");
		o.addProperty("dataInfo", "");
		data.addProperty("count", list.size());
		data.add("reglist", page(list, r.num("page", 1), r.num("pagesize", 200)));
		o.add("data", data);
		return json(o);
	}

	Res feedback(Req r) {
		JsonObject u = s.user(r.get("uid"));
		if (!r.get("uid").isEmpty() && u == null)
			return text("3044=登陆异常");
		if (r.get("remark").isEmpty())
			return text("4000=反馈内容不能为空");
		JsonArray list = u != null ? u.getAsJsonArray("feedback") : s.arr("feedback");
		if (s.find(list, "remark", r.get("remark")) != null)
			return text("3050=反馈已存在");
		JsonObject f = new JsonObject();
		for (String k : new String[] { "remark", "contact", "version", "client", "telmodel", "telosmodel", "sn" })
			f.addProperty(k, r.get(k));
		f.addProperty("time", Store.now());
		list.add(f);
		return text("0=提交成功");
	}

	// ------------------------------------------------------------------ geography and prices

	JsonObject city(String code) {
		return s.find(s.arr("cities"), "code", code);
	}

	JsonObject estate(String code) {
		return s.find(s.arr("estates"), "code", code);
	}

	static double dist(double lon1, double lat1, double lon2, double lat2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static double d(JsonObject e, double lon, double lat) {
		return dist(lon, lat, e.get("lon").getAsDouble(), e.get("lat").getAsDouble());
	}

	/** Estates within r metres of the point, nearest first; city and property type filter when given. */
	List<JsonObject> around(double lon, double lat, double r, String city, int prop) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.arr("estates")) {
			JsonObject o = e.getAsJsonObject();
			if (d(o, lon, lat) <= r && (city == null || city.isEmpty() || city.equals(Store.str(o, "city")))
					&& (prop <= 0 || prop == o.get("propType").getAsInt()))
				l.add(o);
		}
		l.sort((a, b) -> Double.compare(d(a, lon, lat), d(b, lon, lat)));
		return l;
	}

	/** "lon,lat", "(lon,lat)" or "lon|lat" as {lon, lat}; null when not two numbers. Longitude is the larger in China. */
	static double[] point(String t) {
		String[] a = t.replaceAll("[()]", "").split("[,|]");
		try {
			double x = Double.parseDouble(a[0]), y = Double.parseDouble(a[1]);
			return x == 0 && y == 0 ? null : new double[] { Math.max(x, y), Math.min(x, y) };
		} catch (Exception e) {
			return null;
		}
	}

	int months() {
		return s.arr("estates").get(0).getAsJsonObject().getAsJsonArray("sale").size();
	}

	String month(int i) {
		String[] f = s.root.get("firstMonth").getAsString().split("-");
		int m = Integer.parseInt(f[0]) * 12 + Integer.parseInt(f[1]) - 1 + i;
		return String.format("%d-%02d", m / 12, m % 12 + 1);
	}

	/** Monthly average of one price series ("sale", "rent", "newSale") over the estates that have it. */
	double[] series(List<JsonObject> es, String key) {
		double[] v = new double[months()];
		for (int i = 0; i < v.length; i++) {
			double sum = 0;
			int n = 0;
			for (JsonObject e : es)
				if (e.has(key) && e.getAsJsonArray(key).get(i).getAsDouble() > 0) {
					sum += e.getAsJsonArray(key).get(i).getAsDouble();
					n++;
				}
			v[i] = n == 0 ? 0 : sum / n;
		}
		return v;
	}

	static double last(JsonObject e, String key) {
		JsonArray a = e.getAsJsonArray(key);
		return a == null ? 0 : a.get(a.size() - 1).getAsDouble();
	}

	static String propName(int prop) {
		return prop == 21 ? "办公" : prop == 22 ? "商铺" : "住宅";
	}

	static String r0(double v) {
		return String.valueOf(Math.round(v));
	}

	static String r1(double v) {
		return String.valueOf(Math.round(v * 10) / 10.0);
	}

	static String r2(double v) {
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	/** The estates a chart or trend request means: by estate code, by "lon|lat|r" or "code|r" location, or by district. */
	List<JsonObject> area(Req r, StringBuilder caption) {
		String prop = r.get("producttype").isEmpty() ? r.get("proptype") : r.get("producttype");
		int pt = prop.isEmpty() ? 0 : Integer.parseInt(prop);
		String loc = r.get("location").isEmpty() ? r.get("position") : r.get("location");
		List<JsonObject> l = new ArrayList<>();
		if (loc.isEmpty()) {
			JsonObject e = estate(r.get("ha").isEmpty() ? r.get("hacode") : r.get("ha"));
			if (e != null) {
				l.add(e);
				caption.append(Store.str(e, "name"));
			} else if (!r.get("region").isEmpty() || r.get("ha").isEmpty() && r.get("hacode").isEmpty())
				// a district's estates, or (neither district nor estate named) the whole city's
				for (JsonElement x : s.arr("estates"))
					if ((r.get("region").isEmpty() ? r.get("city").equals(Store.str(x.getAsJsonObject(), "city"))
							: r.get("region").equals(Store.str(x.getAsJsonObject(), "dist"))) && (pt <= 0 || pt == x.getAsJsonObject().get("propType").getAsInt()))
						l.add(x.getAsJsonObject());
			return l;
		}
		String[] a = loc.split("\\|");
		double radius = a.length > 2 || a.length == 2 && estate(a[0]) != null ? Double.parseDouble(a[a.length - 1]) : 1000;
		double[] pt2 = point(loc);
		JsonObject e = estate(a[0]);
		if (e != null)
			pt2 = new double[] { e.get("lon").getAsDouble(), e.get("lat").getAsDouble() };
		if (pt2 == null)
			return l;
		caption.append(e != null ? Store.str(e, "name") : "").append("周边").append((int) radius).append("米");
		return around(pt2[0], pt2[1], radius, r.get("city"), pt);
	}

	/** Price line (drawsection format inside fytdraw) for the estates the request means. */
	Res line(Req r) {
		StringBuilder caption = new StringBuilder();
		List<JsonObject> es = area(r, caption);
		boolean isNew = r.path.contains("newha_");
		String based = r.get("based").isEmpty() ? "price" : r.get("based");
		String key = isNew ? "newSale" : r.get("flag").equals("2") ? "rent" : "sale";
		double[] v = new double[months()];
		String unit = key.equals("rent") ? "元/月/㎡" : "元/㎡";
		if (based.equals("total")) {
			unit = key.equals("rent") ? "元/月" : "万元";
			for (JsonObject e : es) {
				double[] one = series(List.of(e), key);
				for (int i = 0; i < v.length; i++)
					v[i] += one[i] * e.get("area").getAsDouble() / (key.equals("rent") ? 1 : 10000) / es.size();
			}
		} else if (based.equals("count") || based.equals("area")) {
			unit = based.equals("count") ? "个" : "㎡";
			for (int i = 0; i < v.length; i++)
				for (JsonObject e : es)
					if (e.has(key) && e.getAsJsonArray(key).get(i).getAsDouble() > 0)
						v[i] += based.equals("count") ? 1 : e.get("area").getAsDouble() / es.size();
		} else
			v = series(es, key);
		int since = Math.max(0, v.length - 12 * Math.max(1, r.num("sinceyear", 5)));
		List<String[]> points = new ArrayList<>();
		for (int i = since; i < v.length; i++)
			if (v[i] > 0)
				points.add(new String[] { month(i), unit.equals("万元") || unit.startsWith("元/月/") ? r1(v[i]) : r0(v[i]) });
		String title = caption + (key.equals("rent") ? "租金走势" : "房价走势");
		// api.example also serves ParseUtil.queryTrendFromNetwork, which reads the fytdraw element
		return xml("<resultlist>" + (r.kind.equals("api.example") ? fytdraw(unit, points) : "") + drawsection(title, unit, points) + "</resultlist>");
	}

	/** A line as FytDraw reads it: fytdraw, section, poly with unit and points (x, y1). */
	static String fytdraw(String unit, List<String[]> points) {
		StringBuilder b = new StringBuilder("<fytdraw>");
		if (!points.isEmpty()) {
			b.append("<section><poly>").append(el("unit", unit));
			for (String[] p : points)
				b.append("<point>").append(el("x", p[0])).append(el("y1", p[1])).append("</point>");
			b.append("</poly></section>");
		}
		return b.append("</fytdraw>").toString();
	}

	/** A line in the drawsection format (TrendMapParser, ParseUtil.getSecondPriceList); without points an empty drawpoly means "no data". */
	static String drawsection(String caption, String unit, List<String[]> points) {
		StringBuilder b = new StringBuilder("<drawsection caption=\"" + esc(caption) + "\"><drawpoly unit=\"" + unit + "\">");
		for (String[] p : points)
			b.append("<data><x>").append(p[0]).append("</x><y1>").append(p[1]).append("</y1></data>");
		return b.append("</drawpoly></drawsection>").toString();
	}

	/** Price distribution: the last 12 monthly prices of every estate meant, counted in six price bands. */
	Res bar(Req r) {
		StringBuilder caption = new StringBuilder();
		List<JsonObject> es = area(r, caption);
		String key = r.path.contains("newha_") ? "newSale" : r.get("flag").equals("2") ? "rent" : "sale";
		String bars = bars(es, key, caption + "价格分布");
		return xml("<resultlist>" + (bars.isEmpty() ? "<drawsection caption=\"" + esc(caption + "价格分布") + "\"><drawbar></drawbar></drawsection>" : bars) + "</resultlist>");
	}

	String bars(List<JsonObject> es, String key, String caption) {
		List<Double> vals = new ArrayList<>();
		for (JsonObject e : es)
			if (e.has(key))
				for (int i = Math.max(0, months() - 12); i < months(); i++)
					vals.add(e.getAsJsonArray(key).get(i).getAsDouble());
		if (vals.isEmpty())
			return "";
		double min = vals.stream().min(Double::compare).get(), max = vals.stream().max(Double::compare).get();
		double step = Math.max((max - min) / 6, key.equals("rent") ? 0.1 : 1);
		int[] n = new int[6];
		for (double v : vals)
			n[Math.min(5, (int) ((v - min) / step))]++;
		StringBuilder b = new StringBuilder("<drawsection caption=\"" + esc(caption) + "\"><drawbar unit=\"" + (key.equals("rent") ? "元/月/㎡" : "元/㎡") + "\">");
		for (int i = 0; i < 6; i++)
			b.append("<data><x>").append(key.equals("rent") ? r1(min + step * i) : r0(min + step * i)).append("</x><y1>").append(n[i]).append("</y1></data>");
		return b.append("</drawbar></drawsection>").toString();
	}

	/** This month's sale and rent level of an estate or of the estates around a point (statis/v2/price/survey). */
	Res survey(Req r) {
		int prop = r.num("propType", 0);
		List<JsonObject> es = new ArrayList<>();
		if (!r.get("ha").isEmpty()) {
			if (estate(r.get("ha")) != null)
				es.add(estate(r.get("ha")));
		} else {
			double[] p = point(r.get("gps"));
			if (p != null)
				es = around(p[0], p[1], r.num("distance", 500), r.get("city"), prop);
		}
		JsonObject o = new JsonObject();
		if (es.isEmpty())
			return json(o);
		for (String t : r.get("tradeType").split(",")) {
			boolean sale = t.startsWith("forsale");
			String key = sale ? "sale" : "rent";
			double[] v = series(es, key);
			int n = v.length - 1;
			double maxT = 0, minT = Double.MAX_VALUE, sum = 0;
			for (JsonObject e : es) {
				double tot = last(e, key) * e.get("area").getAsDouble() / (sale ? 10000 : 1);
				sum += tot;
				maxT = Math.max(maxT, tot * 1.12);
				minT = Math.min(minT, tot * 0.88);
			}
			JsonObject i = new JsonObject();
			i.addProperty("dateRange", 1);
			i.addProperty("price", sale ? Math.round(v[n]) : Math.round(v[n] * 10) / 10.0);
			i.addProperty("month", month(n));
			i.addProperty("priceCount", es.size());
			i.addProperty("priceLike", Math.round((v[n] / v[Math.max(0, n - 12)] - 1) * 10000) / 100.0);
			i.addProperty("priceLink", Math.round((v[n] / v[n - 1] - 1) * 10000) / 100.0);
			i.addProperty("totalMaxPrice", Math.round(maxT * 10) / 10.0);
			i.addProperty("totalMinPrice", Math.round(minT * 10) / 10.0);
			i.addProperty("totalPrice", Math.round(sum / es.size() * 10) / 10.0);
			i.addProperty("totalUnit", sale ? "万元" : "元/月");
			i.addProperty("unit", sale ? "元/㎡" : "元/月/㎡");
			i.addProperty("unitCount", String.valueOf(es.size()));
			o.add(sale ? "saleLive" : "leaseLive", i);
		}
		return json(o);
	}

	String haXml(JsonObject e, double lon, double lat) {
		JsonObject c = city(Store.str(e, "city"));
		String dist = Store.str(e, "dist"), distName = "";
		for (JsonElement x : c.getAsJsonArray("districts"))
			if (dist.equals(Store.str(x.getAsJsonObject(), "code")))
				distName = Store.str(x.getAsJsonObject(), "name");
		double la = last(e, "sale"), lb = e.getAsJsonArray("sale").get(months() - 2).getAsDouble();
		return "<ha><id>" + Store.str(e, "code") + "</id><name>" + esc(Store.str(e, "name")) + "</name><street id=\"" + esc(Store.str(e, "street")) + "\">" + esc(Store.str(e, "street"))
				+ "</street><district id=\"" + dist + "\">" + esc(distName) + "</district><address>" + esc(Store.str(e, "address"))
				+ "</address><location>" + Store.str(e, "lon") + "," + Store.str(e, "lat") + "</location><distance>" + r0(d(e, lon, lat))
				+ "</distance><lon>" + Store.str(e, "lon") + "</lon><lat>" + Store.str(e, "lat") + "</lat><imageurl>" + imageUrl(e, 1, "small")
				+ "</imageurl><imagecount>" + Store.str(e, "images") + "</imagecount><price>" + r0(la) + "</price><pricerise>"
				+ r2((la / lb - 1) * 100) + "</pricerise><leaseprice>" + r1(last(e, "rent")) + "</leaseprice><salesum>" + listings(e, "forsale")
				+ "</salesum><leasesum>" + listings(e, "lease") + "</leasesum><phases>" + (e.has("newSale") ? "在售" : "售罄")
				+ "</phases><haarea>" + propName(e.get("propType").getAsInt()) + "</haarea></ha>";
	}

	/** Estates around "lon|lat|r" (search_list) or by keyword and page (legacy fythalist.html). */
	Res haList(Req r, String city) {
		List<JsonObject> es = new ArrayList<>();
		double[] p = point(r.get("location"));
		if (!r.get("location").isEmpty()) {
			String[] a = r.get("location").split("\\|");
			if (p != null)
				es = around(p[0], p[1], a.length > 2 ? Double.parseDouble(a[2]) : 1000, r.get("city"), r.num("proptype", 0));
		} else if (city(city) != null) {
			for (JsonElement x : s.arr("estates")) {
				JsonObject e = x.getAsJsonObject();
				if (city.equals(Store.str(e, "city")) && (Store.str(e, "name") + Store.str(e, "address")).contains(r.get("keyword")))
					es.add(e);
			}
			p = new double[] { city(city).get("lon").getAsDouble(), city(city).get("lat").getAsDouble() };
		}
		int per = r.num("percount", 10), from = Math.max(0, r.num("page", 1) - 1) * per;
		StringBuilder b = new StringBuilder("<resultlist>");
		for (int i = from; i < Math.min(es.size(), from + per); i++)
			b.append(haXml(es.get(i), p[0], p[1]));
		return xml(b.append("</resultlist>").toString());
	}

	/** The estate under a Baidu (bd09ll) point: nearest within 300 m. */
	Res gpsToHa(Req r) {
		double[] bd = point(r.get("lng") + "," + r.get("lat")), w = bd == null ? null : bdToWgs(bd[0], bd[1]);
		List<JsonObject> es = w == null ? new ArrayList<>() : around(w[0], w[1], 300, r.get("city"), 0);
		JsonObject o = new JsonObject();
		JsonArray items = new JsonArray();
		if (!es.isEmpty()) {
			JsonObject e = es.get(0), i = new JsonObject();
			i.addProperty("haCode", Store.str(e, "code"));
			i.addProperty("haName", Store.str(e, "name"));
			i.addProperty("distCode", Store.str(e, "dist"));
			i.addProperty("distName", distName(e));
			i.addProperty("streetName", Store.str(e, "street"));
			items.add(i);
		}
		o.addProperty("total", items.size());
		o.add("items", items);
		return json(o);
	}

	String distName(JsonObject e) {
		for (JsonElement x : city(Store.str(e, "city")).getAsJsonArray("districts"))
			if (Store.str(e, "dist").equals(Store.str(x.getAsJsonObject(), "code")))
				return Store.str(x.getAsJsonObject(), "name");
		return "";
	}

	/** bd09 to gcj02, then gcj02 to wgs84 (one correction step). */
	static double[] bdToWgs(double lng, double lat) {
		double x = lng - 0.0065, y = lat - 0.006, pi = Math.PI * 3000 / 180;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi), t = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
		double gx = z * Math.cos(t), gy = z * Math.sin(t);
		double dx = gx - 105, dy = gy - 35, a = 6378245.0, ee = 0.00669342162296594323;
		double tl = -100 + 2 * dx + 3 * dy + 0.2 * dy * dy + 0.1 * dx * dy + 0.2 * Math.sqrt(Math.abs(dx))
				+ (20 * Math.sin(6 * dx * Math.PI) + 20 * Math.sin(2 * dx * Math.PI)) * 2 / 3
				+ (20 * Math.sin(dy * Math.PI) + 40 * Math.sin(dy / 3 * Math.PI)) * 2 / 3
				+ (160 * Math.sin(dy / 12 * Math.PI) + 320 * Math.sin(dy * Math.PI / 30)) * 2 / 3;
		double tn = 300 + dx + 2 * dy + 0.1 * dx * dx + 0.1 * dx * dy + 0.1 * Math.sqrt(Math.abs(dx))
				+ (20 * Math.sin(6 * dx * Math.PI) + 20 * Math.sin(2 * dx * Math.PI)) * 2 / 3
				+ (20 * Math.sin(dx * Math.PI) + 40 * Math.sin(dx / 3 * Math.PI)) * 2 / 3
				+ (150 * Math.sin(dx / 12 * Math.PI) + 300 * Math.sin(dx / 30 * Math.PI)) * 2 / 3;
		double rad = gy / 180 * Math.PI, m = 1 - ee * Math.sin(rad) * Math.sin(rad), sm = Math.sqrt(m);
		tl = tl * 180 / ((a * (1 - ee)) / (m * sm) * Math.PI);
		tn = tn * 180 / (a / sm * Math.cos(rad) * Math.PI);
		return new double[] { gx - tn, gy - tl };
	}

	Res cityList() {
		JsonArray items = new JsonArray();
		for (JsonElement x : s.arr("cities")) {
			JsonObject c = x.getAsJsonObject(), prov = null;
			for (JsonElement p : items)
				if (Store.str(p.getAsJsonObject(), "provinceCode").equals(Store.str(c, "provinceCode")))
					prov = p.getAsJsonObject();
			if (prov == null) {
				prov = new JsonObject();
				prov.addProperty("provinceCode", Store.str(c, "provinceCode"));
				prov.addProperty("provinceName", Store.str(c, "provinceName"));
				prov.add("citys", new JsonArray());
				items.add(prov);
			}
			JsonObject city = new JsonObject();
			city.addProperty("cityCode", Store.str(c, "code"));
			city.addProperty("cityName", Store.str(c, "name"));
			JsonArray dists = new JsonArray();
			for (JsonElement d : c.getAsJsonArray("districts")) {
				JsonObject dd = new JsonObject();
				dd.addProperty("distCode", Store.str(d.getAsJsonObject(), "code"));
				dd.addProperty("distName", Store.str(d.getAsJsonObject(), "name"));
				dists.add(dd);
			}
			city.add("dists", dists);
			prov.getAsJsonArray("citys").add(city);
		}
		JsonObject o = new JsonObject();
		o.add("items", items);
		return json(o);
	}

	/** Keyword search over estate names, streets and addresses of all cities, the ordering city first. */
	Res superSearch(Req r) {
		String q = r.get("s");
		if (q.isEmpty())
			return xml("<result><status>failure</status><dataInfo>请输入关键字</dataInfo></result>");
		List<JsonObject> es = new ArrayList<>();
		for (JsonElement x : s.arr("estates")) {
			JsonObject e = x.getAsJsonObject();
			if ((Store.str(e, "name") + Store.str(e, "street") + Store.str(e, "address")).contains(q))
				es.add(e);
		}
		es.sort((a, b) -> Boolean.compare(!r.get("orderCity").equals(Store.str(a, "city")), !r.get("orderCity").equals(Store.str(b, "city"))));
		if (es.isEmpty())
			return xml("<result><status>success</status><position></position></result>");
		StringBuilder b = new StringBuilder("<result><status>success</status><position>");
		for (JsonObject e : es)
			b.append("<item><city id=\"").append(Store.str(e, "city")).append("\">").append(esc(Store.str(city(Store.str(e, "city")), "name")))
					.append("</city><region id=\"").append(Store.str(e, "dist")).append("\">").append(esc(distName(e))).append("</region><ha id=\"")
					.append(Store.str(e, "code")).append("\">").append(esc(Store.str(e, "name"))).append("</ha><mainstreet>")
					.append(esc(Store.str(e, "street"))).append("</mainstreet><haproptype>").append(propName(e.get("propType").getAsInt()))
					.append("</haproptype><gps>").append(Store.str(e, "lon")).append(",").append(Store.str(e, "lat")).append("</gps></item>");
		return xml(b.append("</position></result>").toString());
	}

	/** A name the estate search found nothing for (housing/ha), kept with the user who reported it. */
	Res reportHa(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		if (r.get("haName").isEmpty())
			return err(400, "invalidParameter", "请填写小区名称");
		if (!u.has("missingHa"))
			u.add("missingHa", new JsonArray());
		JsonObject h = new JsonObject();
		for (String k : new String[] { "haName", "city", "type", "source" })
			h.addProperty(k, r.get(k));
		h.addProperty("addTime", Store.now());
		u.getAsJsonArray("missingHa").add(h);
		return json(ok());
	}

	String imageUrl(JsonObject e, int i, String size) {
		return "http://" + Store.str(e, "city") + ".estatehub.example/images/ha/" + size + "/" + Store.str(e, "code") + "_" + i + ".jpg";
	}

	/** The estate's pictures, then the published street photos taken there. */
	Res haImages(Req r, String city) {
		JsonObject e = estate(r.get("id"));
		StringBuilder b = new StringBuilder("<resultlist>");
		for (int i = 1; e != null && i <= e.get("images").getAsInt(); i++)
			b.append("<items><item name=\"small\">").append(imageUrl(e, i, "small")).append("</item><item name=\"big\">")
					.append(imageUrl(e, i, "big")).append("</item><item name=\"large\">").append(imageUrl(e, i, "large")).append("</item></items>");
		for (JsonElement u : s.arr("users"))
			for (JsonElement p : u.getAsJsonObject().getAsJsonArray("photos"))
				if (r.get("id").equals(Store.str(p.getAsJsonObject(), "hacode")) && Store.str(p.getAsJsonObject(), "state").equals("published"))
					b.append("<items><item name=\"large\">").append(photoUrl(p.getAsJsonObject())).append("</item></items>");
		return xml(b.append("</resultlist>").toString());
	}

	int listings(JsonObject e, String saleOrLease) {
		int n = 0;
		for (JsonElement u : s.arr("users"))
			for (JsonElement h : u.getAsJsonObject().getAsJsonArray("houses"))
				if (Store.str(e, "code").equals(Store.str(h.getAsJsonObject(), "ha")) && saleOrLease.equals(Store.str(h.getAsJsonObject(), "saleOrLease")))
					n++;
		return n;
	}

	/** Estate detail (fythadetail.html); each request counts as a page view. */
	Res detail(Req r) {
		JsonObject e = estate(r.get("id"));
		if (e == null)
			return xml("<resultlist></resultlist>");
		e.addProperty("pageview", e.get("pageview").getAsInt() + 1);
		int n = months() - 1;
		StringBuilder items = new StringBuilder("<items>");
		for (Map.Entry<String, JsonElement> a : e.getAsJsonObject("attrs").entrySet())
			items.append("<item name=\"").append(esc(a.getKey())).append("\">").append(esc(a.getValue().getAsString())).append("</item>");
		String ha = haXml(e, e.get("lon").getAsDouble(), e.get("lat").getAsDouble());
		return xml("<resultlist>" + ha.substring(0, ha.length() - 5) + "<type>" + propName(e.get("propType").getAsInt()) + "</type><incomehouse>"
				+ (listings(e, "forsale") + listings(e, "lease")) + "</incomehouse><leasepricerise>"
				+ r2((last(e, "rent") / e.getAsJsonArray("rent").get(n - 1).getAsDouble() - 1) * 100) + "</leasepricerise><detail>"
				+ esc(Store.str(e, "address")) + "</detail><pageview>" + e.get("pageview").getAsInt() + "</pageview><cos>" + Store.str(e, "phone")
				+ "</cos><salephases>" + (e.has("newSale") ? Store.str(e, "buildYear") + "年开盘" : "售罄") + "</salephases><newprice>"
				+ (e.has("newSale") ? r0(last(e, "newSale")) : "") + "</newprice>" + items + "</items></ha></resultlist>");
	}

	// ------------------------------------------------------------------ houses (suits) and valuations

	static JsonArray live(JsonObject u) {
		JsonArray a = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("suits"))
			if (!Store.str(e.getAsJsonObject(), "delflag").equals("1"))
				a.add(e);
		return a;
	}

	static JsonObject term(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception ex) {
			return new JsonObject();
		}
	}

	/** The last finished valuation of a suit for one side (1 sale, 2 rent), or null. */
	JsonObject lastReport(JsonObject u, String suitcode, int flag) {
		JsonObject last = null;
		for (JsonElement e : u.getAsJsonArray("reports")) {
			JsonObject o = e.getAsJsonObject();
			if (suitcode.equals(Store.str(o, "suitcode")) && o.get("flag").getAsInt() == flag && o.get("status").getAsInt() == 2)
				last = o;
		}
		return last;
	}

	/** A finished report's price and unit price: those the client stored, else worked out from its term. */
	double[] reportPrice(JsonObject rep) {
		if (rep.has("price"))
			return new double[] { rep.get("price").getAsDouble(), rep.get("unitprice").getAsDouble() };
		Valuation v = value(rep.getAsJsonObject("term"), rep.get("flag").getAsInt());
		return v.error != null ? new double[] { 0, 0 } : new double[] { v.total, v.unit };
	}

	String suitXml(JsonObject u, JsonObject suit, JsonObject app) {
		String code = Store.str(suit, "suitcode");
		JsonObject sale = lastReport(u, code, 1), rent = lastReport(u, code, 2);
		StringBuilder b = new StringBuilder("<item>");
		b.append(el("billcode", "")).append(el("term", suit.get("term").toString())).append(el("suitcode", code))
				.append(el("suitname", Store.str(suit, "name"))).append(el("citycode", Store.str(suit, "citycode")))
				.append(el("distcode", Store.str(suit, "distcode"))).append(el("code", Store.str(suit, "code"))).append(el("uid", Store.str(u, "userId")))
				.append(el("usertype", "fjgj")).append(el("ptype", "client")).append(el("paystatus", "0")).append(el("price", ""))
				.append(el("buytime", Store.str(suit, "addtime")))
				.append(el("adduid", Store.str(u, "userId"))).append(el("addtime", Store.str(suit, "addtime")))
				.append(el("updateuid", Store.str(u, "userId"))).append(el("updatetime", Store.str(suit, "updatetime")))
				.append(el("saleprice", sale == null ? "" : r0(reportPrice(sale)[0]))).append(el("saletime", sale == null ? "" : Store.str(sale, "date")))
				.append(el("rentprice", rent == null ? "" : r0(reportPrice(rent)[0]))).append(el("renttime", rent == null ? "" : Store.str(rent, "date")))
				.append(el("mgtflag", Store.str(suit, "mgtflag"))).append(el("mgttime", Store.str(suit, "mgttime")))
				.append(el("mgtcycle", Store.str(suit, "mgtcycle"))).append(el("mortgage", Store.str(suit, "mortgage")))
				.append(el("saleid", sale == null ? "" : Store.str(sale, "reportid"))).append(el("rentid", rent == null ? "" : Store.str(rent, "reportid")))
				.append(el("zpflag", suit.getAsJsonObject("term").has("bldgarea") ? "1" : "0"));
		for (String k : new String[] { "zxsaleprice", "zxsaleunit", "zxsaletime", "zxsalename", "zxrentprice", "zxrentunit", "zxrenttime", "zxrentname" })
			b.append(el(k, Store.str(suit, k)));
		if (app != null)
			b.append(el("applytime", Store.str(app, "applytime"))).append(el("applycycle", Store.str(app, "applycycle")))
					.append(el("applyprice", Store.str(app, "applyprice"))).append("<company id=\"B01\">示例银行</company>");
		return b.append("</item>").toString();
	}

	static String el(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	/** The user's houses (getsuits.php; mgtflag=1 for the managed ones) or loan applications (getapplylist), paged. */
	Res suits(Req r, boolean applications) {
		JsonObject u = s.user(r.get(applications ? "uid" : "buyuid"));
		String tag = applications ? "applylist" : "resultlist", flag = applications ? "status" : "success";
		if (u == null)
			return xml("<" + tag + " count=\"0\"><" + flag + ">0</" + flag + "></" + tag + ">");
		JsonArray all = live(u), list = new JsonArray();
		int invalid = u.getAsJsonArray("suits").size() - all.size(), evaluated = 0, mrEvaluated = 0, managed = 0;
		double total = 0, mrTotal = 0;
		for (JsonElement e : all) {
			JsonObject suit = e.getAsJsonObject(), sale = lastReport(u, Store.str(suit, "suitcode"), 1);
			boolean mgt = Store.str(suit, "mgtflag").equals("1");
			boolean done = sale != null || lastReport(u, Store.str(suit, "suitcode"), 2) != null;
			double price = sale == null ? 0 : reportPrice(sale)[0];
			evaluated += done ? 1 : 0;
			total += price;
			managed += mgt ? 1 : 0;
			mrEvaluated += mgt && done ? 1 : 0;
			mrTotal += mgt ? price : 0;
			if (applications ? s.find(u.getAsJsonArray("applications"), "suitcode", Store.str(suit, "suitcode")) != null
					: !r.get("mgtflag").equals("1") || mgt)
				list.add(suit);
		}
		int size = Math.max(1, r.num("pagesize", 20)), index = Math.max(1, r.num("pageindex", 1));
		boolean mr = r.get("mgtflag").equals("1");
		StringBuilder b = new StringBuilder("<" + tag);
		Object[][] attrs = { { "count", list.size() }, { "suits", s.root.get("suitLimit").getAsInt() }, { "zsz", r2(mr ? mrTotal : total) },
				{ "zszunit", "元" }, { "ypgts", evaluated }, { "valid", list.size() }, { "invalid", invalid }, { "mrcs", managed },
				{ "page", index }, { "pagesize", size }, { "mrcount", managed }, { "mrzsz", r2(mrTotal) }, { "mrypgts", mrEvaluated },
				{ "mrvalid", managed } };
		for (Object[] a : attrs)
			b.append(" ").append(a[0]).append("=\"").append(a[1]).append("\"");
		b.append("><").append(flag).append(">").append(applications ? "success" : "1").append("</").append(flag).append(">");
		for (JsonElement e : page(list, index, size))
			b.append(suitXml(u, e.getAsJsonObject(), applications
					? s.find(u.getAsJsonArray("applications"), "suitcode", Store.str(e.getAsJsonObject(), "suitcode")) : null));
		return xml(b.append("</").append(tag).append(">").toString());
	}

	static JsonArray page(JsonArray a, int page, int size) {
		JsonArray p = new JsonArray();
		for (int i = (Math.max(1, page) - 1) * size; i < Math.min(a.size(), Math.max(1, page) * size); i++)
			p.add(a.get(i));
		return p;
	}

	JsonObject newSuit(JsonObject u, String city, String code, String name, JsonObject term) {
		JsonObject suit = new JsonObject();
		suit.addProperty("suitcode", s.nextId());
		suit.addProperty("code", code);
		suit.addProperty("name", name);
		suit.addProperty("citycode", city);
		suit.addProperty("distcode", Store.str(term, "dist_code"));
		suit.addProperty("addtime", Store.now());
		suit.addProperty("updatetime", Store.now());
		suit.addProperty("mgtflag", "0");
		suit.addProperty("mgttime", "");
		suit.addProperty("delflag", "0");
		suit.add("term", term);
		u.getAsJsonArray("suits").add(suit);
		return suit;
	}

	Res addSuit(Req r) {
		JsonObject u = s.user(r.get("buyuid"));
		if (u == null || r.get("buyuid").isEmpty())
			return text("3044|请先登录");
		if (live(u).size() >= s.root.get("suitLimit").getAsInt())
			return text("3|您的房产数量已达上限");
		return text("1|" + Store.str(newSuit(u, r.get("citycode"), r.get("code"), r.get("name"), term(r.get("reportquery"))), "suitcode"));
	}

	Res updateSuit(Req r) {
		JsonObject u = s.user(r.get("updateuid"));
		JsonObject suit = u == null ? null : s.find(u.getAsJsonArray("suits"), "suitcode", r.get("suitcode"));
		if (suit == null || Store.str(suit, "delflag").equals("1"))
			return text("0|房产不存在");
		if (r.get("delflag").equals("1"))
			suit.addProperty("delflag", "1");
		if (r.get("mgtflag").equals("1")) {
			suit.addProperty("mgtflag", "1");
			suit.addProperty("mgttime", Store.now());
		}
		if (!r.get("reportquery").isEmpty())
			suit.add("term", term(r.get("reportquery")));
		suit.addProperty("updatetime", Store.now());
		return text("1|" + Store.str(suit, "suitcode"));
	}

	Res addReport(Req r) {
		JsonObject u = s.user(r.get("buyuid"));
		if (u == null || r.get("buyuid").isEmpty())
			return text("3005|请登录后评估");
		JsonObject suit = s.find(live(u), "suitcode", r.get("suitcode"));
		if (suit == null)
			return text("319|房产不存在，请重新添加");
		if (!s.consume(u))
			return text("3004|您的评估次数已用完，请购买评估服务");
		if (!r.get("reportquery").isEmpty())
			suit.add("term", term(r.get("reportquery")));
		JsonObject rep = new JsonObject();
		rep.addProperty("reportid", s.nextId());
		rep.addProperty("suitcode", Store.str(suit, "suitcode"));
		rep.addProperty("flag", r.num("flag", 1));
		rep.addProperty("date", Store.now());
		rep.addProperty("status", 1);
		rep.add("term", suit.get("term").deepCopy());
		u.getAsJsonArray("reports").add(rep);
		return text("1|" + Store.str(rep, "reportid"));
	}

	Res updateReport(Req r) {
		JsonObject u = s.user(r.get("buyuid"));
		JsonObject rep = u == null ? null : s.find(u.getAsJsonArray("reports"), "reportid", r.get("reportid"));
		if (rep == null)
			return text("0|评估记录不存在");
		rep.addProperty("status", r.num("reportstatus", 2));
		rep.addProperty("result", r.get("evaluate_result"));
		rep.addProperty("price", Double.parseDouble(r.get("evaluate_price")));
		rep.addProperty("unitprice", Double.parseDouble(r.get("evaluate_unitprice")));
		return text("1|" + Store.str(rep, "reportid"));
	}

	/** Finished valuations of one house and side, 20 a page (getevaluatinglog.php). */
	Res reports(Req r) {
		JsonObject u = s.user(r.get("buyuid"));
		if (u == null)
			return xml("<resultlist count=\"0\"><success>0</success><error>请先登录</error></resultlist>");
		JsonArray list = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("reports")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("status").getAsInt() == 2 && Store.str(o, "suitcode").equals(r.get("suitcode"))
					&& (r.get("flag").isEmpty() || r.get("flag").equals(Store.str(o, "flag")))
					&& (r.get("reportid").isEmpty() || r.get("reportid").equals(Store.str(o, "reportid"))))
				list.add(o);
		}
		StringBuilder b = new StringBuilder("<resultlist count=\"" + list.size() + "\"><success>1</success>");
		for (JsonElement e : page(list, r.num("pageindex", 1), 20)) {
			JsonObject o = e.getAsJsonObject();
			double[] p = reportPrice(o);
			String result = o.has("result") ? Store.str(o, "result") : comdataXml(value(o.getAsJsonObject("term"), o.get("flag").getAsInt()), o.get("flag").getAsInt());
			b.append("<item>").append(el("term", o.get("term").toString())).append(el("suitcode", Store.str(o, "suitcode")))
					.append(el("assessprice", r0(p[1]))).append(el("assesstotal", r0(p[0]))).append(el("assessdate", Store.str(o, "date")))
					.append(el("reportid", Store.str(o, "reportid"))).append(el("evaluate_result", result)).append("</item>");
		}
		return xml(b.append("</resultlist>").toString());
	}

	static final class Valuation {
		String error;
		double unit, total, distance;
		final Map<String, Double> beta = new LinkedHashMap<>();
		final List<JsonObject> estates = new ArrayList<>();
		String key;
	}

	static double f(JsonObject t, String k) {
		try {
			return Double.parseDouble(Store.str(t, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Values a house: the estate's (or the nearest estates', weighted by distance) price of the
	 * latest month, times a factor for each described feature, times the area.
	 */
	Valuation value(JsonObject t, int flag) {
		Valuation v = new Valuation();
		v.key = flag == 2 ? "rent" : "sale";
		double area = f(t, "bldgarea");
		if (area <= 0) {
			v.error = "请填写建筑面积";
			return v;
		}
		int prop = (int) f(t, "proptype");
		JsonObject own = estate(Store.str(t, "hacode"));
		double[] p = point(Store.str(t, "gps"));
		if (own != null)
			v.estates.add(own);
		else if (p != null)
			for (JsonObject e : around(p[0], p[1], 3000, null, prop > 0 ? prop : 11))
				if (v.estates.size() < 3)
					v.estates.add(e);
		if (v.estates.isEmpty()) {
			v.error = "该位置附近暂无可参考的小区案例";
			return v;
		}
		double base = 0, weights = 0;
		for (JsonObject e : v.estates) {
			double dd = own != null ? 0 : d(e, p[0], p[1]), w = 1 / (dd + 100);
			base += last(e, v.key) * w;
			weights += w;
			v.distance = Math.max(v.distance, dd);
		}
		base /= weights;
		JsonObject e0 = v.estates.get(0);
		int floor = (int) f(t, "floor"), height = (int) f(t, "height"), face = (int) f(t, "facecode"), deco = (int) f(t, "int_deco");
		int year = (int) f(t, "buildyear") > 0 ? (int) f(t, "buildyear") : e0.get("buildYear").getAsInt();
		int age = Calendar.getInstance().get(Calendar.YEAR) - year;
		double[] faces = { 1, 1.03, 1, 0.98, 0.95, 1.02, 0.97, 1, 0.96, 0.99, 1.04 };
		double[] decos = { 1, 0.95, 0.96, 0.98, 1, 1.04, 1.07, 1.02 };
		double decoF = deco > 0 && deco < decos.length ? decos[deco] : 1;
		v.beta.put("bldgarea", area < 60 ? 1.03 : area < 90 ? 1.0 : area < 144 ? 0.98 : 0.95);
		v.beta.put("intdeco", flag == 2 ? 1 + (decoF - 1) * 2 : decoF);
		v.beta.put("buildyear", Math.max(0.8, 1 - 0.006 * Math.max(0, age - 5)));
		v.beta.put("floor", floor <= 0 || height <= 0 ? 1 : height <= 7 ? (floor == 1 ? 0.97 : floor == height ? 0.96 : floor == 3 || floor == 4 ? 1.02 : 1)
				: floor == 1 ? 0.96 : floor == height ? 0.99 : 1 + 0.04 * ((double) floor / height - 0.5));
		v.beta.put("bheight", height <= 0 ? 1 : height > 7 ? 1.01 : 0.99);
		v.beta.put("face", face > 0 && face < faces.length ? faces[face] : 1);
		v.beta.put("br", f(t, "br") > 0 && area / f(t, "br") < 25 ? 0.98 : 1);
		v.beta.put("lr", f(t, "lr") >= 2 ? 1.01 : 1);
		int type = (int) f(t, "bldgtype"), stru = (int) f(t, "strucode");
		v.beta.put("bdgt", type == 21 ? 1.4 : type == 22 ? 1.25 : type == 20 ? 0.9 : type == 12 ? 1.01 : 1);
		v.beta.put("stru", stru == 13 || stru == 18 ? 1.03 : stru == 16 ? 0.9 : stru == 17 ? 0.85 : stru == 15 ? 0.9 : 1);
		v.beta.put("hjys", 1 - Math.min(0.05, v.distance / 20000));
		double unit = base;
		for (double x : v.beta.values())
			unit *= x;
		v.unit = flag == 2 ? Math.round(unit * 10) / 10.0 : Math.round(unit);
		v.total = Math.round(v.unit * area);
		return v;
	}

	/** The valuation reply (comdata): success 1 and one side's summary, histogram, factors, trend and comparable cases. */
	String comdataXml(Valuation v, int flag) {
		if (v.error != null)
			return "<resultlist><success>0</success><message><info>" + esc(v.error) + "</info></message></resultlist>";
		boolean sale = flag != 2;
		String side = sale ? "saleinfo" : "leaseinfo", unitName = sale ? "元/㎡" : "元/月/㎡";
		StringBuilder b = new StringBuilder("<resultlist><success>1</success><" + side + ">");
		b.append("<summary>").append(el("price", r0(v.total))).append(el("unitPrice", sale ? r0(v.unit) : r1(v.unit)))
				.append(el("unitPrice_max", sale ? r0(v.unit * 1.06) : r1(v.unit * 1.06))).append(el("unitPrice_min", sale ? r0(v.unit * 0.94) : r1(v.unit * 0.94)))
				.append(el("distance", r0(v.distance))).append("</summary>");
		List<JsonObject> near = around(v.estates.get(0).get("lon").getAsDouble(), v.estates.get(0).get("lat").getAsDouble(), 2000,
				Store.str(v.estates.get(0), "city"), v.estates.get(0).get("propType").getAsInt());
		String bars = bars(near, v.key, "");
		b.append("<bar>").append(el("unit", unitName))
				.append(bars.replaceAll("<drawsection[^>]*><drawbar[^>]*>|</drawbar></drawsection>", "").replace("<data>", "<item>").replace("</data>", "</item>"))
				.append("</bar><beta>");
		for (Map.Entry<String, Double> x : v.beta.entrySet())
			b.append(el(x.getKey(), r2(x.getValue())));
		b.append("</beta>");
		double[] line = series(v.estates, v.key);
		List<String[]> points = new ArrayList<>();
		for (int i = Math.max(0, line.length - 13); i < line.length; i++)
			points.add(new String[] { month(i), sale ? r0(line[i]) : r1(line[i]) });
		b.append(fytdraw(unitName, points)).append("<houselist>");
		double area = v.total / v.unit;
		int n = months() - 1;
		for (JsonObject e : near.subList(0, Math.min(5, near.size())))
			for (int j = 0; j < 2; j++) {
				int h = Math.abs((Store.str(e, "code") + j).hashCode());
				double size = Math.round(area * (0.9 + 0.15 * j) + h % 7);
				double unit = e.getAsJsonArray(v.key).get(n - j - h % 3).getAsDouble() * (0.97 + 0.02 * (h % 4));
				b.append("<house>").append(el("haName", Store.str(e, "name"))).append(el("propType", propName(e.get("propType").getAsInt())))
						.append(el("size", r0(size))).append(el("totalPrice", sale ? r2(unit * size / 10000) : r0(unit * size)))
						.append(el("offertm", month(n - j - h % 3) + "-" + String.format("%02d", 3 + h % 25) + " 00:00:00"))
						.append(el("location", Store.str(e, "address"))).append("</house>");
			}
		return b.append("</houselist></").append(side).append("></resultlist>").toString();
	}

	/** The valuation itself; only for a report the user opened with addevaluatinglog (which took one use). */
	Res comdata(Req r) {
		JsonObject u = s.user(r.get("uid"));
		JsonObject rep = u == null ? null : s.find(u.getAsJsonArray("reports"), "reportid", r.get("reportid"));
		if (rep == null)
			return xml("<resultlist><success>3004</success><message><info>请先提交评估</info></message></resultlist>");
		JsonObject t = new JsonObject();
		for (Map.Entry<String, String> e : r.p.entrySet())
			t.addProperty(e.getKey(), e.getValue());
		return xml(comdataXml(value(t, r.num("flag", 1)), r.num("flag", 1)));
	}

	/** Subscribes (op=ins) or cancels (op=del) a price alert of a house. */
	Res alert(Req r) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null || r.get("uid").isEmpty())
			return text("0|请先登录");
		if (s.find(live(u), "suitcode", r.get("suitcode")) == null)
			return text("0|房产不存在");
		JsonArray alerts = u.getAsJsonArray("alerts");
		String type = term(r.get("push_para")).has("type") ? Store.str(term(r.get("push_para")), "type") : "1";
		for (int i = alerts.size() - 1; i >= 0; i--)
			if (r.get("uuid").equals(Store.str(alerts.get(i).getAsJsonObject(), "uuid")) && type.equals(Store.str(alerts.get(i).getAsJsonObject(), "type")))
				alerts.remove(i);
		if (r.get("op").equals("del"))
			return text("1|已关闭预警");
		JsonObject a = new JsonObject();
		a.addProperty("uuid", r.get("uuid"));
		a.addProperty("suitcode", r.get("suitcode"));
		a.addProperty("flag", r.get("uuid").substring(r.get("uuid").length() - 1));
		a.addProperty("type", type);
		a.addProperty("token", r.get("token"));
		a.addProperty("time", Store.now());
		a.add("query", term(r.get("query")));
		alerts.add(a);
		return text("1|预警设置成功");
	}

	Res notice() {
		JsonObject n = s.root.getAsJsonObject("notice");
		return xml("<resultlist><item>" + el("id", Store.str(n, "id")) + el("title", Store.str(n, "title")) + el("noticelink", Store.str(n, "noticelink"))
				+ el("content", "http://member.estatehub.example:8081/images/notice/" + Store.str(n, "image")) + el("issuetime", Store.str(n, "issuetime"))
				+ "</item></resultlist>");
	}

	Res version() {
		JsonObject v = s.root.getAsJsonObject("version");
		return xml("<update>" + el("version", Store.str(v, "version")) + el("build", Store.str(v, "build")) + el("updatetime", Store.str(v, "updatetime"))
				+ el("updateurl", "http://member.estatehub.example:8081/update/" + Store.str(v, "apk")) + el("message", Store.str(v, "message")) + "</update>");
	}

	/** The update package named in the store's version info: a zip holding its version. */
	Res apk(String path) throws Exception {
		JsonObject v = s.root.getAsJsonObject("version");
		if (!path.equals("/update/" + Store.str(v, "apk")))
			return err(404, "notFound", "文件不存在");
		// A real Android package holds at least a binary AndroidManifest.xml; this zip holds only
		// a plain-text jar-style manifest with the version and build, so Android cannot install
		// it.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(o)) {
			z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			z.write(("Manifest-Version: 1.0\r\nVersion: " + Store.str(v, "version") + "\r\nBuild: " + Store.str(v, "build") + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return new Res(200, "application/vnd.android.package-archive", o.toByteArray());
	}

	// ------------------------------------------------------------------ records: advisory, objections, fees, loans, market log

	Res advisory(Req r) {
		JsonObject u = s.user(r.get("adduid"));
		if (u == null || r.get("adduid").isEmpty())
			return xml("<result><status>failure</status><dataInfo>请先登录</dataInfo></result>");
		JsonObject suit = s.find(live(u), "suitcode", r.get("suitcode"));
		if (suit == null) {
			if (live(u).size() >= s.root.get("suitLimit").getAsInt())
				return xml("<result><status>failure</status><dataInfo>您的房产数量已达上限</dataInfo></result>");
			String code = r.get("hacode").isEmpty() ? "(" + r.get("lon") + "," + r.get("lat") + ")" : r.get("hacode");
			suit = newSuit(u, r.get("citycode"), code, r.get("suitname"), term(r.get("reportquery")));
		}
		String[][] map = { { "sprice", "zxsaleprice" }, { "spriceunit", "zxsaleunit" }, { "spricename", "zxsalename" }, { "rprice", "zxrentprice" },
				{ "rpriceunit", "zxrentunit" }, { "rpricename", "zxrentname" } };
		for (String[] m : map)
			suit.addProperty(m[1], r.get(m[0]));
		suit.addProperty("zxsaletime", r.get("sprice").isEmpty() ? "" : Store.now());
		suit.addProperty("zxrenttime", r.get("rprice").isEmpty() ? "" : Store.now());
		return xml("<result><status>success</status><dataInfo>已保存</dataInfo><suitcode>" + Store.str(suit, "suitcode") + "</suitcode><zxcode>"
				+ Store.str(suit, "suitcode") + "</zxcode></result>");
	}

	Res objections(Req r) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null)
			return xml("<result><status>failure</status><resultlist num=\"0\" unread=\"0\"></resultlist></result>");
		JsonArray all = u.getAsJsonArray("objections"), list = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--)
			list.add(all.get(i));
		int unread = 0;
		for (JsonElement e : all)
			unread += Store.str(e.getAsJsonObject(), "confirmflag").equals("1") && Store.str(e.getAsJsonObject(), "readflag").equals("0") ? 1 : 0;
		StringBuilder b = new StringBuilder("<result><status>success</status><resultlist num=\"" + all.size() + "\" unread=\"" + unread + "\">");
		for (JsonElement e : page(list, r.num("page", 1), r.num("pagesize", 20))) {
			JsonObject o = e.getAsJsonObject(), rep = s.find(u.getAsJsonArray("reports"), "reportid", Store.str(o, "reportid"));
			JsonObject suit = s.find(u.getAsJsonArray("suits"), "suitcode", Store.str(o, "suitcode"));
			b.append("<item>").append(el("objectid", Store.str(o, "objectid"))).append(el("suitcode", Store.str(o, "suitcode")))
					.append(el("reportid", Store.str(o, "reportid"))).append(el("suitname", Store.str(suit, "name")))
					.append(el("reportquery", rep == null ? "{}" : rep.get("term").toString())).append(el("evalprice", rep == null ? "" : r0(reportPrice(rep)[0])));
			for (String k : new String[] { "yyflag", "appraisalflag", "exprice", "note", "addtime", "confirmflag", "confirmnote", "readflag" })
				b.append(el(k, Store.str(o, k)));
			b.append(el("delflag", suit == null || Store.str(suit, "delflag").equals("1") ? "-1" : "0")).append("</item>");
		}
		return xml(b.append("</resultlist></result>").toString());
	}

	Res readObjection(Req r) {
		JsonObject u = s.user(r.get("readuid"));
		JsonObject o = u == null ? null : s.find(u.getAsJsonArray("objections"), "objectid", r.get("objectid"));
		if (o == null)
			return xml("<result><status>failure</status><dataInfo>异议不存在</dataInfo></result>");
		o.addProperty("readflag", r.get("readflag").isEmpty() ? "1" : r.get("readflag"));
		return xml("<result><status>success</status><dataInfo>已读</dataInfo></result>");
	}

	Res addObjection(Req r) {
		JsonObject u = s.user(r.get("uid"));
		JsonObject rep = u == null ? null : s.find(u.getAsJsonArray("reports"), "reportid", r.get("reportid"));
		if (rep == null)
			return xml("<result><status>failure</status><dataInfo>评估记录不存在</dataInfo></result>");
		for (JsonElement e : u.getAsJsonArray("objections"))
			if (r.get("reportid").equals(Store.str(e.getAsJsonObject(), "reportid")) && Store.str(e.getAsJsonObject(), "confirmflag").equals("0"))
				return xml("<result><status>failure</status><dataInfo>该评估已提交过异议，请等待处理</dataInfo></result>");
		JsonObject o = new JsonObject();
		o.addProperty("objectid", s.nextId());
		for (String k : new String[] { "suitcode", "reportid", "yyflag", "appraisalflag", "exprice", "note" })
			o.addProperty(k, r.get(k));
		o.addProperty("addtime", Store.now());
		o.addProperty("confirmflag", "0");
		o.addProperty("confirmnote", "");
		o.addProperty("readflag", "0");
		u.getAsJsonArray("objections").add(o);
		return xml("<result><status>success</status><dataInfo>提交成功</dataInfo><message>您的异议将在1个工作日内被处理</message></result>");
	}

	/** Uses taken: one per valuation (ctype 1) and per paid market view (ctype 2). */
	Res feeLog(Req r) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null)
			return xml("<result><status>failure</status><infeelogs count=\"0\" numbalance=\"0\"></infeelogs></result>");
		JsonArray list = new JsonArray();
		if (!r.get("ctype").equals("2"))
			for (JsonElement e : u.getAsJsonArray("reports")) {
				JsonObject o = new JsonObject(), rep = e.getAsJsonObject();
				JsonObject suit = s.find(u.getAsJsonArray("suits"), "suitcode", Store.str(rep, "suitcode"));
				o.addProperty("thedate", Store.str(rep, "date"));
				o.addProperty("ctype", "1");
				o.addProperty("suitname", Store.str(suit, "name") + (rep.get("flag").getAsInt() == 2 ? "出租" : "出售"));
				list.add(o);
			}
		if (!r.get("ctype").equals("1"))
			for (JsonElement e : u.getAsJsonArray("marketLog")) {
				JsonObject o = new JsonObject();
				o.addProperty("thedate", Store.str(e.getAsJsonObject(), "addTime"));
				o.addProperty("ctype", "2");
				o.addProperty("suitname", Store.str(e.getAsJsonObject(), "location") + "行情");
				list.add(o);
			}
		StringBuilder b = new StringBuilder("<result><status>success</status><infeelogs count=\"" + list.size() + "\" numbalance=\""
				+ s.remaining(Store.str(u, "userId")) + "\">");
		for (JsonElement e : page(list, r.num("page", 1), r.num("pagesize", 20)))
			b.append("<item>").append(el("thedate", Store.str(e.getAsJsonObject(), "thedate"))).append(el("ctype", Store.str(e.getAsJsonObject(), "ctype")))
					.append(el("username", Store.str(u, "nickName"))).append(el("suitname", Store.str(e.getAsJsonObject(), "suitname")))
					.append(el("numcost", "1")).append("</item>");
		return xml(b.append("</infeelogs></result>").toString());
	}

	Res apply(Req r) {
		JsonObject u = s.user(r.get("uid"));
		JsonObject suit = u == null ? null : s.find(live(u), "suitcode", r.get("suitcode"));
		if (suit == null || r.num("loanprice", 0) <= 0)
			return xml("<result><status>failure</status><dataInfo>" + (suit == null ? "房产不存在" : "请填写贷款金额") + "</dataInfo></result>");
		JsonObject a = new JsonObject();
		a.addProperty("suitcode", r.get("suitcode"));
		a.addProperty("applytime", Store.now());
		a.addProperty("applycycle", r.get("loanyears"));
		a.addProperty("applyprice", r.get("loanprice"));
		u.getAsJsonArray("applications").add(a);
		return xml("<result><status>success</status><dataInfo>申请已提交，请等待审批</dataInfo></result>");
	}

	/** Viewing the market away from the user costs one use, unless this place and side were already paid for this month. */
	Res marketAuthority(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		String month = Store.now().substring(0, 7);
		for (JsonElement e : u.getAsJsonArray("marketLog")) {
			JsonObject l = e.getAsJsonObject();
			if (month.equals(Store.str(l, "month")) && r.get("saleOrLease").equals(Store.str(l, "saleOrlease"))
					&& (r.get("haCode").isEmpty() ? r.get("gps").equals(Store.str(l, "gps")) : r.get("haCode").equals(Store.str(l, "haCode"))))
				return json(ok());
		}
		if (!s.consume(u))
			return err(403, "noAuthority", "您的查看次数已用完，请购买服务");
		JsonObject l = new JsonObject(), c = city(r.get("city"));
		l.addProperty("addTime", Store.now());
		l.addProperty("cityCode", r.get("city"));
		l.addProperty("cityName", Store.str(c, "name"));
		l.addProperty("propTypeCode", r.get("propType"));
		l.addProperty("propTypeName", propName(r.num("propType", 11)));
		l.addProperty("location", r.get("location"));
		l.addProperty("haCode", r.get("haCode"));
		l.addProperty("gps", r.get("gps"));
		l.addProperty("coordtype", r.get("coordtype"));
		l.addProperty("distance", r.num("distance", 0));
		l.addProperty("month", month);
		l.addProperty("saleOrlease", r.get("saleOrLease"));
		u.getAsJsonArray("marketLog").add(l);
		return json(ok());
	}

	Res marketLog(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		JsonArray all = u.getAsJsonArray("marketLog"), list = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--)
			list.add(all.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("totalSize", list.size());
		o.add("items", page(list, r.num("page", 1), r.num("pageSize", 0) > 0 ? r.num("pageSize", 0) : 20)); // no page size: the first 20
		return json(o);
	}

	// ------------------------------------------------------------------ publishing, street photos

	Res publish(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		JsonObject h = term(r.body);
		for (String k : new String[] { "saleOrLease", "bldgArea", "price", "tel" })
			if (Store.str(h, k).isEmpty())
				return err(400, "invalidParameter", "请填写完整的房源信息(" + k + ")");
		for (JsonElement e : u.getAsJsonArray("houses"))
			if (Store.str(h, "suitCode").equals(Store.str(e.getAsJsonObject(), "suitCode")) && Store.str(h, "saleOrLease").equals(Store.str(e.getAsJsonObject(), "saleOrLease")))
				return err(409, "actionFailed", "{remark=errorMsg:系统已经收录了您的房源,不用重复发布}");
		h.addProperty("dealCode", "D" + s.nextId());
		h.addProperty("addTime", Store.now());
		h.add("images", new JsonArray());
		u.getAsJsonArray("houses").add(h);
		JsonObject o = ok();
		o.addProperty("dealCode", Store.str(h, "dealCode"));
		return json(o);
	}

	Res unpublish(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		JsonObject h = s.find(u.getAsJsonArray("houses"), "dealCode", r.get("dealCode"));
		if (h == null)
			return err(404, "notFound", "房源不存在");
		u.getAsJsonArray("houses").remove(h);
		return json(ok());
	}

	Res houseImage(Req r) {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return err(401, "invalidToken", "登录已失效，请重新登录");
		JsonObject h = s.find(u.getAsJsonArray("houses"), "dealCode", r.get("dealCode"));
		if (h == null || !r.files.containsKey("image"))
			return err(404, "notFound", "房源不存在");
		String path = "/upload/house/" + s.nextId() + ".jpg";
		s.files.put("test.api.housing-service.example" + path, r.files.get("image"));
		h.getAsJsonArray("images").add("https://test.api.housing-service.example" + path);
		JsonObject o = ok();
		o.addProperty("imageUrl", "https://test.api.housing-service.example" + path);
		return json(o);
	}

	/** Registers the place a street photo shows: a known estate (3050), the user's own place (3051) or a new one (0). */
	Res place(Req r, String city) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null || r.get("uid").isEmpty())
			return text("3044=请先登录");
		if (r.get("haname").isEmpty())
			return text("4000=请填写标题");
		for (JsonElement e : s.arr("estates"))
			if (city.equals(Store.str(e.getAsJsonObject(), "city")) && r.get("haname").equals(Store.str(e.getAsJsonObject(), "name")))
				return text("3050=" + Store.str(e.getAsJsonObject(), "code"));
		JsonObject p = s.find(u.getAsJsonArray("places"), "name", r.get("haname"));
		if (p != null)
			return text("3051=" + Store.str(p, "id"));
		p = new JsonObject();
		p.addProperty("id", "P" + s.nextId());
		p.addProperty("name", r.get("haname"));
		p.addProperty("street", r.get("street"));
		p.addProperty("remark", r.get("remark"));
		p.addProperty("dist", r.get("dist_code"));
		p.addProperty("city", city);
		p.addProperty("gps", r.get("gps").replaceAll("[()]", ""));
		p.addProperty("time", Store.now());
		u.getAsJsonArray("places").add(p);
		return text("0=" + Store.str(p, "id"));
	}

	String photoUrl(JsonObject p) {
		return "http://" + Store.str(p, "city") + ".listings.example/upload/photo/" + Store.str(p, "id") + ".jpg";
	}

	Res upload(Req r, String city) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null || r.get("uid").isEmpty())
			return new Res(403, "text/plain; charset=utf-8", "3044=请先登录".getBytes(StandardCharsets.UTF_8));
		JsonObject place = s.find(u.getAsJsonArray("places"), "id", r.get("hacode")), e = estate(r.get("hacode"));
		if (place == null && e == null || !r.files.containsKey("imagefile"))
			return new Res(400, "text/plain; charset=utf-8", "4000=上传失败".getBytes(StandardCharsets.UTF_8));
		JsonObject p = new JsonObject();
		p.addProperty("id", s.nextId());
		p.addProperty("hacode", r.get("hacode"));
		p.addProperty("haname", Store.str(place != null ? place : e, "name"));
		p.addProperty("city", city);
		p.addProperty("street", Store.str(place != null ? place : e, "street"));
		p.addProperty("state", "pending");
		p.addProperty("offer_time", Store.now());
		p.addProperty("photo_time", r.get("photo_time"));
		p.addProperty("check_time", "");
		p.addProperty("check_reason", "");
		u.getAsJsonArray("photos").add(p);
		s.files.put(photoUrl(p).substring(7), r.files.get("imagefile"));
		return text("0=" + Store.str(p, "id"));
	}

	static final Map<String, String> PHOTO_STATE = Map.of("100", "published", "001", "pending", "010", "refused");

	/** The user's street photos in one state (con_flag 100 published, 001 pending, 010 refused), newest first. */
	Res photos(Req r) {
		JsonObject u = s.user(r.get("uid"));
		JsonArray list = new JsonArray();
		if (u != null) {
			JsonArray all = u.getAsJsonArray("photos");
			for (int i = all.size() - 1; i >= 0; i--)
				if (PHOTO_STATE.getOrDefault(r.get("con_flag"), "published").equals(Store.str(all.get(i).getAsJsonObject(), "state")))
					list.add(all.get(i));
		}
		StringBuilder b = new StringBuilder("<rl count=\"" + list.size() + "\">");
		for (JsonElement x : page(list, r.num("page", 1), r.num("percount", 20))) {
			JsonObject p = x.getAsJsonObject();
			b.append("<r>").append(el("ha_code", Store.str(p, "hacode"))).append(el("ha_name", Store.str(p, "haname")))
					.append(el("city_code", Store.str(p, "city"))).append(el("city_name", Store.str(city(Store.str(p, "city")), "name")))
					.append(el("street", Store.str(p, "street"))).append(el("imageurl", photoUrl(p))).append(el("fag", r.get("con_flag")))
					.append(el("check_reason", Store.str(p, "check_reason"))).append(el("offer_time", Store.str(p, "offer_time")))
					.append(el("check_time", Store.str(p, "check_time"))).append("</r>");
		}
		return xml(b.append("</rl>").toString());
	}

	Res photoCounts(Req r) {
		JsonObject u = s.user(r.get("uid"));
		if (u == null)
			return xml("<result><success>3044</success><error>请先登录</error></result>");
		Map<String, Integer> n = new HashMap<>();
		Map<String, Set<String>> places = new HashMap<>();
		for (JsonElement x : u.getAsJsonArray("photos")) {
			String st = Store.str(x.getAsJsonObject(), "state");
			n.merge(st, 1, Integer::sum);
			places.computeIfAbsent(st, k -> new HashSet<>()).add(Store.str(x.getAsJsonObject(), "hacode"));
		}
		StringBuilder b = new StringBuilder("<result><success>0</success><type>image</type>");
		Set<String> all = new HashSet<>();
		places.values().forEach(all::addAll);
		b.append(el("uploaded", String.valueOf(u.getAsJsonArray("photos").size()))).append(el("uploadedha", String.valueOf(all.size())));
		String[][] names = { { "confirmed", "published" }, { "unconfirmed", "pending" }, { "refused", "refused" } };
		for (String[] k : names)
			b.append(el(k[0], String.valueOf(n.getOrDefault(k[1], 0)))).append(el(k[0] + "ha", String.valueOf(places.getOrDefault(k[1], Set.of()).size())));
		return xml(b.append("</result>").toString());
	}

	// ------------------------------------------------------------------ payment (answers unpaid)

	Res payment(Req r) throws Exception {
		JsonObject u = s.userByToken(r.get("userToken"));
		if (u == null)
			return new Res(401, "application/json; charset=utf-8", "{\"message\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
		String op = r.path.substring("/sup/v2/store/".length());
		if (op.equals("service/list")) {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.arr("services")) {
				JsonObject o = new JsonObject();
				o.addProperty("serviceCode", Store.str(e.getAsJsonObject(), "serviceCode"));
				o.addProperty("serviceName", Store.str(e.getAsJsonObject(), "serviceName"));
				a.add(o);
			}
			return json(a);
		}
		if (op.equals("service/detail")) {
			JsonObject svc = s.find(s.arr("services"), "serviceCode", r.get("serviceCode"));
			return svc == null ? err(404, "notFound", "服务不存在") : json(svc);
		}
		if (op.equals("order/add")) {
			JsonObject body = term(r.body), order = new JsonObject();
			double total = 0;
			StringBuilder title = new StringBuilder();
			JsonArray services = body.has("services") ? body.getAsJsonArray("services") : new JsonArray();
			for (JsonElement e : services) {
				JsonObject svc = s.find(s.arr("services"), "serviceCode", Store.str(e.getAsJsonObject(), "serviceCode"));
				if (svc == null)
					return err(400, "invalidService", "服务不存在");
				double price = svc.get("price").getAsDouble() * svc.get("discountRate").getAsDouble();
				title.append(Store.str(svc, "serviceName"));
				for (JsonElement a : e.getAsJsonObject().getAsJsonArray("attributes"))
					for (JsonElement at : svc.getAsJsonArray("attributes"))
						if (Store.str(at.getAsJsonObject(), "attributeKey").equals(Store.str(a.getAsJsonObject(), "attributeKey"))) {
							JsonObject opt = s.find(at.getAsJsonObject().getAsJsonArray("options"), "optionValue", Store.str(a.getAsJsonObject(), "attributeValue"));
							if (opt == null)
								return err(400, "invalidService", "服务选项不存在");
							price += opt.get("priceIncrement").getAsDouble();
							title.append(" ").append(Store.str(opt, "optionName"));
						}
				total += price;
			}
			if (services.size() == 0)
				return err(400, "invalidService", "请选择服务");
			order.addProperty("orderCode", "O" + s.nextId());
			order.addProperty("title", title.toString());
			order.addProperty("total", total);
			order.addProperty("createTime", Store.now());
			order.add("services", services);
			order.add("payments", new JsonArray());
			u.getAsJsonArray("orders").add(order);
			JsonObject o = new JsonObject();
			o.addProperty("orderCode", Store.str(order, "orderCode"));
			return json(o);
		}
		JsonObject order = s.find(u.getAsJsonArray("orders"), "orderCode", r.get("orderCode"));
		if (order == null)
			return err(404, "notFound", "订单不存在");
		if (op.equals("order/payment")) {
			JsonObject o = new JsonObject();
			JsonArray pays = new JsonArray();
			for (JsonElement e : order.getAsJsonArray("payments")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				p.addProperty("orderCode", Store.str(order, "orderCode"));
				p.addProperty("totalAmount", order.get("total").getAsDouble());
				p.addProperty("receiptAmount", 0.0);
				p.addProperty("invoiceAmount", 0.0);
				p.addProperty("userPhone", Store.str(u, "phone"));
				p.addProperty("userName", Store.str(u, "nickName"));
				pays.add(p);
			}
			o.addProperty("orderCode", Store.str(order, "orderCode"));
			o.add("payments", pays);
			return json(o);
		}
		boolean wx = op.contains("weixin");
		JsonObject pay = new JsonObject();
		pay.addProperty("id", order.getAsJsonArray("payments").size() + 1);
		pay.addProperty("payMethod", wx ? "weixin" : "alipay");
		pay.addProperty("payStatus", wx ? "NOTPAY" : "WAIT_BUYER_PAY");
		pay.addProperty("paymentCode", (wx ? "W" : "A") + s.nextId());
		pay.addProperty("createTime", Store.now());
		order.getAsJsonArray("payments").add(pay);
		String nonce = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE), time = String.valueOf(System.currentTimeMillis() / 1000);
		if (wx) {
			JsonObject o = new JsonObject();
			o.addProperty("appId", "wxa0b92382example");
			o.addProperty("partnerId", "1900000109");
			o.addProperty("prepayId", "wx" + Store.str(pay, "paymentCode"));
			o.addProperty("packageValue", "Sign=WXPay");
			o.addProperty("nonceStr", nonce);
			o.addProperty("timeStamp", time);
			// WeChat Pay signs these fields with MD5 over the sorted string with "&key=" and the
			// merchant API key appended; this stub hashes the string without any key.
			o.addProperty("sign", md5("appid=wxa0b92382example&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=wx"
					+ Store.str(pay, "paymentCode") + "&timestamp=" + time).toUpperCase());
			return json(o);
		}
		String content = "{\"out_trade_no\":\"" + Store.str(pay, "paymentCode") + "\",\"total_amount\":\"" + r2(order.get("total").getAsDouble())
				+ "\",\"subject\":\"" + Store.str(order, "title") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
		// Alipay signs app-pay requests with RSA2 or RSA using the merchant's private key; this
		// stub sets sign_type MD5 and hashes the query with no key.
		String q = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(content, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
				+ "&sign_type=MD5&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0";
		return text(q + "&sign=" + md5(q));
	}

	static String md5(String t) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))));
	}

	// ------------------------------------------------------------------ images

	/** An uploaded file when there is one at this address, else a picture drawn for it. */
	Res image(String key) throws Exception {
		byte[] b = s.files.get(key);
		if (b != null)
			return new Res(200, "image/jpeg", b);
		String name = key.substring(key.lastIndexOf('/') + 1);
		return new Res(200, "image/png", png(400, 300, name.substring(0, name.lastIndexOf('.')), new Color(0x808080 | key.hashCode() & 0x7F7F7F)));
	}

	static byte[] png(int w, int h, String label, Color bg) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h / 2));
		g.drawString(label, 6, h * 2 / 3);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
