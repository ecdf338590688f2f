/*
 * Second step of the rebate-booking flow. It carries the traveller details received as intent
 * extras and loads the cities with their stores from the server. The user can then open the store
 * screen for a city, or tick stores inline and submit here. initData fetches the cities and hands
 * them to setFandianCity, which builds a city list whose rows each hold a nested store list.
 * citySelect is shared between the row click handlers and addFandian and records which city's
 * stores were last toggled. A city tap starts AddFandianActivity3 with request code 66, and
 * onActivityResult closes this screen too when that one reports success.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFandianActivity2 extends HdBaseActivity {
	/**
	 * Traveller details copied from the launching intent in onCreateThisActivity; each is
	 * forwarded unchanged to the next screen and to the booking request, so a missing extra stays
	 * null all the way through.
	 */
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

	private ListView lv_citys;
	private TextView tv_add_fandian;
	/**
	 * City whose stores were last toggled in the inline lists, null until the first store tap;
	 * addFandian reads selected store IDs only from this city and sends its ID as cityid.
	 */
	private FandianCity citySelect;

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
		// The title lookup below only finds its view after setContentView has installed this
		// layout.
		setContentView(R.layout.activity_add_fandian2);
		((TextView) findViewById(R.id.title)).setText("选择预约城市");
	}

	@Override
	public void initViews() {
		lv_citys = (ListView) findViewById(R.id.lv_citys);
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
		// The city list endpoint is called with no parameters, so an empty map is sent.
		Map<String, String> map = new HashMap<String, String>();
		ZmStringRequest request = new ZmStringRequest(API.fandian_getcitystore, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("返点城市", response);
				JSONObject obj = JSON.parseObject(response);
				// Only a code of "200" with a non-empty data array fills the list; any other reply
				// or a network error leaves the screen without cities and is just logged.
				if (TextUtils.equals(obj.getString("code"), "200")) {
					JSONArray array = obj.getJSONArray("data");
					if (array != null && array.size() > 0) {
						List<FandianCity> datas = JSON.parseArray(array.toJSONString(), FandianCity.class);
						setFandianCity(datas);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("返点城市", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}

	/**
	 * Binds each city to a row with its name, a right arrow and a nested store list whose
	 * visibility follows the city's isShow flag.
	 */
	private void setFandianCity(final List<FandianCity> datas) {
		lv_citys.setAdapter(new ZmAdapter<FandianCity>(mActivity, datas, R.layout.item_fandian_city) {

			// Refreshes the whole city list, including the nested shop lists
			public void notifyData() {
				notifyDataSetChanged();
			}

			@Override
			public void init(ZmHolder holder, final FandianCity city, int position) {
				final TextView tv_city_name = (TextView) holder.getView(R.id.tv_city_name);
				final ListView lv_shops = (ListView) holder.getView(R.id.lv_shops);
				tv_city_name.setText(city.CityName);
				tv_city_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.next_right, 0);
				lv_shops.setVisibility(city.isShow ? View.VISIBLE : View.GONE);
				tv_city_name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A city with no stores cannot be booked, so a toast is shown instead of
						// opening the store screen.
						if (city.StoreList == null || city.StoreList.size() == 0) {
							AtyUtils.showShort(mActivity, "该城市暂无门店，请选择其他城市", true);
							return;
						}
						// Request code 66 is matched in onActivityResult; the whole FandianCity
						// goes along as a serializable extra so the next screen can list its
						// stores without another request.
						startActivityForResult(new Intent(mActivity, AddFandianActivity3.class)
								.putExtra("name_chinese", name_chinese)
								.putExtra("name_english", name_english)
								.putExtra("sex", sex)
								.putExtra("birthday", birthday)
								.putExtra("hu_zhao_hao", hu_zhao_hao)
								.putExtra("wei_xin_hao", wei_xin_hao)
								.putExtra("contact_phone", contact_phone)
								.putExtra("rujing_date", rujing_date)
								.putExtra("chujing_date", chujing_date)
								.putExtra("chujing_jichang", chujing_jichang)
								.putExtra("chujing_hangbanhao", chujing_hangbanhao)
								.putExtra("chujing_hangzhanlou", chujing_hangzhanlou)
								.putExtra("daoda_jichang", daoda_jichang)
								.putExtra("daoda_jichang", daoda_jichang)
								.putExtra("cityid", city.ID)
								.putExtra("city", city), 66);
					}
				});
				// The nested list is built over the city's own StoreList objects, so flipping
				// isSelected here changes exactly what addFandian later reads.
				lv_shops.setAdapter(new ZmAdapter<FandianShop>(mContext, city.StoreList, R.layout.item_fandian_shop) {
							
							@Override
							public void init(ZmHolder holder, final FandianShop shop, int position) {
								final TextView tv_shop_name = (TextView) holder.getView(R.id.tv_shop_name);
								final ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
								tv_shop_name.setText(shop.StoreName);
								iv_select.setImageResource(shop.isSelected ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
								holder.getConvertView().setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The empty branch covers the first tap and taps within
										// the same city, where nothing needs clearing.
										if (citySelect == null || TextUtils.equals(citySelect.ID, city.ID)) {
											
										}else{
											// Selecting a shop in another city clears the previous city's selection
											for (int i = 0; i < citySelect.StoreList.size(); i++) {
												FandianShop shop = citySelect.StoreList.get(i);
												shop.isSelected = false;
											}
										}
										// The toggle applies to the tapped store and this city
										// becomes citySelect; e.g. ticking a store in city A and
										// then one in city B leaves only the city B store ticked.
										shop.isSelected = !shop.isSelected;
										citySelect = city;
										notifyData();
									}
								});
							}
						});
			}
		});
	}
	
	/**
	 * Joins the ticked store IDs of citySelect into a comma-separated string and posts it with all
	 * traveller details as one booking.
	 */
	private void addFandian(){
		String storeids = "";
		if (citySelect != null) {
			for (int i = 0; i < citySelect.StoreList.size(); i++) {
				FandianShop shop = citySelect.StoreList.get(i);
				if (shop.isSelected) {
					// Each ID gets a trailing comma, e.g. IDs 3 and 7 give "3,7,", and the
					// substring step below cuts the last comma to yield "3,7".
					storeids += shop.ID + ",";
				}
			}
		}
		// An empty string means no city was chosen or none of its stores is ticked; passing this
		// check also means citySelect is non-null when its ID is read for cityid below.
		if (TextUtils.isEmpty(storeids)) {
			AtyUtils.showShort(mActivity, "请选择预约城市", false);
			return;
		}
		storeids = storeids.substring(0, storeids.length() - 1);
		
		// The progress dialog is dismissed in both the success and the error listener.
		ShowDialog("正在提交返点预约...");
		String url = API.fandian_appointment_add;
		Map<String, String> map = new HashMap<String, String>();
		// The token is AESUtils.encode applied to the user ID from MyApplication, sent alongside
		// the plain ID as userid.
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
		map.put("cityid", citySelect.ID);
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
				// The server message is shown whatever the code; only code 200 opens the success
				// screen and finishes this one with RESULT_OK.
				Bean data = JSON.parseObject(response, Bean.class);
				if (data != null) {
					AtyUtils.showShort(mActivity, data.message, false);
					if (data.code == 200) {
						startActivity(new Intent(mActivity, AddFandianSuccessActivity.class));
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the selections stay in place, so the user can tap submit
				// again.
				dismissDialog();
				AtyUtils.i("提交返点预约", error.toString());
				AtyUtils.showShort(mActivity, "提交返点预约失败，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the store screen submitted successfully, its result is passed back up and this
		// screen closes as well; a cancelled store screen leaves this one open for another choice.
		if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
