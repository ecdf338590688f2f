/*
 * Lists international freight rates in a pull-to-refresh list with a fixed header view, loading 18
 * rows per page. Pulling down calls refreshdata, which empties the list and restarts at page 1;
 * pulling up calls loadmore, which advances pageindex first. Both go through getData, whose
 * callbacks append rows to the shared list and push it to the adapter. On failure the callbacks
 * roll pageindex back, so the next pull asks for the same page again. initData must run after
 * initViews, because it attaches the adapter to listView and starts the first load.
 */
package cn.melvirio.haidaisi.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.FeighttFeeAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.FrgithFeeBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public   class FreightActivity extends  HdBaseActivity {
	private PullToRefreshListView listView;
	private FeighttFeeAdapter adapter;
	/**
	 * The page number is 1-based and is sent as the pageindex parameter. It is advanced before a
	 * request and undone if that request fails.
	 */
	private int pageindex=1;
	private List<FrgithFeeBean> list=new ArrayList<FrgithFeeBean>();
	   @Override
	    public void onCreateThisActivity() {
	        setContentView(R.layout.activity_freight);
	        ((TextView) findViewById(R.id.title)).setText("国际运费表");
	    }
	    @Override
	    public void initViews() {
	    	listView = (PullToRefreshListView) findViewById(R.id.listview);
			View topLayout = LayoutInflater.from(mActivity).inflate(R.layout.layout_freight_top, null);
			listView.getRefreshableView().addHeaderView(topLayout);
			// BOTH mode enables pull-down refresh and pull-up paging on the same list.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					refreshdata();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadmore();
				}
			});
	    }
	    public void refreshdata(){
	    	list.clear();
	    	pageindex=1;
	    	// Notifying right after clearing empties the visible rows at once. The null check lets
	    	// this run before initData has created the adapter.
	    	if(adapter!=null){
	    		adapter.notifyDataSetChanged();
	    	}
	    	getData();
	    }
	    protected void loadmore() {
	    	pageindex++;
	    	getData();
		}
	    private void getData() {
	        if (ZmNetUtils.isNetworkConnect(mActivity)) {
	            Map<String, String> mMap = new HashMap<String, String>();
	            mMap.put("pageindex",pageindex+"");
	            mMap.put("pagesize","18");
	            ShowDialog("");
	            ZmNetUtils.request(new ZmStringRequest(API.xzb_freightfee_list, mMap, new Response.Listener<String>() {

	                @Override
	                public void onResponse(String response) {
	                	// Every path stops the pull indicator, whether the request succeeds, fails
	                	// or cannot be sent, so the list can be pulled again.
	                	listView.onRefreshComplete();
	                	dismissDialog();
	                    L.i("产品分类列表", response);
	                    if (response == null || response.equals("")) {
	                        ToastUtils.showToast(mActivity, "网络可能有问题！");
	                        // This undoes loadmore's increment; for example, page 4 goes back to
	                        // 3. Page 1 is never lowered.
	                        if (pageindex > 1) {
	                            pageindex--;
	                        }
	                        return;
	                    }
	                    JSONObject parseObject = JSON.parseObject(response);
	                    // Any code other than 200 ends paging. It shows an empty-list message when
	                    // nothing has been loaded, otherwise an end-of-list message.
	                    if (parseObject.getString("code").equals("200")) {
	                        List<FrgithFeeBean> datas = JSON.parseArray(parseObject.getJSONArray("data").toJSONString(), FrgithFeeBean.class);
	                        list.addAll(datas);
	                        adapter.setData(list);
	                    } else {
	                    	if(list.size()==0){
	                    		ToastUtils.showToast(mActivity, "暂无数据");
	                    		
	                    	}else{
	                    		ToastUtils.showToast(mActivity, "已加载全部");
	                    	}
	                    }
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                	listView.onRefreshComplete();
	                	if (pageindex > 1) {
	                		pageindex--;
	                	}
	                    AtyUtils.i("分类列表", error.toString());
	                	dismissDialog();
	                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
	                }
	            }));
	        } else {
	            ZmNetUtils.setNetworkConnect(mActivity);
	            // Without a network no request is sent, so the indicator is stopped and the page
	            // rolled back here instead.
	            listView.onRefreshComplete();
	            if (pageindex > 1) {
	                pageindex--;
	            }
	        }
	    }

	@Override
	public void initData() {
		// The adapter wraps the same list that the callbacks append to, so adding rows and
		// notifying updates it.
		adapter=new FeighttFeeAdapter(mActivity,list);
		listView.setAdapter(adapter);
		refreshdata();
	}
}
