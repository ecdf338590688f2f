// Replacement server: one request (query and form body params merged, UTF-8).
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	public final Map<String, String> p;
	public final Server server;
	/** Request path as received (decoded), e.g. /wap/info.aspx. */
	public final String path;
	/** Raw request body text (UTF-8). */
	public final String body;

	public Req(Server server, String path, String rawQuery, String body) {
		this.server = server;
		this.path = path;
		this.body = body == null ? "" : body;
		Map<String, String> m = new LinkedHashMap<String, String>();
		parse(rawQuery, m);
		parse(this.body, m);
		this.p = Collections.synchronizedMap(m);
	}

	/** Builds a request from a plain map (for in-process calls). */
	public Req(Server server, Map<String, String> params) {
		this.server = server;
		this.path = "";
		this.body = "";
		this.p = Collections.synchronizedMap(new LinkedHashMap<String, String>(params));
	}

	static void parse(String s, Map<String, String> m) {
		if (s == null || s.length() == 0 || s.indexOf('=') < 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	public String s(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	public int i(String k, int def) {
		try {
			return Integer.parseInt(s(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String userid() {
		String u = s("userid");
		return u.length() > 0 ? u : s("Uid");
	}

	/** The signed-in user's row, or null. */
	public JSONObject user() {
		return AccountApi.user(store(), userid());
	}

	public Store store() {
		return server.store;
	}
}
