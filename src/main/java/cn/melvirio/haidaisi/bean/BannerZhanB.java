/*
 * Banner picture holder with a single image source behind a getter and setter.
 */
package cn.melvirio.haidaisi.bean;

public class BannerZhanB {

	private String ImageSrc;

	public String getImageSrc() {
		return ImageSrc;
	}

	public void setImageSrc(String imageSrc) {
		ImageSrc = imageSrc;
	}
}
