/*
 * Browsing-history entry holding a name, code and number as strings.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 浏览历史
 * 
 */
public class HistoryBean {

	public String name;
	public String code;
	public String number;
}
