/*
 * Live room record with host, title, cover, chat room and play URL, kept private behind getters
 * and setters. ChatRoomCount and RoomStatus are strings even though the sample shows numbers.
 * IsOfficial has two accessor pairs, isOfficial/setOfficial and isIsOfficial/setIsOfficial, that
 * read and write the same field, and IsFollow is reached through isFollow/setFollow.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

public class LiveRoomBean implements Serializable {

    /**
     * ID : 12
     * UserID : 967
     * IsOfficial : false
     * RoomCode : 1523697598
     * Title : 麦当娜是我女神口红
     * ChatRoomID : 184d19c3f2334993a7e45c9de9adfff0
     * ChatRoomCount : 2
     * RoomStatus : 2
     */

    private String ID;
    private String UserID;
    private String NickName;
    private String Avatar;
    /**
     * Boolean fields default to false when nothing sets them.
     */
    private boolean IsOfficial;
    private String RoomCode;
    private String CoverImage;
    private String Title;
    private String ChatRoomID;
    private String ChatRoomCount;
    private String RoomStatus;
    private String PlayUrl;
    private boolean IsFollow;

    /**
     * Returns IsFollow; setFollow writes it, so these accessor names drop the field's Is prefix.
     */
    public boolean isFollow() {
        return IsFollow;
    }

    public void setFollow(boolean follow) {
        IsFollow = follow;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getNickName() {
        return NickName;
    }

    /**
     * Same field as isIsOfficial, so a change through either setter is seen by both getters.
     */
    public boolean isOfficial() {
        return IsOfficial;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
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

    public String getRoomCode() {
        return RoomCode;
    }

    public void setRoomCode(String roomCode) {
        RoomCode = roomCode;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Second accessor pair for IsOfficial, identical in effect to isOfficial and setOfficial.
     */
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

    public String getChatRoomCount() {
        return ChatRoomCount;
    }

    public void setChatRoomCount(String chatRoomCount) {
        ChatRoomCount = chatRoomCount;
    }

    /**
     * RoomStatus stays a raw string, so any numeric meaning has to be parsed by whoever reads it.
     */
    public String getRoomStatus() {
        return RoomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        RoomStatus = roomStatus;
    }

    public String getPlayUrl() {
        return PlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        PlayUrl = playUrl;
    }


}
