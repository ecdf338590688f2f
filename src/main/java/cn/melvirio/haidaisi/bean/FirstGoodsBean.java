/*
 * Goods entry of a top-level category; every field, prices included, is a String.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 一级分类商品
 * 
 */
public class FirstGoodsBean {

	public String Name;
	public String ID;
	public String Price;
	public String Price2;
	public String Pic;
	public String CollectionState;
}
