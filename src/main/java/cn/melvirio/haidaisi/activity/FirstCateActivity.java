/*
 * Shows a horizontal strip of category tabs above a swipeable pager of news pages, with one page
 * for each category fetched from the server. initData reads the cateId and type extras and calls
 * getcategoryList, whose success callback hands over to initcate. initcate builds one RadioButton
 * tab and one NewsFragment for each category, in matching order. Checking a tab and changing the
 * page drive each other, so choosing either one moves the other and scrolls the strip.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.FirstCate;
import cn.melvirio.haidaisi.fragment.NewsFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstCateActivity extends HdBaseActivity {
	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	/**
	 * Filled only from the response. initData clears it before each fetch, so a repeated load does
	 * not append the categories twice.
	 */
	private List<FirstCate> cateList=new ArrayList<FirstCate>();
	private String cateId;
	/**
	 * When type is "1", the tab whose category ID equals cateId is checked first. Any other value,
	 * or null from a missing extra, starts on the first tab.
	 */
	private String type="";
	private List<Fragment> listFragment;
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_first_cate);
    }

    @Override
    public void initViews() {
    	mHorizontalScrollView=(HorizontalScrollView) this.findViewById(R.id.mHorizontalScrollView);
    	mRadioGroup=(RadioGroup) this.findViewById(R.id.mRadioGroup);
    	mLazyViewPager=(LazyViewPager) this.findViewById(R.id.mLazyViewPager);
    	 findViewById(R.id.tv_feekback).setOnClickListener(new View.OnClickListener() {
     		
     		@Override
     		public void onClick(View view) {
     			startActivity(new Intent(mActivity,ContactServiceActivity.class));
     		}
     	});
    }
	@Override
	public void initData() {
		cateId=getIntent().getStringExtra("cateId");
		type=getIntent().getStringExtra("type");
		cateList.clear();
		getcategoryList();
	}
	
	private void getcategoryList() {
		if(ZmNetUtils.isNetworkConnect(mActivity)){
			ShowDialog("正在获取最新版，请稍后...");
			HashMap<String, String> map = new HashMap<String, String>();
			ZmNetUtils.request(new ZmStringRequest(API.categorylist5, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					dismissDialog();
					AtyUtils.i("获取分类数据", result);
					// An empty or null body shows a toast and returns before initcate, so no tabs
					// are built.
					if (result == null || result.equals("")) {
						ToastUtils.showToast(mActivity, "网络可能有问题！");
						return;
					}
					JSONObject parseObject = JSON.parseObject(result);
					// On a non-200 code nothing is appended, but initcate still runs. With an
					// empty list it adds no tabs, and the final getChildAt returns null, so
					// nothing is checked.
					if (parseObject.getString("code").equals("200")) {
						List<FirstCate> datas = JSON.parseArray(parseObject.getJSONArray("data").toJSONString(), FirstCate.class);
						cateList.addAll(datas);
						
					} 
					initcate();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获取最新版", error.toString());
					AtyUtils.showShort(mActivity, "获取最新版失败，请稍后再试！", false);
					
				}
			}));
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	/**
	 * Remains 0 when no category ID matches cateId, so the preselection falls back to the first
	 * tab.
	 */
	int selectPositon=0;
	protected void initcate() {
		listFragment=new ArrayList<>();
		for (int i = 0; i < cateList.size(); i++) {
			// Each fragment gets its position and category ID, and it lands in listFragment at the
			// same index as its tab in mRadioGroup.
			NewsFragment  fragment=new NewsFragment(i,cateList.get(i).ID);
			RadioButton radioButton=(RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			radioButton.setText(cateList.get(i).Name);
			if(!TextUtils.isEmpty(type)&&type.equals("1")){
				if(cateList.get(i).ID.equals(cateId)){
					selectPositon=cateList.indexOf(cateList.get(i));
					
				}
			}
			final	int position=i;
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					int[] location=new int[2];
					buttonView.getLocationInWindow(location);
					int left=location[0];
					// Scrolls so the checked tab's centre sits at mid-screen. For example, on a
					// 1080-pixel screen a 200-pixel tab at x=900 scrolls by 900-540+100=460, which
					// moves its centre from 1000 to 540.
					mHorizontalScrollView.smoothScrollBy(left-AtyUtils.getScreenWidth(mActivity)/2+buttonView.getWidth()/2, 0);
					// The guard stops a check that came from a page change from setting the same
					// page again.
					if(mLazyViewPager.getCurrentItem()!=position){
						mLazyViewPager.setCurrentItem(position);
					}
				}
			}
		   }) ;
			
		RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.MATCH_PARENT);
		int padding=(int) getResources().getDimension(R.dimen.padding_normal);
		lp.setMargins(padding, 0, padding, 0);
		// Adding at index i keeps child i aligned with page i, which getChildAt(position) in the
		// page listener relies on.
		mRadioGroup.addView(radioButton, i,lp);
		listFragment.add(fragment);
		}
		
		ZmPagerAdapter adapter=new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
		mLazyViewPager.setAdapter(adapter);
		
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				RadioButton radio=(RadioButton)mRadioGroup.getChildAt(position);
				// Only unchecked tabs are checked, so the tab listener and the page listener do
				// not keep re-triggering each other.
				if(radio!=null&&!radio.isChecked()){
					radio.setChecked(true);
				}
			}
				
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
			// Checking the tab fires its listener, which selects the matching page and scrolls the
			// strip. Inside a RadioGroup this also unchecks any other tab.
			if(!TextUtils.isEmpty(type)&&type.equals("1")){
				RadioButton radio=(RadioButton)mRadioGroup.getChildAt(selectPositon);
				if(radio!=null&&!radio.isChecked()){
				   radio.setChecked(true);}
			
			}else{
				RadioButton radio=(RadioButton)mRadioGroup.getChildAt(0);
				if(radio!=null&&!radio.isChecked()){
				radio.setChecked(true);}	
	        }
			
	}
}
