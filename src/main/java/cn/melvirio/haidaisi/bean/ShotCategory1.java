/*
 * The same shape as ShotCategory: an ID and a Name, both strings.
 */
package cn.melvirio.haidaisi.bean;

public class ShotCategory1 {

    public String ID;
    public String Name;
}
