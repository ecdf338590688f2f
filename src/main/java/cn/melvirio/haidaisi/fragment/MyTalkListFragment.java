/*
 * Lists the current user's product reviews inside the paging list provided by
 * RefreshListViewFragment, supplying its URL, request parameters, response parser and row adapter.
 * refreshByIndex stores the selected tab index and calls onRefresh; setParams sends that index as
 * tag together with pageindex. Each row shows the review with the stored avatar and user name, the
 * reviewed product and any review pictures. From a row the user can delete the review after
 * confirming, or tap the product area to open its details page. A successful delete calls
 * onRefresh again.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.adapter.GridImageAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.MyTalkList;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTalkListFragment extends RefreshListViewFragment<MyTalkList>{
	
	/**
	 * Zero-based tab index; setParams sends it plus one as tag.
	 */
	private int index;
	
	/**
	 * The index must be stored before onRefresh so the new request carries the new tag.
	 */
	public void refreshByIndex(int index) {
		this.index = index;
		onRefresh();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Zero divider height, so rows are drawn without separators.
		mListView.setDividerHeight(0);
	}

	@Override
	public ZmAdapter<MyTalkList> setAdapter() {
		return new ZmAdapter<MyTalkList>(context, dataList, R.layout.item_my_talk_list) {
			
			@Override
			public void init(ZmHolder holder, final MyTalkList bean, int position) {
				ImageView ivDel = (ImageView) holder.getView(R.id.iv_del);
				ImageView ivUserAvatar = (ImageView) holder.getView(R.id.iv_user_avatar);
				ImageView ivGoodsCover = (ImageView) holder.getView(R.id.iv_goods_cover);
				TextView tvUserName = (TextView) holder.getView(R.id.tv_user_name);
				TextView tvAddTime = (TextView) holder.getView(R.id.tv_add_time);
				TextView tvGoodsSpec = (TextView) holder.getView(R.id.tv_goods_spec);
				TextView tvTalkContent = (TextView) holder.getView(R.id.tv_talk_content);
				TextView tvGoodsName = (TextView) holder.getView(R.id.tv_goods_name);
				TextView tvGoodsPrice = (TextView) holder.getView(R.id.tv_goods_price);
				GridView gvPics = (GridView) holder.getView(R.id.gv_pics);
				// 加载用户头像
				ImageLoader.getInstance().displayImage(API.IP + (String)SpUtils.getData(mContext, "user_avatar", ""), ivUserAvatar, AtyUtils.getDisplayImageOptions(R.drawable.default_avatar));
				// 加载商品封面
				ImageLoader.getInstance().displayImage(API.IP + bean.GoodsPic, ivGoodsCover, AtyUtils.getDisplayImageOptions(R.drawable.logo));
				// The name, like the avatar, is read from SpUtils and not from the bean, so every
				// row shows the same user.
				tvUserName.setText((String)SpUtils.getData(mContext, "user_name", ""));
				tvAddTime.setText(bean.AddTime);
				tvGoodsSpec.setText(bean.PropertiesName);
				tvGoodsName.setText(bean.GoodsName);
				// The price is passed through AtyUtils.get2Point and prefixed with a yen sign.
				tvGoodsPrice.setText("¥ "+AtyUtils.get2Point(bean.GoodsPrice));
				// 评论内容是否为空
				tvTalkContent.setVisibility(TextUtils.isEmpty(bean.Contents) ? View.GONE : View.VISIBLE);
				tvTalkContent.setText(bean.Contents);
				// 解析评论图片列表
				bean.Pics = new ArrayList<String>();
				// Pics was just replaced by a fresh list, so binding a recycled row again never
				// duplicates pictures. ImageList is split on commas and API.IP is prepended to
				// each part, e.g. "a.jpg,b.jpg" yields two full URLs. An empty ImageList leaves
				// Pics empty and the grid hidden.
				if (!TextUtils.isEmpty(bean.ImageList)) {
					String[] imageUrls = bean.ImageList.split(",");
					for (int j = 0; j < imageUrls.length; j++) {
						bean.Pics.add(API.IP + imageUrls[j]);
					}
				}
				// 评论图片是否为空
				gvPics.setVisibility(bean.Pics == null || bean.Pics.size() <= 0 ? View.GONE : View.VISIBLE);
				// 设置图片适配器
				gvPics.setAdapter(new GridImageAdapter(mContext, bean.Pics, R.layout.item_center_square_image_round));
				// The handler captures this row's bean, so the delete request always targets the
				// review shown in the row.
				ivDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new DefaultHintDialog(mContext).showHintDialog2("确定删除该条评价？", new OnCallbackListener() {
							
							@Override
							public void onCallback(int position, Object... obj) {
								// 1 为确认
								if (position == 1) {
									// 删除发表的评论
									MyTalkListFragment.this.ShowDialog("正在删除评价...");
									// The token is MyApplication.mID passed through
									// AESUtils.encode, sent along with the plain user ID and the
									// review ID.
									Map<String, String> map = new HashMap<String, String>();
									map.put("token", AESUtils.encode(MyApplication.mID));
									map.put("userid", MyApplication.mID);
									map.put("id", bean.ID);
									ZmNetUtils.request(new ZmStringRequest(API.myevaluate_delete, map, new Response.Listener<String>() {

										@Override
										public void onResponse(String result) {
											MyTalkListFragment.this.dismissDialog();
											AtyUtils.i("删除评价", result);
											Bean beans = JSON.parseObject(result, Bean.class);
											// The server message is shown whatever the code. Only
											// code 200 reloads the list, so a failed delete leaves
											// the rows unchanged.
											if (beans != null) {
												AtyUtils.showShort(MyTalkListFragment.this.context, beans.message, false);
												if (beans.code == 200) {
													onRefresh();
												}
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											MyTalkListFragment.this.dismissDialog();
											AtyUtils.i("删除评价", error.toString());
											AtyUtils.showShort(MyTalkListFragment.this.context, "删除评价失败，请稍后再试！", false);
										}
									}));
								}
							}
						});
					}
				});
				// Tapping the product area opens its details page using the review's GoodsID.
				holder.getView(R.id.ll_goods_info).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("goodsId", bean.GoodsID));
					}
				});
			}
		};
	}

	@Override
	public String setUrl() {
		return API.myevaluate_getlist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("pageindex", pageindex+"");
		map.put("pagesize", "10");
		// tag is the tab index plus one, e.g. index 0 sends "1".
		map.put("tag", (index + 1) + "");
		return map;
	}

	@Override
	public List<MyTalkList> filterResponse(String result) {
		AtyUtils.i("评价信息", result);
		List<MyTalkList> temp = new ArrayList<MyTalkList>();
		JSONObject jsonObject = JSON.parseObject(result);
		// A non-200 code, a missing data array and an empty array all return an empty list, never
		// null.
		if (TextUtils.equals(jsonObject.getString("code"), "200")) {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if(jsonArray != null && jsonArray.size() > 0){
				temp.addAll(JSON.parseArray(jsonArray.toJSONString(), MyTalkList.class));
			}
		}
		return temp;
	}

	/**
	 * Row taps do nothing here; the delete icon and the product area handle their own clicks.
	 */
	@Override
	public void onItemClick(int position) {

	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}
}
