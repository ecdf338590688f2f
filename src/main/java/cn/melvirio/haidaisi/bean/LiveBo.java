/*
 * Live-stream session data: push URL, room ID, chat room ID, host nickname and avatar, and an
 * official flag. Each private field has one getter and one setter. The IsOfficial and ChatRoomID
 * fields are declared after their accessors, which Java allows because field order does not affect
 * method access.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class LiveBo implements Serializable {
   private String PushUrl;
   private String RoomID;
   private String NickName;
   private String Avatar;

    public String getPushUrl() {
        return PushUrl;
    }

    public void setPushUrl(String pushUrl) {
        PushUrl = pushUrl;
    }

    public String getRoomID() {
        return RoomID;
    }

    public void setRoomID(String roomID) {
        RoomID = roomID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public boolean isIsOfficial() {
        return IsOfficial;
    }

    public void setIsOfficial(boolean isOfficial) {
        IsOfficial = isOfficial;
    }

    public String getChatRoomID() {
        return ChatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        ChatRoomID = chatRoomID;
    }

    private boolean IsOfficial;
    private String ChatRoomID;
}
