/*
 * Downloads an APK through the system DownloadManager into the public Downloads directory, shows
 * the progress in a centered dialog, and starts the installer when the download succeeds. download
 * builds the request and schedules a TimerTask that queries the download by its id once a second.
 * The task turns bytes into a percent and posts it to a main-looper Handler, which updates the bar
 * and the text and closes the dialog at 100. The id, downloadManager and timer fields are shared
 * between download, the timer thread and the handler. install runs only when the file's package
 * name and signer set match the running app.
 */
package cn.melvirio.haidaisi.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadDialog extends cn.melvirio.haidaisi.base.BaseDialog {

	// 我们新建的下载任务的id，供管理器其他方法调用。
	private long id;

	// 下载管理器
	private DownloadManager downloadManager;

	// 请求
	private DownloadManager.Request request;
	/**
	 * Bound in initDialog and written to by the timer task and the handler.
	 */
	private TextView tv_update;
	private ProgressBar pb_update;

	/**
	 * Created anew on every download call; the task cancels the timer itself once the status is
	 * successful or failed.
	 */
	private Timer timer;
	private TimerTask task;

	public DownLoadDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View mView = View.inflate(context, R.layout.dialog_download, null);
		pb_update = (ProgressBar) mView.findViewById(R.id.pb_update);
		tv_update = (TextView) mView.findViewById(R.id.tv_update);
		return initMatchDialog(mView, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}


	/**
	 * Used both as the download destination name and to rebuild the install path, so the two
	 * always point at the same file.
	 */
	public final static String APP_NAME="lvhaoaquatic-app.apk";

	/**
	 * 更新apk
	 *
	 * @param url 下载地址
	 * @param isWifi 是否只在wifi下载
	 */
	@SuppressLint("NewApi")
	public void download(final String url, boolean isWifi) {
		// 地址为空或不是http地址时不下载
		if (TextUtils.isEmpty(url) || !url.startsWith("http"))
			return;

		// 获取下载管理器服务
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		// 把我们想要下载的文件的路径封装成一个请求.
		request = new DownloadManager.Request(Uri.parse(url));

		// 设置一个下载提示显示在通知栏上面.
		request.setTitle("下载最新版APP");

		// 设置我们需要的可通过的下载网络
		if (isWifi) {
			// Wi-Fi-only downloads keep the dialog non-cancelable, so back press cannot close it.
			// Downloads allowed on any network let the user back out.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			dialog.setCancelable(false);
		} else {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			dialog.setCancelable(true);
		}
		// 设置漫游状态下是否可以下载
		request.setAllowedOverRoaming(false);
		// 设置文件类型
		request.setMimeType("application/vnd.android.package-archive");
		// 下载中和下载完成后都在通知栏显示
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 存放在外部存储的下载目录
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, APP_NAME);
		// A max of 100 lets the percent posted by the task go straight into the bar.
		pb_update.setMax(100);

		// 获取一个查询器，来查询下载任务
		final DownloadManager.Query query = new DownloadManager.Query();
		// 定时器
		timer = new Timer();
		// 定时器任务
		task = new TimerTask() {
			@Override
			public void run() {
				// Polls only the row for id, the value enqueue returned.
				Cursor cursor = downloadManager.query(query.setFilterById(id));
				if (cursor != null && cursor.moveToFirst()) {
					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

					// On success the bar is pinned to 100, the installer is started and the timer
					// is cancelled. The message posted below then lets the handler close the
					// dialog at 100.
					if (status == DownloadManager.STATUS_SUCCESSFUL) {
						pb_update.setProgress(100);
						install(Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
								+ "/"+APP_NAME);
						timer.cancel();
					} else if (status == DownloadManager.STATUS_FAILED) {
						// On failure polling stops, but the message below is still sent with
						// whatever percent was reached, so the dialog stays open unless that
						// percent is 100.
						timer.cancel();
					}
					// 下载进度
					String title = cursor
							.getString(cursor
									.getColumnIndex(DownloadManager.COLUMN_TITLE));
					String address = cursor
							.getString(cursor
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					int bytesDownloaded = cursor
							.getInt(cursor
									.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					int totalBytes = cursor
							.getInt(cursor
									.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

					// Integer math truncates: 2,500,000 of 10,000,000 gives 25.
					int pro = (int) (bytesDownloaded * 100L / totalBytes);

					// 发消息给 Handler
					Message msg = Message.obtain();
					Bundle b = new Bundle();
					b.putInt("pro", pro);
					b.putString("name", title);
					msg.setData(b);
					// The handler runs on the main looper, so the bar and text updates it makes
					// happen on the UI thread.
					handler.sendMessage(msg);
				}
				// 查询结束以后关闭游标
				cursor.close();
			}
		};

		// 启动定时任务
		timer.schedule(task, 0, 1000);
		// Order matters: the timer is started and the dialog shown first, then enqueue assigns id,
		// and task.run() polls once right away on the calling thread instead of waiting for the
		// next tick.
		showDialog();
		// 执行下载操作
		id = downloadManager.enqueue(request);
		task.run();
	}

	/**
	 * A message with pro 25 sets the bar to 25 and the text to "25%"; only exactly 100 dismisses
	 * the dialog.
	 */
	Handler handler = new Handler(context.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int p = msg.getData().getInt("pro");
			pb_update.setProgress(p);
			tv_update.setText(p + "%");

			if (p == 100) {
				dismissDialog();
			}
		}
	};

	/**
	 * Returns false when the archive cannot be parsed, names another package, carries no
	 * signatures, or the running package has none or cannot be found.
	 */
	private boolean isSameAppAndSigner(String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0)
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null)
				return false;
			// Comparing as sets ignores order and duplicates: {A,B} matches {B,A}, but {A} does
			// not match {A,B}.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void install(String filePath) {
		// 仅安装与当前应用包名和签名一致的安装包
		if (!isSameAppAndSigner(filePath))
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a plain Context,
		// which may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
