/*
 * Holds an order with its customer, freight, amounts and goods lines, and isSelectedAdd reports
 * whether its three state strings are all "1".
 */
package cn.melvirio.haidaisi.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public String CustomerID;
	public String CustomerName;
	public String CustomerAddr;
	public String CustomerPhone;
	public String AddTime;
	public List<OrderGoodsList> GoodsList;
	public String Remark;
	public String FreightName;
	public String FreightNumber;
	public double FreightAmount;

	public String BillNumber;
	public String CGState;
	public String SKState;
	public String FHState;
	public double WipeAmount;
	public double FrontAmount;

	/**
	 * Returns true only when CGState, SKState and FHState each equal "1". TextUtils.equals
	 * compares without failing on null, so a null or any other value gives false.
	 */
	public boolean isSelectedAdd() {
		if (TextUtils.equals(CGState, "1")
				&& TextUtils.equals(SKState, "1")
				&& TextUtils.equals(FHState, "1")) {
			return true;
		}
		return false;
	}
}
