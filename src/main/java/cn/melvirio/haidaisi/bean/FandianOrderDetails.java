/*
 * Order detail model with amounts, rebate ratios, verify status and ticket images; getImageList
 * turns the stored image paths into full addresses.
 */
package cn.melvirio.haidaisi.bean;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.haidaisi.net.API;

/**
 * 返点订单详情; ImageList arrives as an array of relative paths.
 */
public class FandianOrderDetails {

	public String ID;
	public String OrderNumber;
	public String AddTime;
	public String SettlementTime;
	public int TicketVerifyStatus;
	public double TotalAmount;
	public double TotalRebateAmount;
	public double RebateAmount;
	public double RebateAmount2;
	public double RebateRatio;
	public double RebateRatio2;
	public double MedicinalMakeup;
	public double SpecialCounter;
	public List<String> ImageList;

	/**
	 * Builds a new list on each call by putting API.IP in front of every path, e.g. "x.jpg"
	 * becomes API.IP followed by "x.jpg"; gives an empty list when ImageList is null.
	 */
	public ArrayList<String> getImageList() {
		ArrayList<String> list = new ArrayList<String>();
		if (ImageList != null) {
			for (int i = 0; i < ImageList.size(); i++) {
				list.add(API.IP + ImageList.get(i));
			}
		}
		return list;
	}
}
