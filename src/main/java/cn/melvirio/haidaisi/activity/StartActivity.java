/*
 * Splash screen. It shows a full-screen start image that fades in over 1.5 seconds, then waits 2
 * more seconds on a background thread. After that it opens MainActivity1 on the UI thread and
 * closes itself, so the user leaves the splash about 3.5 seconds after the fade begins.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.ThreadUtils;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.haidaisi.MainActivity1;
import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;

/**
 * 启动页
 */
public class StartActivity extends HdBaseActivity {
    private ImageView view;

    @Override
    public void onCreateThisActivity() {
        view = new ImageView(this);
        view.setImageResource(R.drawable.start);
        // FIT_XY stretches the image to fill the view whatever its aspect ratio, and the white
        // background covers any area the image leaves uncovered.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white));
        setContentView(view);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Passes the image created in onCreateThisActivity; initAnimation does nothing if it is
        // null.
        initAnimation(view);
    }

    /**
     * 渐变启动页
     */
    private void initAnimation(View view) {
        if (view != null) {
            // The fade starts at 10% opacity rather than fully transparent, so the image is
            // faintly visible at once.
            final AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
            aa.setDuration(1500);
            view.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ThreadUtils.runInThread(new Runnable() {

                        @Override
                        public void run() {
                            // The sleep runs on a worker thread, so the UI thread stays responsive
                            // during the 2-second pause.
                            SystemClock.sleep(2000);
                            // Starting activities must happen back on the UI thread.
                            ThreadUtils.runUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    startActivity(new Intent(StartActivity.this, MainActivity1.class));
                                    // finish() keeps Back from returning to the splash. The
                                    // transition override then applies the fade pair to this
                                    // switch.
                                    finish();
                                    overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
