// Stand-in for the Tencent MLVB LiveRoom SDK: the callback interfaces.
package com.tencent.liteav.demo.lvb.liveroom;

public interface IMLVBLiveRoomListener {

	interface LoginCallback {
		void onError(int errCode, String errInfo);

		void onSuccess();
	}
}
