package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Review entry. Its IDs are ints, while MyTalkList keeps the same IDs as Strings, so the values
 * don't compare directly.
 */
public class GoodsTalkList implements Serializable{

    /**
     * ID : 6
     * OrderID : 614
     * OrderGoodsID : 169
     * AddTime : 2018-08-02 17:16:45
     * Contents : 很好，好评
     * GoodsID : 18
     * GoodsName : 阿斯顿韦尔奇V123
     * RowID : 1
     * VerifyStatus : 1
     */

    public int ID;
    public int OrderID;
    public int OrderGoodsID;
    public String Avatar;
    public String NickName;
    public List<String> ImageList;
    public String AddTime;
    public String Contents;// 评论内容
    public int GoodsID;// 商品ID
    public String GoodsName;// 商品名称
    public String GoodsPic;// 商品图片
    public int RowID;// 序号
    public int VerifyStatus;// 审核状态: 1.审核通过 2.审核未通过 0.待审核
}
