/*
 * Reads and writes one boolean in the app-private SharedPreferences file named fileName. write
 * uses apply, which updates memory at once and saves to disk in the background.
 */
package an.melvirio.appoaframework.utils;

import android.content.Context;

public class PreferenceHelper {

	public static boolean readBoolean(Context context, String fileName, String key, boolean def) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
