/*
 * Advertising entry: an image source and a list of goods.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class MainAdvertisingList implements Serializable {

	public String ImageSrc;// 链接
	public List<GoodsList> GoodsList;

}
