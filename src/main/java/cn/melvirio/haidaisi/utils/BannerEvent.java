package cn.melvirio.haidaisi.utils;

import android.widget.ImageView;

import java.util.List;

/**
 * BannerUtils asks this to show each picture and reports taps.
 */
public interface BannerEvent {

	<T> void disPlayBannerImages(List<T> imagesURL, int index, ImageView view);

	<T> void clickPic(List<T> imagesURL, int index, ImageView view);
}
