package cn.melvirio.haidaisi.bean;

/**
 * 品牌列表
 */
public class BrandListBean extends HotBrandBean {
}
