/*
 * Full goods detail with nested lists of reviews, related goods, warehouses, spec types, spec
 * items and tags. getPrice picks one of four price strings from the user grade stored in
 * preferences, but only when GoodsGroup is 1. getYenPrice substitutes "0" for an empty yen price.
 */
package cn.melvirio.haidaisi.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.haidaisi.utils.SpUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 *
 */
public class GoodsInfoBeans implements Serializable {

    /**
     * GoodsGroup : 1
     * ID : 11
     * Name : 韩版牛仔裤韩版牛仔裤韩版牛仔裤
     * CategoryID : 2
     * BrandID : 801
     * BrandName : kenneth cole
     * Weight : 5
     * BarCode : 2356842684494
     * OriginalPrice : 2000
     * Price : 1998
     * Price2 :
     * Price3 :
     * Price4 :
     * IsColelct : false
     * IsSale : true
     */

    public String ID;
    public String QGID;
    public int GoodsGroup;
    public String Name;
    public String Pic;
    public List<String> PicList;
    public String CategoryID;
    public String BrandID;
    public String BrandName;
    public String Weight;
    public String BarCode;
    public String OriginalPrice;
    public String Price;
    public String Price2;
    public String Price3;
    public String Price4;
    public String Infor;
    public boolean IsCollection;
    public boolean IsSale;
    public String TagIDs;//标签
    public String CHGoodsId;//人民币价格ID
    public String YenPrice;
    public long SurplusSecond;//秒数
    public int QianggouStatus;//1.未开始，2.进行中,3.已结束
    public String BrandPic;// 品牌图标
    public List<GoodsTalkList> EvalList;//热门评价列表
    public int EvalCount;//评价总数
    public List<GoodsList> BrandGoodsList;//相关推荐
    public int BrandGoodsCount;//相关商品总数
    public String Details;
    public String AddTime;//上架时间
    public List<GoodsWareHouse> WareHouseList;
    public List<GoodsStandardType> SpecTypeList;
    public List<GoodsStandard> SpecItemList;
    public List<GoodsTagList> TagList;//标签
    public int Stock;//库存
    public int SaleNum;//销量
    public String ShareUrl;
    public String ShareQrcode;
    public double VipDiscount;//会员优惠

    /**
     * Returns Price unless GoodsGroup is 1; in that case the stored grade selects Price, Price2,
     * Price3 or Price4, so grade "3" gives Price3.
     */
    public String getPrice(Context context) {
        String price = Price;
        if (GoodsGroup == 1) {
            int grade = 0;
            // Reads the grade saved under "user_grade", with "1" passed as the default, which maps
            // to Price.
            String gradeStr = (String) SpUtils.getData(context, "user_grade", "1");
            try {
                // A non-numeric grade leaves grade at 0, which matches no case, so price stays
                // Price; grades above 4 fall through the same way.
                grade = Integer.parseInt(gradeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (grade) {
                case 1:
                    price = Price;
                    break;
                case 2:
                    price = Price2;
                    break;
                case 3:
                    price = Price3;
                    break;
                case 4:
                    price = Price4;
                    break;
            }
        }
        return price;
    }

    /**
     * Never returns null or empty: a missing or empty yen price becomes "0".
     */
    public String getYenPrice() {
        return TextUtils.isEmpty(YenPrice) ? "0" : YenPrice;
    }
}
