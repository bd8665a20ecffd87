/*
 * Binds a layout whose root is a NestedCoordinatorLayout, finding ten required children. Among
 * them are a ConstraintLayout, a FloatingActionButton, a RecyclerView, three TextViews, a
 * CounterView, an EmptyView and a StateView. The root fills both rootView and the public
 * coordinatorLayout field. bind checks children in a fixed order and throws a NullPointerException
 * naming the first missing resource, so a returned binding always has every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.NestedCoordinatorLayout;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class ListPageBinding implements ViewBinding {
  private final NestedCoordinatorLayout rootView;

  /**
   * Unlike the container fields that alias the root in other bindings here, this one is a separate
   * child found by id.
   */
  public final ConstraintLayout container;

  public final NestedCoordinatorLayout coordinatorLayout;

  public final FloatingActionButton fab;

  public final ImageView productImage;

  public final RecyclerView recyclerView;

  public final TextView subtitle;

  public final TextView title;

  public final TextView titleCategory;

  public final CounterView updateCart;

  public final EmptyView viewEmpty;

  public final StateView viewState;

  private ListPageBinding(NestedCoordinatorLayout rootView,
      ConstraintLayout container, NestedCoordinatorLayout coordinatorLayout,
      FloatingActionButton fab, ImageView productImage,
      RecyclerView recyclerView, TextView subtitle, TextView title,
      TextView titleCategory, CounterView updateCart,
      EmptyView viewEmpty, StateView viewState) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.productImage = productImage;
    this.recyclerView = recyclerView;
    this.subtitle = subtitle;
    this.title = title;
    this.titleCategory = titleCategory;
    this.updateCart = updateCart;
    this.viewEmpty = viewEmpty;
    this.viewState = viewState;
  }

  @Override
  public NestedCoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Several ids here are the same constants CartFragmentBinding.bind uses, such as 2131362860 and
   * 2131364651, so the two layouts share those view ids.
   */
  public static ListPageBinding bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = 2131362571;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast comes after the container lookup. A non-ViewGroup root fails that lookup first
      // and is reported as a missing container, while a ViewGroup of another class throws
      // ClassCastException here.
      NestedCoordinatorLayout coordinatorLayout = (NestedCoordinatorLayout) rootView;

      id = 2131362860;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = 2131363264;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      // Failing here leaves id at 2131363815, so the message names this RecyclerView's resource,
      // not the container checked earlier.
      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364485;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364487;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364505;
      TextView titleCategory = ViewBindings.findChildViewById(rootView, id);
      if (titleCategory == null) {
        break missingId;
      }

      id = 2131364577;
      CounterView updateCart = ViewBindings.findChildViewById(rootView, id);
      if (updateCart == null) {
        break missingId;
      }

      id = 2131364587;
      EmptyView viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = 2131364651;
      StateView viewState = ViewBindings.findChildViewById(rootView, id);
      if (viewState == null) {
        break missingId;
      }

      // The already cast coordinatorLayout is passed as the root too, so getRoot() and
      // coordinatorLayout return the same object.
      return new ListPageBinding(coordinatorLayout, container, coordinatorLayout,
          fab, productImage, recyclerView, subtitle, title, titleCategory, updateCart, viewEmpty,
          viewState);
    }
    // getResourceName gives the package:type/entry form and throws Resources.NotFoundException for
    // an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
