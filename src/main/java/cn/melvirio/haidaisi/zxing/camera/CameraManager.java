/*
 * Process-wide singleton holding at most one open Camera, with every camera call synchronized on
 * that instance. openDriver opens the camera on first use and attaches it to the surface.
 * startPreview, requestPreviewFrame and the flash calls do nothing while it is closed. closeDriver
 * stops and releases it, so the next openDriver opens a fresh camera.
 */
package cn.melvirio.haidaisi.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one back camera used for scanning: preview, single frames and the torch.
 */
public class CameraManager {

	private static CameraManager cameraManager;
	private Camera camera;

	public static synchronized CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open opens the first back-facing camera and gives null when there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		// Rotates only the on-screen preview for portrait use; frames passed to preview callbacks
		// keep the sensor's orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(holder);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	/**
	 * Asks for the next preview frame; the callback gets NV21 data of getPreviewSize().
	 */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			// One-shot: the callback fires for a single frame, so each further frame must be
			// requested again.
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public synchronized Camera.Size getPreviewSize() {
		return camera == null ? null : camera.getParameters().getPreviewSize();
	}

	public void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void offLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private synchronized void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// An unsupported mode, or a camera reporting no flash modes, is silently ignored.
		if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
