/*
 * Main screen: it binds the header buttons and a horizontal category strip, starts a version
 * check, builds two menus, and requests the category list. When the category response arrives,
 * initcate creates one radio button and one NewsFragment per category at the same index. It then
 * keeps the checked button and the pager page in step in both directions. Header clicks open other
 * screens, and a back press finishes the activity only when repeated within the wait window.
 */
package cn.melvirio.haidaisi;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.haidaisi.activity.FindGoodsActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MessageActivity;
import cn.melvirio.haidaisi.activity.MineActivity;
import cn.melvirio.haidaisi.activity.QRCodeActivity;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.bean.FirstCate;
import cn.melvirio.haidaisi.bean.VersionBean;
import cn.melvirio.haidaisi.dialog.DownLoadDialog;
import cn.melvirio.haidaisi.dialog.FirstButtonDialog;
import cn.melvirio.haidaisi.fragment.NewsFragment;
import cn.melvirio.haidaisi.listener.HintDialogListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.MorePopu;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick method serves every header view registered in initViews, branching on the view id.
 */
public class MainActivity1 extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_search;

	private ImageView iv_more;
	private ImageView iv_search_goods;

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	private MorePopu morePopu;
	/**
	 * Filled only by the category response; index i here is also the radio button's child index
	 * and the fragment's pager position.
	 */
	private List<FirstCate> cateList = new ArrayList<FirstCate>();
	/**
	 * Stays null until initcate runs, which is why the more-menu handler checks for null or empty
	 * before indexing it.
	 */
	private List<Fragment> listFragment;
	private FirstButtonDialog dialog;
	/**
	 * Set to the installed version code only once a version response with a usable entry arrives.
	 */
	private int VersionCode;
	private ImageView iv_message;
	private ImageView iv_scan;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_main1);
	}

	/**
	 * The body is empty, so nothing is written into outState by this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void initViews() {
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_search_goods = (ImageView) findViewById(R.id.iv_search_goods);
		iv_more.setOnClickListener(this);
		iv_search_goods.setOnClickListener(this);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume stores this string under key isfrist in the private haidaisi preferences;
		// commit writes synchronously before returning.
		getSharedPreferences("haidaisi", Context.MODE_PRIVATE).edit().putString("isfrist", "111").commit();
	}

	@Override
	public void initData() {
		// 初始化数据
		getVersion();// 获取最新版
		// Type 1 casts the fragment at the pager's current index to NewsFragment and refreshes it;
		// the cast holds because initcate adds only NewsFragment instances.
		dialog = new FirstButtonDialog(mActivity);
		dialog.setOnFirstPopListener(new FirstButtonDialog.OnFirstPopListener() {
			@Override
			public void onFirstPop(int type) {
				// 1是刷新按钮,2是我的资料
				switch (type) {
				case 1:
					int currentItem = mLazyViewPager.getCurrentItem();
					NewsFragment fragment = (NewsFragment) listFragment.get(currentItem);
					fragment.refreshdata();
					break;
				case 2:
					startActivity(new Intent(mActivity, MineActivity.class));
					break;
				}
			}
		});

		// Type 1 first jumps the pager to page 0, so the index read back is 0 and the first
		// category's fragment is refreshed; nothing happens if no fragments exist yet.
		morePopu = new MorePopu(mActivity, iv_more);
		morePopu.setOnPopListener(new MorePopu.OnFirstPopListener1() {
			@Override
			public void onFirstPop(int type) {
				// 1是刷新按钮,2是我的资料
				switch (type) {
				case 1:
					if (listFragment == null || listFragment.isEmpty()) {
						break;
					}
					mLazyViewPager.setCurrentItem(0);
					int currentItem = mLazyViewPager.getCurrentItem();
					NewsFragment fragment = (NewsFragment) listFragment.get(currentItem);
					fragment.refreshdata();
					break;
				case 2:
					startActivity(new Intent(mActivity, MineActivity.class));
					break;
				}
			}
		});

		// Emptied before the request so cateList afterwards holds only the categories of this
		// response.
		cateList.clear();
		getcategoryList();

	}

	/**
	 * When connected, shows a progress dialog and posts an empty-parameter request; otherwise
	 * hands off to setNetworkConnect and builds nothing.
	 */
	private void getcategoryList() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在获取最新版，请稍后...");
			Map<String, String> params = new HashMap<String, String>();
			ZmNetUtils.request(new ZmStringRequest(API.categorylist5, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String list) {
					dismissDialog();
					AtyUtils.i("获取分类数据", list);
					if(list==null||list.equals("")){
						ToastUtils.showToast(mActivity,"网络可能有问题！");
						
					}
					
					// Only an object whose code reads as "200" adds its data array to cateList;
					// initcate runs either way, so any other code yields an empty strip and pager.
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(list);
					if (obj != null && "200".equals(obj.getString("code"))) {
						com.alibaba.fastjson.JSONArray array = obj.getJSONArray("data");

						List<FirstCate> temp = JSON.parseArray(array.toJSONString(), FirstCate.class);
						cateList.addAll(temp);		}
					initcate();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获取最新版", error.toString());
					AtyUtils.showShort(mActivity, "获取最新版失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Each category i gets a NewsFragment built from i and its ID, plus a button inserted at child
	 * index i, so button index, fragment index and page position coincide.
	 */
	protected void initcate() {
		listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < cateList.size(); i++) {
			final NewsFragment fragment = new NewsFragment(i, cateList.get(i).ID);
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			button.setText(cateList.get(i).Name);
			final int position = i;
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Centres the checked button: at window x 600 with width 200 on a 1080
						// screen, the strip scrolls by 600 - 540 + 100 = 160, moving its centre
						// from 700 to 540.
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						final int scrollX = location[0];
						// 1、滑动scrollview
						mHorizontalScrollView.smoothScrollBy(
								scrollX - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);

						// 2、加载数据
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
			// The dimension is truncated to whole pixels by the int cast and applied to both left
			// and right.
			int margins = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(margins, 0, margins, 0);
			mRadioGroup.addView(button, position, params);
			listFragment.add(fragment);

		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
		mLazyViewPager.setAdapter(adapter);
		// Selecting a page checks the matching button, whose listener then scrolls the strip;
		// since positions match there, the pager is not set again.
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(position);
				if (button != null) {
					if (!button.isChecked()) {
						button.setChecked(true);
						// 1、选中当前項，居中显示
						// 2、加载数据

					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Checking the first button centres it in the strip; getChildAt returns null when no
		// category was added, so the empty case does nothing.
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}

	}

	/*************************** 获取最新版 ********************************/

	private void getVersion() {
		// A code of 200 with a non-empty ver on the first entry triggers a comparison with the
		// installed version code: ver 12 against installed 11 calls update with that entry's url,
		// while 11 or lower does nothing. ver must be a decimal integer, or Integer.parseInt
		// throws NumberFormatException.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在获取最新版，请稍后...");
			Map<String, String> params = new HashMap<String, String>();
			ZmNetUtils.request(new ZmStringRequest(API.verison, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					AtyUtils.i("获取最新版", response);
					VersionBean AppVersion = JSON.parseObject(response, VersionBean.class);
					if (AppVersion != null && AppVersion.code == 200) {
						if (AppVersion.data != null && AppVersion.data.size() > 0
								&& !TextUtils.isEmpty(AppVersion.data.get(0).ver)) {
							int verison = Integer.parseInt(AppVersion.data.get(0).ver);

							VersionCode = AtyUtils.getVersionCode(mActivity);
							if (verison > VersionCode) {
								// 下载新app
								AtyUtils.update(mActivity, AppVersion.data.get(0).url);
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获取最新版", error.toString());
					AtyUtils.showShort(mActivity, "获取最新版失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * On Wi-Fi the download starts at once with flag true; on other networks a hint dialog asks
	 * first and confirming downloads with flag false.
	 */
	private void showDowmloadDialog(final String url) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			if (ZmNetUtils.isWifi(mActivity)) {
				new DownLoadDialog(mActivity).download(url, true);
			} else {
				AtyUtils.showHintDialog(mActivity, "更新提示", "当前不是Wifi网络，是否继续下载？", new HintDialogListener() {
					@Override
					public void clickConfirmButton() {
						new DownLoadDialog(mActivity).download(url, false);
					}
				});
			}
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/*************************** 获取最新版 ********************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the FirstButtonDialog when the activity is destroyed.
		if (dialog != null) {
			dialog.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// The message icon opens MessageActivity only for a logged-in user and otherwise opens
		// LoginActivity; ids not listed fall to default and are ignored.
		switch (v.getId()) {
		case R.id.iv_scan:
			AppUtils.startActivity(mActivity, QRCodeActivity.class);
			break;

		case R.id.ll_search:
			AppUtils.startActivity(mActivity, SearchActivity.class);
			break;
		case R.id.iv_message:
			if (AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, MessageActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
			break;
		case R.id.iv_more:
			if (morePopu != null) {
				morePopu.show(v, iv_more);
			}
			break;

		case R.id.iv_search_goods:
			startActivity(new Intent(mActivity, FindGoodsActivity.class));
			break;

		default:
			break;
		}
	}

	int which = 0;

	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	long waitTime = 2000;

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	long touchTime = 0;

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// With touchTime 10000, a press at 11500 (gap 1500) finishes, while one at 12500 (gap
			// 2500) shows the hint again and resets touchTime.
			if ((currentTime - touchTime) >= waitTime) {
				ToastUtils.showToast(getApplicationContext(), "再按一次，退出程序");
				touchTime = currentTime;
			} else {
				finish();
			}
			// Returning true consumes every back press, so the default back handling never runs;
			// other keys return false.
			return true;
		}
		return false;
	}

}
