/*
 * Callbacks for one request: parsed list, rejected raw reply, or Volley error.
 */
package an.melvirio.appoaframework.net;

import com.android.volley.VolleyError;

import java.util.List;

public interface ResultListener<T> {
	void onSuccess(List<T> list);

	void onFilterError(String response);

	void onError(VolleyError error);
}
