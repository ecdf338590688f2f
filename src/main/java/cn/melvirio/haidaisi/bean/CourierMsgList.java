/*
 * Courier tracking entry: a time and its message text.
 */
package cn.melvirio.haidaisi.bean;

public class CourierMsgList {

	public String time;
	public String context;
}
