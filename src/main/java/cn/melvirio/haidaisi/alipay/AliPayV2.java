/*
 * Starts Alipay app payments from an Activity. One payV2 pays a finished order string on a new
 * thread, since PayTask blocks, and posts success or failure to the listener on the main thread.
 * The other builds and signs that string itself, then hands it to the first.
 */
package cn.melvirio.haidaisi.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付: runs PayTask off the UI thread and reports the result on it.
 */
public class AliPayV2 {
	// 支付宝分配给开发者的应用ID
	public static final String APPID = "YOUR_ALIPAY_APP_ID";
	// 商户私钥 (RSA2, PKCS8)
	public static final String RSA2_PRIVATE = "";

	private Activity activity;
	private OnAliPayV2ResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AliPayV2(Activity activity) {
		this.activity = activity;
	}

	public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Pays an order string the server has built and signed.
	 */
	public void payV2(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				// Only a resultStatus of "9000" counts as success; any other status or a null
				// result reports failure.
				final boolean success = result != null && TextUtils.equals(result.get("resultStatus"), "9000");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the result arrives, so it may be set after
						// payV2 is called; with none set, the result is dropped.
						if (listener == null) {
							return;
						}
						if (success) {
							listener.aliPayV2Success();
						} else {
							listener.aliPayV2Failed();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Builds and signs the app-pay order on the client, then pays it.
	 */
	public void payV2(String amount, String subject, String body, String outTradeNo, String notifyUrl, String extra) {
		// true makes the JSONObject keep insertion order in biz_content.
		JSONObject biz = new JSONObject(true);
		biz.put("timeout_express", "30m");
		biz.put("product_code", "QUICK_MSECURITY_PAY");
		biz.put("total_amount", amount);
		biz.put("subject", subject);
		biz.put("body", body);
		biz.put("out_trade_no", outTradeNo);
		if (!TextUtils.isEmpty(extra)) {
			biz.put("passback_params", extra);
		}
		// TreeMap sorts the keys, giving the order that is signed: app_id, biz_content, charset,
		// method, notify_url, sign_type, timestamp, version.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("app_id", APPID);
		params.put("method", "alipay.trade.app.pay");
		params.put("charset", "utf-8");
		params.put("sign_type", "RSA2");
		// The time uses the device's default time zone; Locale.CHINA fixes only the formatting.
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		params.put("version", "1.0");
		params.put("notify_url", notifyUrl);
		params.put("biz_content", biz.toJSONString());
		StringBuilder content = new StringBuilder();
		StringBuilder order = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (content.length() > 0) {
					content.append('&');
					order.append('&');
				}
				// The signed content uses raw values, while the order string carries the same
				// pairs URL-encoded.
				content.append(e.getKey()).append('=').append(e.getValue());
				order.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// A sign field is added only when a private key is configured.
			if (!TextUtils.isEmpty(RSA2_PRIVATE)) {
				order.append("&sign=").append(URLEncoder.encode(sign(content.toString()), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		payV2(order.toString());
	}

	private static String sign(String content) throws Exception {
		// The key is a Base64 PKCS#8 RSA key. The SHA256withRSA signature over the UTF-8 content
		// is Base64-encoded without line breaks, then URL-encoded by the caller.
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(RSA2_PRIVATE, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA256WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	public interface OnAliPayV2ResultListener {
		void aliPayV2Success();

		void aliPayV2Failed();
	}
}
