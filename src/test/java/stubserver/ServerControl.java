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

	/** Publishes a new app version on the server. */
	public static void releaseVersion(StubServer server, int versionCode) {
		server.store.data.getJSONObject("version").put("versionCode", versionCode);
	}
}
