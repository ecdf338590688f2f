package cn.melvirio.haidaisi.activity;

/**
 * 购买会员
 */
public class MemeberCenter extends OpenVipListActivity {

}
