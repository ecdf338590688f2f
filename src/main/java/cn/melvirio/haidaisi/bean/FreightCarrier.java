package cn.melvirio.haidaisi.bean;

/**
 * 物流
 * 
 */
public class FreightCarrier {

	/**
	 * Holds carrier details only. Every field is a String with no default.
	 */
	public String code;// 快递公司编号
	public String name;// 快递公司名称
	public String name_cn;// 快递公司名称(中文名)
	public String type;
	public String phone;// 电话
	public String homepage;// 主页
	public String picture;// 图片链接
}
