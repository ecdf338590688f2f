/*
 * On start, the application publishes process-wide statics: itself, a Handler, a Volley request
 * queue, the file provider authority and the stored user id. It also configures the global
 * ImageLoader and creates list_activities, which BaseActivity adds to and removes from.
 */
package an.melvirio.appoaframework.application;

import an.melvirio.appoaframework.R;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	public static BaseApplication mApplication;
	public static Handler handler;
	public static RequestQueue queue;
	public List<Activity> list_activities;
	/**
	 * "0" lasts only until onCreate, which replaces it with the stored "user_id", or "" if none is
	 * stored.
	 */
	public static String mID = "0";
	public static String FILE_PROVIDER = "an.melvirio.appoaframework.fileprovider";

	public void onCreate() {
		// The authority is rebuilt from the running package name, so the default string applies
		// only before onCreate.
		FILE_PROVIDER = getPackageName() + ".fileprovider";
		SharedPreferences sp = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		mID = sp.getString("user_id", "");
		list_activities = new ArrayList<Activity>();
		mApplication = this;
		// Created in onCreate on the main thread, so it is bound to the main looper and posted
		// work runs there.
		handler = new Handler();
		// One default image covers empty URIs, loading and failures; RGB_565 uses 2 bytes per
		// pixel; images are cached on disk only.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnLoading(R.drawable.default_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024).writeDebugLogs().build();
		ImageLoader.getInstance().init(configuration);
		queue = Volley.newRequestQueue(this);
		super.onCreate();
	}
}
