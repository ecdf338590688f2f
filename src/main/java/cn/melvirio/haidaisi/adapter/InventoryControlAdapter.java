/*
 * Shows InventoryGoodBean rows with the image, name, stock count, spec, barcode, a profit figure,
 * and the cost and selling prices. Price and Price2 arrive as strings, are shown as they are in
 * the cost line, and are parsed only for the profit line. The layout is fixed by setLayout,
 * because the constructor passes none.
 */
package cn.melvirio.haidaisi.adapter;

import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.InventoryGoodBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InventoryControlAdapter extends ZmAdapter<InventoryGoodBean> {

    public InventoryControlAdapter(Context context, List<InventoryGoodBean> inventoryGoodBeans) {
        super(context, inventoryGoodBeans);
    }

    @Override
    public void setList(List<InventoryGoodBean> list) {
        super.setList(list);

        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder z, InventoryGoodBean inventoryGoodBean, int i) {
        ImageView miv_good_avator= (ImageView) z.getView(R.id.miv_good_avator);
        TextView tv_goods_name= (TextView) z.getView(R.id.tv_goods_name);
        TextView tv_inventory_much= (TextView) z.getView(R.id.tv_inventory_much);
        TextView tv_guige= (TextView) z.getView(R.id.tv_guige);
        TextView tv_ma= (TextView) z.getView(R.id.tv_ma);
        TextView tv_inventory_huoli= (TextView) z.getView(R.id.tv_inventory_huoli);
        TextView tv_first_cost_price= (TextView) z.getView(R.id.tv_first_cost_price);

        // Unlike the other lists, this image is loaded without display options, so no placeholder
        // drawable is passed.
        ImageLoader.getInstance().displayImage(API.IP+inventoryGoodBean.Pic,miv_good_avator);
        tv_goods_name.setText(inventoryGoodBean.Name);
        tv_inventory_much.setText("库存："+inventoryGoodBean.StockCount);
        // The profit line shows Price less the cost Price2; the cost line shows both.
        tv_inventory_huoli.setText("获利："+MyUtils.get2Point(Double.parseDouble(inventoryGoodBean.Price)-Double.parseDouble(inventoryGoodBean.Price2)));
        tv_guige.setText("规格："+inventoryGoodBean.SpecDesc);
        tv_ma.setText("条形码："+inventoryGoodBean.BarCode);
        // The profit line above parses these strings. For example, Price "12.5" and Price2 "8"
        // give 4.5 before MyUtils.get2Point formats it. A null or non-numeric value throws while
        // the row is bound.
        tv_first_cost_price.setText("成本："+inventoryGoodBean.Price2+"  售价："+inventoryGoodBean.Price);
    }

    @Override
    public int setLayout() {
        return R.layout.item_inventory_control;
    }
}
