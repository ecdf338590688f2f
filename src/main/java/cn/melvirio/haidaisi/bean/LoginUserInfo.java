/*
 * Login response wrapper holding a code, a message and a list of user records. Each DataBean
 * copies its profile into preferences through saveUserInfoData, which writes the "user_grade" key
 * that the goods price getters read, and also sets MyApplication.mID.
 */
package cn.melvirio.haidaisi.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.utils.SpUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class LoginUserInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public List<DataBean> data;

    /**
     * One user profile; UserGrade holds the grade as a string that the price getters parse as an
     * int from 1 to 4.
     */
    public static class DataBean implements Serializable {
        /**
         * UserGrade : 会员等级：1.游客，2.铜牌，3.银牌，4.金牌
         * UserGradeDateLine : 会员失效时间
         */
        public static final long serialVersionUID = 1L;
        public String ID;
        public String Phone;
        public String Pwd;
        public String Score;
        public String Balance;
        public String Avatar;
        public String NickName;
        public String Birthday;
        public String Sex;
        public String RegionName;
        public String IsLock;
        public String AddTime;
        public String FreezeBalance;
        public String DeviceNumber;
        public String PayPwd;
        public String Longitude;
        public int UPLineID;
        public String InviteCode;
        public String ZoneCode;
        public String IMUserName;
        public String IMUserPwd;
        public String UserGrade;
        public String OpenID1;
        public String OpenID2;
        public String OpenID3;
        public String QRCode;
        public String UserGradeDateLine;// 过期日期

        /**
         * Writes each profile field to preferences under a fixed key, then sets the global user
         * ID. Call it before any grade-dependent price lookup.
         */
        public void saveUserInfoData(Context mActivity) {
            SpUtils.putData(mActivity, "user_id", ID);
            SpUtils.putData(mActivity, "user_phone", Phone);
            SpUtils.putData(mActivity, "user_avatar", Avatar);
            SpUtils.putData(mActivity, "user_name", NickName);
            SpUtils.putData(mActivity, "user_sex", Sex);
            SpUtils.putData(mActivity, "user_age", Birthday);
            SpUtils.putData(mActivity, "user_score", Score);
            SpUtils.putData(mActivity, "user_grade", UserGrade);
            SpUtils.putData(mActivity, "user_QRCode", QRCode);
            SpUtils.putData(mActivity, "user_zone_code", ZoneCode);
            SpUtils.putData(mActivity, "user_zone_code", ZoneCode);
            SpUtils.putData(mActivity, "user_RegionName", RegionName);
            SpUtils.putData(mActivity, "UserGradeDateLine", UserGradeDateLine);
            // UPLineID is stored as an int, while the other keys store strings.
            SpUtils.putData(mActivity, "USER_UPLineID", UPLineID);
            // IM credentials are saved only when a password is present, so an empty IMUserPwd
            // leaves any earlier stored name and password untouched.
            if (!TextUtils.isEmpty(IMUserPwd)) {
                SpUtils.putData(mActivity, "imuserpwd", IMUserPwd);
                SpUtils.putData(mActivity, "imusername", IMUserName);
            }
            // Concatenating with "" turns a null ID into the text "null" rather than leaving mID
            // null.
            MyApplication.mID = ID + "";
        }
    }
}
