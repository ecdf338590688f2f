/*
 * Holds a refund request for an order. It carries order, trade and refund numbers, the paid and
 * refunded amounts, int status and type codes with their names, and submit, verify and finish
 * times.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class UserRefundOrderDetails implements Serializable {

    public String ID;
    public String OrderID;
    public String UserID;
    public String OrderNumber;
    public String TradeNumber;
    public String RefundOrderNumber;
    public String RefundTradeNumber;
    public double OrderPayableAmount;

    /**
     * RefundMoney is separate from OrderPayableAmount, and nothing here checks one against the
     * other.
     */
    public double RefundMoney;
    // 退货状态
    public int RefundStatus;
    public String RefundStatusName;
    // 退单类型
    public int RefundType;
    public String RefundTypeName;

    public String RefundSubmitTime;
    public String RefundVerifyTime;
    public String RefundFinishTime;
    public String RefundLinkPhone;
    public String RefundReason;
    public String RefundRemark;
}
