/*
 * Holds a reply made of an int code, a message and a data string.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public String data;
}
