/*
 * One goods line within an order, linked by OrderID, with purchase, payment, shipping and ignore
 * states kept as strings. Price is an int while Price2 is a String, so the two are read
 * differently.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class GoodOrderChildren implements Serializable {

	/**
	 * CategoryID : 904 GoodsName : 酒鬼5200胜
	 * GoodsCount : 10 SpecDesc : 100ml/支 CGState:采购状态:1.已采购，0.未采购
	 * SKState:收款状态：1.已收款，0.未收款 FHState:发货状态:1.已发货，0.未发货 Price:单价
	 * Remark:备注 IgnoreState:忽略状态: 1.忽略，0.正常
	 */

	public String ID;
	public String OrderID;
	public String UserID;
	public String CategoryID;
	public String CategoryID2;
	public String GoodsID;
	public String GoodsName;
	public String GoodsPic;
	public String GoodsCount;
	public String CGState;
	public String SKState;
	public String FHState;
	public int Price;
	public String Price2;
	public String Remark;
	public String IgnoreState;
	public String AddTime;
	private static final long serialVersionUID = 1L;

}
