/*
 * Serializable address record with province, city and district names, a detail line and a default
 * flag.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * 收货/发货地址
 */
public class AddressList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String Telephone;
	public String ProvinceName;
	public String CityName;
	public String DistrictName;
	public String Details;
	public boolean IsDefault;
}
