/*
 * Entry for a sectioned list. A header entry carries a section ID and the goods in that section,
 * while an item entry wraps one CategoryBean.GoodsList through SectionEntity.
 */
package cn.melvirio.haidaisi.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public class ScrollBean extends SectionEntity<CategoryBean.GoodsList> {

    public String ID;
    public List<CategoryBean.GoodsList> ScrollItemBeans;

    public ScrollBean(boolean isHeader, String header, String ID, List<CategoryBean.GoodsList> ScrollItemBeans) {
        super(isHeader, header);
        this.ScrollItemBeans = ScrollItemBeans;
        this.ID = ID;
    }

    /**
     * The item constructor leaves ID and ScrollItemBeans null, because only the header constructor
     * sets them.
     */
    public ScrollBean(CategoryBean.GoodsList goodsList) {
        super(goodsList);
    }
}
