/*
 * Serializable city with its FandianShop store list and a boolean isShow flag.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class FandianCity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String CityName;
	public List<FandianShop> StoreList;
	public boolean isShow;
}
