/*
 * Category with a picture and nested goods; the two-argument constructor sets only ID and Name and
 * leaves Pic and GoodsList null.
 */
package cn.melvirio.haidaisi.bean;

import java.util.List;

public class CategoryBean {

	public String ID;
	public String Name;
	public String Pic;
	public List<GoodsList> GoodsList;

	public CategoryBean() {
	}

	public CategoryBean(String ID, String Name) {
		this.ID = ID;
		this.Name = Name;
	}

	public static class GoodsList {
		public String ID;
		public String Name;
		public String Pic;
		public String Price;
		public String Price2;
	}
}
