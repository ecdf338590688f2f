/*
 * Runs the first-launch guide: a ViewPager shows the drawables in sps2, with one dot per page in
 * ll_points. Each page change resets every dot to normal, highlights and fades in the dot for the
 * current page, and slides the confirm button. The button slides in from the right on the last
 * page, and slides out and is then hidden when the user moves back to the second-to-last page.
 * Tapping a page advances the pager through next(). On the last page, tapping the page or tapping
 * the button opens MainActivity and finishes this screen.
 */
package cn.melvirio.haidaisi;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WelComeActivity extends BaseActivity {
	/**
	 * The length of this array sets the number of pages and dots. Its last and second-to-last
	 * indexes control when the confirm button appears and when it hides.
	 */
	public int[] sps2 = new int[] { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4 };

	private ViewPager vp_content;
	private ImageView iv_guide_ok;
	private LinearLayout ll_points;

	// 位移动画随Page切换执行
	private long animTime = 600l;
	/**
	 * This field keeps the pending hide so that returning to the last page within 600 ms can
	 * cancel it before the button is set to GONE.
	 */
	private Runnable hideGuideOkTask;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void initViews() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		vp_content.setOffscreenPageLimit(1);
		iv_guide_ok = (ImageView) findViewById(R.id.iv_guide_ok);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		iv_guide_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the button behaves the same as tapping the last page, so it always leads
				// to MainActivity.
				next(sps2.length - 1);
			}
		});
	}

	@Override
	public void initData() {
		for (int i = 0; i < sps2.length; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first dot has no left margin and each later dot sits 14 dp after the previous
			// one. Dot 0 starts selected because the pager opens on page 0.
			params.setMargins(i == 0 ? 0 : MyUtils.dip2px(WelComeActivity.this, 14), 0, 0, 0);
			iv.setImageResource(i == 0 ? R.drawable.guide_selected
					: R.drawable.guide_normal);
			ll_points.addView(iv, params);
			
		}

		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ll_points.getChildCount(); i++) {
					ImageView iv = (ImageView) ll_points.getChildAt(i);
					iv.setImageResource(R.drawable.guide_normal);
				}
				// getChildAt(position) works only because one dot was added per page, so the child
				// index equals the page index.
				ImageView iv = (ImageView) ll_points.getChildAt(position);
				iv.setImageResource(R.drawable.guide_selected);
				AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
				alpha.setDuration(800);
				iv.startAnimation(alpha);
				
				startTranslateAnimation(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vp_content.setAdapter(new SplishAdapter());
	}

	protected void next(int page) {
		// For example, with 4 pages, taps on pages 0 to 2 move to the next page and a tap on page
		// 3 opens MainActivity. Any other value does nothing.
		if (page < sps2.length - 1) {
			vp_content.setCurrentItem(page + 1);
		}else if(page == sps2.length - 1){
			startNewActivity(MainActivity.class);
			finish();
		}
	}
	
	private void startTranslateAnimation(int position){
		if(position == sps2.length - 1){
			// The X offset starts at twice the button's own width and ends at 0, so the button
			// slides in from the right.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2, 
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
					0, Animation.RELATIVE_TO_SELF, 0);
			ta.setDuration(animTime);
			// Cancelling a pending hide here prevents a quick return from page 2 to page 3 from
			// setting the button to GONE right after it slides in.
			iv_guide_ok.removeCallbacks(hideGuideOkTask);
			iv_guide_ok.setVisibility(View.VISIBLE);
			iv_guide_ok.startAnimation(ta);
		}else if(position == sps2.length - 2){
			// This runs only when the button is showing, which means the user is coming back from
			// the last page. Moving forward from page 1 to page 2 does nothing here.
			if(iv_guide_ok.getVisibility() == View.VISIBLE){
				TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 
						0, Animation.RELATIVE_TO_SELF, 0);
				ta.setDuration(animTime);
				iv_guide_ok.startAnimation(ta);
				
				// The view is hidden after animTime, when the slide-out has finished, so the
				// button does not jump back into place when the animation ends.
				iv_guide_ok.postDelayed(hideGuideOkTask = new Runnable() {
					
					@Override
					public void run() {
						iv_guide_ok.setVisibility(View.GONE);
					}
				}, animTime);
			}
		}
	}

	class SplishAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated page view itself, so the key object and the
			// view are the same and can be compared by identity.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return sps2.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new layout is inflated for each page. The final position is captured so that a tap
			// on that page advances from that page.
			View view = View.inflate(mActivity, R.layout.activity_guide, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(sps2[position]);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					next(position);
				}
			});
			container.addView(view);
			return view;
		}
	}
}
