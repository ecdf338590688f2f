/*
 * Area entry: a code and its display name.
 */
package cn.melvirio.haidaisi.bean;

public class AreaBean {

	public String Code;
	public String Name;
}
