package cn.melvirio.haidaisi.bean;

import android.text.TextUtils;

import java.util.List;

public class GoodOrderBean {

	/**
	 * CustomerAddr : '地址' FreightName : '韵达/德邦/天天' FreightNumber : '快递单号'
	 * FreightAmount : '100' Remark : '备注信息' WipeAmount : '抹零金额'
	 * SKState:收款状态：1.已收款，0.未收款 CGState:采购状态:1.已采购，0.未采购
	 * FHState:发货状态:1.已发货，0.未发货 FrontAmount:定金
	 */

	public String RowID;// 编号
	public String ID;// 订单ID
	private static final long serialVersionUID = 1L;
	public String UserID;
	public String CustomerID;
	public String CustomerPhone;
	public String CustomerName;
	public String CustomerAddr;
	public String FreightName;
	public String FreightNumber;
	public String FreightAmount;
	public String Remark;
	public String WipeAmount;
	/**
	 * The three state fields hold "1" or "0" as text, as described above.
	 */
	public String SKState;
	public String CGState;
	public String FHState;
	public String AddTime;// 记录创建时间
	public String BillNumber; // 单号
	public String FrontAmount; // 定金

	public List<GoodOrderChildren> GoodsList;
	
	/**
	 * True only when the purchase, payment and shipping states are all exactly "1". A null or any
	 * other value gives false.
	 */
	public boolean isSelectedAdd() {
		return TextUtils.equals(CGState, "1")&&TextUtils.equals(SKState, "1")&&TextUtils.equals(FHState, "1");
	}
}
