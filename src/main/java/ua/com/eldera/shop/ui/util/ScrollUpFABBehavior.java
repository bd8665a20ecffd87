/*
 * A CoordinatorLayout behaviour for a floating action button that hides the button while content
 * scrolls toward its end and shows it again when content scrolls back. It signs up for every
 * vertical nested scroll, then each scroll step decides the button's visibility from the vertical
 * distance that the scrolling view consumed.
 */
package ua.com.eldera.shop.ui.util;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollUpFABBehavior extends FloatingActionButton.Behavior {

	/**
	 * CoordinatorLayout builds a behaviour named in layout XML through this two-argument
	 * constructor; both arguments are ignored.
	 */
	public ScrollUpFABBehavior(Context context, AttributeSet attrs) { }

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		// Accepting vertical scrolls is what makes onNestedScroll reach this button; other axes
		// get the base behaviour's answer.
		return axes == ViewCompat.SCROLL_AXIS_VERTICAL
				|| super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
		// A positive dyConsumed hides a visible button, a negative one shows a hidden one, and
		// zero changes nothing.
		if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
			//Hiding the FAB
			child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
				@Override
				public void onHidden(FloatingActionButton fab) {
					super.onHidden(fab);
					// The button's own hide leaves it GONE, and CoordinatorLayout skips GONE
					// children when it dispatches nested scrolls, so INVISIBLE keeps the later
					// upward scroll reaching this behaviour.
					fab.setVisibility(View.INVISIBLE);
				}
			});
		} else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
			//Showing the FAB
			child.show();
		}
	}
}
