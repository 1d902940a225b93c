// Stand-in for the app's server (used by the tests and the start command): its state, seeded from data.json,
// and the answers of its services, computed from the request and that state.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

final class Store {

	static final String OK = "PT_ERROR_SUCCESS", NODATA = "PT_ERROR_NODATA", PARAM = "PT_ERROR_PARAM",
			DUP = "PT_ERROR_RECORD_REDUPLICATED", STATUS = "PT_ERROR_STATUS";
	static final long DAY = 24 * 3600;

	/** An SMS code and when it was sent (ms). */
	record Sms(String code, long at) {
	}

	final JSONObject data;
	private final String img;
	/** End of the promotions (限时购, 促销车), epoch ms. */
	private final long promoEnd;
	private final Random random = new Random();
	private final Map<Integer, JSONObject> brands = new LinkedHashMap<>(), groups = new HashMap<>(),
			series = new LinkedHashMap<>(), cars = new LinkedHashMap<>(), goods = new LinkedHashMap<>();
	private final Map<Integer, String> levels = new HashMap<>();
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, Sms> sms = new HashMap<>();
	private final Map<Integer, JSONObject> carOrders = new LinkedHashMap<>();
	final Map<String, JSONObject> goodsOrders = new LinkedHashMap<>();
	private final Map<Long, JSONObject> favourites = new LinkedHashMap<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextUser, nextOfid, nextGoodsOrder, nextFile;
	private long nextClid;

	Store(String json) {
		data = JSON.parseObject(json);
		img = data.getString("imageHost");
		long now = now();
		promoEnd = System.currentTimeMillis() + data.getLongValue("promotionHours") * 3600_000L;
		for (JSONObject l : list("levels"))
			levels.put(l.getInteger("id"), l.getString("title"));
		for (JSONObject b : list("brands")) {
			brands.put(b.getInteger("id"), b);
			for (JSONObject g : objs(b.getJSONArray("groups"))) {
				g.put("brandId", b.getInteger("id"));
				groups.put(g.getInteger("id"), g);
			}
		}
		for (JSONObject s : list("series")) {
			s.put("brandId", groups.get(s.getInteger("group")).getInteger("brandId"));
			series.put(s.getInteger("id"), s);
			for (JSONObject c : objs(s.getJSONArray("cars"))) {
				c.put("carsetId", s.getInteger("id"));
				cars.put(c.getInteger("id"), c);
			}
		}
		for (JSONObject g : list("goods"))
			goods.put(g.getInteger("id"), g);
		for (JSONObject u : list("users")) {
			u.put("id", u.getString("id"));
			users.put(u.getString("id"), u);
			nextUser = Math.max(nextUser, u.getIntValue("id"));
		}
		for (JSONObject f : list("collections")) {
			f.put("f_collecttime", now - f.getLongValue("ago"));
			f.remove("ago");
			favourites.put(f.getLong("f_clid"), f);
			nextClid = Math.max(nextClid, f.getLongValue("f_clid"));
		}
		for (JSONObject o : list("carOrders")) {
			o.put("f_createtime", now - o.getLongValue("ago"));
			o.put("_since", o.getLong("f_createtime"));
			o.remove("ago");
			carOrders.put(o.getInteger("f_ofid"), o);
			nextOfid = Math.max(nextOfid, o.getIntValue("f_ofid"));
		}
		for (JSONObject o : list("goodsOrders")) {
			o.put("f_createtime", now - o.getLongValue("ago"));
			o.remove("ago");
			goodsOrders.put(o.getString("orderNumber"), o);
			nextGoodsOrder = Math.max(nextGoodsOrder, Integer.parseInt(o.getString("orderNumber").substring(2)));
		}
	}

	/* ---------------------------------------------------------------- helpers */

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A JSON object from key/value pairs; null values are left out. */
	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject ok(Object object) {
		return o("ptError", OK, "object", object);
	}

	static JSONObject err(String code) {
		return o("ptError", code);
	}

	static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.size(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private List<JSONObject> list(String key) {
		return objs(data.getJSONArray(key));
	}

	/** The entry, or PT_ERROR_NODATA. */
	static <K> JSONObject need(Map<K, JSONObject> m, K key) {
		JSONObject v = m.get(key);
		if (v == null)
			throw new Req.Err(NODATA);
		return v;
	}

	/** ok(list), or PT_ERROR_NODATA when it is empty. */
	static JSONObject okList(JSONArray a) {
		return a.isEmpty() ? err(NODATA) : ok(a);
	}

	static String wan(double v) {
		return String.format("%.2f万", v);
	}

	private JSONObject seriesOf(JSONObject car) {
		return series.get(car.getInteger("carsetId"));
	}

	private List<JSONObject> carsOf(JSONObject s) {
		return objs(s.getJSONArray("cars"));
	}

	private String carImage(JSONObject car) {
		return img + "/car/" + car.getInteger("id") + ".png";
	}

	/** Brand, series and model, e.g. "大众朗逸 2024款 1.5L 自动新逸版". */
	private String fullTitle(JSONObject car) {
		JSONObject s = seriesOf(car);
		String brand = brands.get(s.getInteger("brandId")).getString("title");
		String name = s.getString("title").startsWith(brand) ? s.getString("title") : brand + s.getString("title");
		return name + " " + car.getString("title");
	}

	private JSONObject brandOut(JSONObject b) {
		return o("id", b.getInteger("id"), "title", b.getString("title"), "logo", img + "/brand/" + b.getInteger("id") + ".png");
	}

	/** A series with its price span in 万, e.g. "11.99-15.79". */
	private JSONObject seriesOut(JSONObject s) {
		double min = Double.MAX_VALUE, max = 0;
		for (JSONObject c : carsOf(s)) {
			min = Math.min(min, c.getDoubleValue("guidePrice"));
			max = Math.max(max, c.getDoubleValue("guidePrice"));
		}
		String price = min == max ? String.format("%.2f", min) : String.format("%.2f-%.2f", min, max);
		return o("id", s.getInteger("id"), "title", s.getString("title"), "price", price,
				"photo", img + "/carset/" + s.getInteger("id") + ".png");
	}

	private JSONObject carOut(JSONObject c) {
		return o("id", c.getInteger("id"), "title", c.getString("title"), "year", c.getString("year"),
				"guidePrice", c.get("guidePrice"), "image", carImage(c));
	}

	/* ---------------------------------------------------------------- users */

	String lastCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code();
	}

	JSONObject sendSms(Req r) {
		String phone = r.str("phone");
		if (!phone.matches("\\d{11}"))
			return err(PARAM);
		Sms last = sms.get(phone);
		long ms = System.currentTimeMillis();
		if (last != null && ms - last.at() < 60_000)
			return err("PT_ERROR_SMS_REDUPLICATED");
		String code = String.format("%06d", random.nextInt(1_000_000));
		sms.put(phone, new Sms(code, ms));
		System.out.println("SMS " + phone + " " + code);
		return ok(null);
	}

	/** The phone whose last code, sent within 5 minutes, is the given one. */
	private String checkCode(Req r) {
		String phone = r.str("phone");
		Sms s = sms.get(phone);
		if (s == null || !s.code().equals(r.str("verify")))
			throw new Req.Err("PT_ERROR_VERIFY_WRONG");
		if (System.currentTimeMillis() - s.at() > 300_000)
			throw new Req.Err("PT_ERROR_VERIFY_OVERTIME");
		return phone;
	}

	private JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (phone.equals(u.getString("phone")))
				return u;
		return null;
	}

	JSONObject login(Req r) {
		String phone = checkCode(r);
		JSONObject u = userByPhone(phone);
		if (u == null) {
			u = o("id", String.valueOf(++nextUser), "phone", phone);
			users.put(u.getString("id"), u);
		}
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		return ok(o("token", u.getString("token"), "userId", u.getString("id")));
	}

	private static JSONObject profileOut(JSONObject u) {
		return o("id", u.getString("id"), "name", u.getString("name"), "sex", u.getString("sex"),
				"qq", u.getString("qq"), "phone", u.getString("phone"));
	}

	JSONObject profile(Req r) {
		return ok(profileOut(need(users, r.str("id"))));
	}

	JSONObject profileByCode(Req r) {
		JSONObject u = userByPhone(checkCode(r));
		return u == null ? err(NODATA) : ok(profileOut(u));
	}

	JSONObject editProfile(Req r) {
		JSONObject u = need(users, r.str("id"));
		String sex = r.opt("sex");
		if (sex != null && !sex.equals("1") && !sex.equals("2"))
			return err(PARAM);
		for (String k : new String[] {"name", "sex", "qq"})
			if (r.opt(k) != null)
				u.put(k, r.opt(k));
		return ok(profileOut(u));
	}

	JSONObject feedback(Req r) {
		feedback.add(o("f_mid", r.opt("f_mid"), "f_stid", r.opt("f_stid"), "f_name", r.opt("f_name"),
				"f_phone", r.opt("f_phone"), "f_content", r.str("f_content"), "time", now()));
		return ok(o("id", feedback.size()));
	}

	/* ---------------------------------------------------------------- cars */

	JSONObject brands() {
		TreeMap<String, JSONArray> byLetter = new TreeMap<>();
		for (JSONObject b : brands.values())
			byLetter.computeIfAbsent(b.getString("firstLetter"), k -> new JSONArray()).add(brandOut(b));
		JSONArray out = new JSONArray();
		byLetter.forEach((letter, list) -> out.add(o("firstLetter", letter, "brand", list)));
		return ok(out);
	}

	JSONObject hotBrands() {
		JSONArray out = new JSONArray();
		for (Object id : data.getJSONArray("hotBrands"))
			out.add(brandOut(brands.get((Integer) id)));
		return ok(out);
	}

	JSONObject seriesOfBrand(Req r) {
		JSONObject b = need(brands, r.num("brandId"));
		JSONArray out = new JSONArray();
		for (JSONObject g : objs(b.getJSONArray("groups"))) {
			JSONArray sets = new JSONArray();
			for (JSONObject s : series.values())
				if (s.getIntValue("group") == g.getIntValue("id"))
					sets.add(seriesOut(s));
			if (!sets.isEmpty())
				out.add(o("id", g.getInteger("id"), "title", g.getString("title"), "carset", sets));
		}
		return okList(out);
	}

	JSONObject carsOfSeries(Req r) {
		List<JSONObject> list = carsOf(need(series, r.num("carsetId")));
		if (r.opt("page") != null && r.opt("pageSize") != null) {
			int page = r.num("page"), size = r.num("pageSize");
			if (page < 1 || size < 1)
				return err(PARAM);
			list = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
		}
		JSONArray out = new JSONArray();
		list.forEach(c -> out.add(carOut(c)));
		return okList(out);
	}

	JSONObject carsByYear(Req r) {
		TreeMap<Integer, JSONArray> byYear = new TreeMap<>(Collections.reverseOrder());
		for (JSONObject c : carsOf(need(series, r.num("carsetId"))))
			byYear.computeIfAbsent(c.getInteger("year"), k -> new JSONArray()).add(carOut(c));
		JSONArray out = new JSONArray();
		byYear.forEach((year, list) -> out.add(o("year", String.valueOf(year), "carInfo", list)));
		return okList(out);
	}

	JSONObject carDetail(Req r) {
		JSONObject c = need(cars, r.num("id"));
		JSONObject s = seriesOf(c);
		int id = c.getIntValue("id");
		JSONArray photos = new JSONArray();
		photos.add(o("url", carImage(c)));
		photos.add(o("url", img + "/car/" + id + "_2.png"));
		JSONObject d = o("id", id, "title", c.getString("title"), "year", c.getString("year"), "carName", fullTitle(c),
				"carSetName", s.getString("title"), "brand", brands.get(s.getInteger("brandId")).getString("title"),
				"guidePrice", c.get("guidePrice"), "level", levels.get(s.getInteger("level")),
				"color", s.getString("colors"), "collected", false, "photos", photos);
		d.putAll(s.getJSONObject("spec"));
		return ok(d);
	}

	JSONObject carColors(Req r) {
		JSONObject c = need(cars, r.num("carId"));
		JSONArray out = new JSONArray();
		for (String colour : seriesOf(c).getString("colors").split(","))
			out.add(o("value", colour));
		return ok(out);
	}

	JSONObject findSeries(Req r) {
		String name = r.str("name");
		JSONArray out = new JSONArray();
		for (JSONObject s : series.values())
			if ((brands.get(s.getInteger("brandId")).getString("title") + s.getString("title")).contains(name))
				out.add(seriesOut(s));
		return okList(out);
	}

	/** price: an index into priceRanges; level: a level id; either may be left out. */
	JSONObject findByCondition(Req r) {
		JSONObject range = null;
		Integer level = null;
		if (r.opt("price") != null) {
			int i = r.num("price");
			JSONArray ranges = data.getJSONArray("priceRanges");
			if (i < 0 || i >= ranges.size())
				return err(PARAM);
			range = ranges.getJSONObject(i);
		}
		if (r.opt("level") != null) {
			level = r.num("level");
			if (!levels.containsKey(level))
				return err(PARAM);
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : series.values()) {
			if (level != null && s.getIntValue("level") != level)
				continue;
			boolean inRange = range == null;
			for (JSONObject c : carsOf(s))
				if (range != null && c.getDoubleValue("guidePrice") >= range.getDoubleValue("min")
						&& c.getDoubleValue("guidePrice") < range.getDoubleValue("max"))
					inRange = true;
			if (inRange)
				out.add(seriesOut(s));
		}
		return okList(out);
	}

	JSONObject salesCars() {
		JSONArray out = new JSONArray();
		for (Object id : data.getJSONArray("salesCars")) {
			JSONObject c = cars.get((Integer) id);
			out.add(o("id", id, "title", fullTitle(c), "guidePrice", c.get("guidePrice"), "image", carImage(c)));
		}
		return ok(out);
	}

	JSONObject promotionCars(Req r) {
		int carset = r.num("carsetId"), act = r.num("actId");
		long left = Math.max(0, (promoEnd - System.currentTimeMillis()) / 1000);
		for (JSONObject p : list("cuxiaoche")) {
			if (p.getIntValue("carset_id") != carset || p.getIntValue("huodong_id") != act)
				continue;
			JSONArray out = new JSONArray();
			for (JSONObject pc : objs(p.getJSONArray("cars"))) {
				JSONObject c = cars.get(pc.getInteger("car_id"));
				double guide = c.getDoubleValue("guidePrice"), sale = pc.getDoubleValue("cuxiaojia");
				out.add(o("car_id", c.getInteger("id"), "title", c.getString("title"), "colors", seriesOf(c).getString("colors"),
						"guide_price", wan(guide), "cuxiaojia", wan(sale), "save_money", wan(guide - sale),
						"end_seconds", left, "comment1", pc.getString("comment1"), "comment2", pc.getString("comment2")));
			}
			return ok(o("cars", out));
		}
		return err(NODATA);
	}

	JSONObject index() {
		JSONArray brandsOnSale = data.getJSONArray("xianshigou");
		JSONArray carsets = new JSONArray();
		for (JSONObject p : list("cuxiaoche"))
			carsets.add(o("carset_id", p.get("carset_id"), "huodong_id", p.get("huodong_id"), "title", p.get("title"),
					"image", p.get("image")));
		return ok(o("xianshigou", o("size", brandsOnSale.size(), "finishTime", promoEnd, "brands", brandsOnSale),
				"cuxiaoche", o("size", carsets.size(), "carsets", carsets)));
	}

	JSONObject reviews(Req r) {
		int page = r.num("page"), size = r.num("pageSize");
		if (page < 1 || size < 1)
			return err(PARAM);
		List<JSONObject> all = list("reviews");
		JSONArray out = new JSONArray();
		for (JSONObject v : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)))
			out.add(o("id", v.get("id"), "image", img + "/review/" + v.get("id") + ".png", "title", v.get("title"),
					"bottom", v.get("bottom")));
		return ok(o("title", "用户晒单", "size", all.size(), "orders", out));
	}

	/* ---------------------------------------------------------------- favourites */

	private JSONObject favourite(String mid, int vid) {
		for (JSONObject f : favourites.values())
			if (mid.equals(f.getString("f_mid")) && f.getIntValue("f_vid") == vid)
				return f;
		return null;
	}

	JSONObject addFavourite(Req r) {
		int vid = r.num("f_vid");
		String mid = r.str("f_mid");
		need(cars, vid);
		need(users, mid);
		JSONObject f = favourite(mid, vid);
		if (f != null)
			return o("ptError", DUP, "object", o("id", f.get("f_clid")));
		long id = ++nextClid;
		favourites.put(id, o("f_clid", id, "f_vid", vid, "f_mid", mid, "f_stid", r.opt("f_stid"), "f_collecttime", now()));
		return ok(o("id", id));
	}

	JSONObject delFavourite(Req r) {
		return favourites.remove((long) r.num("clid")) == null ? err(NODATA) : ok(null);
	}

	JSONObject checkFavourite(Req r) {
		JSONObject f = favourite(r.str("userId"), r.num("vid"));
		return ok(f == null ? o("collected", false) : o("collected", true, "clid", f.get("f_clid")));
	}

	JSONObject favourites(Req r) {
		String mid = r.str("mid");
		JSONArray list = new JSONArray();
		for (JSONObject f : favourites.values()) {
			if (!mid.equals(f.getString("f_mid")))
				continue;
			JSONObject c = cars.get(f.getInteger("f_vid"));
			JSONObject row = o("title", fullTitle(c), "guidePrice", String.format("%.2f", c.getDoubleValue("guidePrice")),
					"carTypeImag", carImage(c));
			row.putAll(f);
			list.add(row);
		}
		return list.isEmpty() ? err(NODATA) : ok(o("collectionVehicleList", list));
	}

	/* ---------------------------------------------------------------- car orders */

	/** The order without its internal ("_") keys. */
	private static JSONObject orderOut(JSONObject ord) {
		JSONObject out = new JSONObject(true);
		ord.forEach((k, v) -> {
			if (!k.startsWith("_"))
				out.put(k, v);
		});
		return out;
	}

	private JSONObject orderView(JSONObject ord) {
		JSONObject c = cars.get(ord.getInteger("f_cartypeid"));
		return o("title", fullTitle(c), "guidePrice", c.get("guidePrice"), "image", carImage(c), "order", orderOut(ord));
	}

	private static final Comparator<JSONObject> NEWEST_FIRST =
			Comparator.comparingLong((JSONObject x) -> x.getLongValue("f_createtime")).reversed();

	JSONObject createOrder(Req r) {
		String mid = r.str("f_mid");
		need(users, mid);
		JSONObject c = need(cars, r.num("f_cartypeid"));
		String name = r.str("f_name"), phone = r.str("f_phone");
		int ofid = ++nextOfid;
		long now = now();
		carOrders.put(ofid, o("f_ofid", ofid, "f_ofcode", "DD" + ofid, "f_mid", mid, "f_name", name, "f_phone", phone,
				"f_cartypeid", c.getInteger("id"), "f_cartype", r.opt("f_cartype"), "f_status", 1, "f_bottomprice", "",
				"f_color", r.opt("f_color"), "f_licenceaddress", r.opt("f_licenceaddress"),
				"f_expecttime", r.opt("f_expecttime"), "f_desc", r.opt("f_desc"), "f_anothercondition", "",
				"f_type", r.opt("f_type"), "f_stid", r.opt("f_stid"), "f_acid", r.opt("f_acid"),
				"f_createtime", now, "_since", now));
		return ok(o("orderId", String.valueOf(ofid)));
	}

	JSONObject myOrders(Req r) {
		String uid = r.str("userId");
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject ord : carOrders.values())
			if (uid.equals(ord.getString("f_mid")))
				mine.add(ord);
		mine.sort(NEWEST_FIRST);
		JSONArray out = new JSONArray();
		mine.forEach(ord -> out.add(orderView(ord)));
		return okList(out);
	}

	JSONObject order(Req r) {
		return ok(orderView(need(carOrders, r.num("orderId"))));
	}

	/** Cancel (to 0) from 1, 2 or 7; requery (to 7) from 0 or 4; confirm pick-up (to 6) from 5. */
	JSONObject changeOrder(int ofid, int to) {
		JSONObject ord = need(carOrders, ofid);
		int st = ord.getIntValue("f_status");
		boolean allowed = to == 0 ? st == 1 || st == 2 || st == 7 : to == 7 ? st == 0 || st == 4 : st == 5;
		if (!allowed)
			return err(STATUS);
		ord.put("f_status", to);
		ord.put("_since", now());
		if (to == 7)
			ord.put("f_bottomprice", "");
		return ok(null);
	}

	/** A WeChat share lowers a quoted bottom price by wdownPrice, once per order, before payment. */
	JSONObject share(Req r) {
		JSONObject ord = need(carOrders, r.num("orderId"));
		double down = r.dbl("wdownPrice");
		if (!"true".equals(r.str("wechatshare")) || down <= 0)
			return err(PARAM);
		int st = ord.getIntValue("f_status");
		if (st != 1 && st != 2 && st != 7)
			return err(STATUS);
		if (ord.getBooleanValue("_shared"))
			return err(DUP);
		ord.put("_shared", true);
		String bottom = ord.getString("f_bottomprice");
		if (bottom != null && !bottom.isEmpty())
			ord.put("f_bottomprice", new BigDecimal(bottom).subtract(BigDecimal.valueOf(down)).stripTrailingZeros().toPlainString());
		return ok(null);
	}

	/** Seconds left to quote (status 1, 7: one day) or to pay (status 2: two days). */
	private static long remainTime(JSONObject ord) {
		int st = ord.getIntValue("f_status");
		long span = st == 1 || st == 7 ? DAY : st == 2 ? 2 * DAY : 0;
		return span == 0 ? 0 : Math.max(0, ord.getLongValue("_since") + span - now());
	}

	/** The order tab (1 in hand, 2 complete, 0 cancelled) as OrdersFragment sorts orders; -1 for none. */
	private static int tab(int type, int st) {
		if (type == 2)
			return st == 1 ? 1 : st == 2 ? 2 : 0;
		return st == 6 ? 2 : st == 0 || st == 4 ? 0 : st == 1 || st == 2 || st == 3 || st == 5 || st >= 7 && st <= 9 ? 1 : -1;
	}

	/** {uid}/{tab}: the user's car orders (type 1) and goods orders (type 2) of that tab, newest first. */
	JSONObject orderTab(String rest) {
		String[] parts = rest.split("/");
		if (parts.length != 2)
			return err(PARAM);
		String uid = String.valueOf(Req.toInt(parts[0]));
		int want = Req.toInt(parts[1]);
		if (want < 0 || want > 2)
			return err(PARAM);
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject ord : carOrders.values())
			if (uid.equals(ord.getString("f_mid")) && tab(1, ord.getIntValue("f_status")) == want)
				hits.add(ord);
		for (JSONObject g : goodsOrders.values())
			if (uid.equals(g.getString("uid")) && tab(2, g.getIntValue("status")) == want)
				hits.add(g);
		hits.sort(NEWEST_FIRST);
		JSONArray out = new JSONArray();
		for (JSONObject h : hits) {
			if (h.containsKey("f_ofid")) {
				JSONObject c = cars.get(h.getInteger("f_cartypeid"));
				out.add(o("type", 1, "status", h.get("f_status"), "remainTime", remainTime(h), "orderNumber", h.get("f_ofcode"),
						"data", o("order", o("ofid", h.get("f_ofid"), "ofcode", h.get("f_ofcode"), "bottomprice", h.get("f_bottomprice")),
								"carInfo", o("image", carImage(c), "title", fullTitle(c), "guidePrice", c.get("guidePrice")))));
			} else {
				out.add(o("type", 2, "status", h.get("status"), "remainTime", 0, "orderNumber", h.get("orderNumber"),
						"data", o("sorder", goodsRows(h))));
			}
		}
		return okList(out);
	}

	/* ---------------------------------------------------------------- car goods */

	JSONObject goodsList() {
		JSONArray out = new JSONArray();
		for (JSONObject g : goods.values())
			out.add(o("id", g.get("id"), "title", g.get("title"), "memo", g.get("memo"), "price", g.get("price"),
					"imageUrl", g.get("imageUrl"), "imageScale", g.get("imageScale")));
		return ok(out);
	}

	JSONObject goodsInfo(String id) {
		return ok(need(goods, Req.toInt(id)));
	}

	private JSONArray goodsRows(JSONObject order) {
		JSONArray rows = new JSONArray();
		for (JSONObject item : objs(order.getJSONArray("items"))) {
			JSONObject g = goods.get(item.getInteger("sid"));
			double price = g.getDoubleValue("price");
			int amount = item.getIntValue("amount");
			rows.add(o("sid", g.getString("id"), "title", g.get("title"), "memo", g.get("memo"), "imageUrl", g.get("imageUrl"),
					"price", price, "amount", amount, "totalPrice", price * amount));
		}
		return rows;
	}

	/** One goods order (status 1, unpaid) from {uid, sid, amount, ...} or, for a batch, a list of them. */
	JSONObject createGoodsOrder(Req r, boolean batch) {
		Object body = r.json();
		JSONArray rows = new JSONArray();
		if (batch && body instanceof JSONArray a)
			rows = a;
		else if (!batch && body instanceof JSONObject j)
			rows.add(j);
		if (rows.isEmpty())
			return err(PARAM);
		String uid = null;
		JSONArray items = new JSONArray();
		for (Object row : rows) {
			if (!(row instanceof JSONObject x))
				return err(PARAM);
			String u = x.getString("uid");
			if (u == null || uid != null && !uid.equals(u))
				return err(PARAM);
			uid = u;
			int sid = Req.toInt(x.getString("sid")), amount = x.getIntValue("amount");
			need(goods, sid);
			if (amount < 1)
				return err(PARAM);
			items.add(o("sid", sid, "amount", amount));
		}
		need(users, uid);
		String number = "SO" + (++nextGoodsOrder);
		goodsOrders.put(number, o("orderNumber", number, "uid", uid, "status", 1, "f_createtime", now(), "items", items,
				"leaveMessage", rows.getJSONObject(0).getString("leaveMessage")));
		return ok(number);
	}

	/* ---------------------------------------------------------------- payment */

	private JSONObject carByCode(String ofcode) {
		for (JSONObject ord : carOrders.values())
			if (ord.getString("f_ofcode").equals(ofcode))
				return ord;
		return null;
	}

	/**
	 * A billing answer {errCode, msg, orderId, paid} for the order with that ofcode (car order) or order
	 * number (goods order): errCode 0 paid (the car order goes to 3, the goods order to 2), 1 not paid, 2 no such order,
	 * 3 the order cannot be paid in its status.
	 */
	JSONObject pay(String orderId, boolean paid) {
		JSONObject car = carByCode(orderId), goodsOrder = orderId == null ? null : goodsOrders.get(orderId);
		if (car == null && goodsOrder == null)
			return o("errCode", 2, "msg", "订单不存在");
		if (!paid)
			return o("errCode", 1, "msg", "未支付", "orderId", orderId, "paid", false);
		if (car != null ? car.getIntValue("f_status") != 2 : goodsOrder.getIntValue("status") != 1)
			return o("errCode", 3, "msg", "订单状态不可支付");
		if (car != null) {
			car.put("f_status", 3);
			car.put("_since", now());
		} else {
			goodsOrder.put("status", 2);
		}
		return o("errCode", 0, "msg", "支付成功", "orderId", orderId, "paid", true);
	}

	/**
	 * Prepares a WeChat payment: the fields of WeChat's pay request; prepayId names the order, and notifyUrl
	 * is where WeChat confirms the payment.
	 */
	JSONObject weixinPrepay(Req r) {
		String id = r.opt("orderId");
		if (carByCode(id) == null && (id == null || !goodsOrders.containsKey(id)))
			return o("errCode", 2, "msg", "订单不存在");
		// Here appId and partnerId are fixed values, and nonceStr and sign are random hex, so the
		// sign is no signature. In WeChat Pay, the prepay id comes from WeChat's unified order
		// call, and the sign is computed over the request fields with the merchant's API key.
		return o("errCode", 0, "data", o("appId", "wx0000000000000000", "partnerId", "1900000000", "prepayId", "prepay_" + id,
				"packageValue", "Sign=WXPay", "nonceStr", new BigInteger(64, random).toString(16),
				"timeStamp", String.valueOf(now()), "sign", new BigInteger(128, random).toString(16), "orderId", id,
				"notifyUrl", "http://" + r.host + "/pay/weiXin/notify"));
	}

	/** WeChat's payment confirmation (orderId, or prepayId): paid only when the server's switch is on too. */
	JSONObject weixinNotify(Req r, boolean paid) {
		// The order is read from the orderId or prepayId form parameter, and no signature is
		// checked. WeChat Pay's own notification is a signed XML body that names the order in
		// out_trade_no, and it expects an XML reply with return_code SUCCESS.
		String id = r.opt("orderId");
		String prepay = r.opt("prepayId");
		if (id == null && prepay != null && prepay.startsWith("prepay_"))
			id = prepay.substring(7);
		return pay(id, paid);
	}

	/* ---------------------------------------------------------------- version, upload, pages */

	JSONObject version(String host) {
		JSONObject v = data.getJSONObject("version");
		return o("errCode", 0, "entity", o("versionCode", v.get("versionCode"), "versionName", v.get("versionName"),
				"url", "http://" + host + "/version/download/" + v.getString("file")));
	}

	JSONObject upload(Req r) {
		if (r.body.length == 0)
			return err(PARAM);
		String name = "pic" + (++nextFile) + ".png";
		files.put(name, r.body);
		return ok(o("url", "http://" + r.host + "/api/file/" + name));
	}

	byte[] file(String name) {
		return files.get(name);
	}

	/** A tiny page for the activity pages; its button calls the app's HostApp bridge. */
	String page(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
		String title = data.getJSONObject("pages").getString(name);
		if (title == null)
			title = "活动";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><button onclick=\"HostApp.toast('" + title + "')\">" + title + "</button></body></html>";
	}
}
