// Stand-in for ShareSDK: no client app here, so sharing fails; sign-in answers only from the system property haidaisi.sso.<name>.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageArray(String[] imageArray) {
			params.put("imageArray", imageArray);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}
	}

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean authValid;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return authValid;
	}

	/**
	 * The removeCookie flag is ignored here, while ShareSDK also clears the web sign-in cookies
	 * when it is true.
	 */
	public void removeAccount(boolean removeCookie) {
		authValid = false;
		db.set("", "", "");
	}

	/**
	 * Empty in this stub, so calling it changes nothing; in ShareSDK, passing true turns off
	 * sign-in through the client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalStateException(getName() + " 客户端不可用"));
				}
			}
		});
	}

	public void showUser(String account) {
		final String userId = System.getProperty("haidaisi.sso." + getName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId == null || userId.length() == 0) {
					if (listener != null) {
						listener.onCancel(Platform.this, ACTION_USER_INFOR);
					}
					return;
				}
				authValid = true;
				db.set(userId, getName() + "用户", "");
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", userId);
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
