/*
 * Holds wallet figures as doubles: the balance, the frozen amount, and income for today, this
 * month and this year.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class UserWalletData implements Serializable {

    public double Balance;// 钱包余额
    public double FreezeBalance;// 冻结金额
    public double TodayIncome;// 今日收益
    public double MonthIncome;// 本月收益
    public double YearIncome;// 全年收益
}
