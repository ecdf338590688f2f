/*
 * Static network helpers: adding a Volley request to the app-wide queue, three checks on the
 * active connection, and a prompt that leads to the wireless settings.
 */
package cn.melvirio.haidaisi.net;

import an.melvirio.appoaframework.application.BaseApplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;

public class ZmNetUtils {

	public static void request(Request<?> request) {
		// Volley sends the request asynchronously and answers through the request's own listeners.
		BaseApplication.queue.add(request);
	}

	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True when a network could be used, even if not yet connected; isNetworkAvailable demands
		// an established connection.
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Stricter than isNetworkConnect: the active network must be connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True when the active network is Wi-Fi, whether or not it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Offers to open the wireless settings when there is no network. */
	public static void setNetworkConnect(final Context context) {
		// AlertDialog needs an Activity context to show; the dialog is built and shown at once.
		new AlertDialog.Builder(context)
				.setTitle("网络设置")
				.setMessage("网络连接不可用，是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
