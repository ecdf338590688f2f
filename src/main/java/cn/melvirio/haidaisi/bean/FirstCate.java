/*
 * Top-level category; the two-argument constructor fills only ID and Name, leaving Pic and
 * TopState null.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 一级分类
 * 
 */
public class FirstCate {

	public String ID;
	public String Name;
	public String Pic;
	public String TopState;
	
	public FirstCate() {
	}
	
	public FirstCate(String id, String name) {
		this.ID = id;
		this.Name = name;
	}
}
