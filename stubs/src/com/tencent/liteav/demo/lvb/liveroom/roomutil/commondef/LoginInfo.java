// Stand-in for the Tencent MLVB LiveRoom SDK: the account used to log in to the live service.
package com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef;

public class LoginInfo {

	public long sdkAppID;
	public String userID;
	public String userSig;
	public String userName;
	public String userAvatar;
}
