/*
 * Holds one rebate order record whose receipt images arrive as a single comma-separated string.
 * getImageList expands that string into full addresses.
 */
package cn.melvirio.haidaisi.bean;

import cn.melvirio.haidaisi.net.API;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FandianOrderList implements Serializable{

	public String ID;
	public String AddTime;
	public String UserID;// 用户ID
	public double TotalAmount;// 消费金额
	public String SettlementTime;//结算时间
	public String OrderNumber;//订单编号
	public int TicketVerifyStatus;//审核状态: 1.审核通过，2.审核未通过，0.待审核
	public String ImageList;//消费票据
	public double RebateAmount;//返点金额
	public double RebateRatio;//返点比例
	public double TotalRebateAmount;
	public double RebateAmount2;//返点金额2
	public double RebateRatio2;//返点比例2
	public double MedicinalMakeup;//大健康货返款
	public double SpecialCounter;//专柜货返款

	/**
	 * Prefixes each comma-separated piece with API.IP, so "a.jpg,b.jpg" yields API.IP+"a.jpg" and
	 * API.IP+"b.jpg". A null or empty ImageList yields an empty list, never null.
	 */
	public ArrayList<String> getImageList() {
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(ImageList)) {
			String[] split = ImageList.split(",");
			if (split != null && split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					list.add(API.IP+split[i]);
				}
			}
		}
		return list;
	}
	
}
