/*
 * One flat serializable record: ObjID identifies the item, and title, prices, spec, barcode,
 * category, video URL, picture and parameter arrays sit side by side.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * 收藏 (商品/资讯/视频)
 */
public class CollectBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ObjID;
	public String Title;
	public String Name;
	public String Pic;
	public String Price;
	public String Price2;
	public String OriginalPrice;
	public String Spec;
	public String BarCode;
	public String CategoryID;
	public String CategoryID2;
	public String CategoryName1;
	public String VideoUrl;
	public String[] PicList;
	public String[] ParamDesc;
}
