package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class GoodsList implements Serializable {

	/**
	 * <pre>
	 * "ID": 69,
	 * "Name": "法国轩尼诗XO洋酒",
	 * "Info": "因采用精心挑选的葡萄，而且是关键部份，能够做出酒质比较轻柔，金黄澄净，香味异常浓郁的干邑白兰地，又因后来领先发明并将橡木桶有机珂贮藏用来发酵白兰地，所以干邑以£válé特的原沩荖细致，淡琥珀色的白兰地至今依旧很受武士们的欢迎。",
	 * "SpecDesc": "70cl",
	 * "Price": "551.00",
	 * "OriginalPrice": "700.1",
	 * "SaleNum": 0,
	 * "Stock": 91,
	 * "Weight": "2.2kg",
	 * "BarCode": "",
	 * "CategoryID": "233",
	 * "CategoryID2": "353",
	 * "CategoryName": "原装品牌",
	 * "CategoryName2": "品牌洋酒"
	 * </pre>
	 */

	/** 商品详情 */
	public String Info;
	public String BrandID;
	public String Infor;
	public String ID;
	public String Name;
	public String Pic;
	public String SpecDesc;
	public String Price;// 大健康价
	public String Price2;// 免税店价
	public String Price3;// 内购价
	public String Price4;// 尊贵VIP价
	public String Price5;
	public String OriginalPrice;// 原价
	public int SaleNum;
	public int Stock;
	public String Weight;
	public String BarCode;

	public String CategoryID;
	public String CategoryID2;
	public String CategoryName;
	public String CategoryName2;

	/** 购物车相关 **/
	public String AddTime;
	public String BrandName;
	public String Remark;// 备注
	/**
	 * The cart quantity starts at 1, so a newly built item counts as one unit.
	 */
	public int count = 1;
	
	public int StockCount;// 库存

	/**
	 * The purchase, payment and shipping flags start as "0" and use "1" once done, the same text
	 * codes as the order beans.
	 */
	public String is_cai_gou = "0";
	public String is_shou_kuan = "0";
	public String is_fa_huo = "0";
	
}
