/*
 * Holds a video's title, picture, video URL and ID as strings.
 */
package cn.melvirio.haidaisi.bean;

public class VideoBean {
    public String Title;
    public String Pic;
    public String VideoUrl;
    public String ID;
}
