/*
 * Stores strings as files in a cache subfolder. One instance per folder path is kept in a static
 * map, and every read and write is synchronized on that instance.
 */
package an.melvirio.appoaframework.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small string cache: one file per key under the app's cache dir ("ACache").
 */
public class ACache {

	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File file(String key) {
		// Files are named by the key's hashCode, so two keys with the same hash share one file and
		// the later put replaces the earlier.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			// A null value is written as an empty file, so reading it back gives "" rather than
			// null; an existing file is overwritten.
			out.write((value == null ? "" : value).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MyUtils.close(out);
		}
	}

	/** The stored string, or null when the key was never put. */
	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends. The string is built from only the bytes actually read.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			MyUtils.close(in);
		}
	}
}
