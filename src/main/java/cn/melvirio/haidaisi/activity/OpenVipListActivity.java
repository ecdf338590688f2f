/*
 * Lists membership goods ten per page in a pull-to-refresh list, where pulling down reloads page 1
 * and pulling up asks for the next page. initData posts the shared pageindex; on page 1 the
 * response replaces dataList, and on later pages it is appended. The adapter is created on the
 * first non-empty result and afterwards receives dataList again after each load. Tapping a row
 * opens OpenVipDetailsActivity with that row's ID, and a failed request stops the refresh
 * indicator and steps pageindex back.
 */
package cn.melvirio.haidaisi.activity;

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
import cn.melvirio.haidaisi.bean.OpenVipList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenVipListActivity extends HdBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * One-based page number shared by both pull handlers and initData.
	 */
	private int pageindex = 1;
	/**
	 * Rows gathered across pages; with full pages, two pull-ups after a reload hold 30 rows.
	 */
	private List<OpenVipList> dataList = new ArrayList<OpenVipList>();

	private ZmAdapter<OpenVipList> adapter;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_open_vip_list);
		((TextView) findViewById(R.id.title)).setText("开通会员");
	}

	@Override
	public void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		// BOTH mode enables the pull-down and the pull-up callbacks below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.shape_solid_white_10dp);
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		ZmNetUtils.request(new ZmStringRequest(API.vip_getgoodslist, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AtyUtils.i("Vip等级", response);
						// The indicator is stopped before parsing, so it also ends when the code
						// is not 200 or the page is empty.
						mPullToRefreshListView.onRefreshComplete();
						JSONObject json = JSON.parseObject(response);
						// The code is compared as a string, so a numeric 200 in the JSON also
						// matches.
						if (TextUtils.equals(json.getString("code"), "200")) {
							JSONArray array = json.getJSONArray("data");
							// A missing or empty array leaves dataList and the adapter unchanged.
							if (array != null && array.size() > 0) {
								List<OpenVipList> data = JSON.parseArray(array.toJSONString(), OpenVipList.class);
								if (pageindex == 1) {
									dataList.clear();
								}
								dataList.addAll(data);
								// Only the first non-empty response builds the adapter; later ones
								// go through setList.
								if (adapter == null) {
									adapter = new ZmAdapter<OpenVipList>(mActivity, data, R.layout.item_open_vip_list) {

										@Override
										public void init(ZmHolder holder, final OpenVipList dataBean, int position) {
											ImageView iv_vip_cover = (ImageView) holder.getView(R.id.iv_vip_cover);
											ImageView iv_vip_logo = (ImageView) holder.getView(R.id.iv_vip_logo);
											TextView tv_vip_level = (TextView) holder.getView(R.id.tv_vip_level);
											TextView tv_vip_intro = (TextView) holder.getView(R.id.tv_vip_intro);
											TextView tv_vip_buy = (TextView) holder.getView(R.id.tv_vip_buy);

											// The cover URL is API.IP plus the row's Pic, and
											// Glide shows R.drawable.logo if the load fails.
											Glide.with(mContext).load(API.IP + dataBean.Pic).error(R.drawable.logo).into(iv_vip_cover);
											tv_vip_intro.setText(dataBean.Infor);

											// Each bind replaces the row's listener, and the final
											// dataBean makes the tap open the item bound at that
											// moment.
											holder.getConvertView().setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													mContext.startActivity(new Intent(mContext,OpenVipDetailsActivity.class)
														.putExtra("id",dataBean.ID)
													);
												}
											});
										}
									};
									mPullToRefreshListView.setAdapter(adapter);
								}else {
									adapter.setList(dataList);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("Vip等级", error.toString());
						mPullToRefreshListView.onRefreshComplete();
						// Step back so the next pull-up asks for the same page again.
						if (pageindex > 1) {
							pageindex--;
						}
					}
				}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageindex = 1;
		// dataList and the adapter are cleared at once, so old rows vanish before the new page
		// arrives.
		dataList.clear();
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
		}
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request, and the error handler lowers it again when
		// the request fails.
		pageindex++;
		initData();
	}
}
