/*
 * One cart line: goods and warehouse identity, retail and base prices, quantity Nums, weight and
 * freight strings, and the isSelected flag that ShoppingCart reads when it computes totals.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class ShoppingCartGoodsList implements Serializable {

	public String ID;
	public String UserID;
	public String QGID;// 抢购供货ID
	public String WarehouseID;
	public String WarehouseName;
	public String GoodsID;
	public String GoodsName;
	public String GoodsPic;
	public String Pic;
	public double Price;// 商品零售
	public int Nums;// 购买数量
	public double Weight;
	public String Freight;// 单个商品需要邮费
	/**
	 * ShoppingCart.getSelectedGoodsFreight parses this string and adds it once for each selected
	 * item.
	 */
	public String TotalFreight;// 总共需要邮费
	public double GoodsPrice;// 商品基本价格
	public String PropertiesName;
	public String GoodsSpecTypeID;
	public String OrderID;
	public int GoodsGroup;// 商品分组
	public String AddTime;// 加入时间

	public boolean isSelected;// 当前商品是否选择了
}
