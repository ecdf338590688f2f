/*
 * Shows one membership goods item: it reads the goods id from the launching intent, fetches that
 * item from the server, renders its HTML details in a web view and makes the buy button open
 * ComitVipActivity. The request uses the id and both views, so it relies on onCreateThisActivity
 * and initViews having set them first. A second path, entered through setGoodsWareHouse, stores a
 * warehouse, shows a spec dialog and passes the chosen spec, warehouse and item to
 * AddOrderActivity.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsStandardType;
import cn.melvirio.haidaisi.bean.GoodsWareHouse;
import cn.melvirio.haidaisi.dialog.GoodsPlaceDialog;
import cn.melvirio.haidaisi.dialog.GoodsStandardDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenVipDetailsActivity extends HdBaseActivity {

	/**
	 * Goods id taken from the "id" extra and sent to the server as "goodsid".
	 */
	private String id;
	/**
	 * First element of the response's data array; it stays null until a 200 response parses, and
	 * the spec path checks it.
	 */
	private GoodsInfoBeans goodsInfoBean;
	private GoodsStandardType standardType;

	private WebView mWebView;
	private TextView tv_vip_buy;
	private GoodsWareHouse place;
	/**
	 * Refilled from goodsInfoBean.WareHouseList on each successful load, after a clear so that
	 * repeated loads do not duplicate entries.
	 */
	private List<GoodsWareHouse> houseList = new ArrayList<GoodsWareHouse>();
	private GoodsStandardDialog dialogSpec;
	private GoodsPlaceDialog dialogPlace;
	/**
	 * Purchase quantity; it starts at 1 and is replaced by the spec dialog callback's first
	 * parameter.
	 */
	private long GoodsCount = 1;

	@Override
	public void onCreateThisActivity() {
		id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}

		setContentView(R.layout.activity_open_vip_details);
		((TextView) findViewById(R.id.title)).setText("开通会员");
	}

	@Override
	public void initViews() {
		mWebView = (WebView) findViewById(R.id.mWebView);

		tv_vip_buy = (TextView) findViewById(R.id.tv_vip_buy);
	}

	@Override
	public void initData() {
		getOpenVipList();
	}

	private void getOpenVipList() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsid", id);
		map.put("userid", MyApplication.mID);

		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.daigougoods_getinfo, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						AtyUtils.i("商品详情", response);
						JSONObject json = JSON.parseObject(response);
						// The code is compared as an int here; any other code leaves the page
						// empty with no message.
						if (json.getIntValue("code") == 200) {
							JSONObject obj = json.getJSONArray("data")
									.getJSONObject(0);
							goodsInfoBean = JSON.parseObject(obj.toJSONString(),
									GoodsInfoBeans.class);
							if (goodsInfoBean != null) {
								houseList.clear();
								houseList
										.addAll(goodsInfoBean.WareHouseList);
								// The page HTML is MyApplication.add followed by the item's
								// Details, with API.IP as base URL so relative paths in the
								// details resolve against the server.
								mWebView.loadDataWithBaseURL(
										API.IP,
										MyApplication.add
												+ goodsInfoBean.Details
												, "text/html",
										"UTF-8", null);

								// The click listener is attached only after a successful parse, so
								// the button does nothing before the data arrives.
								tv_vip_buy.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										startActivity(new Intent(OpenVipDetailsActivity.this,ComitVipActivity.class));
									}
								});
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The loading dialog is dismissed on failure as well, so it does not stay
						// on screen.
						dismissDialog();
						AtyUtils.i("商品详情", error.toString());
					}
				}));
	}

	private void setGoodsWareHouse(GoodsWareHouse wareHouse) {
		place = wareHouse;
		// Nothing happens unless a warehouse was given, the item has loaded and it has at least
		// one spec type.
		if (place != null && goodsInfoBean != null
				&& goodsInfoBean.SpecTypeList != null
				&& goodsInfoBean.SpecTypeList.size() > 0) {
			if (dialogSpec == null) {
				// The dialog is built once and shown with the item; later calls only reshow it.
				// Its callback passes the quantity as params[0] and the chosen spec as params[1].
				dialogSpec = new GoodsStandardDialog(mActivity,
						new OnCallbackListener() {
							@Override
							public void onCallback(int position, Object... params) {
								GoodsCount = (long) params[0];
								setGoodsStandardType((GoodsStandardType) params[1]);
							}
						});
				dialogSpec.showGoodsStandardDialog(0, goodsInfoBean);
			} else {
				dialogSpec.showDialog();
			}
		}
	}

	private void setGoodsStandardType(GoodsStandardType type) {
		standardType = type;
		if (standardType != null) {
			// Starts the order screen for result with request code 66, passing type 3 together
			// with the item, spec and warehouse as extras.
			startActivityForResult(new Intent(mActivity,
					AddOrderActivity.class).putExtra("type", 3).putExtra(
					"vipData", goodsInfoBean).putExtra("standardType",
					standardType).putExtra("place", place), 66);
		}
	}
}
