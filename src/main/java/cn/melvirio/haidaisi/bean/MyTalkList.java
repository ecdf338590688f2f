/*
 * One review by the user, with status, star rating and content, and images both as a Pics list and
 * an ImageList string. It also carries the reviewed goods' name, picture, price and spec.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class MyTalkList implements Serializable {

	/**
	 * RowID:1,ID:6,VerifyStatus:1
	 */

	public String ID;
	public String UserID;
	public String OrderID;
	public String OrderGoodsID;
	public int RowID;// 序号
	public int VerifyStatus;// 1.审核通过，2.审核未通过，0.待审核
	public int Star;// 星级
	public String Contents;// 内容
	public List<String> Pics;// 图片
	public String AddTime;
	public String ImageList;

	public String GoodsID;// 商品ID
	public String GoodsName;//商品名称
	public String GoodsPic;// 图片路径
	public double GoodsPrice;//商品价格
	public String PropertiesName;//规格属性
}
