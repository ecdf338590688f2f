package cn.melvirio.haidaisi.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付调起参数 (OrderInfo JSON of the server's unified order).
 */
public class WXPayData {

	public String appid;
	public String partnerid;
	public String prepayid;
	@JSONField(name = "package")
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;
}
