/*
 * Serializable district leaf of CityList: an ID plus its region name.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class DistrictList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String RegionName;
}
