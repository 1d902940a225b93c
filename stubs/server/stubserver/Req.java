// Stand-in for the app's server (used by the tests and the start command): one request, its path and its merged parameters.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {

	/** A missing or bad parameter, or a refused change: answered as {"ptError": code}. */
	static final class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Err(String code) {
			super(code, null, false, false);
			this.code = code;
		}
	}

	final String method;
	/** The decoded path with repeated slashes collapsed. */
	final String path;
	/** host:port as the client wrote it, for URLs that point back here. */
	final String host;
	final byte[] body;
	final Map<String, String> params = new HashMap<>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		// The raw form: a path starting with "//" would otherwise be read as a host name.
		String raw = ex.getRequestURI().toString();
		int q = raw.indexOf('?');
		path = URLDecoder.decode(q < 0 ? raw : raw.substring(0, q), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
		body = ex.getRequestBody().readAllBytes();
		form(q < 0 ? null : raw.substring(q + 1));
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			form(new String(body, StandardCharsets.UTF_8));
	}

	private void form(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, or null when absent or empty. */
	String opt(String k) {
		String v = params.get(k);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}

	String str(String k) {
		String v = opt(k);
		if (v == null)
			throw new Err(Store.PARAM);
		return v;
	}

	int num(String k) {
		return toInt(str(k));
	}

	static int toInt(String s) {
		if (s == null)
			throw new Err(Store.PARAM);
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new Err(Store.PARAM);
		}
	}

	double dbl(String k) {
		try {
			return Double.parseDouble(str(k));
		} catch (NumberFormatException e) {
			throw new Err(Store.PARAM);
		}
	}

	/** The body parsed as JSON (an object or an array). */
	Object json() {
		try {
			return JSON.parse(new String(body, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			throw new Err(Store.PARAM);
		}
	}
}
