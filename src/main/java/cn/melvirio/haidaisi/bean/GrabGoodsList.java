/*
 * Flash-sale time slot holding its goods, the remaining seconds and a status code that both
 * getters map to display text.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class GrabGoodsList implements Serializable {

	/**
	 * TimeStr : 10:12 QianggouStatus : 1
	 */

	public String TimeStr;
	public long SurplusSecond;// 秒数
	public int QianggouStatus;// 1.未开始（距开始还有）2.进行中（距结束还有）3.已结束
	public List<GoodsList> GoodsList;
	public boolean isCheke;// 是否选中

	/**
	 * Statuses 1 and 2 give countdown prefixes and 3 an ended label; any other value yields an
	 * empty string.
	 */
	public String getStatusStr() {
		String text = "";
		switch (QianggouStatus) {
		case 1:
			text = "距开始还有";
			break;
		case 2:
			text = "距结束还有";
			break;
		case 3:
			text = "已结束";
			break;
		}
		return text;
	}

	public String getTimeStr() {
		String text = "";
		switch (QianggouStatus) {
		case 1:
			text = "即将开抢";
			break;
		case 2:
			text = "进行中";
			break;
		case 3:
			text = "已结束";
			break;
		}
		return text;
	}
}
