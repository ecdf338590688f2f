package cn.melvirio.haidaisi.weight.slidingtab;

import android.widget.ImageView;

public interface OnTabSelectListener {

	void onTabSelect(int position);

	void onTabReselect(int position);

	void onTabselect(int position, ImageView imageView);
}
