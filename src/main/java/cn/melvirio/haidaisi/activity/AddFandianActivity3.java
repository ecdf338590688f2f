/*
 * Third step of the rebate-booking flow. It receives the traveller details plus the chosen city,
 * as both an ID and a serialized FandianCity, and shows that city's stores as expandable rows. The
 * ticked stores are submitted as one booking. initData passes the city's StoreList to
 * setFandianShop, which keeps it in shopList. The row click handlers change isSelected and isShow
 * on those same objects, and addFandian reads isSelected from shopList when the submit view is
 * tapped. A successful reply opens the success screen and finishes with RESULT_OK, which the city
 * screen relays upward.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GridImageAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.FandianCity;
import cn.melvirio.haidaisi.bean.FandianShop;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFandianActivity3 extends HdBaseActivity {
	private String name_chinese;
	private String name_english;
	private String sex;
	private String birthday;
	private String hu_zhao_hao;
	private String wei_xin_hao;
	private String contact_phone;
	private String rujing_date;
	private String chujing_date;
	private String chujing_jichang;
	private String chujing_hangbanhao;
	private String chujing_hangzhanlou;
	private String daoda_jichang;
	/**
	 * City ID from the launching intent, sent as cityid in the booking instead of reading it from
	 * city.
	 */
	private String cityid;
	/**
	 * City chosen on the previous screen; its StoreList feeds the list, and a null city yields an
	 * empty list.
	 */
	private FandianCity city;

	private ListView lv_shops;
	private TextView tv_add_fandian;
	/**
	 * Backing list of the adapter and the list addFandian reads selections from; never null once
	 * setFandianShop has run.
	 */
	private List<FandianShop> shopList;

	@Override
	public void onCreateThisActivity() {
		name_chinese = getIntent().getStringExtra("name_chinese");
		name_english = getIntent().getStringExtra("name_english");
		sex = getIntent().getStringExtra("sex");
		birthday = getIntent().getStringExtra("birthday");
		hu_zhao_hao = getIntent().getStringExtra("hu_zhao_hao");
		wei_xin_hao = getIntent().getStringExtra("wei_xin_hao");
		contact_phone = getIntent().getStringExtra("contact_phone");
		rujing_date = getIntent().getStringExtra("rujing_date");
		chujing_date = getIntent().getStringExtra("chujing_date");
		chujing_jichang = getIntent().getStringExtra("chujing_jichang");
		chujing_hangbanhao = getIntent().getStringExtra("chujing_hangbanhao");
		chujing_hangzhanlou = getIntent().getStringExtra("chujing_hangzhanlou");
		daoda_jichang = getIntent().getStringExtra("daoda_jichang");
		cityid = getIntent().getStringExtra("cityid");
		city = (FandianCity) getIntent().getSerializableExtra("city");
		setContentView(R.layout.activity_add_fandian3);
		((TextView) findViewById(R.id.title)).setText("选择预约门店");
	}

	@Override
	public void initViews() {
		lv_shops = (ListView) findViewById(R.id.lv_shops);
		tv_add_fandian = (TextView) findViewById(R.id.tv_add_fandian);

		tv_add_fandian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFandian();
			}
		});
	}

	@Override
	public void initData() {
		setFandianShop(city == null ? null : city.StoreList);
	}

	/**
	 * Falls back to an empty list when the stores are missing and pre-expands the first store so
	 * its details are visible on arrival.
	 */
	private void setFandianShop(List<FandianShop> list) {
		shopList = list;
		if (shopList == null) {
			shopList = new ArrayList<FandianShop>();
		}
		if (shopList.size() > 0) {
			shopList.get(0).isShow = true;
		}
		lv_shops.setAdapter(new ZmAdapter<FandianShop>(mActivity, shopList, R.layout.item_fandian_shop_list) {

			@Override
			public void init(ZmHolder holder, final FandianShop shop, int position) {
				final ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
				final TextView tv_shop_name = (TextView) holder.getView(R.id.tv_shop_name);
				final LinearLayout ll_shop = (LinearLayout) holder.getView(R.id.ll_shop);
				TextView tv_shop_address = (TextView) holder.getView(R.id.tv_shop_address);
				TextView tv_shop_intro = (TextView) holder.getView(R.id.tv_shop_intro);
				GridView gv_shop_images = (GridView) holder.getView(R.id.gv_shop_images);
				// The selection icon is redrawn directly on tap instead of refreshing the list;
				// the flag kept on the shop restores the right icon when the row is rebound after
				// scrolling.
				iv_select.setImageResource(shop.isSelected ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
				iv_select.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shop.isSelected = !shop.isSelected;
						iv_select.setImageResource(shop.isSelected ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
					}
				});
				tv_shop_name.setText(shop.StoreName);
				// Up arrow with visible details when isShow is set, down arrow with hidden details
				// otherwise; the click handler below flips the same flag and updates both views.
				tv_shop_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, shop.isShow ? R.drawable.up_big : R.drawable.down_big, 0);
				ll_shop.setVisibility(shop.isShow ? View.VISIBLE : View.GONE);
				tv_shop_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shop.isShow = !shop.isShow;
						tv_shop_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, shop.isShow ? R.drawable.up_big : R.drawable.down_big, 0);
						ll_shop.setVisibility(shop.isShow ? View.VISIBLE : View.GONE);
					}
				});
				tv_shop_address.setText("地址：" + shop.StoreAddress);
				tv_shop_intro.setText("简介：" + shop.Infor);
				if (shop.ImageList != null && shop.ImageList.size() > 0) {
					// Show at most three images; the adapter gets the full list and the remaining count
					List<String> imgList = new ArrayList<String>();
					ArrayList<String> allImgList = new ArrayList<String>();
					for (int i = 0; i < shop.ImageList.size(); i++) {
						String imgpath = shop.ImageList.get(i);
						if (i < 3) {
							// Each relative image path is prefixed with API.IP to form a full URL.
							imgList.add(API.IP + imgpath);
						}
						allImgList.add(API.IP + imgpath);
					}
					// E.g. 5 images give 3 shown and a remaining count of 2, while 2 images give 2
					// shown and 0 remaining.
					gv_shop_images.setAdapter(new GridImageAdapter(mContext, imgList, R.layout.item_grid_image_more, allImgList.size() - imgList.size(), allImgList));
					gv_shop_images.setVisibility(View.VISIBLE);
				}else{
					// Hiding the grid when there are no images keeps a recycled row from showing
					// another store's pictures.
					gv_shop_images.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Same submission as the city screen, except store IDs come from shopList and cityid is the
	 * extra received from that screen.
	 */
	private void addFandian() {
		String storeids = "";
		if (shopList != null && shopList.size() > 0) {
			for (int i = 0; i < shopList.size(); i++) {
				FandianShop shop = shopList.get(i);
				if (shop.isSelected) {
					// IDs are joined with trailing commas and the last comma is cut below, e.g.
					// stores 2 and 5 become "2,5".
					storeids += shop.ID + ",";
				}
			}
		}
		// An empty string means no store is ticked, including the case of a city with no stores.
		if (TextUtils.isEmpty(storeids)) {
			AtyUtils.showShort(mActivity, "请选择预约门店", false);
			return;
		}
		storeids = storeids.substring(0, storeids.length() - 1);

		ShowDialog("正在提交返点预约...");
		String url = API.fandian_appointment_add;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("name_cn", name_chinese);
		map.put("name_en", name_english);
		map.put("gender", sex);
		map.put("birthday", birthday);
		map.put("passportno", hu_zhao_hao);
		map.put("wxno", wei_xin_hao);
		map.put("telephone", contact_phone);
		map.put("entrydate", rujing_date);
		map.put("departuredate", chujing_date);
		map.put("departureairport", chujing_jichang);
		map.put("flightnumber", chujing_hangbanhao);
		map.put("terminal", chujing_hangzhanlou);
		map.put("entryairport", daoda_jichang);
		map.put("cityid", cityid);
		map.put("storeids", storeids);
		// Log the parameters without the auth token
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("token");
		AtyUtils.i("返点预约", logMap.toString());
		ZmStringRequest request = new ZmStringRequest(url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("提交返点预约", response);
				Bean data = JSON.parseObject(response, Bean.class);
				if (data != null) {
					AtyUtils.showShort(mActivity, data.message, false);
					if (data.code == 200) {
						startActivity(new Intent(mActivity, AddFandianSuccessActivity.class));
						// This RESULT_OK is what the city screen checks for request 66, so it
						// finishes too and only the success screen remains from the flow.
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog closes and a generic failure toast appears; the ticks stay so the
				// user can retry.
				dismissDialog();
				AtyUtils.i("提交返点预约", error.toString());
				AtyUtils.showShort(mActivity, "提交返点预约失败，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}
}
