/*
 * Stock variant of a goods item that pairs up to two spec values with its own stock, weight and
 * four double prices. getPrice chooses among those prices by the user grade kept in preferences.
 */
package cn.melvirio.haidaisi.bean;

import android.content.Context;

import cn.melvirio.haidaisi.utils.SpUtils;

import java.io.Serializable;

public class GoodsStandardType implements Serializable {

    /**
     * GoodsID : 33
     * GoodsStockID : 2
     * SpecParentOne : 尺寸
     * SpecOne : xx
     * SpecParentTwo : 衣服
     * SpecTwo : yy
     * PropertiesName : 尺寸xx, 衣服yy
     * Stock : 100
     * Price : 1998
     * Price2 : 1.0
     * Price3 : 1.0
     * Price4 : 1.0
     * Weight : 5
     */

    public String Pic;// 规格图片
    public String PropertiesName;// 属性名称
    public String GoodsID;// 商品ID
    public int Stock;// 规格库存
    public double Price;// 规格价格
    public double Price2;// 规格价格2
    public double Price3;// 规格价格3
    public double Price4;// 规格价格4
    public String Weight;// 重量
    public String SpecParentOne;// 规格参数大项一
    public String SpecOne;// 规格属性一
    public String SpecParentTwo;// 规格参数大项二
    public String SpecTwo;// 规格属性二
    public String ID;

    private static final long serialVersionUID = 1L;

    /**
     * Returns Price unless isSwitchGrade is 1; in that case grades 1 to 4 select Price through
     * Price4, so grade "2" gives Price2.
     */
    public double getPrice(Context mActivity, int isSwitchGrade) {
        double price = Price;
        if (isSwitchGrade == 1) {
            int grade = 0;
            // The grade is read from "user_grade" with "1" supplied as the default.
            String gradeStr = (String) SpUtils.getData(mActivity, "user_grade", "1");
            try {
                // An unparsable grade leaves grade at 0, and any value outside 1 to 4 matches no
                // case, so Price is returned.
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
}
