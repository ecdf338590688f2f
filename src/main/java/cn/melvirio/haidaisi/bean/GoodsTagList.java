/*
 * Goods tag with ID, name and remark; the three-argument constructor sets all of them, the empty
 * one none.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class GoodsTagList implements Serializable {

    public String ID;
    public String Name;
    public String Remark;

    public GoodsTagList() {
    }

    public GoodsTagList(String id, String name, String remark) {
        this.ID = id;
        this.Name = name;
        this.Remark = remark;
    }
}
