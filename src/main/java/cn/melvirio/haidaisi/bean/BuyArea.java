/*
 * Plain pair of an ID and a name.
 */
package cn.melvirio.haidaisi.bean;

public class BuyArea {

	public String ID;
	public String Name;
}
