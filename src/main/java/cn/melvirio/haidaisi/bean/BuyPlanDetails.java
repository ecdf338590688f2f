/*
 * Serializable buy-plan detail: customer, time, goods name, remark, two counts, two state strings,
 * and the BuyPlanDetailLogger entries recorded against it.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class BuyPlanDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String CustomerName;
	public String AddTime;
	public String GoodsName;
	public String Remark;
	public int GoodsCount;
	public int GoodsCount2;
	public String CGState;
	public String IgnoreState;
	public List<BuyPlanDetailLogger> DetailLogger;
}
