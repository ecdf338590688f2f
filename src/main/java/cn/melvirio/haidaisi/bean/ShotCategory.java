/*
 * A category with just an ID and a Name, both strings.
 */
package cn.melvirio.haidaisi.bean;

public class ShotCategory {

	public String ID;
	public String Name;
}
