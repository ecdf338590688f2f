/*
 * Response holding a state string and a list of house-type entries that give room counts, area,
 * sale state and price.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewHouseTypeBean implements Serializable {

    public String state;
    /**
     * Initialised to an empty list, so it is non-null unless a deserializer replaces it with null.
     */
    public List<TypeDetailBean> result = new ArrayList<TypeDetailBean>();

    public static class TypeDetailBean {

        public String t_AddDate;//添加时间
        public int t_SaleState;//销售状态
        public String t_Name;//名称
        public int t_HallNum;//房厅数量
        public int t_RoomNum;//房间数量
        public int t_KitchenNum;//厨房数量
        public int t_Toilet;//卫生间数量
        public String t_Area;//面积
        public String Guid;
        public int Row;
        public String t_BuildingGuid;
        public String t_CoverPicUrl;
        public int t_DelState;
        public String t_TypeModel;//模型地址
        public String t_SaleStateName;
        /**
         * Price is a long while t_Area is kept as a string.
         */
        public long t_Price;//价格
    }
}
