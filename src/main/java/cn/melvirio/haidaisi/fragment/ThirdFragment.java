/*
 * Tools home screen: a banner carousel, a video teaching button and seven tool entries that
 * require login and VIP status. initData loads the banners. Each onResume fires two independent
 * requests: getUserInfo sets isVip from the user's grade, and getVIPavailable saves the server's
 * code in vipcode. onClick sends the user to login, shows a buy-VIP dialog for code "300", offers
 * a trial for "100", or opens the tool screen for "200". Both requests write isVip from their
 * callbacks, so its value depends on which reply arrives last.
 */
package cn.melvirio.haidaisi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BuyManagerActivity;
import cn.melvirio.haidaisi.activity.CustomerManageActivity;
import cn.melvirio.haidaisi.activity.GoodsManagerActivity;
import cn.melvirio.haidaisi.activity.InventoryControlActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MemeberCenter;
import cn.melvirio.haidaisi.activity.OrderManagerActivity;
import cn.melvirio.haidaisi.activity.SelectPlaceActivity;
import cn.melvirio.haidaisi.activity.StatisticsCenterActivity;
import cn.melvirio.haidaisi.activity.VideoTeachingActivity;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.BannerZhanB;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdFragment extends HdBaseFragment implements View.OnClickListener{

	private LinearLayout mLinearLayout;
	private HomeRollViewPager mRollViewPager;
	/**
	 * Holds the last code from the availability or trial request. It stays null until the first
	 * reply, and while null a tap passes the login check but opens nothing.
	 */
	private String vipcode;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_third1, null);
	}

	@Override
	public void initViews(View view) {
		// The video teaching button checks only login, not VIP status.
		view.findViewById(R.id.title_right_imgopt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					toLoginActivity();
					return;
				}
				startActivity(new Intent(context, VideoTeachingActivity.class));
			}
		});
		view.findViewById(R.id.ll_tab1).setOnClickListener(this);
		view.findViewById(R.id.ll_tab2).setOnClickListener(this);
		view.findViewById(R.id.ll_tab3).setOnClickListener(this);
		view.findViewById(R.id.ll_tab4).setOnClickListener(this);
		view.findViewById(R.id.ll_tab5).setOnClickListener(this);
		view.findViewById(R.id.ll_tab6).setOnClickListener(this);
		view.findViewById(R.id.ll_tab7).setOnClickListener(this);
		mRollViewPager = (HomeRollViewPager) view.findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
	}

	@Override
	public void initData() {
		getBanner();
	}

	/**
	 * Written by getUserInfo (grade other than "1") and by getVIPavailable (code "200" true, "300"
	 * or "100" false).
	 */
	private boolean isVip;
	/**
	 * 开通VIP
	 */
	private void toVIPdialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_default_hint, null);
		final Dialog dialog = AtyUtils.showDilaog(getActivity(), view, R.style.SimpleDialog, Gravity.CENTER);
		// One listener serves both buttons. Cancel only dismisses; confirm opens the member center
		// and then dismisses.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_hint_cancel) {
					dialog.dismiss();
				} else if (v.getId() == R.id.tv_hint_confirm) {
					AppUtils.startActivity(getActivity(), MemeberCenter.class);
					dialog.dismiss();
				}
			}
		};
		TextView tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
		tv_hint_message.setText("成为VIP即可无限使用小账本");
		TextView tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		TextView tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_cancel.setOnClickListener(click);
		tv_hint_confirm.setOnClickListener(click);
		tv_hint_confirm.setText("现在成为VIP");

		dialog.show();
	}
	/**
	 * 是否免费体验VIP
	 */
	private void toFreedialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_default_hint, null);
		final Dialog dialog = AtyUtils.showDilaog(getActivity(), view, R.style.SimpleDialog, Gravity.CENTER);
		// Confirm starts the trial request and closes the dialog straight away; the request's
		// reply arrives later and sets vipcode.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_hint_cancel) {
					dialog.dismiss();
				} else if (v.getId() == R.id.tv_hint_confirm) {
					getVIPFreeSure();
					dialog.dismiss();
				}
			}
		};
		TextView tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
		tv_hint_message.setText("非VIP用户可以免费试用30日");
		TextView tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		TextView tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_cancel.setOnClickListener(click);
		tv_hint_confirm.setOnClickListener(click);
		tv_hint_confirm.setText("试用");

		dialog.show();
	}
	/**
	 * 获取是否在vip有效时间内
	 */
	private void getVIPavailable() {
		Map<String, String> map = new HashMap<>();
		// Builds the user id from MyApplication.mID directly instead of API.getUseridMap.
		map.put("userid", MyApplication.mID);
		ZmNetUtils.request(new ZmStringRequest(API.xzb_available, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				AtyUtils.i("获取VIP权限期限成功", arg0);
				JSONObject jo = JSON.parseObject(arg0);
				String code = jo.getString("code");
				// The raw code is saved before branching. A code other than 200, 300 or 100 leaves
				// isVip unchanged and matches none of the branches in onClick, so taps do nothing.
				vipcode = code;
				jo.getString("message");
				if(code.equals("200")){
					// getUserInfo first resets isVip to false and sends its request, then this
					// line sets it to true. A later user-info reply with grade "1" sets it back to
					// false.
					getUserInfo();
					isVip = true;
				}
				if(code.equals("300")){
					isVip = false;
				}
				if(code.equals("100")){
					isVip = false;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				AtyUtils.i("获取VIP权限期限失敗", arg0.toString());
			}
		}));
	}
	/**
	 * 确认试用VIP
	 */
	private void getVIPFreeSure() {
		Map<String, String> map = API.getUseridMap();
		ZmNetUtils.request(new ZmStringRequest(API.xzb_try_sure, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				AtyUtils.i("试用VIP权限期限成功", arg0);
				AtyUtils.showShort(getActivity(), "開始試用", false);
				// Any successful reply sets "200" without reading the body, so the next tap opens
				// the chosen tool. The error path sets "100", so the next tap offers the trial
				// again.
				vipcode = "200";
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				AtyUtils.i("试用VIP权限期限失敗", arg0.toString());
				AtyUtils.showShort(getActivity(), "试用VIP权限期限失敗", false);
				vipcode = "100";
			}
		}));
	}
	
	@Override
	public void onClick(View v) {
		if(!isLogin()){
			toLoginActivity();
			return;
		}
		if(!isLogin()) {
			AppUtils.startActivity(getActivity(), LoginActivity.class);
			return;
		}
		// Both dialogs require isVip to be false. For example, with isVip true and vipcode "300",
		// neither dialog shows, and the "200" check below also fails, so the tap has no effect.
		if(!isVip && TextUtils.equals(vipcode, "300")){
			toVIPdialog();
			return;
		}
		if(!isVip && TextUtils.equals(vipcode, "100")){
			toFreedialog();
			return;
		}
		// Navigation depends only on vipcode being "200", whatever isVip holds.
		if(TextUtils.equals(vipcode, "200")){			
			switch (v.getId()) {
			case R.id.ll_tab1://订单管理
				startActivity(new Intent(context, OrderManagerActivity.class));//订单管理
				break;
			case R.id.ll_tab2://采购管理
				startActivity(new Intent(context, BuyManagerActivity.class));//采购管理
				break;
			case R.id.ll_tab3://商品管理
				startActivity(new Intent(context, GoodsManagerActivity.class));//商品管理
				break;
			case R.id.ll_tab4://库存管理
				startActivity(new Intent(context, InventoryControlActivity.class));
				break;
			case R.id.ll_tab5://客户管理
				startActivity(new Intent(context, CustomerManageActivity.class));//客户管理
				break;
			case R.id.ll_tab6://统计中心
				startActivity(new Intent(context, StatisticsCenterActivity.class));
				break;
			case R.id.ll_tab7:
				startActivity(new Intent(context, SelectPlaceActivity.class));
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests start here and their replies may arrive in either order.
		getUserInfo();
		// 获取VIP在有效期的时间
		getVIPavailable();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// isVip is reset before the login check, so a logged-out user is treated as non-VIP
		// without any request.
		isVip = false;
		if (!isLogin()) {
			return;
		}
		Map<String, String> map = API.getUseridMap();
		ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				AtyUtils.i("获取用户资料", arg0);
				LoginUserInfo bean = JSON.parseObject(arg0, LoginUserInfo.class);
				if (bean != null && bean.code == 200 && bean.data != null && bean.data.size() > 0) {
					LoginUserInfo.DataBean databean = bean.data.get(0);
					databean.saveUserInfoData(context);//保存信息
					// Only UserGrade "1" counts as non-VIP; any other value, null included, sets
					// isVip true.
					isVip = !TextUtils.equals(databean.UserGrade, "1");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				AtyUtils.i("获去用户信息", arg0.toString());
			}
		}));
	}

	private void getBanner() {
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		ZmStringRequest zmStringRequest = new ZmStringRequest(API.get_xzb_banner,
				paramsMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				AtyUtils.i("获取轮播图数据", result);
				JSONObject jsonObj = JSON.parseObject(result);
				// Banners are read only for code "200", from the element at index 1 of the data
				// array, and an empty list leaves the carousel untouched.
				if(jsonObj.getString("code").equals("200")){
					List<BannerZhanB> banners = JSON.parseArray(jsonObj.getJSONArray("data").getJSONArray(1).toJSONString(),
							BannerZhanB.class);
					if(banners.size()>0){
						initBannerList(banners);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		ZmNetUtils.request(zmStringRequest);
	}

	/**
	 * Builds one center-cropped SuperImageView with corner radius 25 per banner, loading each
	 * image from API.IP joined with the banner's relative path. The pager then gets an adapter
	 * over these views, and an indicator row sized to the image count is placed in mLinearLayout.
	 */
	private void initBannerList(List<BannerZhanB> banners) {
		List<ImageView> imageItems = new ArrayList<>();
		for(int i=0;i<banners.size();i++){
			String url = banners.get(i).getImageSrc();
			final BannerZhanB bannerItem = banners.get(i);
			SuperImageView imageView = new SuperImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//设置圆角
			imageView.setShapeType(2);
			imageView.setRadius(25);
			ImageLoader.getInstance().displayImage(API.IP+url, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				};
			});
			imageItems.add(imageView);
		}
		if(imageItems.size()>0){
			ZmImageAdapter myAdapter = new ZmImageAdapter(imageItems);
			mRollViewPager.setMyAdapter(myAdapter);
			mRollViewPager.initPointList(imageItems.size(),mLinearLayout);
		}
	}
}
