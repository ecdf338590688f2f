/*
 * City entry: an ID plus its region name.
 */
package cn.melvirio.haidaisi.bean;

public class CityBean {

	public String ID;
	public String RegionName;
}
