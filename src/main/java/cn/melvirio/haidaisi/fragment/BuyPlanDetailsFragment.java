/*
 * Lists the purchase detail rows for one goods name, ten per page, from API.xzb_caigou_detail_list
 * by supplying setUrl, setParams and filterResponse to the base RefreshListViewFragment.
 * setAdapter also adds a header to topLayout showing the total and offering a stock link and a
 * buy-all action. A row's purchase callback opens a BuyGoodsDialog, whose result is posted to
 * API.xzb_order_detail_logger_add; on success the list reloads and BuyManagerActivity.isRefresh is
 * set. dialogBuy is kept in a field so callers can pass a picked image or a price into the open
 * dialog through getImageBitmap and setBuyGoodsPrice.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BuyManagerActivity;
import cn.melvirio.haidaisi.activity.StockDetailsActivity;
import cn.melvirio.haidaisi.adapter.BuyPlanDetailsAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.BuyPlanDetails;
import cn.melvirio.haidaisi.dialog.BuyGoodsDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class BuyPlanDetailsFragment extends
		RefreshListViewFragment<BuyPlanDetails> implements View.OnClickListener {

	/**
	 * Sent as goodsName; onCreate reads it back from the arguments.
	 */
	private String GoodsName;

	public BuyPlanDetailsFragment() {
	}

	public BuyPlanDetailsFragment(String goodsName) {
		GoodsName = goodsName;
		Bundle args = new Bundle();
		args.putString("GoodsName", goodsName);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: arguments must be set, as the one-argument constructor does; otherwise
		// getArguments() returns null here.
		GoodsName = getArguments().getString("GoodsName");
	}

	private View topView;
	private TextView tv_count_all;
	private TextView tv_ku_cun;
	private TextView tv_cai_gou_all;

	/**
	 * Removes any earlier header first, so calling this again never leaves two headers in
	 * topLayout.
	 */
	private void initTopView() {
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(context,
				R.layout.fragment_buy_plan_details_top, null);
		tv_count_all = (TextView) topView.findViewById(R.id.tv_count_all);
		tv_ku_cun = (TextView) topView.findViewById(R.id.tv_ku_cun);
		tv_cai_gou_all = (TextView) topView.findViewById(R.id.tv_cai_gou_all);
		tv_ku_cun.setOnClickListener(this);
		tv_cai_gou_all.setOnClickListener(this);
		topLayout.addView(topView);
	}

	@Override
	public void onClick(View v) {
		// Both actions need loaded rows; with an empty list a tap does nothing.
		if (dataList.size() == 0) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_ku_cun:// 库存
			// Only the first row's ID is passed to the stock screen.
			startActivity(new Intent(context, StockDetailsActivity.class)
					.putExtra("id", dataList.get(0).ID));
			break;
		case R.id.tv_cai_gou_all:// 全部采购
			// Joins the IDs of rows whose CGState and IgnoreState are both not "1", e.g. rows 5, 7
			// and 9 with row 7 ignored give "5,9," before the trailing comma is removed.
			String ids = "";
			for (int i = 0; i < dataList.size(); i++) {
				BuyPlanDetails data = dataList.get(i);
				if (TextUtils.equals(data.CGState, "1")
						|| TextUtils.equals(data.IgnoreState, "1")) {
					continue;
				}
				ids += data.ID + ",";
			}
			if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			// If every row is skipped nothing is sent; the cast below holds because setAdapter
			// returns a BuyPlanDetailsAdapter.
			if (!TextUtils.isEmpty(ids)) {
				BuyPlanDetailsAdapter buyPlanDetailsAdapter = (BuyPlanDetailsAdapter) adapter;
				buyPlanDetailsAdapter.caiGou(v, true, ids, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public ZmAdapter<BuyPlanDetails> setAdapter() {
		// The header is built here, so tv_count_all stays null until the adapter is created.
		initTopView();
		return new BuyPlanDetailsAdapter(context, dataList,
				new BuyPlanDetailsAdapter.OnBuyPlanDetailsListener() {
					@Override
					public void quCaiGou(final BuyPlanDetails t,
							final int position) {
						// A new dialog replaces dialogBuy on every purchase, so the image and
						// price forwarders always reach the latest one.
						dialogBuy = new BuyGoodsDialog(context,
								new OnCallbackListener() {
									@Override
									public void onCallback(int code,
											Object... params) {
										// The dialog must pass five strings in this order: shop
										// name, price, count, remark, picture.
										String shopname = (String) params[0];
										String price = (String) params[1];
										String count = (String) params[2];
										String remark = (String) params[3];
										String pic = (String) params[4];
										// Starts from API.getTokenMap for the row ID, then adds
										// the detail ID and the dialog's fields.
										Map<String, String> map = API
												.getTokenMap(t.ID);
										map.put("orderdetailid", t.ID);
										map.put("shopname", shopname);
										map.put("price", price);
										map.put("count", count);
										map.put("remark", remark);
										map.put("pic", pic);
										ShowDialog("正在采购...");
										ZmStringRequest request = new ZmStringRequest(
												API.xzb_order_detail_logger_add,
												map,
												new Response.Listener<String>() {
													@Override
													public void onResponse(
															String response) {
														dismissDialog();
														AtyUtils.i("采购",
																response);
														Bean info = JSON
																.parseObject(
																		response,
																		Bean.class);
														AtyUtils.showShort(
																context,
																info.message,
																false);
														// The server message is shown whatever the code;
														// only code 200 reloads the list and sets the static
														// refresh flag.
														if (info.code == 200) {
															onRefresh();
															BuyManagerActivity.isRefresh = true;
														}
													}
												},
												new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError error) {
														dismissDialog();
														AtyUtils.i("采购",
																error.toString());
														AtyUtils.showShort(
																context,
																"采购失败，请稍后再试",
																false);
													}
												});
										ZmNetUtils.request(request);
									}
								});
						// Passes GoodsCount minus GoodsCount2, e.g. 10 and 4 give 6.
						dialogBuy.showBuyGoodsDialog(t.GoodsCount
								- t.GoodsCount2);
					}
				});
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public String setUrl() {
		return API.xzb_caigou_detail_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("goodsName", GoodsName);
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		return map;
	}

	@Override
	public void initData() {
		if (tv_count_all != null) {
			// Resets the shown total before loading; the null check covers calls made before the
			// header exists.
			tv_count_all.setText("合计：0");
		}
		super.initData();
	}

	@Override
	public List<BuyPlanDetails> filterResponse(String response) {
		JSONObject obj = JSON.parseObject(response);
		// The total comes from the top-level count field, not from the number of rows on this
		// page.
		if (TextUtils.equals(obj.getString("code"), "200")) {
			int count = obj.getIntValue("count");
			if (tv_count_all != null) {
				tv_count_all.setText("合计：" + count);
			}
			JSONArray jsonArray = obj.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				return JSON.parseArray(
						jsonArray.toJSONString(), BuyPlanDetails.class);
			}
		}
		// Returns null when the code is not "200" or the data array is missing or empty.
		return null;
	}

	@Override
	protected void initListener() {
		mListView.setDividerHeight(0);
		// Sets divider and background before the base class adds its listeners.
		mListView.setBackgroundColor(Color.parseColor("#eeeeee"));
		super.initListener();
	}

	private BuyGoodsDialog dialogBuy;

	/**
	 * Each forwarder does nothing while no purchase dialog has been opened.
	 */
	public void getImageBitmap(String path, Bitmap bitmap, String bitmap64) {
		if (dialogBuy != null) {
			dialogBuy.getImageBitmap(path, bitmap, bitmap64);
		}
	}

	public void setBuyGoodsPrice(String price) {
		if (dialogBuy != null) {
			dialogBuy.setBuyGoodsPrice(price);
		}
	}
}
