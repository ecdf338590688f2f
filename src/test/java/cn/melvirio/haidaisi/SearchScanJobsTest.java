/*
 * Robolectric tests for goods and shop search and for reading codes from images in QRCodeActivity.
 * The search tests fill the search box, fire the IME search action, and check the started list
 * screen, its ordering after tab taps, and the history rows in the `records` table. The scan tests
 * draw a barcode or QR code with zxing into a PNG in the cache dir. They feed it to the album
 * button through the `Gallery` provider, whose query returns the file path in the DATA column.
 * `drain` empties the started-activity queue so each check sees only the start it expects.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.QRCodeActivity;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.activity.SearchGoodsListActivity;
import cn.melvirio.haidaisi.activity.SearchGoodsListActivity1;
import cn.melvirio.haidaisi.fragment.SearchGoodsListFragment;
import cn.melvirio.haidaisi.utils.RecordSQLiteOpenHelper;

/** Search and scanning a code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScanJobsTest extends AppTestBase {

	@Test
	public void searchWithHotWordsHistoryAndSortedResults() throws Exception {
		login("13720001001");
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Activities started during setup are discarded, so `found` is the one started by the
		// search.
		drain(a);
		final GridView hot = (GridView) a.findViewById(R.id.gv_hot_search);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter() != null && hot.getAdapter().getCount() == 5;
			}
		});
		assertEquals("面霜", hot.getAdapter().getItem(0));
		EditText et = (EditText) a.findViewById(R.id.et_search);
		// With an empty box the search shows a toast and starts nothing.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		et.setText("0");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent found = shadowOf(a).getNextStartedActivity();
		// The same word is searched twice, yet only one history row exists afterwards, so a repeat
		// does not add a row.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, historyRows(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_clearsearchhistory).getVisibility());
		a.findViewById(R.id.tv_clearsearchhistory).performClick();
		assertEquals(0, historyRows(a));

		assertEquals(SearchGoodsListActivity.class.getName(), found.getComponent().getClassName());
		SearchGoodsListActivity s = Robolectric.buildActivity(SearchGoodsListActivity.class, found).setup().get();
		final GridView grid = BrowseJobsTest.findGrid(s);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// Each tap on the first tab flips the order. The first tap gives ids 3,2 and the second
		// gives 2,3.
		s.findViewById(R.id.ll_tab1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2 && "3,2".equals(BrowseJobsTest.ids(grid.getAdapter()));
			}
		});
		s.findViewById(R.id.ll_tab1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2 && "2,3".equals(BrowseJobsTest.ids(grid.getAdapter()));
			}
		});
	}

	@Test
	public void shopSearchSortsAndShowsEmpty() throws Exception {
		login("13720001002");
		// `searchType` 1 sends the search to the shop list screen instead of the goods list.
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("searchType", 1)).setup().get();
		drain(a);
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("资生堂");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent found = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchGoodsListActivity1.class.getName(), found.getComponent().getClassName());

		final SearchGoodsListActivity1 s = Robolectric.buildActivity(SearchGoodsListActivity1.class, found).setup().get();
		// The results live in the fragment's `dataList`, so the checks read that list instead of a
		// grid.
		final SearchGoodsListFragment f = (SearchGoodsListFragment) s.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.dataList != null && f.dataList.size() == 2;
			}
		});
		// The second tab also toggles: the first tap puts id 201 first and the second puts 102
		// first.
		s.findViewById(R.id.ll_tab2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.dataList.size() == 2 && "201".equals(f.dataList.get(0).ID);
			}
		});
		s.findViewById(R.id.ll_tab2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.dataList.size() == 2 && "102".equals(f.dataList.get(0).ID);
			}
		});
		EditText key = (EditText) s.findViewById(R.id.et_search);
		// A word with no matches brings up the empty view on the same screen.
		key.setText("没有这个商品");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void scanBarcodeImageOpensGoods() throws Exception {
		login("13720001003");
		final QRCodeActivity a = scanner(new Intent());
		// An EAN-13 code for a known product makes the scanner finish and open the detail screen
		// with `goodsId` "1".
		pick(a, code(a, "8809535801234", BarcodeFormat.EAN_13));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("goodsId"));
	}

	@Test
	public void scanUrlUnknownAndUnreadable() throws Exception {
		login("13720001004");
		QRCodeActivity a = scanner(new Intent());
		// Text that is a URL is opened with `ACTION_VIEW`, carrying the same string as data.
		pick(a, code(a, "https://example.com/p?id=1", BarcodeFormat.QR_CODE));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/p?id=1", view.getDataString());

		// An EAN-13 code the server does not know leads to the not-found toast, which has to be
		// polled.
		pick(a, code(a, "4901234567894", BarcodeFormat.EAN_13));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未找到该商品".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The all-white image holds no code, and its toast is checked at once without polling.
		pick(a, blank(a));
		assertEquals("此条码暂未收录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanForCallerReturnsText() throws Exception {
		// With `isReturn` the result is handed back to the caller instead of being acted on.
		// `onQRCodeResult` is called directly, so no image or sign-in is needed.
		QRCodeActivity a = scanner(new Intent().putExtra("isReturn", true));
		a.onQRCodeResult("4549526123456", null);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("4549526123456", shadowOf(a).getResultIntent().getStringExtra("result"));
		assertEquals(true, a.isFinishing());
	}

	static void drain(Activity a) {
		// The loop body is empty on purpose: each test of the condition removes one intent, and
		// the loop stops once the queue is empty.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	static int historyRows(Activity a) {
		// A new helper opens the same database and counts every row of `records`. The cursor is
		// closed, but the helper is not.
		android.database.Cursor c = new RecordSQLiteOpenHelper(a).getReadableDatabase().rawQuery("select count(*) from records", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	static QRCodeActivity scanner(Intent intent) {
		// Both permissions are granted before setup so the scanner's checks pass while it is being
		// created.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
	}

	/** Picks the image file through the album button, as the gallery would answer. */
	static void pick(QRCodeActivity a, File image) {
		a.findViewById(R.id.iv_qrcode_album).performClick();
		ShadowActivity sa = shadowOf(a);
		// The album intent is taken from the for-result queue, and `drain` then removes whatever
		// is left in the plain queue.
		Intent chooser = sa.getNextStartedActivityForResult().intent;
		drain(a);
		// The provider is registered again on each call under the authority "j8gallery".
		Robolectric.setupContentProvider(Gallery.class, "j8gallery");
		// The URI path is the file's absolute path, which `Gallery.query` hands back through
		// `getPath`.
		Uri uri = Uri.parse("content://j8gallery" + image.getAbsolutePath());
		sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The gallery's answer: the DATA column holds the picked file's path. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns exactly one row with only the DATA column, whatever projection,
			// selection or order is asked for.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {uri.getPath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same PNG type.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The code drawn by zxing's writer into a PNG file. */
	static File code(Activity a, String text, BarcodeFormat format) throws Exception {
		// QR codes are drawn at 300×300 and linear codes at 400×200.
		int w = format == BarcodeFormat.QR_CODE ? 300 : 400;
		int h = format == BarcodeFormat.QR_CODE ? 300 : 200;
		BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
		// The bitmap is sized from the matrix the writer returns, not from the requested width and
		// height.
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The name comes from `text.hashCode()`, so the same text maps to the same file and
		// overwrites it. A negative hash gives a name such as "-123.png".
		return save(a, b, text.hashCode() + ".png");
	}

	static File blank(Activity a) throws Exception {
		// A plain 200×200 white image that holds no code.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		return save(a, b, "blank.png");
	}

	/**
	 * Writes a lossless PNG into the cache dir, replacing any file with the same name, and returns
	 * that file.
	 */
	static File save(Activity a, Bitmap b, String name) throws Exception {
		File f = new File(a.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
