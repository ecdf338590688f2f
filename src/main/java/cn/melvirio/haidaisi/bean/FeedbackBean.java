package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * 意见反馈
 * 
 */
public class FeedbackBean implements Serializable {

	public String ID;
	public String AddTime;
	public String TextCon; // 反馈内容
	public String PicList; //图片
	public String QQ;
	public String WeChat;
	public String Phone2;  //手机
	public String ReplyCon; // 管理员回复内容

	public String ReplyTime; // 管理员回复时间
	public String GroupSign; // 类型
	/**
	 * VState is a String, so compare it as the text "1" or "0", not as an int.
	 */
	public String VState; // 状态: 1 审核 0 未审核
}
