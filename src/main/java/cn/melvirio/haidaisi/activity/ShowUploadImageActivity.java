/*
 * Shows a swipeable gallery of ImageBean items from the intent extra "ImageList", starting at the
 * first page, and lets the user download the visible image against a server-side count. The
 * adapter builds a PhotoView per page, records it in pageViews by index, and loads a URL made from
 * API.IP plus the decoded Pic field. Glide callbacks mark loaded pages in initialedPositions and,
 * for curPosition, drive the centerIv spinner. The page-change listener keeps curPosition, picId,
 * the label and the pager tag in step with the selection. A tap on iv_upload runs getUploadCount,
 * then savePhotoToLocal, then getDownloadlogger, each step starting only when the previous one
 * succeeds.
 */
package cn.melvirio.haidaisi.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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

/**
 * Pager over ImageBean items. The upload button checks the remaining download count, saves the
 * current image and then records the download with the server.
 */
public class ShowUploadImageActivity extends HdBaseActivity implements View.OnClickListener {

	private ViewPager mPager;
	private int pageMax;
	/**
	 * ID of the image on the selected page, seeded with the first item's ID and sent as objid when
	 * the download is recorded.
	 */
	private String picId = "";
	private String grade = "1";
	
	private TextView tv_image_page;
	private ImageView iv_upload,centerIv;
	private ObjectAnimator loadingAnimator;
	/**
	 * Live page views keyed by pager index, added in instantiateItem and removed in destroyItem,
	 * so savePhotoToLocal can fetch the view for getCurrentItem().
	 */
	private SparseArray<PhotoView> pageViews = new SparseArray<PhotoView>();
	
	/**
	 * Stays -1 until the first page change, so before any swipe no Glide callback matches it and
	 * centerIv keeps whatever state the layout gave it.
	 */
	private int curPosition = -1;
	/**
	 * Slot i equals i while page i's image is loaded and -1 after destroyItem; onPageSelected
	 * compares slot to index to choose between spinner and no spinner.
	 */
	private int[] initialedPositions = null;
	private String curImageUrl = "";

	/**
	 * Spins centerIv indefinitely (repeat count INFINITE) while the selected page loads.
	 */
	@SuppressLint("NewApi")
	private void showLoadingAnimation(){
		centerIv.setVisibility(View.VISIBLE);
		centerIv.setImageResource(R.drawable.loading);
		// Cancelling the previous animator first means the new one replaces it rather than running
		// alongside it.
		releaseResource();
		loadingAnimator = ObjectAnimator.ofFloat(centerIv, "rotation", 0f, 360f);
		loadingAnimator.setDuration(2000);
		loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		loadingAnimator.start();
	}

	private void hideLoadingAnimation(){
		releaseResource();
		centerIv.setVisibility(View.GONE);
	}

	/**
	 * Cancels both a view Animation on centerIv and the property animator, nulling the latter;
	 * hide, error and onDestroy all go through here.
	 */
	private void releaseResource(){
		if(centerIv.getAnimation() != null){
			centerIv.getAnimation().cancel();
		}
		if(loadingAnimator != null){
			loadingAnimator.cancel();
			loadingAnimator = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseResource();
		super.onDestroy();
	}

	/**
	 * The rotation is stopped before the error drawable is set, so the error image does not keep
	 * spinning.
	 */
	private void showErrorLoading(){
		centerIv.setVisibility(View.VISIBLE);
		releaseResource();
		centerIv.setImageResource(R.drawable.load_error);
	}

	/**
	 * Storing the index itself is what onPageSelected's slot == index test relies on.
	 */
	private void occupyOnePosition(int position){
		initialedPositions[position] = position;
	}

	private void releaseOnePosition(int position){
		initialedPositions[position] = -1;
	}
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.acitvity_show_upload_image);
	}

	@Override
	public void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager);
		tv_image_page = (TextView) findViewById(R.id.tv_page_size);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		centerIv = (ImageView) findViewById(R.id.centerIv);
		iv_upload.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		final List<ImageBean> ImageList = (List<ImageBean>) getIntent().getSerializableExtra("ImageList");
		// The cast needs the stored "user_grade" value to be a String.
		grade = (String) SpUtils.getData(mActivity, "user_grade", "1");
		// Set before the adapter exists, so the pager starts at page 0 with tag 0; onPageSelected
		// moves the tag afterwards.
		mPager.setCurrentItem(0);
		mPager.setTag(0);
		if (ImageList != null && ImageList.size() > 0) {
			initialedPositions = new int[ImageList.size()];
			pageMax = ImageList.size();
			// Seeded from the first item because onPageSelected does not fire for the initial
			// page.
			picId = ImageList.get(0).ID;
			tv_image_page.setText("1" + "/" + pageMax);
			mPager.setAdapter(new PagerAdapter() {

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					if (ImageList.get(position) != null
							&& !ImageList.get(position).equals("")) {
						final PhotoView image = new PhotoView(ShowUploadImageActivity.this);
						image.setScaleType(ImageView.ScaleType.FIT_CENTER);
						// Registered before the load starts, so savePhotoToLocal can find the view
						// even while its image is still loading.
						pageViews.put(position, image);
						// the stored path carries two trailing characters that are stripped before decoding
						String url = API.IP + AppUtils.toDecode(ImageList.get(position).Pic.substring(0, ImageList.get(position).Pic.length() - 2));
						// Example: a Pic of length 10 is cut to its first 8 characters, passed
						// through AppUtils.toDecode and appended to API.IP; a Pic shorter than 2
						// characters makes substring throw.
						Glide
								.with(ShowUploadImageActivity.this)
								.load(url)
								.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
								.fitCenter()
								.crossFade()
								.listener(new RequestListener<String, GlideDrawable>() {
									@Override
									public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
										// Only the visible page switches centerIv to the error
										// image; off-screen pages that fail leave it alone.
										if(position == curPosition){
											hideLoadingAnimation();
											showErrorLoading();
										}
										return false;
									}

									@Override
									public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
										// Marked for every page, including ones loaded off-screen,
										// so a later swipe to that page skips the spinner.
										occupyOnePosition(position);
										if(position == curPosition){
											hideLoadingAnimation();
										}
										return false;
									}
								}).into(image);
						container.addView(image);
						return image;
					} else {
						return null;
					}
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Clearing both the mark and the pageViews entry keeps them in step with the
					// views actually attached to the pager.
					releaseOnePosition(position);
					pageViews.remove(position);
					container.removeView((View) object);
				}

				@Override
				public int getCount() {
					return ImageList.size();
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// instantiateItem returns the view itself as the key, so identity comparison
					// suffices.
					return arg0 == arg1;
				}
			});
			mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Example: if page 2 has loaded, slot 2 holds 2 and the spinner hides; if page
					// 2 was destroyed, slot 2 holds -1 and the spinner runs until onResourceReady.
					if(initialedPositions[position] != position){
						showLoadingAnimation();
					}else{
						hideLoadingAnimation();
					}
					curPosition = position;
					// picId follows the selection so the download is logged against the image the
					// user is looking at.
					picId = ImageList.get(position).ID;
					tv_image_page.setText((position+1) + "/" + ImageList.size());
					// The pager's tag follows the selected index.
					mPager.setTag(position);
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

	@Override
	public void onClick(View view) {
		// Only iv_upload is registered with this listener, in initViews.
		switch (view.getId()) {
		case R.id.iv_upload:
			getUploadCount();
			break;
		}
	}
	
	// 查看剩余下载次数
	private void getUploadCount() {
		// Asks downloadlogger_count for this user's remaining downloads of type "1", with a dialog
		// shown until a response or an error arrives.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("type", "1");
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.downloadlogger_count, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						L.i("剩余次数", response);
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						// Non-200 codes end with no message; with code 200 the data field must
						// parse as an integer or parseInt throws. Example: data "0" opens
						// CashierActivity with payType "1", while data "3" saves the current
						// image.
						JSONObject json = JSON.parseObject(response);
						String code = json.getString("code");
						if (code.equals("200")) {
							int count = Integer.parseInt(json.getString("data"));
							if (count < 1) {
								Intent toCashier = new Intent(mActivity, CashierActivity.class);
								toCashier.putExtra("payType", "1");
								startActivity(toCashier);
							}else {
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
	
	/**
	 * Saves the image for the pager's current item, looked up through pageViews rather than
	 * curPosition; the download is recorded only after FileUtils reports success, from inside the
	 * UI-thread runnable.
	 */
	private void savePhotoToLocal(){
		// Returns without saving when the current page has no view, or when the drawable or
		// bitmap is missing.
		PhotoView photoView = pageViews.get(mPager.getCurrentItem());
		if(photoView != null){
			Bitmap bitmap = FileUtils.toBitmap(photoView.getDrawable());
			if(bitmap == null){
				return;
			}
			FileUtils.savePhoto(this, bitmap, new FileUtils.SaveResultCallback() {
				@Override
				public void onSavedSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ShowUploadImageActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
							getDownloadlogger();
						}
					});

				}

				@Override
				public void onSavedFailed() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ShowUploadImageActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}
	
	// 下载
	private void getDownloadlogger() {
		// Records one download of type "1" for picId, sending an encoded form of the user ID as
		// token alongside the plain ID.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("type", "1");
		map.put("objid", picId);
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.downloadlogger_add, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						L.i("剩余次数2", response);
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject json = JSON.parseObject(response);
						String code = json.getString("code");
						if (code.equals("200")) {
						}
					}
				}, new Response.ErrorListener() {
					// A network failure here shows the retry message, but the image has already
					// been saved and nothing here undoes that.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						AtyUtils.i("获得下载次数", arg0.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));
	}
}
