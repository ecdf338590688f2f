/*
 * Shows one goods item's detail page: it reads a goods id and a grab flag from the launching
 * intent, requests the item from the server and fills a picture roller, prices, a grab-sale
 * progress bar and countdown, the spec, warehouse, tags and description. The chosen spec and
 * warehouse are kept in fields, default to the first entries of the response, and are required
 * before adding to the cart or buying now. Three tab labels switch fragments in one container;
 * each fragment is created on first use with the loaded goods bean and is afterwards only hidden
 * or shown. The cart badge is refetched on every resume and after each successful add.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsStandardType;
import cn.melvirio.haidaisi.bean.GoodsWareHouse;
import cn.melvirio.haidaisi.dialog.GoodsPlaceDialog;
import cn.melvirio.haidaisi.dialog.GoodsStandardDialog;
import cn.melvirio.haidaisi.dialog.GoodsTagListDialog;
import cn.melvirio.haidaisi.dialog.GoodsVipPriceDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.dialog.ShareGoodsDialog;
import cn.melvirio.haidaisi.fragment.CollectListFragment;
import cn.melvirio.haidaisi.fragment.goodsnew.GoodNewFragment;
import cn.melvirio.haidaisi.fragment.goodsnew.GoodsPinlunFragment;
import cn.melvirio.haidaisi.fragment.goodsnew.GoodsTuijianFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.view.TuanCountDownView;
import cn.melvirio.haidaisi.weight.RollViewPager1_1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its views are looked up in initViews, which needs the layout set in onCreateThisActivity to be
 * in place; goodsInfoBean stays null until the detail request succeeds, and most taps are ignored
 * until then.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_1;// 商品
	private TextView tv_2;// 推荐
	private TextView tv_3;// 评论

	private FrameLayout ll_container;

	private ScrollView mScrollView;

	private RelativeLayout rl_cart_count;
	private ImageView iv_collect;
	private TextView tv_add_cart;
	private TextView tv_cart_count;
	private TextView tv_add_order;

	private RollViewPager1_1 vp_roll;
	private TextView tv_pages;

	private LinearLayout ll_grab_price;
	private TextView tv_grab_price;
	private TextView tv_grab_old_price;
	private TuanCountDownView mTuanCountDownView;
	private TextView tv_grab_time;
	private ProgressBar pb_goods_progress;
	private TextView tv_goods_progress;
	private LinearLayout ll_goods_price;
	private TextView tv_goods_price;
	private TextView tv_japan_price1;
	private TextView tv_goods_vip_price;
	private TextView tv_vip_price;
	private TextView tv_goods_name;
	private TextView tv_japan_price2;
	private TextView tv_goods_spec;
	private TextView tv_goods_place;
	private LinearLayout ll_goods_tag;
	private TextView tv_goods_tag;
	private TextView tv_goods_info;
	private TextView tv_goods_copy;
	private TextView tv_goods_share;

	/**
	 * Comes from the intent extra; it is sent in every goods request and forms the first part of
	 * the buy-now Data string.
	 */
	private String goodsId;
	/**
	 * Starts at 1 and is replaced only by the spec dialog callback; it is sent as nums when adding
	 * to the cart and as the last part of the buy-now Data string.
	 */
	private long GoodsCount = 1;

	/**
	 * Set first from the intent and then recomputed from the server's GoodsGroup on every load, so
	 * the server value wins.
	 */
	private boolean isGrab = false;// 抢购


	private GoodsInfoBeans goodsInfoBean;
	/**
	 * Cleared and refilled on each load, then handed to the warehouse dialog.
	 */
	private List<GoodsWareHouse> houseList = new ArrayList<GoodsWareHouse>();
	/**
	 * Null until a warehouse is chosen or defaulted; cart and buy-now refuse to proceed while it
	 * is null.
	 */
	private GoodsWareHouse place;
	/**
	 * Null until a spec is chosen or defaulted; cart and buy-now check it before the warehouse.
	 */
	private GoodsStandardType standardType;

	/**
	 * The place, spec and tag dialogs are built on the first tap and reused afterwards.
	 */
	private GoodsPlaceDialog dialogPlace;
	private GoodsStandardDialog dialogSpec;
	private GoodsTagListDialog dialogTag;
	private GoodsVipPriceDialog dialogVipPrice;
	private ShareGoodsDialog shareDialog;

	// 以下为选项卡fragment
	private FragmentManager fm = getSupportFragmentManager();
	private GoodNewFragment goodNewFragment;
	private GoodsTuijianFragment goodsTuijianFragment;
	private GoodsPinlunFragment goodsPinlunFragment;

	/**
	 * Holds the open share dialog between its creation and its dismissal, so that onResume can
	 * notify it.
	 */
	private OnActivityResumeListener onActivityResumeListener;

	/**
	 * Holds the most recently posted countdown tick, so that onDestroy can remove it.
	 */
	private Runnable countDownRunnable;

	/**
	 * Called from onResume for whichever listener is registered at that moment.
	 */
	public interface OnActivityResumeListener {
		void onActivityResume();
	}

	@Override
	public void onCreateThisActivity() {
		Intent intent = getIntent();
		// The flag defaults to false and only chooses the first price layout; setGoodsInfo
		// overwrites it once the data arrives.
		isGrab = intent.getBooleanExtra("isGrab", false);
		goodsId = intent.getStringExtra("goodsId");
		setContentView(R.layout.activity_goods_details);
	}

	@Override
	public void initViews() {

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);

		ll_container = (FrameLayout) findViewById(R.id.ll_container);

		mScrollView = (ScrollView) findViewById(R.id.mScrollView);

		rl_cart_count = (RelativeLayout) findViewById(R.id.rl_cart_count);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
		tv_add_order = (TextView) findViewById(R.id.tv_add_order);

		vp_roll = (RollViewPager1_1) findViewById(R.id.vp_roll);
		tv_pages = (TextView) findViewById(R.id.tv_pages);

		ll_grab_price = (LinearLayout) findViewById(R.id.ll_grab_price);
		tv_grab_price = (TextView) findViewById(R.id.tv_grab_price);
		tv_grab_old_price = (TextView) findViewById(R.id.tv_grab_old_price);
		// Adds strike-through to the old grab price while keeping the paint flags already set.
		tv_grab_old_price.setPaintFlags(tv_grab_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mTuanCountDownView = (TuanCountDownView) findViewById(R.id.mTuanCountDownView);
		tv_grab_time = (TextView) findViewById(R.id.tv_grab_time);
		pb_goods_progress = (ProgressBar) findViewById(R.id.pb_goods_progress);
		tv_goods_progress = (TextView) findViewById(R.id.tv_goods_progress);
		ll_goods_price = (LinearLayout) findViewById(R.id.ll_goods_price);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_japan_price1 = (TextView) findViewById(R.id.tv_japan_price1);
		tv_goods_vip_price = (TextView) findViewById(R.id.tv_goods_vip_price);
		tv_vip_price = (TextView) findViewById(R.id.tv_vip_price);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_japan_price2 = (TextView) findViewById(R.id.tv_japan_price2);
		tv_goods_spec = (TextView) findViewById(R.id.tv_goods_spec);
		tv_goods_place = (TextView) findViewById(R.id.tv_goods_place);
		ll_goods_tag = (LinearLayout) findViewById(R.id.ll_goods_tag);
		tv_goods_tag = (TextView) findViewById(R.id.tv_goods_tag);
		tv_goods_info = (TextView) findViewById(R.id.tv_goods_info);
		tv_goods_copy = (TextView) findViewById(R.id.tv_goods_copy);
		tv_goods_share = (TextView) findViewById(R.id.tv_goods_share);

		// Early visibility from the intent flag, so the right price block shows before the data
		// loads; setGoodsInfo repeats these three lines with the server value.
		ll_grab_price.setVisibility(isGrab ? View.VISIBLE : View.GONE);
		tv_japan_price2.setVisibility(isGrab ? View.VISIBLE : View.GONE);
		ll_goods_price.setVisibility(!isGrab ? View.VISIBLE : View.GONE);

		iv_collect.setOnClickListener(this);
		tv_japan_price1.setOnClickListener(this);
		tv_japan_price2.setOnClickListener(this);
		tv_vip_price.setOnClickListener(this);
		tv_goods_spec.setOnClickListener(this);
		tv_goods_place.setOnClickListener(this);
		tv_goods_tag.setOnClickListener(this);
		tv_goods_copy.setOnClickListener(this);
		tv_goods_share.setOnClickListener(this);
		tv_add_cart.setOnClickListener(this);
		tv_add_order.setOnClickListener(this);
		
		// The tab labels use the shared onClick below.
		tv_3.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_1.setOnClickListener(this);

		// The cart icon has its own listener: it opens the cart when logged in and the login
		// screen otherwise.
		rl_cart_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtils.islogin()) {
					startActivity(new Intent(mActivity,ShoppingCartActivity.class));
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_collect:
				if (AppUtils.islogin()) {
					if (goodsInfoBean != null) {
						// Sends the opposite of the current collection state, so the same tap
						// either collects or cancels.
						addCollect(goodsInfoBean.ID, !goodsInfoBean.IsCollection);
					}
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}
				break;
			case R.id.tv_1:
				// Tabs are ignored until the goods are loaded, because the fragments are
				// constructed with goodsInfoBean.
				if (goodsInfoBean != null) {
					tv_1.setTextColor(ContextCompat.getColor(mActivity, R.color.new_red));
					tv_2.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					tv_3.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					setTabSelection(0);
				}
				break;
			case R.id.tv_2:
				if (goodsInfoBean != null) {
					tv_1.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					tv_2.setTextColor(ContextCompat.getColor(mActivity, R.color.new_red));
					tv_3.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					setTabSelection(1);

				}
				break;
			case R.id.tv_3:
				if (goodsInfoBean != null) {
					tv_1.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					tv_2.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					tv_3.setTextColor(ContextCompat.getColor(mActivity, R.color.new_red));
					setTabSelection(2);
				}
				break;
			case R.id.tv_add_cart:
				if (AppUtils.islogin()) {
					// Checks run in a fixed order, spec, then warehouse, then grab status, and the
					// first failure shows its message and returns.
					if (standardType == null) {
						AtyUtils.showShort(mActivity, "请选择商品规格", false);
						return;
					}
					if (place == null) {
						AtyUtils.showShort(mActivity, "请选择商品发货仓", false);
						return;
					}
					if (isGrab) {
						// For a grab item, status 1 (not started) and status 3 (ended) block the
						// action; status 2 lets it through.
						if (goodsInfoBean.QianggouStatus == 1) {
							AtyUtils.showShort(mActivity, "活动未开始", false);
							return;
						}
						if (goodsInfoBean.QianggouStatus == 3) {
							AtyUtils.showShort(mActivity, "活动已结束", false);
							return;
						}
					}
					if ((int) SpUtils.getData(mActivity, "USER_UPLineID", 0) > 0) {
						addCart();
					} else {
						addCart();
					}
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}
				break;
			case R.id.tv_add_order:
				if (AppUtils.islogin()) {
					if (standardType == null) {
						AtyUtils.showShort(mActivity, "请选择商品规格", false);
						return;
					}
					if (place == null) {
						AtyUtils.showShort(mActivity, "请选择商品发货仓", false);
						return;
					}
					if (isGrab) {
						if (goodsInfoBean.QianggouStatus == 1) {
							AtyUtils.showShort(mActivity, "活动未开始", false);
							return;
						}
						if (goodsInfoBean.QianggouStatus == 3) {
							AtyUtils.showShort(mActivity, "活动已结束", false);
							return;
						}
					}
					if ((int) SpUtils.getData(mActivity, "USER_UPLineID", 0) > 0) {
						// Data joins goods id, spec id and count with commas, for example goods
						// "123", spec "45" and count 2 give "123,45,2"; the result comes back
						// under request code 66.
						startActivityForResult(new Intent(mActivity,AddOrderActivity.class).putExtra("type", 2)
								.putExtra("Warehouseid", place.ID).putExtra("Type", "buynow")
								.putExtra("Data", goodsId + "," + standardType.ID + "," + GoodsCount), 66);

					} else {
						startActivityForResult(new Intent(mActivity,AddOrderActivity.class).putExtra("type", 2)
								.putExtra("Warehouseid", place.ID).putExtra("Type", "buynow")
								.putExtra("Data", goodsId + "," + standardType.ID + "," + GoodsCount), 66);
					}
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}
				break;
			case R.id.tv_japan_price1:
			case R.id.tv_japan_price2:
				if (goodsInfoBean != null) {
					// Both Japan price labels open GoodsDetailActivity for the item's CHGoodsId.
					startActivity(new Intent(mActivity, GoodsDetailActivity.class)
							.putExtra("goodsId", goodsInfoBean.CHGoodsId));
				}
				break;
			case R.id.tv_goods_place:
				if (goodsInfoBean != null) {
					// The first tap builds the dialog and passes it the goods and warehouse list;
					// later taps only call showDialog, without passing the data again.
					if (dialogPlace == null) {
						dialogPlace = new GoodsPlaceDialog(mActivity, new OnCallbackListener() {

							@Override
							public void onCallback(int requestCode, Object... obj) {
								// The chosen warehouse arrives as the first callback argument.
								setGoodsWareHouse((GoodsWareHouse) obj[0]);
							}
						});
						dialogPlace.showGoodsPlaceDialog(goodsInfoBean, houseList);
					} else {
						dialogPlace.showDialog();
					}
				}
				break;
			case R.id.tv_goods_spec:
				if (goodsInfoBean != null) {
					// The spec dialog opens only when the item has at least one spec type.
					if (goodsInfoBean.SpecTypeList != null && goodsInfoBean.SpecTypeList.size() > 0) {
						if (dialogSpec == null) {
							dialogSpec = new GoodsStandardDialog(mActivity, new OnCallbackListener() {

								@Override
								public void onCallback(int requestCode, Object... obj) {
									// The callback delivers the count as a Long in obj[0] and the
									// chosen spec in obj[1].
									GoodsCount = (Long) obj[0];
									setGoodsStandardType((GoodsStandardType) obj[1]);
								}
							});
							dialogSpec.showGoodsStandardDialog(0, goodsInfoBean);
						} else {
							dialogSpec.showDialog();
						}
					}
				}
				break;
			case R.id.tv_goods_copy:
				// Copies the description shown on screen, and only when it is not empty.
				String text = AtyUtils.getText(tv_goods_info);
				if (!TextUtils.isEmpty(text)) {
					AtyUtils.copyText(mActivity, text);
				}
				break;
			case R.id.tv_goods_tag:
				if (goodsInfoBean != null) {
					if (dialogTag == null) {
						dialogTag = new GoodsTagListDialog(mActivity);
						dialogTag.showGoodsTagListDialog(goodsInfoBean.TagList);
					} else {
						dialogTag.showDialog();
					}
				}
				break;
			case R.id.tv_vip_price:
				if (goodsInfoBean != null) {
					// Unlike the place and tag dialogs, this one is refilled with the current
					// goods on every tap.
					if (dialogVipPrice == null) {
						dialogVipPrice = new GoodsVipPriceDialog(mActivity);
					}
					dialogVipPrice.showGoodsVipPriceDialog(goodsInfoBean);
				}
				break;
			case R.id.tv_goods_share:
				if (goodsInfoBean != null) {
					// A new share dialog on each tap; it is registered for resume events while
					// open and unregistered when it is dismissed.
					ShareGoodsDialog dialog = new ShareGoodsDialog(mActivity);
					setOnActivityResumeListener(dialog);
					dialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							setOnActivityResumeListener(null);
						}
					});
					dialog.showShareGoodsDialog(goodsInfoBean, AtyUtils.getText(tv_goods_spec),
							AtyUtils.getText(tv_goods_info));
				}
				break;
		}
	}

	/**
	 * 选项卡版本显示
	 *
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// Fragments the manager restored after recreation are reused, not left under new ones.
		if (goodNewFragment == null) goodNewFragment = (GoodNewFragment) fm.findFragmentByTag("tab_new");
		// Each of the three tab fragments is looked up by its own tag, so the tags here must match
		// those used in the add calls below.
		if (goodsTuijianFragment == null) goodsTuijianFragment = (GoodsTuijianFragment) fm.findFragmentByTag("tab_tuijian");
		if (goodsPinlunFragment == null) goodsPinlunFragment = (GoodsPinlunFragment) fm.findFragmentByTag("tab_pinlun");
		// 隐藏掉所有的Fragment
		hideFragments(transaction);
		// The chosen fragment is added on first use and shown on later uses, after all the others
		// were hidden in the same transaction; an existing fragment keeps the bean it was created
		// with, even when the goods are loaded again.
		switch (index) {
			case 0:
				if (goodNewFragment == null) {
					// 如果goodNewFragment为空，则创建一个并添加到界面上
					goodNewFragment = new GoodNewFragment(goodsInfoBean);

					transaction.add(R.id.ll_container, goodNewFragment, "tab_new");
				} else {
					// 如果goodNewFragment不为空，则直接将它显示
					transaction.show(goodNewFragment);
				}
				break;
			case 1:
				if (goodsTuijianFragment == null) {
					// 如果goodsTuijianFragment为空，则创建一个并添加到界面上
					goodsTuijianFragment = new GoodsTuijianFragment(goodsInfoBean);
					transaction.add(R.id.ll_container, goodsTuijianFragment, "tab_tuijian");
				} else {
					// 如果goodsTuijianFragment不为空，则直接将它显示
					transaction.show(goodsTuijianFragment);
				}
				break;
			case 2:

				if (goodsPinlunFragment == null) {
					// 如果goodsPinlunFragment为空，则创建一个并添加到界面上
					goodsPinlunFragment = new GoodsPinlunFragment(goodsInfoBean);
					transaction.add(R.id.ll_container, goodsPinlunFragment, "tab_pinlun");
				} else {
					// 如果goodsPinlunFragment不为空，则直接将它显示
					transaction.show(goodsPinlunFragment);
				}
				break;
			default:
				break;
		}
		// Allows the commit after the activity state has been saved, where a plain commit would
		// throw.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments that were never created are skipped, because there is nothing added to hide.
		if (goodNewFragment != null) {
			transaction.hide(goodNewFragment);
		}
		if (goodsTuijianFragment != null) {
			transaction.hide(goodsTuijianFragment);
		}
		if (goodsPinlunFragment != null) {
			transaction.hide(goodsPinlunFragment);
		}
	}

	@Override
	protected void onResume() {
		// The cart count is refreshed on every resume, so changes made on the cart screen show up
		// when the user returns.
		super.onResume();
		// 获取购物车数量
		getCartCount();

		// Lets an open share dialog react to the user coming back to this screen.
		if (onActivityResumeListener != null) {
			onActivityResumeListener.onActivityResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the countdown stops scheduling itself and does not trigger
		// reloads after the screen is gone.
		mTuanCountDownView.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}

	public void setOnActivityResumeListener(OnActivityResumeListener onActivityResumeListener) {
		this.onActivityResumeListener = onActivityResumeListener;
	}

	/**
	 * 添加购物车
	 */
	private void addCart() {
		// Relies on standardType and place being non-null, which onClick checks before calling.
		ShowDialog("正在加入购物车...");
		Map<String, String> params = new HashMap<>();
		params.put("token", AESUtils.encode(MyApplication.mID));
		params.put("userid", MyApplication.mID);
		params.put("goodsid", goodsId);
		params.put("goodsspectypeid", standardType.ID);
		params.put("warehouseid", place.ID);
		params.put("nums", "" + GoodsCount);
		// 日志中不输出token
		Map<String, String> logParams = new HashMap<>(params);
		logParams.remove("token");
		AtyUtils.i("加入购物车", logParams.toString());
		ZmNetUtils.request(new ZmStringRequest(API.shopcart_add, params, response -> {
			dismissDialog();
			AtyUtils.i("加入购物车", response);
			Bean bean = JSON.parseObject(response, Bean.class);
			if (bean != null) {
				AtyUtils.showShort(mActivity, bean.message, false);
				// The server message is shown whenever the reply parses, and the badge is
				// refreshed only on code 200.
				if (bean.code == 200) {
					// 获取购物车数量
					getCartCount();
				}
			}
		}, error -> {
			dismissDialog();
			AtyUtils.i("加入购物车", error.toString());
			AtyUtils.showShort(mActivity, "加入购物车失败，请稍后再试！", false);
		}));
	}

	/**
	 * 添加收藏
	 */
	private void addCollect(String checkId, final boolean isCollect) {
		// The loading text and the endpoint both follow isCollect, so one method handles both
		// collecting and canceling.
		ShowDialog(isCollect ? "正在收藏..." : "正在取消收藏...");
		Map<String, String> params = new HashMap<>();
		params.put("token", AESUtils.encode(MyApplication.mID));
		params.put("userid", MyApplication.mID);
		params.put("objid", checkId);
		// The object type sent with every collection request here.
		params.put("type", "4");
		ZmNetUtils.request(new ZmStringRequest(isCollect ? API.collection_add : API.collection_cancel, params,
				response -> {
			dismissDialog();
			AtyUtils.i("收藏/取消收藏", response);
			Bean bean = JSON.parseObject(response, Bean.class);
			if (bean != null) {
				AtyUtils.showShort(mActivity, bean.message, false);
				if (bean.code == 200) {
					// The local flag and the icon change only after the server confirms, so a
					// failed request leaves them as they were.
					goodsInfoBean.IsCollection = isCollect;
					iv_collect.setImageResource(goodsInfoBean.IsCollection ? R.drawable.goods_collect
							: R.drawable.goods_uncollect);
					// Static flags that make the collection screen open and refresh its list the
					// next time it is shown.
					MyCollectionActivity.index = 4;
					CollectListFragment.isRefresh = true;
				}
			}
		}, error -> {
			dismissDialog();
			AtyUtils.i("收藏/取消收藏", error.toString());
			AtyUtils.showShort(mActivity, isCollect ? "收藏失败，请稍后再试！"
					: "取消收藏失败，请稍后再试！", false);
		}));
	}

	@Override
	public void initData() {
		// Loading starts as soon as the activity's data phase runs; everything else waits for this
		// reply.
		getGoodsInfo();
	}

	public void innitFragment() {
		// Closes the loading dialog opened by getGoodsInfo, which on success is closed only here.
		dismissDialog();
		setTabSelection(0);
	}

	private void setGoodsWareHouse(GoodsWareHouse place) {
		// The field is always replaced, but the label changes only for a non-null warehouse.
		this.place = place;
		if (this.place != null) {
			tv_goods_place.setText(this.place.Name + "  " + this.place.Remark);
		}
	}

	private void setGoodsStandardType(GoodsStandardType standardType) {
		this.standardType = standardType;
		if (this.standardType != null) {
			tv_goods_spec.setText(this.standardType.PropertiesName);
		}
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodsInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsId);
		params.put("userid", MyApplication.mID);
		// The loading dialog stays up until setGoodsInfo finishes or the request fails.
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.daigougoods_getinfo, params, response -> {
			AtyUtils.i("商品详情", response);
			JSONObject all = JSON.parseObject(response);
			// Any code other than 200 shows the server message and closes the screen.
			if (all.getIntValue("code") == 200) {
				// Only the first element of the data array is read as the goods item.
				JSONArray data = all.getJSONArray("data");
				GoodsInfoBeans bean = JSON.parseObject(data.getJSONObject(0).toJSONString(),
						GoodsInfoBeans.class);
				if (bean != null) {
					setGoodsInfo(bean);
				}
			} else {
				AtyUtils.showShort(mActivity, all.getString("message"), false);
				finish();
			}
		}, error -> {
			dismissDialog();
			AtyUtils.i("商品详情", error.toString());
		}));
	}

	private void setGoodsInfo(GoodsInfoBeans bean) {
		// Stored before the null check, so a null bean also clears the current goods.
		goodsInfoBean = bean;
		if (goodsInfoBean == null) {
			return;
		}
		// 商品仓
		houseList.clear();
		houseList.addAll(goodsInfoBean.WareHouseList);
		// Defaults to the first warehouse, so a user who never opens the dialog still has a place
		// to order from.
		if (houseList.size() > 0) {
			setGoodsWareHouse(houseList.get(0));
		}
		// GoodsGroup 2 marks a grab-sale item and decides which price block is visible.
		isGrab = goodsInfoBean.GoodsGroup == 2;
		ll_grab_price.setVisibility(isGrab ? View.VISIBLE : View.GONE);
		tv_japan_price2.setVisibility(isGrab ? View.VISIBLE : View.GONE);
		ll_goods_price.setVisibility(!isGrab ? View.VISIBLE : View.GONE);
		iv_collect.setImageResource(goodsInfoBean.IsCollection ? R.drawable.goods_collect : R.drawable.goods_uncollect);
		// 滚动
		ArrayList<String> list = new ArrayList<String>();
		for (String str : goodsInfoBean.PicList) {
			list.add(str);
		}
		// The stored user_grade, default "1", is passed to the roller as its language argument.
		String language = (String) SpUtils.getData(mActivity, "user_grade", "1");
		AtyUtils.initRollTop(mActivity, vp_roll, tv_pages, list, language);
		// 抢购信息
		tv_grab_price.setText("¥ " + AtyUtils.get2Point(goodsInfoBean.getPrice(mActivity)));
		tv_grab_old_price.setText("¥ " +AtyUtils.get2Point(goodsInfoBean.OriginalPrice));
		// The total counts stock plus units sold; for example Stock 30 and SaleNum 10 give max 40,
		// progress 10 and the text 已抢25%, since 10*100/40 is 25 and integer division rounds down.
		int GoodsTotal = goodsInfoBean.Stock + goodsInfoBean.SaleNum;
		int GoodsGrabed = goodsInfoBean.SaleNum;
		pb_goods_progress.setMax(GoodsTotal);
		pb_goods_progress.setProgress(GoodsGrabed);
		// A zero total would divide by zero, so 0% is shown instead.
		if (GoodsTotal > 0) {
			tv_goods_progress.setText("已抢" + String.valueOf((GoodsGrabed * 100) / GoodsTotal) + "%");
		} else {
			tv_goods_progress.setText("已抢0%");
		}
		// 1未开始 2进行中 3已结束
		if (isGrab) {
			switch (goodsInfoBean.QianggouStatus) {
				case 1:
					tv_grab_time.setText("距开始");
					// SurplusSecond is converted to milliseconds as a long, for example 90 seconds
					// gives 90000.
					startCountDown(goodsInfoBean.SurplusSecond * 1000L);
					break;
				case 2:
					tv_grab_time.setText("距结束");
					startCountDown(goodsInfoBean.SurplusSecond * 1000L);
					break;
				case 3:
					tv_grab_time.setText("已结束");
					// An ended sale shows zero time and starts no countdown.
					mTuanCountDownView.setTime(0L);
					break;
			}
		}
		// 规格
		tv_goods_vip_price.setText("¥ " + AtyUtils.get2Point(goodsInfoBean.getPrice(mActivity)));
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(goodsInfoBean.Price));
		tv_goods_name.setText(goodsInfoBean.Name);
		// Defaults to the first spec type, mirroring the warehouse default above.
		if (goodsInfoBean.SpecTypeList != null && goodsInfoBean.SpecTypeList.size() > 0) {
			setGoodsStandardType(goodsInfoBean.SpecTypeList.get(0));
		}
		// A null tag list becomes an empty one, so the loop below and the tag dialog always have a
		// list to work with.
		if (goodsInfoBean.TagList == null) {
			goodsInfoBean.TagList = new ArrayList<>();
		}
		// Old tag views are removed first, so a reload does not add the tags twice.
		ll_goods_tag.removeAllViews();
		for (int i = 0; i < goodsInfoBean.TagList.size(); i++) {
			TextView view = (TextView) View.inflate(mActivity, R.layout.item_goods_tag, null);
			view.setText(goodsInfoBean.TagList.get(i).Name);
			ll_goods_tag.addView(view);
		}
		tv_goods_info.setText(goodsInfoBean.Infor);
		// 商品fragment 用于商品信息显示
		innitFragment();
		// 评论列表
		if (goodsInfoBean.EvalList == null) {
			goodsInfoBean.EvalList = new ArrayList<>();
		}
		// The scroll reset is posted with a 100 ms delay so it runs after the views filled above,
		// keeping the page at its top.
		mScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		}, 100);
	}

	/**
	 * Each tick shows the remaining time and posts itself one second later with 1000 ms less; for
	 * example 3000 becomes 2000, then 1000, then 0, which reloads the goods so the new sale status
	 * and time are shown.
	 */
	private void startCountDown(long timeDifferenceMillis) {
		mTuanCountDownView.setTime(timeDifferenceMillis);
		if (timeDifferenceMillis > 0) {
			mTuanCountDownView.postDelayed(countDownRunnable = new Runnable() {

				@Override
				public void run() {
					startCountDown(timeDifferenceMillis - 1000);
				}
			}, 1000);
		} else {
			getGoodsInfo();
		}
	}

	/**
	 * 获取购物车数量
	 */
	private void getCartCount() {
		// The badge is hidden first and shown again only for a positive count, so a failed request
		// or an empty cart leaves it hidden.
		tv_cart_count.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<>();
		params.put("token", AESUtils.encode(MyApplication.mID));
		params.put("userid", MyApplication.mID);
		ZmNetUtils.request(new ZmStringRequest(API.shopcart_getcount, params, response -> {
			AtyUtils.i("购物车件数", response);
			JSONObject all = JSON.parseObject(response);
			// The code is compared as a string here, while getGoodsInfo reads it as an int.
			if (TextUtils.equals(all.getString("code"), "200")) {
				JSONArray arr = all.getJSONArray("data");
				if (arr != null && arr.size() > 0) {
					// The count is the first element of the data array.
					int count = arr.getIntValue(0);
					if (count > 0) {
						tv_cart_count.setText(count + "");
						tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot1);
						// 1 to 9 uses the small dot and 10 or more the wide one; above 99 the text
						// is capped, so 150 shows 99+ on the wide dot.
						if (count > 9) {
							tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot2);
							if (count > 99) {
								tv_cart_count.setText("99+");
							}
						}
						tv_cart_count.setVisibility(View.VISIBLE);
					}
				}
			}
		}, error -> {
			AtyUtils.i("购物车件数", error.toString());
		}));
	}
}
