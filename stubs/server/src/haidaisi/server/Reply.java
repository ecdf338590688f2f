// Replacement server: reply envelopes {"code","message","data"}.
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Reply {
	private Reply() {
	}

	public static JSONObject ok(Object... data) {
		return okMsg("成功", new ArrayList<Object>(Arrays.asList(data)));
	}

	public static JSONObject ok(List<?> data) {
		return okMsg("成功", data);
	}

	public static JSONObject okMsg(String message, List<?> data) {
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("message", message);
		o.put("data", data == null ? new ArrayList<Object>() : data);
		return o;
	}

	/** Success with a message and no data. */
	public static JSONObject done(String message) {
		return okMsg(message, null);
	}

	/** Success whose data is one value rather than a list. */
	public static JSONObject okData(String message, Object data) {
		JSONObject o = okMsg(message, null);
		o.put("data", data);
		return o;
	}

	public static List<Object> one(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	public static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("code", 201);
		o.put("message", message);
		o.put("data", new ArrayList<Object>());
		return o;
	}

	/** One page of all (pageindex 1-based, pagesize; no pagesize = everything). */
	public static JSONObject page(List<?> all, Req r) {
		return ok(pageOf(all, r));
	}

	public static List<Object> pageOf(List<?> all, Req r) {
		int index = Math.max(1, r.i("pageindex", 1));
		int size = r.i("pagesize", 0);
		List<Object> out = new ArrayList<Object>();
		long from = size > 0 ? (long) (index - 1) * size : 0;
		long to = size > 0 ? Math.min(all.size(), from + size) : all.size();
		for (long k = from; k < to; k++) {
			out.add(all.get((int) k));
		}
		return out;
	}

	/** Media address: Base64 of the path plus two filler characters the app drops. */
	public static String media(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		return java.util.Base64.getEncoder().encodeToString(path.getBytes(Charset.forName("UTF-8"))) + "xx";
	}
}
