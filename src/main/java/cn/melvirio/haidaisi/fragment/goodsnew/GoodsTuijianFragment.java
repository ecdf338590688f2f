/*
 * Shows the product's brand section and the brand's other goods, all taken from bean fields. The
 * section has the brand logo, name and on-sale count, a link to the full brand list, and a grid of
 * BrandGoodsList drawn by the inner GrabGoodsListAdapter. The bean is kept in the arguments bundle
 * so onCreate can restore it after recreation. Tapping a grid cell opens GoodsDetailsActivity for
 * that item with isGrab 2. The brand link opens BrandGoodsListActivity with brandType 1.
 */
package cn.melvirio.haidaisi.fragment.goodsnew;

import cn.melvirio.haidaisi.net.API;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BrandGoodsListActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.fragment.HDBaseFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class GoodsTuijianFragment extends HDBaseFragment{

	/**
	 * Created in initData, it holds the same list object as goodsInfoBean.BrandGoodsList.
	 */
	private GrabGoodsListAdapter mAdapter;
	
	private GoodsInfoBeans goodsInfoBean;
	
	private ImageView iv_goods_brand;
	
	private TextView tv_goods_brand;
	
	private TextView tv_brand_goods_count;
	
	private GridView ll_goods_list;

	private TextView tv_brand_list;
	
	@SuppressLint("ValidFragment")
	public GoodsTuijianFragment(GoodsInfoBeans goodsInfoBean) {
		
		this.goodsInfoBean = goodsInfoBean;
		Bundle args = new Bundle();
		args.putSerializable("goodsInfoBean", goodsInfoBean);
		setArguments(args);
	}

	public GoodsTuijianFragment() {
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsInfoBean = (GoodsInfoBeans) getArguments().getSerializable("goodsInfoBean");
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_goodstuijianfragment, null);
	}



	@Override
	public void initViews(View mContentView) {
		iv_goods_brand = (ImageView) mContentView.findViewById(R.id.iv_goods_brand);
		tv_goods_brand = (TextView) mContentView.findViewById(R.id.tv_goods_brand);
		tv_brand_goods_count = (TextView) mContentView.findViewById(R.id.tv_brand_goods_count);
		ll_goods_list = (GridView) mContentView.findViewById(R.id.ll_goods_list);
		tv_brand_list = (TextView) mContentView.findViewById(R.id.tv_brand_list);
	}



	@Override
	public void initData() {
		// BrandPic is joined onto API.IP, and the logo drawable is handed to
		// AtyUtils.getDisplayImageOptions to build the image options.
		ImageLoader.getInstance().displayImage(API.IP+goodsInfoBean.BrandPic, iv_goods_brand,AtyUtils.getDisplayImageOptions(R.drawable.logo));
		tv_goods_brand.setText(goodsInfoBean.BrandName);
		// For example, a BrandGoodsCount of 8 reads 在售商品8件.
		tv_brand_goods_count.setText("在售商品"+goodsInfoBean.BrandGoodsCount+"件");
		// A null list is replaced with an empty one inside the bean itself. This happens before
		// the adapter and the size log read it, so neither of them meets null.
		if(goodsInfoBean.BrandGoodsList==null){
			goodsInfoBean.BrandGoodsList = new ArrayList<GoodsList>();
		}
		
		tv_brand_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap starts the brand list only while a bean is present.
				if (goodsInfoBean!=null) {
					// brandType 1 is sent together with the brand's ID and name, so
					// BrandGoodsListActivity knows which brand to list.
					startActivity(new Intent(context, BrandGoodsListActivity.class).putExtra("brandType", 1).
							putExtra("brandid", goodsInfoBean.BrandID).putExtra("brandName", goodsInfoBean.BrandName));
				}
			}
		});
		
		// The same list goes to the constructor and then to setList, and setList also calls
		// notifyDataSetChanged.
		mAdapter = new GrabGoodsListAdapter(context, goodsInfoBean.BrandGoodsList, R.layout.item_grid_goods_list);
		ll_goods_list.setAdapter(mAdapter);
		mAdapter.setList(goodsInfoBean.BrandGoodsList);
		AtyUtils.i("tian", goodsInfoBean.BrandGoodsList.size()+"///////////////////");
	}
	
	
	
	/**
	 * 抢购中 详情页下方推荐商品适配器
	 */
	public class GrabGoodsListAdapter extends ZmAdapter<GoodsList> {

		public GrabGoodsListAdapter(Context context, List<GoodsList> dataList, int itemLayoutId) {
			super(context, dataList, itemLayoutId);
		}

		@Override
		public void setList(List<GoodsList> dataList) {
			super.setList(dataList);
			notifyDataSetChanged();
		}

		@Override
		public void init(ZmHolder holder, final GoodsList bean, int position) {
			ImageView iv_goods_cover = (ImageView) holder.getView(R.id.iv_goods_cover);

			TextView tv_goods_name = (TextView) holder.getView(R.id.tv_goods_name);

			TextView tv_goods_info = (TextView) holder.getView(R.id.tv_goods_info);

			TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);    //现价

			ImageView add_cart = (ImageView) holder.getView(R.id.add_cart);

			TextView tv_goods_old_price = (TextView) holder.getView(R.id.tv_goods_old_price); //原价

			// OR-ing the strike-through flag into the current paint flags keeps the other flags.
			// It also leaves a reused cell unchanged when it is bound again.
			tv_goods_old_price.setPaintFlags(tv_goods_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The add-to-cart icon from the shared item layout is hidden in this grid.
			add_cart.setVisibility(View.GONE);

			//初始化数据
			ImageLoader.getInstance().displayImage(API.IP + bean.Pic,
					iv_goods_cover, AtyUtils.getDisplayImageOptions(R.drawable.logo));

			tv_goods_name.setText(bean.Name);
			tv_goods_info.setText(bean.Infor);
			// Both prices are formatted by get2Point and get a ¥ prefix. For example, Price and
			// OriginalPrice give the two lines shown, with the old price struck through.
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(bean.Price));
			tv_goods_old_price.setText("¥ " + AtyUtils.get2Point(bean.OriginalPrice));

			// A new listener is set on each bind and replaces the one from the cell's previous
			// item. A reused cell therefore opens the bean it currently shows.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The bean's ID and isGrab 2 tell the details screen which item to open.
					mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).
							putExtra("isGrab",2).putExtra("goodsId", bean.ID));
				}
			});
		}
	}

}
