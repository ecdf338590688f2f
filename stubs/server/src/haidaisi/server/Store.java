// Replacement server: all state in memory (tables of JSON rows, seed data, uploaded images, payments).
package haidaisi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Endpoint calls run one at a time while holding this object's lock; other threads synchronize on it too. */
public class Store {
	public final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	public JSONObject seed;
	private final Map<String, JSONObject> seeds = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long lastId = 10000;
	private final File seedFile;

	public Store() {
		seedFile = new File(System.getProperty("haidaisi.seed", "stubs/server/seed.json"));
		seed = read(seedFile);
		loadTables(seed);
	}

	/** Copies every top-level array of objects of a seed into the table of the same name. */
	public synchronized void loadTables(JSONObject src) {
		for (Map.Entry<String, Object> e : src.entrySet()) {
			if (e.getValue() instanceof JSONArray) {
				List<JSONObject> t = table(e.getKey());
				for (Object o : (JSONArray) e.getValue()) {
					if (o instanceof JSONObject) {
						t.add((JSONObject) ((JSONObject) o).clone());
					}
				}
			}
		}
	}

	/** seed-NAME.json next to seed.json ({} when absent); read once. */
	public synchronized JSONObject seed(String name) {
		JSONObject o = seeds.get(name);
		if (o == null) {
			File dir = seedFile.getAbsoluteFile().getParentFile();
			o = read(new File(dir, "seed-" + name + ".json"));
			seeds.put(name, o);
		}
		return o;
	}

	private static JSONObject read(File f) {
		if (!f.isFile()) {
			return new JSONObject(true);
		}
		try {
			return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public String newGuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** First row whose key equals value (compared as text), or null. */
	public synchronized JSONObject find(String table, String key, Object value) {
		String v = String.valueOf(value);
		for (JSONObject o : table(table)) {
			if (v.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	/** All rows whose key equals value (compared as text). */
	public synchronized List<JSONObject> where(String table, String key, Object value) {
		String v = String.valueOf(value);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : table(table)) {
			if (v.equals(o.getString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Name of the row of that ID ("" when absent). */
	public String name(String table, String id) {
		JSONObject o = find(table, "ID", id);
		return o == null ? "" : o.getString("Name");
	}

	/** The rows last added first. */
	public static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	/** Time stamp that starts bill and order numbers. */
	public String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Decodes base64 (newlines allowed), keeps the bytes, returns the served path /upload/N.jpg; "" for empty input. */
	public synchronized String saveImage(String base64) {
		if (base64 == null || base64.trim().length() == 0) {
			return "";
		}
		String b = base64.trim();
		int comma = b.startsWith("data:") ? b.indexOf(',') : -1;
		if (comma >= 0) {
			b = b.substring(comma + 1);
		}
		byte[] bytes = java.util.Base64.getMimeDecoder().decode(b);
		String path = "/upload/" + newId() + ".jpg";
		files.put(path, bytes);
		return path;
	}

	/** Saves each of a comma-joined list of base64 images; returns the paths comma-joined. */
	public String saveImages(String joined) {
		StringBuilder sb = new StringBuilder();
		if (joined == null) {
			return "";
		}
		for (String one : joined.split(",")) {
			String path = saveImage(one);
			if (path.length() > 0) {
				sb.append(sb.length() > 0 ? "," : "").append(path);
			}
		}
		return sb.toString();
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** A pending payment row (table "payment"), paid later only through a payment notify. */
	public synchronized JSONObject newPayment(String kind, String userid, String amount, JSONObject extra) {
		JSONObject o = new JSONObject(true);
		String id = newId();
		o.put("ID", id);
		o.put("Id", id);
		o.put("OrderID", id);
		o.put("BillNumber", stamp() + id);
		o.put("OrderNumber", o.getString("BillNumber"));
		o.put("Kind", kind);
		o.put("UserID", userid);
		o.put("Amount", amount);
		o.put("TotalPayableAmount", amount);
		o.put("PayState", "0");
		o.put("PayTime", "");
		o.put("AddTime", now());
		o.put("WxpayNotify", Server.WX_NOTIFY);
		o.put("AlipayNotify", Server.ALI_NOTIFY);
		o.put("OrderInfo", "");
		if (extra != null) {
			o.putAll(extra);
		}
		table("payment").add(o);
		return o;
	}
}
