/*
 * Image-picking activity base: onCreate builds an UploadImgDialog, and its choice is routed to the
 * camera or the album. Both come back through onActivityResult, which decodes a Bitmap and hands
 * it to the subclass with its Uri and file path. The camera route keeps its target file in a field
 * between the launch and the result, so the photo is found only on the same instance. Static and
 * instance helpers turn a bitmap into a cache JPEG file or a Base64 string.
 */
package cn.melvirio.haidaisi.base;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.dialog.UploadImgDialog;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.utilss;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Screen that picks a photo (upload dialog: 1 camera, 2 album) and hands it to
 * getImageBitmap(uri, path, bitmap).
 */
public abstract class HdImageActivity extends HdBaseActivity implements UploadImgDialog.OnUploadImgListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM = 2;

	public UploadImgDialog upload;
	/**
	 * Set when camera permission is granted, just before the camera starts, and read back in
	 * onActivityResult.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog exists only after super.onCreate; the user's choice returns through
		// onUploadImg.
		upload = new UploadImgDialog(this);
		upload.setOnUploadImgListener(this);
	}

	@Override
	public void onUploadImg(int type) {
		// Type values other than 1 and 2 are ignored.
		if (type == 1) {
			selectPicFromCamera();
		} else if (type == 2) {
			selectPicFromAlbum();
		}
	}

	public abstract void getImageBitmap(Bitmap bitmap);

	/**
	 * Receives the picked image; bitmap can be null when decoding fails, since decodeFile and
	 * uriToBitmap both return null then.
	 */
	public abstract void getImageBitmap(Uri uri, String imagePath, Bitmap bitmap);

	public void selectPicFromCamera() {
		// The camera starts only after permission is granted; on denial nothing happens and
		// cameraFile stays as it was.
		requestPermissions(new String[] { Manifest.permission.CAMERA }, new PermissionsResultAction() {
			@Override
			public void onGranted() {
				// Falls back to the internal cache when external storage gives no cache dir.
				File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
				// A timestamp name gives each capture its own file, e.g. photo_ followed by the
				// current millis and .jpg.
				cameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
				// The camera app writes through a FileProvider content Uri; the authority in
				// BaseApplication.FILE_PROVIDER has to match the provider declared in the
				// manifest.
				Uri uri = FileProvider.getUriForFile(mActivity, BaseApplication.FILE_PROVIDER, cameraFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// These flags let the camera app write the photo to the Uri and read it back.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, REQUEST_CAMERA);
			}

			@Override
			public void onDenied(String permission) {
			}
		});
	}

	public void selectPicFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick produces no callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The camera photo is read from cameraFile, not from data; data carries the picked Uri
		// only on the album route.
		if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
			getImageBitmap(Uri.fromFile(cameraFile), cameraFile.getAbsolutePath(), bitmap);
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The path comes from utilss.getPath, and the bitmap is decoded from the content
			// stream at full size.
			getImageBitmap(uri, utilss.getPath(this, uri), uriToBitmap(this, uri));
		}
	}

	/**
	 * Decodes the image behind a content Uri at full size; returns null when the stream cannot be
	 * opened or the bytes are not an image.
	 */
	public Bitmap uriToBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after both the return and the exception path.
			MyUtils.close(in);
		}
	}

	/** Writes the bitmap as a JPEG file in the app's cache dir; null on failure. */
	public static File bitmapToFile(Bitmap bitmap) {
		// Uses the application instance, so no activity is needed, but MyApplication.onCreate must
		// already have set it.
		Context app = MyApplication.getInstance();
		File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, so the files come out large.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			MyUtils.close(out);
		}
	}

	/** Base64 of the bitmap as JPEG. */
	public String bitmapToBase64(Bitmap bitmap) {
		return AppUtils.bitmapToBase64(bitmap);
	}
}
