/*
 * Volley StringRequest fixed to POST; the constructors differ only in whether params and an error
 * listener are passed.
 */
package cn.melvirio.haidaisi.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * POST request sending params as the form body; the reply arrives as a String.
 */
public class ZmStringRequest extends StringRequest {

	/**
	 * May be null; Volley then sends no form body.
	 */
	private Map<String, String> params;

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener) {
		// Without an error listener, failures are dropped with no callback.
		this(url, params, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	public ZmStringRequest(String url, Response.Listener<String> listener) {
		this(url, null, listener);
	}

	public ZmStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(url, null, listener, errorListener);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley reads this while building the body and form-encodes the pairs in its default
		// params encoding.
		return params;
	}
}
