/*
 * Minimal reply model holding only a status code and message.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 通用返回 code/message
 */
public class Bean {

	public int code;
	public String message;
}
