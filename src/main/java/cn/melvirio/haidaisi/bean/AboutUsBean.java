/*
 * Serializable model of the about-us reply: code and message plus a data list whose entries carry
 * contact details, a QR code, two currency rate strings and keyword arrays.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class AboutUsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public List<DataBean> data;

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public String WxName;
		public String Email;
		public String TelPhone;
		public String QRCode;
		public String CurrencyRate;
		public String CurrencyRate2;
		public String[] ContactInformation;
		public String[] KeyWords;
	}
}
