/*
 * Shows one order whose id arrives as the "id" intent extra: it fills the contact, courier, remark
 * and amount fields and lists the order's goods through the inner adapter. initData posts the
 * order-info request, and its callback hands the first order to setData, which stores dataBean and
 * builds a new adapter. The three "all" labels and each row's badges call updateOrderGoodsState,
 * which changes dataBean's goods in place after a 200 reply. Deleting goods, buying, or returning
 * from the edit screen reloads everything through initData instead. Each successful change sets
 * the shared OrderManagerActivity.isRefresh flag.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.bean.OrderGoodsList;
import cn.melvirio.haidaisi.bean.OrderList;
import cn.melvirio.haidaisi.dialog.BuyGoodsDialog;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener only for the three select-all labels; each row's badges get their own
 * listeners in the adapter.
 */
public class OrderDetailsActivity extends HdBaseActivity implements View.OnClickListener {

	private TextView et_contact_name;// 联系人姓名
	private ImageView iv_contact;// 通讯录
	private TextView et_contact_phone;// 联系人电话
	private TextView et_contact_address;// 联系人地址
	private TextView et_courier_num;// 快递单号
	private ImageView iv_courier_num;// 查询快递单号
	private TextView et_order_remark;// 订单备注
	private ImageView iv_add_goods;// 添加商品
	private ListView lv_goods;// 商品列表
	private TextView tv_order_date;// 日期
	private TextView tv_order_count;// 订单数量
	private TextView tv_order_price;// 订单金额
	private TextView tv_cai_gou_all;
	private TextView tv_shou_kuan_all;
	private TextView tv_fa_huo_all;
	private TextView et_freight;// 运费：
	private TextView et_coupon;// 优惠券：
	private TextView et_deposit;// 定金：

	/**
	 * Order id from the intent, posted as "id" by the info and order-delete requests.
	 */
	private String id;
	/**
	 * Order last passed to setData; stays null until the first successful info reply, which is why
	 * onClick returns early before then.
	 */
	private OrderList dataBean;
	/**
	 * Null until setData runs; updateOrderGoodsState checks it before refreshing rows.
	 */
	private OrderGoodsAdapter adapter;

	@Override
	public void onCreateThisActivity() {
		id = getIntent().getStringExtra("id");
		// finish() only requests closing, so the layout and title below are still set when the id
		// is missing.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
		setContentView(R.layout.activity_order_detsils);

		((TextView) findViewById(R.id.title)).setText("订单详情");
		TextView tv_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
		tv_right_textopt.setText("删除");
		tv_right_textopt.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		et_contact_name = (TextView) findViewById(R.id.et_contact_name);
		iv_contact = (ImageView) findViewById(R.id.iv_contact);
		et_contact_phone = (TextView) findViewById(R.id.et_contact_phone);
		et_contact_address = (TextView) findViewById(R.id.et_contact_address);
		et_courier_num = (TextView) findViewById(R.id.et_courier_num);
		iv_courier_num = (ImageView) findViewById(R.id.iv_courier_num);
		et_order_remark = (TextView) findViewById(R.id.et_order_remark);
		iv_add_goods = (ImageView) findViewById(R.id.iv_add_goods);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		tv_cai_gou_all = (TextView) findViewById(R.id.tv_cai_gou_all);
		tv_shou_kuan_all = (TextView) findViewById(R.id.tv_shou_kuan_all);
		tv_fa_huo_all = (TextView) findViewById(R.id.tv_fa_huo_all);
		et_freight = (TextView) findViewById(R.id.et_freight);
		et_coupon = (TextView) findViewById(R.id.et_coupon);
		et_deposit = (TextView) findViewById(R.id.et_deposit);

		// Clicks go to onClick, which maps each label to a state type.
		tv_cai_gou_all.setOnClickListener(this);
		tv_shou_kuan_all.setOnClickListener(this);
		tv_fa_huo_all.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// Only a reply whose "code" string equals "200" and whose "data" array is non-empty is
		// used, and then only its first element. Any other reply, or a network error, just logs
		// and leaves the screen as it was.
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_info, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				AtyUtils.i("订单详情", s);
				JSONObject object = JSON.parseObject(s);
				if (TextUtils.equals(object.getString("code"), "200")) {
					JSONArray data = object.getJSONArray("data");
					if (data != null && data.size() > 0) {
						List<OrderList> list = JSON.parseArray(data.toJSONString(), OrderList.class);
						setData(list.get(0));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("订单详情", error.toString());
			}
		}));
	}

	/**
	 * Called again on every reload, so it builds a fresh adapter each time rather than patching
	 * the old list.
	 */
	private void setData(OrderList dataBean) {
		this.dataBean = dataBean;
		if (dataBean != null) {
			et_contact_name.setText(dataBean.CustomerName);
			et_contact_phone.setText(dataBean.CustomerPhone);
			et_contact_address.setText(dataBean.CustomerAddr);
			et_courier_num.setText(dataBean.FreightNumber);
			et_order_remark.setText(dataBean.Remark);

			adapter = new OrderGoodsAdapter(mActivity, dataBean.GoodsList);
			lv_goods.setAdapter(adapter);

			tv_order_date.setText("日期：" + formatData(dataBean.AddTime));
			// Shows the number of goods lines, not the sum of their quantities: lines with counts
			// 3 and 5 show 2. Empty text when the list is null.
			String count = dataBean.GoodsList == null ? "" : dataBean.GoodsList.size() + "";
			tv_order_count.setText("订单数量：" + count);
			// Each line adds unit price times quantity. One line with Price2 10, Price 15 and
			// GoodsCount 2 gives totalJin 20 and totalShou 30, both formatted by
			// MyUtils.get2Point.
			double totalJin = 0;// 成本
			double totalShou = 0;// 售价
			if (dataBean.GoodsList != null && dataBean.GoodsList.size() > 0) {
				for (int i = 0; i < dataBean.GoodsList.size(); i++) {
					OrderGoodsList orderGoods = dataBean.GoodsList.get(i);
					totalJin += orderGoods.Price2 * orderGoods.GoodsCount;
					totalShou += orderGoods.Price * orderGoods.GoodsCount;
				}
			}
			tv_order_price.setText("总进价：" + MyUtils.get2Point(totalJin) + "    总售价：" + MyUtils.get2Point(totalShou));
			et_freight.setText(MyUtils.get2Point(dataBean.FreightAmount));
			et_coupon.setText(MyUtils.get2Point(dataBean.WipeAmount));
			et_deposit.setText(MyUtils.get2Point(dataBean.FrontAmount));
		}
	}

	/**
	 * Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" string. Any parse failure, including
	 * null input, returns the input unchanged.
	 */
	private String formatData(String timeStamp) {
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
			return format2.format(format1.parse(timeStamp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	@Override
	public void onClick(View v) {
		// selectAll reads dataBean.GoodsList without checks, so it must not run before data
		// arrives or when the order has no goods.
		if (dataBean == null || dataBean.GoodsList == null || dataBean.GoodsList.size() == 0) {
			return;
		}
		// The numbers chosen here travel unchanged as the "type" request value and pick which flag
		// the reply handler sets.
		switch (v.getId()) {
		case R.id.tv_cai_gou_all:
			selectAll(v, 1);
			break;
		case R.id.tv_fa_huo_all:
			selectAll(v, 2);
			break;
		case R.id.tv_shou_kuan_all:
			selectAll(v, 3);
			break;
		}
	}

	/**
	 * Collects the IDs of goods whose chosen flag is not yet "1". For type 1 it also skips goods
	 * whose IgnoreState is "1". Example: lines a, b, c with b already "1" give "a,c". When nothing
	 * qualifies, no request is sent.
	 */
	private void selectAll(View v, int type) {
		String ids = "";
		for (int i = 0; i < dataBean.GoodsList.size(); i++) {
			OrderGoodsList orderGoods = dataBean.GoodsList.get(i);
			switch (type) {
			case 1:
				if (!TextUtils.equals(orderGoods.CGState, "1") && !TextUtils.equals(orderGoods.IgnoreState, "1")) {
					ids += orderGoods.ID + ",";
				}
				break;
			case 2:
				if (!TextUtils.equals(orderGoods.FHState, "1")) {
					ids += orderGoods.ID + ",";
				}
				break;
			case 3:
				if (!TextUtils.equals(orderGoods.SKState, "1")) {
					ids += orderGoods.ID + ",";
				}
				break;
			}
		}
		// Drops the separator left after the last ID, so "a,c," becomes "a,c".
		if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		if (!TextUtils.isEmpty(ids)) {
			// A null goods argument tells the reply handler that this is a batch update.
			updateOrderGoodsState(v, true, ids, null, type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 matches the edit launch in the adapter. Only an OK result with non-null
		// data reloads the order and flags the manager list.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 5:
				OrderManagerActivity.isRefresh = true;
				initData();
				break;
			}
		}
	}

	/**
	 * Disables v for the whole request so repeated taps can't send duplicates. Every outcome turns
	 * it back on: success, a non-200 reply, or an error. The id is either one goods ID or a
	 * comma-separated list; isLook becomes "1" or "0".
	 */
	public void updateOrderGoodsState(final View v, final boolean isLook, final String id, final OrderGoodsList goods,
			final int type) {
		v.setEnabled(false);
		Map<String, String> map = API.getTokenMap(id);
		map.put("id", id);
		map.put("v", isLook ? "1" : "0");
		map.put("type", type + "");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_goods_updatestate, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				AtyUtils.i("小账本订单中商品采购|发货|收款状态修改", s);
				Bean bean = JSON.parseObject(s, Bean.class);
				if (bean.code == 200) {
					// Batch path: every line gets the flag set to "1" locally, whether or not its
					// ID was sent. setList then redraws the rows.
					if (goods == null) {
						for (int i = 0; i < dataBean.GoodsList.size(); i++) {
							switch (type) {
							case 1:
								dataBean.GoodsList.get(i).CGState = "1";
								break;
							case 2:
								dataBean.GoodsList.get(i).FHState = "1";
								break;
							case 3:
								dataBean.GoodsList.get(i).SKState = "1";
								break;
							}
						}
						if (adapter != null) {
							adapter.setList(dataBean.GoodsList);
						}
					} else {
						switch (type) {
						case 1:
							goods.CGState = isLook ? "1" : "0";
							break;
						case 2:
							goods.FHState = isLook ? "1" : "0";
							break;
						case 3:
							goods.SKState = isLook ? "1" : "0";
							break;
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					// Set only on code 200; failed replies leave the flag untouched.
					OrderManagerActivity.isRefresh = true;
				}
				v.setEnabled(true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("小账本订单中商品采购|发货|收款状态修改", error.toString());
				v.setEnabled(true);
			}
		}));

	}

	/**
	 * Binds each OrderGoodsList to one row. Every listener captures its row's goods object, so
	 * state changes write straight into dataBean's list.
	 */
	public class OrderGoodsAdapter extends ZmAdapter<OrderGoodsList> {

		public OrderGoodsAdapter(Context mContext, List<OrderGoodsList> list) {
			super(mContext, list);
		}

		@Override
		public void setList(List<OrderGoodsList> list) {
			// Adds the redraw that the batch path in updateOrderGoodsState relies on after
			// replacing the list.
			super.setList(list);
			notifyDataSetChanged();
		}

		@Override
		public int setLayout() {
			return R.layout.item_create_orders_goods;
		}

		@Override
		public void init(ZmHolder holder, final OrderGoodsList goods, int position) {
			TextView tv_goods_name = (TextView) holder.getView(R.id.tv_goods_name);
			TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);
			TextView tv_goods_count = (TextView) holder.getView(R.id.tv_goods_count);
			TextView tv_goods_update = (TextView) holder.getView(R.id.tv_goods_update);
			TextView tv_goods_remark = (TextView) holder.getView(R.id.tv_goods_remark);
			TextView tv_cai_gou = (TextView) holder.getView(R.id.tv_cai_gou);
			TextView tv_shou_kuan = (TextView) holder.getView(R.id.tv_shou_kuan);
			TextView tv_fa_huo = (TextView) holder.getView(R.id.tv_fa_huo);
			ImageView iv_del_goods = (ImageView) holder.getView(R.id.iv_del_goods);

			tv_goods_name.setText(goods.GoodsName);
			tv_goods_price.setText("成本：" + goods.Price2 + "  售价：" + goods.Price);
			tv_goods_count.setText("数量：" + goods.GoodsCount + "     购买地：" + goods.CategoryName2);
			tv_goods_remark.setText("备注：" + goods.Remark);
			// A flag of "1" shows the done text and the ff4111 background. Any other value, null
			// included, shows the not-done text and the cccccc background.
			tv_cai_gou.setText(TextUtils.equals(goods.CGState, "1") ? "已采购" : "未采购");
			tv_cai_gou.setBackgroundResource(TextUtils.equals(goods.CGState, "1") ? R.drawable.shape_solid_ff4111_2dp
					: R.drawable.shape_solid_cccccc_2dp);
			tv_shou_kuan.setText(TextUtils.equals(goods.SKState, "1") ? "已收款" : "未收款");
			tv_shou_kuan.setBackgroundResource(TextUtils.equals(goods.SKState, "1") ? R.drawable.shape_solid_ff4111_2dp
					: R.drawable.shape_solid_cccccc_2dp);
			tv_fa_huo.setText(TextUtils.equals(goods.FHState, "1") ? "已发货" : "未发货");
			tv_fa_huo.setBackgroundResource(TextUtils.equals(goods.FHState, "1") ? R.drawable.shape_solid_ff4111_2dp
					: R.drawable.shape_solid_cccccc_2dp);

			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere else on the row opens the goods detail screen with the
					// whole goods object.
					mContext.startActivity(new Intent(mContext, OrderGoodsDetailsActivity.class).putExtra(
							"goods", goods));
				}
			});
			tv_cai_gou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Purchase can only move forward: a done or ignored line shows a toast and
					// stops, so isLook is always true when the request is sent.
					if (TextUtils.equals(goods.CGState, "1")) {
						AtyUtils.showShort(mContext, "已完成采购", false);
						return;
					}
					if (TextUtils.equals(goods.IgnoreState, "1")) {
						AtyUtils.showShort(mContext, "已忽略该商品，不能采购", false);
						return;
					}
					updateOrderGoodsState(v, !TextUtils.equals(goods.CGState, "1"), goods.ID, goods, 1);
				}
			});
			tv_shou_kuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Payment and shipping toggle both ways: isLook is the opposite of the current
					// flag.
					updateOrderGoodsState(v, !TextUtils.equals(goods.SKState, "1"), goods.ID, goods, 3);
				}
			});
			tv_fa_huo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateOrderGoodsState(v, !TextUtils.equals(goods.FHState, "1"), goods.ID, goods, 2);
				}
			});
			iv_del_goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for confirmation first, then reloads the order on success.
					deleteOrderGoods(goods.ID);
				}
			});
			tv_goods_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the goods into the GoodsList form the edit screen takes. Prices
					// become formatted strings, StockCount is fixed at 0, and the three flags are
					// carried along.
					GoodsList list = new GoodsList();
					list.ID = goods.ID;
					list.Name = goods.GoodsName;
					list.Pic = goods.GoodsPic;
					list.CategoryID = goods.CategoryID;
					list.SpecDesc = goods.SpecDesc;
					list.CategoryID2 = goods.CategoryID2;
					list.Price = MyUtils.get2Point(goods.Price);
					list.Price2 = MyUtils.get2Point(goods.Price2);
					list.BarCode = goods.BarCode;
					list.StockCount = 0;
					list.Remark = goods.Remark;
					list.CategoryName = goods.CategoryName;
					list.CategoryName2 = goods.CategoryName2;
					list.count = goods.GoodsCount;
					list.is_cai_gou = goods.CGState;
					list.is_shou_kuan = goods.SKState;
					list.is_fa_huo = goods.FHState;
					// Type extra 5 and request code 5 pair with the reload in onActivityResult.
					startActivityForResult(new Intent(mActivity, AddGoodsActivity.class).putExtra("type", 5)
							.putExtra("goods", list), 5);
				}
			});
		}
	}

	/**
	 * Deletes the whole order after confirmation. A callback value of 0 returns without a request.
	 * The server message is toasted either way, and only code 200 sets RESULT_OK and closes the
	 * screen.
	 */
	public void title_right_textopt(View v) {
		new DefaultHintDialog(mActivity).showHintDialog2("我再想想", "立即删除", "提示", "是否确定要删除该订单?",
				new OnCallbackListener() {
					@Override
					public void onCallback(int which, Object... params) {
						if (which == 0) {
							return;
						}
						ShowDialog("正在删除订单...");
						Map<String, String> map = API.getTokenMap(id);
						map.put("id", id);
						ZmNetUtils.request(new ZmStringRequest(API.xzb_order_delete, map, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								dismissDialog();
								AtyUtils.i("删除订单", s);
								Bean bean = JSON.parseObject(s, Bean.class);
								AtyUtils.showShort(mActivity, bean.message, false);
								if (bean.code == 200) {
									OrderManagerActivity.isRefresh = true;
									setResult(Activity.RESULT_OK, new Intent());
									finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								AtyUtils.i("删除订单", error.toString());
								AtyUtils.showShort(mActivity, "删除订单失败，请稍后再试", false);
							}
						}));
					}
				});
	}

	/**
	 * The parameter id shadows the order id field and carries the goods line's ID. Code 200
	 * reloads the order so the list and totals are rebuilt.
	 */
	private void deleteOrderGoods(final String id) {
		new DefaultHintDialog(mActivity).showHintDialog2("我再想想", "立即删除", "提示", "是否确定要删除该商品?",
				new OnCallbackListener() {
					@Override
					public void onCallback(int which, Object... params) {
						if (which == 0) {
							return;
						}
						ShowDialog("正在删除商品...");
						Map<String, String> map = API.getTokenMap(id);
						map.put("id", id);
						ZmNetUtils.request(new ZmStringRequest(API.xzb_order_detail_delete, map, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								dismissDialog();
								AtyUtils.i("删除商品", s);
								Bean bean = JSON.parseObject(s, Bean.class);
								AtyUtils.showShort(mActivity, bean.message, false);
								if (bean.code == 200) {
									OrderManagerActivity.isRefresh = true;
									initData();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								AtyUtils.i("删除商品", error.toString());
								AtyUtils.showShort(mActivity, "删除商品失败，请稍后再试", false);
							}
						}));
					}
				});
	}

	/**
	 * Opens the buy dialog with the quantity still open: GoodsCount 5 with GoodsCount2 2 passes 3.
	 * The callback casts params 0 to 4 as Strings in the order shop name, price, count, remark,
	 * picture, and sends them with the line's ID. Code 200 reloads the order.
	 */
	private void quCaiGou(final OrderGoodsList goods, int position) {
		new BuyGoodsDialog(mActivity, new OnCallbackListener() {
			@Override
			public void onCallback(int which, Object... params) {
				String shopname = (String) params[0];
				String price = (String) params[1];
				String count = (String) params[2];
				String remark = (String) params[3];
				String goodspic = (String) params[4];
				Map<String, String> map = API.getTokenMap(goods.ID);
				map.put("orderdetailid", goods.ID);
				map.put("shopname", shopname);
				map.put("price", price);
				map.put("count", count);
				map.put("remark", remark);
				map.put("pic", goodspic);
				ShowDialog("正在采购...");
				ZmNetUtils.request(new ZmStringRequest(API.xzb_order_detail_logger_add, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						dismissDialog();
						AtyUtils.i("采购", s);
						Bean bean = JSON.parseObject(s, Bean.class);
						AtyUtils.showShort(mActivity, bean.message, false);
						if (bean.code == 200) {
							OrderManagerActivity.isRefresh = true;
							initData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.i("采购", error.toString());
						AtyUtils.showShort(mActivity, "采购失败，请稍后再试", false);
					}
				}));
			}
		}).showBuyGoodsDialog(goods.GoodsCount - goods.GoodsCount2);
	}

}
