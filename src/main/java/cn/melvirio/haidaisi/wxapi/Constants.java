/*
 * Holds the WeChat app, merchant and API key identifiers, and checks whether the WeChat client can
 * handle requests for this app id.
 */
package cn.melvirio.haidaisi.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	// API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";


	// 是否安装了微信客户端
	public static boolean isInstallWX(Activity activity) {
		IWXAPI iWXAPI = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		// Both checks must pass, so an installed client that does not support the API returns
		// false.
		return iWXAPI.isWXAppInstalled() && iWXAPI.isWXAppSupportAPI();
	}
}
