/*
 * Order list reply: three amount totals (total, waiting, already) plus the order rows.
 */
package cn.melvirio.haidaisi.bean;

import java.util.List;

public class FandianOrder {

	public double TotalAmount;
	public double WaitAmount;
	public double AlreadyAmount;
	public List<FandianOrderList> DataList;
}
