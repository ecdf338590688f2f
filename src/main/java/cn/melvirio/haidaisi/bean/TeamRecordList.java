/*
 * Holds one team member's ID, int grade with its display name, phone and nickname.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class TeamRecordList implements Serializable {

	public String ID;
	public int UserGrade;// 用户等级
	public String UserGradeName;// 用户等级名称
	public String Phone;
	public String NickName;
}
