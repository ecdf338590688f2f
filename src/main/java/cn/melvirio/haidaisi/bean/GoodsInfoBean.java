/*
 * Goods detail record with a brand and two category levels. Images come as the String array
 * PicList beside the single Pic, and parameter descriptions as a String array.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * 商品详情页
 * 
 */
public class GoodsInfoBean implements Serializable {

	public String ID;
	public String BrandID;
	public String BrandName;
	public String CategoryID;
	public String CategoryID2;
	public String CategoryName1;
	public String CategoryName2;
	public String Name;
	public String Pic;
	public String[] PicList;
	public String Price2;
	public String Price;
	public String Weight;
	public String BarCode;
	public String CollectionState;
	public boolean IsColelct;
	public String[] ParamDesc;
}
