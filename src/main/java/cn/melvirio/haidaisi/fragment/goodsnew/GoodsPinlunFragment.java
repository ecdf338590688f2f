/*
 * Shows a product's reviews. A header gives the review count, a ListView shows the bean's EvalList
 * through GoodsTalkListAdapter, and a "view all" text opens GoodsTalkListActivity. The bean
 * travels through the arguments bundle, so onCreate restores it even after recreation through the
 * empty constructor. initData works on the views that initViews found and on the restored bean.
 */
package cn.melvirio.haidaisi.fragment.goodsnew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsTalkListActivity;
import cn.melvirio.haidaisi.adapter.GoodsTalkListAdapter;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.fragment.HDBaseFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;

@SuppressLint("ValidFragment")
public class GoodsPinlunFragment extends HDBaseFragment implements View.OnClickListener{
	private GoodsInfoBeans goodsInfoBean;
	private TextView tv_goods_talk;//评论的总条数
	private TextView tv_goods_talk_all;
	private ListView lv_goods_talk;

	@SuppressLint("ValidFragment")
	public GoodsPinlunFragment(GoodsInfoBeans goodsInfoBean) {
		this.goodsInfoBean = goodsInfoBean;
		Bundle args = new Bundle();
		args.putSerializable("goodsInfoBean", goodsInfoBean);
		setArguments(args);
	}

	public GoodsPinlunFragment() {
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsInfoBean = (GoodsInfoBeans) getArguments().getSerializable("goodsInfoBean");
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_goodspinlunfragment, null);
	}


	@Override
	public void initViews(View mContentView) {
		tv_goods_talk = (TextView) mContentView.findViewById(R.id.tv_goods_talk);
		tv_goods_talk_all = (TextView) mContentView.findViewById(R.id.tv_goods_talk_all);
		lv_goods_talk = (ListView) mContentView.findViewById(R.id.lv_goods_talk);
	}


	@Override
	public void initData() {
		tv_goods_talk_all.setOnClickListener(this);
		// For example, an EvalCount of 12 gives the header 评价(12). The same text is later reused
		// as the title of the full review list.
		tv_goods_talk.setText("评价("+goodsInfoBean.EvalCount+")");
		// Only the reviews already inside the bean are listed here, and no request is made for
		// more.
		lv_goods_talk.setAdapter(new GoodsTalkListAdapter(context, goodsInfoBean.EvalList));
	}


	@Override
	public void onClick(View v) {
		// Only the view-all text is given this listener here, so any other id falls through to the
		// default branch and does nothing.
		switch (v.getId()) {
		case R.id.tv_goods_talk_all:
			// The header text, count included, becomes the next screen's title. The goods are
			// identified by their ID, as the reviews are.
			startActivity(new Intent(context, GoodsTalkListActivity.class)
					.putExtra("goodsId", goodsInfoBean.ID).putExtra("title", AtyUtils.getText(tv_goods_talk)));
			break;

		default:
			break;
		}
	}

}
