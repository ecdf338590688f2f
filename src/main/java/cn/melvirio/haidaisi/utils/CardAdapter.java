/*
 * Lets a card pager fetch each card's ImageView, the card count and the base elevation.
 */
package cn.melvirio.haidaisi.utils;

import android.widget.ImageView;

public interface CardAdapter {

	ImageView getCardViewAt(int position);

	int getCount();

	float getBaseElevation();
}
