/*
 * Lists the user's saved exchange rates and lets them pick, delete or add one. initData fetches
 * every rate in a single page, and setData installs a swipeable adapter over dataList. Tapping a
 * row returns its rate as a double with RESULT_OK and finishes. Swiping right reveals a delete
 * view that calls the server and removes the row locally on code 200. The add dialog posts a new
 * rate and, on success, calls initData again, which rebuilds the adapter from a fresh list.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.ExchangeRate;
import cn.melvirio.haidaisi.dialog.AddRateDialog;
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
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRateActivity extends HdBaseActivity {

	private SlideListView mSlideListView;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_select_rate);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择汇率");
		// The add icon in the title bar opens the dialog handled by title_right_imgopt.
		ImageView iv_add = (ImageView) findViewById(R.id.title_right_imgopt);
		iv_add.setImageResource(R.drawable.ic_add);
		iv_add.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		mSlideListView = (SlideListView) findViewById(R.id.list_view);
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("pageindex", "1");
		// A very large page size with page 1 fetches all rates in one request.
		map.put("pagesize", "99999999");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_rate_list, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String paramT) {
						AtyUtils.i("选择汇率", paramT);
						JSONObject object = JSON.parseObject(paramT);
						// The code is compared as the string "200"; on any other code, or on an
						// empty data array, setData is not called and the list on screen keeps its
						// previous content.
						if (TextUtils.equals(object.getString("code"), "200")) {
							JSONArray array = object.getJSONArray("data");
							if (array != null && array.size() > 0) {
								setData(JSON.parseArray(array.toJSONString(),
										ExchangeRate.class));
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError paramVolleyError) {
						AtyUtils.i("选择汇率", paramVolleyError.toString());
					}
				}));
	}

	/**
	 * Shared between setData and the adapter: setData replaces it, and the delete handler removes
	 * items from it in place before notifying the adapter.
	 */
	List<ExchangeRate> dataList;

	protected void setData(List<ExchangeRate> list) {
		if (list != null && list.size() > 0) {
			dataList = list;
			// Each successful load creates a new adapter, so after an add the rows are rebuilt
			// from the reloaded list.
			mSlideListView.setAdapter(new SlideBaseAdapter(mActivity) {

				@Override
				public int getFrontViewId(int position) {
					return R.layout.item_exchange_rate_front;
				}

				@Override
				public int getLeftBackViewId(int position) {
					// No left back view is supplied; with getSlideModeInPosition returning RIGHT
					// for every row, only the right-side delete view is used.
					return 0;
				}

				@Override
				public int getRightBackViewId(int position) {
					return R.layout.item_exchange_rate_right_back_view;
				}

				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					ViewHolder holder;
					// Child views are looked up once per recycled row and kept in the tag, so
					// rebinding only updates text and listeners.
					if (convertView == null) {
						convertView = createConvertView(position);
						holder = new ViewHolder();
						holder.ll_rate = convertView.findViewById(R.id.ll_rate);
						holder.tv_rate_name = (TextView) convertView
								.findViewById(R.id.tv_rate_name);
						holder.tv_rate = (TextView) convertView
								.findViewById(R.id.tv_rate);
						holder.tv_rate_del = (TextView) convertView
								.findViewById(R.id.tv_rate_del);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					final ExchangeRate data = getItem(position);
					if (data != null) {
						holder.tv_rate_name.setText(data.CurrencyType);
						holder.tv_rate.setText(data.CurrencyRate);
						holder.ll_rate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								// An empty rate string gives 1, and "6.8" gives 6.8; the double
								// goes back under the "rate" extra.
								double rate = TextUtils
										.isEmpty(data.CurrencyRate) ? 1
										: Double.parseDouble(data.CurrencyRate);
								setResult(RESULT_OK, new Intent().putExtra(
										"rate", rate));
								finish();
							}
						});

						if (holder.tv_rate_del != null) {
							holder.tv_rate_del
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View paramView) {
											ShowDialog("正在删除汇率，请稍后...");
											// The token is built from the rate's own ID, which is
											// also sent as "id".
											Map<String, String> map = API.getTokenMap(data.ID);
											map.put("id", data.ID);
											ZmNetUtils
													.request(new ZmStringRequest(
															API.xzb_rate_delete,
															map,
															new Response.Listener<String>() {
																@Override
																public void onResponse(
																		String paramT) {
																	dismissDialog();
																	AtyUtils.i(
																					"删除汇率",
																					paramT);
																	Bean bean = JSON
																			.parseObject(
																					paramT,
																					Bean.class);
																	// The server's message is shown whatever the code
																	// is; the row is only removed when the code is 200.
																	AtyUtils.showShort(
																					mActivity,
																					bean.message,
																					false);
																	if (bean.code == 200) {
																		// position was captured when this row was bound;
																		// notifyDataSetChanged rebinds the rows left, so
																		// each listener gets its new index. For example,
																		// after deleting row 1, the old row 2 becomes row 1.
																		dataList.remove(position);
																		notifyDataSetChanged();
																	}
																}
															},
															new Response.ErrorListener() {
																@Override
																public void onErrorResponse(
																		VolleyError paramVolleyError) {
																	dismissDialog();
																	AtyUtils.i(
																					"删除汇率",
																					paramVolleyError
																							.toString());
																	AtyUtils.showShort(
																					mActivity,
																					"删除汇率失败，请稍后再试！",
																					false);
																}
															}));
										}
									});
						}
					}
					return convertView;
				}

				@Override
				public ExchangeRate getItem(int position) {
					// A null dataList gives null here, and getView then skips binding for that
					// row.
					return dataList == null ? null : dataList.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public int getCount() {
					return dataList == null ? 0 : dataList.size();
				}

				@Override
				public SlideListView.SlideMode getSlideModeInPosition(int position) {
					return SlideListView.SlideMode.RIGHT;
				}
			});
		}
	}

	class ViewHolder {
		View ll_rate;
		TextView tv_rate_name;
		TextView tv_rate;
		TextView tv_rate_del;
	}

	/**
	 * Created on first use and reused, so the same dialog and callback serve every add.
	 */
	AddRateDialog dialogRate;

	public void title_right_imgopt(View view) {
		if (dialogRate == null) {
			dialogRate = new AddRateDialog(mActivity,
					new OnCallbackListener() {
						@Override
						public void onCallback(int callbackType, Object... params) {
							// The dialog passes the currency type and the rate as two strings, in
							// that order.
							String currencytype = (String) params[0];
							String currencyrate = (String) params[1];
							ShowDialog("正在添加汇率，请稍后...");
							Map<String, String> map = API
									.getTokenMap(MyApplication.mID);
							map.put("userid", MyApplication.mID);
							map.put("currencytype", currencytype);
							map.put("currencyrate", currencyrate);
							ZmNetUtils.request(new ZmStringRequest(API.xzb_rate_add,
									map, new Response.Listener<String>() {
										@Override
										public void onResponse(String paramT) {
											dismissDialog();
											AtyUtils.i("添加汇率", paramT);
											Bean bean = JSON.parseObject(paramT, Bean.class);
											AtyUtils.showShort(mActivity, bean.message, false);
											// On success the whole list is fetched again rather
											// than inserting the new item locally.
											if (bean.code == 200) {
												initData();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError paramVolleyError) {
											dismissDialog();
											AtyUtils.i("添加汇率",
													paramVolleyError.toString());
											AtyUtils.showShort(mActivity,
													"添加汇率失败，请稍后再试！", false);
										}
									}));
						}
					});
		}
		dialogRate.showDialog();
	}
}
