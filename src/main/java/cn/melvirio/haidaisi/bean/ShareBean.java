/*
 * Describes a share entry by a name, an image resource id and an Activity class. The constructor
 * does not set count, so it starts at 0.
 */
package cn.melvirio.haidaisi.bean;

import android.app.Activity;

import java.io.Serializable;

public class ShareBean implements Serializable {
    public String name;
    public int imageResId;
    public long count;
    public Class<Activity> clazz;

    public ShareBean(String name, int imageResId, Class<Activity> clazz) {
        this.name = name;
        this.imageResId = imageResId;
        this.clazz = clazz;
    }
}
