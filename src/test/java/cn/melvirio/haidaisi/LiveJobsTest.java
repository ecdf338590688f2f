/*
 * Robolectric test of the live-streaming flow across the anchor and audience sides: an anchor
 * prepares and publishes a room, the room appears in the live tab, and a viewer follows and
 * unfollows it. Clicks only record intents, so each new screen is built by hand with
 * Robolectric.buildActivity from the last started intent, and activity results are passed back
 * with receiveResult. The helpers write a cover image, wait for the audience screen's intent, and
 * read the plain TextView children those screens lay out.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.qcloud.xiaozhibo.anchor.TCCameraAnchorActivity;
import com.tencent.qcloud.xiaozhibo.anchor.prepare.TCAnchorPrepareActivity;
import com.tencent.qcloud.xiaozhibo.audience.TCAudienceActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.ZhiboGuanzhu;
import cn.melvirio.haidaisi.weight.NoScrollGridView;

public class LiveJobsTest extends AppTestBase {

	@Test
	public void goLiveThenWatchAndFollow() throws Exception {
		login("13770000251");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.aMain_four).performClick();
		settle();
		main.findViewById(R.id.tv_user_zhibo).performClick();
		final TCAnchorPrepareActivity prepare = Robolectric.buildActivity(TCAnchorPrepareActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// Publishing is refused first without a title and then without a cover, each with its own
		// toast.
		prepare.findViewById(R.id.anchor_btn_publish).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) prepare.findViewById(R.id.anchor_tv_title)).setText("直播测试");
		prepare.findViewById(R.id.anchor_btn_publish).performClick();
		assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());

		// cover from the album, through the crop replacement
		prepare.findViewById(R.id.anchor_btn_cover).performClick();
		// Choosing the album starts a pick intent for a result; the test answers it with a file
		// URI for a generated PNG, which makes the prepare screen start the crop screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_from_gallery).performClick();
		ShadowActivity sp = shadowOf(prepare);
		Intent pick = sp.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		sp.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(prepare))));
		Intent cropIntent = sp.getNextStartedActivityForResult().intent;
		// The crop activity is actually run, and its result code and data are handed back to the
		// prepare screen as the crop request's result.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		sp.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		prepare.findViewById(R.id.anchor_btn_publish).performClick();
		// Publishing with title and cover creates the room on the server and finishes the prepare
		// screen after starting the anchor screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prepare.isFinishing();
			}
		});
		Intent anchorIntent = shadowOf(prepare).getNextStartedActivity();
		assertEquals(TCCameraAnchorActivity.class.getName(), anchorIntent.getComponent().getClassName());
		// The room is found by its title; its stored status and a non-empty cover path are checked
		// before the anchor screen is built from the started intent.
		JSONObject room = server.store.find("liveroom", "Title", "直播测试");
		assertEquals("2", room.getString("RoomStatus"));
		assertTrue(room.getString("CoverImage").length() > 0);
		Activity anchor = Robolectric.buildActivity(TCCameraAnchorActivity.class, anchorIntent).setup().get();
		// The anchor screen shows the push address as text, matched against the stored room's
		// PushUrl.
		assertTrue(texts(anchor).contains("推流地址：" + room.getString("PushUrl")));

		// the room shows in the live tab; tapping it opens the player stand-in
		main.findViewById(R.id.aMain_three).performClick();
		settle();
		// The grid is the inner view of the pull-to-refresh wrapper; its adapter fills only after
		// the tab's request returns, hence the wait.
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gridView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals("直播测试", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
		// Clicking position 0 starts the audience screen; waitForStart skips any other intents
		// started meanwhile.
		grid.performItemClick(null, 0, 0);
		final ShadowActivity sm = shadowOf(main);
		Intent watch = waitForStart(sm);
		Activity audience = Robolectric.buildActivity(TCAudienceActivity.class, watch).setup().get();
		String shown = texts(audience);
		assertTrue(shown, shown.contains("直播测试") && shown.contains("播放地址：" + room.getString("PlayUrl")));

		// follow, then the followed list shows the room; its heart unfollows
		final TextView follow = find(audience, "关注");
		follow.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已关注".equals(follow.getText().toString());
			}
		});
		// the followed room opens as 已关注: a tap unfollows it, a second follows it again
		grid.performItemClick(null, 0, 0);
		// Opening the room again from the grid yields a new audience screen whose button now reads
		// 已关注.
		final TextView again = find(Robolectric.buildActivity(TCAudienceActivity.class, waitForStart(sm)).setup().get(), "已关注");
		again.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "关注".equals(again.getText().toString());
			}
		});
		// After the unfollow no livefollow row for the room remains in the store.
		assertTrue(server.store.where("livefollow", "RoomID", room.getString("ID")).isEmpty());
		again.performClick();
		waitToast("关注成功");
		// The followed-rooms screen lists the room once; tapping its heart icon unfollows and
		// empties the list.
		ZhiboGuanzhu guanzhu = Robolectric.buildActivity(ZhiboGuanzhu.class).setup().get();
		final NoScrollGridView live = (NoScrollGridView) guanzhu.findViewById(R.id.top_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return live.getAdapter().getCount() == 1;
			}
		});
		View row = live.getAdapter().getView(0, null, live);
		assertEquals("直播测试", text(row, R.id.tv_title));
		row.findViewById(R.id.iv_love).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return live.getAdapter().getCount() == 0;
			}
		});
	}

	/**
	 * Polls the recorded started intents, consuming one per poll, and returns only once one
	 * targets the audience screen, so intents for other screens are dropped; the one-element array
	 * lets the anonymous Callable hand the match out.
	 */
	private static Intent waitForStart(final ShadowActivity s) throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				got[0] = s.getNextStartedActivity();
				return got[0] != null && got[0].getComponent() != null && TCAudienceActivity.class.getName().equals(got[0].getComponent().getClassName());
			}
		});
		return got[0];
	}

	/**
	 * Writes a 40 × 30 ARGB PNG named cover.png into the activity's cache directory and returns
	 * the file, which the test passes back as the picked album image.
	 */
	private static File image(Activity a) throws Exception {
		File f = new File(a.getCacheDir(), "cover.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/**
	 * Joins, one per line, the text of each TextView directly under the content view's first
	 * child; nested views are not searched, so it only fits screens that lay out their labels
	 * flat.
	 */
	private static String texts(Activity a) {
		StringBuilder b = new StringBuilder();
		ViewGroup g = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof TextView) {
				b.append(((TextView) g.getChildAt(i)).getText()).append('\n');
			}
		}
		return b.toString();
	}

	/**
	 * Returns the first direct child TextView of the content root whose text equals s exactly, or
	 * null when none does.
	 */
	private static TextView find(Activity a, String s) {
		ViewGroup g = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof TextView && s.equals(((TextView) g.getChildAt(i)).getText().toString())) {
				return (TextView) g.getChildAt(i);
			}
		}
		return null;
	}
}
