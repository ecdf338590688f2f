// Stand-in for JPush: no push service here; nothing registers, so the registration id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
