// A stand-in of the crazybag app's server, for the tests and the start example; it is not the real service.
// Each start() loads fresh data from stubs/data/ (relative to the working directory) and keeps what requests change.
package net.dranonix.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LogisticsServer {
	private static final Path DATA = Path.of("stubs/data");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject members = load("members.json"), coupons = load("coupons.json"), orders = load("orders.json"), app = load("app.json");
	private final JsonArray cities = load("cities.json"), banners = load("banners.json");
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, LocalDate> signIns = new HashMap<>();
	private final HttpServer http;

	private static class Refusal extends RuntimeException {
		Refusal(String msg) { super(msg); }
	}

	private LogisticsServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static LogisticsServer start() throws IOException { return new LogisticsServer(); }
	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
	public void stop() { http.stop(0); }
	public synchronized String sentCode(String phone) { return codes.get(phone); }
	public synchronized String orderState(String orderId) { return orders.has(orderId) ? s(orders.getAsJsonObject(orderId), "OrderStateName") : null; }
	public synchronized String memberPhone(String memKey) { return memberField(memKey, "Phone"); }
	public synchronized String memberPassword(String memKey) { return memberField(memKey, "Password"); }
	public synchronized String memberCity(String memKey) { return memberField(memKey, "CityID"); }

	private String memberField(String memKey, String field) { return members.has(memKey) ? s(members.getAsJsonObject(memKey), field) : null; }

	@SuppressWarnings("unchecked")
	private static <T extends JsonElement> T load(String name) throws IOException {
		return (T) JsonParser.parseString(Files.readString(DATA.resolve(name), UTF_8));
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
			System.out.println("[stub] " + ex.getRequestMethod() + " " + path);
			host = host == null ? url() : "http://" + host;
			Path file = null;
			if (path.matches("/pics/[\\w-]+\\.png")) file = DATA.resolve("pics").resolve(path.substring(6));
			if (path.equals("/files/" + s(app, "Apk"))) file = DATA.resolve(s(app, "Apk"));
			if (file != null && Files.isRegularFile(file)) {
				send(ex, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file));
			} else if (path.equals("/swjsq/returnjson/GetKeyValue.aspx")) {
				send(ex, "application/json; charset=utf-8", "{\"Oprates\":[{\"Vvalue\":\"114\"}]}".getBytes(UTF_8));
			} else {
				JsonObject answer = path.startsWith("/Logistics/") ? call(path.substring(11), ex, host) : null;
				if (answer == null) ex.sendResponseHeaders(404, -1);
				else send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	private JsonObject call(String name, HttpExchange ex, String host) throws IOException {
		String form = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
		try {
			JsonObject q = new JsonObject();
			for (String field : form.split("&")) {
				if (field.startsWith("SysInfo=")) {
					String b64 = URLDecoder.decode(field.substring(8), UTF_8).replace(' ', '+');
					q = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(b64), UTF_8)).getAsJsonObject();
				}
			}
			return api(name, q, host);
		} catch (Refusal r) {
			return answer("0", r.getMessage());
		} catch (RuntimeException e) {
			System.out.println("[stub] bad request: " + e);
			return answer("0", "请求参数错误");
		}
	}

	private static JsonObject answer(String code, String info) {
		JsonObject o = new JsonObject();
		o.addProperty("msgCode", code);
		o.addProperty("msgInfo", info);
		return o;
	}

	private static JsonObject ok(String info, String key, JsonElement data) {
		JsonObject o = answer("1", info);
		o.add(key, data);
		return o;
	}

	private JsonObject member(JsonObject q) {
		JsonElement m = members.get(s(q, "memKey"));
		if (m == null) throw new Refusal("用户不存在");
		return m.getAsJsonObject();
	}

	private String checkCode(JsonObject q) {
		String phone = s(q, "Phone");
		if (!phone.matches("1\\d{10}")) throw new Refusal("手机号格式有误");
		if (!s(q, "Captcha").equals(codes.get(phone))) throw new Refusal("验证码错误");
		return phone;
	}

	private String keyOfPhone(String phone) {
		for (String key : members.keySet()) if (phone.equals(s(members.getAsJsonObject(key), "Phone"))) return key;
		return null;
	}

	private boolean cityExists(String id) {
		for (JsonElement c : cities) if (id.equals(s(c.getAsJsonObject(), "CityID"))) return true;
		return false;
	}

	private JsonObject order(JsonObject q) {
		JsonElement o = orders.get(s(q, "OrderID"));
		if (o == null || !s(q, "memKey").equals(s(o.getAsJsonObject(), "MemKey"))) throw new Refusal("订单不存在");
		return o.getAsJsonObject();
	}

	private JsonObject api(String name, JsonObject q, String host) {
		String pics = host + "/pics/";
		switch (name) {
		case "MEM/ApplySMS", "MEM/ApplyVoice" -> {
			String phone = s(q, "Phone");
			if (!phone.matches("1\\d{10}")) throw new Refusal("手机号格式有误");
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[stub] " + (name.endsWith("SMS") ? "SMS" : "Voice") + " code for " + phone + ": " + code);
			return answer("1", "验证码已发送");
		}
		case "MEM/MemRegister" -> {
			String phone = checkCode(q), key = keyOfPhone(phone);
			if (key == null) {
				for (int n = members.size() + 1; members.has(key = String.format("MEMKEY-%04d", n)); n++);
				JsonObject m = new JsonObject();
				m.addProperty("Phone", phone);
				m.addProperty("Password", "");
				m.addProperty("CityID", cityExists(s(q, "cityID")) ? s(q, "cityID") : "1");
				m.add("Redeemed", new JsonArray());
				m.add("Coupons", new JsonArray());
				members.add(key, m);
			}
			return ok("注册成功", "UserKey", new JsonPrimitive(key));
		}
		case "MEM/ChangeMemPhone" -> {
			JsonObject m = member(q);
			String phone = checkCode(q), other = keyOfPhone(phone);
			if (other != null && !other.equals(s(q, "memKey"))) throw new Refusal("该手机号已被其他用户绑定");
			m.addProperty("Phone", phone);
			return answer("1", "手机号更换成功");
		}
		case "ZDK/GetBroadcastRound" -> {
			JsonArray list = new JsonArray();
			for (JsonElement b : banners) {
				JsonObject item = b.getAsJsonObject().deepCopy();
				item.addProperty("PicPath", pics + s(item, "PicPath"));
				list.add(item);
			}
			return ok("获取成功", "DataList", list);
		}
		case "ZDK/GetCityList" -> { return ok("获取成功", "DataList", cities); }
		case "MEM/ChangCityRegister" -> {
			JsonObject m = member(q);
			if (!cityExists(s(q, "cityID"))) throw new Refusal("城市不存在");
			m.addProperty("CityID", s(q, "cityID"));
			return answer("1", "城市切换成功");
		}
		case "MEM/MemSignIn" -> {
			member(q);
			if (LocalDate.now().equals(signIns.get(s(q, "memKey")))) throw new Refusal("今天已经签到过了");
			signIns.put(s(q, "memKey"), LocalDate.now());
			return answer("1", "签到成功");
		}
		case "ZDK/GetAppUpdate" -> {
			JsonObject v = new JsonObject();
			v.add("VersionCode", app.get("VersionCode"));
			v.addProperty("ApkURL1", host + "/files/" + s(app, "Apk"));
			return ok("获取成功", "DataList", v);
		}
		case "MEM/GetMemCoupons" -> { return ok("获取成功", "DataList", member(q).get("Coupons").deepCopy()); }
		case "MEM/AddMemCoupons" -> {
			JsonObject m = member(q);
			String code = s(q, "CouponID").trim();
			JsonPrimitive p = new JsonPrimitive(code);
			if (!coupons.has(code)) throw new Refusal("优惠券兑换码无效");
			if (m.getAsJsonArray("Redeemed").contains(p)) throw new Refusal("该兑换码已经兑换过了");
			m.getAsJsonArray("Redeemed").add(p);
			m.getAsJsonArray("Coupons").add(coupons.get(code).deepCopy());
			return answer("1", "兑换成功");
		}
		case "MEM/ChangeMemPassword" -> {
			JsonObject m = member(q);
			String next = s(q, "NewPassword");
			if (!s(q, "OldPassword").equals(s(m, "Password"))) throw new Refusal("原密码错误");
			if (next.isEmpty()) throw new Refusal("新密码不能为空");
			if (!next.equals(s(q, "ConfirmNewPassword"))) throw new Refusal("两次输入的新密码不一致");
			m.addProperty("Password", next);
			return answer("1", "密码修改成功");
		}
		case "SAL/GetOrderInfo" -> {
			JsonObject info = order(q).deepCopy();
			info.remove("MemKey");
			info.remove("DirtList");
			info.addProperty("CouponPic", pics + s(info, "CouponPic"));
			return ok("获取成功", "DataList", info);
		}
		case "SAL/GetOrderWashingInfo" -> {
			JsonArray clothes = order(q).getAsJsonArray("DirtList").deepCopy();
			for (JsonElement c : clothes) {
				JsonArray defects = c.getAsJsonObject().getAsJsonArray("DataList");
				c.getAsJsonObject().addProperty("DirtNumber", defects.size());
				for (JsonElement d : defects) {
					String url = pics + s(d.getAsJsonObject(), "PicPath");
					d.getAsJsonObject().addProperty("PicPath", url);
					d.getAsJsonObject().addProperty("ThumbnailPath", url);
				}
			}
			return ok("获取成功", "DirtList", clothes);
		}
		case "SAL/CancelOrder" -> {
			JsonObject o = order(q);
			if (!"取件中".equals(s(o, "OrderStateName"))) throw new Refusal("订单已在处理中,不能取消");
			o.addProperty("OrderStateName", "已取消");
			return answer("1", "订单已取消");
		}
		default -> { return null; }
		}
	}
}
