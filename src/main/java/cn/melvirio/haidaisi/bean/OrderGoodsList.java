/*
 * Holds one goods line of an order: name, picture, price, spec, count and remark. It also carries
 * state strings and a second, parallel set of price, category and count fields.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class OrderGoodsList implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ID;
    public String GoodsName;
    public String GoodsPic;
    public double Price;
    public String SpecDesc;// 商品属性
    public int GoodsCount;// 商品数量
    public String AddTime;
    public String Remark;

    public String OrderID;
    public String UserID;
    public String CategoryID;
    public double CGAmount;
    public String CGState;
    public String BarCode;
    public String IgnoreState;
    public String CategoryName;
    public String SKState;
    public String FHState;
    /**
     * Price2, CategoryName2, CategoryID2 and GoodsCount2 are independent fields, and nothing here
     * derives them from the first set.
     */
    public double Price2;
    public String CategoryName2;
    public String CategoryID2;
    public int GoodsCount2;
}
