/*
 * Referral totals as doubles: an overall amount plus first- and second-level rebates.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class MyRecommendData implements Serializable {

	public double AllSaleAmount;// 总折现金额：返点+返现
	public double OneSaleAmount;// 一级返点
	public double TwoSaleAmount;// 二级返点
}
