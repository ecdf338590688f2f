/*
 * Robolectric tests that each build one screen, sometimes after logging in and editing rows in
 * `server.store`. Each test then waits until the screen shows loaded data, starts the expected
 * next screen, or leaves the expected row in the store. `open` builds an activity and empties its
 * queue of started intents, so later `getNextStartedActivity` calls see only intents fired by the
 * test's own clicks. `waitItems` and `items` search the view tree for any list or grid with at
 * least one item. `waitCode`, `waitForStart`, `pickImage` and `payUnpaid` wrap the multi-step
 * parts: reading a verification code back from the store, catching the next start, answering the
 * image picker with a generated PNG, and driving an unpaid checkout.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.haidaisi.activity.*;
import cn.melvirio.haidaisi.bean.CollectBean;
import cn.melvirio.haidaisi.bean.ImageBean;

/**
 * Each test reads or edits rows in the shared `server.store` directly, both to set up what a
 * screen loads and to check what it sent.
 */
public class UnstartedScreensTest extends AppTestBase {

	@Test
	public void walletWithdrawalAndRecords() throws Exception {
		login("13770000261");
		// The balance is written straight into the stored user row after login, so the expected
		// text relies on the wallet fetching it when opened; 50 is shown with two decimals.
		server.store.find("user", "Phone", "13770000261").put("Balance", "50");
		final UserWalletActivity wallet = open(UserWalletActivity.class, null);
		waitText(wallet, R.id.tv_user_balance, "¥ 50.00");
		wallet.findViewById(R.id.tv_withdrawal_add).performClick();
		// The intent started by the click is passed to `open`, so the add screen gets the same
		// extras the wallet put on it.
		final Activity add = open(WithdrawalAddActivity.class, shadowOf(wallet).getNextStartedActivity());
		waitText(add, R.id.tv_balance, "账户余额：¥ 50.00");
		((EditText) add.findViewById(R.id.et_ali_account)).setText("j25@example.com");
		((EditText) add.findViewById(R.id.et_ali_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_money)).setText("10");
		add.findViewById(R.id.tv_withdrawal).performClick();
		// Finishing the add screen is taken as the sign that the withdrawal went through; no
		// stored row is checked here.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// Both record screens pass once any list or grid on them holds an item; the item contents
		// are not checked.
		waitItems(open(WithdrawalRecordActivity.class, null));
		waitItems(open(BalanceRecordActivity.class, null));
	}

	@Test
	public void recommendAndTeam() throws Exception {
		login("13770000262");
		Activity rec = open(MyRecommendActivity.class, null);
		rec.findViewById(R.id.tv_my_team).performClick();
		Activity team = open(MyTeamActivity.class, shadowOf(rec).getNextStartedActivity());
		// The expected amount assumes the newly logged-in user has no team income in the store.
		waitText(team, R.id.tv_money, "0.00");
	}

	@Test
	public void phoneModifyThenNewPhone() throws Exception {
		login("13770000263");
		final Activity a = open(PhoneModifyActivity.class, null);
		// The phone field must already hold the logged-in user's number.
		assertEquals("13770000263", text(a, R.id.et_phone));
		a.findViewById(R.id.tv_code).performClick();
		((EditText) a.findViewById(R.id.et_code)).setText(waitCode("13770000263"));
		a.findViewById(R.id.tv_next).performClick();
		final Activity next = open(ChangePhonenextActvity.class, shadowOf(a).getNextStartedActivity());
		((EditText) next.findViewById(R.id.et_phone)).setText("13770000264");
		next.findViewById(R.id.tv_code).performClick();
		((EditText) next.findViewById(R.id.et_code)).setText(waitCode("13770000264"));
		next.findViewById(R.id.tv_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Success is judged only by some user row now carrying the new number.
				return server.store.find("user", "Phone", "13770000264") != null;
			}
		});
	}

	@Test
	public void memberCustomization() throws Exception {
		login("13770000265");
		// a video the site made for this member
		JSONObject v = (JSONObject) server.store.find("video", "ID", "1").clone();
		// Video 1 serves as a template; the added row gets its own ID and this user's ID, so the
		// member's list has an entry to show.
		v.put("ID", "j25");
		v.put("UserID", server.store.find("user", "Phone", "13770000265").getString("ID"));
		server.store.table("video").add(v);
		waitItems(open(MemberCustomizationActivity.class, null));
	}

	@Test
	public void productPublishAsksNonMemberToPay() throws Exception {
		login("13770000266");
		Activity a = open(ProductPublishActiivity.class, new Intent().putExtra("type", "1"));
		// `settle` runs before the click, so the publish button is pressed after the screen's
		// startup work has been given time to finish.
		settle();
		a.findViewById(R.id.tv_publish).performClick();
		Intent next = waitForStart(shadowOf(a));
		// A freshly logged-in user is not a member, so publishing must lead to the cashier with
		// `payType` "1" rather than posting.
		assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("payType"));
	}

	@Test
	public void addQrCodeUploads() throws Exception {
		login("13770000267");
		final Activity a = open(AddQrCodeActivity.class, null);
		pickImage(a, R.id.iv_image);
		// This control is clicked before submitting, as the upload needs it set.
		a.findViewById(R.id.iv_register_agreement).performClick();
		a.findViewById(R.id.tv_commit).performClick();
		waitToast("上传成功");
		// The upload is checked in the store: the user's `QRCode` is non-empty after the success
		// toast.
		assertTrue(server.store.find("user", "Phone", "13770000267").getString("QRCode").length() > 0);
	}

	@Test
	public void uploadQrCodeUploads() throws Exception {
		login("13770000268");
		Activity a = open(UploadQrCodeActivity.class, null);
		pickImage(a, R.id.iv_image);
		a.findViewById(R.id.tv_commit).performClick();
		waitToast("上传成功");
	}

	@Test
	public void videoTeaching() throws Exception {
		waitItems(open(VideoTeachingActivity.class, null));
	}

	@Test
	public void qrCodeResultFindsGoodsByBarcode() throws Exception {
		// The extra acts as a scanned barcode; the screen must list at least one matching goods
		// item.
		waitItems(open(QRCodeResultActivity.class, new Intent().putExtra("result", "8809535801234")));
	}

	@Test
	public void selectAddress() throws Exception {
		waitItems(open(SelectAddressActivity.class, null));
	}

	@Test
	public void selectCity() throws Exception {
		// `type` goes in as an int extra here, while `SelectTypeActivity` below gets it as a
		// string.
		waitItems(open(SelectCityActivity.class, new Intent().putExtra("type", 1)));
	}

	@Test
	public void selectGoods() throws Exception {
		waitItems(open(SelectGoodsActivity.class, null));
	}

	@Test
	public void selectType() throws Exception {
		waitItems(open(SelectTypeActivity.class, new Intent().putExtra("type", "1")));
		// Each type value is checked in its own freshly built screen.
		waitItems(open(SelectTypeActivity.class, new Intent().putExtra("type", "2")));
	}

	@Test
	public void mine() throws Exception {
		login("13770000269");
		String nick = server.store.find("user", "Phone", "13770000269").getString("NickName");
		// An empty stored nickname is shown as a placeholder text, so the expected text depends on
		// the stored row.
		waitText(open(MineActivity.class, null), R.id.name, nick.length() == 0 ? "请设置昵称" : nick);
	}

	@Test
	public void findShowsMembership() throws Exception {
		login("13770000270");
		// A fresh login is a non-member, so the message for non-members is expected.
		waitText(open(FindActivity.class, null), R.id.tv_message, "您还不是海代丝会员，可以使用部分特权");
	}

	@Test
	public void memberCenterOpens() throws Exception {
		Activity a = open(MemberCenterActivity.class, null);
		assertEquals("会员中心", text(a, R.id.title));
	}

	@Test
	public void goodsDetail1() throws Exception {
		CollectBean g = JSON.toJavaObject(server.store.find("goods", "ID", "1"), CollectBean.class);
		// `ObjID` is set by hand to the goods ID, so the bean handed to the screen names goods 1.
		g.ObjID = "1";
		final Activity a = open(GoodsDetailActivity1.class, new Intent().putExtra("goodsinfo", g));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Passes once the goods info text is non-empty; its content is not compared.
				return text(a, R.id.tv_goods_info).length() > 0;
			}
		});
	}

	@Test
	public void cashier1CreatesUnpaidOrder() throws Exception {
		login("13770000271");
		// `CashierActivity1` takes `payType` and `value` extras, while `CashierActivity2` below
		// takes `type` and `amount`.
		payUnpaid(open(CashierActivity1.class, new Intent().putExtra("payType", "3").putExtra("value", "9.9")), "13770000271");
	}

	@Test
	public void cashier2CreatesUnpaidOrder() throws Exception {
		login("13770000272");
		payUnpaid(open(CashierActivity2.class, new Intent().putExtra("type", "2").putExtra("amount", "99")), "13770000272");
	}

	@Test
	public void bindPhone() throws Exception {
		login("13770000273");
		Activity a = open(BindPhoneActivity.class, null);
		((EditText) a.findViewById(R.id.et_login_phone)).setText("13770000274");
		a.findViewById(R.id.tv_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.find("user", "Phone", "13770000274") != null;
			}
		});
	}

	@Test
	public void vipImageSaveAsksNonMemberToPay() throws Exception {
		login("13770000275");
		ImageBean img = new ImageBean();
		img.Pic = "/upload/goods/1.jpg";
		img.ID = "1";
		List<ImageBean> list = new ArrayList<ImageBean>();
		list.add(img);
		// The cast picks the `Serializable` overload of `putExtra`, since `Intent` has no overload
		// for a plain `List`.
		Activity a = open(ShowVipUploadImageActivity.class, new Intent().putExtra("ImageList", (Serializable) list));
		a.findViewById(R.id.iv_upload).performClick();
		Intent next = waitForStart(shadowOf(a));
		assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("payType"));
	}

	@Test
	public void brandList() throws Exception {
		waitItems(open(BrandListActivity.class, null));
	}

	@Test
	public void mainActivityCopy() throws Exception {
		final Activity a = open(MainActivity1.class, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The main screen counts as started once its radio group has children.
				return ((ViewGroup) a.findViewById(R.id.mRadioGroup)).getChildCount() > 0;
			}
		});
	}

	@Test
	public void startActivityCopy() throws Exception {
		// Built directly rather than through `open`, so the start of the next screen stays queued
		// for the check below.
		final Activity a = Robolectric.buildActivity(cn.melvirio.haidaisi.activity.StartActivity.class).setup().get();
		assertTrue(((ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getDrawable() != null);
		// The main looper clock is moved ahead 1.6 seconds, so tasks the splash delayed by up to
		// that long run now.
		shadowOf(Looper.getMainLooper()).idleFor(1600, TimeUnit.MILLISECONDS);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(a).getNextStartedActivity();
				// Pops started intents until one targets `MainActivity1`; any other start is
				// consumed and skipped.
				return next != null && MainActivity1.class.getName().equals(next.getComponent().getClassName());
			}
		});
		assertTrue(a.isFinishing());
	}

	/**
	 * Chooses one payment option and pays, then expects exactly one payment row for the user, a
	 * failure toast, and `PayState` still "0". The row is looked up by the user's ID, taken before
	 * the clicks.
	 */
	private void payUnpaid(Activity a, String phone) throws Exception {
		final String uid = server.store.find("user", "Phone", phone).getString("ID");
		a.findViewById(R.id.ll_pay_zhifubao).performClick();
		a.findViewById(R.id.tv_pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for exactly one row also fails the check if the click created a second
				// order.
				return server.store.where("payment", "UserID", uid).size() == 1;
			}
		});
		waitToast("支付失败");
		assertEquals("0", server.store.where("payment", "UserID", uid).get(0).getString("PayState"));
	}

	/**
	 * Builds the activity with the given intent (null for none) through `setup`, i.e. create,
	 * start and resume, before returning it.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		// The loop body is empty because each `getNextStartedActivity` call removes one queued
		// intent; the loop stops at the first null.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// drops the screens started before this one
		}
		return a;
	}

	/**
	 * Waits for any `verifycode` row for the phone, then returns the `Code` of the first row
	 * `where` gives back. If the phone has several codes, that first row is the one used.
	 */
	private static String waitCode(final String phone) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.where("verifycode", "Phone", phone).size() > 0;
			}
		});
		settle();
		return server.store.where("verifycode", "Phone", phone).get(0).getString("Code");
	}

	private static Intent waitForStart(final ShadowActivity s) throws Exception {
		// A one-element array lets the anonymous `Callable` keep the intent it pops. The intent is
		// removed from the queue by the check itself, so it is returned from here rather than read
		// again.
		final Intent[] got = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				got[0] = s.getNextStartedActivity();
				return got[0] != null;
			}
		});
		return got[0];
	}

	private static void waitItems(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items(a.getWindow().getDecorView()) > 0;
			}
		});
	}

	/** Items of the first list or grid on screen holding any. */
	private static int items(View v) {
		// An adapter view with no items does not count, so an empty list higher in the tree does
		// not stop the depth-first search; the first non-empty one found wins.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
				&& ((AdapterView<?>) v).getAdapter().getCount() > 0) {
			return ((AdapterView<?>) v).getAdapter().getCount();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				int n = items(((ViewGroup) v).getChildAt(i));
				if (n > 0) {
					return n;
				}
			}
		}
		return 0;
	}

	/** Picks an image file from the album through the screen's upload dialog. */
	private static void pickImage(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// The latest dialog is taken to be the upload dialog just opened by the click above.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_from_gallery).performClick();
		ShadowActivity s = shadowOf(a);
		Intent pick = s.getNextStartedActivityForResult().intent;
		File f = new File(a.getCacheDir(), "qr.png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40x40 PNG in the cache directory becomes the picked file; its file Uri goes back as
		// the result data.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}
}
