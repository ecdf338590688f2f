/*
 * Shows four shadowed entry tiles and an image carousel. initViews binds the views and starts the
 * banner request, and initData then makes this fragment the click listener for the four tiles.
 * onClick maps each tile id to an activity; two of them open AgreementInfoActivity with different
 * "group" extras. getBanner reads the second inner array of the reply's "data", and initBannerList
 * turns each entry into an image in the roll pager with matching indicator dots.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddFandianActivity1;
import cn.melvirio.haidaisi.activity.AddFandianTicketActivity;
import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.activity.FandianOrderListActivity;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.BannerZhanB;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;
import cn.melvirio.haidaisi.weight.ShadowLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanDianFragment extends HdBaseFragment implements View.OnClickListener{
	private ShadowLayout tv_fan_dian_add;
	private ShadowLayout tv_fan_dian_ticket;
	private ShadowLayout tv_fan_dian_order;
	private ShadowLayout tv_fan_dian_jieshao;
	private HomeRollViewPager mRollViewPager;
	private LinearLayout mLinearLayout;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so the fragment base attaches the returned view.
		return View.inflate(context, R.layout.layout_fandianafragment, null);
	}
	@Override
	public void initViews(View view) {
		tv_fan_dian_add = (ShadowLayout) view.findViewById(R.id.tv_fan_dian_add);
		tv_fan_dian_ticket = (ShadowLayout) view.findViewById(R.id.tv_fan_dian_ticket);
		tv_fan_dian_order = (ShadowLayout) view.findViewById(R.id.tv_fan_dian_order);
		tv_fan_dian_jieshao = (ShadowLayout) view.findViewById(R.id.tv_fan_dian_jieshao);
		mRollViewPager = (HomeRollViewPager) view.findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
		// The request is asynchronous, so the banner may arrive after initData has set the tile
		// listeners.
		getBanner();
	}
	@Override
	public void initData() {
		tv_fan_dian_add.setOnClickListener(this);
		tv_fan_dian_ticket.setOnClickListener(this);
		tv_fan_dian_order.setOnClickListener(this);
		tv_fan_dian_jieshao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fan_dian_add:
			startActivity(new Intent(context, AddFandianActivity1.class));
			break;
		case R.id.tv_fan_dian_ticket:
			startActivity(new Intent(context, AddFandianTicketActivity.class));
			break;
		case R.id.tv_fan_dian_order:
			startActivity(new Intent(context, FandianOrderListActivity.class));
			break;
		case R.id.tv_fan_dian_jieshao:
			// The introduction tile opens AgreementInfoActivity with group 13; the other tiles
			// start their activities with no extras.
			startActivity(new Intent(context, AgreementInfoActivity.class)
			.putExtra("group", 13));
			break;
		case R.id.recycler:
			startActivity(new Intent(context, AgreementInfoActivity.class)
			.putExtra("group", 10));
			break;

		default:
			break;
		}
	}
	public void getBanner() {
		HashMap<String, String> map = new HashMap<>();
		// The banner endpoint is called with no parameters.
		ZmNetUtils.request(new ZmStringRequest(API.get_xzb_banner, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("获取轮播图数据", response);
				JSONObject json = JSON.parseObject(response);
				if (json.getString("code").equals("200")) {
					// "data" is an array of arrays, and index 1 holds these banners; an empty
					// array leaves the pager untouched.
					List<BannerZhanB> parseArray = JSON.parseArray(json.getJSONArray("data").getJSONArray(1).toJSONString(), BannerZhanB.class);
					if (parseArray.size() > 0) {
						initBannerList(parseArray);
					}
				}
			}
		}, new Response.ErrorListener() {
			// Errors are ignored, so the pager keeps whatever it showed before.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}
	private void initBannerList(List<BannerZhanB> bannerList) {
		List<ImageView> mListImageview = new ArrayList<ImageView>();
		for (int i = 0; i < bannerList.size(); i++) {
			String imageSrc = bannerList.get(i).getImageSrc();
			
			final BannerZhanB b = bannerList.get(i);
			
			// Each image crop-fills its view and loads from API.IP followed by the entry's image
			// path.
			SuperImageView iv = new SuperImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setShapeType(2);
			iv.setRadius(25);
			ImageLoader.getInstance().displayImage(API.IP + imageSrc, iv);
			iv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
				}});
			mListImageview.add(iv);
		}
		// Guards the pager from an empty adapter; with the check in getBanner this list always has
		// at least one image here.
		if (mListImageview.size() > 0) {
			ZmImageAdapter imageAdapter = new ZmImageAdapter(mListImageview);
			mRollViewPager.setMyAdapter(imageAdapter);
			// The dot count equals the number of images, so the indicators match the pages.
			mRollViewPager.initPointList(mListImageview.size(), mLinearLayout);
		}
	}
}
