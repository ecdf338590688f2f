/*
 * Groups cart goods by warehouse and totals the ones that are selected. Each getSelected method
 * walks GoodsList and adds up only the items whose isSelected is true. getShoppingCart builds a
 * new cart that holds just those items. Every method reads GoodsList.size(), so the list must be
 * non-null before any of them is called. An empty list gives zero totals and an empty copy.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品分组
 */
public class ShoppingCart implements Serializable {
	public String WarehouseID;// 仓库ID
	public String WarehouseName;// 仓库名称
	public String totalWeight = "0.00";// 当前组合下的总重量
	public String totalFreight = "0.00";// 当前组合下的总共运费
	public String totalAmount = "0.00";// 当前组合下的总共价格
	/**
	 * The goods total can be compared with LimitPrice, but nothing in this class does that
	 * comparison.
	 */
	public double LimitPrice;// 起售价(满多少可以配送)
	public double TotalWeight;
	public List<ShoppingCartGoodsList> GoodsList;

	public boolean isSelected;// 当前组合下商品是否全部选择了

	/**
	 * 获取组合下已经选择的商品数量
	 */
	public int getSelectedGoodsCount() {
		int count = 0;
		for (int i = 0; i < GoodsList.size(); i++) {
			ShoppingCartGoodsList item = GoodsList.get(i);
			if (item.isSelected) {
				// Counts units rather than lines: two selected items with Nums 2 and 3 give 5.
				count += item.Nums;
			}
		}
		return count;
	}

	/**
	 * 获取组合下已经选择的商品总重量
	 */
	public double getSelectedGoodsWeight() {
		double weight = 0.0;
		for (int i = 0; i < GoodsList.size(); i++) {
			ShoppingCartGoodsList item = GoodsList.get(i);
			if (item.isSelected) {
				weight += (item.Weight * item.Nums);
			}
		}
		// The sum of weight times quantity is divided by 500.0. For example, one selected item
		// with Weight 250 and Nums 4 gives 1000 / 500.0 = 2.0.
		return weight / 500.0;
	}

	/**
	 * 获取组合下已经选择的商品总共需要邮费
	 */
	public double getSelectedGoodsFreight() {
		double freight = 0.0;
		for (int i = 0; i < GoodsList.size(); i++) {
			ShoppingCartGoodsList item = GoodsList.get(i);
			if (item.isSelected) {
				double f = 0;
				try {
					// TotalFreight is a string. Text that does not parse as a number prints a
					// stack trace and adds 0. Each item's value is added once and is not
					// multiplied by Nums.
					f = Double.parseDouble(item.TotalFreight);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				freight += f;
			}
		}
		return freight;
	}

	/**
	 * 获取组合下已经选择的商品总共需要多少钱
	 */
	public double getSelectedGoodsPrice() {
		double price = 0.0;
		for (int i = 0; i < GoodsList.size(); i++) {
			ShoppingCartGoodsList item = GoodsList.get(i);
			if (item.isSelected) {
				// Uses the retail Price rather than GoodsPrice, times Nums. Selected items at 10.0
				// x 2 and 5.0 x 1 give 25.0.
				price += item.Price * item.Nums;
			}
		}
		return price;
	}

	/**
	 * 获取组合下已经选择的商品列表
	 */
	public ShoppingCart getShoppingCart() {
		ShoppingCart item = new ShoppingCart();
		item.WarehouseID = WarehouseID;
		item.WarehouseName = WarehouseName;
		item.LimitPrice = LimitPrice;
		item.TotalWeight = TotalWeight;
		// The new cart gets its own list, but the goods in it are the same object instances.
		// Changing an item through the copy therefore changes it in this cart too. In the copy,
		// the string totals keep their "0.00" defaults and isSelected stays false.
		item.GoodsList = new ArrayList<ShoppingCartGoodsList>();
		for (int i = 0; i < GoodsList.size(); i++) {
			ShoppingCartGoodsList goods = GoodsList.get(i);
			if (goods.isSelected) {
				item.GoodsList.add(goods);
			}
		}
		return item;
	}
}
