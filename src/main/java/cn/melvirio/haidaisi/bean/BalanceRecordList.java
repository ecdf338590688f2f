/*
 * Balance change row: time, change type, source nickname, direction and amount.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 余额明细
 */
public class BalanceRecordList {

	public String AddTime;
	public String ChangeTypeName;
	public String FromNickName;
	public int MethodType;// 1 收入
	public double ChangeAmount;
}
