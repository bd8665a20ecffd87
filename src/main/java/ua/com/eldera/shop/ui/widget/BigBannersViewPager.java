/*
 * ViewPager for banners that computes its own height in onMeasure, then measures itself with that
 * height as an exact spec. On phones the height is the larger of the width ratio and the tallest
 * child. On tablets it is a third of the screen width, and side padding with clipping turned off
 * lets neighbouring pages show in the padding. Tablets also get a page margin at construction.
 */
package ua.com.eldera.shop.ui.widget;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.utils.ActivityUtils;

public class BigBannersViewPager extends ViewPager {
	DisplayMetrics displayMetrics = new DisplayMetrics();
	private int childWidth = 0;

	public BigBannersViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyPageMargin();
	}

	private void applyPageMargin() {
		if (!isInEditMode() && ActivityUtils.isTablet()) {
			setPageMargin(getResources().getDimensionPixelOffset(R.dimen.margin_normal));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMeasuredWidth still holds the previous pass's width here, so the very first measure
		// starts from height 0.
		double height = getMeasuredWidth() / 2.1538;
		if (!isInEditMode()) {
			height = getMeasuredWidth() / 2.1538;

			((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (ActivityUtils.isTablet()) {
				height = displayMetrics.widthPixels / 3;
				setClipToPadding(false);

				// childWidth is cached after the first pass that finds children; each child
				// overwrites it, so the last child's width is kept.
				if (childWidth == 0) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
						child.measure(heightMeasureSpecNew, (int) height);
						childWidth = child.getMeasuredWidth();
					}
				}

				// margin reduces to childWidth / 2. For example, childWidth 600 gives margin 300
				// and padding 300 - 100 = 200.
				int viewWidth = displayMetrics.widthPixels - childWidth;
				int margin = (displayMetrics.widthPixels - viewWidth) / 2;
				int padding = margin - margin / 3;
				setPadding(padding, 0, padding, 0);
			} else {
				setClipToPadding(true);
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					int h = child.getMeasuredHeight();
					if (h > height) height = h;
				}
			}
		}

		int newHeight = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, newHeight);
	}
}
