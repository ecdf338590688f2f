// Replacement for the NewbieGuide library: one page of the guide (background, highlights, layout, cancel rule).
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

	private final List<HighLight> highLights = new ArrayList<HighLight>();
	private int backgroundColor = 0xb2000000;
	private boolean everywhereCancelable = true;
	private int layoutResId;
	private int[] clickToDismissIds = new int[0];

	public static GuidePage newInstance() {
		return new GuidePage();
	}

	public GuidePage addHighLight(View view, HighLight.Shape shape, int padding) {
		if (view != null) {
			highLights.add(new HighLight(view, shape, padding));
		}
		return this;
	}

	public GuidePage setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	public GuidePage setEverywhereCancelable(boolean cancelable) {
		everywhereCancelable = cancelable;
		return this;
	}

	/** The page's own layout; taps on the views with these ids close the page. */
	public GuidePage setLayoutRes(int layoutResId, int... clickToDismissIds) {
		this.layoutResId = layoutResId;
		this.clickToDismissIds = clickToDismissIds == null ? new int[0] : clickToDismissIds;
		return this;
	}

	public List<HighLight> getHighLights() {
		return highLights;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isEverywhereCancelable() {
		return everywhereCancelable;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public int[] getClickToDismissIds() {
		return clickToDismissIds;
	}
}
