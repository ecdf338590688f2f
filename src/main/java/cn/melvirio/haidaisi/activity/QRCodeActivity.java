/*
 * Scans or reads a QR code and acts on its text. Camera scans arrive from ZmQRCodeFragment through
 * onQRCodeResult. Album images come back through onActivityResult, are resolved to a file path and
 * are decoded by QRCodeDecoder. Decoded text is returned to the caller when isReturn is set,
 * opened as a web link when an album image holds text starting with http, or otherwise sent as a
 * barcode to the goods-list API, whose first match opens GoodsDetailActivity. The flash checkbox
 * toggles the light through CameraManager, and the YUV helpers turn a bitmap into a luma buffer.
 */
package cn.melvirio.haidaisi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.QRCodeDecoder;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.utils.utilss;
import cn.melvirio.haidaisi.zxing.camera.CameraManager;
import cn.melvirio.haidaisi.zxing.ui.ZmQRCodeFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeActivity extends HdBaseActivity implements CompoundButton.OnCheckedChangeListener, ZmQRCodeFragment.OnQRCodeResultListener {

	private CheckBox cb_qrcode_flash;

	private FragmentManager manager;
	private ZmQRCodeFragment qrCodeFragment;

	Bitmap scanBitmap;

	/**
	 * Request code passed with the album chooser; onActivityResult only handles results that carry
	 * it.
	 */
	private final int IMAGE_CODE = 101;
	/**
	 * Read from the launching intent's isReturn extra, false if absent; when true, a camera scan
	 * is handed back to the caller instead of being looked up.
	 */
	private boolean isReturn;
	/**
	 * Holds the last resolved image path; it starts empty and keeps its old value when the cursor
	 * returns no row.
	 */
	private String path="";

	/**
	 * Sent as the page number of the barcode lookup; nothing here changes it, so every request
	 * asks for page 1.
	 */
	private int pageindex = 1;
	/**
	 * Collects lookup results across requests; the detail screen opens its first element, so an
	 * earlier stored match wins over later ones.
	 */
	private List<GoodsInfoBean> list = new ArrayList<>();

	@Override
	public void onCreateThisActivity() {
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		setContentView(R.layout.activity_qrcode);
		// If either the camera or the storage permission is missing, both are requested together
		// under request code 300.
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
	}

	@Override
	public void initViews() {
		cb_qrcode_flash = (CheckBox) findViewById(R.id.cb_qrcode_flash);
		cb_qrcode_flash.setOnCheckedChangeListener(this);
		findViewById(R.id.iv_qrcode_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Storage permission is checked again at click time, since the request made on
				// creation may have been refused; without it only a notice dialog appears.
				int checkPermission1 = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
				boolean bol1 = checkPermission1 == PackageManager.PERMISSION_GRANTED ? true : false;
				if (!bol1) {
					displayFrameworkBugMessageAndExit();
				}else {
					// 打开手机中的相册
					Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
					QRCodeActivity.this.startActivityForResult(wrapperIntent, IMAGE_CODE);
				}
			}
		});
	}

	/**
	 * Only shows a dialog saying storage permission is off; the button and cancelling both just
	 * dismiss it, and the activity stays open.
	 */
	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("存储权限未开启");
		builder.setPositiveButton("我的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}

		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled picks and any other non-OK result are ignored.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == IMAGE_CODE) {
			try {
				String[] proj = {MediaStore.Images.Media.DATA};
				// Resolves the picked content URI to a file path through the DATA column.
				Cursor cursor = getContentResolver().query(intent.getData(), proj, null, null, null);
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 获取图片路径
					path = cursor.getString(column_index);
					// When the DATA column gives no value, utilss.getPath is tried as a second
					// route.
					if (null == path)
						path = utilss.getPath(getApplicationContext(), intent.getData());
				}
				cursor.close();
				// 调用解析图片
				String text = QRCodeDecoder.syncDecodeQRCode(path);
				if (text != null) {
					// Text beginning with http is handed to whatever app handles VIEW for that
					// URI; any other text is treated as a barcode, looked up and shown in a toast.
					if (text.startsWith("http")) {
						Intent intent1 = new Intent();
						intent1.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(text);
						intent1.setData(content_url);
						startActivity(intent1);
					} else {
						getdata(text);
						ToastUtils.showToast(mActivity, text.toString());
						AtyUtils.i("fff","识别到的二维码"+text.toString());
					}
				} else {
					ToastUtils.showToast(mActivity, "此条码暂未收录");
				}
			} catch (Exception e) {
				AtyUtils.i("fff","报错信息" + e.toString());
				ToastUtils.showToast(mActivity, "图片解析失败");
			}
		}
	}
	/**
	 * Fills an inputWidth*inputHeight ARGB array from the bitmap and sizes the output at
	 * width*height*3/2 bytes, so a 4x2 bitmap gets 12 bytes. The bitmap is recycled before
	 * returning, so the caller must not draw or read it afterwards.
	 */
	public byte[] getYUV420sp(int inputWidth, int inputHeight,
							  Bitmap scaled) {
		int[] argb = new int[inputWidth * inputHeight];
		scaled.getPixels(argb, 0, inputWidth, 0, 0,
				inputWidth, inputHeight);
		// 该数组需要确保有充足的空间
		byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
		encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
		scaled.recycle();
		return yuv;
	}

	/**
	 * Writes one luma byte per pixel, in row order, into the first width*height bytes, clamped to
	 * 0..255; a white pixel (255,255,255) gives ((220*255+128)>>8)+16 = 235.
	 */
	private void encodeYUV420SP(byte[] yuv420sp, int[] argb,
								int width, int height) {
		int yIndex = 0;
		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;
				// 公式一
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0
						: ((Y > 255) ? 255 : Y));
				index++;
			}
		}
	}

	/**
	 * RGB转YUV
	 */
	public byte[] rgb2YUV(Bitmap bitmap) {
		// Uses the same luma formula as encodeYUV420SP but with a floor of 16 instead of 0, so a
		// black pixel gives ((0+128)>>8)+16 = 16. Only the first width*height bytes of the array
		// are filled and the rest stay zero.
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int pixels[] = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] data = new byte[width * height * 3 / 2];
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++) {
				int y, u, v, red, green, blue, argb;
				argb = pixels[i * width + j] & 0x00ffffff;
				blue = argb & 0x000000ff;
				green = (argb >> 8) & 0x000000ff;
				red = (argb >> 16) & 0x000000ff;
				y = ((66 * red + 129 * green + 25 * blue + 128) >> 8) + 16;
				u = ((-38 * red - 74 * green + 112 * blue + 128) >> 8) + 128;
				v = ((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128;
				y = y < 16 ? 16 : (y > 255 ? 255 : y);
				data[i * width + j] = (byte) y;
			}
		return data;
	}

	@Override
	public void initData() {
		manager = getSupportFragmentManager();
		// 二维码扫描 Fragment
		qrCodeFragment = new ZmQRCodeFragment();
		// The result listener is set before the transaction commits, so scans from the fragment
		// reach onQRCodeResult on this activity.
		qrCodeFragment.setOnQRCodeResultListener(this);
		// Replaces whatever is in fl_qrcode_fragment with the new scanner fragment.
		manager.beginTransaction().replace(R.id.fl_qrcode_fragment, qrCodeFragment).commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box turns the flash on through CameraManager.get(), and unchecking turns it
		// off.
		switch (buttonView.getId()) {
			case R.id.cb_qrcode_flash:
				if (isChecked) {
					CameraManager.get().openLight();
				} else {
					CameraManager.get().offLight();
				}
				break;
		}
	}

	/**
	 * 对应扫描结果进行操作
	 *
	 * @param result
	 */
	@Override
	public void onQRCodeResult(String result, Bitmap bitmap) {
		// Empty or null scan text is dropped without any action.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		L.i("二维码的扫描结果", result);
		L.i("图片信息", "" + bitmap);
		// When launched with isReturn, the raw text goes back to the caller under the result extra
		// and the scanner closes; otherwise it is looked up as a barcode.
		if (isReturn) {
			setResult(RESULT_OK, new Intent().putExtra("result", result));
			finish();
		} else {
			getdata(result);
		}
	}

	/**
	 * Queries the goods list with the text as barcode, page size 10 and empty category, brand,
	 * sort and keyword filters. Without a network connection nothing is sent and no message is
	 * shown.
	 */
	private void getdata(String result) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageindex", pageindex + "");
			params.put("pagesize", "10");
			params.put("categoryid", "");
			params.put("categoryid2","");
			params.put("brandid", "");
			params.put("sort","");
			params.put("keyword","");
			params.put("barcode", result);
			ZmStringRequest Request = new ZmStringRequest(API.goodslist, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					L.i("获取商品列表数据", arg0);

					// An empty or null body is treated as a network problem.
					if (arg0 != null && !arg0.equals("")) {
						JSONObject parseObject1 = JSON.parseObject(arg0);
						// Only code 200 reads the data array; any other code shows the server's
						// message field.
						if (parseObject1.getString("code").equals("200")) {
							String jsonArray1 = parseObject1.getJSONArray("data").toJSONString();
							List<GoodsInfoBean> parseArray = JSON.parseArray(jsonArray1, GoodsInfoBean.class);
							list.addAll(parseArray);
							// A 200 with an empty data array leaves the list as it was, so if
							// nothing was stored before, nothing happens and the scanner stays
							// open. Otherwise the first stored item opens the detail screen with
							// its ID and the bean itself, and this activity finishes.
							if (list.size() > 0) {
								startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("goodsId", list.get(0).ID)
										.putExtra("goodsinfo", (Serializable) list.get(0)));
								finish();
							}
						}else{
							AtyUtils.showShort(mActivity, parseObject1.getString("message"), false);
						}
					} else {
						ToastUtils.showToast(mActivity, "网络可能有问题！");
						return;
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
				}
			});
			ZmNetUtils.request(Request);
		}
	}

}
