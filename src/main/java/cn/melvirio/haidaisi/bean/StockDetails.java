/*
 * Holds one stock detail line: goods, category and customer names, the retail Price and wholesale
 * Price2, the bought count, and the state strings.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class StockDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ID;
    public String GoodsID;
    public String OrderID;
    public String GoodsName;
    public String CategoryName;
    public String CategoryName2;
    public double Price;// 零售价格
    public double Price2;// 批发价格
    public int GoodsCount;// 购买数量
    public String GoodsPic;
    public String Remark;
    public String AddTime;
    public String CategoryID;
    public String CustomerName;
    public String SKState;
    public String CategoryID2;
    public String IgnoreState;
    public String FHState;
    public String CGState;
}
