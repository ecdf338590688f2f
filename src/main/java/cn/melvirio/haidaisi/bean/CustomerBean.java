/*
 * Customer summary: ID, name, phone, address text and one order count.
 */
package cn.melvirio.haidaisi.bean;

public class CustomerBean {

	public String ID;
	public String Name;
	public String Phone;
	public String AddrDesc;
	public String OrderCount2;
}
