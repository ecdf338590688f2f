/*
 * Holds one system message: its picture, title, content text and time, as strings.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class SysMessage implements Serializable {
    public String ID;
    public String MsgPic;
    public String Title;
    public String MsgCon;
    public String AddTime;
}
