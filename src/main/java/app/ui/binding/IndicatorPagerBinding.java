/*
 * Pairs a ViewPager with the CircleIndicator inside a CoordinatorLayout root. bind requires both
 * children, checks the indicator first, and throws a NullPointerException naming whichever id is
 * missing first.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.R;

public final class IndicatorPagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final ViewPager pager;

  private IndicatorPagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CircleIndicator indicator, @NonNull ViewPager pager) {
    this.root = rootView;
    this.indicator = indicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static IndicatorPagerBinding bind(@NonNull View rootView) {
    final View view = rootView;

    // The indicator is checked first, so a layout missing both views reports indicator, not pager.
    int id;
    missingId: {
      id = R.id.indicator;
      CircleIndicator indicator = ViewBindings.findChildViewById(view, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(view, id);
      if (pager == null) {
        break missingId;
      }

      // The two views are only stored here; this class does not connect the indicator to the
      // pager.
      return new IndicatorPagerBinding((CoordinatorLayout) view, indicator, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
