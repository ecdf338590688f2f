/*
 * Holds a user order: receiver and sender details, amounts and rebates, int status codes with
 * their names, times, express data and the ordered goods lines. Two helpers derive values from
 * GoodsList. One builds a cover image path on API.IP, and the other gives the total unit count.
 */
package cn.melvirio.haidaisi.bean;

import cn.melvirio.haidaisi.net.API;

import java.io.Serializable;
import java.util.List;

public class UserOrderList implements Serializable {
    /**
     * 用户订单列表
     */
    public String ID;
    public String UserID;
    public String OrderNumber;
    public String SubOrderNumber;
    public String ReceiverName;
    public String ReceiverAddress;
    public String ReceiverTelephone;
    public String NickName;
    // 寄件人信息
    public String SenderName;
    public String SenderTelephone;
    public String SenderAddress;
    // 价格
    public double OrderAmount;
    public double OriginalAmount;
    public double Freight;
    public double PayableAmount;
    /**
     * The three rebate amounts pair by number with RebateUserid1 to RebateUserid3.
     */
    public double RebateAmount1;
    public double RebateAmount2;
    public double RebateAmount3;
    public String RebateUserid1;
    public String RebateUserid2;
    public String RebateUserid3;
    public double DiscountAmount;
    // 订单分组
    public int OrderGroup;
    // 订单状态
    public int OrderStatus;
    /**
     * Order status, payment way and refund status each come as an int code with a matching name
     * string beside it.
     */
    public String OrderStatusName;
    // 支付方式
    public int PaymentWay;
    public String PaymentWayName;
    public int RowID;

    public String AddTime;
    public String PayTime;
    public String SendTime;
    public String ReceiveTime;
    public String FinishTime;
    public boolean IsCancel;// 是否是订单取消
    public String Remark;
    public String WarehouseName;
    // 退货状态
    public int RefundStatus;
    public String RefundStatusName;
    // 订单取消信息
    public String CancelTime;
    public String CancelReason;
    // 购买VIP信息
    public int BuyVipLevel;// 购买VIP等级
    public double BuyVipDiscount;// 会员折扣
    // 快递信息
    public String ExpressName;// 快递名称
    public String ExpressCode;// 快递编码
    public String ExpressNo;// 快递单号
    /**
     * Starts as an empty string rather than null.
     */
    public String ExpressPhone = "";// 快递查询电话

    public String TradeNumber;
    public String WarehouseID;
    public int UserGrade;

    // 商品列表
    public List<ShoppingCartGoodsList> GoodsList;

    public String getGoodsCover() {
        String cover = "";
        // Only the first goods line is used. Any later lines never affect the cover.
        if (GoodsList != null && GoodsList.size() > 0) {
            cover = GoodsList.get(0).GoodsPic;
        }
        // Returns API.IP followed by the first item's GoodsPic, or API.IP alone when GoodsList is
        // null or empty.
        return API.IP + cover;
    }

    public int getGoodsCount() {
        int count = 0;
        if (GoodsList != null && GoodsList.size() > 0) {
            for (int i = 0; i < GoodsList.size(); i++) {
                ShoppingCartGoodsList item = GoodsList.get(i);
                // Sums Nums over every line, so lines with 1 and 3 units give 4. A null or empty
                // list gives 0.
                count += item.Nums;
            }
        }
        return count;
    }
}
