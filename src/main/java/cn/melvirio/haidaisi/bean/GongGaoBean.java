/*
 * Notice record with an int ID, a title, a group sign and a sort number, reached only through
 * plain getters and setters that read and write the private fields directly.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class GongGaoBean implements Serializable {
	private int ID;
	private String Title;
	private int GroupSign;
	private int SortNum;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getGroupSign() {
		return GroupSign;
	}

	public void setGroupSign(int groupSign) {
		GroupSign = groupSign;
	}

	public int getSortNum() {
		return SortNum;
	}

	public void setSortNum(int sortNum) {
		SortNum = sortNum;
	}

}
