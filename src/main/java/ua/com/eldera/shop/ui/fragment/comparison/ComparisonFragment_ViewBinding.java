/*
 * Binds the comparison fragment's views for ButterKnife: the constructor looks up each required
 * view by id in the source view, casts it and assigns it to the target's field. unbind clears
 * those fields and the target reference.
 */
package ua.com.eldera.shop.ui.fragment.comparison;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.FlingRecyclerView;

public class ComparisonFragment_ViewBinding<T extends ComparisonFragment> implements Unbinder {
  /**
   * Null after unbind; this is what makes a second unbind fail.
   */
  protected T target;

  @UiThread
  public ComparisonFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'vLayout'", LinearLayout.class);
    target.vNestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_scroll, "field 'vNestedScrollView'", NestedScrollView.class);
    target.vHeadRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_compare_head, "field 'vHeadRecyclerView'", FlingRecyclerView.class);
    target.vOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'vOverlayLayout'", FrameLayout.class);
    target.vCollapsingCompare = Utils.findRequiredViewAsType(source, R.id.collapsing_compare, "field 'vCollapsingCompare'", CollapsingToolbarLayout.class);
    target.vAppBarCompare = Utils.findRequiredViewAsType(source, R.id.app_bar_compare, "field 'vAppBarCompare'", AppBarLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws rather than silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the fragment release its views when the layout is discarded.
    target.vLayout = null;
    target.vNestedScrollView = null;
    target.vHeadRecyclerView = null;
    target.vOverlayLayout = null;
    target.vCollapsingCompare = null;
    target.vAppBarCompare = null;

    this.target = null;
  }
}
