/*
 * Serializable shop record with name, address, description, city and images, plus the booleans
 * isSelected and isShow.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class FandianShop implements Serializable{

	public String ID;
	public String StoreName;//商铺名称
	public String StoreAddress;//所在地址
	public String Infor;//描述
	public String CityID;//城市ID
	public List<String> ImageList;
	public boolean isSelected;
	public boolean isShow;
	
}
