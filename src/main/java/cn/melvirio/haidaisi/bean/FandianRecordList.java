package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * Rebate registration record. VerifyStatus uses the same 0/1/2 codes as TicketVerifyStatus in
 * FandianOrderList.
 */
public class FandianRecordList implements Serializable{

	public String ID;
	public String UserID;
	public String Telephone;// 手机号
	public String EntryDate;// 入境日期
	public String EntryAirport;// 入境机场
	public String Terminal;// 贵宾厅
	public String Name_EN;// 英文姓名
	public String Name_CN;// 中文姓名
	public String Gender;//性别
	public String CityID;//城市ID
	public String CityName;//城市名称
	public String DepartureDate;//出境日期
	public String PassportNo;//护照号
	public String StoreIDs;//购物商家ID,多个商家用逗号","隔开
	public String StoreNames;//购物商家名称,多个商家名称用逗号","隔开
	public String DepartureAirport;//出境机场
	public String FlightNumber;//航班号
	public String Birthday;//出生日期
	public String WxNo;//微信号
	public int VerifyStatus;//审核状态:1.审核通过,2.审核未通过，0.待审核
	public String AddTime;
	/**
	 * Defaults to false, and nothing in this class sets it.
	 */
	public boolean isShow;
	
}
