/*
 * Warehouse record carrying sender contact details, a LimitPrice double and an isSelected flag
 * that defaults to false.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class GoodsWareHouse implements Serializable{

    /**
     * ID : 1
     * Name : 大连仓库
     * AddTime : 2018-07-25 16:23:48
     * Remark : 测试一
     */

    public String ID;
    public String Name;
    public String AddTime;
    public String SenderName;
    public String SenderTelephone;
    public String SenderAddress;
    public String Remark;
    public double LimitPrice;
    public boolean isSelected;
}
