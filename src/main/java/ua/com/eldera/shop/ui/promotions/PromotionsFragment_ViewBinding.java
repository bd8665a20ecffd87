/*
 * ButterKnife-style binding that fills the PromotionsFragment list and bottom-bar fields from the
 * inflated view and clears them again on unbind.
 */
package ua.com.eldera.shop.ui.promotions;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class PromotionsFragment_ViewBinding<T extends PromotionsFragment> implements Unbinder {
	protected T target;

	@UiThread
	public PromotionsFragment_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has the wrong type, so
		// the layout must contain both views.
		target.vListPromotions = Utils.findRequiredViewAsType(source, R.id.rv_promotions, "field 'vListPromotions'", RecyclerView.class);
		target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second call to unbind fails here because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.vListPromotions = null;
		target.vBottomBar = null;

		this.target = null;
	}
}
