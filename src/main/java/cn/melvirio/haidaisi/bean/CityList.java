/*
 * Serializable city entry whose districts are its DistrictList children.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String RegionName;
	public List<DistrictList> Children;
}
