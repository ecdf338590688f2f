/*
 * Order confirmation data holding goods, addresses and totals, plus a helper that sums item
 * quantities.
 */
package cn.melvirio.haidaisi.bean;

import java.util.List;

/**
 * 确认订单页面数据
 */
public class AddOrderData {

	public String WarehouseName;
	public double Feight;// 运费
	public double TotalAmount;// 商品小计
	public List<ShoppingCartGoodsList> GoodsList;
	public List<AddressList> AddressList;

	/**
	 * Sums Nums over GoodsList, e.g. 2 + 3 = 5, and gives 0 when the list is null.
	 */
	public int getGoodsCount() {
		int count = 0;
		if (GoodsList != null) {
			for (int i = 0; i < GoodsList.size(); i++) {
				count += GoodsList.get(i).Nums;
			}
		}
		return count;
	}
}
