/*
 * Binds each purchase-plan entry to a row that shows the customer, day, goods, count and remark,
 * plus two state buttons, purchase and ignore, whose labels and backgrounds come from the CGState
 * and IgnoreState strings, where "1" means set. An entry's shop log, when present, fills a nested
 * list driven by an anonymous ZmAdapter. Tapping ignore on an open entry posts a state change
 * through huLue, while tapping purchase hands the entry and its position to the
 * OnBuyPlanDetailsListener. After a request reports code 200, the adapter edits its items in
 * place, redraws, and raises the static BuyManagerActivity.isRefresh flag.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BuyManagerActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.BuyPlanDetailLogger;
import cn.melvirio.haidaisi.bean.BuyPlanDetails;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class BuyPlanDetailsAdapter extends ZmAdapter<BuyPlanDetails> {

	/**
	 * May be null; quCaiGou is called only when it is set.
	 */
	private OnBuyPlanDetailsListener listener;

	public BuyPlanDetailsAdapter(Context context, List<BuyPlanDetails> list, OnBuyPlanDetailsListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public int setLayout() {
		return R.layout.item_buy_plan_details;
	}

	@Override
	public void init(ZmHolder holder, final BuyPlanDetails details, final int position) {
		TextView tv_contact_name = holder.getView(R.id.tv_contact_name);
		TextView tv_plan_time = holder.getView(R.id.tv_plan_time);
		TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
		TextView tv_goods_count = holder.getView(R.id.tv_goods_count);
		ListView lv_shops = holder.getView(R.id.lv_shops);
		// Rows are recycled, so the shop list is hidden on every bind and shown again below only
		// when this entry has log records.
		lv_shops.setVisibility(View.GONE);
		TextView tv_plan_remark = holder.getView(R.id.tv_plan_remark);
		TextView tv_cai_gou = holder.getView(R.id.tv_cai_gou);
		TextView tv_hu_lue = holder.getView(R.id.tv_hu_lue);
		View line_bottom = holder.getView(R.id.line_bottom);
		
		tv_contact_name.setText(details.CustomerName);
		tv_plan_time.setText(formatData(details.AddTime));
		tv_goods_name.setText(details.GoodsName);
		tv_goods_count.setText("x" + details.GoodsCount);
		tv_plan_remark.setText("备注：" + details.Remark);
		
		// Three labels: CGState "1" gives done; otherwise a GoodsCount2 above zero gives continue,
		// else go. For example, CGState "0" with GoodsCount2 3 shows 继续采购.
		tv_cai_gou.setText(TextUtils.equals(details.CGState, "1") ? "已采购" : details.GoodsCount2 > 0 ? "继续采购" : "去采购");
		// Only a set state gets the ff4111 background; every other value falls back to the grey
		// one.
		tv_cai_gou.setBackgroundResource(TextUtils.equals(details.CGState, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
		
		tv_hu_lue.setText(TextUtils.equals(details.IgnoreState, "1") ? "已忽略" : "忽略");
		tv_hu_lue.setBackgroundResource(TextUtils.equals(details.IgnoreState, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
		
		if (details.DetailLogger != null && details.DetailLogger.size() > 0) {
			// A new nested adapter is built on each bind from this entry's own DetailLogger list.
			lv_shops.setAdapter(new ZmAdapter<BuyPlanDetailLogger>(mContext, 
					details.DetailLogger, R.layout.item_buy_plan_details_shop) {
				
				@Override
				public void init(ZmHolder holder, BuyPlanDetailLogger item, int position) {
					holder.setText(R.id.tv_shop, "店铺：" + item.ShopName);
					holder.setText(R.id.tv_count, "数量：" + item.Count);
					holder.setText(R.id.tv_price, "价格：" + item.Price);
				}
			});
			lv_shops.setVisibility(View.VISIBLE);
		}
		
		tv_cai_gou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards run in order: an already purchased entry is reported first, then an
				// ignored one, and neither reaches the listener.
				if (TextUtils.equals(details.CGState, "1")) {
					AtyUtils.showShort(mContext, "已完成采购", false);
					return;
				}
				if (TextUtils.equals(details.IgnoreState, "1")) {
					AtyUtils.showShort(mContext, "已忽略该商品，不能采购", false);
					return;
				}
				boolean isCaiGou = TextUtils.equals(details.CGState, "1");
				// An entry that reaches this point is neither purchased nor ignored, so quCaiGou
				// receives the entry and its row position to start or continue buying.
				if (TextUtils.equals(details.CGState, "1")) {
					caiGou(v, !isCaiGou, details.ID, details);
				} else {
					if(listener != null){
						listener.quCaiGou(details,position);
					}
				}
			}
		});

		tv_hu_lue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.equals(details.IgnoreState, "1")) {
					AtyUtils.showShort(mContext, "已忽略该商品", false);
					return;
				}
				if (TextUtils.equals(details.CGState, "1")) {
					AtyUtils.showShort(mContext, "已采购商品，不能忽略", false);
					return;
				}
				// A GoodsCount2 above zero means buying has started, which blocks ignoring; the
				// same count chooses the continue label above.
				if (details.GoodsCount2 > 0) {
					AtyUtils.showShort(mContext, "已开始采购商品，不能忽略", false);
					return;
				}
				boolean isHuLue = TextUtils.equals(details.IgnoreState, "1");
				// isHuLue is false here, so huLue asks the server to set IgnoreState to "1" for
				// this single entry's ID.
				huLue(v, !isHuLue, details.ID, details);
			}
		});
	}

	/**
	 * Adds a redraw, so every caller, including the batch branches below, sees the new list at
	 * once.
	 */
	@Override
	public void setList(List<BuyPlanDetails> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	/**
	 * Cuts a "yyyy-MM-dd HH:mm:ss" value down to its "yyyy-MM-dd" part; any value that fails to
	 * parse, null included, is returned unchanged.
	 */
	private String formatData(String time) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			time = format1.format(format.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// 标记采购，单独采购和批量采购
	public void caiGou(final View v, final boolean isCaiGou, final String ids, final BuyPlanDetails details) {
		// The button stays disabled until either callback runs, so repeated taps cannot send a
		// second request.
		v.setEnabled(false);
		Map<String, String> map = API.getTokenMap(ids);
		map.put("id", ids);
		map.put("v", isCaiGou ? "1" : "0");
		// Type "1" selects the purchase state on the shared update endpoint; huLue sends "4" to
		// the same endpoint.
		map.put("type", "1");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_goods_updatestate, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("采购", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				if (bean.code == 200) {
					// A null entry means batch mode: every loaded item is set to "1" whatever
					// isCaiGou holds.
					if (details == null) {
						for (int i = 0; i < itemList.size(); i++) {
							itemList.get(i).CGState = "1";
						}
						setList(itemList);
					} else {
						details.CGState = isCaiGou ? "1" : "0";
						notifyDataSetChanged();
					}
					// Static flag that BuyManagerActivity reads to know its data changed.
					BuyManagerActivity.isRefresh = true;
				}
				// Re-enabled whether or not the code was 200.
				v.setEnabled(true);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("采购", error.toString());
				v.setEnabled(true);
			}
		}));
	}

	// 标记忽略，单独忽略和批量忽略
	public void huLue(final View v, final boolean isHuLue, final String ids, final BuyPlanDetails details) {
		v.setEnabled(false);
		Map<String, String> map = API.getTokenMap(ids);
		map.put("id", ids);
		map.put("v", isHuLue ? "1" : "0");
		map.put("type", "4");// 忽略
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_goods_updatestate, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("忽略", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				if (bean.code == 200) {
					// Batch mode when no entry is passed: every loaded item is marked ignored.
					if (details == null) {
						for (int i = 0; i < itemList.size(); i++) {
							itemList.get(i).IgnoreState = "1";
						}
						setList(itemList);
					} else {
						details.IgnoreState = isHuLue ? "1" : "0";
						notifyDataSetChanged();
					}
					BuyManagerActivity.isRefresh = true;
				}
				v.setEnabled(true);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("忽略", error.toString());
				v.setEnabled(true);
			}
		}));
	}
	
	/**
	 * Implemented by the host screen, which handles the purchase flow for an open entry.
	 */
	public interface OnBuyPlanDetailsListener {
		
		void quCaiGou(BuyPlanDetails details,int position);
		
	}
}
