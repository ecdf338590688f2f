/*
 * Plays one video from the url, videoId, grade and image extras by passing them to
 * VideoPlayerView. The player's top bar is hidden. The player follows the activity lifecycle: it
 * resumes in onResume, pauses in onPause and stops in onDestroy.
 */
package cn.melvirio.haidaisi.activity;

import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.video.VideoPlayerView;

public class VideoPlayerActivity extends HdBaseActivity {

    private TextView tv_title_video;
    private VideoPlayerView mVideoPlayerView;
    private String url;
    private String videoId;
    private String grade;
    private String image;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.avtivity_video_player);
    }

    @Override
    public void initViews() {
        tv_title_video = (TextView) findViewById(R.id.tv_title_video);
        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.mVideoPlayerView);
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        videoId = getIntent().getStringExtra("videoId");
        grade = getIntent().getStringExtra("grade");
        image = getIntent().getStringExtra("image");

        mVideoPlayerView.setVideoPath(url, videoId, grade, image);
        // video_top is a view exposed by the player. It is set to INVISIBLE rather than GONE, so
        // it keeps its space in the player's layout.
        mVideoPlayerView.video_top.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        // The player is resumed before super.onResume, and in onPause it is paused before
        // super.onPause.
        mVideoPlayerView.resumeVideo();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mVideoPlayerView.pauseVideo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped before the activity is torn down.
        mVideoPlayerView.stopVideo();
        super.onDestroy();
    }

}
