/*
 * Lets the user tick pictures of one goods item and saves the ticked ones to the device gallery
 * folder. showShareGoodsPicDialog fills a grid with the item's image URLs and resets the selection
 * state. Each tick toggles an entry in sharePics and the size counter, which the header shows.
 * Confirm starts downloadPic(0), which downloads the selected pictures one at a time. When the
 * chain ends, the saved file paths go to the callback as a JSON array and the dialog closes.
 */
package cn.melvirio.haidaisi.dialog;

import cn.melvirio.haidaisi.net.API;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareGoodsPicsDialog extends BaseDialog {

	private GridView gv_pics;
	private TextView tv_index, tv_size, tv_dialog_confirm;

	/**
	 * Downloaded pictures go to the DCIM/Camera folder under external storage; the path is built
	 * once, when the dialog object is created.
	 */
	private String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera";

	public ShareGoodsPicsDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share_goods_pics, null);
		tv_index = (TextView) view.findViewById(R.id.tv_index);
		tv_size = (TextView) view.findViewById(R.id.tv_size);
		gv_pics = (GridView) view.findViewById(R.id.gv_pics);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	private GoodsInfoBeans goodsInfoBean;
	/**
	 * Parallel to PicList: an entry holds the full image URL while that picture is selected and ""
	 * while it is not.
	 */
	private String[] sharePics;
	/**
	 * Count of non-empty entries in sharePics; confirm refuses to start while it is 0.
	 */
	private int size;

	public void showShareGoodsPicDialog(GoodsInfoBeans goodsInfoBean) {
		this.goodsInfoBean = goodsInfoBean;
		if (this.goodsInfoBean != null) {
			// Each show rebuilds the array and zeroes size, so selections never carry over from a
			// previous goods item.
			sharePics = new String[goodsInfoBean.PicList.size()];
			size = 0;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < goodsInfoBean.PicList.size(); i++) {
				sharePics[i] = "";
				list.add(API.IP + goodsInfoBean.PicList.get(i));
			}
			gv_pics.setAdapter(new ZmAdapter<String>(context, list, R.layout.item_share_goods_pics) {

				@Override
				public void init(ZmHolder holder, final String Pic, final int position) {
					ImageView view = (ImageView) holder.getView(R.id.iv_goods_pic);
					final ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
					ImageLoader.getInstance().displayImage(Pic, view, AtyUtils.getDisplayImageOptions(R.drawable.logo));
					// The icon is read from sharePics on every bind, so it follows the stored
					// selection rather than whatever the view last showed.
					iv_select.setImageResource(TextUtils.isEmpty(sharePics[position]) ? R.drawable.ic_normal : R.drawable.ic_selected);
					iv_select.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (TextUtils.isEmpty(sharePics[position])) {
								sharePics[position] = Pic;
								size++;
							} else {
								sharePics[position] = "";
								size--;
							}
							tv_index.setText(size + "");
							iv_select.setImageResource(TextUtils.isEmpty(sharePics[position]) ? R.drawable.ic_normal : R.drawable.ic_selected);
						}
					});
				}
			});
			tv_index.setText(size + "");
			tv_size.setText("/" + goodsInfoBean.PicList.size());
			showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			if (size == 0) {
				AtyUtils.showShort(context, "请选择图片", false);
			} else {
				// A fresh result list for this run, so paths from an earlier confirm are not sent
				// again.
				list = new ArrayList<String>();
				downloadPic(0);
			}
			break;
		}
	}

	private ArrayList<String> list;

	/**
	 * Walks sharePics by index, skipping empty entries, and starts the next step only from the
	 * previous download's callback, so downloads never overlap. Example: entries [a, "", c]
	 * download a, skip 1, download c, then reach 3 == length and report both saved paths.
	 */
	private void downloadPic(final int position) {
		if (position == sharePics.length) {
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(2, JSON.toJSONString(list));
			}
			dismissDialog();
		} else {
			String path = sharePics[position];
			if (TextUtils.isEmpty(path)) {
				downloadPic(position + 1);
			} else {
				// The URL's last path segment becomes the file name, so .../img/a.jpg is saved as
				// DCIM/Camera/a.jpg.
				final String fileName = path.substring(path.lastIndexOf("/") + 1);
				final File file = new File(dirPath, fileName);
				PRDownloader.download(path, dirPath, fileName).build().start(new OnDownloadListener() {

					@Override
					public void onError(com.downloader.Error error) {
						// A failed download is skipped and the chain goes on, so the callback
						// still fires, with fewer paths or an empty array.
						downloadPic(position + 1);
					}

					@Override
					public void onDownloadComplete() {
						list.add(file.getAbsolutePath());
						downloadPic(position + 1);
					}
				});
			}
		}
	}

}
