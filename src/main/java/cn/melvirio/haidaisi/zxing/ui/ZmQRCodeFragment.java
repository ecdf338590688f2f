/*
 * Shows the camera preview in a SurfaceView and runs zxing over preview frames until one holds a
 * code, then hands the text and a thumbnail to a listener. Creating the surface opens the camera
 * through CameraManager, starts a background decode thread and asks for a single frame. Each frame
 * is posted to that thread; a miss asks for the next frame while scanning is still on, and a hit
 * turns scanning off and posts the result to the main thread. The scanning flag is shared by the
 * main and decode threads and gates every further frame request, and destroying the surface turns
 * it off, closes the camera and quits the thread.
 */
package cn.melvirio.haidaisi.zxing.ui;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.haidaisi.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview that decodes frames with zxing until one holds a code, then reports it.
 */
public class ZmQRCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * May be null; a decoded result is then dropped without a callback.
	 */
	private OnQRCodeResultListener listener;
	private HandlerThread decodeThread;
	/**
	 * Null until the first surfaceCreated opens the camera; onPreviewFrame drops frames while it
	 * is null.
	 */
	private Handler decodeHandler;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();
	private boolean scanning;

	public void setOnQRCodeResultListener(OnQRCodeResultListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView surfaceView = new SurfaceView(getActivity());
		surfaceView.getHolder().addCallback(this);
		return surfaceView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the camera cannot be opened, no decode thread is started and no frame is requested,
		// so the fragment just shows an empty surface.
		try {
			CameraManager.get().openDriver(holder);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		decodeThread = new HandlerThread("qrcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		CameraManager.get().startPreview();
		// Set before the first request so the guard in onPreviewFrame does not drop the first
		// frame.
		scanning = true;
		// Only one frame is requested here; each later frame is requested by decode after a miss.
		CameraManager.get().requestPreviewFrame(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before the camera closes, so a decode that misses after this point does not
		// request another frame.
		scanning = false;
		CameraManager.get().closeDriver();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = CameraManager.get().getPreviewSize();
		// Frames arriving after scanning stopped, or before a size or decode thread exists, are
		// ignored.
		if (!scanning || data == null || size == null || decodeHandler == null) {
			return;
		}
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, size.width, size.height);
			}
		});
	}

	private void decode(byte[] data, int width, int height) {
		// The crop rectangle is the whole frame (left 0, top 0, full width and height),
		// unmirrored, so only the luminance plane at the start of data is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// no code in this frame
		} finally {
			// Runs on both the hit and the miss path so no state of this attempt carries over to
			// the next frame.
			reader.reset();
		}
		if (result == null) {
			if (scanning) {
				CameraManager.get().requestPreviewFrame(this);
			}
			return;
		}
		scanning = false;
		final String text = result.getText();
		// The thumbnail is the luminance image scaled down by two, so a 640x480 frame gives a
		// 320x240 greyscale bitmap.
		final Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// Delivered on the main thread so the listener can touch views.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onQRCodeResult(text, bitmap);
				}
			}
		});
	}

	public interface OnQRCodeResultListener {
		void onQRCodeResult(String result, Bitmap bitmap);
	}
}
