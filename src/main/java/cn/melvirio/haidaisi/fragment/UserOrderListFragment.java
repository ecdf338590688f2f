/*
 * Shows a paged list of shop orders: the user's own orders, or team orders when isTeam is set,
 * loaded from one of two endpoints with a tag taken from the tab index. Each row's status text and
 * action buttons depend first on the cancel flag, then on the refund status, then on the order
 * status. The buttons start the cancel, pay, refund, logistics, confirm-receipt and review flows.
 * The pay flow keeps the order ID in a field so the Alipay and WeChat result callbacks can open
 * the success screen for that order. Successful actions, a RESULT_OK from screens started with
 * request code 0x42, and the static isRefresh flag on resume all reload the list.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddGoodsTalkActivity;
import cn.melvirio.haidaisi.activity.AddOrderSuccessActivity;
import cn.melvirio.haidaisi.activity.AddRefundOrderActivity;
import cn.melvirio.haidaisi.activity.SeeCourierActivity;
import cn.melvirio.haidaisi.activity.UserOrderDetailsActivity;
import cn.melvirio.haidaisi.activity.UserOrderDetailsActivity2;
import cn.melvirio.haidaisi.adapter.OrderGoodsAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.alipay.AliPayV2;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.OrderBean;
import cn.melvirio.haidaisi.bean.UserOrderList;
import cn.melvirio.haidaisi.dialog.CancelOrderDialog;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.dialog.PayTypeDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.wxapi.WXPay;
import cn.melvirio.haidaisi.wxapi.WXPayData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the two-argument constructor; its values are also put in
 * the arguments bundle so they survive recreation.
 */
@SuppressLint("ValidFragment")
public class UserOrderListFragment extends RefreshListViewFragment<UserOrderList> implements AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

	/**
	 * When true, the list uses the team endpoint, shows each buyer's name and hides every action
	 * button, so team rows are read-only.
	 */
	private boolean isTeam;
	/**
	 * Zero-based tab position, sent to the server as tag index + 1; for example, index 0 is sent
	 * as tag "1".
	 */
	private int index;

	private AliPayV2 mAliPayV2; // 支付宝支付
	private WXPay wXPayUtils; // 微信支付
	/**
	 * ID of the order most recently sent for payment, set just before the pay request; both
	 * payment success callbacks pass it to AddOrderSuccessActivity.
	 */
	private String order_id;
	
	/**
	 * Static, so every instance shares it; the first instance to resume while it is true reloads
	 * and clears it.
	 */
	public static boolean isRefresh;

	public UserOrderListFragment() {
	}

	public UserOrderListFragment(boolean isTeam, int index) {
		this.isTeam = isTeam;
		this.index = index;
		Bundle args = new Bundle();
		args.putBoolean("isTeam", isTeam);
		args.putInt("index", index);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTeam = getArguments().getBoolean("isTeam");
		index = getArguments().getInt("index");
	}

	@Override
	public void initViews(View view) {
		// Both payment helpers report their results to this fragment through the two listener
		// interfaces it implements.
		mAliPayV2 = new AliPayV2(context);
		mAliPayV2.setOnAliPayV2ResultListener(this);
		wXPayUtils = new WXPay(context);
		wXPayUtils.setOnWxPayResultListener(this);
		super.initViews(view);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// The gray background, 10dp padding and transparent 10dp dividers make the rows look like
		// separate cards.
		mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray_bg));
		int padding = AtyUtils.dip2px(context, 10);
		mListView.setPadding(padding, padding, padding, padding);
		mListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
		mListView.setDividerHeight(padding);
	}

	@Override
	public View setEmptyView() {
		return View.inflate(context, R.layout.fragment_user_order_list_empty, null);
	}

	@Override
	public ZmAdapter<UserOrderList> setAdapter() {
		return new ZmAdapter<UserOrderList>(context, dataList, R.layout.item_user_order_list) {

			@Override
			public void init(ZmHolder holder, final UserOrderList dataBean, int position) {
				TextView tv_place_name = (TextView) holder.getView(R.id.tv_place_name);
				TextView tv_add_time = (TextView) holder.getView(R.id.tv_add_time);
				ListView lv_goods = (ListView) holder.getView(R.id.lv_goods);
				TextView tv_order_state = (TextView) holder.getView(R.id.tv_order_state);
				TextView tv_btn_refund = (TextView) holder.getView(R.id.tv_btn_refund);
				TextView tv_btn_left = (TextView) holder.getView(R.id.tv_btn_left);
				TextView tv_btn_right = (TextView) holder.getView(R.id.tv_btn_right);
				TextView tv_buy_user = (TextView) holder.getView(R.id.tv_buy_user);

				tv_place_name.setText(dataBean.WarehouseName);
				tv_add_time.setText(dataBean.AddTime);
				lv_goods.setAdapter(new OrderGoodsAdapter(mContext, dataBean.GoodsList, 1));
				// A recycled row view may still hold the previous order's text and buttons, so
				// everything is cleared and hidden before this order's state is applied.
				tv_order_state.setText(null);

				tv_btn_refund.setVisibility(View.GONE);
				tv_btn_left.setText(null);
				tv_btn_left.setVisibility(View.GONE);
				tv_btn_right.setText(null);
				tv_btn_right.setVisibility(View.GONE);

				tv_buy_user.setVisibility(View.GONE);
				// The buyer name is shown only in the team list.
				tv_buy_user.setVisibility(isTeam ? View.VISIBLE : View.GONE);
				tv_buy_user.setText("购买人：" + dataBean.NickName);

				// Checks run in order of precedence: a cancelled order shows only "cancelled", any
				// refund status of 0 or higher shows the refund status name with no buttons, and
				// only the remaining orders get buttons by order status. For example, OrderStatus
				// 3 with RefundStatus 0 shows RefundStatusName and no buttons.
				if (dataBean.IsCancel) {
					tv_order_state.setText("已取消");
				} else if (dataBean.RefundStatus > -1) {
					tv_order_state.setText(dataBean.RefundStatusName);
				} else {
					tv_order_state.setText(dataBean.OrderStatusName);
					// Status 1 gets cancel and pay, 2 gets refund, 3 gets logistics and confirm
					// receipt, and 4 gets review; any other status shows only its name.
					switch (dataBean.OrderStatus) {
					case 1:
						if (!isTeam) {
							tv_btn_left.setText("取消订单");
							tv_btn_left.setVisibility(View.VISIBLE);
							tv_btn_right.setText("立即支付");
							tv_btn_right.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						if (!isTeam) {
							tv_btn_right.setText("申请退款");
							tv_btn_right.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
						if (!isTeam) {
							tv_btn_left.setText("查看物流");
							tv_btn_left.setVisibility(View.VISIBLE);
							tv_btn_right.setText("确认收货");
							tv_btn_right.setVisibility(View.VISIBLE);
						}
						break;
					case 4:
						if (!isTeam) {
							tv_btn_right.setText("立即评价");
							tv_btn_right.setVisibility(View.VISIBLE);
						}
						break;
					}
				}

				tv_btn_refund.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Request code 0x42 makes onActivityResult reload the list when the refund
						// screen returns RESULT_OK.
						startActivityForResult(new Intent(context, AddRefundOrderActivity.class)
								.putExtra("order_id", dataBean.ID)
								.putExtra("price", dataBean.PayableAmount)
								.putExtra("isFinish", true), 0x42);
					}
				});
				tv_btn_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The left button cancels the order in status 1 and shows logistics in
						// status 3, matching the labels set above.
						if (dataBean.OrderStatus == 1) {
							CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(mContext, new OnCallbackListener() {

								@Override
								public void onCallback(int action, Object... objs) {
									// The dialog passes the order ID, a token and the reason in
									// positions 0 to 2; the request builds its own token from the
									// user ID.
									String orderid = (String) objs[0];
									String token = (String) objs[1];
									String cancelreason = (String) objs[2];
									ShowDialog("正在取消订单，请稍后...");
									Map<String, String> map = new HashMap<String, String>();
									// Every request in this class sends the AES-encoded user ID as
									// token together with the plain user ID.
									map.put("token", AESUtils.encode(MyApplication.mID));
									map.put("userid", MyApplication.mID);
									map.put("orderid", orderid);
									map.put("cancelreason", cancelreason);
									ZmNetUtils.request(new ZmStringRequest(API.myshoporder_cancelorder, map, new Response.Listener<String>() {

										@Override
										public void onResponse(String response) {
											dismissDialog();
											AtyUtils.i("取消订单", response);
											JSONObject obj = JSON.parseObject(response);
											String message = obj.getString("message");
											AtyUtils.showShort(context, message, false);
											// The server message is shown whatever the result; the
											// list reloads only when the code is "200".
											if (obj.getString("code").equals("200")) {
												onRefresh();
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											dismissDialog();
											AtyUtils.i("取消订单", error.toString());
											AtyUtils.showShort(context, "取消订单失败，请稍后再试！", false);
										}
									}));
								}
							});
							cancelOrderDialog.showCancelOrderDialog(dataBean.ID);
						} else if (dataBean.OrderStatus == 3) {
							// 查看物流
							startActivity(new Intent(context, SeeCourierActivity.class)
									.putExtra("goods_image", dataBean.getGoodsCover())
									.putExtra("goods_count", dataBean.getGoodsCount())
									.putExtra("courier_name", dataBean.ExpressName)
									.putExtra("courier_type", dataBean.ExpressCode)
									.putExtra("courier_postid", dataBean.ExpressNo)
									.putExtra("courier_phone", dataBean.ExpressPhone)
									);
						}
					}
				});
				tv_btn_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The right button pays in status 1, requests a refund in 2, confirms
						// receipt in 3 and opens review in 4.
						if (dataBean.OrderStatus == 1) {
							PayTypeDialog payTypeDialog = new PayTypeDialog(context, new OnCallbackListener() {
								
								@Override
								public void onCallback(final int action, Object... objs) {
									// Stored in the field rather than a local, so the asynchronous
									// payment callbacks can still read it.
									order_id = dataBean.ID;
									// The dialog action is the payment method, sent as text: 1
									// goes to WeChat and 2 to Alipay, as the response handler
									// below shows.
									String pay_method = action+"";
									ShowDialog("正在支付订单，请稍后...");
									Map<String, String> map = new HashMap<String, String>();
									map.put("token", AESUtils.encode(MyApplication.mID));
									map.put("userid", MyApplication.mID);
									map.put("orderid", order_id);
									map.put("paymentway", pay_method);
									ZmNetUtils.request(new ZmStringRequest(API.myshoporder_paynow, map, new Response.Listener<String>() {

										@Override
										public void onResponse(String response) {
											dismissDialog();
											AtyUtils.i("支付订单", response);
											JSONObject obj = JSON.parseObject(response);
											String message = obj.getString("message");
											AtyUtils.showShort(context, message, false);
											if (obj.getString("code").equals("200")) {
												// The first element of "data" becomes an OrderBean
												// whose OrderInfo is either WeChat parameters in
												// JSON form or an Alipay order string.
												OrderBean orderBean = JSON.parseObject(obj.getJSONArray("data").get(0).toString(), OrderBean.class);
												if (orderBean != null) {
													if (action == 1) { // 微信支付
														WXPayData payData = JSON.parseObject(orderBean.OrderInfo, WXPayData.class);
														wXPayUtils.genPayReq(payData);
													} else if (action == 2) {
														mAliPayV2.payV2(orderBean.OrderInfo);
													}
												}
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											dismissDialog();
											AtyUtils.i("支付订单", error.toString());
											AtyUtils.showShort(context, "支付订单失败，请稍后再试！", false);
										}
									}));
								}
							});
							// The pay dialog shows the payable amount.
							payTypeDialog.showPayTypeDialog(dataBean.PayableAmount);
						} else if (dataBean.OrderStatus == 2) {
							// 申请退款
							startActivityForResult(new Intent(context, AddRefundOrderActivity.class)
									.putExtra("order_id", dataBean.ID)
									.putExtra("price", dataBean.PayableAmount)
									.putExtra("isFinish", false), 0x42);
						} else if (dataBean.OrderStatus == 3) {
							// 确认收货
							DefaultHintDialog hintDialog = new DefaultHintDialog(context);
							hintDialog.showHintDialog2("确认现在收货？", new OnCallbackListener() {
								
								@Override
								public void onCallback(int action, Object... objs) {
									// Action 1 is the confirm choice of the hint dialog; any other
									// action does nothing.
									if (action == 1) {
										ShowDialog("正在确认收货，请稍后...");
										Map<String, String> map = new HashMap<String, String>();
										map.put("token", AESUtils.encode(MyApplication.mID));
										map.put("userid", MyApplication.mID);
										map.put("orderid", dataBean.ID);
										ZmNetUtils.request(new ZmStringRequest(API.myshoporder_confirmreceive, map, new Response.Listener<String>() {

											@Override
											public void onResponse(String response) {
												dismissDialog();
												AtyUtils.i("确认收货", response);
												JSONObject obj = JSON.parseObject(response);
												String message = obj.getString("message");
												AtyUtils.showShort(context, message, false);
												if (obj.getString("code").equals("200")) {
													onRefresh();
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												dismissDialog();
												AtyUtils.i("确认收货", error.toString());
												AtyUtils.showShort(context, "确认收货失败，请稍后再试！", false);
											}
										}));
									}
								}
							});
						} else if (dataBean.OrderStatus == 4) {
							// 立即评价
							if (dataBean.GoodsList != null && dataBean.GoodsList.size() > 0) {
								// Reviews only the first goods item and is skipped when the goods
								// list is null or empty.
								startActivityForResult(new Intent(context, AddGoodsTalkActivity.class)
										.putExtra("goods", dataBean.GoodsList.get(0)), 0x42);
							}
						}
						
					}
				});
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Orders with a refund status of 0 or higher open the refund details
						// screen with that status as "state"; all others open the normal details
						// screen with OrderStatus.
						startActivity(new Intent(context, dataBean.RefundStatus > -1 ? UserOrderDetailsActivity2.class : UserOrderDetailsActivity.class)
								.putExtra("isTeam", isTeam)
								.putExtra("order_id", dataBean.ID)
								.putExtra("state", dataBean.RefundStatus > -1 ? dataBean.RefundStatus : dataBean.OrderStatus));
					}
				});
				// Item clicks in the nested goods list open the same details screen as a click on
				// the row.
				lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						startActivity(new Intent(context, dataBean.RefundStatus > -1 ? UserOrderDetailsActivity2.class : UserOrderDetailsActivity.class)
								.putExtra("isTeam", isTeam)
								.putExtra("order_id", dataBean.ID)
								.putExtra("state", dataBean.RefundStatus > -1 ? dataBean.RefundStatus : dataBean.OrderStatus));
					}
				});
			}
		};
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public String setUrl() {
		// Team orders and the user's own orders come from different endpoints but are sent the
		// same parameters.
		if (isTeam) {
			return API.myrecommend_teamorder_getlist;
		}
		return API.myshoporder_getlist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		// pageindex comes from the base class; the page size is fixed at 10.
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		map.put("tag", (index + 1) + "");
		return map;
	}

	@Override
	public List<UserOrderList> filterResponse(String response) {
		List<UserOrderList> mList = new ArrayList<>();
		JSONObject obj = JSON.parseObject(response);
		if (TextUtils.equals(obj.getString("code"), "200")) {
			JSONArray array = obj.getJSONArray("data");
			if (array != null && array.size() > 0) {
				List<UserOrderList> mArray = JSON.parseArray(array.toJSONString(), UserOrderList.class);
				mList.addAll(mArray);
			}
		}
		return mList;
	}

	/**
	 * Row clicks are handled inside the adapter, so this stays empty.
	 */
	@Override
	public void onItemClick(int position) {
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			onRefresh();
			isRefresh = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refund and review are both started with 0x42, so either one returning RESULT_OK reloads
		// the list.
		if (requestCode == 0x42 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public void aliPayV2Success() {
		dismissDialog();
		AtyUtils.showShort(context, "支付成功", false);
		startActivity(new Intent(context, AddOrderSuccessActivity.class)
				.putExtra("order_id", order_id));
		onRefresh();
	}

	@Override
	public void aliPayV2Failed() {
		dismissDialog();
		AtyUtils.showShort(context, "支付失败", false);
	}

	@Override
	public void initWxOrderSuccess() {
		dismissDialog();
		AtyUtils.showShort(context, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		dismissDialog();
		AtyUtils.showShort(context, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		dismissDialog();
		AtyUtils.showShort(context, "支付成功", false);
		startActivity(new Intent(context, AddOrderSuccessActivity.class)
				.putExtra("order_id", order_id));
		onRefresh();
	}

	@Override
	public void payWxFailed() {
		dismissDialog();
		AtyUtils.showShort(context, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		dismissDialog();
		AtyUtils.showShort(context, "支付取消", false);
	}
	
}
