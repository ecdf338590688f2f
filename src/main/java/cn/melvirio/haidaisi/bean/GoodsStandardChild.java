/*
 * One spec option: a name plus an isSelected flag that starts false and is set by neither
 * constructor.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class GoodsStandardChild implements Serializable {

    /**
     * Name : 尺寸
     */

    public String Name;
    private static final long serialVersionUID = 1L;

    public GoodsStandardChild() {
    }

    public GoodsStandardChild(String name) {
        this.Name = name;
    }
    public boolean isSelected;
}
