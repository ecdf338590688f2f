/*
 * Shows a paged list of product statistics from the server, filtered by a date tab, a metric
 * button and a search keyword. initViews wires the tabs, the metric buttons, the search key and
 * pull-to-refresh. Each of these either resets to page 1 or raises the page, then calls
 * getApiIData, which posts the query and appends the parsed rows to product_list. A request
 * counter lets only the newest request's callback touch the list, the page number or the refresh
 * indicator.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.ACache;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.StatisticsProductAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.PersonStatisticsBean;
import cn.melvirio.haidaisi.bean.StatisticsProductBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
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

public class StatisticsProductActivity extends HdBaseActivity implements View.OnClickListener {
	protected Activity context;
	protected ACache mCache;
	private LinearLayout ll_search;
	private TextView tv_thismonth, tv_thisyear, tv_lastmonth, tv_lastyear;
	private RelativeLayout rl_01, rl_02, rl_03, rl_04;
	private EditText et_search;
	private TextView tv_salesnum, tv_gain, tv_orders,tv_title;

	private View view_tab1, view_tab2, view_tab3, view_tab4;
	private SwipeListView product_listview;
	private String datatype="1";//日期类型（1=本月、2=上月、3=本年、4=去年）
	private ImageView iv_left;
	private PullToRefreshScrollView pulltorefresh;
	private ScrollView listview1;
	/**
	 * One-based page to fetch next. loadmore raises it before the request, and failure paths lower
	 * it back, but never below 1.
	 */
	private int pageindex=1;
	/**
	 * Bumped once per request. Each callback compares its captured copy with this value, so a
	 * response from a superseded request is dropped.
	 */
	private int requestSeq=0;
	private List<StatisticsProductBean> product_list = new ArrayList<StatisticsProductBean>();
	private StatisticsProductAdapter adapter;
	public  InputMethodManager inputMethodManager = null;
	private String id;
	private String type="销售额";
	private PersonStatisticsBean bean;


	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_statistics_products);
		((TextView)findViewById(R.id.title)).setText("产品统计");
	}

	@Override
	public void initViews() {
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_thismonth = (TextView) findViewById(R.id.tv_thismonth);
		tv_thisyear = (TextView) findViewById(R.id.tv_thisyear);
		tv_lastmonth = (TextView) findViewById(R.id.tv_lastmonth);
		tv_lastyear = (TextView) findViewById(R.id.tv_lastyear);
		tv_salesnum = (TextView) findViewById(R.id.tv_salesnum);
		tv_gain = (TextView) findViewById(R.id.tv_gain);
		tv_orders = (TextView) findViewById(R.id.tv_orders);
		product_listview  = (SwipeListView) findViewById(R.id.lv_stat_products);
		et_search = (EditText) findViewById(R.id.et_search);

		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
		rl_04 = (RelativeLayout) findViewById(R.id.rl_04);

		view_tab1 = findViewById(R.id.view_tab1);
		view_tab2 = findViewById(R.id.view_tab2);
		view_tab3 = findViewById(R.id.view_tab3);
		view_tab4 = findViewById(R.id.view_tab4);

		tv_thismonth.setOnClickListener(this);
		tv_lastmonth.setOnClickListener(this);
		tv_lastyear.setOnClickListener(this);
		tv_thisyear.setOnClickListener(this);
		tv_salesnum.setOnClickListener(this);
		// Runs onClick now, which clears the list and issues the first request as 销售额 with
		// datatype 1. The callback uses pulltorefresh, which is only assigned further down, so
		// this relies on the response arriving after initViews returns.
		tv_salesnum.performClick(); // 自动触发点击事件
		tv_gain.setOnClickListener(this);
		tv_orders.setOnClickListener(this);

		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		rl_04.setOnClickListener(this);

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The listener is attached only to et_search, so this case is the one that
				// matches.
				switch (v.getId()) {
					case R.id.et_search:
						// Only the keyboard's search action triggers a refresh and is consumed
						// with true. Any other action returns false and gets default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							hideSoftKeyboard();
							// 搜索
							refreshdata();

							return true;
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		pulltorefresh = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh);
		listview1 = pulltorefresh.getRefreshableView();
		// In BOTH mode, pulling down reloads from page 1 and pulling up fetches the next page.
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadmore();
			}
		});
		adapter = new StatisticsProductAdapter(this,product_list,datatype,type);
		product_listview.setAdapter(adapter);
		// Scrolls to the last row. With the list still empty, the position passed is -1.
		product_listview.setSelection(adapter.getCount() - 1);
	}
	/**
	 * Clears the rows before fetching, so the page-1 response replaces the list instead of adding
	 * to it.
	 */
	private void refreshdata() {
		pageindex = 1;
		product_list.clear();

		getApiIData(datatype,type);
	}
	/**
	 * The page is raised before the request. If it fails, the page drops back, so page 3 failing
	 * leaves it at 2 and the next pull asks for 3 again.
	 */
	private void loadmore() {
		pageindex = pageindex + 1;

		getApiIData(datatype,type);
	}
	private void searchProducts(String keyWord) {

	}

	@Override
	public void initData() {
		// When logged in, id is taken from stored preferences. Otherwise the login screen is
		// started.
		if(AppUtils.islogin()){
			id= (String) SpUtils.getData(this,"user_id","");
		}else{
			AppUtils.startActivity(this, LoginActivity.class);
		}
	}
	/**
	 * Sends datetype, pagesize 8, the current page and the search box text as the keyword. The
	 * type field in the map is always sent empty.
	 */
	private void getApiIData(String datetype,String itemType){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserid());// 用户id
		map.put("datetype",datetype);
		map.put("type","");
		map.put("pageindex",pageindex+"");
		map.put("pagesize","8");
		map.put("keyword",AtyUtils.getText(et_search));
		// Example: tapping two tabs quickly gives seq 1 and then seq 2. If response 1 arrives
		// after request 2 was made, 1 != 2, so its old-tab rows are not appended.
		final int seq = ++requestSeq;

		ZmNetUtils.request(new ZmStringRequest(API.xzb_chanpin_tongji, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						L.i("产品统计", response);
						if (seq != requestSeq) {
							return;
						}
						// The pull indicator stops for every current response, before the body is
						// checked.
						pulltorefresh.onRefreshComplete();
						List<StatisticsProductBean> list = new ArrayList<StatisticsProductBean>();
						if (response != null && !response.equals("")) {
							JSONObject object = JSON.parseObject(response);
							String code = object.getString("code");
							// On code 200 the rows are appended. A non-200 reply on a later page
							// undoes the page raise, while on page 1 nothing changes.
							if (code.equals("200")) {

								JSONArray array = object.getJSONArray("data");
								List<StatisticsProductBean> arrays = JSONArray.parseArray(array.toJSONString(), StatisticsProductBean.class);
								product_list.addAll(arrays);
								// A new adapter is built on each success so that it receives the
								// current datatype and type, which the constructor takes. The list
								// then scrolls to its last row.
								adapter= new StatisticsProductAdapter(StatisticsProductActivity.this,product_list,datatype,type);
								product_listview.setAdapter(adapter);
								adapter.setList(product_list);
								product_listview.setSelection(adapter.getCount() - 1);
							} else if (pageindex > 1) {
								pageindex--;
							}
						} else {
							// An empty body shows a toast and steps a raised page back.
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							if (pageindex > 1) {
								pageindex--;
							}
						}
					}
				}, new Response.ErrorListener() {


			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("产品统计", error.toString());
				if (seq != requestSeq) {
					return;
				}
				// Failures stop the pull indicator and step back a raised page; rows already shown stay.
				pulltorefresh.onRefreshComplete();
				if (pageindex > 1) {
					pageindex--;
				}
			}

		}));

	}

	@Override
	public void onClick(View v) {
		// Every click starts over at page 1 with an empty list, before any branch runs.
		product_list.clear();
		pageindex =1;
		switch (v.getId()) {
			case R.id.tv_thismonth:
				freshenUI(view_tab1, tv_thismonth);
				// The new tab value is passed directly because the datatype field is only assigned
				// on the next line. The response callback reads the field later, by which time it
				// holds the new value.
				getApiIData("1",type);
				datatype="1";
				break;
			case R.id.tv_lastmonth:
				freshenUI(view_tab2, tv_lastmonth);
				getApiIData("2",type);
				datatype="2";

				break;
			case R.id.tv_thisyear:
				freshenUI(view_tab3, tv_thisyear);
				getApiIData("3",type);
				datatype="3";

				break;
			case R.id.tv_lastyear:
				freshenUI(view_tab4, tv_lastyear);
				getApiIData("4",type);
				datatype="4";

				break;
			case R.id.tv_salesnum:
				type="销售额";
				getApiIData(datatype,type);
				break;
			case R.id.tv_gain:
				type="利润";
				getApiIData(datatype,type);
				break;
			case R.id.tv_orders:
				type="订单数";
				getApiIData(datatype,type);
				break;
			// rl_01 to rl_04 reach this branch and re-fetch with the current date tab and metric.
			default:
				getApiIData(datatype,type);
				break;
		}

	}
	/**
	 * Hides all four indicators and turns all four labels black, then shows the chosen indicator
	 * and colours its label yellow, so only one tab is highlighted at a time.
	 */
	private void freshenUI(View view, TextView textView) {
		view_tab1.setVisibility(View.INVISIBLE);
		view_tab2.setVisibility(View.INVISIBLE);
		view_tab3.setVisibility(View.INVISIBLE);
		view_tab4.setVisibility(View.INVISIBLE);

		tv_thisyear.setTextColor(getResources().getColor(R.color.color_black));
		tv_thismonth.setTextColor(getResources().getColor(R.color.color_black));
		tv_lastmonth.setTextColor(getResources().getColor(R.color.color_black));
		tv_lastyear.setTextColor(getResources().getColor(R.color.color_black));

		view.setVisibility(View.VISIBLE);
		textView.setTextColor(getResources().getColor(R.color.color_yellow));
	}
}
