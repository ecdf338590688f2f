/*
 * Holds a recommended goods item's ID, its Name and an array of picture strings.
 */
package cn.melvirio.haidaisi.bean;

public class RecommendGoodsDetail {

    public String ID;
    public String Name;
    public String[] Pic;
}
