/*
 * Sharing data: the user's invite code and invite QR code, as strings.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class MyShareData implements Serializable {

	public String InviteCode;// 邀请码
	public String InviteQRCode;// 邀请二维码
}
