// Replacement server: told when a payment notify confirms a payment row of its kind.
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

public interface Paid {
	void paid(Store store, JSONObject payment) throws Exception;
}
