/*
 * Sets the "视频教学" title and places a new VideoTeachingFragment in the rl_fragment container.
 * Everything else on this screen comes from that fragment.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.VideoTeachingFragment;

public class VideoTeachingActivity extends HdBaseActivity {

    private VideoTeachingFragment fragment;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_video_teaching);
        ((TextView) findViewById(R.id.title)).setText("视频教学");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        fragment = new VideoTeachingFragment();
        // replace swaps out whatever rl_fragment already holds, so each call to initData shows a
        // fresh fragment instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

}
