/*
 * Shows customer statistics as a paged list filtered by period, metric and search keyword. Period
 * tabs (this month, last month, this year, last year) choose the `datetype` sent to the server,
 * and metric tabs choose the label handed to the adapter. Pull down reloads page 1, pull up
 * appends the next page of 7, and the search key reloads with the typed keyword. Every request
 * takes a sequence number, and callbacks for anything but the latest request are dropped, so quick
 * tab switches cannot mix results.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.ACache;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.StatisticsPersonAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.PersonStatisticsBean;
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

/**
 * 客户统计
 */
public class StatisticsPersonActivity extends HdBaseActivity implements
		View.OnClickListener {

	protected ACache mCache;
	private ImageView iv_left;
	private LinearLayout ll_search;
	private EditText et_search;
	private RelativeLayout rl_01, rl_02, rl_03, rl_04;
	private TextView tv_thismonth, tv_thisyear,
			tv_lastmonth, tv_lastyear, tv_salesnum,tv_gain,tv_orders;
	private View view_tab1, view_tab2, view_tab3,view_tab4;
	private SwipeListView product_listview;
	private StatisticsPersonAdapter adapter;
	private List<PersonStatisticsBean> product_list = new ArrayList<PersonStatisticsBean>();
	/**
	 * Filled from saved preferences in initData when the user is logged in.
	 */
	private String id;
	private PullToRefreshScrollView pulltorefresh;
	private ScrollView listview1;
	/**
	 * Period code sent as `datetype`: "1" this month, "2" last month, "3" this year, "4" last
	 * year, as set in onClick.
	 */
	private String datatype="1";
	/**
	 * 1-based page number sent with each request; pages hold 7 rows.
	 */
	private int pageindex=1;
	/**
	 * Raised for each request; only the reply to the latest request is used.
	 */
	private int requestseq = 0;

	protected Activity context;
	private PersonStatisticsBean bean;
	/**
	 * Metric label given to StatisticsPersonAdapter; the request itself always sends an empty
	 * `type`.
	 */
	private String  type="销售额";
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_statistics_products);
		((TextView)findViewById(R.id.title)).setText("客户统计");
	}

	
	@Override
	public void initViews() {
		ll_search = (LinearLayout) this.findViewById(R.id.ll_search);
		tv_thismonth = (TextView) this.findViewById(R.id.tv_thismonth);
		tv_thisyear = (TextView) this.findViewById(R.id.tv_thisyear);
		tv_lastmonth = (TextView) this.findViewById(R.id.tv_lastmonth);
		tv_lastyear = (TextView) this.findViewById(R.id.tv_lastyear);
		tv_salesnum = (TextView) this.findViewById(R.id.tv_salesnum);
		tv_gain = (TextView) this.findViewById(R.id.tv_gain);
		tv_orders = (TextView) this.findViewById(R.id.tv_orders);
		product_listview = (SwipeListView) this.findViewById(R.id.lv_stat_products);
		et_search = (EditText) this.findViewById(R.id.et_search);
		et_search.setHint("搜索");
		rl_01 = (RelativeLayout) this.findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) this.findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) this.findViewById(R.id.rl_03);
		rl_04 = (RelativeLayout) this.findViewById(R.id.rl_04);
		view_tab1 = this.findViewById(R.id.view_tab1);
		view_tab2 = this.findViewById(R.id.view_tab2);
		view_tab3 = this.findViewById(R.id.view_tab3);
		view_tab4 = this.findViewById(R.id.view_tab4);
		tv_thismonth.setOnClickListener(this);
		tv_lastmonth.setOnClickListener(this);
		tv_lastyear.setOnClickListener(this);
		tv_thisyear.setOnClickListener(this);
		tv_salesnum.setOnClickListener(this);
		tv_gain.setOnClickListener(this);
		tv_orders.setOnClickListener(this);
		// performClick runs onClick now, clearing the list and fetching page 1 of this month's
		// sales as the first load. rl_01 to rl_04 get listeners below but have no case in onClick,
		// so tapping them reloads page 1 of the current tab.
		tv_salesnum.performClick();
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		rl_04.setOnClickListener(this);
		// Only the search action on et_search is consumed (returns true); other actions return
		// false so the keyboard's default handling runs.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent arg2) {
				switch (tv.getId()) {
				case R.id.et_search:
					
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						hideSoftKeyboard();
						refreshdata();
						return true;
					}
					break;
				}
				return false;
			}
		});
		pulltorefresh = (PullToRefreshScrollView) this
				.findViewById(R.id.pulltorefresh);
		listview1 = pulltorefresh.getRefreshableView();
		// BOTH enables pull-down (refreshdata) and pull-up (loadmore) on the same scroll view.
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				loadmore();
			}
		});
	}
	
	/**
	 * Clears the list before requesting so the reply replaces the rows rather than adding to them;
	 * the current period and metric are kept.
	 */
	private void refreshdata() {
		pageindex = 1;
		product_list.clear();
		getApiIData(datatype, type);
	}

	private void loadmore() {
		// The page is raised before the request and lowered again if the request fails, so the
		// next pull asks for the same page.
		pageindex = pageindex + 1;
		getApiIData(datatype, type);
	}


	@Override
	public void initData() {
		if (AppUtils.islogin()) {
			id = (String) SpUtils.getData(this, "user_id", "");
		}else {
			AppUtils.startActivity(this, LoginActivity.class);
		}
	}

	/**
	 * Sends the period, page, page size 7 and the search box text as keyword. For example, a
	 * refresh takes seq 1 and a tab tap right after takes seq 2; when the reply for 1 arrives,
	 * requestseq is 2, so it is dropped.
	 */
	private void getApiIData(final String listdatetype,final String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserid());
		params.put("datetype", listdatetype);
		params.put("type", "");
		params.put("pageindex", pageindex+"");
		params.put("pagesize", "7");
		params.put("keyword", AtyUtils.getText(et_search));
		final int seq = ++requestseq;
		ZmNetUtils.request(new ZmStringRequest(API.xzb_kehu_tongji, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						L.i("客户统计",arg0);
						if (seq != requestseq) {
							return;
						}
						List<PersonStatisticsBean> temp = new ArrayList<PersonStatisticsBean>();
						// Ends the pull animation before the empty-body check, so the spinner
						// stops even when nothing usable came back.
						pulltorefresh.onRefreshComplete();
						temp.clear();
						if (arg0 == null || arg0.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject object = JSON.parseObject(arg0);
						if (object.getString("code").equals("200")) {
							
								// Each page is appended to product_list and a new adapter is built
								// over the whole list, carrying the period and metric this request
								// used.
								temp = JSONArray.parseArray(object.getJSONArray("data")
										.toJSONString(), PersonStatisticsBean.class);
								product_list.addAll(temp);
								adapter = new StatisticsPersonAdapter(StatisticsPersonActivity.this, product_list,listdatetype,type);
								product_listview.setAdapter(adapter);
							
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						AtyUtils.i("客户统计", arg0.toString());
						if (seq != requestseq) {
							return;
						}
						// A failed page-1 request leaves pageindex at 1, since it never goes below
						// 1.
						if (pageindex > 1) {
							pageindex = pageindex - 1;
						}
						pulltorefresh.onRefreshComplete();
					}
				}));
	}

	@Override
	public void onClick(View v) {
		// Every click, including rl_01 to rl_04, starts again from an empty list at page 1.
		product_list.clear();
		pageindex = 1;
		switch (v.getId()) {
		case R.id.tv_thismonth:
			freshenUI(view_tab1, tv_thismonth);
			// The request gets the literal code because datatype is only updated after it;
			// datatype then serves later refreshes and pages, so after tapping last year a
			// pull-down sends "4".
			getApiIData("1", type);
			datatype="1";
			break;
		case R.id.tv_thisyear:
			freshenUI(view_tab3, tv_thisyear);
			getApiIData("3", type);
			datatype="3";
			break;
		case R.id.tv_lastmonth:
			freshenUI(view_tab2, tv_lastmonth);
			getApiIData("2", type);
			datatype="2";
			break;
		case R.id.tv_lastyear:
			freshenUI(view_tab4, tv_lastyear);
			getApiIData("4", type);
			datatype="4";
			break;
		// Metric tabs keep the current period and skip freshenUI, so the underline stays on the
		// period tab.
		case R.id.tv_salesnum:
			type="销售额";
			getApiIData(datatype, type);
			break;
		case R.id.tv_gain:
			type="利润";
			getApiIData(datatype, type);
			break;
		case R.id.tv_orders:
			type="订单数";
			getApiIData(datatype, type);
			break;
		default:
			getApiIData(datatype, type);
			break;
		}

	}

	/**
	 * Resets all four underlines and labels, then highlights only the chosen pair; INVISIBLE
	 * rather than GONE keeps the tab layout from shifting.
	 */
	private void freshenUI(View viewsel, TextView tvsel) {
		view_tab1.setVisibility(View.INVISIBLE);
		view_tab2.setVisibility(View.INVISIBLE);
		view_tab3.setVisibility(View.INVISIBLE);
		view_tab4.setVisibility(View.INVISIBLE);
		tv_thisyear.setTextColor(getResources().getColor(R.color.color_black));
		tv_thismonth.setTextColor(getResources().getColor(R.color.color_black));
		tv_lastmonth.setTextColor(getResources().getColor(R.color.color_black));
		tv_lastyear.setTextColor(getResources().getColor(R.color.color_black));
		viewsel.setVisibility(View.VISIBLE);
		tvsel.setTextColor(getResources().getColor(R.color.color_yellow));
	}

	private void searchProducts(String productName) {
	}
}
