/*
 * Feeds announcement titles to a marquee view and opens the detail screen for the one tapped. The
 * library base class inflates item_simple_text and calls convert for each item.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GonggaoDetailActivity;
import cn.melvirio.haidaisi.bean.GongGaoBean;

import com.xj.marqueeview.base.CommonAdapter;
import com.xj.marqueeview.base.ViewHolder;

import java.util.List;

public class SimpleTextAdapter extends CommonAdapter<GongGaoBean> {
	private Context context;
	
	public SimpleTextAdapter(Context context, List<GongGaoBean> data) {
		super(context, R.layout.item_simple_text, data);
		this.context=context;
	}

	@Override
	protected void convert(ViewHolder viewHolder, final GongGaoBean item, int position) {
		TextView textView = (TextView) viewHolder.getView(R.id.tv);
		textView.setText(item.getTitle());
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,GonggaoDetailActivity.class);
				// The ID is turned into a string, so the detail screen must read the messageId
				// extra as a String.
				in.putExtra("messageId", item.getID()+"");
				context.startActivity(in);
			}
		});
	}

}
