/*
 * Shows a product's Details HTML in a WebView. The one-argument constructor stores the product
 * bean in the arguments bundle. That lets onCreate read it back even when the system recreates the
 * fragment through the empty constructor. initViews finds the WebView, and initData then loads the
 * markup into it, so the view must be found first.
 */
package cn.melvirio.haidaisi.fragment.goodsnew;

import cn.melvirio.haidaisi.net.API;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;

@SuppressLint("ValidFragment")
public class GoodNewFragment extends HdBaseFragment{
	
	private GoodsInfoBeans goodsInfoBean;
	
	
	
	private WebView mWebView;



	@SuppressLint("ValidFragment")
	public GoodNewFragment(GoodsInfoBeans goodsInfoBean) {
		super();
		
		this.goodsInfoBean = goodsInfoBean;
		Bundle args = new Bundle();
		args.putSerializable("goodsInfoBean", goodsInfoBean);
		setArguments(args);
	}

	public GoodNewFragment() {
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsInfoBean = (GoodsInfoBeans) getArguments().getSerializable("goodsInfoBean");
	}



	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_goodnewfragment, null);
	}



	@Override
	public void initViews(View mContentView) {
		mWebView = (WebView) mContentView.findViewById(R.id.mWebView);
	}



	@Override
	public void initData() {
		mWebView.setLongClickable(true);  
		// Returning true consumes every long press, which stops the WebView's own long-press
		// handling, such as text selection.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// MyApplication.add is put before the Details markup. Passing API.IP as the base URL lets
		// relative image and link paths in the HTML resolve against that server.
		mWebView.loadDataWithBaseURL(API.IP,MyApplication.add+goodsInfoBean.Details, "text/html","UTF-8", null);
	}
	
	
	

}
