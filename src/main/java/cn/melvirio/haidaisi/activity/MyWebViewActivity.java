/*
 * Shows a web page whose address and title come from the starting Intent's "url" and "title"
 * extras. initViews reads the extras, and initData starts the load, configures the WebView and
 * attaches the two clients. The WebViewClient shows the progress bar when a page starts and hides
 * it when the page finishes, while the WebChromeClient updates its value. Links with certain
 * schemes are handed to other apps, and every other link loads in this same view. The back key
 * steps through the page history before it closes the screen.
 */
package cn.melvirio.haidaisi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;

public class MyWebViewActivity extends HdBaseActivity {

	private TextView tv_title;
	private WebView web;
	private ProgressBar progressBar;
	private String url;
	private String title;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_webview);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void initViews() {
		web = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_title = (TextView) findViewById(R.id.title);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		tv_title.setText(title);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void initData() {
		web.loadUrl(url);
		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(true);
		ws.setDomStorageEnabled(true);
		// Page scripts can reach this activity's object under the name "android".
		web.addJavascriptInterface(this, "android");
		ws.setDisplayZoomControls(false);
		web.setWebViewClient(webViewClient);
		web.setWebChromeClient(webChromeClient);
	}

	/**
	 * This field is set when the activity is constructed, so it already exists when initData
	 * attaches it.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
			super.onReceivedSslError(view, handler, e);
			// On any certificate error, cancel stops loading the affected resource.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null address is left to the WebView's own handling.
			if (url == null) {
				return false;
			}
			try {
				// These four schemes are opened through ACTION_VIEW. If no app can handle one, the
				// exception is caught and true is returned, so the current page stays.
				if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				return true;
			}
			// Every other address loads inside this view, and returning true marks it as handled
			// here.
			view.loadUrl(url);
			return true;
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is history, back goes one page back instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		// Keys other than back get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back with no history left closes the activity.
		finish();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released after super.onDestroy, and the field is cleared afterwards.
		web.destroy();
		web = null;
	}

}
