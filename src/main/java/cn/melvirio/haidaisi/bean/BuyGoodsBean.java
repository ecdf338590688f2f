/*
 * Goods row: name, picture, count as text and an ignore state string.
 */
package cn.melvirio.haidaisi.bean;

public class BuyGoodsBean {

	public String GoodsName;
	public String GoodsPic;
	public String CountSum;
	public String IgnoreState;// 1 已忽略
}
