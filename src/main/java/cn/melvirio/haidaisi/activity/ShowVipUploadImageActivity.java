/*
 * Shows a list of images from the launching intent in a swipeable pager, with a spinning icon over
 * the page until its image arrives and an error icon if loading fails. Each page holds a PhotoView
 * loaded by Glide. `initialedPositions` records which pages have finished loading, so that
 * selecting a page decides at once whether to show the spinner. Tapping the upload icon asks the
 * server how many downloads remain. If none remain, it opens CashierActivity. Otherwise it saves
 * the current page's bitmap to local storage and then reports the download to the server.
 */
package cn.melvirio.haidaisi.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.ImageBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.FileUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.photo.PhotoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowVipUploadImageActivity extends HdBaseActivity implements View.OnClickListener{

	private ImageView iv_upload;
	private ViewPager mPager;
	private TextView tv_image_page;
	/**
	 * Number of images in the list, used only for the first "1/N" page label.
	 */
	private int pageMax;
	/**
	 * ID of the image on the current page, sent as `objid` when a download is recorded; it starts
	 * as the first item's ID and changes on each page selection.
	 */
	private String picId="";
	
	private ImageView centerIv;	// 显示加载动画
	private ObjectAnimator loadingAnimator;
	/**
	 * Holds the PhotoView for each adapter position that the pager currently keeps alive: entries
	 * are added in instantiateItem and removed in destroyItem, and savePhotoToLocal reads the
	 * current page from here.
	 */
	private SparseArray<PhotoView> pageViews = new SparseArray<PhotoView>();
	/**
	 * Stays -1 until the first onPageSelected, so until the user changes page no position matches
	 * and the Glide callbacks leave the spinner and error icon alone.
	 */
	private int curPosition=-1;	// 当前显示的位置
	private int[] initialedPositions = null;	// 图片是否已经加载，加载过的为其位置，需要重新加载的为-1
	private String curImageUrl = "";	// 当前显示图片的地址
	private String grade="1";
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.acitvity_show_upload_image);
	}

	@Override
	public void initViews() {
		mPager = (ViewPager)findViewById(R.id.pager);
		tv_image_page = (TextView)findViewById(R.id.tv_page_size);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		centerIv = (ImageView) findViewById(R.id.centerIv);
		
		iv_upload.setOnClickListener(this);
	}

	@Override
	public void initData() {
		 // With a null or empty list the array has length 0, no adapter is set and the page label
		 // keeps its layout text.
		 final List<ImageBean> list=(List<ImageBean>)getIntent().getSerializableExtra("ImageList");
		 grade=(String) SpUtils.getData(mActivity, "user_grade", "1");
		 mPager.setCurrentItem(0);
		 mPager.setTag(0);
		 initialedPositions=new int[list == null ? 0 : list.size()];
		 if (list!=null&&list.size()>0) {
			 pageMax=list.size();
			 picId=list.get(0).ID;
			 tv_image_page.setText("1/"+pageMax);
			 mPager.setAdapter(new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 ==arg1;
				}
				
				@Override
				public int getCount() {
					return list.size();
				}
				@Override
				public Object instantiateItem(final ViewGroup container, final int position) {
					
					if (list.get(position)!=null&&!"".equals(list.get(position))) {
						PhotoView pv = new PhotoView(ShowVipUploadImageActivity.this);
						pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						pageViews.put(position, pv);
						// The URL is API.IP plus the bean's Pic with its last two characters cut
						// off, passed through AppUtils.toDecode; SIZE_ORIGINAL loads at full
						// resolution so zooming in PhotoView stays sharp.
						Glide.with(ShowVipUploadImageActivity.this).load(API.IP+AppUtils.toDecode(list.get(position).Pic.substring(0, list.get(position).Pic.length()-2)))
								.override(Target.SIZE_ORIGINAL,
										Target.SIZE_ORIGINAL).fitCenter()
								.crossFade()
								.listener(new RequestListener<String, GlideDrawable>(){

									@Override
									public boolean onException(Exception e,
											String model,
											Target<GlideDrawable> target,
											boolean isFirstResource) {
										if (position == curPosition) {
											hideLoadingAnimation();
											showErrorLoading();
										}
										// The error icon and the loading icon change only for the
										// current page, not for neighbours the pager builds off-screen.
										// Returning false in both callbacks leaves Glide to finish
										// the request on pv as usual.
										return false;
									}

									@Override
									public boolean onResourceReady(
											GlideDrawable resource,
											String model,
											Target<GlideDrawable> target,
											boolean isFromMemoryCache,
											boolean isFirstResource) {
										// Marking the position here lets onPageSelected hide the
										// spinner straight away when the user comes back to a page
										// that already finished.
										occupyOnePosition(position);
										// 当前显示的图片加载完成就隐藏加载动画
										if (position == curPosition) {
											hideLoadingAnimation();
										}
										return false;
									}
								}).into(pv);
						container.addView(pv);
						return pv;
					}
					
					return null;
				}
				@Override
				public void destroyItem(final ViewGroup container, final int position,
						final Object object) {
					// Resetting to -1 means a page dropped by the pager shows the spinner again
					// when reselected, because Glide reloads it into a new PhotoView.
					releaseOnePosition(position);
					pageViews.remove(position);
					container.removeView((View) object);
				}
			});
			//页卡切换监听 
			 mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						// 如果有加载过就将它隐藏掉
						if (initialedPositions[arg0] != arg0) {
							showLoadingAnimation();
						} else {
							hideLoadingAnimation();
						}
						// Set after the spinner decision, so load callbacks for this position from
						// now on update the icon.
						curPosition = arg0;
						picId=list.get(arg0).ID;
						tv_image_page.setText((arg0+1)+"/"+list.size());
						// The pager's tag mirrors the current index.
						mPager.setTag(arg0);
					}			
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		 }
	}
	
	@SuppressLint("NewApi")
	private void showLoadingAnimation() {
		centerIv.setVisibility(View.VISIBLE);
		centerIv.setImageResource(R.drawable.loading);
		// Cancels any running animator before creating a new one, so two infinite rotations never
		// run on centerIv together.
		releaseResource();
		// One full turn every 2000 ms, repeating until releaseResource cancels it.
		loadingAnimator = ObjectAnimator.ofFloat(centerIv, "rotation", 0, 360);
		loadingAnimator.setDuration(2000);
		loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		loadingAnimator.start();
	}
	
	private void hideLoadingAnimation() {
		// 停止动画播放
		releaseResource();
		centerIv.setVisibility(View.GONE);
	}
	
	/**
	 * Stops both a view animation and the ObjectAnimator; nulling the field makes a second call do
	 * nothing, so hide, error and onDestroy can all call it freely.
	 */
	private void releaseResource() {
		if (centerIv.getAnimation() != null) {
			centerIv.getAnimation().cancel();
		}
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
			loadingAnimator = null;
		}
	}
	
	private void showErrorLoading() {
		centerIv.setVisibility(View.VISIBLE);
		// 停止动画播放
		releaseResource();
		centerIv.setImageResource(R.drawable.load_error);
	}
	
	// 占用某个数组位置，标记该位置的图片已加载
	private void occupyOnePosition(int position) {
		initialedPositions[position] = position;
	}
	// 释放某个数组位置，表面该位置的图片需要重新加载
	private void releaseOnePosition(int position) {
		initialedPositions[position] = -1;
	}

	@Override
	protected void onDestroy() {
		// The animator repeats without end, so it is cancelled before the activity goes away.
		releaseResource();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upload:
			getUploadCount();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Posts the user ID with type "1" to the count endpoint; a reply with code 200 and `data`
	 * below 1 opens the cashier with payType "1", and any other code just closes the dialog.
	 */
	private void getUploadCount() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("type", "1");
		// The dialog is closed first thing in both the success and the error callback.
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.downloadlogger_count, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				L.i("剩余次数", arg0);
				if (arg0 == null || arg0.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				JSONObject object = JSON.parseObject(arg0);
				if (object.getString("code").equals("200")) {
					if (Integer.parseInt(object.getString("data"))<1) {
						startActivity(new Intent(mActivity, CashierActivity.class).putExtra("payType", "1"));
					}else{
						savePhotoToLocal();
						
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				AtyUtils.i("获得下载次数", arg0.toString());
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}
	
	/***
	 * 图片下载到本地
	 */
	private void savePhotoToLocal(){
		// Looks up the current page's view. A missing view, drawable or bitmap ends silently,
		// with nothing saved and no toast.
		PhotoView photoView = pageViews.get(mPager.getCurrentItem());
		if(photoView == null){
			return;
		}
		Drawable drawable = photoView.getDrawable();
		if(drawable == null){
			return;
		}
		
		Bitmap bitmap = FileUtils.toBitmap(drawable);
		if(bitmap == null){
			return;
		}
		
		// Both callbacks post to the UI thread through runOnUiThread, so the toasts and the
		// follow-up request run on the main thread whatever thread FileUtils reports from.
		FileUtils.savePhoto(this, bitmap, new FileUtils.SaveResultCallback() {
			
			@Override
			public void onSavedSuccess() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ShowVipUploadImageActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
						// A download is reported to the server only after the file was saved,
						// using the picId of the page shown at that moment.
						getDownloadlogger();						
					}
				});
				
			}
			
			@Override
			public void onSavedFailed() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ShowVipUploadImageActivity.this, "下载失败", Toast.LENGTH_SHORT).show();						
					}
				});
				
			}
		});
	}
	
	
	/**
	 * Records one download: the token is AESUtils.encode of the user ID, sent with the plain user
	 * ID, type "1" and the current picId.
	 */
	private void getDownloadlogger() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("type", "1");
		map.put("objid", picId);
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.downloadlogger_add, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				L.i("剩余次数2", arg0);
				if (arg0 == null || arg0.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				JSON.parseObject(arg0).getString("code").equals("200");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				AtyUtils.i("获得下载次数", arg0.toString());
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}
	
}
