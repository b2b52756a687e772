// Stand-in for the app's backend (not the real server): answers every action of spec/server-api.md from in-memory data seeded from seed.json.
package com.lorvidex.adienergy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd"), DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
			DTS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), T = DateTimeFormatter.ofPattern("HH:mm"), YM = DateTimeFormatter.ofPattern("yyyyMM");
	/** Actions that never answer 700: the app sends a placeholder or stale credentials for them. */
	private static final Set<String> OPEN = Set.of("UserLogin", "GetRegisterSMS", "UserRegister", "UserRegisterInfo", "UserRegisterCompleteInfo",
			"GetPwd", "GetCity", "GetRuleDescription", "GetUserManual", "GetStore", "GetSportHobby", "GetWeChat", "GetAllTrainer", "GetAllRunGroup");
	private static final String[] PROFILE = {"UserAccount", "UserNameCN", "UserType", "UserCity", "UserImage", "Birthday", "Email", "Address",
			"ZipCode", "SportsHobby", "Sex", "BirthdayCanUpdate"};

	/** One point transaction of a user's ledger ("0" training, "1" running). */
	static class Tx {
		String user, type, time, label;
		int pts;
	}

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private JsonObject cfg, terms;
	private JsonArray cities, stores, hobbies, rules, manuals, wechat;
	private final List<JsonObject> users = new ArrayList<>(), courses = new ArrayList<>(), runs = new ArrayList<>(), gifts = new ArrayList<>(),
			prizeRows = new ArrayList<>(), awards = new ArrayList<>(), draws = new ArrayList<>();
	private final List<Tx> txs = new ArrayList<>();
	private final List<String[]> likes = new ArrayList<>(); // trainer id, member id, class id, time
	private final Set<String> courseIns = new HashSet<>(), runIns = new HashSet<>(), awardIns = new HashSet<>();
	private final Map<String, Set<String>> bookings = new HashMap<>();
	private final Map<String, String[]> sms = new HashMap<>(), verified = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	public static synchronized String start() {
		String url = System.getProperty("adienergy.server");
		if (url != null && !url.isEmpty()) {
			return url;
		}
		String[] out = new String[1];
		// started from a daemon thread so the server's own threads never keep a test JVM alive
		Thread t = new Thread(() -> out[0] = new StubServer().listen(0));
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (out[0] == null) {
			throw new IllegalStateException("stub server did not start");
		}
		System.setProperty("adienergy.server", out[0]);
		return out[0];
	}

	public static void main(String[] args) {
		System.out.println(new StubServer().listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private String listen(int port) {
		try {
			load(new String(Files.readAllBytes(Paths.get(System.getProperty("adienergy.seed", "stubs/server/seed.json"))), UTF_8));
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			return "http://127.0.0.1:" + server.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---------------------------------------------------------------- seed

	private void load(String text) {
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		cfg = root.getAsJsonObject("config");
		terms = root.getAsJsonObject("terms");
		cities = root.getAsJsonArray("cities");
		stores = root.getAsJsonArray("stores");
		hobbies = root.getAsJsonArray("hobbies");
		rules = root.getAsJsonArray("rules");
		manuals = root.getAsJsonArray("manuals");
		wechat = root.getAsJsonArray("wechat");
		for (JsonObject u : list(root, "users")) {
			if (!u.has("activated")) {
				u.addProperty("activated", true);
			}
			for (String k : PROFILE) {
				if (!u.has(k)) {
					u.addProperty(k, "");
				}
			}
			users.add(u);
		}
		for (JsonObject c : list(root, "courses")) {
			c.addProperty("CLASS_DATE", rel(s(c, "CLASS_DATE")));
			courses.add(fillCourse(c, store(s(c, "STORE_CODE")), user(s(c, "TRAINER_ID"))));
		}
		for (JsonObject r : list(root, "runs")) {
			r.addProperty("RUNNING_DATE", rel(s(r, "RUNNING_DATE")));
			Set<String> b = new HashSet<>();
			if (r.has("bookings")) {
				r.remove("bookings").getAsJsonArray().forEach(e -> b.add(e.getAsString()));
			}
			bookings.put(s(r, "RUNNING_ID"), b);
			runs.add(fillRun(r, user(s(r, "USER_ID"))));
		}
		gifts.addAll(list(root, "gifts"));
		for (JsonObject p : list(root, "prizeRows")) {
			p.addProperty("EFFECTIVE_DATE", rel(s(p, "EFFECTIVE_DATE")));
			p.addProperty("MOBILE", s(user(s(p, "USER_ID")), "UserAccount"));
			prizeRows.add(p);
		}
		YearMonth ym = YearMonth.now();
		for (JsonObject a : list(root, "awards")) {
			if (!a.has("AWARD_START_DATE")) {
				a.addProperty("YEAR_MONTH", ym.format(YM));
				a.addProperty("AWARD_START_DATE", ym.atDay(1) + " 00:00:00");
				a.addProperty("AWARD_END_DATE", ym.atEndOfMonth() + " 23:59:59");
			} else if (!a.has("YEAR_MONTH")) {
				// a window given as "+N HH:mm:ss" days from today, for an award of this month
				a.addProperty("YEAR_MONTH", ym.format(YM));
				for (String k : new String[]{"AWARD_START_DATE", "AWARD_END_DATE"}) {
					String[] d = s(a, k).split(" ", 2);
					a.addProperty(k, rel(d[0]) + " " + d[1]);
				}
			}
			awards.add(a);
		}
		for (JsonObject p : list(root, "points")) {
			add(s(p, "USER_ID"), s(p, "type"), p.get("POINTS").getAsInt(), s(p, "label"), rel(s(p, "date")) + " " + s(p, "time"));
		}
		for (JsonObject l : list(root, "likes")) {
			likes.add(new String[]{s(l, "TrainerId"), s(l, "USER_ID"), s(l, "ClassId"), rel(s(l, "date")) + " 12:00"});
		}
		for (JsonObject c : list(root, "courseCheckIns")) {
			courseIns.add(s(c, "ClassId") + "|" + s(c, "USER_ID"));
		}
	}

	private static List<JsonObject> list(JsonObject root, String key) {
		List<JsonObject> l = new ArrayList<>();
		if (root.has(key)) {
			root.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		}
		return l;
	}

	/** "+N" / "-N" in the seed means N days from today. */
	private static String rel(String v) {
		return v.startsWith("+") || v.startsWith("-") ? LocalDate.now().plusDays(Integer.parseInt(v.substring(v.startsWith("+") ? 1 : 0))).format(D) : v;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.endsWith("/EnercyDataSync.ashx")) {
				String action = "";
				String q = x.getRequestURI().getRawQuery();
				for (String kv : q == null ? new String[0] : q.split("&")) {
					if (kv.startsWith("Action=")) {
						action = URLDecoder.decode(kv.substring(7), UTF_8);
					}
				}
				byte[] body = x.getRequestBody().readAllBytes();
				String res;
				synchronized (this) {
					res = api(action, x.getRequestHeaders().getFirst("Content-Type"), x.getRequestHeaders().getFirst("Authorization"), body);
				}
				send(x, 200, "application/json; charset=utf-8", res.getBytes(UTF_8));
			} else {
				byte[] img;
				synchronized (this) {
					img = image(path);
				}
				if (img == null) {
					send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
				} else {
					send(x, 200, "image/png", img);
				}
			}
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, data.length);
		x.getResponseBody().write(data);
	}

	private static String env(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", code);
		o.addProperty("Msg", msg);
		return G.toJson(o);
	}

	private String api(String action, String ctype, String auth, byte[] body) {
		Map<String, String> p = new HashMap<>();
		JsonArray arr = null;
		byte[] file = null;
		if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
			file = multipart(ctype, body, p);
		} else {
			String text = new String(body, UTF_8).trim();
			try {
				JsonElement e = JsonParser.parseString(text.isEmpty() ? "{}" : text);
				if (e.isJsonArray()) {
					arr = e.getAsJsonArray();
				} else {
					for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
						if (en.getValue().isJsonPrimitive()) {
							p.put(en.getKey(), en.getValue().getAsString());
						}
					}
				}
			} catch (RuntimeException notJson) {
				for (String kv : text.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
					}
				}
			}
		}
		JsonObject me = caller(auth);
		try {
			if (!OPEN.contains(action) && me == null) {
				return env(700, "登录已过期，请重新登录");
			}
			Object r = act(action, p, arr, file, me);
			return env(200, r instanceof String ? (String) r : G.toJson(r));
		} catch (Fail f) {
			return env(f.code, f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return env(500, "服务器错误");
		}
	}

	private static byte[] multipart(String ctype, byte[] body, Map<String, String> p) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
		if (!bm.find()) {
			return null;
		}
		byte[] file = null;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			String lower = head.toLowerCase();
			if (lower.contains("filename=") || lower.contains("content-type: image") || lower.contains("octet-stream")) {
				if (file == null) {
					file = data.getBytes(ISO_8859_1);
				}
			} else if (nm.find()) {
				p.put(nm.group(1), URLDecoder.decode(new String(data.getBytes(ISO_8859_1), UTF_8), UTF_8));
			}
		}
		return file;
	}

	/** The caller named by "Basic base64(PLM\account:password)", or null. */
	private JsonObject caller(String auth) {
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		try {
			String cred = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), UTF_8);
			int c = cred.indexOf(':');
			if (c < 0) {
				return null;
			}
			String acc = cred.substring(0, c);
			JsonObject u = account(acc.substring(acc.lastIndexOf('\\') + 1));
			return u != null && s(u, "Password").equals(cred.substring(c + 1)) ? u : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- images (§10)

	private byte[] image(String path) {
		try {
			Matcher m = Pattern.compile("/QRCode/([TR])_([A-Za-z0-9]+)\\.png").matcher(path);
			if (m.matches()) {
				String id = m.group(2);
				boolean known = m.group(1).equals("T") ? user(id) != null && has(user(id), "2") : run(id) != null;
				return known ? qr(id) : null;
			}
			if (files.containsKey(path)) {
				return files.get(path);
			}
			// Any path of this form gets a generated 64 by 64 single-colour square in this stub,
			// with the hue taken from the path's hash, unlike the app's backend, which serves
			// stored picture files.
			if (path.startsWith("/Images/") && path.endsWith(".png")) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
				g.fillRect(0, 0, 64, 64);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] qr(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null || s.equals("null") ? "" : s.trim();
	}

	private static Fail fail(String msg) {
		return new Fail(500, msg);
	}

	private static boolean has(JsonObject u, String... roles) {
		List<String> mine = Arrays.asList(s(u, "UserType").split(","));
		return Arrays.stream(roles).anyMatch(mine::contains);
	}

	private static String id(JsonObject o) {
		return s(o, "USER_ID");
	}

	private JsonObject user(String id) {
		return users.stream().filter(u -> id(u).equals(id)).findFirst().orElse(null);
	}

	private JsonObject account(String acc) {
		return users.stream().filter(u -> s(u, "UserAccount").equals(acc) && u.get("activated").getAsBoolean()).findFirst().orElse(null);
	}

	private JsonObject pending(String mobile) {
		return users.stream().filter(u -> s(u, "UserAccount").equals(mobile) && !u.get("activated").getAsBoolean()).findFirst().orElse(null);
	}

	private List<JsonObject> active(String... roles) {
		return users.stream().filter(u -> u.get("activated").getAsBoolean() && has(u, roles)).collect(Collectors.toList());
	}

	private static JsonObject find(Iterable<?> l, String key, String val) {
		for (Object o : l) {
			if (s((JsonObject) o, key).equals(val) && !val.isEmpty()) {
				return (JsonObject) o;
			}
		}
		return null;
	}

	private JsonObject store(String code) {
		return find(stores, "STORE_CODE", code);
	}

	private JsonObject run(String id) {
		return find(runs, "RUNNING_ID", id);
	}

	private JsonObject gift(String id) {
		return find(gifts, "GIFT_ID", id);
	}

	private String next(String prefix) {
		String id;
		do {
			id = prefix + (++seq);
		} while (user(id) != null || find(courses, "CLASS_ID", id) != null || run(id) != null || find(prizeRows, "DETAIL_ID", id) != null);
		return id;
	}

	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s, D);
		} catch (RuntimeException e) {
			throw fail("日期格式不正确");
		}
	}

	private static LocalTime time(String s) {
		try {
			return LocalTime.parse(s, T);
		} catch (RuntimeException e) {
			throw fail("时间格式不正确");
		}
	}

	private static int num(String s, String msg) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			throw fail(msg);
		}
	}

	private static LocalDateTime at(JsonObject o, String date, String time) {
		return LocalDateTime.of(LocalDate.parse(s(o, date), D), LocalTime.parse(s(o, time), T));
	}

	private static LocalDateTime checkInTime(Map<String, String> p) {
		try {
			return LocalDateTime.parse(v(p, "CheckInTime"), DT);
		} catch (RuntimeException e) {
			return LocalDateTime.now();
		}
	}

	private void add(String user, String type, int pts, String label, String time) {
		Tx t = new Tx();
		t.user = user;
		t.type = type;
		t.pts = pts;
		t.label = label;
		t.time = time;
		txs.add(t);
	}

	private void credit(String user, String type, int pts, String label) {
		add(user, type, pts, label, LocalDateTime.now().format(DT));
	}

	/** Earned points expire at the end of the year after the one they were earned in. */
	private static boolean live(Tx t) {
		return t.pts < 0 || Integer.parseInt(t.time.substring(0, 4)) >= LocalDate.now().getYear() - 1;
	}

	private int balance(String user, String type) {
		return Math.max(0, txs.stream().filter(t -> t.user.equals(user) && t.type.equals(type) && live(t)).mapToInt(t -> t.pts).sum());
	}

	/** Points earned (positive transactions) whose time starts with the prefix (yyyy or yyyy-MM). */
	private int earned(String user, String type, String prefix) {
		return txs.stream().filter(t -> t.user.equals(user) && t.type.equals(type) && t.pts > 0 && t.time.startsWith(prefix)).mapToInt(t -> t.pts).sum();
	}

	private int likeCount(String trainer, String prefix) {
		return (int) likes.stream().filter(l -> l[0].equals(trainer) && l[3].startsWith(prefix)).count();
	}

	private static int rank(List<JsonObject> pool, ToIntFunction<JsonObject> f, JsonObject me) {
		int mine = f.applyAsInt(me);
		return 1 + (int) pool.stream().filter(u -> f.applyAsInt(u) > mine).count();
	}

	private static String month() {
		return LocalDate.now().toString().substring(0, 7);
	}

	private static String year() {
		return String.valueOf(LocalDate.now().getYear());
	}

	private String module(String type) {
		return type.equals("1") ? "1" : "0";
	}

	private List<JsonObject> pool(String type) {
		return type.equals("1") ? active("3", "4", "5") : active("1", "2", "6");
	}

	private JsonObject profile(JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : PROFILE) {
			o.addProperty(k, s(u, k));
		}
		o.addProperty("QRCode", has(u, "2") ? "~/QRCode/T_" + id(u) + ".png" : "");
		return o;
	}

	private JsonObject fillCourse(JsonObject c, JsonObject st, JsonObject trainer) {
		for (String k : new String[]{"STORE_CODE", "STORE_NAME", "CLUB_CODE", "CLUB_NAME", "CITY_CODE", "CITY_NAME", "ADDRESS"}) {
			c.addProperty(k, s(st, k));
		}
		c.addProperty("TRAINER_ID", id(trainer));
		c.addProperty("USER_NAME", s(trainer, "UserNameCN"));
		if (!c.has("POINTS")) {
			c.addProperty("POINTS", s(cfg, "coursePoints"));
		}
		return c;
	}

	private JsonObject fillRun(JsonObject r, JsonObject pub) {
		r.addProperty("USER_ID", id(pub));
		r.addProperty("USER_ACCOUNT", s(pub, "UserAccount"));
		r.addProperty("USER_NAME", s(pub, "UserNameCN"));
		r.addProperty("CITY_NAME", s(find(cities, "CITY_CODE", s(r, "CITY_CODE")), "CITY_NAME"));
		r.addProperty("QR_CODE", "~/QRCode/R_" + s(r, "RUNNING_ID") + ".png");
		if (s(r, "RUNNING_ICO").isEmpty()) {
			r.addProperty("RUNNING_ICO", s(cfg, "runIcon"));
		}
		return r;
	}

	private JsonObject courseView(JsonObject c) {
		JsonObject o = c.deepCopy();
		o.addProperty("STATUS", LocalDateTime.now().isBefore(at(c, "CLASS_DATE", "CLASS_START_TIME")) ? "N" : "Y");
		return o;
	}

	private boolean started(JsonObject r) {
		return !LocalDateTime.now().isBefore(at(r, "RUNNING_DATE", "RUNNING_START_TIME"));
	}

	private int bookingCount(JsonObject r) {
		return (int) bookings.get(s(r, "RUNNING_ID")).stream().filter(u -> !u.equals(s(r, "USER_ID"))).count();
	}

	private JsonObject runView(JsonObject r, JsonObject me) {
		JsonObject o = r.deepCopy();
		o.addProperty("BOOKINGSTATUS", bookings.get(s(r, "RUNNING_ID")).contains(id(me)) ? "Y" : "N");
		o.addProperty("BOOKINGCOUNT", bookingCount(r));
		o.addProperty("STATUS", started(r) ? "Y" : "N");
		return o;
	}

	// ---------------------------------------------------------------- actions

	private Object act(String a, Map<String, String> p, JsonArray arr, byte[] file, JsonObject me) {
		switch (a) {
			case "UserLogin": {
				JsonObject u = account(v(p, "UserAccount"));
				if (u == null || !s(u, "Password").equals(v(p, "Password"))) {
					throw fail("账号或密码错误");
				}
				JsonObject o = profile(u);
				o.addProperty("Points", String.valueOf(balance(id(u), has(u, "1", "2", "6") ? "0" : "1")));
				return o;
			}
			case "GetRegisterSMS": return registerSms(v(p, "Mobile"));
			case "UserRegister": return register(p);
			case "UserRegisterInfo": return registerInfo(p, false);
			case "UserRegisterCompleteInfo": return registerInfo(p, true);
			case "UserCompleteInfo": return completeInfo(p, me);
			case "ChangePwd": {
				if (!s(me, "Password").equals(v(p, "HistoryPassword"))) {
					throw fail("当前密码错误");
				}
				if (v(p, "Password").length() < 6) {
					throw fail("新密码至少6位");
				}
				me.addProperty("Password", v(p, "Password"));
				return "密码修改成功，请重新登录";
			}
			case "GetPwd": {
				JsonObject u = account(v(p, "Mobile").isEmpty() ? v(p, "UserAccount") : v(p, "Mobile"));
				if (u == null) {
					throw fail("该手机号未注册");
				}
				String pwd = String.format("%06d", random.nextInt(1000000));
				u.addProperty("Password", pwd);
				// In this stub the new password is only printed to standard output and never
				// texted, unlike the app's backend, which the reply says has sent it to the phone.
				System.out.println("[StubServer] SMS to " + s(u, "UserAccount") + ": new password " + pwd);
				return "新密码已发送";
			}
			case "UploadAvatar": {
				if (!v(p, "UserAccount").isEmpty() && !v(p, "UserAccount").equals(s(me, "UserAccount"))) {
					throw fail("账号不匹配");
				}
				if (file == null || file.length == 0) {
					throw fail("请选择图片");
				}
				String path = "/Upload/Avatar/" + id(me) + "_" + System.currentTimeMillis() + ".png";
				files.put(path, file);
				me.addProperty("UserImage", "~" + path);
				return "~" + path;
			}
			case "GetCity": return cities;
			case "GetStore": return stores;
			case "GetSportHobby": return hobbies;
			case "GetWeChat": return wechat;
			case "GetRuleDescription": return rules;
			case "GetUserManual": return manuals;
			case "GetAllTrainer": return projection(active("2"));
			case "GetAllRunGroup": return projection(active("4"));
			case "GetCourse": return courses(p, courses, false);
			case "GetCourseByMonth": return courses(p, courses.stream().filter(c -> s(c, "TRAINER_ID").equals(id(me))).collect(Collectors.toList()), false);
			case "GetMyCourse": {
				boolean trainer = has(me, "2");
				return courses(p, courses.stream().filter(c -> trainer ? s(c, "TRAINER_ID").equals(id(me))
						: courseIns.contains(s(c, "CLASS_ID") + "|" + id(me))).collect(Collectors.toList()), !trainer);
			}
			case "CreateCourse":
			case "UpdateCourse": return saveCourse(p, me, a.equals("UpdateCourse"));
			case "DeleteCourse": {
				JsonObject c = ownCourse(p, me);
				courses.remove(c);
				return "";
			}
			case "StudentCheckIn": return studentCheckIn(p, me);
			case "StudendTrainerLike": return like(p, me);
			case "GetRunning": return running(p, me, runs, false);
			case "GetMyRunning": return running(p, me, runs.stream().filter(r -> s(r, "USER_ID").equals(id(me))).collect(Collectors.toList()), true);
			case "GetMyBookingRunning": return running(p, me, runs.stream().filter(r -> bookings.get(s(r, "RUNNING_ID")).contains(id(me))).collect(Collectors.toList()), true);
			case "CreateRunning":
			case "UpdateRunning": return saveRun(p, me, a.equals("UpdateRunning"));
			case "DeleteRunning": {
				JsonObject r = ownRun(p, me);
				runs.remove(r);
				bookings.remove(s(r, "RUNNING_ID"));
				return "";
			}
			case "RunningBooking": return booking(p, me);
			case "RunningCheckIn": return runningCheckIn(p, me);
			case "UserCurrentPoint": return currentPoint(module(v(p, "PointType")), me);
			case "UserPointFlow": return pointFlow(module(v(p, "PointType")), me);
			case "UserPoint": return userPoint(me);
			case "PointRank": return pointRank(module(v(p, "PointType")));
			case "LikeRank": return likeRank();
			case "GetGiftByType": return giftsByType(module(v(p, "EnercyType")), me);
			case "GiftRedemption": return redeem(arr, me);
			case "GetToConfirmGift": return toConfirm(p, me);
			case "GiftConfirm": return confirm(p, me);
			case "GetAwardGift": {
				String type = module(v(p, "EnercyType"));
				JsonArray out = new JsonArray();
				for (int i = draws.size() - 1; i >= 0; i--) {
					if (s(draws.get(i), "type").equals(type)) {
						JsonObject o = draws.get(i).deepCopy();
						o.remove("type");
						out.add(o);
					}
				}
				return out;
			}
			case "AwardGift": return awardGift(v(p, "GiftId"), me);
			case "GetAward": return getAward(me);
			case "Award": return award(v(p, "AwardId"), me);
			default: throw fail("未知的操作");
		}
	}

	// ---- accounts (§4)

	private Object registerSms(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			throw fail("手机号格式不正确");
		}
		if (account(mobile) != null) {
			throw fail("该手机号已注册");
		}
		long now = System.currentTimeMillis();
		String[] old = sms.get(mobile);
		if (old != null && now - Long.parseLong(old[2]) < 60_000) {
			throw fail("请60秒后再获取验证码");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, new String[]{code, String.valueOf(now + cfg.get("smsMinutes").getAsLong() * 60_000), String.valueOf(now)});
		// In this stub the registration code is only printed to standard output for a tester to
		// read, unlike the app's backend, which texts it to the mobile number.
		System.out.println("[StubServer] SMS to " + mobile + ": register code " + code);
		return "验证码已发送";
	}

	private Object register(Map<String, String> p) {
		String mobile = v(p, "Mobile");
		String[] code = sms.get(mobile);
		if (code == null || !code[0].equals(v(p, "IdentifyingCode")) || System.currentTimeMillis() > Long.parseLong(code[1])) {
			throw fail("验证码错误或已过期");
		}
		if (account(mobile) != null) {
			throw fail("该手机号已注册");
		}
		if (v(p, "Password").length() < 6) {
			throw fail("密码至少6位");
		}
		sms.remove(mobile);
		verified.put(mobile, new String[]{v(p, "Password"), String.valueOf(System.currentTimeMillis() + 30 * 60_000)});
		JsonObject info = new JsonObject();
		info.addProperty("CRM", s(terms, "CRM"));
		info.addProperty("Running", s(terms, "Running"));
		JsonObject pre = pending(mobile);
		info.addProperty("userinfo", pre == null ? "" : G.toJson(profile(pre)));
		return info;
	}

	private Object registerInfo(Map<String, String> p, boolean existing) {
		String mobile = v(p, "Mobile");
		String[] reg = verified.get(mobile);
		if (reg == null || !reg[0].equals(v(p, "Password")) || System.currentTimeMillis() > Long.parseLong(reg[1])) {
			throw fail("请先获取验证码");
		}
		if (account(mobile) != null) {
			throw fail("该手机号已注册");
		}
		JsonObject u = pending(mobile);
		if (existing && u == null) {
			throw fail("未找到该手机号的用户资料");
		}
		if (!existing) {
			users.remove(u);
			u = new JsonObject();
			u.addProperty("USER_ID", next("U"));
			u.addProperty("UserType", s(cfg, "registerRoles"));
			for (String k : PROFILE) {
				if (!u.has(k)) {
					u.addProperty(k, "");
				}
			}
			u.addProperty("BirthdayCanUpdate", "1");
			users.add(u);
		}
		u.addProperty("UserAccount", mobile);
		u.addProperty("Password", v(p, "Password"));
		u.addProperty("SubScriptionStatus", v(p, "SubScriptionStatus"));
		profileFrom(p, u, existing);
		u.addProperty("activated", true);
		verified.remove(mobile);
		return "";
	}

	/** Copies the submitted profile keys onto the account; skipEmpty keeps stored values where nothing was sent. */
	private static void profileFrom(Map<String, String> p, JsonObject u, boolean skipEmpty) {
		String[][] keys = {{"UserName", "UserNameCN"}, {"CityCode", "UserCity"}, {"ProvinceCode", "ProvinceCode"}, {"Sex", "Sex"},
				{"Email", "Email"}, {"Address", "Address"}, {"ZipCode", "ZipCode"}, {"SportHobby", "SportsHobby"}};
		for (String[] k : keys) {
			if (p.get(k[0]) != null && !(skipEmpty && v(p, k[0]).isEmpty())) {
				u.addProperty(k[1], v(p, k[0]));
			}
		}
		String b = v(p, "Birthday");
		if (!b.isEmpty() && !b.equals(s(u, "Birthday")) && !s(u, "BirthdayCanUpdate").equals("0")) {
			date(b);
			boolean wasSet = !s(u, "Birthday").isEmpty();
			u.addProperty("Birthday", b);
			if (wasSet && !skipEmpty) {
				u.addProperty("BirthdayCanUpdate", "0");
			}
		}
	}

	private Object completeInfo(Map<String, String> p, JsonObject me) {
		if (!v(p, "Mobile").isEmpty() && !v(p, "Mobile").equals(s(me, "UserAccount"))) {
			throw fail("账号不匹配");
		}
		if (!v(p, "CityCode").isEmpty() && find(cities, "CITY_CODE", v(p, "CityCode")) == null) {
			throw fail("城市不存在");
		}
		if (!v(p, "SubScriptionStatus").isEmpty()) {
			me.addProperty("SubScriptionStatus", v(p, "SubScriptionStatus"));
		}
		profileFrom(p, me, false);
		return "";
	}

	private static JsonArray projection(List<JsonObject> l) {
		JsonArray out = new JsonArray();
		for (JsonObject u : l) {
			JsonObject o = new JsonObject();
			o.addProperty("USER_ID", id(u));
			o.addProperty("USER_NAME", s(u, "UserNameCN"));
			out.add(o);
		}
		return out;
	}

	// ---- training (§6)

	/** Filters by CityCode, KeyInfo and a date range (yyyy-MM or yyyy-MM-dd); no dates means from today on unless all. */
	private JsonArray courses(Map<String, String> p, List<JsonObject> l, boolean all) {
		String from = v(p, "StartClassDate"), to = v(p, "EndClassDate"), city = v(p, "CityCode"), key = v(p, "KeyInfo");
		String lo = from.isEmpty() ? (to.isEmpty() && !all ? LocalDate.now().format(D) : "") : from.length() == 7 ? from + "-01" : from;
		String hi = to.isEmpty() ? "9999-12-31" : to.length() == 7 ? to + "-31" : to;
		JsonArray out = new JsonArray();
		l.stream().filter(c -> s(c, "CLASS_DATE").compareTo(lo) >= 0 && s(c, "CLASS_DATE").compareTo(hi) <= 0)
				.filter(c -> city.isEmpty() || s(c, "CITY_CODE").equals(city))
				.filter(c -> key.isEmpty() || (s(c, "CLASS_NAME") + s(c, "STORE_NAME") + s(c, "CLUB_NAME") + s(c, "ADDRESS") + s(c, "USER_NAME")).contains(key))
				.sorted(Comparator.comparing((JsonObject c) -> s(c, "CLASS_DATE") + s(c, "CLASS_START_TIME")))
				.forEach(c -> out.add(courseView(c)));
		return out;
	}

	private JsonObject ownCourse(Map<String, String> p, JsonObject me) {
		JsonObject c = find(courses, "CLASS_ID", v(p, "ClassId"));
		if (c == null) {
			throw fail("课程不存在");
		}
		if (!s(c, "TRAINER_ID").equals(id(me))) {
			throw fail("只能操作自己的课程");
		}
		if (!LocalDateTime.now().isBefore(at(c, "CLASS_DATE", "CLASS_START_TIME"))) {
			throw fail("课程已开始，不能修改或删除");
		}
		return c;
	}

	private Object saveCourse(Map<String, String> p, JsonObject me, boolean update) {
		if (!has(me, "2")) {
			throw fail("只有教练可以发布课程");
		}
		JsonObject c = update ? ownCourse(p, me) : new JsonObject();
		if (v(p, "ClassName").isEmpty()) {
			throw fail("请填写课程名称");
		}
		JsonObject st = store(v(p, "StoreCode"));
		if (st == null) {
			throw fail("请选择门店");
		}
		LocalDate day = date(v(p, "ClassDate"));
		LocalTime start = time(v(p, "ClassStartTime")), end = time(v(p, "ClassEndTime"));
		if (!end.isAfter(start)) {
			throw fail("结束时间必须晚于开始时间");
		}
		if (!LocalDateTime.of(day, start).isAfter(LocalDateTime.now())) {
			throw fail("课程开始时间不能早于当前时间");
		}
		for (JsonObject o : courses) {
			if (o != c && s(o, "TRAINER_ID").equals(id(me)) && s(o, "CLASS_DATE").equals(day.format(D))
					&& time(s(o, "CLASS_START_TIME")).isBefore(end) && start.isBefore(time(s(o, "CLASS_END_TIME")))) {
				throw fail("该时间段已有课程：" + s(o, "CLASS_NAME"));
			}
		}
		if (!update) {
			c.addProperty("CLASS_ID", next("C"));
			courses.add(c);
		}
		c.addProperty("CLASS_NAME", v(p, "ClassName"));
		c.addProperty("CLASS_DATE", day.format(D));
		c.addProperty("CLASS_START_TIME", start.format(T));
		c.addProperty("CLASS_END_TIME", end.format(T));
		c.addProperty("PLAN_PEOPLE", v(p, "PlanPeople"));
		fillCourse(c, st, me);
		return "";
	}

	private Object studentCheckIn(Map<String, String> p, JsonObject me) {
		if (!has(me, "1")) {
			throw fail("只有会员可以签到课程");
		}
		String tid = v(p, "TrainerId");
		JsonObject trainer = user(tid) != null ? user(tid) : account(tid);
		if (trainer == null || !has(trainer, "2")) {
			throw fail("无效的教练二维码");
		}
		LocalDateTime when = checkInTime(p);
		List<JsonObject> open = courses.stream().filter(c -> s(c, "TRAINER_ID").equals(id(trainer)))
				.filter(c -> v(p, "ClassId").isEmpty() || s(c, "CLASS_ID").equals(v(p, "ClassId")))
				.filter(c -> !when.isBefore(at(c, "CLASS_DATE", "CLASS_START_TIME").minusMinutes(30)) && !when.isAfter(at(c, "CLASS_DATE", "CLASS_END_TIME")))
				.sorted(Comparator.comparing((JsonObject c) -> s(c, "CLASS_START_TIME")).reversed()).collect(Collectors.toList());
		if (open.isEmpty()) {
			throw fail("当前没有可签到的课程");
		}
		JsonObject c = open.stream().filter(o -> !courseIns.contains(s(o, "CLASS_ID") + "|" + id(me))).findFirst().orElseThrow(() -> fail("您已签到过该课程"));
		courseIns.add(s(c, "CLASS_ID") + "|" + id(me));
		int pts = num(s(c, "POINTS"), "课程积分有误");
		credit(id(me), "0", pts, s(c, "CLASS_NAME"));
		return s(c, "CLASS_ID") + "|" + pts;
	}

	private Object like(Map<String, String> p, JsonObject me) {
		JsonObject c = find(courses, "CLASS_ID", v(p, "ClassId"));
		String tid = v(p, "TrainerId");
		JsonObject trainer = user(tid) != null ? user(tid) : account(tid);
		if (c == null || trainer == null || !s(c, "TRAINER_ID").equals(id(trainer))) {
			throw fail("课程信息有误");
		}
		if (!courseIns.contains(s(c, "CLASS_ID") + "|" + id(me))) {
			throw fail("请先签到该课程");
		}
		if (likes.stream().anyMatch(l -> l[1].equals(id(me)) && l[2].equals(s(c, "CLASS_ID")))) {
			throw fail("您已点过赞");
		}
		likes.add(new String[]{id(trainer), id(me), s(c, "CLASS_ID"), checkInTime(p).format(DT)});
		int pts = cfg.get("likePoints").getAsInt();
		if (pts > 0) {
			credit(id(trainer), "0", pts, s(c, "CLASS_NAME"));
		}
		return "";
	}

	// ---- running (§8)

	private JsonArray running(Map<String, String> p, JsonObject me, List<JsonObject> l, boolean upcomingFirst) {
		String from = v(p, "StartRunningDate"), to = v(p, "EndRunningDate"), city = v(p, "CityCode"), key = v(p, "KeyInfo");
		Comparator<JsonObject> byTime = Comparator.comparing((JsonObject r) -> s(r, "RUNNING_DATE") + s(r, "RUNNING_START_TIME"));
		JsonArray out = new JsonArray();
		l.stream().filter(r -> from.isEmpty() || s(r, "RUNNING_DATE").compareTo(from) >= 0)
				.filter(r -> to.isEmpty() || s(r, "RUNNING_DATE").compareTo(to) <= 0)
				.filter(r -> city.isEmpty() || s(r, "CITY_CODE").equals(city))
				.filter(r -> key.isEmpty() || (s(r, "RUNNING_NAME") + s(r, "ADDRESS")).contains(key))
				.sorted(upcomingFirst ? byTime : byTime.reversed()).forEach(r -> out.add(runView(r, me)));
		return out;
	}

	private JsonObject ownRun(Map<String, String> p, JsonObject me) {
		JsonObject r = run(v(p, "RunningId"));
		if (r == null) {
			throw fail("活动不存在");
		}
		if (!s(r, "USER_ID").equals(id(me)) && !has(me, "5")) {
			throw fail("只能操作自己发布的活动");
		}
		if (started(r)) {
			throw fail("活动已开始，不能修改或删除");
		}
		return r;
	}

	private Object saveRun(Map<String, String> p, JsonObject me, boolean update) {
		if (!has(me, "4", "5", "6")) {
			throw fail("您没有发布活动的权限");
		}
		JsonObject r = update ? ownRun(p, me) : new JsonObject();
		if (v(p, "RunningName").isEmpty() || v(p, "Address").isEmpty()) {
			throw fail("请填写活动名称和地点");
		}
		LocalDate day = date(v(p, "RunningDate"));
		LocalTime start = time(v(p, "RunningStartTime")), end = time(v(p, "RunningEndTime"));
		if (!end.isAfter(start)) {
			throw fail("结束时间必须晚于开始时间");
		}
		if (!LocalDateTime.of(day, start).isAfter(LocalDateTime.now())) {
			throw fail("活动开始时间不能早于当前时间");
		}
		int plan = num(v(p, "PlanPeople"), "请填写计划人数");
		if (plan <= 0) {
			throw fail("计划人数必须大于0");
		}
		JsonObject city = find(cities, "CITY_CODE", v(p, "CityCode"));
		if (city == null) {
			throw fail("请选择城市");
		}
		boolean staff = has(me, "5", "6");
		int pts = staff ? num(v(p, "Points").isEmpty() ? "1" : v(p, "Points"), "积分格式不正确") : cfg.get("groupRunPoints").getAsInt();
		if (pts < 0) {
			throw fail("积分格式不正确");
		}
		if (update && bookingCount(r) > plan) {
			throw fail("计划人数不能少于已报名人数");
		}
		JsonObject pub = me;
		if (!update) {
			r.addProperty("RUNNING_ID", next("R"));
			r.addProperty("RUNNING_TYPE", staff ? "0" : "1");
			r.addProperty("IS_BASE", false);
			bookings.put(s(r, "RUNNING_ID"), new HashSet<>());
			runs.add(r);
		} else {
			pub = user(s(r, "USER_ID"));
			if (!staff) {
				pts = num(s(r, "POINTS"), "积分格式不正确");
			}
		}
		r.addProperty("RUNNING_NAME", v(p, "RunningName"));
		r.addProperty("RUNNING_DATE", day.format(D));
		r.addProperty("RUNNING_START_TIME", start.format(T));
		r.addProperty("RUNNING_END_TIME", end.format(T));
		r.addProperty("ADDRESS", v(p, "Address"));
		r.addProperty("REMARK", v(p, "Remark"));
		r.addProperty("POINTS", String.valueOf(pts));
		r.addProperty("CITY_CODE", s(city, "CITY_CODE"));
		r.addProperty("PLAN_PEOPLE", plan);
		fillRun(r, pub);
		return "";
	}

	private Object booking(Map<String, String> p, JsonObject me) {
		JsonObject r = run(v(p, "RunningId"));
		if (r == null) {
			throw fail("活动不存在");
		}
		if (started(r)) {
			throw fail("活动已开始");
		}
		Set<String> b = bookings.get(s(r, "RUNNING_ID"));
		if (v(p, "BookingType").equals("N")) {
			if (!b.remove(id(me))) {
				throw fail("您还没有报名该活动");
			}
			return "";
		}
		if (r.get("IS_BASE").getAsBoolean()) {
			throw fail("打底活动无需报名");
		}
		if (b.contains(id(me))) {
			throw fail("您已报名该活动");
		}
		if (!s(r, "USER_ID").equals(id(me)) && bookingCount(r) >= r.get("PLAN_PEOPLE").getAsInt()) {
			throw fail("报名人数已满");
		}
		b.add(id(me));
		return "";
	}

	private Object runningCheckIn(Map<String, String> p, JsonObject me) {
		if (!has(me, "3", "4")) {
			throw fail("只有跑者和跑团可以打卡");
		}
		JsonObject r = run(v(p, "RunningId"));
		if (r == null) {
			throw fail("无效的活动二维码");
		}
		LocalDateTime when = checkInTime(p);
		if (when.isBefore(at(r, "RUNNING_DATE", "RUNNING_START_TIME").minusMinutes(30)) || when.isAfter(at(r, "RUNNING_DATE", "RUNNING_END_TIME").plusMinutes(30))) {
			throw fail("不在活动打卡时间内");
		}
		if (!r.get("IS_BASE").getAsBoolean() && !s(r, "USER_ID").equals(id(me)) && !bookings.get(s(r, "RUNNING_ID")).contains(id(me))) {
			throw fail("您没有报名该活动");
		}
		if (!runIns.add(s(r, "RUNNING_ID") + "|" + id(me))) {
			throw fail("您已打过卡");
		}
		int pts = num(s(r, "POINTS"), "活动积分有误");
		credit(id(me), "1", pts, s(r, "RUNNING_NAME"));
		return String.valueOf(pts);
	}

	// ---- points (§7)

	private Object currentPoint(String type, JsonObject me) {
		int bal = balance(id(me), type);
		int year = LocalDate.now().getYear();
		if (bal > 0) {
			year = txs.stream().filter(t -> t.user.equals(id(me)) && t.type.equals(type) && t.pts > 0 && live(t))
					.mapToInt(t -> Integer.parseInt(t.time.substring(0, 4)) + 1).min().orElse(year);
		}
		return bal + "|" + year + "-12-31";
	}

	private Object pointFlow(String type, JsonObject me) {
		String y = year();
		JsonArray sum = new JsonArray(), detail = new JsonArray();
		for (int m = 1; m <= 12; m++) {
			JsonObject o = new JsonObject();
			o.addProperty("YEAR_MONTH", y + String.format("%02d", m));
			o.addProperty("POINTS", String.valueOf(earned(id(me), type, y + String.format("-%02d", m))));
			sum.add(o);
		}
		for (int i = txs.size() - 1; i >= 0; i--) {
			Tx t = txs.get(i);
			if (t.user.equals(id(me)) && t.type.equals(type) && t.pts > 0 && t.time.startsWith(y)) {
				JsonObject o = new JsonObject();
				o.addProperty("POINTS", String.valueOf(t.pts));
				o.addProperty("YEAR_MONTH", t.time.substring(0, 4) + t.time.substring(5, 7));
				o.addProperty("CREATE_TIME", t.time);
				o.addProperty("CLASS_NAME", type.equals("0") ? t.label : "");
				o.addProperty("RUNNING_NAME", type.equals("1") ? t.label : "");
				detail.add(o);
			}
		}
		JsonObject out = new JsonObject();
		out.add("Summary", sum);
		out.add("Detail", detail);
		return out;
	}

	private Object userPoint(JsonObject me) {
		String m = month(), y = year();
		List<JsonObject> training = pool("0"), running = pool("1"), trainers = active("2");
		ToIntFunction<JsonObject> tm = u -> earned(id(u), "0", m), rm = u -> earned(id(u), "1", m), ry = u -> earned(id(u), "1", y), ly = u -> likeCount(id(u), y);
		JsonObject o = new JsonObject();
		o.addProperty("TrainerMonthPoints", String.valueOf(tm.applyAsInt(me)));
		o.addProperty("TrainerMonthRanking", String.valueOf(rank(training, tm, me)));
		o.addProperty("TrainerYearLike", String.valueOf(ly.applyAsInt(me)));
		o.addProperty("TrainerYearLikeRanking", String.valueOf(rank(trainers, ly, me)));
		o.addProperty("RunningMonthPoints", String.valueOf(rm.applyAsInt(me)));
		o.addProperty("RunningMonthRanking", String.valueOf(rank(running, rm, me)));
		o.addProperty("RunningYearPoints", String.valueOf(ry.applyAsInt(me)));
		o.addProperty("RunningYearRanking", String.valueOf(rank(running, ry, me)));
		return o;
	}

	private static JsonArray ranking(List<JsonObject> pool, ToIntFunction<JsonObject> f, String period, boolean keepZero) {
		JsonArray out = new JsonArray();
		List<JsonObject> l = pool.stream().filter(u -> keepZero || f.applyAsInt(u) > 0)
				.sorted(Comparator.comparingInt(f).reversed()).limit(50).collect(Collectors.toList());
		for (int i = 0; i < l.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("no", String.valueOf(i + 1));
			o.addProperty("USER_NAME", s(l.get(i), "UserNameCN"));
			o.addProperty("POINTS", String.valueOf(f.applyAsInt(l.get(i))));
			o.addProperty("USER_PHOTO", s(l.get(i), "UserImage"));
			o.addProperty("YEAR_MONTH", period);
			out.add(o);
		}
		return out;
	}

	private Object pointRank(String type) {
		String m = month(), y = year();
		JsonObject o = new JsonObject();
		o.add("Year", ranking(pool(type), u -> earned(id(u), type, y), y, false));
		o.add("Month", ranking(pool(type), u -> earned(id(u), type, m), m.replace("-", ""), false));
		o.add("Summary", new JsonArray());
		return o;
	}

	private Object likeRank() {
		String m = month(), y = year();
		JsonObject o = new JsonObject();
		o.add("Year", ranking(active("2"), u -> likeCount(id(u), y), y, true));
		o.add("Month", ranking(active("2"), u -> likeCount(id(u), m), m.replace("-", ""), true));
		o.add("Summary", new JsonArray());
		return o;
	}

	// ---- gifts (§9) and lotteries (§8.6-8.8)

	private static JsonObject giftBase(JsonObject g) {
		JsonObject o = g.deepCopy();
		o.remove("variants");
		o.remove("prizes");
		o.remove("EnercyType");
		return o;
	}

	private static JsonObject variant(JsonObject g, String size) {
		for (JsonElement e : g.getAsJsonArray("variants")) {
			if (s(e.getAsJsonObject(), "SIZE").equals(size)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean sized(JsonObject g) {
		return variant(g, "") == null;
	}

	private JsonObject prizeView(JsonObject row) {
		JsonObject o = giftBase(gift(s(row, "GIFT_ID")));
		row.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		o.remove("USER_ID");
		o.remove("VERIFIED_BY");
		return o;
	}

	private void newPrizeRow(JsonObject g, String size, int qty, JsonObject owner) {
		JsonObject row = new JsonObject();
		row.addProperty("DETAIL_ID", next("D"));
		row.addProperty("GIFT_ID", s(g, "GIFT_ID"));
		row.addProperty("SIZE", size);
		row.addProperty("GIFT_QUANTITY", String.valueOf(qty));
		row.addProperty("USER_ID", id(owner));
		row.addProperty("MOBILE", s(owner, "UserAccount"));
		row.addProperty("EFFECTIVE_DATE", LocalDate.now().plusDays(num(s(g, "EFFECTIVE_DAYS").isEmpty() ? "30" : s(g, "EFFECTIVE_DAYS"), "有效期有误")).format(D));
		row.addProperty("GIFT_STATUS", "0");
		prizeRows.add(row);
	}

	private static boolean usable(JsonObject row) {
		return s(row, "GIFT_STATUS").equals("0") && s(row, "EFFECTIVE_DATE").compareTo(LocalDate.now().format(D)) >= 0;
	}

	private Object giftsByType(String type, JsonObject me) {
		JsonArray cat = new JsonArray(), mine = new JsonArray(), done = new JsonArray();
		for (JsonObject g : gifts) {
			if (s(g, "EnercyType").equals(type)) {
				for (JsonElement e : g.getAsJsonArray("variants")) {
					JsonObject o = giftBase(g);
					o.addProperty("SIZE", s(e.getAsJsonObject(), "SIZE"));
					o.addProperty("INVENTORY", s(e.getAsJsonObject(), "INVENTORY"));
					cat.add(o);
				}
			}
		}
		for (JsonObject row : prizeRows) {
			if (s(row, "USER_ID").equals(id(me)) && s(gift(s(row, "GIFT_ID")), "EnercyType").equals(type)) {
				if (s(row, "GIFT_STATUS").equals("1")) {
					done.add(prizeView(row));
				} else if (usable(row)) {
					mine.add(prizeView(row));
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("Gift", cat);
		o.add("Redemption", mine);
		o.add("Comfirm", done);
		return o;
	}

	/** Reads the sloppy client list: elements of the last gift only, largest Qty per size (§9.2). */
	private Object redeem(JsonArray arr, JsonObject me) {
		List<String[]> items = new ArrayList<>();
		for (JsonElement e : arr == null ? new JsonArray() : arr) {
			if (e.isJsonObject()) {
				String[] it = {"", "", ""};
				for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
					String k = en.getKey().toLowerCase().replace("_", "");
					String val = en.getValue().isJsonPrimitive() ? en.getValue().getAsString().trim() : "";
					int i = k.equals("giftid") ? 0 : k.equals("size") ? 1 : k.equals("qty") || k.equals("quantity") ? 2 : -1;
					if (i >= 0) {
						it[i] = val;
					}
				}
				items.add(it);
			}
		}
		if (items.isEmpty()) {
			throw fail("请选择礼品");
		}
		String gid = items.get(items.size() - 1)[0];
		JsonObject g = gift(gid);
		if (g == null || s(g, "IS_AWARD").equals("True")) {
			throw fail("礼品不存在");
		}
		boolean sized = sized(g);
		Map<String, Integer> want = new LinkedHashMap<>();
		for (String[] it : items) {
			if (it[0].equals(gid) && (!sized || !it[1].isEmpty())) {
				want.merge(sized ? it[1] : "", num(it[2].isEmpty() ? "1" : it[2], "数量不正确"), Math::max);
			}
		}
		if (want.isEmpty()) {
			throw fail("请选择尺码");
		}
		int cost = 0;
		for (Map.Entry<String, Integer> w : want.entrySet()) {
			JsonObject var = variant(g, w.getKey());
			if (var == null || w.getValue() < 1) {
				throw fail(var == null ? "尺码不存在" : "数量不正确");
			}
			if (var.get("INVENTORY").getAsInt() < w.getValue()) {
				throw fail("库存不足");
			}
			cost += num(s(g, "POINTS"), "礼品积分有误") * w.getValue();
		}
		String type = s(g, "EnercyType");
		if (balance(id(me), type) < cost) {
			throw fail("积分不足");
		}
		for (Map.Entry<String, Integer> w : want.entrySet()) {
			JsonObject var = variant(g, w.getKey());
			var.addProperty("INVENTORY", var.get("INVENTORY").getAsInt() - w.getValue());
			newPrizeRow(g, w.getKey(), w.getValue(), me);
		}
		credit(id(me), type, -cost, s(g, "GIFT_NAME"));
		return "";
	}

	private Object toConfirm(Map<String, String> p, JsonObject me) {
		if (!has(me, "5", "6")) {
			throw fail("您没有核销权限");
		}
		String type = module(v(p, "EnercyType")), q = v(p, "Phone");
		JsonArray out = new JsonArray();
		for (JsonObject row : prizeRows) {
			JsonObject owner = user(s(row, "USER_ID"));
			if (usable(row) && s(gift(s(row, "GIFT_ID")), "EnercyType").equals(type)
					&& (q.isEmpty() || s(owner, "UserAccount").contains(q) || s(owner, "UserNameCN").contains(q))) {
				out.add(prizeView(row));
			}
		}
		return out;
	}

	private Object confirm(Map<String, String> p, JsonObject me) {
		if (!has(me, "5", "6")) {
			throw fail("您没有核销权限");
		}
		JsonObject row = find(prizeRows, "DETAIL_ID", v(p, "DetailId"));
		if (row == null) {
			throw fail("奖品不存在");
		}
		if (s(row, "GIFT_STATUS").equals("1")) {
			throw fail("该奖品已核销");
		}
		if (!usable(row)) {
			throw fail("该奖品已过期");
		}
		row.addProperty("GIFT_STATUS", "1");
		row.addProperty("VERIFIED_BY", id(me));
		return "";
	}

	private Object awardGift(String giftId, JsonObject me) {
		JsonObject g = gift(giftId);
		if (g == null || !s(g, "IS_AWARD").equals("True")) {
			throw fail("该礼品不能抽奖");
		}
		String type = s(g, "EnercyType");
		int cost = num(s(g, "POINTS"), "礼品积分有误");
		if (balance(id(me), type) < cost) {
			throw fail("您的积分余额不够哦");
		}
		JsonObject stock = variant(g, "");
		if (stock.get("INVENTORY").getAsInt() <= 0) {
			throw fail("奖品已抽完");
		}
		stock.addProperty("INVENTORY", stock.get("INVENTORY").getAsInt() - 1);
		credit(id(me), type, -cost, s(g, "GIFT_NAME"));
		List<JsonObject> prizes = list(g, "prizes");
		int roll = random.nextInt(Math.max(1, prizes.stream().mapToInt(x -> x.get("weight").getAsInt()).sum()));
		JsonObject won = prizes.get(0);
		for (JsonObject x : prizes) {
			won = x;
			if ((roll -= x.get("weight").getAsInt()) < 0) {
				break;
			}
		}
		String label = s(won, "label");
		if (won.has("points")) {
			credit(id(me), type, won.get("points").getAsInt(), s(g, "GIFT_NAME") + "：" + label);
		} else if (won.has("GIFT_ID")) {
			JsonObject item = gift(s(won, "GIFT_ID"));
			JsonObject var = variant(item, "");
			if (var != null && var.get("INVENTORY").getAsInt() > 0) {
				var.addProperty("INVENTORY", var.get("INVENTORY").getAsInt() - 1);
				newPrizeRow(item, "", 1, me);
			} else {
				label = "谢谢参与";
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("USER_NAME", s(me, "UserNameCN"));
		d.addProperty("CREATE_TIME", LocalDateTime.now().format(DT));
		d.addProperty("POINTS", label);
		d.addProperty("type", type);
		draws.add(d);
		return label;
	}

	private boolean mayDraw(JsonObject me) {
		String m = month();
		long checkIns = txs.stream().filter(t -> t.user.equals(id(me)) && t.type.equals("1") && t.pts > 0 && t.time.startsWith(m)).count();
		return has(me, "3") && checkIns >= cfg.get("lotteryMinCheckIns").getAsInt();
	}

	private Object getAward(JsonObject me) {
		String ym = YearMonth.now().format(YM);
		JsonArray out = new JsonArray();
		for (JsonObject a : awards) {
			if (s(a, "YEAR_MONTH").equals(ym)) {
				JsonObject o = a.deepCopy();
				o.addProperty("IS_LOTTERY_DRAW", awardIns.contains(s(a, "AWARD_ID") + "|" + id(me)) ? "1" : "0");
				out.add(o);
			}
		}
		if (!mayDraw(me)) {
			throw new Fail(500, G.toJson(out));
		}
		return out;
	}

	private Object award(String awardId, JsonObject me) {
		JsonObject a = find(awards, "AWARD_ID", awardId);
		if (a == null) {
			throw fail("奖品不存在");
		}
		if (!mayDraw(me)) {
			throw fail("本月打卡后才能参加抽奖");
		}
		LocalDateTime now = LocalDateTime.now();
		if (!now.isAfter(LocalDateTime.parse(s(a, "AWARD_START_DATE"), DTS)) || !now.isBefore(LocalDateTime.parse(s(a, "AWARD_END_DATE"), DTS))) {
			throw fail("不在抽奖时间内");
		}
		for (JsonObject o : awards) {
			if (s(o, "YEAR_MONTH").equals(s(a, "YEAR_MONTH")) && awardIns.contains(s(o, "AWARD_ID") + "|" + id(me))) {
				throw fail("您本期已参加过抽奖");
			}
		}
		awardIns.add(awardId + "|" + id(me));
		return "";
	}
}
