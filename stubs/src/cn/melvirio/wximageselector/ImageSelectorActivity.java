// Replacement for the image-selector module: picks images through the system picker and returns local file paths.
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.melvirio.wximageselector.utils.ImageSelectorUtils;

public class ImageSelectorActivity extends Activity {

	public static final String EXTRA_SINGLE = "is_single";
	public static final String EXTRA_MAX = "max_select_count";
	private static final int REQUEST_PICK = 1;

	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
		max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 1));
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single && max > 1);
			try {
				startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK);
			} catch (android.content.ActivityNotFoundException e) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (Uri uri : uris) {
			if (paths.size() >= max) {
				break;
			}
			String path = toPath(uri, paths.size());
			if (path != null) {
				paths.add(path);
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT, paths));
		finish();
	}

	/** A file Uri gives its path; other Uris are copied into the cache so callers get a readable file. */
	private String toPath(Uri uri, int index) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File out = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "_" + index + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					os.write(buf, 0, n);
				}
			} finally {
				os.close();
				in.close();
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
