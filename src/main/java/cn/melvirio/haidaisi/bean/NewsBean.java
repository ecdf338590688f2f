/*
 * Holds one news item's ID, add time, title, picture, intro and author, all as strings.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {

	public String ID;
	public String AddTime;
	public String Title;
	public String Pic;
	public String Intro;
	public String Author;
}
