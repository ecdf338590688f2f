/*
 * Lists the user's saved shipping addresses for one group, filtered by keyword, and lets the user
 * pick, edit or delete one. The base RefreshListViewFragment requests setUrl with setParams,
 * passes the body to filterResponse and shows the returned rows through the setAdapter adapter.
 * refreshByIndex and refreshByKeyword change the shared index and keyword fields and then call
 * onRefresh, so the next request uses the new values. In return mode a tap sends the address back
 * to the hosting activity; otherwise a tap opens AddAddressActivity to edit it and a long press
 * offers deletion. A successful delete, or an add or edit that comes back with RESULT_OK under
 * request code 0x42, reloads the list.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddAddressActivity;
import cn.melvirio.haidaisi.activity.AddressListActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.AddressList;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址列表
 */
@SuppressLint("ValidFragment")
public class AddressListFragment extends RefreshListViewFragment<AddressList> {

	/**
	 * Sent as "keywords" on every list request; refreshByKeyword replaces it.
	 */
	private String keyword = "";
	/**
	 * Sent as "group" in the list request, and passed as the "index" extra both to
	 * AddAddressActivity and in the returned result.
	 */
	private int index;// 地址分组
	/**
	 * Chooses between pick-and-return behaviour and edit/delete behaviour for each row.
	 */
	private boolean isReturn;// 是否返回数据
	
	public AddressListFragment() {
	}
	
	/**
	 * Values are kept both in fields and in the arguments Bundle, so onCreate can restore them
	 * when the fragment is rebuilt without this constructor.
	 */
	public AddressListFragment(int index, boolean isReturn) {
		this.index = index;
		this.isReturn = isReturn;
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putBoolean("isReturn", isReturn);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getArguments().getInt("index");
		isReturn = getArguments().getBoolean("isReturn");
	}
	
	/**
	 * Switches to another address group and calls onRefresh so the list is requested again for
	 * that group.
	 */
	public void refreshByIndex(int index) {
		this.index = index;
		onRefresh();
	}

	/**
	 * Calls onRefresh so the list is requested again with the new search text.
	 */
	public void refreshByKeyword(String keyword) {
		this.keyword = keyword;
		onRefresh();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Grey background, 10dp padding and a transparent 10dp divider leave an even gap around
		// and between the rows.
		mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray_bg));
		// Converts 10dp into pixels for the current screen density; the same value is reused for
		// the padding and the divider height.
		int padding = AtyUtils.dip2px(context, 10);
		mListView.setPadding(padding, padding, padding, padding);
		mListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
		mListView.setDividerHeight(padding);
	}

	@Override
	public ZmAdapter<AddressList> setAdapter() {
		return new ZmAdapter<AddressList>(context, dataList, R.layout.item_address_list) {

			@Override
			public void init(ZmHolder holder, final AddressList addr, int position) {
				TextView tv_default = (TextView) holder.getView(R.id.tv_default);
				TextView tv_user_name = (TextView) holder.getView(R.id.tv_user_name);
				TextView tv_user_phone = (TextView) holder.getView(R.id.tv_user_phone);
				TextView tv_user_address = (TextView) holder.getView(R.id.tv_user_address);
				// The default badge shows only on the address flagged IsDefault.
				tv_default.setVisibility(addr.IsDefault ? View.VISIBLE : View.GONE);
				tv_user_name.setText(addr.Name);//收货人
				tv_user_phone.setText(AtyUtils.formatMobile(addr.Telephone));//收货人电话
				// Province, city, district and detail text are joined with no separator into one
				// line.
				tv_user_address.setText(addr.ProvinceName + addr.CityName + addr.DistrictName + addr.Details);//收获地址
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isReturn) {
							// The picked address goes back with the current group index, and the
							// activity closes at once.
							getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("index", index).putExtra("addr", addr));
							getActivity().finish();
						} else {
							// Opens the editor pre-filled with this address; request code 0x42 is
							// matched in onActivityResult to reload the list.
							startActivityForResult(new Intent(context, AddAddressActivity.class).putExtra("index", index).putExtra("addr", addr), 0x42);
						}
					}
				});
				holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// In return mode the long press is left unhandled, so addresses cannot be
						// deleted while picking.
						if (isReturn) {
							return false;
						} else {
							// The delete request is sent only from this confirmation dialog's
							// callback.
							new DefaultHintDialog(mContext).showHintDialog2("确定删除地址？", new OnCallbackListener() {
								
								@Override
								public void onCallback(int type, Object... values) {
									// Runs only after the user confirms (type 1).
									if (type != 1) {
										return;
									}
									ShowDialog("正在删除地址...");
									Map<String, String> params = new HashMap<>();
									// The token is the user id run through AESUtils.encode, sent
									// with the plain userid; setParams sends the same pair.
									params.put("token", AESUtils.encode(MyApplication.mID));
									params.put("userid", MyApplication.mID);
									params.put("id", addr.ID);
									ZmNetUtils.request(new ZmStringRequest(API.myaddress_delete, params, new Response.Listener<String>() {

										@Override
										public void onResponse(String str) {
											dismissDialog();
											AtyUtils.i("删除地址", str);
											// The server message is shown whatever the code, but
											// the list is reloaded only when code is 200.
											Bean bean = JSON.parseObject(str, Bean.class);
											if (bean != null) {
												AtyUtils.showShort(mContext, bean.message, false);
												if (bean.code == 200) {
													onRefresh();
												}
											}
										}
									}, new Response.ErrorListener() {
										
										@Override
										public void onErrorResponse(VolleyError error) {
											// The progress dialog is closed on failure as well, so
											// it never stays on screen.
											dismissDialog();
											AtyUtils.i("删除地址", error.toString());
											AtyUtils.showShort(mContext, "删除地址失败，请稍后再试！", false);
										}
									}));
								}
							});
							// Returning true consumes the long press, so the row's normal click
							// does not also fire.
							return true;
						}
					}
				});
			}
		};
	}

	@Override
	public View setEmptyView() {
		// Shown when the list is empty; its button opens the add-address screen.
		View headView = View.inflate(context, R.layout.fragment_address_list_empty, null);
		View tv_add_address = headView.findViewById(R.id.tv_add_address);//添加地址
		tv_add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addAddress();
			}
		});
		return headView;
	}

	/**
	 * Opens AddAddressActivity with only the group index and no address, so a new entry is
	 * created; the result comes back under the same 0x42 code.
	 */
	public void addAddress() {
		startActivityForResult(new Intent(context, AddAddressActivity.class).putExtra("index", index), 0x42);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any add or edit that ends with RESULT_OK reloads the list.
		if (requestCode == 0x42 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public String setUrl() {
		return API.myaddress_getlist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<>();
		params.put("token",AESUtils.encode(MyApplication.mID));
		params.put("userid", MyApplication.mID);
		params.put("group", index + "");
		params.put("keywords", keyword);
		return params;
	}

	@Override
	public List<AddressList> filterResponse(String result) {
		List<AddressList> list = new ArrayList<>();
		JSONObject json = JSON.parseObject(result);
		// Code is compared as text, so a numeric 200 or a string "200" both pass; any other code
		// gives an empty list.
		if (TextUtils.equals(json.getString("code"), "200")) {
			JSONArray array = json.getJSONArray("data");
			if (array != null && array.size() > 0) {
				list.addAll(JSON.parseArray(array.toJSONString(), AddressList.class));
			}
		}
		((AddressListActivity)getActivity()).setShowAddress(list.size() == 0 && dataList.size() == 0);
		return list;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	/**
	 * Left empty because row taps are handled by the listeners set in the adapter.
	 */
	@Override
	public void onItemClick(int position) {
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}
}
