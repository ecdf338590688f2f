/*
 * Shows one screen built from four independent network requests: a banner carousel, platform info
 * (two exchange rates, a scrolling list of contact entries and a QR code), the first five photo
 * albums and the first five videos. The view lookups and click handlers in initViews must be in
 * place before the responses from initData arrive, because each response handler writes straight
 * into those views. Each response fills a shared field (data, piclist, videolist, imageList) and
 * then rebuilds its own section. The share button reuses data from the info request to load the QR
 * image and send it to a WeChat chat.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.bean.ImageBean;
import cn.melvirio.haidaisi.bean.VideoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.utils.shanrewei;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;
import cn.melvirio.haidaisi.weight.MyImageView1_1;
import cn.melvirio.haidaisi.weight.MyImageView2_3;
import cn.melvirio.haidaisi.weight.UPMarqueeView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficalBuyerActivity extends HdBaseActivity {
	
    
    private LinearLayout ll_pic_list;
    private LinearLayout ll_video_list;
    private ImageView iv_qrcode;
    private HomeRollViewPager mRollViewPager;
    private LinearLayout mLinearLayout;
    private UPMarqueeView up_main_message;
	/**
	 * First page of videos; getVideoList appends to it and initVideoList rebuilds the row from its
	 * whole contents.
	 */
	private List<VideoBean> videolist = new ArrayList<VideoBean>();
	/**
	 * Album entries parsed as VideoBean; each entry's ID is later sent as albumid to fetch that
	 * album's pictures.
	 */
	private List<VideoBean> piclist = new ArrayList<VideoBean>();
	/**
	 * Pictures of the last tapped album; getImagelist clears it before each request so albums
	 * never mix.
	 */
	private List<ImageBean> imageList=new ArrayList<ImageBean>();
	private TextView tv_CurrencyRate,tv_CurrencyRate2;
	private IWXAPI api;
	/**
	 * First record of the about-us reply; stays null until getInfo succeeds, and both commit and
	 * initViewdata return early while it is null.
	 */
	private AboutUsBean.DataBean data;
	private int mTargetScene = 0;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_offical_buyer);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("官方买手");
	}

	@Override
	public void initViews() {
		
		 mRollViewPager = (HomeRollViewPager) findViewById(R.id.mRollViewPager);
		 mLinearLayout= (LinearLayout) findViewById(R.id.mLinearLayout);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		ll_video_list=(LinearLayout) findViewById(R.id.ll_video_list);
		tv_CurrencyRate = (TextView)findViewById(R.id.tv_CurrencyRate);
		tv_CurrencyRate2 = (TextView)findViewById(R.id.tv_CurrencyRate2);
		iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
		up_main_message = (UPMarqueeView) findViewById(R.id.up_main_message);
		findViewById(R.id.ll_more_pic).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, BuyAlbumActivity.class));
			}
		});
		findViewById(R.id.ll_more_media).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, BuyVideoActivity.class));
			}
		});
		findViewById(R.id.ll_fee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, FreightActivity.class));
			}
		});
		findViewById(R.id.ll_kuaidi).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, WayBillFindActivity.class));
			}
		});
		findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});

		// The WeChat API object is created and registered here; shareWeixin depends on it, so
		// sharing works only after initViews has run.
		api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**
	 * Sharing is asynchronous: the QR image is loaded from API.IP plus data.QRCode, and only the
	 * completion callback shares it. A failed or cancelled load does nothing, so a tap then has no
	 * visible effect.
	 */
	protected void commit() {
		if (data == null) {
			return;
		}
		//将图片转为bitmap
		String image = API.IP+data.QRCode;
		ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {}
			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {}
			@Override
			public void onLoadingCancelled(String s, View view) {}
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				// The downloaded bitmap is placed in iv_qrcode first, because the shared bitmap
				// comes from AppUtils.getViewBitmap reading that view (with 80, 80), not from the
				// raw download.
				iv_qrcode.setImageBitmap(bitmap);
				int i=AtyUtils.getScreenWidth(mActivity)/2;
				int dp = MyUtils.dip2px(mActivity, 80);
				Bitmap qrBitmap = AppUtils.getViewBitmap(iv_qrcode,80,80);
				shareWeixin(qrBitmap,SendMessageToWX.Req.WXSceneSession);
			}
		});
	}

	
	/**
	 * flag becomes req.scene. commit always passes SendMessageToWX.Req.WXSceneSession.
	 */
	public void shareWeixin(Bitmap i,int flag) {
		// The full bitmap becomes the message image, while a 150x150 scaled copy, turned into
		// bytes by shanrewei.bmpToByteArray, becomes the thumbnail. The scaled copy is made before
		// i.recycle(), so it does not depend on the recycled bitmap.
		WXImageObject imgObj = new WXImageObject(i);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(i,
				150, 150, true);
		i.recycle();
		msg.thumbData = shanrewei.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = flag;
		api.sendReq(req);
	}
	/**
	 * Builds a transaction id from the type plus the current millisecond count, e.g. "img"
	 * followed by the digits of System.currentTimeMillis(). A null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+ System.currentTimeMillis();
	}


	/**
	 * The four requests run independently and their responses may arrive in any order. Each list
	 * is cleared before its request because the response handlers append with addAll, so a
	 * repeated initData would otherwise show every entry twice.
	 */
	@Override
	public void initData() {
		getBanner();
		getInfo();
		piclist.clear();
		getPicList();
		videolist.clear();
		getVideoList();
	}

	/**
	 * Requests are sent only while a network is connected; otherwise ZmNetUtils.setNetworkConnect
	 * is called and no dialog is shown.
	 */
	private void getInfo() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在获取平台信息，请稍后...");
			Map<String, String> map = new HashMap<String, String>();
			ZmNetUtils.request(new ZmStringRequest(API.aboutus, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					AtyUtils.i("获取平台信息", response);
					AboutUsBean aboutUsBean = JSON.parseObject(response.toString(), AboutUsBean.class);
					// A reply counts as usable only with code 200 and at least one data record. A
					// null parse shows the generic failure text, and any other rejection shows the
					// server's own message.
					if (aboutUsBean == null || aboutUsBean.code != 200 || aboutUsBean.data == null || aboutUsBean.data.size()<=0) {
						AtyUtils.showShort(mActivity, aboutUsBean == null ? "获取平台信息失败，请稍后再试！" : aboutUsBean.message, false);
						return;
					}
					// Only the first record is used, even if the server returns several.
					data=aboutUsBean.data.get(0);
					initViewdata();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获取平台信息", error.toString());
					AtyUtils.showShort(mActivity, "获取平台信息失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	/**
	 * Fills the rates, the marquee and the QR image from data; getInfo calls it once data is set.
	 */
	protected void initViewdata() {
		if (data == null) {
			return;
		}
		tv_CurrencyRate.setText("实时汇率" + data.CurrencyRate);
		tv_CurrencyRate2.setText("今日求购汇率" + data.CurrencyRate2);
		String[] contactInformation = data.ContactInformation;
		if (contactInformation.length>0){
			List<String> contactInformations=new ArrayList<String>();
			for (int i = 0; i < contactInformation.length; i++) {
				contactInformations.add(contactInformation[i]);
			}

			// Three entries a, b, c give three marquee views: (a, b), (b, c) and (c, blank). The
			// pre-increment in the size check moves i to the next entry, and the second line is
			// set invisible on the last view.
			List<View> views = new ArrayList<>();
			views.clear();
			// each item shows the current entry and the one after it
			int i = 0;
			while (i < contactInformations.size()) {
				View moreView = View.inflate(mActivity, R.layout.item_main_message, null);
				TextView tv_main_message1 = (TextView) moreView.findViewById(R.id.tv_main_message1);
				TextView tv_main_message2 = (TextView) moreView.findViewById(R.id.tv_main_message2);
				tv_main_message1.setText(contactInformations.get(i));
				if (contactInformations.size() > ++i) {
					tv_main_message2.setVisibility(View.VISIBLE);
					tv_main_message2.setText(contactInformations.get(i));
				} else {
					tv_main_message2.setVisibility(View.INVISIBLE);
				}
				views.add(moreView);
			}
			up_main_message.setViews(views);
		}

		String url = API.IP + data.QRCode;
		// Glide is given DiskCacheStrategy.NONE, so the QR image is not kept in Glide's disk
		// cache, and the default image is shown if loading fails.
		Glide.with(mActivity).load(url).error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_qrcode);
	}

	/**
	 * Unlike the other requests, this one does not check connectivity first; failures surface
	 * through the error listener.
	 */
	private void getBanner() {
		Map<String, String> params = new HashMap<>();
		params.put("type","2");
		ShowDialog("数据加载中...");
		ZmNetUtils.request(new ZmStringRequest(API.poster_list, params,new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				dismissDialog();
				AtyUtils.i("获取轮播图数据", s);
				JSONObject o = JSON.parseObject(s);
				// The code is compared as the string "200"; any other code skips the banner
				// silently, and so does an empty data array.
				String code = o.getString("code");
				if(code.equals("200")){
					JSONArray array = o.getJSONArray("data");
					List parseArray = JSON.parseArray(array.toJSONString(), BannerBwan.class);
					if(parseArray.size()>0) {
						initBannerList(parseArray);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "获取轮播图失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Each banner keeps its own BannerBwan in a final local so its click handler routes by that
	 * banner's PosterType. "1" opens a news detail and "2" a goods detail, both with PosterCon as
	 * the id extra, and any other type does nothing.
	 */
	protected void initBannerList(List<BannerBwan> list) {
		List<ImageView> ivs = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			String imgUrl = list.get(i).PicUrl;
			final BannerBwan bannerBwan=list.get(i);
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(API.IP + imgUrl, iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bannerBwan.PosterType.equals("1")){
						startActivity(new Intent(mActivity, NewsDetailActivity.class).putExtra("newsId",bannerBwan.PosterCon));
					}else if(bannerBwan.PosterType.equals("2")){
						startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("goodsId",bannerBwan.PosterCon));
					}else if(bannerBwan.PosterType.equals("2")){
					}
				}
			});
			ivs.add(iv);
		}
		// The adapter and the indicator points are set only when there is at least one image, and
		// the point count equals the banner count.
		if (ivs.size() > 0) {
			ZmImageAdapter imageAdapter = new ZmImageAdapter(ivs);
			mRollViewPager.setMyAdapter(imageAdapter);
			mRollViewPager.initPointList(ivs.size(), mLinearLayout);
		}
	}
	private void getVideoList(){
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			// Asks for page 1 with 5 items and empty category filters, so the row shows at most
			// the first five videos.
			map.put("pageindex", "1");
			map.put("pagesize", "5");
			map.put("categoryid1", "");
			map.put("categoryid2", "");
			ZmNetUtils.request(new ZmStringRequest(API.video_list, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					L.i("获取采购图片列表", response);
					JSONObject json = JSON.parseObject(response);
					String code = json.getString("code");
					if (code.equals("200")) {
						JSONArray jsonArray = json.getJSONArray("data");
						List<VideoBean> parseArray = JSON.parseArray(jsonArray.toJSONString(), VideoBean.class);
						videolist.addAll(parseArray);
					}
					// Runs even when the code is not 200, so the row is then rebuilt from whatever
					// videolist already holds.
					initVideoList();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("视频列表", error.toString());
					dismissDialog();
					AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	
	protected void initVideoList() {
		ll_video_list.removeAllViews();
		for (int i = 0; i < videolist.size(); i++) {
			final int n=i;
			View itemView = getItemView1(videolist.get(i));
			// The item is added before its layout params are read. The inflate call has no parent,
			// so only after addView does the item carry the LinearLayout.LayoutParams that the
			// cast below needs.
			ll_video_list.addView(itemView);//向LinearLayout添加子布局
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entry is read from videolist at click time by index n. The last two
					// characters of VideoUrl are dropped before AppUtils.toDecode and the API.IP
					// prefix, e.g. a 10-character value passes its first 8 characters.
					startActivity(new Intent(mActivity, VideoPlayerActivity.class).putExtra("url", API.IP + AppUtils.toDecode(videolist.get(n).VideoUrl.substring(0, videolist.get(n).VideoUrl.length() - 2))).putExtra("image", videolist.get(n).Pic)
							.putExtra("videoId", videolist.get(n).ID).putExtra("grade", "1"));
				}
			});
			
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		params.leftMargin = MyUtils.dip2px(mActivity, 5);
		itemView.setLayoutParams(params);
			MyImageView2_3 iv_image = (MyImageView2_3) itemView.findViewById(R.id.iv_image);
		// The cast relies on iv_image sitting in a RelativeLayout inside view_goods_video. The
		// size is a square a quarter of the window width, e.g. 270x270 px on a 1080 px wide
		// window.
		RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
		parameter.width = parameter.height = MyUtils.getWindowWidth(mActivity) / 4;
			iv_image.setLayoutParams(parameter);
		}
	}
	/**获取采购视频列表view
	 */
	public View getItemView1(VideoBean bean) {
		View itemView = View.inflate(mActivity, R.layout.view_goods_video, null);
		MyImageView2_3 iv_image = (MyImageView2_3) itemView.findViewById(R.id.iv_image);
		Glide.with(mActivity)
				.load(API.IP + bean.Pic)
				.placeholder(R.drawable.default_img)// 占位图片
				.error(R.drawable.default_img)// 错误图片
				.into(iv_image);
		return itemView;
	}
	/**
	 * Mirrors getVideoList but calls album_list, fills piclist and rebuilds the album row.
	 */
	private void getPicList(){
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", "1");
			map.put("pagesize", "5");
			map.put("categoryid1", "");
			map.put("categoryid2", "");
			ZmNetUtils.request(new ZmStringRequest(API.album_list, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					L.i("获取采购图片列表", response);
					JSONObject json = JSON.parseObject(response);
					String code = json.getString("code");
					if (code.equals("200")) {
						JSONArray jsonArray = json.getJSONArray("data");
						List<VideoBean> parseArray = JSON.parseArray(jsonArray.toJSONString(), VideoBean.class);
						piclist.addAll(parseArray);
					}
					initPicList();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("视频列表", error.toString());
					dismissDialog();
					AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	
	protected void initPicList() {
		ll_pic_list.removeAllViews();
		for (int i = 0; i < piclist.size(); i++) {
			final int n=i;
			View itemView = getItemView(piclist.get(i));
			ll_pic_list.addView(itemView);//向LinearLayout添加子布局
			// Tapping an album does not open a screen directly; it fetches that album's pictures
			// by ID, and getImagelist opens the viewer.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getImagelist(piclist.get(n).ID);
				}
			});
			
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		params.leftMargin = MyUtils.dip2px(mActivity, 5);
		itemView.setLayoutParams(params);
		ImageView iv_image = (ImageView) itemView.findViewById(R.id.image);
		// Here the image's parent in view_goods_pic is expected to be a LinearLayout, hence the
		// different params type from the video row.
		LinearLayout.LayoutParams parameter = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
		parameter.width = parameter.height = MyUtils.getWindowWidth(mActivity) / 4;
		iv_image.setLayoutParams(parameter);
		}
	}
	/**获取采购图片列表view
	 */
	public View getItemView(VideoBean bean) {
		View itemView = View.inflate(mActivity, R.layout.view_goods_pic, null);
		MyImageView1_1 iv_image = (MyImageView1_1) itemView.findViewById(R.id.image);
		Glide.with(mActivity)
				.load(API.IP + bean.Pic)
				.placeholder(R.drawable.default_img)// 占位图片
				.error(R.drawable.default_img)// 错误图片
				.into(iv_image);
		return itemView;
	}

	/**
	 * The dialog opens before the request and is dismissed in both the response and the error
	 * handler. An empty reply shows a network toast and opens nothing.
	 */
	protected void getImagelist(String id) {
		imageList.clear();
		Map<String, String> params = new HashMap<>();
		params.put("albumid", id);
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.albumpic_list, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				dismissDialog();
				L.i("图片列表", s);
				if (s == null || s.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				JSONObject json = JSON.parseObject(s);
				String code = json.getString("code");
				if (code.equals("200")) {
					JSONArray jsonArray = json.getJSONArray("data");
					List<ImageBean> parseArray = JSON.parseArray(jsonArray.toJSONString(), ImageBean.class);
					imageList.addAll(parseArray);
					// The viewer opens only when at least one picture came back. The whole
					// ImageBean list is passed as a Serializable extra under "ImageList", so
					// ImageBean must be serializable for the intent to carry it.
					if (imageList != null&&imageList.size()>0) {
						ArrayList<String> tp = new ArrayList<String>();
						for (int i = 0; i < imageList.size(); i++) {
							tp.add(imageList.get(i).Pic);
						}
						Intent intent = new Intent(mActivity, ShowUploadImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ImageList", (Serializable) imageList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("收藏列表", error.toString());
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}
}
