package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.Server.el;
import static stubs.server.Server.xml;

/**
 * The older screens' server (host legacy.housekeeper.example; the app reads its address from the user
 * setting serverUrl): one path per action, a form or query in, an XML reply out (code, msg and the
 * action's elements). It works on the same users and houses as the rest of the server.
 */
final class Legacy {
	private final Server srv;
	private final Store s;

	Legacy(Server srv, Store s) {
		this.srv = srv;
		this.s = s;
	}

	static Server.Res reply(int code, String msg, String body) {
		return xml("<result>" + el("code", String.valueOf(code)) + el("msg", msg) + body + "</result>");
	}

	Server.Res route(Server.Req r) {
		JsonObject u = s.user(r.get("uid"));
		switch (r.path) {
		case "/login":
			return login(r, u);
		case "/getpin":
			return pin(r);
		case "/activebysms":
		case "/resetpassword":
			return activate(r);
		case "/gethouselist":
			return houses(u);
		case "/getevatimes":
			return xml("<result>" + el("resultCode", u == null ? "0" : "1") + el("evaTimes", u == null ? "0" : "" + s.remaining(r.get("uid")))
					+ el("houseCount", u == null ? "0" : "" + Server.live(u).size()) + "</result>");
		case "/getuserinfo":
			return service(u);
		case "/getpush":
		case "/setpush":
		case "/cancelpush":
			return push(r, u);
		case "/searchha":
			return around(r);
		case "/addcommunity":
			return addCommunity(r, u);
		case "/commstatus":
			return commStatus(r, u);
		case "/publishhouse":
		case "/updatehouse":
		case "/deletehouse":
			return house(r, u);
		case "/uploadhouseimage":
			return image(r, u);
		case "/assesshistory":
			return history(r, u);
		case "/update": {
			JsonObject v = s.root.getAsJsonObject("version");
			return xml("<update>" + el("version", Store.str(v, "version")) + el("build", Store.str(v, "build"))
					+ el("updatetime", Store.str(v, "updatetime")) + el("description", Store.str(v, "message"))
					+ el("updateurl", "http://member.estatehub.example:8081/update/" + Store.str(v, "apk")) + "</update>");
		}
		default:
			return Server.err(404, "notFound", "没有这个接口: " + r.host + r.path);
		}
	}

	/** Both readers of the reply: the login action (login_Success, login_Permission) and Protocol_Login (code 0). */
	Server.Res login(Server.Req r, JsonObject u) {
		if (u == null || r.get("uid").isEmpty())
			return xml("<result>" + el("code", "1") + el("msg", "用户不存在") + el("login_Success", "0") + el("info", "用户不存在") + "</result>");
		if (!Store.str(u, "password").equals(r.get("pwd")))
			return xml("<result>" + el("code", "2") + el("msg", "用户名或密码错误") + el("login_Success", "0") + el("info", "用户名或密码错误") + "</result>");
		return xml("<result>" + el("code", "0") + el("login_Success", "1") + el("login_Permission", Store.str(u, "isVerified"))
				+ el("uid", Store.str(u, "userId")) + el("username", Store.str(u, "nickName")) + el("sex", Store.str(u, "sex"))
				+ el("phone", Store.str(u, "phone")) + el("usertel", Store.str(u, "phone")) + el("email", Store.str(u, "email")) + "</result>");
	}

	/** Sends a code to the phone of an account (readable by tests through Store.lastSms). */
	Server.Res pin(Server.Req r) {
		if (s.find(s.arr("users"), "phone", r.get("phone")) == null || r.get("phone").isEmpty())
			return reply(0, "该手机号未注册", "");
		// No message is sent: the six-digit code only goes into the store's sms map, which tests
		// read back in place of a phone.
		s.sms.put(r.get("phone"), String.format("%06d", s.random.nextInt(1000000)));
		return reply(1, "验证码已发送", "");
	}

	/** activebysms verifies the account's phone, resetpassword sets its password; both need the code sent to it. */
	Server.Res activate(Server.Req r) {
		JsonObject u = s.find(s.arr("users"), "phone", r.get("phone"));
		String code = s.sms.get(r.get("phone"));
		if (u == null || code == null || !code.equals(r.get("pin")))
			return reply(0, "验证码不正确", "");
		if (r.path.equals("/resetpassword")) {
			if (!r.get("pwd").matches("^[a-zA-Z0-9]{6,16}$"))
				return reply(0, "请输入6~16位字母或数字的密码", "");
			u.addProperty("password", r.get("pwd"));
		} else
			u.addProperty("isVerified", 1);
		s.sms.remove(r.get("phone"));
		return reply(1, "成功", "");
	}

	/** The registration of the oldest screens (reg.example fd_reg.html): code 0 and a desc. */
	Server.Res register(Server.Req r) {
		String nick = r.get("uid"), phone = r.get("phone");
		String error = nick.isEmpty() ? "请填写用户名" : s.user(nick) != null ? "该用户名已被注册"
				: !r.get("pwd").matches("^[a-zA-Z0-9]{6,16}$") ? "请输入6~16位字母或数字的密码"
				: !phone.isEmpty() && !phone.matches("^1[3-9]\\d{9}$") ? "请输入正确的手机号码"
				: !phone.isEmpty() && s.user(phone) != null ? "该手机号已注册" : null;
		if (error != null)
			return xml("<result>" + el("code", error.contains("已") ? "3024" : "3001") + el("desc", error) + "</result>");
		JsonObject u = srv.newUser(phone, r.get("pwd"), nick);
		u.addProperty("isVerified", 0);
		u.addProperty("email", r.get("email"));
		return xml("<result>" + el("code", "0") + el("desc", Store.str(u, "userId")) + "</result>");
	}

	/** The user's houses (the saved suits) as the older screens' estates, with the limit and counts. */
	Server.Res houses(JsonObject u) {
		if (u == null)
			return xml("<result><error>用户不存在</error></result>");
		StringBuilder b = new StringBuilder("<result>");
		b.append(el("maxSuits", s.root.get("suitLimit").getAsString())).append(el("mrcs", "" + s.remaining(Store.str(u, "userId"))))
				.append(el("validcnt", "" + Server.live(u).size()))
				.append(el("invalidcnt", "" + (u.getAsJsonArray("suits").size() - Server.live(u).size())));
		for (JsonElement e : Server.live(u))
			b.append(estate(u, e.getAsJsonObject()));
		return xml(b.append("</result>").toString());
	}

	String estate(JsonObject u, JsonObject suit) {
		String code = Store.str(suit, "suitcode");
		JsonObject t = suit.getAsJsonObject("term"), sale = srv.lastReport(u, code, 1), rent = srv.lastReport(u, code, 2);
		JsonObject e = srv.estate(Store.str(t, "hacode"));
		double[] p = e != null ? new double[] { e.get("lon").getAsDouble(), e.get("lat").getAsDouble() } : Server.point(Store.str(t, "gps"));
		String gps = p == null ? "" : p[0] + "," + p[1];
		StringBuilder b = new StringBuilder("<estate>");
		b.append(el("guid", code)).append(el("serverhouseid", code)).append(el("status", "1"))
				.append(el("date", Store.str(suit, "updatetime"))).append(el("mgtflag", Store.str(suit, "mgtflag")));
		for (String k : new String[] { "mgtcycle", "mortgage" }) // only those held: the reader takes an empty mortgage for 10
			if (!Store.str(suit, k).isEmpty())
				b.append(el(k, Store.str(suit, k)));
		if (sale != null)
			b.append(el("saleprice", Server.r0(srv.reportPrice(sale)[0])));
		if (rent != null)
			b.append(el("leaseprice", Server.r0(srv.reportPrice(rent)[0])));
		b.append("<ha>").append(el("id", Store.str(t, "hacode"))).append(el("name", Store.str(suit, "name")))
				.append(el("city", Store.str(suit, "citycode"))).append(el("distcode", Store.str(suit, "distcode")))
				.append(el("address", Store.str(t, "location"))).append(el("gps", p == null ? "" : p[1] + "," + p[0])).append("</ha><detail>").append(el("ver", "1"));
		b.append(el("city", Store.str(suit, "citycode"))).append(el("hacode", Store.str(t, "hacode"))).append(el("location", gps))
				.append(el("size", Store.str(t, "bldgarea"))).append(el("address", Store.str(t, "location")));
		for (String k : new String[] { "proptype", "floor", "height", "facecode", "int_deco", "br", "lr", "ba", "bldgtype", "buildyear" })
			b.append(el(k, Store.str(t, k)));
		return b.append("</detail></estate>").toString();
	}

	/** The dates of the user's latest bought service (none: empty). */
	Server.Res service(JsonObject u) {
		String start = "", end = "";
		if (u != null)
			for (JsonElement e : u.getAsJsonArray("grants"))
				if (Store.str(e.getAsJsonObject(), "gettype").equals("购买服务")) {
					start = Store.str(e.getAsJsonObject(), "gettime").substring(0, 10);
					end = Store.str(e.getAsJsonObject(), "validtime").substring(0, 10);
				}
		return xml("<result>" + el("starttime", start) + el("endtime", end) + "</result>");
	}

	/** A house's price push (kept with the user's alerts): read, set (a whole-price or a range alert) or cancel. */
	Server.Res push(Server.Req r, JsonObject u) {
		JsonObject suit = u == null ? null : s.find(Server.live(u), "suitcode", r.get("houseid"));
		JsonArray alerts = u == null ? new JsonArray() : u.getAsJsonArray("alerts");
		JsonObject old = null;
		for (JsonElement e : alerts)
			if (e.getAsJsonObject().has("pushtype") && Store.str(e.getAsJsonObject(), "suitcode").equals(r.get("houseid")))
				old = e.getAsJsonObject();
		if (r.path.equals("/getpush"))
			return xml("<result>" + (old == null ? el("type", "0") : el("type", Store.str(old, "flag")) + el("pushtype", Store.str(old, "pushtype"))
					+ el(Store.str(old, "flag").equals("1") ? "priceRange" : "totalRange", Store.str(old, "price")) + el("pushid", Store.str(old, "uuid")))
					+ "</result>");
		if (old != null)
			alerts.remove(old);
		if (r.path.equals("/cancelpush"))
			return reply(old == null ? 0 : 1, old == null ? "没有订阅推送" : "已取消", "");
		String[] range = r.get("price").split("-");
		String error = suit == null ? "房产不存在" : !r.get("type").matches("[12]") || !r.get("pushtype").matches("[12]") ? "推送类型不正确"
				: r.get("pushtype").equals("2") && (range.length != 2 || !range[0].matches("\\d+") || !range[1].matches("\\d+")
						|| Long.parseLong(range[0]) >= Long.parseLong(range[1])) ? "价格范围不正确" : null;
		if (error != null)
			return xml("<result>" + el("Result", "0") + el("error", error) + "</result>");
		JsonObject a = new JsonObject();
		a.addProperty("uuid", r.get("pushid").isEmpty() ? r.get("guid") : r.get("pushid"));
		a.addProperty("suitcode", r.get("houseid"));
		a.addProperty("flag", r.get("type"));
		a.addProperty("pushtype", r.get("pushtype"));
		a.addProperty("price", r.get("price"));
		a.addProperty("time", Store.now());
		alerts.add(a);
		return xml("<result>" + el("Result", "1") + "</result>");
	}

	/** A house's finished valuations of one side, each with its result as the valuation reply reads it. */
	Server.Res history(Server.Req r, JsonObject u) {
		if (u == null)
			return xml("<result><error>用户不存在</error></result>");
		StringBuilder b = new StringBuilder("<result>");
		for (JsonElement e : u.getAsJsonArray("reports")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("status").getAsInt() == 2 && Store.str(o, "suitcode").equals(r.get("suitcode")) && Store.str(o, "flag").equals(r.get("flag"))) {
				double[] p = srv.reportPrice(o);
				String result = o.has("result") ? Store.str(o, "result")
						: srv.comdataXml(srv.value(o.getAsJsonObject("term"), o.get("flag").getAsInt()), o.get("flag").getAsInt());
				b.append("<record>").append(el("reportid", Store.str(o, "reportid"))).append(el("date", Store.str(o, "date")))
						.append(el("totalprice", Server.r0(p[0]))).append(el("singleprice", Server.r0(p[1]))).append(el("flag", Store.str(o, "flag")))
						.append(el("content", result)).append("</record>");
			}
		}
		return xml(b.append("</result>").toString());
	}

	/** Estates within a kilometre of a point (lng, lat: GPS), nearest first, as the older lists read them. */
	Server.Res around(Server.Req r) {
		double lng = Double.parseDouble(r.get("lng").isEmpty() ? "0" : r.get("lng")), lat = Double.parseDouble(r.get("lat").isEmpty() ? "0" : r.get("lat"));
		StringBuilder b = new StringBuilder("<result>");
		for (JsonObject e : srv.around(lng, lat, 1000, r.get("city"), 0))
			b.append(srv.haXml(e, lng, lat).replace("</ha>", el("gps", Store.str(e, "lon") + "," + Store.str(e, "lat")) + el("city", Store.str(e, "city")) + "</ha>"));
		return xml(b.append("</result>").toString());
	}

	/** A community the user adds waits for review (status 0); one of the city's estates of that name is refused. */
	Server.Res addCommunity(Server.Req r, JsonObject u) {
		if (u == null)
			return reply(2, "请先登录", "");
		if (r.get("name").isEmpty() || srv.city(r.get("city")) == null)
			return reply(1, "请填写小区名称和城市", "");
		for (JsonElement e : s.arr("estates"))
			if (r.get("name").equals(Store.str(e.getAsJsonObject(), "name")) && r.get("city").equals(Store.str(e.getAsJsonObject(), "city")))
				return reply(3, "小区 " + r.get("name") + " 已存在", "");
		if (!u.has("communities"))
			u.add("communities", new JsonArray());
		JsonObject c = new JsonObject();
		c.addProperty("id", "C" + s.nextId());
		for (String k : new String[] { "name", "city", "dist", "address", "gps", "remark" })
			c.addProperty(k, r.get(k));
		c.addProperty("status", 0);
		c.addProperty("time", Store.now());
		u.getAsJsonArray("communities").add(c);
		return reply(0, "已提交审核", el("id", Store.str(c, "id")));
	}

	Server.Res commStatus(Server.Req r, JsonObject u) {
		JsonObject c = u == null || !u.has("communities") ? null : s.find(u.getAsJsonArray("communities"), "id", r.get("ha"));
		if (c == null)
			return reply(1, "小区不存在", "");
		return reply(0, "", el("status", Store.str(c, "status")) + el("reason", Store.str(c, "reason")) + el("halcode", Store.str(c, "halcode")));
	}

	static String tag(String xml, String name) {
		try {
			org.w3c.dom.NodeList n = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getElementsByTagName(name);
			return n.getLength() == 0 ? "" : n.item(0).getTextContent();
		} catch (Exception e) {
			return "";
		}
	}

	/** A house for sale or lease the user publishes, updates (by its originid) or takes down, kept with the user's houses. */
	Server.Res house(Server.Req r, JsonObject u) {
		if (u == null)
			return reply(2, "请先登录", "");
		String x = r.get("house");
		JsonObject h = s.find(u.getAsJsonArray("houses"), "dealCode", tag(x, "originid"));
		if (!r.path.equals("/publishhouse") && h == null)
			return reply(4, "房源不存在", "");
		if (r.path.equals("/deletehouse")) {
			u.getAsJsonArray("houses").remove(h);
			return reply(0, "已删除", el("originid", Store.str(h, "dealCode")));
		}
		String error = tag(x, "headline").isEmpty() ? "请填写房源标题" : Server.f(jsonOf("p", tag(x, "price")), "p") <= 0 ? "请填写价格"
				: Server.f(jsonOf("a", tag(x, "area")), "a") <= 0 ? "请填写面积" : null;
		if (error != null)
			return reply(1, error, "");
		if (h == null) {
			h = new JsonObject();
			h.addProperty("dealCode", "D" + s.nextId());
			h.addProperty("addTime", Store.now());
			h.add("images", new JsonArray());
			u.getAsJsonArray("houses").add(h);
		}
		h.addProperty("saleOrLease", tag(x, "param"));
		h.addProperty("title", tag(x, "headline"));
		h.addProperty("haName", tag(x, "haname"));
		h.addProperty("city", r.get("city"));
		h.addProperty("price", tag(x, "price"));
		h.addProperty("bldgArea", tag(x, "area"));
		h.addProperty("updateTime", Store.now());
		return reply(0, "成功", el("originid", Store.str(h, "dealCode")));
	}

	static JsonObject jsonOf(String k, String v) {
		JsonObject o = new JsonObject();
		o.addProperty(k, v);
		return o;
	}

	/** A photo of a published house (houseid: its originid), kept with the house and served from this host. */
	Server.Res image(Server.Req r, JsonObject u) {
		JsonObject h = u == null ? null : s.find(u.getAsJsonArray("houses"), "dealCode", r.get("houseid"));
		if (h == null || !r.files.containsKey("image"))
			return reply(4, "房源不存在", "");
		String path = "/upload/house/" + r.get("captureid") + ".jpg";
		s.files.put("legacy.housekeeper.example" + path, r.files.get("image"));
		h.getAsJsonArray("images").add("http://legacy.housekeeper.example" + path);
		return reply(0, "上传成功", "");
	}
}
