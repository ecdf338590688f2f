// Replacement for the NewbieGuide library: guide pages laid over the activity, shown once per label, closed by a tap.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

	private static final String PREFS = "NewbieGuide";

	private final Activity activity;
	private String label = "";
	private final List<GuidePage> pages = new ArrayList<GuidePage>();

	private NewbieGuide(Activity activity) {
		this.activity = activity;
	}

	public static NewbieGuide with(Activity activity) {
		return new NewbieGuide(activity);
	}

	public static NewbieGuide with(Fragment fragment) {
		return new NewbieGuide(fragment.getActivity());
	}

	public NewbieGuide setLabel(String label) {
		this.label = label;
		return this;
	}

	public NewbieGuide addGuidePage(GuidePage page) {
		pages.add(page);
		return this;
	}

	public void show() {
		if (activity == null || pages.isEmpty()) {
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getBoolean(label, false)) {
			return;
		}
		sp.edit().putBoolean(label, true).apply();
		showPage((ViewGroup) activity.findViewById(android.R.id.content), 0);
	}

	private void showPage(final ViewGroup content, final int index) {
		if (content == null || index >= pages.size()) {
			return;
		}
		final GuidePage page = pages.get(index);
		final GuideLayout layout = new GuideLayout(activity, page);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.removeView(layout);
				showPage(content, index + 1);
			}
		};
		if (page.getLayoutResId() != 0) {
			View guideView = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layout, false);
			layout.addView(guideView);
			for (int id : page.getClickToDismissIds()) {
				View target = guideView.findViewById(id);
				if (target != null) {
					target.setOnClickListener(dismiss);
				}
			}
		}
		if (page.isEverywhereCancelable() || page.getClickToDismissIds().length == 0) {
			layout.setOnClickListener(dismiss);
		} else {
			layout.setClickable(true);
		}
		content.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private static class GuideLayout extends FrameLayout {
		private final GuidePage page;
		private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

		GuideLayout(Context context, GuidePage page) {
			super(context);
			this.page = page;
			setWillNotDraw(false);
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(page.getBackgroundColor());
			for (HighLight highLight : page.getHighLights()) {
				RectF rect = highLight.getRectF(this);
				if (highLight.getShape() == HighLight.Shape.CIRCLE) {
					canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clear);
				} else {
					canvas.drawRect(rect, clear);
				}
			}
		}
	}
}
