/*
 * Builds the home tab: a banner carousel, a paged category grid, strips of recommended and hot
 * goods, a row of category radio buttons and a pull-to-refresh feed of news and goods items. Most
 * sections are filled by their own network request, whose callback parses the JSON reply, checks
 * that "code" is "200" and rebuilds views from a list held in a field. Checking a category button
 * stores its ID in cateid and calls refreshdata. That resets the feed to page 1, bumps
 * goodsRequestSeq so late replies for the old query are dropped, and clears goodsList; pulling up
 * then fetches and appends the next page. Most clickable entries first check login and open the
 * login screen when the user is logged out.
 */
package cn.melvirio.haidaisi.fragment;

import an.melvirio.appoaframework.BannerLayout;
import an.melvirio.appoaframework.BannerLayout.OnBannerItemClickListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.FanDianActivity;
import cn.melvirio.haidaisi.activity.FirstCateActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsListActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MessageActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.activity.MyWebViewActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.OfficalBooksActivity;
import cn.melvirio.haidaisi.activity.OfficalBuyerActivity;
import cn.melvirio.haidaisi.activity.QRCodeActivity;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.activity.SerchDayActivity;
import cn.melvirio.haidaisi.activity.WebBannerAdapter;
import cn.melvirio.haidaisi.adapter.DaiGouAdapter;
import cn.melvirio.haidaisi.adapter.MyGridViewAdapter;
import cn.melvirio.haidaisi.adapter.MyViewPagerAdapter;
import cn.melvirio.haidaisi.adapter.NewAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.bean.FirstCate;
import cn.melvirio.haidaisi.bean.FirstGoodsBean;
import cn.melvirio.haidaisi.bean.NewsListBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.SharedPop;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the menu icons and for the feed rows, since NewAdapter
 * receives this through setOnClickListener. It is also the page-change listener for the category
 * grid pager.
 */
public class FirstFragment extends HDBaseFragment implements OnClickListener, OnPageChangeListener {
	/**
	 * Kept across view recreation so that onCreateThisFragment can hand back the same view tree
	 * instead of inflating a new one.
	 */
	View mRootView;
	private HorizontalScrollView mHorizontalScrollView;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private RadioGroup mRadioGroup;
	private List<Fragment> listFragment;
	/**
	 * Categories shown as radio buttons in mRadioGroup. getcategoryList appends to this list, so
	 * callers clear it before each reload.
	 */
	private List<FirstCate> cateList = new ArrayList<FirstCate>();
	/**
	 * Replaced on every successful onResume fetch and redrawn by listHotList.
	 */
	private List<FirstGoodsBean> hotList = new ArrayList<FirstGoodsBean>();
	/**
	 * getRecommendList appends to this list without clearing it, and listrecommendList draws it
	 * into ll_recommend_list.
	 */
	private List<FirstGoodsBean> recommendList = new ArrayList<FirstGoodsBean>();
	/**
	 * Server categories followed by two fixed entries, split into pages of mPageSize for the grid
	 * pager.
	 */
	private List<CategoryBean> categoruList = new ArrayList<CategoryBean>();
	private ViewPager viewPager;
	private ImageView[] ivPoints;
	// 总的页数
	private int totalPage;
	// 每页显示的最大的数量
	private int mPageSize = 10;
	private List<View> viewPagerList;
	private int currentPage;
	private LinearLayout ll_recommend_list;
	private LinearLayout ll_hot_list;
	private NoScrollListView lv_market_goods;
	private NoScrollListView lv_daigou_goods;
	/**
	 * Categories whose TopState is "1", listed in lv_daigou_goods by initDaigouList.
	 */
	List<FirstCate> cateList2 = new ArrayList<FirstCate>();
	private BannerLayout recyclerBanner;
	/**
	 * Page of the feed, counting from 1. refreshdata resets it to 1, loadmore raises it, and a
	 * failed later page of the current query lowers it again.
	 */
	int pageindex = 1;
	int pagesize = 5;
	/**
	 * Generation counter for feed requests. refreshdata increments it, and getGoodsList captures
	 * its value when sending, so replies for an older value are ignored. Example: page 2 is sent
	 * with seq 3, the user checks another category (seq becomes 4), and when the seq-3 reply
	 * arrives it is dropped instead of being mixed into the new category's items.
	 */
	private int goodsRequestSeq;
	/**
	 * ID of the checked category button, sent as categoryid. It stays empty until a button is
	 * checked.
	 */
	String cateid = "";
	/**
	 * Feed items shared with NewAdapter. List positions and the view tags set on row buttons are
	 * used as indexes into this list.
	 */
	private List<NewsListBean> goodsList = new ArrayList<NewsListBean>();
	private NewAdapter adapter;
	private ImageView iv_newmenu01;
	private ImageView iv1;
	private ImageView iv_newmenu02;
	private ImageView iv_newmenu03;
	private ImageView iv_newmenu04;
	private ImageView iv_scan;
	private ImageView iv_mesage;
	private LinearLayout ll_layout;
	private LinearLayout ll_search;
	private ImageView tv_message_count;
	/**
	 * Used as the Intent extra key under which each menu icon passes its page address to
	 * MyWebViewActivity.
	 */
	private String weburl = "url";// url为字符串
	/**
	 * Endpoint for the next collect request. It is set by each heart or collect click just before
	 * the request is built.
	 */
	private String url;
	/**
	 * Holds the state from the last successful toggle in collect: true after collecting, false
	 * after cancelling.
	 */
	private boolean isCollect = false;
	private boolean isFirstVisible;

	@SuppressLint("NewApi")
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// The root view is cached across view recreation. Returning it sets isFirstVisible, which
		// is the only thing that makes initData reload the page (the item click listener is set either way).
		if (mRootView != null) {
			isFirstVisible = true;
			return mRootView;
		}
		// Inflated with a null parent, so the XML root's layout_* attributes are not turned into
		// LayoutParams here.
		mRootView = View.inflate(context, R.layout.fragment_first, null);
		return mRootView;
	}

	/**
	 * One-time loading. cateList is cleared first because getcategoryList appends to it. Banner,
	 * grid and radio-row requests then run in parallel, and a new NewAdapter is bound over
	 * goodsList. The feed is not requested here: it starts when initcate checks the first radio
	 * button, whose listener calls refreshdata.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onFragmentFirstVisible() {
		cateList.clear();
		getcategoryList();
		getBanner();
		getCategory();
		adapter = new NewAdapter(context, goodsList);
		adapter.setOnClickListener(this);
		lv_market_goods.setAdapter(adapter);
	}

	/**
	 * Reloads the feed from page 1 for the current cateid.
	 */
	@Override
	public void notifyData() {
		refreshdata();
	}

	/**
	 * Binds every view and wires clicks. Most icons route to onClick, while the recommend, hot and
	 * right-arrow entries get their own listeners with a login check. The fields bound here are
	 * used by the loaders and list builders below, so this must run before them.
	 */
	@Override
	public void initViews(View view) {
		iv_newmenu01 = (ImageView) view.findViewById(R.id.iv_menu01);
		iv_mesage = (ImageView) view.findViewById(R.id.iv_mesage);
		iv_newmenu01.setOnClickListener(this);
		iv_mesage.setOnClickListener(this);
		iv_newmenu02 = (ImageView) view.findViewById(R.id.iv_menu02);
		iv_newmenu02.setOnClickListener(this);
		iv_newmenu03 = (ImageView) view.findViewById(R.id.iv_menu03);
		iv_newmenu03.setOnClickListener(this);
		iv_newmenu04 = (ImageView) view.findViewById(R.id.iv_menu04);
		iv_newmenu04.setOnClickListener(this);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		iv1.setOnClickListener(this);

		mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullToRefreshScrollView);
		// BOTH enables pull-down, which calls refreshdata, and pull-up, which calls loadmore, on
		// the same scroll view.
		mPullToRefreshScrollView.setMode(Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadmore();
			}
		});
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		lv_market_goods = (NoScrollListView) view.findViewById(R.id.lv_market_goods);
		lv_daigou_goods = (NoScrollListView) view.findViewById(R.id.lv_daigou_goods);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		ll_recommend_list = (LinearLayout) view.findViewById(R.id.ll_recommend_list);
		ll_hot_list = (LinearLayout) view.findViewById(R.id.ll_hot_list);
		ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
		tv_message_count = (ImageView) view.findViewById(R.id.tv_message_count);
		recyclerBanner = (BannerLayout) view.findViewById(R.id.recycler);
		view.findViewById(R.id.iv_scan).setOnClickListener(this);
		view.findViewById(R.id.iv_mesage).setOnClickListener(this);
		view.findViewById(R.id.ll_search).setOnClickListener(this);
		view.findViewById(R.id.iv_buy).setOnClickListener(this);
		view.findViewById(R.id.iv2).setOnClickListener(this);
		view.findViewById(R.id.con1).setOnClickListener(this);
		view.findViewById(R.id.iv_code).setOnClickListener(this);
		// Opens the goods list with type 1, the same type that getRecommendList requests.
		view.findViewById(R.id.ll_tuijian).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					toLoginActivity();
				} else {
					startActivity(new Intent(context, GoodsListActivity.class).putExtra("type", 1));
				}
			}
		});
		// Opens the goods list with type 2, the same type that getHotList requests.
		view.findViewById(R.id.ll_reimen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					toLoginActivity();
				} else {
					startActivity(new Intent(context, GoodsListActivity.class).putExtra("type", 2));
				}
			}
		});
		view.findViewById(R.id.iv_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					toLoginActivity();
				} else {
					startActivity(new Intent(context, FirstCateActivity.class));
				}
			}
		});
		ll_layout.setFocusable(true);
		ll_layout.setFocusableInTouchMode(true);
		ll_layout.requestFocus();

	}

	/**
	 * Shows a single guide page that highlights iv2 with a circle, with -10 as the padding
	 * argument. The user cannot dismiss it by tapping anywhere. getView() must be non-null, so
	 * this can only run once the view exists.
	 */
	public void showNewbieGuide() {
		NewbieGuide.with(this).setLabel("小账本").addGuidePage(
				GuidePage.newInstance().setBackgroundColor(Color.TRANSPARENT)
						.addHighLight(getView().findViewById(R.id.iv2), HighLight.Shape.CIRCLE, -10)// 高亮的view两边的padding设为-10
						.setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_first, R.id.rl_guide)) // 引导布局及其中的控件id
				.show();
	}

	/**
	 * 加载更多
	 */
	protected void loadmore() {
		// Requests the next page. If that request fails, getGoodsList's error handler steps
		// pageindex back, so the next pull asks for the same page again.
		pageindex++;
		getGoodsList();

	}

	// 刷新
	public void refreshdata() {
		pageindex = 1;
		// The counter is bumped before clearing the list, so a reply still in flight for the
		// previous query cannot append into the emptied list.
		goodsRequestSeq++;
		goodsList.clear();
		// adapter is null until onFragmentFirstVisible or initData builds it. A refresh before
		// then only clears the list and sends the request.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getGoodsList();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		getHotList();
		if (isLogin()) {
			getMessageCont();
		} else {
			tv_message_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取未读消息数量
	 */
	private void getMessageCont() {
		// Sends the userid and sets the badge from the reply. On a network error the badge keeps
		// the visibility it had.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		ZmNetUtils.request(new ZmStringRequest(API.message_unread_count, map, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				AtyUtils.i("获取消息未读数量", arg0);
				JSONObject jsonObject = JSON.parseObject(arg0);
				// The badge is shown for a positive count and hidden otherwise.
				if (jsonObject.getString("code").equals("200") && jsonObject.getInteger("data") > 0) {
					tv_message_count.setVisibility(View.VISIBLE);
				} else {
					tv_message_count.setVisibility(View.GONE);
				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(context, "获取轮播图失败，请稍后再试！", false);

			}
		}));
	}

	@Override
	public void initData() {
		// isFirstVisible is only set when onCreateThisFragment returned the cached root view. The
		// item click listener is attached on every start.
		if (isFirstVisible) {
			cateList.clear();
			getcategoryList();
			getBanner();
			getCategory();

			adapter = new NewAdapter(context, goodsList);
			adapter.setOnClickListener(this);
			lv_market_goods.setAdapter(adapter);
		}
		// A row click opens NewsDetailActivity for GroupSign "1" and GoodsDetailActivity for "2",
		// passing RelateID; any other sign does nothing. The position is used directly as an index
		// into goodsList, so the adapter must show goodsList in the same order.
		lv_market_goods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (goodsList.get(position).GroupSign.equals("1")) {
					startActivity(new Intent(context, NewsDetailActivity.class).putExtra("newsId", goodsList.get(position).RelateID));
				} else if (goodsList.get(position).GroupSign.equals("2")) {
					startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", goodsList.get(position).RelateID));
				}
			}
		});
	}

	/**
	 * 获取推荐商品列表
	 */
	private void getRecommendList() {
		// Asks the shared goods endpoint for one page of 10 with type "1" and appends the result
		// to recommendList. listrecommendList runs even on a non-200 code, redrawing whatever the
		// list already held.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("pageindex", "1");
		map.put("pagesize", "10");
		map.put("sort", "");
		map.put("sort2", "");
		ShowDialog("数据加载中...");
		ZmNetUtils.request(new ZmStringRequest(API.goodslist2, map, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				AtyUtils.i("商品列表", arg0);
				JSONObject jsonObject = JSON.parseObject(arg0);
				if (jsonObject.getString("code").equals("200")) {
					List<FirstGoodsBean> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), FirstGoodsBean.class);
					recommendList.addAll(list);

				}
				listrecommendList();

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(context, "获取商品列表失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * 获取热销商品列表
	 */
	private void getHotList() {
		// Same endpoint as getRecommendList, but with type "2" and the userid. On 200 the list is
		// replaced; otherwise the old list is redrawn unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("type", "2");
		map.put("pageindex", "1");
		map.put("pagesize", "10");
		map.put("sort", "");
		map.put("sort2", "");
		ZmNetUtils.request(new ZmStringRequest(API.goodslist2, map, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				AtyUtils.i("tian", arg0);
				JSONObject jsonObject = JSON.parseObject(arg0);
				if (jsonObject.getString("code").equals("200")) {
					List<FirstGoodsBean> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), FirstGoodsBean.class);
					hotList.clear();
					hotList.addAll(list);

				}
				listHotList();

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(context, "获取商品列表失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Rebuilds the strip from scratch. Each card gets a 5dp left margin and a square image a
	 * quarter of the window wide, e.g. 270px on a 1080px window. Each click listener captures its
	 * loop index and looks up the item's ID when clicked.
	 */
	protected void listrecommendList() {
		ll_recommend_list.removeAllViews();
		for (int i = 0; i < recommendList.size(); i++) {
			View view = getItemView(recommendList.get(i));
			ll_recommend_list.addView(view);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isLogin()) {
						toLoginActivity();
					} else {
						context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", recommendList.get(position).ID));
					}
				}
			});
			// addView must come before this cast. The inflated view has no LayoutParams until the
			// LinearLayout assigns default LinearLayout.LayoutParams to it.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.leftMargin = MyUtils.dip2px(context, 5);
			view.setLayoutParams(params);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) image.getLayoutParams();
			imageViewParams.width = MyUtils.getWindowWidth(context) / 4;
			imageViewParams.height = imageViewParams.width;
			image.setLayoutParams(imageViewParams);
		}
	}

	/**
	 * Works like listrecommendList, but with a 3dp margin and a larger image for the hot strip.
	 */
	protected void listHotList() {
		ll_hot_list.removeAllViews();
		for (int i = 0; i < hotList.size(); i++) {
			View view = getItemView(hotList.get(i));
			ll_hot_list.addView(view);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isLogin()) {
						toLoginActivity();
					} else {
						context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", hotList.get(position).ID));
					}
				}
			});
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.leftMargin = MyUtils.dip2px(context, 3);
			view.setLayoutParams(params);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) image.getLayoutParams();
			// The division is done first in integer math, so the remainder is dropped: 1080 / 10 *
			// 3 = 324px, and 1089 / 10 * 3 is also 324px.
			imageViewParams.width = MyUtils.getWindowWidth(context) / 10 * 3;
			imageViewParams.height = imageViewParams.width;
			image.setLayoutParams(imageViewParams);
		}
	}

	/**
	 * Builds one goods card: an image from API.IP plus Pic, the price prefixed with JPY, and a
	 * heart icon. The heart shows CollectionState "0" as not collected and "1" as collected. It is
	 * only clickable when CollectionState is non-empty, and a click sends collection_add or
	 * collection_cancel with type "1" depending on the current state.
	 */
	public View getItemView(final FirstGoodsBean item) {
		View view = View.inflate(context, R.layout.view_cate_goods, null);
		final SuperImageView image = (SuperImageView) view.findViewById(R.id.image);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final ImageView iv_love = (ImageView) view.findViewById(R.id.iv_love);
		Glide.with(context).load(API.IP + item.Pic).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(image);

		if (!TextUtils.isEmpty(item.CollectionState)) {
			switch (item.CollectionState) {
			case "0":
				iv_love.setImageResource(R.drawable.home_button_sc_nor);
				break;
			case "1":
				iv_love.setImageResource(R.drawable.home_button_sc_pre);
				break;
			default:
				break;
			}
			iv_love.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-out user is sent to login without any request being made.
					if (!AppUtils.islogin()) {
						AppUtils.startActivity(context, LoginActivity.class);
						return;
					}
					// With no network the click does nothing.
					if (ZmNetUtils.isNetworkConnect(context)) {
						ShowDialog("");
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", AESUtils.encode(MyApplication.mID));
						map.put("objid", item.ID);
						map.put("userid", MyApplication.mID);
						switch (item.CollectionState) {
						case "0":
							url = API.collection_add;
							break;
						case "1":
							url = API.collection_cancel;
							break;
						default:
							break;
						}
						map.put("type", "1");
						ZmNetUtils.request(new ZmStringRequest(url, map, new Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								dismissDialog();
								AtyUtils.i("tian", arg0);
								// On a 200 response the icon and the item's state are flipped from
								// the state the item had when clicked.
								JSONObject jsonObject = JSON.parseObject(arg0);
								if (!jsonObject.getString("code").equals("200")) {
									return;
								}
								switch (item.CollectionState) {
								case "0":
									iv_love.setImageResource(R.drawable.home_button_sc_pre);
									item.CollectionState = "1";
									break;
								case "1":
									iv_love.setImageResource(R.drawable.home_button_sc_nor);
									item.CollectionState = "0";
									break;
								default:
									break;
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismissDialog();
							}
						}));
					}
				}
			});
		}
		tv_price.setText("JPY" + item.Price);
		tv_price1.setText("(税抜)");
		tv_title.setText(item.Name);
		return view;
	}

	/**
	 * 获取轮播图的数据
	 */
	private void getBanner() {
		// Asks for type "1" posters. An empty or failed reply leaves the banner as it was.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		ShowDialog("数据加载中...");
		ZmNetUtils.request(new ZmStringRequest(API.poster_list, map, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				AtyUtils.i("获取轮播图数据", arg0);
				JSONObject jsonObject = JSON.parseObject(arg0);
				if (jsonObject.getString("code").equals("200")) {
					List<BannerBwan> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), BannerBwan.class);
					if (list.size() > 0) {
						initBannerList(list);
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(context, "获取轮播图失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Wraps the posters in a WebBannerAdapter and starts auto play. A click looks up the poster by
	 * position: PosterType "1" opens news with PosterCon as newsId, "2" opens goods with PosterCon
	 * as goodsId, and any other type does nothing. Logged-out users go to login instead.
	 */
	protected void initBannerList(List<BannerBwan> list) {

		if (list.size() > 0) {
			WebBannerAdapter adapter = new WebBannerAdapter(context, list);
			adapter.setOnBannerItemClickListener(new OnBannerItemClickListener() {
				@Override
				public void onItemClick(int pos) {
					BannerBwan livebean = list.get(pos);
					if (!isLogin()) {
						toLoginActivity();
					} else {
						if (livebean.PosterType.equals("1")) {
							startActivity(new Intent(context, NewsDetailActivity.class).putExtra("newsId", livebean.PosterCon));
						} else if (livebean.PosterType.equals("2")) {
							startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", livebean.PosterCon));
						} else if (livebean.PosterType.equals("2")) {

						}
					}
				}
			});
			recyclerBanner.setAdapter(adapter);
			recyclerBanner.setAutoPlaying(true);
		}
	}

	/**
	 * 获取热门类别的数据
	 */
	private void getCategory() {
		// Loads the grid categories without parameters. Only a 200 reply rebuilds the pager; on
		// failure the grid keeps its previous pages.
		HashMap<String, String> map = new HashMap<String, String>();
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.categorylist_index, map, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				AtyUtils.i("获取分类数据", arg0);
				JSONObject jsonObject = JSON.parseObject(arg0);
				if (jsonObject.getString("code").equals("200")) {
					List<CategoryBean> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), CategoryBean.class);
					// The list is replaced, and the two fixed entries always come last. For
					// example, 18 from the server plus these 2 makes 20 items, which fill 2 pages
					// of 10.
					categoruList.clear();
					categoruList.addAll(list);
					categoruList.add(new CategoryBean("1", "热门"));
					categoruList.add(new CategoryBean("0", "全部"));
					initcatelist();

				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(context, "获取分类失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Example: 20 entries with mPageSize 10 give 2 pages, while 21 give ceil(2.1) = 3 pages. Each
	 * GridView receives the whole list together with its page index i and mPageSize.
	 */
	private void initcatelist() {
		// 总的页数向上取整
		totalPage = (int) Math.ceil(categoruList.size() * 1.0 / mPageSize);
		viewPagerList = new ArrayList<View>();
		for (int i = 0; i < totalPage; i++) {
			// 每个页面都是一个Gridview
			GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.gridview_layout, viewPager, false);
			gridView.setAdapter(new MyGridViewAdapter(context, categoruList, i, mPageSize));
			viewPagerList.add(gridView);
		}
		// 设置ViewPager适配器
		viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
		// 底部小点
		ivPoints = new ImageView[totalPage];
		for (int j = 0; j < ivPoints.length; j++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			ivPoints[j] = imageView;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 20;
			lp.rightMargin = 20;
		}
		// Through this class's onPageSelected, currentPage follows the page being shown.
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 获取分类
	 */
	private void getcategoryList() {
		// Without a network it only calls setNetworkConnect and leaves the radio row as it is. On
		// success the reply is appended to cateList, and entries with TopState "1" also go to
		// cateList2. initcate runs after any reply, even a non-200 one, so the row is rebuilt from
		// whatever cateList holds.
		if (ZmNetUtils.isNetworkConnect(context)) {
			ShowDialog("正在获取最新版，请稍后...");
			HashMap<String, String> map = new HashMap<String, String>();
			ZmNetUtils.request(new ZmStringRequest(API.categorylist5, map, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					dismissDialog();
					AtyUtils.i("获取分类数据", arg0);
					JSONObject jsonObject = JSON.parseObject(arg0);
					if (jsonObject.getString("code").equals("200")) {
						List<FirstCate> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), FirstCate.class);
						cateList.addAll(list);
						for (int i = 0; i < list.size(); i++) {
							if (TextUtils.equals(list.get(i).TopState, "1")) {
								// cateList.get(i) lines up with list.get(i) only because the
								// callers clear cateList before this request.
								cateList2.add(cateList.get(i));
							}
						}
					}
					initcate();
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
					AtyUtils.i("获取最新版", arg0.toString());
					AtyUtils.showShort(context, "获取最新版失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	/**
	 * Shows the list only when some category has TopState "1"; otherwise the list's visibility is
	 * left unchanged. A click opens FirstCateActivity with that category's ID and type "1".
	 */
	protected void initDaigouList() {
		if (cateList2.size() > 0) {
			lv_daigou_goods.setVisibility(View.VISIBLE);
			DaiGouAdapter adapter = new DaiGouAdapter(context, cateList2);
			lv_daigou_goods.setAdapter(adapter);
			lv_daigou_goods.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!isLogin()) {
						toLoginActivity();
					} else {
						startActivity(new Intent(context, FirstCateActivity.class).putExtra("cateId", cateList2.get(position).ID).putExtra("type", "1"));
					}
				}
			});
		}
	}

	/**
	 * Rebuilds one radio button per cateList entry, each with equal side margins. Checking a
	 * button scrolls it toward the middle and reloads the feed for its ID.
	 */
	protected void initcate() {
		listFragment = new ArrayList<Fragment>();
		mRadioGroup.removeAllViews();
		for (int i = 0; i < cateList.size(); i++) {
			final RadioButton rb = (RadioButton) View.inflate(context, R.layout.item_information_category, null);
			rb.setText(cateList.get(i).Name);
			final FirstCate category = cateList.get(i);
			rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						// 将选中的分类滚动到屏幕中间
						int[] location = new int[2];
						rb.getLocationInWindow(location);
						int x = location[0];
						// Example: a button whose left edge is at x=700 on a 1080px screen, 200px
						// wide, scrolls by 700 - 540 + 100 = 260, which moves its centre from 800
						// to 540.
						mHorizontalScrollView.smoothScrollBy(x - AtyUtils.getScreenWidth(context) / 2 + rb.getWidth() / 2, 0);
						cateid = category.ID + "";
						refreshdata();
					}
				}
			});
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
			int margin = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(margin, 0, margin, 0);
			mRadioGroup.addView(rb, i, params);

		}
		// Checking the first button fires its listener and starts the first feed load.
		// getChildAt(0) is null when cateList is empty, so no feed load starts in that case.
		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
		if (rb != null && !rb.isChecked()) {
			rb.setChecked(true);
		}
	}

	/**
	 * Sends pageindex, a fixed page size of 15, the selected category and the userid (empty when
	 * logged out) to find_list. Without a network no request is made.
	 */
	private void getGoodsList() {
		if (ZmNetUtils.isNetworkConnect(context)) {
			// Captures the generation that this request belongs to.
			final int seq = goodsRequestSeq;
			Map map = new HashMap<String, String>();
			map.put("pageindex", pageindex + "");
			map.put("pagesize", "15");
			map.put("categoryid", cateid);

			if (isLogin()) {
				map.put("userid", MyApplication.mID);
			} else {
				map.put("userid", "");
			}
			ZmNetUtils.request(new ZmStringRequest(API.find_list, map, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					AtyUtils.i("tian", "find_list-////" + arg0);
					dismissDialog();
					// The spinner and dialog are cleared before the staleness check, so a dropped
					// reply still ends the pull animation.
					mPullToRefreshScrollView.onRefreshComplete();
					if (seq != goodsRequestSeq) {
						return;
					}
					JSONObject jsonObject = JSON.parseObject(arg0);
					if (jsonObject.getString("code").equals("200")) {
						List<NewsListBean> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), NewsListBean.class);
						goodsList.addAll(list);
						// On 200 the page is appended, and the whole list is handed to the
						// adapter.
						adapter.setdata(goodsList);
					} else {
						// A non-200 code is read as no more data: "no data" when the list is
						// empty, and "all loaded" otherwise.
						if (goodsList.size() == 0) {
							ToastUtils.showToast(context, "暂无数据");
						} else {
							ToastUtils.showToast(context, "已加载全部");
						}
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					mPullToRefreshScrollView.onRefreshComplete();
					dismissDialog();
					// Only a failed later page of the current query rolls back. Example: page 3
					// fails and pageindex returns to 2, so the next pull asks for 3 again. A
					// failed page 1 stays at 1.
					if (seq == goodsRequestSeq && pageindex > 1) {
						pageindex--;
					}
				}
			}));
		}
	}

	/**
	 * The login check at the top covers every id. iv_share, tv_collect and iv_collect are not
	 * wired in initViews; their views carry a row position as the tag, which is used as an index
	 * into goodsList.
	 */
	@Override
	public void onClick(View v) {
		if (!isLogin()) {
			toLoginActivity();
			return;
		}
		switch (v.getId()) {
		case R.id.iv_buy:
			AppUtils.startActivity(context, OfficalBuyerActivity.class);
			break;
		case R.id.iv1:
			startActivity(new Intent(context, SerchDayActivity.class));
			break;
		case R.id.iv2:
			AppUtils.startActivity(context, OfficalBooksActivity.class);
			break;
		case R.id.iv_scan:
		case R.id.iv_code:
			AppUtils.startActivity(context, QRCodeActivity.class);
			break;
		case R.id.iv_share:
			// 分享
			int position = (int) v.getTag();
			// The share popup gets video_share plus RelateID as the link, the item title and the
			// logo address under API.IP.
			SharedPop pop = new SharedPop(context, API.video_share + goodsList.get(position).RelateID, goodsList.get(position).Title, API.IP + "/images/logo.png", "");
			pop.show(v);

			break;
		case R.id.tv_collect:
		case R.id.iv_collect:
			// 收藏
			if (!isLogin()) {
				startActivity(new Intent(context, LoginActivity.class));
				return;
			}
			int position1 = (int) v.getTag();
			collect(goodsList.get(position1), position1, v);
			break;
		case R.id.iv_mesage:
			if (isLogin()) {
				AppUtils.startActivity(context, MessageActivity.class);
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.ll_search:
			AppUtils.startActivity(context, SearchActivity.class);
			break;
		case R.id.con1:
			startActivity(new Intent(context, FanDianActivity.class));
			break;
		case R.id.iv_menu01:
			// weburl is the extra key. Each menu icon opens the web view with its own page address
			// and title.
			startActivity(new Intent(context, MyWebViewActivity.class).putExtra(weburl, API.youHuiQuan_url).putExtra("title", "优惠券"));
			break;
		case R.id.iv_menu02:
			startActivity(new Intent(context, MyWebViewActivity.class).putExtra(weburl, API.fanLi_url).putExtra("title", "返利"));
			break;
		case R.id.iv_menu03:
			startActivity(new Intent(context, MyWebViewActivity.class).putExtra(weburl, API.wuLiu_url).putExtra("title", "物流"));
			break;
		case R.id.iv_menu04:
			startActivity(new Intent(context, MyWebViewActivity.class).putExtra(weburl, API.diaoHuo_url).putExtra("title", "调货"));
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses cancel or add from isCollect, and sends type "3" for GroupSign "3" or "2" otherwise,
	 * with RelateID as objid. On 200 it shows the server message, flips isCollect, and swaps the
	 * icon and CollectionState when the state is "0" or "1". It then sets the flags read by the
	 * collection screen.
	 */
	private void collect(final NewsListBean newsListBean, final int i, final View v) {
		if (ZmNetUtils.isNetworkConnect(context)) {
			ShowDialog("");
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AESUtils.encode(MyApplication.mID));
			map.put("userid", MyApplication.mID);
			map.put("objid", newsListBean.RelateID);
			if (newsListBean.isCollect) {
				url = API.collection_cancel;
			} else {
				url = API.collection_add;
			}
			if (!TextUtils.isEmpty(newsListBean.GroupSign) && newsListBean.GroupSign.equals("3")) {
				map.put("type", "3");
			} else {
				map.put("type", "2");
			}
			
			ZmNetUtils.request(new ZmStringRequest(url, map, new Listener<String>() {
				@SuppressLint("NewApi")
				@Override
				public void onResponse(String arg0) {
					dismissDialog();
					L.i("收藏结果", arg0);
					JSONObject jsonObject = JSON.parseObject(arg0);
					if (jsonObject.getString("code").equals("200")) {

						ToastUtils.showToast(context, jsonObject.getString("message"));
						newsListBean.isCollect = !newsListBean.isCollect;
						ImageView iv_collect = (ImageView) v;
						if (TextUtils.equals(newsListBean.CollectionState, "0")) {
							newsListBean.CollectionState = "1";
							isCollect = true;
							iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collected));
						} else if (TextUtils.equals(newsListBean.CollectionState, "1")) {
							newsListBean.CollectionState = "0";
							isCollect = false;
							iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collect));
						}
						// 收藏成功之后，更新收藏列表
						CollectListFragment.isRefresh = true;
						MyCollectionActivity.index = 3;
						
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
					AtyUtils.showShort(context, "获取数据失败，请稍后再试！", false);
				}
			}));
		} else {
			// Without a network no request is sent; only setNetworkConnect is called.
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Updates the page markers through setImageBackground and records the visible grid page in
	 * currentPage.
	 */
	@Override
	public void onPageSelected(int position) {
		setImageBackground(position);
		currentPage = position;
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < ivPoints.length; i++) {
		}
	}
}
