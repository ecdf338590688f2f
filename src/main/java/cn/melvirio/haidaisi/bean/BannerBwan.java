/*
 * Banner slide: picture URL, poster type and content, plus a Kefu value.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 轮播图
 */
public class BannerBwan {

	public String PicUrl;
	public String PosterType;// 1 资讯 2 商品
	public String PosterCon;
	public String Kefu;
}
