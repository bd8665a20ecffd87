/*
 * Binds the item_ticker layout, which pairs a WrapContentHeightViewPager with a TabLayout
 * indicator and a loading ProgressBar under a LinearLayout root. bind finds the pager, the
 * progress bar and the indicator by id in that order. The first one absent ends the search and
 * raises an exception naming its id; otherwise all three are stored with the root in final fields.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.WrapContentHeightViewPager;

/**
 * Holds the views of layout item_ticker.
 */
public final class ItemTickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WrapContentHeightViewPager viewPager;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TabLayout tlIndicator;

  private ItemTickerBinding(@NonNull LinearLayout rootView, @NonNull WrapContentHeightViewPager viewPager, @NonNull ProgressBar pbLoading, @NonNull TabLayout tlIndicator) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.pbLoading = pbLoading;
    this.tlIndicator = tlIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The pager and the indicator are only found here; bind does not connect the TabLayout to the
   * pager.
   */
  @NonNull
  public static ItemTickerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.viewPager;
      WrapContentHeightViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tl_indicator;
      TabLayout tlIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tlIndicator == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemTickerBinding((LinearLayout) rootView, viewPager, pbLoading, tlIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
