/*
 * A region node with an ID, a RegionName and its Children as a list of CityList entries.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class ProviceList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String RegionName;
	public List<CityList> Children;
}
