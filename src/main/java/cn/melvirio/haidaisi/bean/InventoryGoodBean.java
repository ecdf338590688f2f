/*
 * Inventory goods row with user, price, barcode, remark, two category levels with their names,
 * stock count and spec description. Every field is a String, Price2 and StockCount included.
 */
package cn.melvirio.haidaisi.bean;

public class InventoryGoodBean {

	/**
	 * RowID：编号 ID:商品ID UserID:用户ID Price:售价 BarCode:产品条形码 Remark:备注
	 * CategoryID:一级分类ID CategoryID2:二级分类ID CategoryName:一级分类 CategoryName2:二级分类
	 */

	public String RowID;
	public String ID;
	public String UserID;
	public String Price;
	public String BarCode;
	public String Remark;
	public String CategoryID;
	public String CategoryID2;
	public String CategoryName;
	public String CategoryName2;
	public String AddTime;
	public String Price2;
	public String StockCount;
	public String Pic;
	public String SpecDesc;
	public String Name;
}
