/*
 * Holds one logistics tracking entry: its status, date, details and status description.
 */
package cn.melvirio.haidaisi.bean;

public class TimeStateBean {

    public String checkpoint_status;// 物流状态
    public String Date;
    public String Details;
    public String StatusDescription;
}
