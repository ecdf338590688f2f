// Stand-in for the Tencent MLVB LiveRoom SDK: the live service can't be reached from here, so login reports an error.
package com.tencent.liteav.demo.lvb.liveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.LoginInfo;

public class MLVBLiveRoom {

	public static final int ERR_SERVICE_UNREACHABLE = -1;
	private static MLVBLiveRoom instance;

	private final Handler main = new Handler(Looper.getMainLooper());

	private MLVBLiveRoom() {
	}

	public static synchronized MLVBLiveRoom sharedInstance(Context context) {
		if (instance == null) {
			instance = new MLVBLiveRoom();
		}
		return instance;
	}

	public void login(LoginInfo loginInfo, final IMLVBLiveRoomListener.LoginCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onError(ERR_SERVICE_UNREACHABLE, "直播服务不可用");
				}
			}
		});
	}

	public void logout() {
	}
}
