/*
 * Binds a CoordinatorLayout-rooted layout holding an image, an ErrorView and a ViewPager2. bind
 * checks the three children by id in that order and throws, naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ErrorView;

public final class PagerErrorBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  /**
   * The root itself, cast in bind, not a separate child.
   */
  public final CoordinatorLayout coordinator;

  public final ImageView image;

  public final ErrorView errorView;

  public final ViewPager2 pager;

  private PagerErrorBinding(CoordinatorLayout rootView, CoordinatorLayout coordinator,
      ImageView image, ErrorView errorView, ViewPager2 pager) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.image = image;
    this.errorView = errorView;
    this.pager = pager;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static PagerErrorBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Fails with ClassCastException if the root is not a CoordinatorLayout, before any id is
      // looked up.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;
      id = R.id.pager_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.placeholder_view;
      // Found under the placeholder_view id, which RecyclerStateBinding reads as an EmptyView; in
      // this layout the view must be an ErrorView or the assignment fails.
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new PagerErrorBinding((CoordinatorLayout) rootView, coordinator, image, errorView,
          pager);
    }
    // id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
