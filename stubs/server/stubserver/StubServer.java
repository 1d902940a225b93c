// Stand-in for the app's server (its car, user, order, goods, config, version, upload and payment services),
// used by the tests (started in-process) and the start command. Services are told apart by path only.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StubServer {

	/** Billing switch: false answers every payment "not paid"; only test code sets it. */
	static volatile boolean paid = false;

	static final String JSON_TYPE = "application/json;charset=UTF-8";
	/** An 8x8 grey PNG, served for every picture path. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mPYjQMwDC0JAMzyjEHTcmc2AAAAAElFTkSuQmCC");
	static final byte[] APK = "PK\u0003\u0004stub-apk".getBytes(StandardCharsets.ISO_8859_1);

	/** A reply other than a 200 JSON object. */
	record Raw(int status, String type, byte[] body) {
	}

	private final HttpServer server;
	final Store store;

	private StubServer(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	public static StubServer start(int port) {
		try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
			Store store = new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			StubServer s = new StubServer(http, store);
			http.createContext("/", s::handle);
			http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The SMS code last sent to phone, or null. */
	String lastCode(String phone) {
		synchronized (store) {
			return store.lastCode(phone);
		}
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18389);
		System.out.println(s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		Object reply;
		try {
			Req r = new Req(ex);
			synchronized (store) {
				reply = route(r);
			}
		} catch (Req.Err e) {
			reply = Store.err(e.code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Raw(500, JSON_TYPE, bytes(JSON.toJSONString(Store.o("ptError", "PT_ERROR_SERVER", "errCode", 500))));
		}
		Raw raw = reply instanceof Raw ? (Raw) reply : new Raw(200, JSON_TYPE,
				bytes(JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)));
		ex.getResponseHeaders().set("Content-Type", raw.type());
		ex.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(raw.body());
		}
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private Object route(Req r) {
		String p = r.path;
		if (p.startsWith("/api/commom/orders/getmy/"))
			return store.orderTab(p.substring(25));
		if (p.startsWith("/api/supplies/info/"))
			return store.goodsInfo(p.substring(19));
		if (p.startsWith("/version/app/"))
			return store.version(r.host);
		if (p.equals("/version/download/app.apk"))
			return new Raw(200, "application/vnd.android.package-archive", APK);
		if (p.startsWith("/api/file/") && !p.equals("/api/file/upload")) {
			byte[] file = store.file(p.substring(10));
			return file != null ? new Raw(200, "image/png", file) : notFound();
		}
		if (p.endsWith(".png") || p.endsWith(".jpg"))
			return new Raw(200, "image/png", PNG);
		if (p.startsWith("/huodong/") && !p.startsWith("/huodong/api/"))
			return new Raw(200, "text/html;charset=UTF-8", bytes(store.page(p)));
		switch (p) {
			// user
			case "/pt/user/verify.do": return store.sendSms(r);
			case "/pt/user/verify/login.do": return store.login(r);
			case "/pt/user/verify/get.do": return store.profileByCode(r);
			case "/pt/cust/get.do": return store.profile(r);
			case "/pt/cust/edit.do": return store.editProfile(r);
			case "/biz/res/add.do": return store.feedback(r);
			// cars
			case "/biz/brand/getall.do": return store.brands();
			case "/biz/hot/brand/get.do": return store.hotBrands();
			case "/biz/carset/getall.do": return store.seriesOfBrand(r);
			case "/biz/car/getall.do": return store.carsOfSeries(r);
			case "/biz/car/groupall.do": return store.carsByYear(r);
			case "/biz/car/detail.do": return store.carDetail(r);
			case "/biz/car/color/get.do": return store.carColors(r);
			case "/biz/carset/find.do": return store.findSeries(r);
			case "/biz/carset/params/find.do": return store.findByCondition(r);
			case "/biz/price/range/get.do": return Store.ok(store.data.get("priceRanges"));
			case "/biz/carset/lever/get.do": return Store.ok(store.data.get("levels"));
			case "/biz/sales/car/get.do": return store.salesCars();
			case "/biz/sales/carset/get.do": return store.promotionCars(r);
			case "/biz/app/index.do": return store.index();
			case "/biz/user/showorders.do": return store.reviews(r);
			// favourites
			case "/biz/collection/add.do": return store.addFavourite(r);
			case "/biz/collection/del.do": return store.delFavourite(r);
			case "/biz/vehicle/colvalidate.do": return store.checkFavourite(r);
			case "/biz/collection/list.do": return store.favourites(r);
			// car orders
			case "/biz/carorder/create.do": return store.createOrder(r);
			case "/biz/carorder/getmy.do": return store.myOrders(r);
			case "/biz/carorder/get.do": return store.order(r);
			case "/biz/order/cancel.do": return store.changeOrder(r.num("orderId"), 0);
			case "/biz/order/requery.do": return store.changeOrder(r.num("ofid"), 7);
			case "/biz/order/confirm.do": return store.changeOrder(r.num("ofid"), 6);
			case "/biz/order/share.do": return store.share(r);
			// goods
			case "/api/supplies/get": return store.goodsList();
			case "/api/supplies/orders/create": return store.createGoodsOrder(r, false);
			case "/api/supplies/orders/batchcreate": return store.createGoodsOrder(r, true);
			// config, upload, payment
			case "/huodong/api/gouche/config": return Store.o("errCode", 0, "data", store.data.get("config"));
			case "/api/file/upload": return store.upload(r);
			case "/pay/alipay/getAlipayInfo":
			case "/pay/unionpay/wap": return store.pay(r.opt("orderId"), paid);
			case "/pay/weiXin/getWeixinInfo": return store.weixinPrepay(r);
			case "/pay/weiXin/notify": return store.weixinNotify(r, paid);
			default: return notFound();
		}
	}

	private static Raw notFound() {
		return new Raw(404, JSON_TYPE, bytes(JSON.toJSONString(Store.o("ptError", "PT_ERROR_NOT_FOUND", "errCode", 404))));
	}
}
