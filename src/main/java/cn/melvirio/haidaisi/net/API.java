/*
 * Centralizes the client's server addresses and a few builders for request parameter maps. A base
 * address is read once, when the class is loaded, from a system property. Every endpoint string is
 * built by joining that base with a service path: the general API service, the purchasing service,
 * or a web page path. Because of this, the order of the fields matters. Each static helper returns
 * a fresh HashMap holding a "token" entry, and four of the six also carry the raw value the token
 * was made from. Tokens come from AESUtils.encode or MD5.GetMD5Code, and the user-id helpers read
 * the stored user id through getUserid on every call.
 */
package cn.melvirio.haidaisi.net;

import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;

import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A final class that holds only static members. IP, the service bases, the payment notify pages,
 * web_IP, web_URL and logourl are final. The endpoint strings declared after them are plain public
 * static fields, so other code can reassign them at run time.
 */
public final class API {
	/**
	 * System.getProperty returns the "haidaisi.server" property when it is set and the given
	 * default otherwise. The value is read once during class initialization, so setting the
	 * property after API is first touched changes nothing. Because the value is not a compile-time
	 * constant, every field built from it is computed at class load in textual order rather than
	 * inlined.
	 */
	public static final String IP = System.getProperty("haidaisi.server", "http://203.0.113.1:8010");// 正式环境

	/**
	 * phone
	 */
	public static Map<String, String> getPhoneMap(String phone) {
		// A new map is built on every call, so a caller can add more parameters to it without
		// affecting maps returned by earlier or later calls.
		Map<String, String> maps = new HashMap<String, String>();
		// The token is the phone string passed through AESUtils.encode. The plain phone is stored
		// next to it, so the map carries both the derived value and its source.
		maps.put("token", AESUtils.encode(phone));
		// The key is lower-case "phone". It is the only key besides "token" in this map.
		maps.put("phone", phone);
		// Returns the mutable HashMap itself. Changes the caller makes go straight into the map it
		// will use.
		return maps;
	}

	/**
	 * Uid
	 */
	public static Map<String, String> getUidMap() {
		// Like getPhoneMap, but the value comes from the locally stored user id instead of a
		// caller argument.
		Map<String, String> maps = new HashMap<String, String>();
		// getUserid is called here and again on the next line, so the stored id is read twice.
		// When no id is stored, both reads give "0", and "0" is what gets encoded.
		maps.put("token", AESUtils.encode(getUserid()));
		// The key is "Uid" with a capital U. getUseridMap sends the same stored id under the key
		// "userid", so pick the helper whose key matches the endpoint being called.
		maps.put("Uid", getUserid());
		return maps;
	}

	/**
	 * userid
	 */
	public static Map<String, String> getUseridMap() {
		// Builds the same token-and-id pair as getUidMap; only the key name of the id entry
		// differs.
		Map<String, String> maps = new HashMap<String, String>();
		// The token is AESUtils.encode applied to the stored user id. It falls back to encoding
		// "0" when no id is stored, as in getUidMap.
		maps.put("token", AESUtils.encode(getUserid()));
		// The key is lower-case "userid". This is the only difference from getUidMap's output.
		maps.put("userid", getUserid());
		return maps;
	}

	/**
	 * user_id
	 */
	public static String getUserid() {
		// Reads key "user_id" through SpUtils.getData using the application context from
		// MyUtils.getContext(), and passes "0" as the default. The result is cast to String, so a
		// stored value of another type would raise ClassCastException here. The return value is
		// never the default unless nothing is stored under that key.
		return (String) SpUtils.getData(MyUtils.getContext(), "user_id", "0");
	}

	/**
	 * fid
	 */
	public static Map<String, String> getFidTokenMap(String content) {
		// Unlike the other builders, this map holds only the token; the content it was derived
		// from is not added.
		Map<String, String> map = new HashMap<String, String>();
		// The token is MD5.GetMD5Code of the whole content string, with no truncation. Compare
		// getTokenMap, which cuts the input to 15 characters and uses AESUtils.encode instead.
		map.put("token", MD5.GetMD5Code(content));
		return map;
	}

	/**
	 * select_id
	 */
	public static Map<String, String> getSelectionMap(int type) {
		// Declared as a raw Map and HashMap, so the puts below compile without type checks. It is
		// returned as Map<String, String> through an unchecked conversion.
		Map map = new HashMap();
		// type + "" turns the int into its decimal text before hashing. For example, type 12
		// hashes "12", and type -1 hashes "-1".
		map.put("token", MD5.GetMD5Code(type + ""));
		// The same decimal text is sent as "select_id". The server therefore receives the value
		// together with its hash, and both come from the same string.
		map.put("select_id", type + "");
		// Every entry added above is a String, so the unchecked return holds only String keys and
		// values.
		return map;
	}

	/**
	 * token：取前15个字符加密，为空时不添加
	 */
	public static Map<String, String> getTokenMap(String content) {
		// A new map every call. It stays empty when no token is added, so callers always get a
		// non-null map.
		Map<String, String> map = new HashMap<String, String>();
		// TextUtils.isEmpty is true for both null and a zero-length string. Either of these skips
		// the token entirely, so no "token" key is present.
		if (!TextUtils.isEmpty(content)) {
			// Only the first 15 characters are encoded. A 20-character input
			// "abcdefghijklmnopqrst" becomes "abcdefghijklmno", while an input of 15 or fewer
			// characters, such as "abc", is encoded whole. Two inputs that share their first 15
			// characters therefore yield the same token.
			map.put("token", AESUtils.encode(content.length() > 15 ? content.substring(0, 15) : content));
		}
		// The result is either empty or holds exactly one entry, "token". The content itself is
		// never included.
		return map;
	}

	/**
	 * The trailing slash lets each endpoint below append a bare method name. For example, URL +
	 * "login" yields IP + "/apiservice.asmx/login".
	 */
	public final static String URL = IP + "/apiservice.asmx/";
	/**
	 * This is the base for the purchasing-service endpoints, such as the live-room, shopping-cart,
	 * order, wallet and VIP fields. Like URL, it ends with a slash so that method names can be
	 * appended directly.
	 */
	public final static String URL_DAIGOU = IP + "/daigouService.asmx/";
	/**
	 * A complete page address with no trailing slash; nothing in this class appends to it. It is
	 * derived from IP, so it follows the system property override.
	 */
	public final static String URL_ALI_NOTIFY = IP + "/Payment/AlipayNotify.aspx";//阿里支付回调地址

	/**
	 * Built the same way as URL_ALI_NOTIFY, on the same base, and nothing in this class appends to
	 * it either.
	 */
	public final static String URL_WX_NOTIFY = IP + "/Payment/WeiXinNotify.aspx";//微信支付回调地址

	/**
	 * Holds exactly the same text as URL. Endpoints built on URL1, such as GetVerifyCode, the
	 * login2 to login4 fields, poster_list and add_order, therefore resolve to the same service as
	 * those built on URL.
	 */
	public static final String URL1 = IP + "/apiservice.asmx/";// 分支

	/**
	 * A fixed literal that does not come from IP. Overriding the "haidaisi.server" property leaves
	 * it unchanged, and no field in this class is built from it.
	 */
	public final static String web_IP = "http://192.168.1.113:8002";
	/**
	 * Ends with "id=" so that appending an id produces a page address. For example, web_URL + "5"
	 * gives IP + "/wap/info.aspx?id=5".
	 */
	public final static String web_URL = IP + "/wap/info.aspx?id=";
	public static String shop_goodslist_url = URL + "shop_goodslist";

	/**
	 * A fixed image path on the configured base. No id or name is appended.
	 */
	public final static String logourl = IP + "/images/logo.png";//logo
	/**
	 * web_URL with id 5 appended, giving the page for the coupon usage rules. It relies on web_URL
	 * being initialized on the line above it.
	 */
	public static String youHuiQuan_url = web_URL + "5";//优惠券使用规则
	/**
	 * web_URL with id 7 appended, the logistics page. The ids here are not in order: 5, 7, 6 and
	 * then 8 below.
	 */
	public static String wuLiu_url = web_URL + "7";//物流
	/**
	 * web_URL with id 6 appended, the page for the rebate coupon usage rules.
	 */
	public static String fanLi_url = web_URL + "6";//返礼券使用规则

	/**
	 * web_URL with id 8 appended, the page explaining stock transfers. The info_detail fields
	 * further down use ids 1 to 4 on the same web_URL.
	 */
	public static String diaoHuo_url = web_URL + "8";//调货说明
	//多端登录数据接口
	public static String BOTH = IP + "/apiService.asmx";// 分支

	/***
	 * 获取短信验证码
	 */
	public static String GetVerifyCode = URL1 + "phonemsg";

	/**
	 * 登录
	 */
	public static String user_Login = URL + "login";

	/**
	 * 下载log上传接口
	 */
	public static String downloadlogger_add = URL + "downloadlogger_add";
	/**
	 * 下载log接口
	 */
	public static String downloadlogger_count = URL + "downloadlogger_count";

	/**
	 * 打开app log记录接口
	 */
	public static String openapplogger_add = URL + "openapplogger_add";

	/**
	 * 用户提意见
	 */
	public static String feedback_count = URL + "feedback_count";

	/**
	 * 新闻列表
	 */
	public static String newslist = URL + "newslist";
	/**
	 * 视频展示列表(多图版本)
	 */
	public static String video_list = URL + "video_list";

	/**
	 * 视频展示列表(单图版本)
	 */
	public static String video_list3 = URL + "video_list3";
	/**
	 * 新闻展示列表(多图版本)
	 */
	public static String album_list = URL + "album_list";

	/**
	 * 新闻展示列表(单图版本)
	 */

	public static String album_list2 = URL + "album_list2";

	/**
	 * 注册
	 */
	public static String user_Regiser = URL + "reg";

	/**
	 * 绑定手机号
	 */
	public static String user_BindMobile = URL + "user_BindMobile";

	/**
	 * 第三方登录
	 */
	public static String Other_Login2 = URL1 + "login2";

	/**
	 * 第三方绑定手机号
	 */
	public static String Other_Login3 = URL1 + "login3";

	/**
	 * 第三方绑定手机号(绑定他人手机号)
	 */
	public static String Other_Login4 = URL1 + "login4";

	/**
	 * 修改密码
	 */
	public static String user_PwdChange = URL + "findpwd";

	/**
	 * 退出
	 */
	public static String loginout = URL + "loginout";

	/**
	 * 修改用户昵称
	 */
	public static String updatenickname = URL + "updatenickname";

	/**
	 * 修改密码
	 */
	public static String eidt_userpass = URL + "updatepwd";

	/**
	 * 修改用户手机号
	 */
	public static String user_ModifyMoblie = URL + "updatephone";
	/**
	 * 修改用户生日
	 */
	public static String updatebirthday = URL + "updatebirthday";
	/**
	 * 修改用户性别
	 */
	public static String updatesex = URL + "updatesex";

	/**
	 * 上传用户头像
	 */
	public static String updateavatar = URL + "updateavatar";

	/**
	 * app版本号
	 */
	public static String verison = URL + "appversion";

	/**
	 * 关于我们
	 */
	public static String aboutus = URL + "configinfo";

	/**
	 * 官网欢迎图
	 */
	public static String configinfo = URL + "configinfo";

	/**
	 * 广告机欢迎图
	 */
	public static String user_Configinfo = URL + "configinfo";

	/**
	 * 用户帮助教程
	 */
	public static String operationguide = URL + "operationguide";

	/**
	 * 用户帮助教程
	 */
	public static String operationguide_view = URL + "operationguide_view";
	/**
	 * 影音单页面展示
	 */
	public static String video_share = IP + "/wap/videoinfo.aspx?id=";

	/**
	 * 新闻单页面展示
	 */
	public static String news_share = IP + "/wap/newsinfo.aspx?id=";
	/**
	 * app请求图片专用地址
	 */
	public static String news_detail = IP + "/wap/newsinfo.aspx?app=yes&id=";
	/**
	 * 官网请求图片专用地址
	 */
	public static String goods_detail = IP + "/wap/goodsintro.aspx?id=";

	/**
	 * 商品分享
	 */
	public static String goods_share = IP + "/wap/goodsinfo.aspx?id=";

	/**
	 * 商品增加浏览
	 */
	public static String goodslogger_add = URL + "goodslogger_add";
	/**
	 * 新闻详情
	 */
	public static String newsinfo = URL + "newsinfo";

	/**
	 * 新闻增加浏览
	 */
	public static String news_viewcount_add = URL + "news_viewcount_add";

	/**
	 * 商品列表
	 */
	public static String goodslist = URL + "goodslist";
	/**
	 * A second goods-list endpoint on the same general service as goodslist. It differs only in
	 * the method name appended to URL, and like the other endpoints it is non-final and can be
	 * reassigned.
	 */
	public static String goodslist2 = URL + "goodslist2";
	/**
	 * 商品详情
	 */
	public static String goodsinfo = URL + "goodsinfo";


	/**
	 * 品类搜索相关列表
	 */
	public static String categorylist = URL + "categorylist";

	/**
	 * 品类层级搜索相关列表
	 */
	public static String categorylist2 = URL + "categorylist2";

	/**
	 * 品类列表
	 */
	public static String categorylist4 = URL + "categorylist4";

	/**
	 * 门店所有品类
	 */
	public static String categorylist4_info = URL + "categorylist4_info";

	/**
	 * 门店所有品类
	 */
	public static String categorylist5 = URL + "categorylist5";

	/**
	 * 所有父级品类
	 */
	public static String categorylist6 = URL + "categorylist6";

	/**
	 * 		商机搜索产品品类
	 */
	public static String categorylist3 = URL + "categorylist3";
	/**
	 * 		首页品类索引
	 */
	public static String categorylist_index = URL + "categorylist_index";

	/**
	 * 货运产品搜索
	 */
	public static String freight_search = URL + "freight_search";
	/**
	 * 货运产品公司
	 */
	public static String freight_carrier_list = URL + "freight_carrier_list ";

	/**
	 * 品牌相关列表
	 */
	public static String brandlist = URL + "brandlist";

	/**
	 * 品牌层级搜索相关列表
	 */
	public static String brandlist2 = URL + "brandlist2";

	/**
	 * 品牌层级搜索相关列表
	 */
	public static String brandlist3 = URL + "brandlist3";
	/**
	 * 发现列表
	 */
	public static String find_list = URL + "find_list";
	/**
	 * 视频展示列表
	 */
	public static String video_list2 = URL + "video_list2";

	/**
	 * 发布订单
	 */
	public static String payorder_add = URL + "payorder_add";

	/**
	 * 联系我们
	 */
	public static String contact = URL + "contact";

	/**
	 * 区域/商家/商品 接口
	 */
	public static String region_list = URL + "region_list";

	/**
	 * 个人中心 修改区域名
	 */
	public static String updateregionname = URL + "updateregionname";
	/**
	 * 个人中心 修改二维码
	 */
	public static String updateqrcode = URL + "updateqrcode";

	/**
	 * 商机发布
	 */
	public static String payorder_add3 = URL + "payorder_add3";

	/**
	 * 关注列表
	 */
	public static String collection_list = URL + "collection_list";
	/**
	 * 关注相册列表
	 */
	public static String albumpic_list = URL + "albumpic_list";
	/**
	 * 收藏相册and商品
	 */
	public static String collection_add = URL + "collection_add";

	/**
	 * 取消收藏
	 */
	public static String collection_cancel = URL + "collection_cancel";

	/**
	 * 是否已收藏
	 */
	public static String collection_exists = URL + "collection_exists";

	/**
	 * 发布单 列表
	 */
	public static String user_message = URL + "user_message";
	/**
	 * 评论我的列表
	 */
	public static String user_comment_list = URL + "user_comment_list";

	/**
	 * 点赞我的列表
	 */
	public static String user_praise_list = URL + "user_praise_list";

	/**
	 * 审核通知列表
	 */
	public static String user_audit_list = URL + "user_audit_list";

	/**
	 * 通知列表
	 */
	public static String user_noticelist = URL + "user_noticelist";

	/*** 网页版本地址*/
	public static String info_detail1 = web_URL + 1;

	/*** 网页版本地址*/
	public static String info_detail2 = web_URL + 2;

	/**
	 * 网页版本地址
	 */
	public static String info_detail3 = web_URL + 3;

	/**
	 * 网页版本地址
	 */
	public static String info_detail4 = web_URL + 4;

	/**
	 * 获取用户信息
	 */
	public static String userinfo = URL + "getuserinfo";
	/**
	 * 海报列表
	 */
	public static String poster_list = URL1 + "poster_list";

	/**
	 * 问客
	 */
	public static String add_order = URL1 + "add_order";

	/**
	 * 国家区号列表
	 */
	public static String country_codelist = URL + "country_codelist";

	/**
	 * 绑定微信和支付宝
	 */
	public static String bind_openid = URL + "bind_openid";

	/**
	 * 操作指南
	 */
	public static String faqlist = URL + "faqlist";
	/**
	 * 操作指南(additField  1:代表首页显示  0:代表不显示)
	 */
	public static String faq_list = URL + "faq_list";
	/**
	 * 意见反馈
	 */
	public static String feedbackadd = URL + "feedbackadd";
	/**
	 * 提交反馈
	 */
	public static String add_feedback = URL + "feedbackadd";
	/**
	 * 意见反馈列表
	 */
	public static String feedback_list = URL + "feedback_list";

	/**
	 * 扫一扫
	 */
	public static String saoyisao = URL + "saoyisao";

	/**
	 * 直播接口
	 */

	/**
	 * 直播/开始直播
	 */
	public static String live_begin = URL_DAIGOU + "live_begin";

	/**
	 * 直播//结束直播
	 */
	public static String live_end = URL_DAIGOU + "live_end";

	/**
	 * 直播/关注直播间
	 */
	public static String live_follow = URL_DAIGOU + "live_follow";

	/**
	 * 直播/直播间获取摄像token
	 */
	public static String live_getroominfo = URL_DAIGOU + "live_getroominfo";

	/**
	 * 直播/直播间列表
	 */
	public static String live_getroomlist = URL_DAIGOU + "live_getroomlist";

	/**
	 * 直播/我的关注列表
	 */
	public static String live_myfollowroomlist = URL_DAIGOU + "live_myfollowroomlist";

	/**
	 * 选择商圈
	 */
	public static String xzb_buyplace_add = URL + "xzb_buyplace_add";
	/**
	 * 修改选择商圈
	 */
	public static String xzb_buyplace_update = URL + "xzb_buyplace_update";
	/**
	 * 删除选择商圈
	 */
	public static String xzb_buyplace_delete = URL + "xzb_buyplace_delete";
	/**
	 * 选择商圈
	 */
	public static String xzb_buyplace_list = URL + "xzb_buyplace_list";
	/**
	 * 商品添加
	 */
	public static String xzb_goods_add = URL + "xzb_goods_add";
	/**
	 * 商品修改
	 */
	public static String xzb_goods_update = URL + "xzb_goods_update";
	/**
	 * 商品删除
	 */
	public static String xzb_goods_delete = URL + "xzb_goods_delete";
	/**
	 * 商品列表
	 */
	public static String xzb_goods_list = URL + "xzb_goods_list";
	/**
	 * 商品库存数量修改
	 */
	public static String xzb_goods_stockcount_update = URL + "xzb_goods_stockcount_update";
	/**
	 * 客户添加
	 */
	public static String xzb_customer_add = URL + "xzb_customer_add";
	/**
	 * 客户修改
	 */
	public static String xzb_customer_update = URL + "xzb_customer_update";
	/**
	 * 客户删除
	 */
	public static String xzb_customer_delete = URL + "xzb_customer_delete";
	/**
	 * 客户列表
	 */
	public static String xzb_customer_list = URL + "xzb_customer_list";
	/**
	 * 客户详情
	 */
	public static String xzb_customer_info = URL + "xzb_customer_info";
	/**
	 * 订单添加
	 */
	public static String xzb_order_add = URL + "xzb_order_add";
	/**
	 * 订单删除
	 */
	public static String xzb_order_delete = URL + "xzb_order_delete";
	/**
	 * 订单详情
	 */
	public static String xzb_order_info = URL + "xzb_order_info";
	/**
	 * 订单修改
	 */
	public static String xzb_order_updatestate = URL + "xzb_order_updatestate";
	/**
	 * 订单列表
	 */
	public static String xzb_order_list = URL + "xzb_order_list";
	/**
	 * 销售数据统计
	 */
	public static String xzb_xiaoshou_tongji = URL + "xzb_xiaoshou_tongji";
	/**
	 * 采购数据统计（明细）
	 */
	public static String xzb_caigou_detail_list = URL + "xzb_caigou_detail_list";
	/**
	 * 采购数据统计
	 */
	public static String xzb_caigou_list = URL + "xzb_caigou_list";

	/**
	 * 主订单-子订单状态修改
	 */
	public static String xzb_order_goods_updatestate = URL + "xzb_order_goods_updatestate";
	/**
	 * 主订单-子订单修改
	 */
	public static String xzb_order_detail_update = URL + "xzb_order_detail_update";
	/**
	 * 主订单-子订单删除
	 */
	public static String xzb_order_detail_delete = URL + "xzb_order_detail_delete";

	/**
	 * 是否可以选择商户
	 */
	public static String xzb_available = URL + "xzb_available";


	/**
	 * 订单日志添加
	 */
	public static String xzb_order_detail_logger_add = URL + "xzb_order_detail_logger_add";

	/**
	 * 订单日志列表
	 */
	public static String xzb_order_detail_logger_list = URL + "xzb_order_detail_logger_list";
	/**
	 * 邮费设置列表
	 */
	public static String xzb_freightfee_list = URL + "xzb_freightfee_list";

	/**
	 * 客户-热度设置添加
	 */
	public static String xzb_rate_add = URL + "xzb_rate_add";

	/**
	 * 客户-热度设置删除
	 */
	public static String xzb_rate_delete = URL + "xzb_rate_delete";

	/**
	 * 客户-热度设置列表
	 */
	public static String xzb_rate_list = URL + "xzb_rate_list";

	/**
	 * 商品名查重
	 */
	public static String xzb_try_sure = URL + "xzb_try_sure";


	/**
	 * 客户-购买渠道（搜索）
	 */
	public static String xzb_customer_order_list = URL + "xzb_customer_order_list";

	/**
	 * 客户数量统计
	 */
	public static String xzb_kehu_tongji = URL + "xzb_kehu_tongji";

	/**
	 * 库存统计
	 */
	public static String xzb_kucun_tongji = URL + "xzb_kucun_tongji";
	/**
	 * 产品数量统计
	 */
	public static String xzb_chanpin_tongji = URL + "xzb_chanpin_tongji";
	/**
	 * 获取未读消息条数
	 */
	public static String message_unread_count = URL + "message_unread_count ";
	/**
	 * 更新消息已读状态
	 */
	public static String message_read = URL + "message_read  ";
	/**
	 * 消息记录列表
	 */
	public static String messagelist2 = URL + "messagelist2";

	/**
	 * 消息记录详情
	 */
	public static String message_detail = IP + "/wap/msginfo.aspx?id=";
	/**
	 * 删除消息
	 */
	public static String messagelist2_delete = URL + "messagelist2_delete";
	/**
	 * 消息记录列表
	 */
	public static String messagelist = URL + "messagelist";

	/**
	 * 抢购banner列表
	 */
	public static String get_qianggou_banner = URL_DAIGOU + "get_qianggou_banner";

	/**
	 * 获取热搜关键词列表
	 */
	public static String get_hotsearch_key = URL_DAIGOU + "get_hotsearch_key";


	/**
	 * 验证邀请码
	 */
	public static String verify_invitecode = URL_DAIGOU + "verify_invitecode";

	/**
	 * 获取首页所有广告列表
	 */
	public static String get_index_advertising = URL_DAIGOU + "get_index_advertising";

	/**
	 * 获取我的推荐-我的分享数据列表
	 */
	public static String myshare_getdata = URL_DAIGOU + "myshare_getdata";

	/**
	 * 获取我的推荐-我的团队数据列表
	 */
	public static String myrecommend_myteam_getdata = URL_DAIGOU + "myrecommend_myteam_getdata";

	/**
	 * 获取我的推荐-推广团队成员列表
	 */
	public static String myrecommend_myteam_getteamlist = URL_DAIGOU + "myrecommend_myteam_getteamlist";

	/**
	 * 获取我的推荐-推广团队成员订单数据列表
	 */
	public static String myrecommend_teamorder_getlist = URL_DAIGOU + "myrecommend_teamorder_getlist";
	/**
	 * 获取消息通知列表
	 */
	public static String get_notice_list = URL_DAIGOU + "get_notice_list";
	/**
	 * 获取推荐的品牌
	 */
	public static String get_recommend_brand = URL_DAIGOU + "get_recommend_brand";
	/**
	 * 获取仓库的信息
	 */
	public static String warehouse_getlist = URL_DAIGOU + "warehouse_getlist";
	/**
	 * 获取新注册/小注宝的banner列表
	 */
	public static String get_xzb_banner = URL_DAIGOU + "get_xzb_banner";
	/**
	 * 获取小注宝协议信息 
	 */
	public static String agreement_getinfo = URL_DAIGOU + "agreement_getinfo";

	/**
	 * 获取代购商品列表(适用筛选/分页)
	 */
	public static String daigougoods_getlist = URL_DAIGOU + "daigougoods_getlist";

	/**
	 * 获取代购商品推荐广告列表
	 */
	public static String daigougoods_get_advertisinglist = URL_DAIGOU + "daigougoods_get_advertisinglist";

	/**
	 * 获取代购商品代购优选列表
	 */
	public static String daigougoods_get_advegoodslist = URL_DAIGOU + "daigougoods_get_advegoodslist";
	/**
	 * 获取代购商品详情
	 */
	public static String daigougoods_getinfo = URL_DAIGOU + "daigougoods_getinfo";

	/**
	 * 获取所有代购商品评价列表(全部,好评,中评,差评，有图，有差)
	 */
	public static String daigougoods_getevaluatelist = URL_DAIGOU + "daigougoods_getevaluatelist";
	/**
	 * 开通VIP banner列表
	 */
	public static String get_openvip_banner = URL_DAIGOU + "get_openvip_banner";

	/**
	 * 通知/资讯/活动/公告
	 */
	public static String get_notice_info = URL_DAIGOU + "get_notice_info";
	/**
	 * 我的钱包数据
	 */
	public static String mywallet_getdata = URL_DAIGOU + "mywallet_getdata";
	/**
	 * 购物车添加
	 */
	public static String shopcart_add = URL_DAIGOU + "shopcart_add";
	/**
	 * 购物车更新数量
	 */
	public static String shopcart_updatenums = URL_DAIGOU + "shopcart_updatenums";
	/**
	 * 购物车获取商品数量
	 */
	public static String shopcart_getcount = URL_DAIGOU + "shopcart_getcount";

	/**
	 * 购物车获取列表
	 */
	public static String shopcart_getlist = URL_DAIGOU + "shopcart_getlist";


	/**
	 * 购物车删除
	 */
	public static String shopcart_delete = URL_DAIGOU + "shopcart_delete";

	/**
	 * 购物车商品运费获取
	 */
	public static String shopcart_getWeightFreight = URL_DAIGOU + "shopcart_getWeightFreight";
	/**
	 * 购物车确认购买账户类型
	 */
	public static String shoporder_confirm = URL_DAIGOU + "shoporder_confirm";
	/**
	 * 创建代购商品订单
	 */
	public static String shoporder_add = URL_DAIGOU + "shoporder_add";
	/**
	 * 获取省份列表
	 */
	public static String myaddress_getregionlist = URL_DAIGOU + "myaddress_getregionlist";
	/**
	 * 获取我的地址列表
	 */
	public static String myaddress_getlist = URL_DAIGOU + "myaddress_getlist";

	/**
	 * 删除已评价信息
	 */
	public static String myevaluate_delete = URL_DAIGOU + "myevaluate_delete";
	/**
	 * 我的评价列表(已评价/待评价)
	 */
	public static String myevaluate_getlist = URL_DAIGOU + "myevaluate_getlist";

	/**
	 * myshoporder_getlist
	 */
	public static String myshoporder_getlist = URL_DAIGOU + "myshoporder_getlist";

	/**
	 * myshoporder_paynow
	 */
	public static String myshoporder_paynow = URL_DAIGOU + "myshoporder_paynow";
	/**
	 * myshoporder_getinfo
	 */
	public static String myshoporder_getinfo = URL_DAIGOU + "myshoporder_getinfo";
	/**
	 * myshoporder_cancelorder
	 */
	public static String myshoporder_cancelorder = URL_DAIGOU + "myshoporder_cancelorder";
	/**
	 * myshoporder_confirmreceive
	 */
	public static String myshoporder_confirmreceive = URL_DAIGOU + "myshoporder_confirmreceive";
	/**
	 * 商品评价
	 */
	public static String myshoporder_evaluate = URL_DAIGOU + "myshoporder_evaluate";
	/**
	 * 商品退款
	 */
	public static String myshoporder_refund = URL_DAIGOU + "myshoporder_refund";
	/**
	 * 退款信息
	 */
	public static String myshoporder_getrefundinfo = URL_DAIGOU + "myshoporder_getrefundinfo";
	/**
	 * 获取场景券商品列表
	 */
	public static String fandain_smallticket_getlist = URL_DAIGOU + "fandain_smallticket_getlist";
	/**
	 * 获取场景券信息
	 */
	public static String fandain_smallticket_getinfo = URL_DAIGOU + "fandain_smallticket_getinfo";

	/**
	 * fandian_getcitystore
	 */
	public static String fandian_getcitystore = URL_DAIGOU + "fandian_getcitystore";
	/**
	 * fandain_smallticket_getticketexample
	 */
	public static String fandain_smallticket_getticketexample = URL_DAIGOU + "fandain_smallticket_getticketexample";
	/**
	 * fandian_smallticket_add
	 */
	public static String fandian_smallticket_add = URL_DAIGOU + "fandian_smallticket_add";

	/**
	 * fandian_appointment_getlist
	 */
	public static String fandian_appointment_getlist = URL_DAIGOU + "fandian_appointment_getlist";
	/**
	 * fandian_appointment_add
	 */
	public static String fandian_appointment_add = URL_DAIGOU + "fandian_appointment_add";
	/**
	 * myaddress_delete
	 */
	public static String myaddress_delete = URL_DAIGOU + "myaddress_delete";
	/**
	 * myaddress_getinfo
	 */
	public static String myaddress_getinfo = URL_DAIGOU + "myaddress_getinfo";
	/**
	 * myaddress_add
	 */
	public static String myaddress_add = URL_DAIGOU + "myaddress_add";

	/**
	 * mywallet_getbalancerecord
	 */
	public static String mywallet_getbalancerecord = URL_DAIGOU + "mywallet_getbalancerecord";
	/**
	 * mywallet_getincomerecord
	 */
	public static String mywallet_getincomerecord = URL_DAIGOU + "mywallet_getincomerecord";
	/**
	 * mywallet_withdraw_getlist
	 */
	public static String mywallet_withdraw_getlist = URL_DAIGOU + "mywallet_withdraw_getlist";
	/**
	 * mywallet_withdraw_add
	 */
	public static String mywallet_withdraw_add = URL_DAIGOU + "mywallet_withdraw_add";
	/**
	 * vip_addauthen
	 */
	public static String vip_addauthen = URL_DAIGOU + "vip_addauthen";
	/**
	 * vip_addorder
	 */
	public static String vip_addorder = URL_DAIGOU + "vip_addorder";
	/**
	 * qianggou_getlist
	 */
	public static String qianggou_getlist = URL_DAIGOU + "qianggou_getlist";
	/**
	 * vip_getgoodslist
	 */
	public static String vip_getgoodslist = URL_DAIGOU + "vip_getgoodslist";
}
