/*
 * Wraps the arguments in a NetRequest and adds it to the shared request queue held in
 * BaseApplication.queue.
 */
package an.melvirio.appoaframework.net;

import an.melvirio.appoaframework.application.BaseApplication;

import java.util.Map;

public class NetUtils {

	public static <T> void request(String url, Map<String, String> params, Class<T> clazz,
			ResultFilter filter, ResultListener<T> listener) {
		BaseApplication.queue.add(new NetRequest<T>(url, params, clazz, filter, listener));
	}
}
