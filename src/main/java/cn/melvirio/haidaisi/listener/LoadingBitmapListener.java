/*
 * Callback pair for a bitmap load that either succeeds with the bitmap or fails.
 */
package cn.melvirio.haidaisi.listener;

import android.graphics.Bitmap;

public interface LoadingBitmapListener {
	void loadingBitmapSuccess(Bitmap bitmap);

	void loadingBitmapFailed();
}
