/*
 * Holds an order's payable and goods amounts as strings, its order, bill and ID values, and the
 * payment parameter strings for WeChat and Alipay.
 */
package cn.melvirio.haidaisi.bean;

public class OrderBean {

    public String TotalPayableAmount;// 实际付款金额
    public String Amount;// 商品金额
    public String OrderNumber;
    public String BillNumber;// 单号
    public String OrderID;
    public String OrderInfo;// 微信支付参数
    public String AlipayNotify;// 支付宝支付参数
    public String WxpayNotify;// 微信支付参数
    public String Id;// 返回的订单Id
}
