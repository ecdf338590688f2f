package an.melvirio.appoaframework.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runInThread(Runnable r) {
		new Thread(r).start();
	}

	/** Runs r on the main thread: at once when already there, otherwise posted. */
	public static void runUIThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
