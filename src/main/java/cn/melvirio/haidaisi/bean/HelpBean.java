/*
 * Help-centre entry: an ID, a title and a URL, all strings.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 帮助中心
 * 
 */
public class HelpBean {

	public String ID;
	public String Title;
	public String Url;
}
