/*
 * A Volley POST request whose string response first goes through a ResultFilter. A null filtered
 * result sends the raw response to onFilterError. Otherwise fastjson parses it as an array of
 * clazz and passes it to onSuccess, with parse failures wrapped in ParseError and sent to onError.
 * Network errors also reach onError, and a null listener is skipped at each step.
 */
package an.melvirio.appoaframework.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

/**
 * volley数据请求,通用方法
 * 
 * 
 */
public class NetRequest<T> extends StringRequest {

	Map<String, String> params;

	public NetRequest(String url, Map<String, String> params, final Class<T> clazz,
			final ResultFilter filter, final ResultListener<T> resultListener) {
		super(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 检查结果错误，并处理
				String result = filter.handle(response);
				// A null from filter.handle means the response was rejected; nothing is parsed.
				if (result == null) {
					if (resultListener != null) {
						resultListener.onFilterError(response);
					}
					return;
				}
				List<T> list;
				try {
					list = JSON.parseArray(result, clazz);
				} catch (JSONException e) {
					if (resultListener != null) {
						resultListener.onError(new ParseError(e));
					}
					return;
				}
				if (resultListener != null) {
					resultListener.onSuccess(list);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (resultListener != null) {
					resultListener.onError(error);
				}
			}
		});
		// Assigned after super() because instance fields cannot be touched before the superclass
		// constructor runs.
		this.params = params;
	}

	/**
	 * 重写 getParams，填入请求参数
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// StringRequest form-encodes these pairs into the POST body.
		return this.params;
	}

}
