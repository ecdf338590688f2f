/*
 * Holds totals for sales, profit, pending count and unpaid amount as strings, and string series
 * lists for three of them.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class SalesStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    public String xse, // 销售额
            lr, // 利润
            dds, // 待调数
            wsk; // 未收款

    /**
     * Only xse, lr and dds have series lists. There is no list for wsk.
     */
    public List<String> xse_arr;

    public List<String> lr_arr;

    public List<String> dds_arr;
}
