/*
 * Shows a swipeable gallery of image URLs taken from the intent extra "ImageList", opening at the
 * index given in "page". A PagerAdapter builds one PhotoView per page and loads it through Glide.
 * The Glide listener marks each loaded page in initialedPositions, and for the page held in
 * curPosition it hides the centerIv spinner or swaps it for the error image. The page-change
 * listener reads those marks to decide whether centerIv spins, then updates curPosition and the
 * "n/total" label. A long press saves the shown image when MyApplication.UserGrade is "2", "3" or
 * "4".
 */
package cn.melvirio.haidaisi.activity;

import cn.melvirio.haidaisi.net.API;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.utils.FileUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.weight.photo.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class ShowImageListActivity extends HdBaseActivity {

	private ViewPager mPager;
	private int pageMax;

	private TextView tv_image_page;
	private ImageView iv_upload,centerIv;
	private ObjectAnimator loadingAnimator;

	/**
	 * Index of the selected page, starting at -1 until initData reads the "page" extra; Glide
	 * callbacks compare against it so that only the visible page drives centerIv.
	 */
	private int curPosition = -1;
	/**
	 * One slot per image: slot i holds i once page i's image has loaded and -1 after the pager
	 * destroys that page, so onPageSelected tests slot == index to know whether the image is
	 * ready.
	 */
	private int[] initialedPositions = null;

	/**
	 * The earlier animator is cancelled before a new one is created, so repeated swipes never
	 * stack rotating animators on centerIv.
	 */
	@SuppressLint("NewApi")
	private void showLoadingAnimation(){
		centerIv.setVisibility(View.VISIBLE);
		centerIv.setImageResource(R.drawable.loading);
		// The repeat count is INFINITE, so the rotation runs until something stops it.
		releaseResource();
		ObjectAnimator animator = ObjectAnimator.ofFloat(centerIv, "rotation", 0f, 360f);
		animator.setDuration(2000);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		loadingAnimator = animator;
		animator.start();
	}

	private void hideLoadingAnimation(){
		releaseResource();
		centerIv.setVisibility(View.GONE);
	}

	/**
	 * Cancels both a view Animation set on centerIv and the property animator, nulling the latter
	 * so the next show starts fresh; hide, error and onDestroy all pass through here.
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
	 * releaseResource stops the rotation before the error drawable is set, so the error image does
	 * not keep spinning.
	 */
	private void showErrorLoading(){
		centerIv.setVisibility(View.VISIBLE);
		releaseResource();
		centerIv.setImageResource(R.drawable.load_error);
	}

	private void occupyOnePosition(int position){
		// Storing the index itself, not a flag, is what lets onPageSelected test
		// initialedPositions[position] == position.
		initialedPositions[position] = position;
	}

	private void releaseOnePosition(int position){
		initialedPositions[position] = -1;
	}

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.acitvity_show_image_list);
	}

	@Override
	public void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager);
		tv_image_page = (TextView) findViewById(R.id.tv_page_size);
		centerIv = (ImageView) findViewById(R.id.centerIv);
	}

	@Override
	public void initData() {
		final ArrayList<String> ImageList = getIntent().getStringArrayListExtra("ImageList");
		// Defaults to 0 when no "page" extra is given; it must be a valid index into ImageList
		// because it feeds setCurrentItem and the label.
		curPosition = getIntent().getIntExtra("page", 0);

		// With a null or empty list no adapter or listener is set, and initialedPositions stays
		// null.
		if (ImageList != null && ImageList.size() > 0) {
			initialedPositions = new int[ImageList.size()];
			pageMax = ImageList.size();
			mPager.setAdapter(new PagerAdapter() {

				@Override
				public Object instantiateItem(final ViewGroup container, final int position) {
					// A null or empty URL adds no view to the container.
					if (ImageList.get(position) != null&& !ImageList.get(position).equals("")) {
						final PhotoView image = new PhotoView(ShowImageListActivity.this);
						image.setScaleType(ImageView.ScaleType.FIT_CENTER);
						String url = ImageList.get(position);
						// relative paths are resolved against the image server
						if(!url.startsWith("http")){
							url = API.IP + url;
						}
						// SIZE_ORIGINAL asks Glide for the full-resolution image so zooming in the
						// PhotoView keeps detail; both listener methods return false so Glide
						// still handles the result and sets the drawable into image.
						Glide
								.with(ShowImageListActivity.this)
								.load(url)
								.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
								.fitCenter()
								.crossFade()
								.listener(new RequestListener<String, GlideDrawable>() {
									@Override
									public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
										// Only the selected page touches centerIv; pages preloaded
										// off-screen fail without any visible change.
										if(position == curPosition){
											hideLoadingAnimation();
											showErrorLoading();
										}
										return false;
									}

									@Override
									public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
										// Marked for every page, visible or not, so a later swipe
										// to a preloaded page finds it ready and skips the
										// spinner.
										occupyOnePosition(position);
										if(position == curPosition){
											hideLoadingAnimation();
										}
										return false;
									}
								}).into(image);
						image.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								// For other grades the long press is still consumed (returns true)
								// but saves nothing.
								if (!TextUtils.isEmpty(MyApplication.UserGrade)&&(MyApplication.UserGrade.equals("2") || MyApplication.UserGrade.equals("3") || MyApplication.UserGrade.equals("4"))) {
									savePhotoToLocal(image);
								}
								return true;
							}
						});
						container.addView(image);
						return image;
					} else {
						return null;
					}
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					// Clearing the mark means a page recreated later shows the spinner until Glide
					// reports it ready again.
					releaseOnePosition(position);
					container.removeView((View) object);
				}

				@Override
				public int getCount() {
					return ImageList.size();
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// instantiateItem returns the view itself as the page key, so an identity
					// comparison is enough.
					return arg0 == arg1;
				}
			});
			// The listener is added only after this call, so the initial selection is not seen by
			// onPageSelected and the label is set here directly; for example "page" 2 with 5
			// images shows "3/5".
			mPager.setCurrentItem(curPosition);
			tv_image_page.setText((curPosition+1) + "/" + pageMax);
			mPager.setTag(curPosition);
			mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Example: once page 3 has loaded, slot 3 holds 3 and the spinner is hidden;
					// after page 3 is destroyed, slot 3 holds -1 and the spinner shows until
					// onResourceReady fires again.
					if(initialedPositions[position] != position){
						showLoadingAnimation();
					}else{
						hideLoadingAnimation();
					}
					curPosition = position;
					tv_image_page.setText((position+1) + "/" + ImageList.size());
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

	/**
	 * Converts the PhotoView's current drawable to a bitmap and hands it to FileUtils.savePhoto; a
	 * missing view, drawable or bitmap ends the call without a message, and both results are
	 * posted through runOnUiThread so the toasts run on the main thread whichever thread calls
	 * back.
	 */
	private void savePhotoToLocal(PhotoView photoView){
		L.i("当前下标ddddd",mPager.getCurrentItem()+"...");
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
		FileUtils.savePhoto(this, bitmap, new FileUtils.SaveResultCallback() {
			@Override
			public void onSavedSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShowImageListActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSavedFailed() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShowImageListActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
