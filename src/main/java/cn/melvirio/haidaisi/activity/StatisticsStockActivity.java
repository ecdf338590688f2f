/*
 * Shows a paged stock statistics list under a header with the total stock value and total
 * quantity. Pulling down clears the list and reloads page 1, and pulling up raises the page; both
 * paths rerun initData. initData posts the request with page size 7, appends the returned rows and
 * refreshes the header totals. A non-200 code is treated as the end of the data: a raised page is
 * stepped back and a toast says whether anything was loaded.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.StatisticsStockAdapter;
import cn.melvirio.haidaisi.bean.StatisticsStockBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.SwipeListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *库存统计
 */
public class StatisticsStockActivity extends BaseActivity {
	private ScrollView listview1;
	private PullToRefreshScrollView pulltorefresh;
	private SwipeListView listview;
	private List<StatisticsStockBean> list = new ArrayList<StatisticsStockBean>();
	private StatisticsStockAdapter adapter;
	/**
	 * One-based page for the next request. It is raised by loadmore and lowered again when a
	 * request returns no data or fails.
	 */
	private int pageindex=1;
    private TextView tv_stocksums,tv_stockcounts;/**库存总值  、库存数量*/
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_statistics_stock);
		((TextView)findViewById(R.id.title)).setText("库存统计");
		((ImageView) findViewById(R.id.title_right_imgopt)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_right_imgopt)).setImageResource(R.drawable.ic_add);

		
	}

	@Override
	public void initViews() {
	    tv_stocksums  = (TextView) findViewById(R.id.tv_stocksums);
	    tv_stockcounts= (TextView) findViewById(R.id.tv_stocknums);
		listview = (SwipeListView)findViewById(R.id.lv_statis_stock);
		
		
		pulltorefresh = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh);
		listview1 = pulltorefresh.getRefreshableView();
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadmore();
					}
				});

		adapter = new StatisticsStockAdapter(this,list);
		listview.setAdapter(adapter);
	}
	private void refreshdata() {
		pageindex = 1;
		list.clear();
		
		// initData doubles as the fetch routine, so a refresh is simply a reset followed by a
		// reload.
		initData();
	}

	private void loadmore() {
		pageindex = pageindex + 1;
		initData();
	}

	@Override
	public void initData() {
		
		// The query carries only the user id, the page and a fixed page size of 7.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserid());// 用户id
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "7");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_kucun_tongji, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pulltorefresh.onRefreshComplete();
						L.i("库存统计",response);
						
						if (response != null && !response.equals("")) {
							JSONObject json = JSON.parseObject(response);
							String code = json.getString("code");
						
							 
							if(code.equals("200")){
							JSONArray jsonArray = json.getJSONArray("data");
							
							// Expects heji to hold at least two string entries: index 0 is the
							// total value and index 1 is the quantity. These overwrite the header
							// on every successful page.
							Object[] objects = json.getJSONArray("heji").toArray();
							String stocksum = (String)objects[0];
							String stocknum = (String)objects[1];
							tv_stocksums.setText("库存总值  "+stocksum);
							tv_stockcounts.setText("库存数量  "+stocknum);
							
							List<StatisticsStockBean> stockBeans = JSON.parseArray(jsonArray.toJSONString(), StatisticsStockBean.class);
							list.addAll(stockBeans);
							adapter.setList(list);
							dismissDialog();
							}else{
								// Example: page 4 returns non-200, so the page goes back to 3. If
								// no rows were ever loaded the toast says 暂无数据, otherwise it says
								// 已加载全部.
								if (pageindex > 1) pageindex--;
								if(list.size()==0){
									ToastUtils.showToast(mActivity, "暂无数据");
									adapter.notifyDataSetChanged();
								}else{
									ToastUtils.showToast(mActivity, "已加载全部");
								}
								
							}
						
							

							
						} else {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("库存统计", error.toString());
				// Errors stop the pull indicator, step the page back and show no message.
				if (pageindex > 1) pageindex--;
				pulltorefresh.onRefreshComplete();
			}

		}));
	
		
	}
}
