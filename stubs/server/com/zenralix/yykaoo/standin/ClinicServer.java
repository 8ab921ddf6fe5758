package com.zenralix.yykaoo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the clinic's backend (the server behind HttpConstant.URL), for tests and the start only.
 * It answers every path of HttpConstant.getURL (codes 1-34, and 36 = /app/member/order/view_unpay.do) on
 * 127.0.0.1, GET or POST, params from the query, a form body or a multipart body (UTF-8). Every API reply is
 * HTTP 200 with a UTF-8 JSON body {"states":..,"msg":..,payload}; success is states 1. State lives in memory:
 * members, SMS codes, departments, doctors, slots, plus-sign days, coupons, orders, medical records with their
 * images (served back at their "source"), favourites and video logs. Payment is never marked by a request:
 * only the test hook markPaid does that.
 *
 * Test hooks:
 *   static ClinicServer start()          starts a seeded server on a free port
 *   String url()                         base address, e.g. http://127.0.0.1:41234 (set it as yykaoo.url)
 *   void stop()                          stops it
 *   String lastCode(String phone)        the SMS code send_code made for phone (null if none)
 *   String addMember(String phone)       registers phone as code 10 would and returns its access token
 *   void markPaid(String sn)             the payment arrives: paymentStatus paid
 *   void confirm(String sn, long secs)   the doctor confirms: order and first item confirmed, video due in secs
 *                                        seconds (countdownTime; 0 = due now)
 *   void setOrderStatus(String sn, String orderStatus)   e.g. completed / cancelled / invalid
 *   void setLatestVersion(int versionCode, boolean force) newest app version (default 1, not forced)
 *   void setHomeNulls(String... keys)    home replies send these keys as null: a key of home (e.g. appAds), else
 *                                        of its appMember (e.g. isVideo; needs a logged-in member); none by default
 * Read-only views:
 *   List<String> departmentIds(), doctorSns(), slotIds(String doctorSn), plusDays()
 *   List<String> couponCodes(String token), boolean couponUsed(String code), boolean slotBooked(String slotId)
 *   List<String> orderSns(String token)  the member's orders, newest first
 *   String orderStatus(String sn, String field)  any AppOrder key (orderStatus, paymentStatus, amount, ...) or medicalRecordId
 *   int recordCount(String token)        saved medical records (drafts made by an image upload not counted)
 *   int imageCount(String recordId)      images of a record
 *   List<String> favourites(String token), List<String> videoLogs(String sn) ("type memo")
 */
public class ClinicServer {

	private static final int PAGE = 10;
	private static final int MAX_PLUS_DOCTORS = 3;
	private static final long PAY_MILLIS = 30 * 60 * 1000L;
	private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final String[] TIMES = {"09:00-09:30", "14:00-14:30", "19:00-19:30"};
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwmnATK2IYWhIAWn5swegNZ4kAAAAASUVORK5CYII=");

	private final HttpServer http;
	private final String base;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final LocalDate today = LocalDate.now();

	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, Member> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<Dept> departments = new ArrayList<>();
	private final Map<String, Doctor> doctors = new LinkedHashMap<>();
	private final Map<Long, Slot> slots = new LinkedHashMap<>();
	private final List<Day> days = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final Map<Long, Record> records = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<String>> videoLogs = new HashMap<>();
	private final List<Map<String, Object>> ads = new ArrayList<>();
	private long nextId = 1;
	private int orderNo;
	private int latestVersion = 1;
	private boolean forceUpdate;
	private final List<String> homeNulls = new ArrayList<>();

	// ------------------------------------------------------------------ model (field names are the JSON keys)

	static class Dept {
		Long departmentId;
		String name, logo;
	}

	static class Doctor {
		String sn, username, realName, workPhoto, job, hospitalName, departmentName, specialty;
		BigDecimal orderPrice;
		int completedOrderNum;
		String url;
		transient long departmentId;
	}

	static class Slot {
		Long doctorAgreedTimeId;
		String day, week, time;
		Boolean isOrder = false;
		transient Doctor doctor;
	}

	static class Day {
		String day, showDay, showWeek;
	}

	static class Coupon {
		String name, code;
		BigDecimal deductAmount;
		String introduction, endDate;
		Boolean isOverdue = false, isUsed = false;
	}

	static class Item {
		String orderItemStatus = "unconfirmed", orderItemType;
		BigDecimal price;
		Doctor appDoctorList;
	}

	static class Order {
		String sn;
		BigDecimal amount, amountPaid = BigDecimal.ZERO;
		String agreedTime, orderStatus = "unconfirmed", paymentStatus = "unpaid",
				medicalRecordStatus = "uncompleted", videoStatus = "untested", orderItemType;
		Integer canPlusDoctorNum = 0, orderExpired;
		long countdownTime;
		Boolean isImVideo = false;
		Long appPaymentMethodId;
		String createDate;
		List<Item> appOrderItems = new ArrayList<>();
		transient Member owner;
		transient long createdAt, videoAt, agreedAt;
		transient Long medicalRecordId;
	}

	static class Image {
		Long medicalRecordImageId;
		String source;
		transient int position;
	}

	static class Position {
		Integer position;
		List<Image> appMedicalRecordImages = new ArrayList<>();
	}

	static class Record {
		Long medicalRecordId;
		String name, age, gender, city, relation, descript;
		List<Position> appMedicalRecordImagePositions = new ArrayList<>();
		transient Member owner;
		transient boolean draft;
		transient List<Image> images = new ArrayList<>();
	}

	static class Member {
		String phone, token, nickname, sign;
		List<Coupon> coupons = new ArrayList<>();
		List<String> favourites = new ArrayList<>();
	}

	static class Upload {
		String filename;
		byte[] bytes;
	}

	// ------------------------------------------------------------------ life cycle and hooks

	private ClinicServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this::handle);
		seed();
	}

	public static ClinicServer start() {
		try {
			ClinicServer server = new ClinicServer();
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() { return base; }

	public void stop() { http.stop(0); }

	public synchronized String lastCode(String phone) { return codes.get(phone); }

	public synchronized String addMember(String phone) { return member(phone).token; }

	public synchronized void markPaid(String sn) {
		Order o = order(sn);
		o.paymentStatus = "paid";
		o.amountPaid = o.amount;
	}

	public synchronized void confirm(String sn, long seconds) {
		Order o = order(sn);
		o.orderStatus = "confirmed";
		o.appOrderItems.get(0).orderItemStatus = "confirmed";
		o.videoAt = System.currentTimeMillis() + seconds * 1000;
	}

	public synchronized void setOrderStatus(String sn, String orderStatus) { order(sn).orderStatus = orderStatus; }

	public synchronized void setLatestVersion(int versionCode, boolean force) {
		latestVersion = versionCode;
		forceUpdate = force;
	}

	public synchronized void setHomeNulls(String... keys) {
		homeNulls.clear();
		homeNulls.addAll(Arrays.asList(keys));
	}

	public synchronized List<String> departmentIds() { return map(departments, d -> "" + d.departmentId); }

	public synchronized List<String> doctorSns() { return new ArrayList<>(doctors.keySet()); }

	public synchronized List<String> slotIds(String doctorSn) {
		return map(slotsOf(doctorSn), s -> "" + s.doctorAgreedTimeId);
	}

	public synchronized boolean slotBooked(String slotId) { return slots.get(Long.valueOf(slotId)).isOrder; }

	public synchronized List<String> plusDays() { return map(days, d -> d.day); }

	public synchronized List<String> couponCodes(String token) { return map(tokens.get(token).coupons, c -> c.code); }

	public synchronized boolean couponUsed(String code) {
		for (Member m : members.values()) for (Coupon c : m.coupons) if (c.code.equals(code)) return c.isUsed;
		throw new IllegalArgumentException("no coupon " + code);
	}

	public synchronized List<String> orderSns(String token) { return map(ordersOf(tokens.get(token)), o -> o.sn); }

	public synchronized String orderStatus(String sn, String field) {
		Order o = refresh(order(sn));
		if ("medicalRecordId".equals(field)) return o.medicalRecordId == null ? null : "" + o.medicalRecordId;
		JsonElement e = gson.toJsonTree(o).getAsJsonObject().get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public synchronized int recordCount(String token) {
		int n = 0;
		for (Record r : records.values()) if (r.owner == tokens.get(token) && !r.draft) n++;
		return n;
	}

	public synchronized int imageCount(String recordId) { return records.get(Long.valueOf(recordId)).images.size(); }

	public synchronized List<String> favourites(String token) { return new ArrayList<>(tokens.get(token).favourites); }

	public synchronized List<String> videoLogs(String sn) {
		return new ArrayList<>(videoLogs.getOrDefault(sn, Collections.<String>emptyList()));
	}

	private static <T> List<String> map(List<T> list, Function<T, String> f) {
		List<String> out = new ArrayList<>();
		for (T t : list) out.add(f.apply(t));
		return out;
	}

	private Order order(String sn) {
		for (Order o : orders) if (o.sn.equals(sn)) return o;
		throw new IllegalArgumentException("no order " + sn);
	}

	// ------------------------------------------------------------------ seed data

	private void seed() {
		String[] deptNames = {"内科", "外科", "儿科", "妇产科", "皮肤科", "中医科"};
		String[][] docs = {
				// department, name, job, hospital, specialty, price
				{"1", "张明远", "主任医师", "市第一人民医院", "高血压、冠心病、糖尿病", "200"},
				{"1", "李文静", "副主任医师", "市中心医院", "慢性胃炎、消化性溃疡", "120"},
				{"2", "王志强", "主任医师", "市第一人民医院", "甲状腺结节、乳腺肿瘤", "180"},
				{"2", "赵海涛", "主治医师", "省人民医院", "骨折、关节损伤", "80"},
				{"3", "陈晓燕", "主任医师", "市儿童医院", "小儿哮喘、反复呼吸道感染", "150"},
				{"3", "刘佳", "副主任医师", "市儿童医院", "小儿腹泻、生长发育", "100"},
				{"4", "杨丽华", "主任医师", "市妇幼保健院", "高危妊娠、妇科肿瘤", "160"},
				{"4", "黄敏", "主治医师", "市妇幼保健院", "月经不调、不孕症", "90"},
				{"5", "周涛", "副主任医师", "省皮肤病医院", "湿疹、银屑病", "110"},
				{"5", "吴倩", "主治医师", "省皮肤病医院", "痤疮、过敏性皮炎", "70"},
				{"6", "徐国栋", "主任医师", "市中医院", "失眠、脾胃调理", "130"},
				{"6", "孙雅琴", "副主任医师", "市中医院", "颈肩腰腿痛、针灸", "100"},
				{"1", "马建国", "主治医师", "市第二人民医院", "感冒发热、慢性咳嗽", "60"}};
		for (int i = 0; i < deptNames.length; i++) {
			Dept d = new Dept();
			d.departmentId = (long) (i + 1);
			d.name = deptNames[i];
			d.logo = image("/img/dept/" + d.departmentId + ".png", PNG);
			departments.add(d);
		}
		for (int i = 0; i < docs.length; i++) {
			Doctor d = new Doctor();
			d.sn = "D" + (1001 + i);
			d.username = "doc" + (1001 + i);
			d.departmentId = Long.parseLong(docs[i][0]);
			d.departmentName = deptNames[(int) d.departmentId - 1];
			d.realName = docs[i][1];
			d.job = docs[i][2];
			d.hospitalName = docs[i][3];
			d.specialty = docs[i][4];
			d.orderPrice = new BigDecimal(docs[i][5]);
			d.completedOrderNum = 10 + 7 * i;
			d.workPhoto = image("/img/doctor/" + d.sn + ".png", PNG);
			d.url = base + "/web/doctor/" + d.sn + ".html";
			doctors.put(d.sn, d);
			int n = 0;
			for (int k = 1; k <= 4; k++) {
				LocalDate day = today.plusDays(k);
				for (String time : TIMES) {
					Slot s = new Slot();
					s.doctorAgreedTimeId = (long) ((i + 1) * 100 + ++n);
					s.day = day.format(DAY);
					s.week = WEEK[day.getDayOfWeek().getValue() - 1];
					s.time = time;
					s.doctor = d;
					slots.put(s.doctorAgreedTimeId, s);
				}
			}
		}
		for (int k = 1; k <= 7; k++) {
			LocalDate day = today.plusDays(k);
			Day d = new Day();
			d.day = day.format(DAY);
			d.showDay = day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
			d.showWeek = WEEK[day.getDayOfWeek().getValue() - 1];
			days.add(d);
		}
		for (int i = 1; i <= 2; i++) {
			Map<String, Object> ad = new LinkedHashMap<>();
			ad.put("path", image("/img/ad/" + i + ".png", PNG));
			ad.put("url", i == 1 ? base + "/web/ad/1.html" : "");
			ad.put("isOnClick", i == 1);
			ads.add(ad);
		}
	}

	private String image(String path, byte[] bytes) {
		files.put(path, bytes);
		return base + path;
	}

	/** Creates the member for phone once, with a token, a video signature (useSign) and three coupons (two usable, one overdue). */
	private Member member(String phone) {
		Member m = members.get(phone);
		if (m != null) return m;
		m = new Member();
		m.phone = phone;
		m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		m.sign = "sig" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		m.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		int no = members.size() + 1;
		m.coupons.add(coupon("新用户优惠券", "C" + no + "01", 10, today.plusDays(30)));
		m.coupons.add(coupon("问诊优惠券", "C" + no + "02", 20, today.plusDays(60)));
		m.coupons.add(coupon("限时优惠券", "C" + no + "03", 5, today.minusDays(1)));
		members.put(phone, m);
		tokens.put(m.token, m);
		return m;
	}

	private Coupon coupon(String name, String code, int amount, LocalDate end) {
		Coupon c = new Coupon();
		c.name = name;
		c.code = code;
		c.deductAmount = new BigDecimal(amount);
		c.introduction = "视频问诊立减" + amount + "元";
		c.endDate = end.format(DAY);
		c.isOverdue = end.isBefore(today);
		return c;
	}

	// ------------------------------------------------------------------ transport

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				if (path.startsWith("/img/") || path.startsWith("/upload/")) {
					out = files.get(path);
					if (out == null) {
						ex.sendResponseHeaders(404, -1);
						ex.close();
						return;
					}
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else if (path.startsWith("/web/")) {
					Map<String, String> q = new HashMap<>();
					form(ex.getRequestURI().getRawQuery(), q);
					out = page(path, tokens.get(q.get("access_token") == null ? "" : q.get("access_token")))
							.getBytes(StandardCharsets.UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					Map<String, String> p = new HashMap<>();
					List<Upload> uploads = new ArrayList<>();
					form(ex.getRequestURI().getRawQuery(), p);
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, p, uploads);
					else form(new String(body, StandardCharsets.UTF_8), p);
					out = route(path, p, uploads).toString().getBytes(StandardCharsets.UTF_8);// keeps setHomeNulls' nulls
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = gson.toJson(fail(-1, "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String contentType, Map<String, String> p, List<Upload> uploads) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
		Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int next = indexOf(body, delim, start);
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || split < 0 || split > next) break;
			String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
			Matcher nm = name.matcher(headers), fm = file.matcher(headers);
			if (fm.find()) {
				Upload u = new Upload();
				u.filename = fm.group(1);
				u.bytes = content;
				if (content.length > 0) uploads.add(u);
			} else if (nm.find()) {
				p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** A doctor's page tells the app (JavaScriptInterface.attention) 1 followed, 0 not followed, -1 not logged in. */
	private String page(String path, Member m) {
		String title = "有关信息", text = "";
		Matcher pm = Pattern.compile("/web/doctor/(\\w+)\\.html").matcher(path);
		if (pm.matches() && doctors.containsKey(pm.group(1))) {
			Doctor d = doctors.get(pm.group(1));
			title = d.realName;
			text = d.job + " · " + d.hospitalName + " · " + d.departmentName + "<br>擅长：" + d.specialty
					+ "<br>问诊费：" + d.orderPrice + "元<script>if (window.yykaoo_android) yykaoo_android.attention("
					+ (m == null ? -1 : m.favourites.contains(d.sn) ? 1 : 0) + ");</script>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
	}

	// ------------------------------------------------------------------ replies

	private static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("states", 1);
		o.addProperty("msg", msg);
		return o;
	}

	private JsonObject ok(String msg, String key, Object payload) {
		JsonObject o = ok(msg);
		o.add(key, gson.toJsonTree(payload));
		return o;
	}

	private static JsonObject fail(int states, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("states", states);
		o.addProperty("msg", msg);
		return o;
	}

	/** Page pageNumber (from 1, size 10) of all: -100 when the first page is empty, -104 past the end. */
	private JsonObject paged(Map<String, String> p, String key, List<?> all) {
		int n = number(p.get("pageNumber"), 1);
		if (all.isEmpty() && n <= 1) return fail(-100, "暂无数据");
		int from = (n - 1) * PAGE;
		if (n < 1 || from >= all.size()) return fail(-104, "没有更多数据了");
		return ok("", key, all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private static int number(String s, int def) {
		try {
			return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? null : v;
	}

	// ------------------------------------------------------------------ routes

	private JsonObject route(String path, Map<String, String> p, List<Upload> uploads) {
		Member m = tokens.get(p.get("access_token") == null ? "" : p.get("access_token"));
		if (path.startsWith("/app/member/") && !path.endsWith("/save_video_log.do") && m == null)
			return fail(-1011, "登录已过期，请重新登录");
		switch (path) {
			case "/app/common/check_version.do":
				return version(p);
			case "/app/common/send_code.do":
				return sendCode(p);
			case "/app/common/upload_image.do":
				if (uploads.isEmpty()) return fail(-1, "请选择图片");
				JsonObject up = ok("上传成功");
				up.addProperty("source", store(uploads.get(0)));
				return up;
			case "/app/common/home.do":
				return home(m);
			case "/app/doctor/list.do":
				return paged(p, "appDoctorLists", doctorsWhere(d -> ("" + d.departmentId).equals(p.get("departmentId"))));
			case "/app/doctor/search.do":
				return paged(p, "appDoctorLists", doctorsWhere(d -> matches(d, p.get("keyword"))));
			case "/app/doctor/agreed_day.do":
				return paged(p, "appDoctorAgreedDays", days);
			case "/app/doctor/list_plus.do":
				return plusDoctors(p);
			case "/app/doctor/agreed_time.do":
				return paged(p, "appDoctorAgreedTimes", slotsOf(p.get("doctorSn")));
			case "/app/login/verif_code.do":
				return register(p);
			case "/app/login/submit.do":
				Member known = p.get("username") == null ? null : members.get(p.get("username").trim());
				if (known == null) return fail(-3001, "该手机号尚未注册，请获取验证码注册");
				return ok("登录成功", "appMember", memberJson(known));
			case "/app/member/coupon_code/list.do":
				List<Coupon> coupons = new ArrayList<>();
				for (Coupon c : m.coupons) if (!"1".equals(p.get("position")) || usable(c)) coupons.add(c);
				return paged(p, "appCoupons", coupons);
			case "/app/member/medical_record/get_relation.do":
				return ok("");
			case "/app/member/medical_record/list.do":
				return recordList(m);
			case "/app/member/medical_record/save.do":
			case "/app/member/medical_record/update.do":
				return saveRecord(m, p);
			case "/app/member/medical_record/edit.do":
			case "/app/member/medical_record/view.do":
				Record viewed = record(m, p.get("medicalRecordId"));
				return viewed == null ? fail(-1, "病例不存在") : ok("", "appMedicalRecord", recordJson(viewed));
			case "/app/member/medical_record/delete.do":
				Record gone = record(m, p.get("id"));
				if (gone == null) return fail(-1, "病例不存在");
				records.remove(gone.medicalRecordId);
				return ok("删除成功");
			case "/app/member/medical_record/save_image.do":
				return saveImage(m, p, uploads);
			case "/app/member/medical_record/delete_image.do":
				return deleteImage(m, p);
			case "/app/member/order/build.do":
			case "/app/member/order/create.do":
				return order(m, p, path.endsWith("/create.do"));
			case "/app/member/order/build_plus.do":
			case "/app/member/order/create_plus.do":
				return plusOrder(m, p, path.endsWith("/create_plus.do"));
			case "/app/member/order/list.do":
				return orderList(m, p);
			case "/app/member/order/save_medical_record.do":
				return attachRecord(m, p);
			case "/app/member/order/update_video_status.do":
				return videoStatus(m, p);
			case "/app/member/order/save_video_log.do":
				String sn = p.get("sn") == null ? "" : p.get("sn");
				videoLogs.computeIfAbsent(sn, k -> new ArrayList<>()).add(p.get("videoTypeSymbol") + " " + p.get("memo"));
				return ok("保存成功");
			case "/app/member/favorite/list.do":
				List<Doctor> favs = new ArrayList<>();
				for (String f : m.favourites) favs.add(0, doctors.get(f));
				return paged(p, "appDoctorLists", favs);
			case "/app/member/favorite/add.do":
				if (!doctors.containsKey(p.get("doctorSn"))) return fail(-1, "医生不存在");
				if (!m.favourites.contains(p.get("doctorSn"))) m.favourites.add(p.get("doctorSn"));
				return ok("关注成功");
			case "/app/member/favorite/delete.do":
				m.favourites.remove(p.get("doctorSn"));
				return ok("已取消关注");
			case "/app/member/order/save_order_doctor.do":
				return addPlusDoctor(m, p);
			case "/app/member/order/verify_order_pay.do":
				return verifyPay(m, p);
			case "/app/member/order/view_unpay.do":
				for (Order o : ordersOf(m))
					if ("unpaid".equals(o.paymentStatus) && open(o)) return ok("", "appOrder", o);
				return fail(-100, "暂无未支付的订单");
			default:
				return fail(-1, "未知的请求：" + path);
		}
	}

	// ------------------------------------------------------------------ common, login, home

	private JsonObject version(Map<String, String> p) {
		if (number(p.get("updateId"), Integer.MAX_VALUE) >= latestVersion) return ok("已是最新版本", "appVersion", null);
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("updateInstall", forceUpdate);
		v.put("downloadUrl", base + "/download/app-" + latestVersion + ".apk");
		v.put("updateLog", "版本" + latestVersion + "：修复问题，提升稳定性");
		return ok("有新版本", "appVersion", v);
	}

	private JsonObject sendCode(Map<String, String> p) {
		String phone = s(p, "phone");
		if (phone == null) return fail(-1, "请输入手机号");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone.trim(), code);
		// No SMS goes out: the code is only stored and printed, and a test reads it back with
		// lastCode, where a send-code service would text it to the phone.
		System.out.println("[ClinicServer] SMS code for " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private JsonObject register(Map<String, String> p) {
		String phone = s(p, "username");
		String code = s(p, "verifCode");
		if (phone == null || code == null) return fail(-1, "请输入手机号和验证码");
		if (!code.trim().equals(codes.get(phone.trim()))) return fail(-1, "验证码错误");
		codes.remove(phone.trim());
		return ok("注册成功", "appMember", memberJson(member(phone.trim())));
	}

	private JsonObject home(Member m) {
		Map<String, Object> home = new LinkedHashMap<>();
		home.put("isLogin", m != null);
		home.put("appMember", m == null ? null : memberJson(m));
		home.put("appAds", ads);
		home.put("appDepartments", departments);
		JsonObject reply = ok("", "home", home);
		JsonObject h = reply.getAsJsonObject("home");
		for (String k : homeNulls) (h.has(k) ? h : h.getAsJsonObject("appMember")).add(k, JsonNull.INSTANCE);
		return reply;
	}

	/** AppMember: the member plus the confirmed, paid order whose video comes next (if any). */
	private Map<String, Object> memberJson(Member m) {
		Order next = null;
		int confirmed = 0;
		for (Order o : ordersOf(m)) {
			if (!"confirmed".equals(o.orderStatus)) continue;
			confirmed++;
			if ("paid".equals(o.paymentStatus) && o.videoAt > 0 && !"videoalready".equals(o.videoStatus)
					&& (next == null || o.videoAt < next.videoAt)) next = o;
		}
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("username", m.phone);
		j.put("accessToken", m.token);
		j.put("nickname", m.nickname);
		j.put("useSign", m.sign);
		j.put("headPortrait", null);
		j.put("confirmedOrderNum", confirmed);
		j.put("isVideo", next != null && next.countdownTime == 0);
		j.put("videoHintTime", 300);
		j.put("countdownTime", next == null ? 0 : next.countdownTime);
		if (next != null) {
			Doctor d = confirmedDoctor(next);
			j.put("orderSn", next.sn);
			j.put("doctorSn", d.sn);
			j.put("doctorUsername", d.username);
			j.put("doctorRealName", d.realName);
			j.put("doctorWorkPhoto", d.workPhoto);
		}
		return j;
	}

	// ------------------------------------------------------------------ doctors

	private List<Doctor> doctorsWhere(Predicate<Doctor> test) {
		List<Doctor> list = new ArrayList<>();
		for (Doctor d : doctors.values()) if (test.test(d)) list.add(d);
		return list;
	}

	private List<Slot> slotsOf(String doctorSn) {
		List<Slot> list = new ArrayList<>();
		for (Slot s : slots.values()) if (s.doctor.sn.equals(doctorSn)) list.add(s);
		return list;
	}

	private static boolean matches(Doctor d, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) return true;
		String k = keyword.trim();
		return d.realName.contains(k) || d.specialty.contains(k) || d.hospitalName.contains(k)
				|| d.departmentName.contains(k) || d.job.contains(k);
	}

	/** Doctors of the same department as doctorSn, other than doctorSn itself. */
	private JsonObject plusDoctors(Map<String, String> p) {
		Doctor d = doctors.get(p.get("doctorSn"));
		return paged(p, "appDoctorLists", d == null ? Collections.emptyList()
				: doctorsWhere(o -> o.departmentId == d.departmentId && o != d));
	}

	// ------------------------------------------------------------------ orders

	private List<Order> ordersOf(Member m) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders) if (o.owner == m) list.add(0, refresh(o));
		return list;
	}

	/** Brings the time-dependent fields up to date: expiry of unpaid orders, no plus-sign doctors once closed, countdown, isImVideo. */
	private Order refresh(Order o) {
		long now = System.currentTimeMillis();
		if ("unpaid".equals(o.paymentStatus) && "unconfirmed".equals(o.orderStatus) && now > o.createdAt + PAY_MILLIS)
			o.orderStatus = "invalid";
		if (!open(o)) o.canPlusDoctorNum = 0;
		o.orderExpired = "unpaid".equals(o.paymentStatus) && open(o)
				? (int) Math.max(0, (o.createdAt + PAY_MILLIS - now) / 1000) : 0;
		o.countdownTime = o.videoAt > now ? (o.videoAt - now + 999) / 1000 : 0;
		o.isImVideo = "confirmed".equals(o.orderStatus) && "paid".equals(o.paymentStatus)
				&& "completed".equals(o.medicalRecordStatus) && o.videoAt > 0 && o.videoAt <= now;
		return o;
	}

	private static boolean open(Order o) {
		return "unconfirmed".equals(o.orderStatus) || "confirmed".equals(o.orderStatus);
	}

	private static Doctor confirmedDoctor(Order o) {
		for (Item i : o.appOrderItems) if ("confirmed".equals(i.orderItemStatus)) return i.appDoctorList;
		return o.appOrderItems.get(0).appDoctorList;
	}

	private Order owned(Member m, String sn) {
		for (Order o : orders) if (o.owner == m && o.sn.equals(sn)) return refresh(o);
		return null;
	}

	private static boolean usable(Coupon c) {
		return !c.isUsed && !c.isOverdue;
	}

	/** Code 19/20: the order for one time slot; create books the slot and uses the coupon. */
	private JsonObject order(Member m, Map<String, String> p, boolean create) {
		Doctor d = doctors.get(p.get("doctorSn"));
		Slot slot = slots.get((long) number(p.get("doctorAgreedTimeId"), -1));
		if (d == null || slot == null || slot.doctor != d) return fail(-1, "预约时间不存在");
		if (slot.isOrder) return fail(-1, "该时间已被预约，请选择其他时间");
		Order o = newOrder(m, d, "outpatient", p);
		if (o == null) return fail(-1, "优惠券不可用");
		o.agreedTime = slot.day + " " + slot.time;
		o.agreedAt = at(slot.day, slot.time.substring(0, 5));
		if (!create) return ok("", "appOrder", o);
		slot.isOrder = true;
		return place(o, p);
	}

	/** Code 22/23: a plus-sign (emergency) order for a day, optionally with a second doctor. */
	private JsonObject plusOrder(Member m, Map<String, String> p, boolean create) {
		Doctor d = doctors.get(p.get("doctorSn"));
		String day = s(p, "day");
		if (d == null) return fail(-1, "医生不存在");
		if (day == null || !plusDays().contains(day)) return fail(-1, "该日期不可加号");
		Doctor other = s(p, "otherDoctorSn") == null ? null : doctors.get(p.get("otherDoctorSn"));
		if (s(p, "otherDoctorSn") != null && (other == null || other == d)) return fail(-1, "加号专家不存在");
		Order o = newOrder(m, d, "emergency", p);
		if (o == null) return fail(-1, "优惠券不可用");
		o.agreedTime = day;
		o.agreedAt = at(day, "09:00");
		if (other != null) o.appOrderItems.add(item(other, "emergency"));
		o.canPlusDoctorNum = MAX_PLUS_DOCTORS - o.appOrderItems.size();
		return create ? place(o, p) : ok("", "appOrder", o);
	}

	/** An unsaved order priced from the doctor less the coupon (null if the coupon cannot be used). */
	private Order newOrder(Member m, Doctor d, String type, Map<String, String> p) {
		Order o = new Order();
		o.owner = m;
		o.orderItemType = type;
		o.appOrderItems.add(item(d, type));
		o.amount = d.orderPrice;
		String code = s(p, "code");
		if (code != null) {
			Coupon c = null;
			for (Coupon k : m.coupons) if (k.code.equals(code)) c = k;
			if (c == null || !usable(c)) return null;
			o.amount = d.orderPrice.subtract(c.deductAmount).max(BigDecimal.ZERO);
		}
		return o;
	}

	private static Item item(Doctor d, String type) {
		Item i = new Item();
		i.orderItemType = type;
		i.price = d.orderPrice;
		i.appDoctorList = d;
		return i;
	}

	private long at(String day, String time) {
		return LocalDateTime.of(LocalDate.parse(day, DAY), LocalTime.parse(time))
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Saves o: sn, createDate (for WeChat the prepay id, which the app reads from createDate), coupon used. */
	private JsonObject place(Order o, Map<String, String> p) {
		String code = s(p, "code");
		if (code != null) for (Coupon c : o.owner.coupons) if (c.code.equals(code)) c.isUsed = true;
		o.createdAt = System.currentTimeMillis();
		o.sn = today.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++orderNo);
		o.appPaymentMethodId = (long) number(p.get("paymentMethodId"), 1);
		o.createDate = o.appPaymentMethodId == 2 ? prepayId()
				: LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		orders.add(o);
		return ok("下单成功", "appOrder", refresh(o));
	}

	private String prepayId() {
		// The id is made up locally, while a real WeChat Pay prepay id is issued by WeChat's
		// unified-order service, so WeChat does not know this one.
		return "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private JsonObject orderList(Member m, Map<String, String> p) {
		boolean history = "1".equals(p.get("direction"));
		List<Order> list = new ArrayList<>();
		for (Order o : ordersOf(m)) if (open(o) != history) list.add(o);
		return paged(p, "appOrders", list);
	}

	private JsonObject addPlusDoctor(Member m, Map<String, String> p) {
		Order o = owned(m, p.get("orderSn"));
		Doctor d = doctors.get(p.get("doctorSn"));
		if (o == null || !"emergency".equals(o.orderItemType) || !open(o)) return fail(-1, "订单不存在或已失效");
		if (d == null) return fail(-1, "医生不存在");
		for (Item i : o.appOrderItems) if (i.appDoctorList == d) return fail(-1, "该专家已在订单中");
		if (o.canPlusDoctorNum <= 0) return fail(-1, "已达到加号专家上限");
		o.appOrderItems.add(item(d, "emergency"));
		o.canPlusDoctorNum = MAX_PLUS_DOCTORS - o.appOrderItems.size();
		return ok("添加专家成功");
	}

	private JsonObject verifyPay(Member m, Map<String, String> p) {
		Order o = owned(m, p.get("orderSn"));
		if (o == null) return fail(-1, "订单不存在");
		if (!"unpaid".equals(o.paymentStatus)) return fail(-1, "订单已支付");
		if (!open(o)) return fail(-1, "订单已过期");
		o.appPaymentMethodId = (long) number(p.get("paymentMethodId"), 1);
		JsonObject r = ok("可以支付");
		if (o.appPaymentMethodId == 2) r.addProperty("prepayId", prepayId());
		return r;
	}

	private JsonObject attachRecord(Member m, Map<String, String> p) {
		Order o = owned(m, p.get("sn"));
		Record r = record(m, p.get("medicalRecordId"));
		if (o == null) return fail(-1, "订单不存在");
		if (r == null || r.draft) return fail(-1, "病例不存在");
		o.medicalRecordId = r.medicalRecordId;
		o.medicalRecordStatus = "completed";
		return ok("病例已提交");
	}

	private JsonObject videoStatus(Member m, Map<String, String> p) {
		Order o = owned(m, p.get("sn"));
		String status = s(p, "videoStatusSymbol");
		List<String> known = Arrays.asList("untested", "testedcomplete", "testedfailure", "videoalready", "unvideo", "videofailure");
		if (o == null) return fail(-1, "订单不存在");
		if (!known.contains(status)) return fail(-1, "视频状态错误");
		o.videoStatus = status;
		return ok("状态已更新");
	}

	// ------------------------------------------------------------------ medical records

	private Record record(Member m, String id) {
		Record r = records.get((long) number(id, -1));
		return r != null && r.owner == m ? r : null;
	}

	private JsonObject recordList(Member m) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Record r : records.values()) {
			if (r.owner != m || r.draft) continue;
			Map<String, Object> j = new LinkedHashMap<>();
			j.put("medicalRecordId", r.medicalRecordId);
			j.put("name", r.name);
			j.put("age", r.age);
			j.put("gender", r.gender);
			j.put("city", r.city);
			j.put("descript", r.descript);
			list.add(0, j);
		}
		return list.isEmpty() ? fail(-100, "暂无病例") : ok("", "appMedicalRecordLists", list);
	}

	/** Code 15: new record (medicalRecordId "") or update; operate 1 attaches it to orderSn. */
	private JsonObject saveRecord(Member m, Map<String, String> p) {
		Order o = null;
		if ("1".equals(p.get("operate"))) {
			o = owned(m, p.get("orderSn"));
			if (o == null) return fail(-1, "订单不存在");
		}
		Record r = s(p, "medicalRecordId") == null ? newRecord(m) : record(m, p.get("medicalRecordId"));
		if (r == null) return fail(-1, "病例不存在");
		r.name = p.get("name");
		r.age = p.get("age");
		r.gender = p.get("gender");
		r.city = p.get("city");
		r.relation = p.get("relation");
		r.descript = p.get("descript");
		r.draft = false;
		if (o != null) {
			o.medicalRecordId = r.medicalRecordId;
			o.medicalRecordStatus = "completed";
		}
		return ok("保存成功", "appMedicalRecord", recordJson(r));
	}

	private Record newRecord(Member m) {
		Record r = new Record();
		r.medicalRecordId = nextId++;
		r.owner = m;
		r.draft = true;
		records.put(r.medicalRecordId, r);
		return r;
	}

	/** Code 31: stores the uploaded file(s) at position 0..8; an empty medicalRecordId makes a draft record. */
	private JsonObject saveImage(Member m, Map<String, String> p, List<Upload> uploads) {
		int position = number(p.get("position"), -1);
		if (position < 0 || position > 8) return fail(-1, "图片位置错误");
		if (uploads.isEmpty()) return fail(-1, "请选择图片");
		Record r = s(p, "medicalRecordId") == null ? newRecord(m) : record(m, p.get("medicalRecordId"));
		if (r == null) return fail(-1, "病例不存在");
		for (Upload u : uploads) {
			Image img = new Image();
			img.medicalRecordImageId = nextId++;
			img.position = position;
			img.source = store(u);
			r.images.add(img);
		}
		return ok("上传成功", "appMedicalRecord", recordJson(r));
	}

	private String store(Upload u) {
		String ext = u.filename != null && u.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
		return image("/upload/" + (nextId++) + ext, u.bytes);
	}

	private JsonObject deleteImage(Member m, Map<String, String> p) {
		long id = number(p.get("medicalRecordImageId"), -1);
		for (Record r : records.values()) {
			if (r.owner != m) continue;
			for (Image img : r.images) {
				if (img.medicalRecordImageId == id) {
					r.images.remove(img);
					files.remove(img.source.substring(base.length()));
					return ok("删除成功", "appMedicalRecord", recordJson(r));
				}
			}
		}
		return fail(-1, "图片不存在");
	}

	/** The record with its images grouped by position (ascending, only positions that have images). */
	private Record recordJson(Record r) {
		r.appMedicalRecordImagePositions = new ArrayList<>();
		for (int pos = 0; pos <= 8; pos++) {
			Position p = new Position();
			p.position = pos;
			for (Image img : r.images) if (img.position == pos) p.appMedicalRecordImages.add(img);
			if (!p.appMedicalRecordImages.isEmpty()) r.appMedicalRecordImagePositions.add(p);
		}
		return r;
	}
}
