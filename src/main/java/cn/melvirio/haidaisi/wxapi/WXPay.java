/*
 * Starts WeChat app payments. genPayReq takes server-signed pay fields, tells the listener whether
 * an order is ready, and hands a PayReq to the WeChat SDK. pay runs unifiedOrder on a worker
 * thread: it signs a sorted parameter map, posts it as XML to the unified order endpoint, reads
 * prepay_id, then builds and signs the client pay fields. The result is posted to the main looper
 * for genPayReq. A null result from any failing step becomes initWxOrderFailed.
 */
package cn.melvirio.haidaisi.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信支付: server-signed orders go straight to WeChat; pay() first makes the unified order with
 * the merchant key in Constants.
 */
public class WXPay {
	private static final String UNIFIED_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	private IWXAPI api;
	private OnWxPayResultListener listener;
	/**
	 * Bound to the main looper, so genPayReq and its listener callbacks run on the UI thread even
	 * when started from pay's worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public WXPay(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
	}

	public void setOnWxPayResultListener(OnWxPayResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends the pay request of an order already signed by the server.
	 */
	public void genPayReq(WXPayData data) {
		// Also catches the null that unifiedOrder returns on any failure.
		if (data == null || TextUtils.isEmpty(data.prepayid)) {
			if (listener != null) {
				listener.initWxOrderFailed();
			}
			return;
		}
		if (listener != null) {
			// Reported before sending, so a listener may hear initWxOrderSuccess and then
			// payWxFailed when WeChat is absent or refuses the request.
			listener.initWxOrderSuccess();
		}
		PayReq req = new PayReq();
		req.appId = data.appid;
		req.partnerId = data.partnerid;
		req.prepayId = data.prepayid;
		req.packageValue = data.packageValue;
		req.nonceStr = data.noncestr;
		req.timeStamp = data.timestamp;
		req.sign = data.sign;
		api.registerApp(data.appid);
		// Short-circuits, so sendReq is not attempted when WeChat is not installed.
		if (!api.isWXAppInstalled() || !api.sendReq(req)) {
			if (listener != null) {
				listener.payWxFailed();
			}
		}
	}

	/**
	 * Makes the unified order (totalFee in yuan), signs the pay request and sends it.
	 */
	public void pay(final String body, final String totalFee, final String outTradeNo, final String notifyUrl, final String attach) {
		// Network I/O cannot run on Android's main thread, so the order is made on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final WXPayData data = unifiedOrder(body, totalFee, outTradeNo, notifyUrl, attach);
				handler.post(new Runnable() {
					@Override
					public void run() {
						genPayReq(data);
					}
				});
			}
		}).start();
	}

	private WXPayData unifiedOrder(String body, String totalFee, String outTradeNo, String notifyUrl, String attach) {
		// Returns before any network call; genPayReq then reports initWxOrderFailed.
		if (Constants.MCH_ID.startsWith("YOUR_") || Constants.API_KEY.startsWith("YOUR_")) {
			return null;// 商户号未配置
		}
		try {
			// A TreeMap keeps keys in ascending order, which both the signature string and the XML
			// body follow.
			Map<String, String> params = new TreeMap<String, String>();
			params.put("appid", Constants.APP_ID);
			params.put("mch_id", Constants.MCH_ID);
			params.put("nonce_str", nonce());
			params.put("body", body);
			params.put("out_trade_no", outTradeNo);
			// Yuan to fen; round corrects float error, for example 0.29 * 100 = 28.999999999999996
			// becomes 29. An unparsable amount throws and ends in null.
			params.put("total_fee", String.valueOf(Math.round(Double.parseDouble(totalFee) * 100)));
			params.put("spbill_create_ip", "127.0.0.1");
			params.put("notify_url", notifyUrl);
			params.put("trade_type", "APP");
			if (!TextUtils.isEmpty(attach)) {
				params.put("attach", attach);
			}
			// The signature covers the map before sign is added, and sign skips that key in any
			// case.
			params.put("sign", sign(params));
			StringBuilder xml = new StringBuilder("<xml>");
			for (Map.Entry<String, String> e : params.entrySet()) {
				xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
			}
			xml.append("</xml>");
			HttpURLConnection conn = (HttpURLConnection) new URL(UNIFIED_ORDER).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(xml.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			String reply = bytes.toString("UTF-8");
			String prepayId = xmlValue(reply, "prepay_id");
			// Needs both result_code SUCCESS and a prepay_id; any other reply yields null.
			if (!"SUCCESS".equals(xmlValue(reply, "result_code")) || prepayId == null) {
				return null;
			}
			Map<String, String> req = new TreeMap<String, String>();
			req.put("appid", Constants.APP_ID);
			req.put("partnerid", Constants.MCH_ID);
			req.put("prepayid", prepayId);
			req.put("package", "Sign=WXPay");
			req.put("noncestr", nonce());
			// The timestamp is in seconds.
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			WXPayData data = new WXPayData();
			data.appid = req.get("appid");
			data.partnerid = req.get("partnerid");
			data.prepayid = prepayId;
			data.packageValue = req.get("package");
			data.noncestr = req.get("noncestr");
			data.timestamp = req.get("timestamp");
			// A second signature with the same key covers the six client pay fields in key order.
			data.sign = sign(req);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String xmlValue(String xml, String tag) {
		// Takes the first tag's text, stripping an optional CDATA wrapper; for example,
		// <prepay_id><![CDATA[abc]]></prepay_id> gives abc. Returns null when the tag is absent.
		Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String nonce() {
		// Hex of a random long followed by hex of nanoTime, at most 32 characters.
		return Long.toHexString(new Random().nextLong()) + Long.toHexString(System.nanoTime());
	}

	// MD5 of the sorted key=value pairs plus the API key, upper case
	private static String sign(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Empty values and the sign key are left out; for example, {appid=a, body=, mch_id=m}
			// gives appid=a&mch_id=m&key=….
			if (!TextUtils.isEmpty(e.getValue()) && !"sign".equals(e.getKey())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(Constants.API_KEY);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			// Two upper-case hex digits per byte, with negative bytes as unsigned, so the 16-byte
			// MD5 gives 32 characters.
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	public interface OnWxPayResultListener {
		void initWxOrderSuccess();

		void initWxOrderFailed();

		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();
	}
}
