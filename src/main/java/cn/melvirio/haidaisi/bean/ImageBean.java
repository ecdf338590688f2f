/*
 * Serializable image record holding a picture path and an ID.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    public String Pic;// 图片路径
    public String ID;

}
