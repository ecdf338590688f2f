/*
 * Describes one VIP offer with its price, name, picture, info and detail text, and an int
 * VipLevel.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class OpenVipList implements Serializable {

    public String ID;
    public double Price;
    public String Name;
    public String Pic;
    public String Infor;
    public String Details;
    public int VipLevel;
}
