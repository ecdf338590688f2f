/*
 * Popular brand entry with ID, name, picture and description strings.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 热门品牌
 * 
 */
public class HotBrandBean{

	public String  ID;
	public String  Name;
	public String  Pic;
	public String  NoteDesc;//描述
}
