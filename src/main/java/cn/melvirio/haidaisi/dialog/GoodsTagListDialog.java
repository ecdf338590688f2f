/*
 * Bottom sheet listing goods tags, each with its name and remark. Confirm only closes it. Each
 * call to showGoodsTagListDialog sets a new adapter, so the list shows the latest argument.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.GoodsTagList;

import java.util.ArrayList;
import java.util.List;

public class GoodsTagListDialog extends BaseDialog {

	private TextView tv_dialog_confirm;
	private ListView lv_goods_tag;

	public GoodsTagListDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_tag_list, null);
		lv_goods_tag = (ListView) view.findViewById(R.id.lv_goods_tag);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm view has this listener, so any click here closes the dialog.
		dismissDialog();
	}

	public void showGoodsTagListDialog(List<GoodsTagList> goodsTagLists) {
		// A null list becomes an empty one, so the sheet opens with no rows instead of failing.
		if (goodsTagLists == null) {
			goodsTagLists = new ArrayList<>();
		}
		lv_goods_tag.setAdapter(new ZmAdapter<GoodsTagList>(context, goodsTagLists, R.layout.item_goods_tag_list) {
			@Override
			public void init(ZmHolder holder, GoodsTagList t, int position) {
				TextView tv_tag_name = (TextView) holder.getView(R.id.tv_tag_name);
				TextView tv_tag_intro = (TextView) holder.getView(R.id.tv_tag_intro);
				tv_tag_name.setText(t.Name);
				tv_tag_intro.setText(t.Remark);
			}
		});
		showDialog();
	}
}
