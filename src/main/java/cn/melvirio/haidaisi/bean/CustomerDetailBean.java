/*
 * CustomerBean plus a remark, two more order counts, a goods count and two amounts.
 */
package cn.melvirio.haidaisi.bean;

public class CustomerDetailBean extends CustomerBean {

	public String Remark;
	public String OrderCount1;
	public String OrderCount3;
	public String GoodsCount;
	public String Amount1;
	public String Amount2;
}
