/*
 * Holds one withdrawal record: int IDs, the order number, the holder's name and account, add and
 * verify times, the amount and an int verify status.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class WithdrawalRecordList implements Serializable {

	public int ID;
	public String OrderNumber;
	public String TruthName;
	public String Account;
	public String AddTime;
	public String VerifyTime;
	public double Amount;
	public int VerifyStatus;
	public int UserID;// 提成人ID
}
