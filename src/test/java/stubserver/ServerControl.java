package stubserver;

/** Test support: reads and sets what the tests need of the server stand-in. */
public class ServerControl {

	/** The SMS code last "sent" to the phone. */
	public static String lastCode(StubServer server, String phone) {
		return server.lastCode(phone);
	}

	/** Switches the billing stand-ins to paid (true) or back to unpaid. */
	public static void setPaid(boolean paid) {
		StubServer.paid = paid;
	}

	/** The goods order with this number as the server keeps it. */
	public static com.alibaba.fastjson.JSONObject goodsOrder(StubServer server, String number) {
		return server.store.goodsOrders.get(number);
	}

	/** The goods at this place in the server's data, to edit. */
	public static com.alibaba.fastjson.JSONObject goods(StubServer server, int index) {
		return server.store.data.getJSONArray("goods").getJSONObject(index);
	}

	/** Publishes a new app version on the server. */
	public static void releaseVersion(StubServer server, int versionCode) {
		server.store.data.getJSONObject("version").put("versionCode", versionCode);
	}
}
