package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * Serializable log line of a buy-plan detail: shop, price, count, remark and picture.
 */
public class BuyPlanDetailLogger implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ShopName;
	public double Price;
	public int Count;
	public String Remark;
	public String Pic;
}
