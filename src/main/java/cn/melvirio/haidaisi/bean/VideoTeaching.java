/*
 * Holds one teaching video's ID, title, picture and video URL. It is serializable with a fixed
 * serialVersionUID.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class VideoTeaching implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Title;
	public String Pic;
	public String VideoUrl;
}
