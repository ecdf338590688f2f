/*
 * Shows a centered dialog with a fixed download QR image, and also holds helpers that fetch a
 * bitmap over HTTP, save a bitmap as a PNG file on external storage and render a view into a
 * bitmap. The constructor inflates the layout and builds the dialog once through AtyUtils. show
 * resets the image each time and only shows the dialog when it is not already visible.
 * DownloadTask runs the HTTP fetch off the main thread and stores the result in the shared bitmap
 * field.
 */
package cn.melvirio.haidaisi.popuwin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.MyImageView1_1;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppGownLoadDialog {

	private LinearLayout mLinearLayout;
	private Context context;
	private Dialog dialog;

	private String name;
	private MyImageView1_1 iv_qrcode;
	private Bitmap bitmap;
	
	

	public AppGownLoadDialog(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_download_app, null);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
		iv_qrcode = (MyImageView1_1) view.findViewById(R.id.iv_qrcode);

		dialog = AtyUtils.getDialog(view, context, Gravity.CENTER,
				android.R.style.Animation_Dialog);

	}

	public void show() {

		iv_qrcode.setImageResource(R.drawable.download_app);
		// The null check covers AtyUtils returning no dialog, and the isShowing check avoids
		// showing a visible dialog a second time.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public class DownloadTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... url) {
			// Only the first argument is used; the outer bitmap field becomes null if the download
			// or decode fails.
			bitmap = GetImageInputStream(url[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	public Bitmap GetImageInputStream(String imageurl) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		// A 15 second connect timeout is set and caching is off. Any exception, including a
		// malformed URL or the IOException getInputStream throws for HTTP error codes, is printed
		// and null is returned, while finally closes the stream and disconnects on every path.
		try {
			URL url = new URL(imageurl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			inputStream = connection.getInputStream();
			// decodeStream returns null rather than throwing when the bytes are not a decodable
			// image.
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return bitmap;
	}

	protected File bitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The file name joins name, the current millis and ".png"; for example, name "qr" at 1000
		// ms gives qr1000.png in the QrCode folder.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/TaoHuoWang/QrCode", name + System.currentTimeMillis()
				+ ".png");
		// The mkdirs result is not checked; if the folder cannot be made, FileOutputStream throws
		// FileNotFoundException, which deletes the file and returns null.
		file.getParentFile().mkdirs();

		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// The quality value has no effect for lossless PNG; a false return is turned into an
			// IOException so the partial file is deleted.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
				throw new IOException("compress failed");
			}
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The file is returned only when writing succeeded; otherwise null is returned.
		return file;
	}

	public Bitmap getViewBitmap(View view, int Width, int Height) {

		// The view is measured with unspecified specs but then laid out at the given Width and
		// Height regardless of its measured size, and the returned bitmap is the view's own
		// drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, Width, Height);

		view.buildDrawingCache();

		return view.getDrawingCache();

	}

}
