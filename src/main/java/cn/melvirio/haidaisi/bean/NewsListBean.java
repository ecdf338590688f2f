/*
 * Holds one news list entry with its category, picture list, video URL, collection state and tags.
 * Each tag in TagList is a TagListBean with a numeric ID, a color, a title and a time.
 */
package cn.melvirio.haidaisi.bean;

import java.util.ArrayList;

public class NewsListBean {

    public String ID;
    public String AddTime;
    public String Title;
    public String Pic;
    public String CategoryID;
    public String CategoryName;
    public String RelateID;
    public String VideoUrl;
    public String[] PicList;
    public String CollectionState;
    public ArrayList<TagListBean> TagList;

    public String GroupSign;
    /**
     * isCollect is a separate boolean from the CollectionState string, and nothing in this class
     * keeps the two in step.
     */
    public boolean isCollect;

    public static class TagListBean {
        public int ID;
        public String Color;
        public String Title;
        public String AddTime;
    }
}
