/*
 * Wraps a VideoView in a FrameLayout with play and pause buttons, a seek bar with time labels,
 * network-state overlays, a double-tap full-screen toggle and a download feature limited by a
 * server-side count. A caller first passes a source to setVideoPath, and onPrepared then fills in
 * the duration and marks the view ready. Only after that does playVideo start playback, and a
 * runnable reposts itself every 100 ms to keep the time label and seek bar in step. Pause, stop,
 * error and completion all share the time and buffer fields, which lets resumeVideo seek back to
 * the saved spot. A download first asks the server for the remaining count, then runs a
 * DownloadTask on a background thread that reports progress through UIHandler, which logs the
 * download to the server once the bar is full.
 */
package cn.melvirio.haidaisi.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.CashierActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.service.downloader.DownloadProgressListener;
import cn.melvirio.haidaisi.service.downloader.FileDownloader;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放控件
 * 
 */
public class VideoPlayerView extends FrameLayout implements View.OnClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	/**
	 * Set only when the inflating context is an Activity; orientation, full-screen and gesture
	 * handling all check it and are skipped when it is null.
	 */
	public Activity activity;
	public Context context;

	public static final String TAG = "MEDIA_PLAY_VEDIO_PLAY";

	public LinearLayout video_top;
	public LinearLayout video_bottom;
	public RelativeLayout video_center;

	public ImageView iv_video_back;
	public ImageView iv_video_pause_center;
	public ImageView iv_video_play;
	public ImageView iv_video_pause;
	public ImageView iv_video_upload;// 下载该视频
	public ImageView iv_video_play_center;
	public ImageView iv_video_preview;// 视频预览

	public TextView tv_video_sound;
	public TextView tv_video_title;
	public TextView tv_video_time1;
	public TextView tv_video_time2;
	public TextView tv_video_light;
	public TextView tv_video_play_continue;// 使用手机流量播放点击
	public TextView tv_video_set_internet;// 没有网络时，点击进入网络设置
	/**
	 * Holds the task most recently started by download(); each new download replaces it.
	 */
	private DownloadTask task;// 下载任务
	/**
	 * Message codes for UIHandler: PROCESSING carries a "size" int in its data bundle, and FAILURE
	 * carries nothing.
	 */
	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;// 失败标志

	public VideoView mVideoView;
	public LinearLayout video_mobile;// 使用移动网络的布局
	public LinearLayout video_no_internet;// 没有网络的布局

	public SeekBar mSeekBar;

	private String title;// 视频标题
	private String videoId;
	private String grade;

	/**
	 * url keeps the raw string, while path is its Uri.parse round trip; path is what playback, the
	 * empty check in playVideo and the download use.
	 */
	private String url;// 视频地址
	private String path;// 解析视频地址
	public ProgressBar mProgressBar;// 普通进度条

	/**
	 * Last known playback position in milliseconds, used as the seek target on the next play;
	 * stopVideo and onPrepared reset it to 0.
	 */
	private int time;// 记录的时间
	/**
	 * Set by stopVideo so the next playVideo calls resume() to reopen the source before seeking.
	 */
	private boolean isStop;
	/**
	 * Buffered percentage as reported by getBufferPercentage, written to the seek bar's secondary
	 * progress.
	 */
	private int buffer;// 缓存的进度
	/**
	 * Remembers the last positive aspect ratio given to setVideoScale so onConfigurationChanged
	 * can restore it on return to portrait.
	 */
	private int scaleWidth;
	private int scaleHeight;
	/**
	 * Length in milliseconds from getDuration; it is also the seek bar's max, so progress values
	 * and seekTo share one unit.
	 */
	private int duration;

	/**
	 * Becomes true in onPrepared; until then playVideo does nothing.
	 */
	private boolean isPrepared;// 是否加载完成
	private OnClickBackListener onClickBackListener;

	/**
	 * Created on the thread that builds the view; it carries the progress runnable, the delayed
	 * hide runnables and the download messages posted from the worker thread.
	 */
	private Handler handler = new UIHandler();
	private Bitmap bitmap;

	private Display currDisplay;// 当前显示设备
	/**
	 * Changed only by toggleFullScreen; while it is true, the top and bottom bars hide again 3 s
	 * after being shown.
	 */
	private boolean isFullScreen;// 是否是全屏
	/**
	 * Download target directory, set in downLoadVideo and read again by UIHandler for the media
	 * scan.
	 */
	private File appDir;
	/**
	 * Download progress bar; DownloadTask sets its max to the loader's file size and UIHandler
	 * sets its progress to the downloaded size.
	 */
	public ProgressBar progressBar;// 进度条
	/**
	 * When true, checkNetIsConnected inspects the network; when false, it reports connected
	 * without any check.
	 */
	private boolean isUrlVideo;
	/**
	 * Set once the user accepts playback on mobile data; it suppresses the mobile overlay and lets
	 * seek bar changes go on without a usable network.
	 */
	private boolean isContinue;

	public GestureDetector gestureDetector;

	public VideoPlayerView(Context context) {
		this(context, null);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All three constructors end here, so the views are inflated and the listeners wired whichever
	 * way the view is created.
	 */
	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Locks an Activity host to portrait, which toggleFullScreen later flips. The gesture
		// detector exists only for an Activity context, so onTouch ignores gestures otherwise.
		this.context = context;
		if (context instanceof Activity) {
			activity = (Activity) context;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			gestureDetector = new GestureDetector(activity,new PlayerGestureListener());
		}
		// Inflating with this view as root attaches the layout as its child, so the returned view
		// is this FrameLayout and every lookup searches the same tree.
		View view = View.inflate(context, R.layout.video_player_view, this);
		video_center = (RelativeLayout) view.findViewById(R.id.video_center);
		// Touches on the centre area feed the gesture detector: a single tap shows the controls
		// and a double tap toggles full screen.
		video_center.setOnTouchListener(this);
		
		mVideoView = (VideoView) view.findViewById(R.id.mVideoView);
		iv_video_preview = (ImageView) view.findViewById(R.id.iv_video_preview);

		video_bottom = (LinearLayout) view.findViewById(R.id.video_bottom);
		iv_video_play = (ImageView) view.findViewById(R.id.iv_video_play);
		iv_video_play.setOnClickListener(this);
		iv_video_pause = (ImageView) view.findViewById(R.id.iv_video_pause);
		iv_video_pause.setOnClickListener(this);
		tv_video_time1 = (TextView) view.findViewById(R.id.tv_video_time1);
		mSeekBar = (SeekBar) view.findViewById(R.id.mSeekBar);
		tv_video_time2 = (TextView) view.findViewById(R.id.tv_video_time2);
		iv_video_upload = (ImageView) view.findViewById(R.id.iv_video_upload);
		iv_video_upload.setOnClickListener(this);


		iv_video_play_center = (ImageView) view
				.findViewById(R.id.iv_video_play_center);
		iv_video_play_center.setOnClickListener(this);
		iv_video_pause_center = (ImageView) view.findViewById(R.id.iv_video_pause_center);
		iv_video_pause_center.setOnClickListener(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		
		video_mobile = (LinearLayout) view.findViewById(R.id.video_mobile);
		tv_video_play_continue = (TextView) view
				.findViewById(R.id.tv_video_play_continue);
		tv_video_play_continue.setOnClickListener(this);
		video_no_internet = (LinearLayout) view
				.findViewById(R.id.video_no_internet);
		tv_video_set_internet = (TextView) view
				.findViewById(R.id.tv_video_set_internet);
		tv_video_set_internet.setOnClickListener(this);

		video_top = (LinearLayout) view.findViewById(R.id.video_top);
		iv_video_back = (ImageView) view.findViewById(R.id.iv_video_back);
		iv_video_back.setOnClickListener(this);
		tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Stores 16:9 in scaleWidth and scaleHeight so the portrait branch of
		// onConfigurationChanged can restore it.
		setVideoScale(16, 9);// 宽高比


	}

	public void setVideoScale(int aspectWidth, int aspectHeight) {

		// Zero or mixed inputs leave scaleWidth and scaleHeight unchanged, which is why landscape
		// passes (0, 0) without losing the saved ratio.
		if (aspectWidth == 0 && aspectHeight == 0) {
			// 如果都为0,那就是默认铺满全屏
			int windowWidth = getWidthInPx(context);
			int windowHeight = getHeightInPx(context);
		} else if (aspectWidth > 0 && aspectHeight > 0) {
			// A positive pair is kept as the ratio to restore; for 16:9 on a 1080 px wide screen
			// the height works out to 9*1080/16 = 607 px, because integer division drops the .5.
			scaleWidth = aspectWidth;
			scaleHeight = aspectHeight;
			int windowWdith = getWidthInPx(context);
			int videoHeight = aspectHeight * windowWdith / aspectWidth;
		}

	}
	/**
	 * 获取屏幕宽度(以像素为单位)
	 * 
	 */
	private int getWidthInPx(Context context) {
		// Read from the context's current display metrics, so the value follows the present
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * 获取屏幕高度(以像素为单位)
	 * 
	 */
	private int getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}


	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Without a hosting Activity there is no window to change, so the method returns.
		if (activity == null) {
			return;
		}
		// 横屏、全屏
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 设置横屏，打开全屏属性
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().getDecorView().invalidate();
			// Zeros leave the stored ratio in place for the portrait branch to restore later.
			setVideoScale(0, 0);// 铺满全屏
		} else {
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			// Masking with the complement removes only the fullscreen bit and keeps the other
			// window flags; for example, flags 0x500 with FLAG_FULLSCREEN 0x400 become 0x100.
			int newInt = params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.flags = newInt ;
			activity.getWindow().setAttributes(params);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 取消全屏
			
			setVideoScale(scaleWidth, scaleHeight);// 恢复之前大小
			L.i("scaleWidth...scaleHeight", scaleWidth + "././" + scaleHeight);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_back:
			// A registered back listener takes precedence over finishing the host activity.
			if (onClickBackListener != null) {
				onClickBackListener.onClickBack(iv_video_back);
			} else if (activity != null) {
				activity.finish();
			}
			break;
		case R.id.iv_video_play:
		case R.id.iv_video_play_center:
			// Plays only when the network check passes; otherwise the check has already shown an
			// overlay, and the centre play icon is hidden.
			if (checkNetIsConnected()) {
				playVideo();
			} else {
				iv_video_play_center.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_video_pause:
		case R.id.iv_video_pause_center:
			pauseVideo();
			break;
		case R.id.tv_video_play_continue:
			// Accepting mobile data sets isContinue for the rest of the view's life, so later
			// checks no longer show the mobile overlay.
			isContinue = true;
			video_mobile.setVisibility(View.GONE);
			playVideo();
			break;
		case R.id.tv_video_set_internet:
			setNetConnected(context);
			break;
		case R.id.iv_video_upload:
			// A download always begins with a server count check rather than starting at once.
			getUploadCount();
			break;
		default:
			break;
		}
	}
	
	/** 同步获取当前剩余下载次数 */
	private void getUploadCount() {
		// Posts the user id and type 2 (video) to the count endpoint and expects JSON with code
		// and data. An empty response shows a toast, and a transport error shows a failure
		// message.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("type", "2");
		ZmStringRequest request = new ZmStringRequest(API.downloadlogger_count, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				L.i("剩余次数",response);
				if (response==null||response.equals("")) {
					ToastUtils.showToast(context, "网络可能有问题！");
					return;
				}
				JSONObject json= JSON.parseObject(response);
				// Only code "200" goes on; any other code is ignored without a message.
				if (json.getString("code").equals("200")) {
					int count = Integer.parseInt(json.getString("data"));
					// For example, data "0" opens CashierActivity with payType 2, while "3" starts
					// the download; data that is not numeric makes parseInt throw.
					if (count<1) {
						//提示需要购买次数方案提示 
						context.startActivity(new Intent(context, CashierActivity.class).putExtra("payType", "2"));
					}else {
						downLoadVideo();
					}
				
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("获得下载次数", error.toString());
				AtyUtils.showShort(context, "加载失败，请稍后再试！", false);

			}
		});
		ZmNetUtils.request(request);
	
	}
	
	// 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	public static File getSDPath() {
		// Returns the external storage root when it is mounted, else null.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// 获取根目录
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = null;
		}
		return sdDir;
	}
	
	/** 下载视频 */
	protected void downLoadVideo() {
		// Requires mounted external storage. download() returns at once after starting a thread,
		// so the toast reports the target folder, not completion.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path2 = Environment.getExternalStorageDirectory();
			File sdCardDir = getSDPath();
			File videoDir = context
					.getExternalFilesDir(Environment.DIRECTORY_MOVIES);// 内部
			// 系统相册目录 的相对路径
			// 内部目录/DCIM/Movies
			appDir = new File(sdCardDir, "/DCIM/Movies");
			if (!appDir.exists()) {
				// mkdir creates only the last level, so Movies is made only if DCIM already
				// exists.
				appDir.mkdir();
			}
			download(path, appDir);
			
			Toast.makeText(context, "视频保存到"+appDir.toString(), Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(context, "SDCard不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 视频解析地址
	 * 
	 * @param url
	 *            视频地址
	 * @param videoId
	 *            视频id
	 * @param grade
	 *            等级
	 * @param coverImg
	 *            封面地址
	 */
	public void setVideoPath(String url, String videoId, String grade,
			String coverImg) {
		// An empty url returns early and keeps any earlier source and state.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.url = url;
		this.videoId = videoId;
		this.grade = grade;
		Uri uri = Uri.parse(url);
		path = uri.toString();
		// The cover path is appended to API.IP, so coverImg is expected to be relative to that
		// base.
		ImageLoader.getInstance().displayImage(
				API.IP + coverImg, iv_video_preview);
		if (!TextUtils.isEmpty(path)) {
			// Setting the path starts asynchronous preparation; onPrepared later enables play
			// through isPrepared.
			mVideoView.setVideoPath(path);
			mVideoView.setOnErrorListener(this);// 设置解析视频出错时监听
			mVideoView.setOnPreparedListener(this);// 设置加载视频完成时监听
			mVideoView.setOnCompletionListener(this);// 设置视频播放完成时监听
		}
	}

	public void playVideo() {
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(context, "视频地址有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Does nothing unless the video is prepared and not already playing, so repeated taps do
		// not restart it.
		if (isPrepared && !mVideoView.isPlaying()) {
			iv_video_preview.setVisibility(View.GONE);
			iv_video_play_center.setVisibility(View.GONE);
			iv_video_pause_center.setVisibility(View.GONE);
			iv_video_play.setVisibility(View.GONE);
			iv_video_pause.setVisibility(View.VISIBLE);
			
			// stopPlayback in stopVideo releases the player, so resume() reopens the source before
			// the seek.
			if (isStop) {
				mVideoView.resume();
			}
			// Restores the position saved by pauseVideo or by the seek bar; after a stop, time is
			// 0 and playback starts from the beginning.
			mVideoView.seekTo(time);
			mVideoView.start();
			// Starts the 100 ms progress polling that pauseVideo and stopVideo cancel.
			handler.postDelayed(runnable, 100);
			isStop = false;
		}
	}

	public void pauseVideo() {
		// Acts only while playing. The runnable is removed before the position is saved, so a
		// pending poll cannot overwrite it.
		if (mVideoView.isPlaying()) {
			iv_video_preview.setVisibility(View.GONE);
			iv_video_play_center.setVisibility(View.VISIBLE);
			iv_video_pause_center.setVisibility(View.GONE);
			iv_video_play.setVisibility(View.VISIBLE);
			iv_video_pause.setVisibility(View.GONE);
			mVideoView.pause();
			handler.removeCallbacks(runnable);
			time = mVideoView.getCurrentPosition();
			buffer = mVideoView.getBufferPercentage();
		}
	}

	public void stopVideo() {
		// Returns the UI to the preview state, resets position and buffer to 0, cancels polling
		// and releases playback; isStop makes the next playVideo call resume().
		iv_video_preview.setVisibility(View.VISIBLE);
		iv_video_play_center.setVisibility(View.VISIBLE);
		iv_video_pause_center.setVisibility(View.GONE);
		iv_video_play.setVisibility(View.VISIBLE);
		iv_video_pause.setVisibility(View.GONE);
		time = 0;
		formatTime(time, tv_video_time1);
		mSeekBar.setProgress(time);
		buffer = 0;
		mSeekBar.setSecondaryProgress(buffer);
		handler.removeCallbacks(runnable);
		mVideoView.stopPlayback();
		isStop = true;
	}

	public void resumeVideo() {
		// Does nothing when time is 0, that is, when nothing was paused or sought. It restores the
		// labels and seek bar from saved values before seeking and playing.
		if (time > 0) {
			if (checkNetIsConnected()) {
				formatTime(time, tv_video_time1);
				mSeekBar.setProgress(time);
				mSeekBar.setSecondaryProgress(buffer);
				mVideoView.seekTo(time);
				playVideo();
			} else {
				iv_video_play_center.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Shows a toast and logs the error code. It then pauses if the player is still playing,
		// else stops. Returning true marks the error as handled, so the completion listener is not
		// called for it.
		Toast.makeText(context, "视频解析出错", Toast.LENGTH_SHORT).show();
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.i(TAG, "MEDIA_ERROR_SERVER_DIED extar is :" + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Log.i(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK extar is :" + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.i(TAG, "MEDIA_ERROR_UNKNOWN extar is :" + extra);
			break;
		default:
			Log.i(TAG, "MEDIA_ERROR " + what + " extar is :" + extra);
			break;
		}
		if (mVideoView.isPlaying()) {
			pauseVideo();
		} else {
			stopVideo();
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Resets time and buffer and sets the seek bar max to the duration in milliseconds. The
		// seek bar listener is attached only here, so seek bar changes before preparation are not
		// handled by this class.
		duration = mVideoView.getDuration();//获取视频时长
		time = 0;
		buffer = 0;
		formatTime(duration, tv_video_time2);
		formatTime(time, tv_video_time1);
		// 设置进度条
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setMax(duration);
		mSeekBar.setProgress(time);//初始进度
		mSeekBar.setSecondaryProgress(buffer);//第二份进度
		isPrepared = true;

		// The video's own dimensions are read here but only logged.
		int mVideoWidth = mp.getVideoWidth();
		int mVideoHeigth = mp.getVideoHeight();
		// The window manager is taken from the view's context, which need not be an Activity.
		currDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		L.i("mVideoWidthmVideoWidth", mVideoWidth + "././." + mVideoHeigth);
	}

	// 格式化时间
	private void formatTime(int time, TextView textView) {
		// Turns milliseconds into "mm:ss" by truncating division, and leaves the label unchanged
		// for negative input. For example, 125500 ms gives 125 s, so "02:05"; 45000 gives "00:45".
		// Minutes are not capped, so 3723000 ms gives "62:03".
		if (textView == null) {
			return;
		}
		if (time == 0) {
			textView.setText("00:00");
		} else if (time > 0) {
			time /= 1000;
			if (time > 59) {// 分
				int i = time / 60;
				String minute = String.format("%02d", i);
				int j = time - i * 60;
				String second = String.format("%02d", j);
				textView.setText(minute + ":" + second);
			} else {// 秒
				String second = String.format("%02d", time);
				textView.setText("00:" + second);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion returns the view to the preview state with the position at 0.
		stopVideo();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Also fires for the runnable's own updates. Without a passing network check and without
		// mobile consent, playback is paused even when the user did not touch the bar.
		if (!checkNetIsConnected() && !isContinue) {
			pauseVideo();
		} else if (fromUser) {
			// A user drag seeks at once and updates the saved position; in full screen it keeps
			// the bottom bar visible while dragging.
			time = progress;
			formatTime(time, tv_video_time1);
			mVideoView.seekTo(time);
			if (isFullScreen) {
				video_bottom.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Dragging in full screen shows the bottom bar for the whole drag.
		if (isFullScreen) {
			video_bottom.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (isFullScreen && video_bottom.getVisibility() == View.VISIBLE) {
			// After release the bar hides after 3 s, but only if the view is still in full screen
			// by then.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isFullScreen) {
						video_bottom.setVisibility(View.GONE);
					}
				}
			}, 3000);
		}
	}

	// 检查网络是否可用
	private boolean checkNetIsConnected() {
		// Returns true only when no check is needed or the active network is Wi-Fi. With no
		// network it shows the no-internet overlay; on mobile data without consent it shows the
		// mobile overlay. Any other non-Wi-Fi connection returns false, even after consent, and
		// consent only suppresses the overlay.
		boolean connected = false;
		if (isUrlVideo) {// 若是网址视频需要检查网络
			if (!isNetConnected(context)) {
				video_mobile.setVisibility(View.GONE);
				video_no_internet.setVisibility(View.VISIBLE);
				if (iv_video_play_center.getVisibility() == View.VISIBLE) {
					iv_video_play_center.setVisibility(View.GONE);
				}
			} else if (!isWifi(context)) {
				if (isMobile(context) && !isContinue) {
					video_mobile.setVisibility(View.VISIBLE);
					video_no_internet.setVisibility(View.GONE);
					if (iv_video_play_center.getVisibility() == View.VISIBLE) {
						iv_video_play_center.setVisibility(View.GONE);
					}
				}
			} else {
				video_mobile.setVisibility(View.GONE);
				video_no_internet.setVisibility(View.GONE);
				connected = true;
			}
		} else {
			video_mobile.setVisibility(View.GONE);
			video_no_internet.setVisibility(View.GONE);
			connected = true;
		}
		return connected;
	}

	// 判断是否有网络。
	private boolean isNetConnected(Context context) {
		// Needs an active network that reports connected and is in state CONNECTED; any exception,
		// such as a missing permission, counts as no network.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 判断是否是wifi连接
	private boolean isWifi(Context context) {
		// Checks only the active network's type; with no active network the result is false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	// 判断是手机流量
	private boolean isMobile(Context context) {
		// Same approach as isWifi, but it checks for the mobile network type.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

	// 设置网络
	private void setNetConnected(Context context) {
		Intent wifiSettingsIntent;
		// 根据不同的版本调用不同的Action
		if (android.os.Build.VERSION.SDK_INT > 10) {
			wifiSettingsIntent = new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			wifiSettingsIntent = new Intent();

			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			wifiSettingsIntent.setComponent(comp);
			wifiSettingsIntent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(wifiSettingsIntent);
	}

	@SuppressLint("NewApi")
	private Bitmap createVideoThumbnail(final String url, int width, int height) {
		// Grabs a frame with MediaMetadataRetriever; from API 14 on, an empty header map is passed
		// with the source. Runtime exceptions yield null, and the retriever is released in finally
		// whatever the outcome.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	private Bitmap createVideoThumbnail(String videoPath) {
		// Returns null for a missing path, a directory or a zero-length file; otherwise it returns
		// the frame that getFrameAtTime gives with no time argument.
		File file = new File(videoPath);
		Bitmap bitmap = null;
		if (file != null && file.exists() && !file.isDirectory()) {
			if (file.length() == 0) {
				return bitmap;
			}
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
		}
		return bitmap;
	}

	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Polls every 100 ms until pauseVideo or stopVideo removes it. Setting the seek bar
			// progress here calls onProgressChanged with fromUser false.
			time = mVideoView.getCurrentPosition();
			formatTime(time, tv_video_time1);
			mSeekBar.setProgress(time);
			buffer = mVideoView.getBufferPercentage();
			mSeekBar.setSecondaryProgress(buffer);
			handler.postDelayed(this, 100);
		}
	};

	/**
	 * Once connected, it asks for a scan of one fixed JPEG path with MIME type image/jpeg, and it
	 * disconnects when that scan completes.
	 */
	final MediaScannerConnection msc = new MediaScannerConnection(context,
			new MediaScannerConnection.MediaScannerConnectionClient() {
				public void onMediaScannerConnected() {// 扫描连接完成时调用
					msc.scanFile("/sdcard/Boohee/image.jpg", "image/jpeg");
					// image/jpeg
					// 图片的多媒体类型，jpg/jpeg/bmp/gif/png等的多媒体类型都是image/*。视频的多媒体类型都是video/*
				}

				/**
				 * 当扫描完成时调用
				 * 
				 * @param path
				 *            扫描路径
				 * @param uri
				 *            扫描文件所在Content Provider中的Uri
				 */
				public void onScanCompleted(String path, Uri uri) {
					Log.v(TAG, "scan completed");
					msc.disconnect();
				}
			});

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the whole gesture from ACTION_DOWN on, so the detector keeps
		// receiving the later events it needs to spot taps and double taps.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

		 /**
		  * While playing, a single tap shows the centre pause icon and hides it after 3 s if
		  * playback is still running. In full screen it also shows any hidden top or bottom bar
		  * for 3 s.
		  */
		 @Override
		 public boolean onSingleTapUp(MotionEvent e) {
		//单击视频出现中心播放暂停图标
		 if (mVideoView.isPlaying()) {
		 if (iv_video_pause_center.getVisibility() == View.GONE) {
		 iv_video_pause_center.setVisibility(View.VISIBLE);
		 handler.postDelayed(new Runnable() {
			
		 @Override
		 public void run() {
		 if (mVideoView.isPlaying()) {
		 iv_video_pause_center.setVisibility(View.GONE);
		 }
		 }
		 }, 3000);
		 }
		  }
		
		  // The delayed hides check isFullScreen again, so leaving full screen within the 3 s
		  // keeps the bars visible.
		  if (isFullScreen) {//如果是全屏模式
				 //如果顶部隐藏则点击显示，3秒后再隐藏
		 if (video_top.getVisibility() == View.GONE) {
		 video_top.setVisibility(View.VISIBLE);
		 handler.postDelayed(new Runnable() {
		
		 @Override
		 public void run() {
		 if (isFullScreen) {
		 video_top.setVisibility(View.GONE);
		 }
		 }
		 }, 3000);
		 }
				//如果底部隐藏则点击显示，3秒后再隐藏
		 if (video_bottom.getVisibility() == View.GONE) {
		 video_bottom.setVisibility(View.VISIBLE);
		 handler.postDelayed(new Runnable() {
		
		 @Override
		 public void run() {
		 if (isFullScreen) {
		 video_bottom.setVisibility(View.GONE);
		 }
		 }
		 }, 3000);
		 }
		  }
	
		 return true;
		 }

		 /**
		  * A double tap toggles full screen; the window flags change later in
		  * onConfigurationChanged once the rotation takes effect.
		  */
		 @Override
		 public boolean onDoubleTap(MotionEvent e) {
		 toggleFullScreen();
		  return true;
		 }
		
	}

	// 全屏跟竖屏的切换
	private void toggleFullScreen() {
		if (activity == null) {
			return;
		}
		// Decides by the requested orientation rather than the actual one. Any requested value
		// other than portrait or landscape makes the toggle do nothing.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;
			// 退出全屏时显示顶部和底部的横条
			if (video_top.getVisibility() == View.GONE) {
				video_top.setVisibility(View.VISIBLE);
			}
			if (video_bottom.getVisibility() == View.GONE) {
				video_bottom.setVisibility(View.VISIBLE);
			}
		} else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isFullScreen = true;
			// 进入全屏时隐藏顶部和底部的横条
			if (video_top.getVisibility() == View.VISIBLE) {
				video_top.setVisibility(View.GONE);
			}
			if (video_bottom.getVisibility() == View.VISIBLE) {
				video_bottom.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private final class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the handler's thread, so worker progress can update the bar. When progress
			// equals max, it reports success, asks the media scanner to index appDir and logs the
			// download to the server.
			case PROCESSING: // 更新进度
				int size = msg.getData().getInt("size");
				progressBar.setProgress(size);
				if (progressBar.getProgress() == progressBar.getMax()) {
					Toast.makeText(context, "下载成功", Toast.LENGTH_LONG).show();
					//让系统相册扫描到这个文件，我们的文件被加入到系统相册数据库
					MediaScannerConnection.scanFile(context,
							new String[] { appDir.toString() }, null, null);
					L.i("执行了该方法","./././././");
					getDownloadlogger();//下载后记录每次下载视频的信息
				}
				break;
			// Reached only through the message sent from DownloadTask's catch block.
			case FAILURE: // 下载失败
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	
	/**
	 * Runs on its own thread. It creates the FileDownloader, sizes the progress bar from the file
	 * length and downloads while reporting sizes through the listener. Any exception sends FAILURE
	 * instead.
	 */
	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		/**
		 * 退出下载
		 */
		public void exit() {
			// Stops the loader only if run() has already created it; before that, nothing happens.
			if (loader != null)
				loader.exit();
		}

		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {// 可以实时得到文件下载的长度
				// Each size gets its own Message with the value in its data bundle, which
				// UIHandler reads back under the "size" key.
				Message msg = new Message();
				msg.what = PROCESSING;
				msg.getData().putInt("size", size);
				handler.sendMessage(msg);
			}
		};

		public void run() {
			try {
				// 实例化一个文件下载器
				loader = new FileDownloader(context, path, saveDir, 3);
				// 设置进度条的最大刻度为文件的长度
				progressBar.setMax(loader.getFileSize());
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
				// The FAILURE message needs no data, since UIHandler reacts to what alone.
				handler.sendMessage(handler.obtainMessage(FAILURE));// 发送一条空消息,
																	// 指示下载失败
			}
		}
	}
	private void download(String path, File dir) {
		// Each call starts a new thread and overwrites task with the new one.
		task = new DownloadTask(path, dir);
		new Thread(task).start();
	}

	public void setOnClickBackListener(OnClickBackListener onClickBackListener) {
		// Passing null restores the default of finishing the host activity on back.
		this.onClickBackListener = onClickBackListener;
	}

	/**
	 * 返回按钮点击监听
	 */
	public interface OnClickBackListener {
		/**
		 * Receives the back button view when it is clicked, in place of the activity being
		 * finished.
		 */
		public void onClickBack(View view);
	}
	
	/**记录每次下载(objid 为keyid，type=2 为视频，userid 用户id)*/
	public void getDownloadlogger() {
		// Logs a finished download by posting an encoded token made from the user id, the user id
		// itself, type 2 and videoId as objid. A "200" reply takes no further action; only an
		// empty response or a transport error shows a message.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("type", "2");
		map.put("objid", videoId);//需要剩余的视频次数扣除
		ZmStringRequest request = new ZmStringRequest(API.downloadlogger_add, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				L.i("剩余次数2",response);
				if (response==null||response.equals("")) {
					ToastUtils.showToast(context, "网络可能有问题！");
					return;
				}
				JSONObject json= JSON.parseObject(response);
				if (json.getString("code").equals("200")) {
				
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("获得下载次数", error.toString());
				AtyUtils.showShort(context, "加载失败，请稍后再试！", false);

			}
		});
		ZmNetUtils.request(request);
	
	}
}
